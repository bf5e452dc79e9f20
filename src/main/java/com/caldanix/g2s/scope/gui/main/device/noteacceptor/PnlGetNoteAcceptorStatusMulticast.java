/*
 * Shows one multicast ID combo box and turns its selection into a
 * NoteAcceptorGetNoteAcceptorStatusMulticast command. The constructor runs initComponents, so the
 * combo box exists before convertControlToPojo reads it. Before it builds the command,
 * convertControlToPojo registers the combo box under the "Multicast ID" parameter and calls
 * saveParams.
 */
package com.caldanix.g2s.scope.gui.main.device.noteacceptor;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorStatusMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlGetNoteAcceptorStatusMulticast extends CommandTilePanel implements
        ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = -1;

    private JComboBox<MulticastId> multicastId;

    @ClassUtil.NewInstanceConstructor
    public PnlGetNoteAcceptorStatusMulticast(final AbstractDevice device) {

        super(device, NoteAcceptorGetNoteAcceptorStatusMulticast.class);

        this.initComponents();
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(
            final AbstractDevice targetDevice)
            throws Exception {

        // The key is the same string passed to createMulticastIdComboBox in initComponents, so the
        // two must be changed together.
        this.setParamValue("Multicast ID", this.multicastId);
        this.saveParams();

        // getSelectedItem returns Object, hence the cast; with nothing selected it yields null,
        // and that null goes unchecked into the command constructor.
        final MulticastId mid = (MulticastId) this.multicastId
                .getSelectedItem();
        return new NoteAcceptorGetNoteAcceptorStatusMulticast(mid);
    }

    private void initComponents() {

        this.setLayout(new BorderLayout());
        // Assigned here rather than at declaration, so the field stays null until the constructor
        // reaches initComponents.
        this.multicastId = this.createMulticastIdComboBox("Multicast ID");

        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD, Color.blue, new Component[] {
                        this.multicastId });
        this.add(lcp, BorderLayout.CENTER);
    }
}
