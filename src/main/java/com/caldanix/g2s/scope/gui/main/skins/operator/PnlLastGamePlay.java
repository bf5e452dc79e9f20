/*
 * Shows four labelled values for the last game played: game name, total wagered, total won and
 * total final wager. Each getter returns its label's current text and each setter replaces it,
 * with no other state kept. The three amount setters prepend "$", so callers pass bare amounts,
 * while setCurrentGame stores its text unchanged.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.caldanix.common.gui.borders.DropShadowBorder;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.panel.JXPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

public final class PnlLastGamePlay extends JXPanel {

    /**
     * Passed as the first argument of the drop shadow border, matching the value
     * PnlCurrentGamePlay uses; here each instance builds its own border.
     */
    private static final int LINE_WIDTH = 10;

    private static final long serialVersionUID = 1L;

    private JLabel jlCurrentGame;

    private JLabel jlCurrentWager;

    /**
     * Typed as FormattedLabel, unlike the other three, though all come from the same factory
     * method.
     */
    private FormattedLabel jlFinalWager;

    private JLabel jlResult;

    public PnlLastGamePlay() {
        initComponents();
    }

    /**
     * Returns whatever text the label currently holds, whether the placeholder or the last value
     * set.
     */
    public String getCurrentGame() {
        return jlCurrentGame.getText();
    }

    public String getCurrentWager() {
        return jlCurrentWager.getText();
    }

    public String getFinalWager() {
        return jlFinalWager.getText();
    }

    public String getGameResult() {
        return jlResult.getText();
    }

    public void setCurrentGame(final String game) {
        jlCurrentGame.setText(game);
    }

    /**
     * "$" is added here, so passing an amount that already starts with "$" shows it twice.
     */
    public void setCurrentWager(final String wager) {
        jlCurrentWager.setText("$" + wager);
    }

    public void setFinalWager(final String result) {
        jlFinalWager.setText("$" + result);
    }

    /**
     * Writes the label titled "Total Won", not a separate result field.
     */
    public void setGameResult(final String result) {
        jlResult.setText("$" + result);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(new DropShadowBorder(LINE_WIDTH, true, true));

        jlCurrentGame = FormattedLabel.getFormattedNameLabelLeft("Last Game : ", "<Unknown>", FontFacade.FIXED_LINE_NUMBERING);
        jlCurrentWager = FormattedLabel.getFormattedNameLabelLeft("Total Wagered : ", "$0.00",
                FontFacade.FIXED_LINE_NUMBERING);
        jlResult = FormattedLabel.getFormattedNameLabelLeft("Total Won : ", "$0.00", FontFacade.FIXED_LINE_NUMBERING);
        jlFinalWager = FormattedLabel.getFormattedNameLabelLeft("Total Final Wager : ", "$0.00",
                FontFacade.FIXED_LINE_NUMBERING);

        // Labels go into the panel in this order: game, wagered, won, final wager.
        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLACK, 4, new Component[] {
                jlCurrentGame, jlCurrentWager, jlResult, jlFinalWager });

        add(lcp, BorderLayout.CENTER);
    }
}
