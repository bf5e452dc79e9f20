/*
 * Lets the user pick a configuration ID and a transaction ID and sends them as an
 * OptionConfigGetOptionChangeStatus command. Both spinners are seeded from the current IDs of the
 * RgsOptionConfigDevice. That is why the constructor casts and stores the device before calling
 * initComponents. convertControlToPojo reads the spinners at the moment of conversion and saves no
 * parameters.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionChangeStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsOptionConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlGetOptionChangeStatus extends CommandTilePanel implements
        ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;

    private NumericLongSpinner configurationId;

    private final RgsOptionConfigDevice optionConfigDevice;

    private NumericLongSpinner transactionId;

    @ClassUtil.NewInstanceConstructor
    public PnlGetOptionChangeStatus(final AbstractDevice device) {
        super(device, OptionConfigGetOptionChangeStatus.class);

        // Fails with ClassCastException for any device that is not an RgsOptionConfigDevice.
        this.optionConfigDevice = (RgsOptionConfigDevice) device;

        this.initComponents();
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(
            final AbstractDevice targetDevice)
            throws Exception {

        // targetDevice, not the construction device, goes into the command.
        return new OptionConfigGetOptionChangeStatus(targetDevice,
                this.configurationId.getCurrentValue(),
                this.transactionId.getCurrentValue());
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // Range 0 to Long.MAX_VALUE, step 1, starting from the device's current configuration ID.
        this.configurationId = new NumericLongSpinner(
                this.optionConfigDevice.getCurrentConfigurationId(), 0L,
                Long.MAX_VALUE, 1L);
        this.configurationId.setName("Configuration Id : ");

        // The minimum is 1, so transaction ID 0 is excluded, while configuration ID 0 is allowed.
        this.transactionId = new NumericLongSpinner(
                this.optionConfigDevice.getCurrentTransactionId(), 1L,
                Long.MAX_VALUE, 1L);
        this.transactionId.setName("Transaction Id : ");

        // Added at NORTH so the two spinners stay at their preferred height.
        this.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
                new Component[] { this.configurationId, this.transactionId }),
                BorderLayout.NORTH);
    }
}
