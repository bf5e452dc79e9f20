/*
 * Builds the form for a cabinet master reset command: a request ID plus a table of authorization
 * items, turned into a CabinetMasterReset. Each time the form is built, the request ID gets a
 * fresh number from the "requestId" sequence. When a command is made, the request ID is saved as a
 * parameter, and the authorize and cancel panels read it from the filing cabinet entry keyed by
 * this class's canonical name.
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
import com.caldanix.g2s.scope.gui.main.device.G2sAuthorizeItemImpl;
import com.caldanix.g2s.scope.gui.main.device.PnlAuthItemTable;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterReset;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlMasterReset extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel,
        ActionListener, ConvertedToUseFilingCabinet {

    private static final long           serialVersionUID = 1L;
    /**
     * Holds the authorization items; its list is passed straight into the command.
     */
    private PnlAuthItemTable            authItemTable;
    private NumericLongSpinner          requestId;

    @ClassUtil.NewInstanceConstructor
    public PnlMasterReset(final AbstractDevice device) {
        super(device, CabinetMasterReset.class);
    }

    public void actionPerformed(final ActionEvent e) {

    }

    @Override
    public JComponent getMainControl() {
        JPanel main = new JPanel(new BorderLayout());

        // A new sequence number is drawn each time the form is built, so two builds get different
        // default IDs even if no command is sent.
        long reqId = SequenceGenerator.getNextSequenceNumberAsLong("requestId");

        requestId =
                createNumericLongSpinner("Request ID : ",
                reqId, 0, Long.MAX_VALUE, 1);

        // The table fills the centre below the request ID row, so it takes the extra space when
        // the form is resized.
        authItemTable = new PnlAuthItemTable();

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[] {requestId});
        main.add(lcp, BorderLayout.NORTH);

        main.add(authItemTable, BorderLayout.CENTER);

        return main;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice)
            throws Exception {
        // Saved before the command is created, so the authorize and cancel panels can default to
        // this request ID even if building the command later fails.
        setParamValue("Request ID", requestId);

        saveParams();

        long ri = requestId.getCurrentValue();

        // The items are whatever the table holds at this moment; an empty table gives an empty
        // collection to the command.
        Collection<G2sAuthorizeItemImpl> ai = authItemTable.getList();

        return new CabinetMasterReset(targetDevice, ri, ai);
    }

}
