/*
 * Shows rating figures for the game in progress as eight labelled fields under a centred blue
 * title, and uses the panel's inherited transparency to mark whether a rating is present. The
 * panel starts dimmed; setRatingRecord fills the labels from a RatingRecord and brings the panel
 * back to full opacity only if it is faded, while clearRatingRecord resets every label to its
 * starting placeholder and dims it again.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.caldanix.common.gui.borders.DropShadowBorder;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

public final class PnlCurrentGamePlay extends JXPanel {

    /**
     * Static, so one border object is shared by every instance of this panel.
     */
    private static final DropShadowBorder DEFAULT_BORDER = new DropShadowBorder(10, true, true);

    /**
     * The fade runs between full opacity 1.0 and 0.15 in steps of 0.1; dim goes down this range
     * and raise goes back up it.
     */
    private static final float DIM_FROM = 1.0f;

    private static final float DIM_INCREMENT = 0.1f;

    private static final float DIM_TO = 0.15f;

    private static final long serialVersionUID = 1L;

    /**
     * Same placeholder in initComponents and clearRatingRecord, so a cleared panel looks like a
     * freshly built one.
     */
    private static final String ZERO_DOLLARS_AND_CENTS = "$0.00";

    private JLabel jlAverageWager;

    private JLabel jlBets;

    private JLabel jlBonus;
    private JLabel jlCurrentGame;

    private JLabel jlTheo;
    private JLabel jlTimePlayed;
    private JLabel jlWinLoss;

    private JLabel jlWon;

    public PnlCurrentGamePlay(final String title) {
        initComponents(title);
    }

    /**
     * Restores every label to the text initComponents gave it, then dims the panel.
     */
    public void clearRatingRecord() {
        jlCurrentGame.setText("<Unknown>");
        jlBets.setText(ZERO_DOLLARS_AND_CENTS);
        jlBonus.setText(ZERO_DOLLARS_AND_CENTS);
        jlTheo.setText(ZERO_DOLLARS_AND_CENTS);
        jlWinLoss.setText("0/0");
        jlWon.setText(ZERO_DOLLARS_AND_CENTS);
        jlAverageWager.setText(ZERO_DOLLARS_AND_CENTS);
        jlTimePlayed.setText("00:00:00");

        // Dims unconditionally, unlike the alpha check before raise in setRatingRecord.
        dim(DIM_FROM, DIM_TO, DIM_INCREMENT);
    }

    /**
     * rr must not be null, since its getters are called at once; amounts are shown as "$" plus the
     * getter's value converted to text, with no reformatting to the two-decimal placeholder style.
     */
    public void setRatingRecord(final RatingRecord rr) {
        jlCurrentGame.setText(rr.getThemeId());
        jlBets.setText("$" + rr.getTotalBet());
        jlBonus.setText("$" + rr.getEgmPaidBonusWonAmt());
        jlTheo.setText("$" + rr.getTheoHoldAmt());
        // For example, 3 games won and 5 lost show as "3/5".
        jlWinLoss.setText(rr.getWonCount() + "/" + rr.getLostCount());
        jlWon.setText("$" + rr.getEgmPaidGameWonAmount());
        jlAverageWager.setText("$" + rr.getAverageWager());
        jlTimePlayed.setText(rr.getTimePlayed());

        // Only raises when the panel is faded, so repeated updates at full opacity start no fade.
        if (getAlpha() < 1.0f) {
            raise(DIM_TO, DIM_FROM, DIM_INCREMENT);
        }
    }

    private void initComponents(final String title) {
        setLayout(new BorderLayout());
        setBorder(DEFAULT_BORDER);

        jlCurrentGame = FormattedLabel.getFormattedNameLabelLeft("Game : ", "<Unknown>", FontFacade.FIXED_LINE_NUMBERING);
        jlAverageWager = FormattedLabel.getFormattedNameLabelLeft("Avg. Wager : ", ZERO_DOLLARS_AND_CENTS,
                FontFacade.FIXED_LINE_NUMBERING);
        jlBets = FormattedLabel.getFormattedNameLabelLeft("Bets : ", ZERO_DOLLARS_AND_CENTS, FontFacade.FIXED_LINE_NUMBERING);
        jlWon = FormattedLabel.getFormattedNameLabelLeft("Won : ", ZERO_DOLLARS_AND_CENTS, FontFacade.FIXED_LINE_NUMBERING);
        jlBonus = FormattedLabel.getFormattedNameLabelLeft("Bonus : ", ZERO_DOLLARS_AND_CENTS, FontFacade.FIXED_LINE_NUMBERING);
        jlTheo = FormattedLabel.getFormattedNameLabelLeft("Theo Hold : ", ZERO_DOLLARS_AND_CENTS, FontFacade.FIXED_LINE_NUMBERING);
        jlWinLoss = FormattedLabel.getFormattedNameLabelLeft("Win/Loss : ", "0/0", FontFacade.FIXED_LINE_NUMBERING);
        jlTimePlayed = FormattedLabel.getFormattedNameLabelLeft("Time Played : ", "00:00:00", FontFacade.FIXED_LINE_NUMBERING);

        // The eight labels go into the panel in this order.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLACK, 4,
                new Component[] { jlCurrentGame, jlAverageWager, jlBets, jlWon, jlBonus, jlTheo, jlWinLoss, jlTimePlayed });

        // Empty name part, so only the title text shows, centred above the fields.
        add(FormattedLabel.getFormattedNameLabelCenter("", title, Color.BLUE, FontFacade.STANDARD_BOLD), BorderLayout.NORTH);
        add(lcp, BorderLayout.CENTER);
        // Starts dimmed because no rating record has been set yet.
        dim(DIM_FROM, DIM_TO, DIM_INCREMENT);
    }
}
