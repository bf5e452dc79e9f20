/*
 * Builds the form for a cabinet "cancel master reset" command and turns it into a
 * CabinetCancelMasterReset. The only field is a request ID, filled by default from the filing
 * cabinet entry keyed by this EGM's ID and PnlMasterReset's class name. convertControlToPojo reads
 * the spinner made in getMainControl, so the form must be built before a command is made.
 */
package com.caldanix.g2s.scope.gui.main.device.cabinet;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCancelMasterReset;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlCancelMasterReset extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel,
        ConvertedToUseFilingCabinet {

    private NumericLongSpinner requestId;

    @ClassUtil.NewInstanceConstructor
    public PnlCancelMasterReset(final AbstractDevice device) {
        super(device, CabinetCancelMasterReset.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JComponent getMainControl() {

        JPanel main = new JPanel(new BorderLayout());

        // The filing cabinet is read again on each build, so a request ID saved after an earlier
        // build shows up the next time the form is created.
        FilingCabinetServiceApi fileCabinet = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .getServiceApi(FilingCabinetServiceApi.class).get();

        // Default the request ID to the one saved by the master reset panel for this EGM
        FilingCabinetId filingCabinetId = new FilingCabinetId(getDevice().getEgmId().getValue() + "::"
                + PnlMasterReset.class.getCanonicalName());

        CommandTilePanelParams params = fileCabinet.getValue(filingCabinetId,
                CommandTilePanelParams.class);

        // With no stored entry, or no "Request ID" in it, the default is 1.
        long reqId = params != null ? (long) params.getParamValue("Request ID", 1) : 1;

        // Accepts 0 to Long.MAX_VALUE in steps of 1.
        requestId =
                createNumericLongSpinner("Request ID : ",
                reqId, 0, Long.MAX_VALUE, 1);

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[] {requestId});
        main.add(lcp, BorderLayout.NORTH);

        return main;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice)
            throws Exception {
        // Nothing is saved here, so the entry this panel reads from is changed only by whatever
        // writes PnlMasterReset's parameters.
        long ri = requestId.getCurrentValue();

        return new CabinetCancelMasterReset(targetDevice, ri);
    }

}
