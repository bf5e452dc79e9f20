/*
 * Shows a player's rating figures and override settings in editable controls and copies them back
 * to that player on request. The constructor keeps the player and builds each control from its
 * current rating info, so the panel opens with the stored values. populateFields later reads each
 * control and writes it into the same rating info object. Nothing is persisted here: the panel
 * only changes the CaldaNixPlayer it was given, and saving it is left to whoever calls
 * populateFields.
 */
package com.caldanix.g2s.scope.gui.main.player;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PnlPlayerRatingInformation extends JPanel {

    private static final long serialVersionUID = 1L;

    private NumericLongSpinner hostCarryOver;
    private NumericLongSpinner overrideId;
    /**
     * The player whose rating info both seeds the controls and receives their values; it is fixed
     * for the life of the panel.
     */
    private final CaldaNixPlayer player;
    private NumericIntegerSpinner playerAward;
    private JTextField playerEnd;
    private NumericLongSpinner playerIncrement;
    private JTextField playerStart;
    private NumericIntegerSpinner playerTarget;
    private NumericLongSpinner pointBalance;

    public PnlPlayerRatingInformation(final CaldaNixPlayer player) {
        // Must be assigned before initComponent runs, because building the controls reads this
        // player's rating info.
        this.player = player;

        initComponent();
    }

    /**
     * Copies each control's current value into the player's rating info. Carry over, increment and
     * point balance are wrapped in G2sMeterValue from their long spinner values. The override
     * start and end go in as the raw text of their fields, with no parsing or checking. The
     * remaining values pass straight through.
     */
    public void populateFields() {
        this.player.getPlayerRatingInfo().setCarryOver(
                G2sMeterValue.getInstance(this.hostCarryOver.getCurrentValue()));
        this.player.getPlayerRatingInfo().setPlayerOverrideId(this.overrideId.getCurrentValue());
        this.player.getPlayerRatingInfo().setPlayerAward(
                this.playerAward.getCurrentValue());
        this.player.getPlayerRatingInfo().setPlayerOverrideEnd(this.playerEnd.getText());
        this.player.getPlayerRatingInfo().setPlayerIncrement(
                G2sMeterValue.getInstance(this.playerIncrement.getCurrentValue()));
        this.player.getPlayerRatingInfo().setPlayerOverrideStart(this.playerStart.getText());
        this.player.getPlayerRatingInfo().setOverrideTarget(
                this.playerTarget.getCurrentValue());
        this.player.getPlayerRatingInfo().setPointBalance(
                G2sMeterValue.getInstance(this.pointBalance.getCurrentValue()));
    }

    private void initComponent() {
        setLayout(new BorderLayout());

        // Each long spinner here allows 0 to Long.MAX_VALUE in steps of 1, and each int spinner 0
        // to Integer.MAX_VALUE, so a negative value can't be entered. Meter values are unwrapped
        // with getValue to give the starting number.
        this.pointBalance =
                new NumericLongSpinner(this.player.getPlayerRatingInfo().getPointBalance()
                        .getValue(), 0L, Long.MAX_VALUE, 1L);
        this.pointBalance.setName("Point Balance : ");

        this.hostCarryOver =
                new NumericLongSpinner(this.player.getPlayerRatingInfo().getCarryOver().getValue(),
                        0L, Long.MAX_VALUE, 1L);
        this.hostCarryOver.setName("Host Carry Over : ");

        // The controls fall into two titled groups: the rating figures here and the override
        // settings below. Each control goes in with the name set on it just above.
        LabeledControlPanel lcp1 =
                new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {this.pointBalance,
                        this.hostCarryOver});
        lcp1.setBorder(new TitledBorder("Rating Information"));

        this.overrideId =
                new NumericLongSpinner(this.player.getPlayerRatingInfo().getPlayerOverrideId(),
                        0L, Long.MAX_VALUE, 1L);
        this.overrideId.setName("Override ID : ");

        this.playerStart = new JTextField();
        this.playerStart.setText(this.player.getPlayerRatingInfo().getPlayerOverrideStart());
        this.playerStart.setName("Override Start : ");

        this.playerEnd = new JTextField();
        this.playerEnd.setText(this.player.getPlayerRatingInfo().getPlayerOverrideEnd());
        this.playerEnd.setName("Override End : ");

        this.playerTarget =
                new NumericIntegerSpinner(this.player.getPlayerRatingInfo().getOverrideTarget(), 0,
                        Integer.MAX_VALUE, 1);
        this.playerTarget.setName("Player Target : ");

        this.playerIncrement =
                new NumericLongSpinner(this.player.getPlayerRatingInfo().getPlayerIncrement()
                        .getValue(), 0L, Long.MAX_VALUE, 1L);
        this.playerIncrement.setName("Player Increment : ");

        this.playerAward =
                new NumericIntegerSpinner(this.player.getPlayerRatingInfo().getPlayerAward(), 0,
                        Integer.MAX_VALUE, 1);
        this.playerAward.setName("Player Award : ");

        LabeledControlPanel lcp2 =
                new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {this.overrideId,
                        this.playerStart, this.playerEnd, this.playerTarget, this.playerIncrement,
                        this.playerAward});
        lcp2.setBorder(new TitledBorder("Override Information"));

        add(LayoutHelper.pinToNorth(LayoutHelper.pinToTheNorthAndCenter(lcp1, lcp2)),
                BorderLayout.CENTER);
    }
}
