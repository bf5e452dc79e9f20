package com.caldanix.gsa.common.gui.transcript2.common;

import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.xmleditor.PnlXMLViewer;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.Component;

import javax.swing.JComponent;

import uber.prime.types.XmlContent;

/**
 * Shows one G2S transcript message, indented, in a dialog, titled with its summary.
 */
public class G2sTranscript2MessageDisplayImpl {

    private final G2SSchemaVersion schemaVersion;

    /**
     * Creates the display.
     *
     * @param schemaVersion the schema version of the messages shown
     */
    public G2sTranscript2MessageDisplayImpl(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Shows a message in a modal dialog.
     *
     * @param parent the component the dialog is placed over
     * @param message the message
     */
    public void display(final Component parent, final TranscriptableMessage message) {
        // A message with no XML is shown as empty content instead of handing null to the viewer.
        final XmlContent content = (message.getMessage() == null) ? XmlContent.EMPTY : message.getMessage();
        // The id and summary are read here, so a message needs both even when it has no XML.
        final String title = "Transcript Message #" + message.getMessageId().getValue() + " - " + message.getSummary();
        final PnlXMLViewer viewer = new PnlXMLViewer(content);
        // The content is always valid and the cancel button is hidden below, so "Close" is the
        // only button and the way out of the 700 x 500 dialog.
        final DlgGenericDialog dlg = new DlgGenericDialog(new InterfaceDialogable() {
            @Override
            public JComponent getMainControl() {
                return viewer;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public boolean validateControl() {
                return true;
            }

            @Override
            public String getPositiveButtonText() {
                return "Close";
            }
        }, 700, 500);
        dlg.showCancelButton(false);
        dlg.loadAndGo(parent);
    }
}
