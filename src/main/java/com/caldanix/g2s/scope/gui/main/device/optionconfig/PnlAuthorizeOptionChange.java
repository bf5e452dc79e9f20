/*
 * Offers two long spinners, a configuration ID and a transaction ID, and turns them into an
 * OptionConfigAuthorizeOptionChange command. The constructor casts the device to
 * RgsOptionConfigDevice before initComponents runs. This order matters because initComponents
 * reads the device's current IDs to seed the spinners. Unlike the note acceptor panels,
 * convertControlToPojo records no parameters and calls no saveParams.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigAuthorizeOptionChange;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsOptionConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlAuthorizeOptionChange extends CommandTilePanel implements
        ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;

    private NumericLongSpinner configurationId;

    private final RgsOptionConfigDevice optionConfigDevice;

    private NumericLongSpinner transactionId;

    @ClassUtil.NewInstanceConstructor
    public PnlAuthorizeOptionChange(final AbstractDevice device) {
        super(device, OptionConfigAuthorizeOptionChange.class);

        // Any AbstractDevice that is not an RgsOptionConfigDevice fails here with
        // ClassCastException.
        this.optionConfigDevice = (RgsOptionConfigDevice) device;

        this.initComponents();
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(
            final AbstractDevice targetDevice)
            throws Exception {

        // The command gets targetDevice, which may differ from the device this panel was built
        // with.
        return new OptionConfigAuthorizeOptionChange(targetDevice,
                this.configurationId.getCurrentValue(),
                this.transactionId.getCurrentValue());
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // The spinner starts at the device's current configuration ID and allows 0 up to
        // Long.MAX_VALUE in steps of 1.
        this.configurationId = new NumericLongSpinner(
                this.optionConfigDevice.getCurrentConfigurationId(), 0L,
                Long.MAX_VALUE, 1L);
        this.configurationId.setName("Configuration Id : ");

        // The transaction ID range starts at 1 rather than 0, so zero cannot be chosen.
        this.transactionId = new NumericLongSpinner(
                this.optionConfigDevice.getCurrentTransactionId(), 1L,
                Long.MAX_VALUE, 1L);
        this.transactionId.setName("Transaction Id : ");

        // Placed NORTH, so the spinners keep their preferred height and do not stretch to fill the
        // tile.
        this.add(
                new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
                        new Component[] { this.configurationId,
                                this.transactionId }),
                BorderLayout.NORTH);
    }

}
