/*
 * Builds a command tile that sets a player's point balance, with three long spinners for
 * transaction ID, override ID and balance laid out in a labeled column. When the device is a
 * PlayerDevice, the constructor presets the transaction ID from its last log entry, if there is
 * one, and the override ID from its status. Conversion records each control with setParamValue and
 * calls saveParams. It then copies the three current values into a new PlayerSetPointBalance, with
 * the balance wrapped as a G2sMeterValue.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPointBalance;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetPointBalance extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;

    private NumericLongSpinner overrideId;
    private NumericLongSpinner pointBalance;
    private NumericLongSpinner transactionId;

    @ClassUtil.NewInstanceConstructor
    public PnlSetPointBalance(final AbstractDevice device) {
        super(device, PlayerSetPointBalance.class);
        // The controls are created before the device values are pushed into them.
        initComponents();

        if (
                device instanceof PlayerDevice
                ) {
            PlayerDeviceLogEntry logEntry = ((PlayerDevice) device).getLastLogEntry();
            // Without a log entry the transaction spinner keeps its initial value of 1.
            if (logEntry != null) {
                transactionId.setCurrentValue(logEntry.getTransactionId());
            }
            overrideId.setCurrentValue(((PlayerDevice) device).getStatus().getOverrideId());
        }
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {

        setParamValue("Override ID", overrideId);
        setParamValue("Transaction ID", transactionId);
        setParamValue("Point Balance", pointBalance);
        saveParams();

        // Values are read once here and passed by value, so later edits to the controls do not
        // reach this command. The argument order is transaction ID, override ID, then balance.
        return new PlayerSetPointBalance(
                targetDevice,
                transactionId.getCurrentValue(),
                overrideId.getCurrentValue(),
                G2sMeterValue.getInstance(pointBalance.getCurrentValue()));

    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // Starts at 1 but allows a minimum of 0; the other two spinners start at 0.
        this.transactionId = this.createNumericLongSpinner("Transaction ID : ", 1, 0, Long.MAX_VALUE, 1,
                "Transaction ID");
        this.overrideId = this.createNumericLongSpinner("Override ID : ", 0, 0, Long.MAX_VALUE, 1, "Override ID");
        this.pointBalance = this.createNumericLongSpinner("Point Balance : ", 0, 0, Long.MAX_VALUE, 1,
                "Point Balance");

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new java.awt.Component[]
                {
                        this.transactionId, this.overrideId, this.pointBalance
                });
        this.add(lcp, BorderLayout.NORTH);
    }

}
