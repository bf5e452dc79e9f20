/*
 * Dialog content for editing one master-reset authorization item: host ID, timeout action and
 * timeout date. getMainControl builds the controls and fills them from the item. populate writes
 * the control values back into that same item, so populate must only be called after
 * getMainControl. The caller decides, from the dialog result, whether populate runs at all.
 * validateControl accepts every input.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlCustomDateTimeEditor;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetMasterReset.RshdMasterResetAuthorizeItem;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class PnlCabinetlMasterResetAuthItemEditor implements InterfaceDialogable {
    /**
     * Fixed preferred size for the editor panel that getMainControl returns.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 80);

    // Controls
    private NumericIntegerSpinner hostId;
    /**
     * Edited in place; this editor never replaces the item object.
     */
    private final RshdMasterResetAuthorizeItem item;
    private JComboBox<TimeoutAction> timeoutAction;
    private PnlCustomDateTimeEditor timeoutDate;

    public PnlCabinetlMasterResetAuthItemEditor(final RshdMasterResetAuthorizeItem item) {
        this.item = item;
    }

    @Override
    public JComponent getMainControl() {
        JPanel main = new JPanel(new BorderLayout());

        // Create components
        hostId = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
        hostId.setName("Host ID : ");
        // The item must already carry a host ID; the authorization panel starts new items with
        // HostId.ONE.
        hostId.setCurrentValue(item.getHostId().getValue());
        timeoutAction = new JComboBox<>(TimeoutAction.values());
        timeoutAction.setName("Timeout Action : ");
        timeoutAction.setSelectedItem(item.getTimeoutAction());
        timeoutDate = new PnlCustomDateTimeEditor();
        timeoutDate.setName("Timeout Date : ");
        // The date is read with getTimeoutDate, and populate writes it back through setTimeout.
        timeoutDate.setValue(item.getTimeoutDate());

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[] { hostId,
                timeoutAction, timeoutDate });
        main.add(lcp, BorderLayout.CENTER);
        // Sets the preferred size so that the dialog opens at a fixed size.
        main.setPreferredSize(DEFAULT_PREFERRED_SIZE);
        return main;
    }

    @Override
    public String getPositiveButtonText() {
        return "Save";
    }

    @Override
    public String getTitle() {
        return "Auth Item Editor";
    }

    public void populate() {
        // Turns the spinner's integer back into a HostId through HostId.getInstance.
        item.setHostId(HostId.getInstance(hostId.getCurrentValue()));
        item.setTimeoutAction((TimeoutAction) timeoutAction.getSelectedItem());
        item.setTimeout(timeoutDate.getValue());
    }

    @Override
    public boolean validateControl() {
        // Always true, so the dialog accepts any combination of values.
        return true;
    }

}
