/*
 * Swing panel shown inside a generic dialog to pick one system operation for a download script
 * command. A single combo box listing the OperationSystem values holds all of its state.
 * getSystemCommand builds a new command from the selection, setCommandData loads an existing
 * command's operation into the combo, and saveCommandData writes the selection and a
 * caller-supplied sequence back onto a command.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptSystemCommandStatusImpl;
import com.caldanix.gsa.g2s.core.enums.OperationSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * For editing a system command on a Download Device.
 *
 */
public class PnlMulitiSystemEditor extends JPanel implements InterfaceDialogable {

    private static final long serialVersionUID = 1L;
    private JComboBox<OperationSystem> jcbOperation;

    /**
     * Constructor.
     */
    public PnlMulitiSystemEditor() {
        super();
        initComponents();
    }

    public JComponent getMainControl() {
        return this;
    }

    // <----------------------- new Methods ----------------------->

    @Override
    public String getPositiveButtonText() {
        return "Add";
    }

    /**
     * The new command is always given sequence 1 here; only saveCommandData takes a sequence from
     * the caller.
     */
    public DownloadScriptSystemCommandStatusImpl getSystemCommand() {
        return new DownloadScriptSystemCommandStatusImpl((OperationSystem) jcbOperation.getSelectedItem(), 1);
    }

    public String getTitle() {
        return "Add System Command";
    }

    public void saveCommandData(final Object obj, final int commandSequence) {
        // Objects of any other type are ignored and nothing is written.
        if (obj instanceof DownloadScriptSystemCommandStatusImpl) {
            ((DownloadScriptSystemCommandStatusImpl) obj).setCommandSequence(commandSequence);
            ((DownloadScriptSystemCommandStatusImpl) obj).setOperation((OperationSystem) jcbOperation.getSelectedItem());
        }
    }

    public void setCommandData(final Object obj) {
        // A non-matching object leaves the current selection unchanged.
        if (obj instanceof DownloadScriptSystemCommandStatusImpl) {
            jcbOperation.setSelectedItem(((DownloadScriptSystemCommandStatusImpl) obj).getOperation());
        }
    }

    /**
     * This panel has no input it rejects, so the dialog always accepts.
     */
    public boolean validateControl() {
        return true;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());
        // Built from OperationSystem.values(), so the first enum constant starts out selected.
        jcbOperation = new JComboBox<OperationSystem>(OperationSystem.values());
        jcbOperation.setName("      System Operation : ");
        this.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { jcbOperation }), BorderLayout.NORTH);
    }
}
