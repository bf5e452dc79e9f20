/*
 * Sends the text of one field as the raw payload of a media-display host-to-content message. The
 * field starts with the saved "Instruction Data" parameter, and convertControlToPojo saves the
 * text again before building the command.
 */
package com.caldanix.g2s.scope.gui.main.device.mediadisplay;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayHostToContentMessage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlHostToContentMessage
    extends
        CommandTilePanel
    implements
        InterfaceDialogable,
        ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;

    private JTextField data;

    @ClassUtil.NewInstanceConstructor
    public PnlHostToContentMessage(final AbstractDevice device) {
        super(device, MediaDisplayHostToContentMessage.class);
        initComponents();
    }

    @Override
    public boolean validateControl() {
        // No check is made, so any text, including empty text, is accepted.
        return true;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        setParamValue("Instruction Data", this.data);
        saveParams();

        // Empty text becomes a zero-length array. Any other text is encoded with
        // String.getBytes(), which uses the platform default charset, so "ab" becomes 2 bytes.
        return new MediaDisplayHostToContentMessage(targetDevice, this.data.getText().isEmpty() ? new byte[0] : this.data.getText().getBytes());
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // The initial text is the last saved "Instruction Data" value, or empty if none has been
        // saved.
        this.data = new JTextField(PnlHostToContentMessage.this.getParamValue("Instruction Data", ""));
        this.data.setName("Instruction Data: ");

        JPanel tmpPanel = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { this.data });

        add(tmpPanel, BorderLayout.CENTER);
    }
}
