/*
 * Builds a command tile for the player set-override command. Seven input controls are created and
 * stacked in a labeled column. When the tile's device is a PlayerDevice, the transaction ID is
 * preset from its last log entry and the override ID from its status. On conversion, each control
 * is recorded by display name through setParamValue, saveParams is called, and a
 * PlayerSetPlayerOverride is built around an inner adapter whose getters read the controls through
 * this class's accessors. The adapter reads on every call rather than copying, so the command sees
 * whatever the controls hold when its fields are read.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerOverride;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverride;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverrideSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetPlayerOverride extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    /**
     * Upper bound for the generated starting transaction ID; the seed expression in initComponents
     * takes a remainder by this value.
     */
    private static final int MAX_TRANSACTION_ID = 999999;
    private static final long serialVersionUID = 1L;

    private NumericLongSpinner overrideId;
    private NumericIntegerSpinner playerAward;
    private DateComboBox playerEnd;
    private NumericLongSpinner playerIncrement;
    private DateComboBox playerStart;
    private NumericIntegerSpinner playerTarget;
    private NumericLongSpinner transactionId;

    @ClassUtil.NewInstanceConstructor
    public PnlSetPlayerOverride(final AbstractDevice device) {
        super(device, PlayerSetPlayerOverride.class);
        // The controls must exist before the device values below are written into them, so this
        // call comes first.
        initComponents();

        // Set the current transaction ID and Override ID for commands.
        if (
                device instanceof PlayerDevice
                ) {
            // A device with no log entry yet keeps the generated transaction ID, while the
            // override ID is replaced from status whenever the device is a PlayerDevice.
            PlayerDeviceLogEntry logEntry = ((PlayerDevice) device).getLastLogEntry();
            if (logEntry != null) {
                transactionId.setCurrentValue(logEntry.getTransactionId());
            }
            overrideId.setCurrentValue(((PlayerDevice) device).getStatus().getOverrideId());
        }
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {

        // Each control's value is registered under a display name, and saveParams then stores the
        // set, before the command object is built.
        setParamValue("Transaction ID", transactionId);
        setParamValue("Override ID", overrideId);
        setParamValue("Player Start", playerStart);
        setParamValue("Player End", playerEnd);
        setParamValue("Player Target", playerTarget);
        setParamValue("Player Increment", playerIncrement);
        setParamValue("Player Award", playerAward);
        saveParams();

        // The command receives a live adapter over the controls, not a copy of their values.
        return new PlayerSetPlayerOverride(targetDevice, toSetPlayerOverride());
    }

    /**
     * Adapts the panel to the override binding type. Each getter reads the matching control at
     * call time, and the increment is wrapped as a G2sMeterValue built from the spinner's long
     * value.
     */
    private class PlayerDeviceSetPlayerOverrideImpl extends PlayerDeviceSetPlayerOverrideSkeleton {

        PlayerDeviceSetPlayerOverrideImpl() {
        }

        @Override
        public long getOverrideId() {
            return PnlSetPlayerOverride.this.getOverrideId().getCurrentValue();
        }

        @Override
        public int getPlayerAward() {
            return PnlSetPlayerOverride.this.getPlayerAward().getCurrentValue();
        }

        @Override
        public Calendar getPlayerEnd() {
            return PnlSetPlayerOverride.this.getPlayerEnd().getCalendar();
        }

        @Override
        public G2sMeterValue getPlayerIncrement() {
            return G2sMeterValue.getInstance(PnlSetPlayerOverride.this.getPlayerIncrement().getCurrentValue());
        }

        @Override
        public Calendar getPlayerStart() {
            return PnlSetPlayerOverride.this.getPlayerStart().getCalendar();
        }

        @Override
        public int getPlayerTarget() {
            return PnlSetPlayerOverride.this.getPlayerTarget().getCurrentValue();
        }

        @Override
        public long getTransactionId() {
            return PnlSetPlayerOverride.this.getTransactionId().getCurrentValue();
        }

    }

    /**
     * Returns the same value as the serialVersionUID constant.
     */
    protected static long getSerialversionuid() {
        return 1L;
    }

    /**
     * The inner adapter reads every control through these accessors, so a subclass that overrides
     * one changes what the built command carries.
     */
    protected NumericLongSpinner getOverrideId() {
        return overrideId;
    }

    protected NumericIntegerSpinner getPlayerAward() {
        return playerAward;
    }

    protected DateComboBox getPlayerEnd() {
        return playerEnd;
    }

    protected NumericLongSpinner getPlayerIncrement() {
        return playerIncrement;
    }

    protected DateComboBox getPlayerStart() {
        return playerStart;
    }

    protected NumericIntegerSpinner getPlayerTarget() {
        return playerTarget;
    }

    protected NumericLongSpinner getTransactionId() {
        return transactionId;
    }

    private void initComponents() {

        this.setLayout(new BorderLayout());

        // The cast to int applies to the millis before the remainder, so the value can be
        // negative. The remainder by 999999 and the +1 both happen before Math.abs. For example,
        // if the low 32 bits give 1999999, then 1999999 % 999999 = 1, and adding 1 gives 2.
        this.transactionId = this.createNumericLongSpinner("Transaction ID : ",
                Math.abs((int) DateUtil.getCurrentTimeMillis() % MAX_TRANSACTION_ID + 1), 1, Long.MAX_VALUE, 1);
        this.overrideId = this.createNumericLongSpinner("Override ID : ", 0, 0, Long.MAX_VALUE, 1, "Override ID");
        this.playerStart = this.createDateComboBox("Player Start : ", 5, 0);
        this.playerEnd = this.createDateComboBox("Player End : ", 11, 1);
        this.playerTarget = this.createNumericIntegerSpinner("Player Target : ", 0, 0, Integer.MAX_VALUE, 1,
                "Player Target");
        this.playerIncrement = this.createNumericLongSpinner("Player Increment : ", 0, 0, Long.MAX_VALUE, 1,
                "Player Increment");
        this.playerAward = this.createNumericIntegerSpinner("Player Award : ", 0, 0, Integer.MAX_VALUE, 1,
                "Player Award");

        // The array fixes the order in which the seven controls are handed to the labeled panel.
        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new java.awt.Component[]
                {
                        this.transactionId, this.overrideId, this.playerStart, this.playerEnd, this.playerTarget,
                        this.playerIncrement, this.playerAward
                });
        // BorderLayout.NORTH gives the control column its preferred height at the top instead of
        // stretching it over the whole tile.
        this.add(lcp, BorderLayout.NORTH);
    }

    /**
     * A new adapter is made on each conversion; it holds nothing but its reference to the outer
     * panel.
     */
    private PlayerDeviceSetPlayerOverride toSetPlayerOverride() {
        return new PlayerDeviceSetPlayerOverrideImpl();
    }
}
