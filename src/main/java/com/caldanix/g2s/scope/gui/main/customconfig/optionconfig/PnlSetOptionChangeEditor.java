/*
 * Dialog content for editing one SetOptionChangeComponent: description, author, version and the
 * command XML are editable, while file name and schema version are shown disabled. The hosting
 * dialog calls validateControl, which only checks that the command text parses as XML. Callers
 * then call applyChanges to copy the field values into the component, and save to write it.
 * validateControl and applyChanges write nothing to storage.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.optionconfig;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

public final class PnlSetOptionChangeEditor extends JPanel implements InterfaceDialogable {
    private static final long serialVersionUID = 1L;
    private static final Dimension DEFAULT_DIMENSIONS = new Dimension(850, 400);
    private final SetOptionChangeComponent component;

    private JTextField description;
    private JTextField author;
    private JTextField version;
    private PnlTextEditor command;

    public PnlSetOptionChangeEditor(final SetOptionChangeComponent component) {
        this.component = component;
        this.initComponents();
    }

    /**
     * Copies the three metadata fields and the command text into the component; nothing is
     * persisted until save is called.
     */
    public void applyChanges() {
        this.component.getMetadata().setDescription(this.description.getText());
        this.component.getMetadata().setAuthor(this.author.getText());
        this.component.getMetadata().setVersion(this.version.getText());
        this.component.setOptionChangeCommand(new XmlContent(this.getCommandContent()));
    }

    /**
     * Returns the raw editor text, which may not be well-formed XML unless validateControl has
     * passed; the list panel's Save As also reads it.
     */
    public String getCommandContent() {
        return this.command.getText();
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        // Read-only components get null instead of "Save" as the positive button text.
        return this.component.getMetadata().isReadOnly() ? null : "Save";
    }

    @Override
    public String getTitle() {
        return "Set Option Change Editor";
    }

    /**
     * Save failures are logged and reported to the user in an error dialog.
     */
    public void save() {
        // Exceptions never propagate, so callers cannot tell from this method whether the write
        // succeeded.
        try {
            this.component.save();
        } catch (final Exception e) {
            LoggerFacade.errorf(e, "Unable to save component");
            DialogFacade.alertError(this, "Unable to save component. Your changes were not written.\n" + e.getMessage(), "Save Error");
        }
    }

    @Override
    public boolean validateControl() {
        try {

            // The parse result is discarded; only whether parsing throws decides the outcome, and
            // a failure shows the error and returns false.
            W3CUtils.parse(new XmlContent(this.getCommandContent()));
            return true;
        } catch (final Exception e) {
            LoggerFacade.errorf(e, "Unable to parse setOptionChange XML content.");
            DialogFacade.alertError(this, "Unable to parse setOptionChange XML content. Please check your changes.\n"
                    + e.getMessage(), "XML Parse Error");
        }
        return false;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // File name and schema fields are locals, disabled with black text so they stay readable,
        // and applyChanges never writes them back.
        final JTextField fileName = LayoutHelper.getNamedTextField("File Name : ", this.component.getMetadata().getFileName());
        fileName.setEnabled(false);
        fileName.setDisabledTextColor(Color.black);
        this.description = LayoutHelper.getNamedTextField("Description : ", this.component.getMetadata().getDescription());
        this.author = LayoutHelper.getNamedTextField("Author : ", this.component.getMetadata().getAuthor());
        this.version = LayoutHelper.getNamedTextField("Version : ", this.component.getMetadata().getVersion());
        final JTextField schema = LayoutHelper.getNamedTextField("G2S Version : ", this.component.getMetadata().getSchemaVersion()
                .toDisplayable());
        schema.setEnabled(false);
        schema.setDisabledTextColor(Color.black);

        this.command = new PnlTextEditor(true);
        // The command is loaded pretty-printed, so a saved file can differ in formatting from the
        // one that was read.
        this.command.loadFromString(this.component.getSetOptionChangeCommand().prettyPrint());
        this.command.setPreferredSize(PnlSetOptionChangeEditor.DEFAULT_DIMENSIONS);
        this.command.setEditable(true);

        final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, this.description, this.author,
                this.version, fileName, schema);

        this.add(LayoutHelper.addTitledBorderTo("Set Option Change Component", lcp), BorderLayout.NORTH);
        this.add(this.command);
    }
}
