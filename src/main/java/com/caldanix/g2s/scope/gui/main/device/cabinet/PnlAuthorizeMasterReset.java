/*
 * Builds the form for a cabinet "authorize master reset" command and turns its values into a
 * CabinetAuthorizeMasterReset. The request ID field starts with a value read from the filing
 * cabinet entry keyed by this EGM's ID and PnlMasterReset's class name. The Authorized flag is
 * stored under this panel's own parameters. convertControlToPojo relies on the controls made in
 * getMainControl, so the form must be built first.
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
import com.caldanix.gsa.g2s.commands.cabinet.CabinetAuthorizeMasterReset;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlAuthorizeMasterReset extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel,
        ConvertedToUseFilingCabinet {

    /**
     * A true/false combo box, despite its field name.
     */
    private JComboBox<Boolean> authorizeResetCheckBox;
    private NumericLongSpinner requestId;

    @ClassUtil.NewInstanceConstructor
    public PnlAuthorizeMasterReset(final AbstractDevice device) {
        super(device, CabinetAuthorizeMasterReset.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JComponent getMainControl() {

        JPanel main = new JPanel(new BorderLayout());

        // The filing cabinet service is looked up every time the form is built, so the default is
        // re-read on each build.
        FilingCabinetServiceApi fileCabinet = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .getServiceApi(FilingCabinetServiceApi.class).get();

        // Default the request ID to the one saved by the master reset panel for this EGM
        FilingCabinetId filingCabinetId = new FilingCabinetId(getDevice().getEgmId().getValue() + "::"
                + PnlMasterReset.class.getCanonicalName());

        CommandTilePanelParams params = fileCabinet.getValue(filingCabinetId,
                CommandTilePanelParams.class);

        // If nothing is stored under that key, the request ID falls back to 1; it also falls back
        // to 1 when the entry exists but has no "Request ID".
        long reqId = params != null ? (long) params.getParamValue("Request ID", 1) : 1;

        requestId =
                createNumericLongSpinner("Request ID : ",
                reqId, 0, Long.MAX_VALUE, 1);

        // Lists TRUE first, then FALSE.
        authorizeResetCheckBox = new JComboBox<>(new Vector<>(
                CollectionUtil.asCollection(new Boolean[] {Boolean.TRUE, Boolean.FALSE})));

        authorizeResetCheckBox.setName("Authorized : ");
        // Restores the last saved Authorized choice, or true when none was saved.
        authorizeResetCheckBox.setSelectedItem(getParamValue("Authorized", true));

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue,
                        new Component[] {requestId, authorizeResetCheckBox});
        main.add(lcp, BorderLayout.NORTH);

        return main;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice)
            throws Exception {
        // Both values are read before anything is saved, and the same values are then used for
        // both the save and the command.
        long ri = requestId.getCurrentValue();
        boolean authorizedReset = (boolean) authorizeResetCheckBox.getSelectedItem();

        // Only the Authorized flag is saved here; the request ID is not written back, so its
        // default always comes from the master reset panel's entry.
        setParamValue("Authorized", authorizedReset);

        saveParams();

        return new CabinetAuthorizeMasterReset(targetDevice, ri, authorizedReset);
    }

}
