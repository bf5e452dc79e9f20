/*
 * Offers a tile for cancelling a bonus award: two long spinners hold the bonus ID and the
 * transaction ID, and their values become a BonusCancelBonusAward command. The spinners are
 * pre-filled from the device's latest bonus log entry when one exists. They are created only in
 * getMainControl, so that method must run before convertControlToPojo, which records and saves
 * both values and then builds the command.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAward;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;

/**
 * This class provides a GUI entry point for the {@link BonusCancelBonusAward} command.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlCancelBonusAward extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    /**
     * Starting value of the Bonus ID spinner when the device has no log entry to copy from.
     */
    private static final int DEFAULT_BONUS_ID = 12345678;

    private static final long serialVersionUID = 1L;
    
    private final BonusDevice    bonusDevice;
    private NumericLongSpinner   nlsBonusId;
    private NumericLongSpinner   nlsTransactionId;

    /**
     * Construct a new instance.
     */
    @ClassUtil.NewInstanceConstructor
    public PnlCancelBonusAward(final AbstractDevice device) {
        super(device, BonusCancelBonusAward.class);
        // The device is cast straight to BonusDevice, so any other device type throws
        // ClassCastException here; a null device stays null and is checked in getMainControl.
        bonusDevice = (BonusDevice) device;
    }

    @Override
    public JComponent getMainControl() {
        JPanel               main;

        main = new JPanel(new BorderLayout());

        // Both spinners accept 0 through Long.MAX_VALUE in steps of 1; the bonus ID starts at
        // 12345678 and the transaction ID at 1 unless the log entry below replaces them.
        nlsBonusId       = createNumericLongSpinner("Bonus ID : ", Long.valueOf(DEFAULT_BONUS_ID), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1), "Bonus ID");
        nlsTransactionId = createNumericLongSpinner("Transaction ID : ", Long.valueOf(1), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1), "Transaction ID");

        // Prime the fields using the last event (if any).
        if (bonusDevice != null && bonusDevice.getLatestLogEntry() != null) {
            nlsBonusId.setCurrentValue(bonusDevice.getLatestLogEntry().getBonusId());
            nlsTransactionId.setCurrentValue(bonusDevice.getLatestLogEntry().getTransactionId());
        }

        
        main.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{nlsBonusId, nlsTransactionId}));

        return main;
    }
    

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        
        setParamValue("Bonus ID", nlsBonusId);
        setParamValue("Transaction ID", nlsTransactionId);
        saveParams();
        
        // The command takes the transaction ID before the bonus ID, the reverse of the order in
        // which the controls are shown and saved.
        return new BonusCancelBonusAward(targetDevice,
                nlsTransactionId.getCurrentValue(),
                nlsBonusId.getCurrentValue());
    }
    
}
