/*
 * Collects a multicast ID, a disable text and an enable flag, and turns them into a
 * NoteAcceptorSetNoteAcceptorStateMulticast command. initComponents builds the three controls, and
 * the constructor calls it after super. convertControlToPojo first registers each control under
 * its parameter key and calls saveParams once, then reads the current values into the command. The
 * parameter keys and the last argument of each create call in initComponents are the same strings.
 */
package com.caldanix.g2s.scope.gui.main.device.noteacceptor;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorStateMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetNoteAcceptorStatusMulticast extends CommandTilePanel implements
ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = -1;

    private JTextField disableText;
    private BooleanComboBox enable;
    private JComboBox<MulticastId> multicastId;

    @ClassUtil.NewInstanceConstructor
    public PnlSetNoteAcceptorStatusMulticast(final AbstractDevice device) {

        super(device, NoteAcceptorSetNoteAcceptorStateMulticast.class);

        this.initComponents();
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(
            final AbstractDevice targetDevice)
            throws Exception {
        // The three keys must stay in step with the names given in initComponents: "Multicast ID",
        // "Disable Text" and "Enable".
        this.setParamValue("Multicast ID", this.multicastId);
        this.setParamValue("Disable Text", this.disableText);
        this.setParamValue("Enable", this.enable);
        // Called only after all three parameters are set, so one call covers the whole set.
        this.saveParams();

        // A null selection is not rejected here and reaches the command as is.
        final MulticastId mid = (MulticastId) this.multicastId.getSelectedItem();
        // The command takes its arguments in the order multicast ID, enable flag, disable text;
        // this differs from the order the controls are laid out.
        return new NoteAcceptorSetNoteAcceptorStateMulticast(mid,
            this.enable.getCurrentValue(),
            this.disableText.getText());
    }

    private void initComponents() {

        this.setLayout(new BorderLayout());

        this.multicastId = this.createMulticastIdComboBox("Multicast ID");
        this.disableText = this.createJTextField("Disable Text : ", "Note Acceptor Disable Text", "Disable Text");
        this.enable = this.createBooleanComboBox(true, "Enable : ", "Enable");

        // The three controls are handed to the labeled panel as one array, listed in the same
        // order as they were created.
        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD, Color.blue, new Component[] { this.multicastId, this.disableText, this.enable });
        this.add(lcp, BorderLayout.CENTER);
    }
}
