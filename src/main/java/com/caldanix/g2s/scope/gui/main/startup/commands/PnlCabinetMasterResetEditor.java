/*
 * Dialog content for building a cabinet.masterReset script verb from a request-ID spinner and a
 * PnlCabinetMasterResetAuthorization table. The constructor first builds the controls and then, if
 * it was given an existing verb, copies that verb's request ID and authorization items into them.
 * consituteVerb reads the current values back into a new RshdCabinetMasterReset. validateControl
 * accepts every input.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetMasterReset.RshdMasterResetAuthorizeItem;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PnlCabinetMasterResetEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl,
        ActionListener {

    private static final long serialVersionUID = 1L;

    // Controls
    private PnlCabinetMasterResetAuthorization authItemTable;
    /**
     * Is null when the no-argument constructor is used. It is read only while the controls are
     * being loaded.
     */
    private final RshdCabinetMasterReset commandVerb;
    private NumericLongSpinner requestId;

    public PnlCabinetMasterResetEditor() {
        this(null);
    }

    /**
     * initComponents must run before loadCommandVerb, because loading writes into the spinner and
     * table that it creates.
     */
    public PnlCabinetMasterResetEditor(final RshdCabinetMasterReset commandVerb) {
        this.commandVerb = commandVerb;
        initComponents();
        loadCommandVerb();
    }

    /**
     * Nothing on this panel is wired to this listener, so it does nothing.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    @Override
    public RshdScriptComponent consituteVerb() {
        // Passes the authorization panel's own list object; no copy is made here.
        return new RshdCabinetMasterReset(true, "Custom Script", requestId.getCurrentValue(), authItemTable.getList(), true);
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Apply";
    }

    @Override
    public String getTitle() {
        return "Apply cabinet.masterReset";
    }

    @Override
    public boolean validateControl() {
        return true;
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));
        // The first two arguments are -1, the value that the label below describes as
        // auto-generating the request ID.
        requestId = new NumericLongSpinner(-1L, -1L, Long.MAX_VALUE, 1L);
        requestId.setName("Request ID : ");
        authItemTable = new PnlCabinetMasterResetAuthorization();

        // An empty label of spaces indents the explanation text under the spinner.
        JPanel topPanel = LayoutHelper.pinToCenterAndSouth(new LabeledControlPanel(new Component[] { requestId }),
                LayoutHelper.pinToTheWestAndCenter(new JLabel("     "), new JLabel(
                        "<html>A request ID of -1 will auto generate the request ID. "
                                + "Otherwise, the request ID will be set to the specified value.</center>")));
        add(topPanel, BorderLayout.NORTH);
        add(authItemTable, BorderLayout.SOUTH);
    }

    private void loadCommandVerb() {
        // Without a verb, the controls keep their defaults: a request ID of -1 and an empty
        // authorization table.
        if (commandVerb != null) {
            // Set request ID
            requestId.setValue(commandVerb.getMasterResetRequestId());

            // Add auth status items
            for (RshdMasterResetAuthorizeItem sAuthStatus : commandVerb.getAuthorizeItems()) {
                // addAuthItem refreshes the table once for each item it adds.
                authItemTable.addAuthItem(sAuthStatus);
            }
        }
    }

}
