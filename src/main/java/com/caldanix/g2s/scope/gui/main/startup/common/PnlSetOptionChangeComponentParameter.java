/*
 * Lets a startup parameter name one saved set-option-change component, chosen from a combo box of
 * the components for the panel's schema. The stored value is the chosen file name, and the label
 * shows its description and file name. The box is built at construction with the stored value
 * preselected, and it is rebuilt after a Save As. Edit opens the chosen component in an editor
 * dialog, and that dialog's Save As button calls customButtonHit, which copies the editor's
 * current command text into a new file and selects it.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.customconfig.optionconfig.PnlSetOptionChangeEditor;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange.SetOptionChangeComponentMetadata;
import com.caldanix.gsa.common.gui.transcript2.common.PnlGetFileDetails;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.SystemUtil;

public final class PnlSetOptionChangeComponentParameter extends StartupEditorValueControlSkeleton
        implements ActionListener, Abstract2OptionDialog.CustomButtonCallback {
    private static final long serialVersionUID = 1L;
    /**
     * Creates the Edit button and is matched against event sources in actionPerformed, so both
     * uses must share this value.
     */
    private static final int BUTTON_EDIT = 138;

    private JComboBox<SetOptionChangeComponentMetadata> chooser;
    /**
     * Assigned by editSelected just before its dialog opens and read by customButtonHit when that
     * dialog calls back, so Save As works from the editor being shown.
     */
    private PnlSetOptionChangeEditor editor;
    /**
     * Used for all listings and for new components; it never changes after construction.
     */
    private final G2SSchemaVersion schema;

    public PnlSetOptionChangeComponentParameter(final G2SSchemaVersion schema,
            final ParameterWrapper parameter) {
        super(parameter);
        this.schema = schema;
        // Needs schema set first, because the chooser is filled from the components for that
        // schema.
        initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Clicks from other sources are ignored, and an empty box has no selection, so nothing
        // opens.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT)) {
            if (chooser.getSelectedItem() != null)
                editSelected((SetOptionChangeComponentMetadata) chooser.getSelectedItem());
            return;
        }
    }

    @Override
    public boolean customButtonHit(final Component parent) {
        try {
            PnlGetFileDetails fileDetails = new PnlGetFileDetails("Save As File Details", "Save As");
            DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
            dlg.loadAndGo(this);

            // Save As stops here, creating nothing, unless the file-details dialog ends
            // positively.
            if (!dlg.isResultPositive())
                return false;

            // Appends ".xml" only when the name lacks it in lower case: "opts" becomes "opts.xml",
            // "opts.xml" is unchanged, and "opts.XML" becomes "opts.XML.xml".
            String fileName = fileDetails.getFileName().endsWith(".xml") ? fileDetails.getFileName() : fileDetails.getFileName() + ".xml";

            // The new component takes the schema this panel lists by, so it appears after the
            // reload below.
            SetOptionChangeComponent component = SetOptionChangeComponent.newInstance(fileName,
                    fileDetails.getDescription(),
                    schema);

            component.getMetadata().setDescription(fileDetails.getDescription());
            // Copies the text from the editor currently open in the edit dialog, so the new file
            // includes edits not yet saved to the original.
            component.setOptionChangeCommand(new XmlContent(editor.getCommandContent()));
            component.save();
            // After the refill the first item is selected. The next call changes that only when
            // the box holds an item equal to the new metadata, because Swing ignores unknown items
            // in a non-editable box.
            reloadSetOptionChanges();

            chooser.setSelectedItem(component.getMetadata());

            return true;
        } catch (Exception exp) {
            LoggerFacade.errorf(exp, "Unable to SaveAs Set Option Change data");
            DialogFacade.alertError(this, "Unable to SaveAs Set Option Change data" + exp.getMessage(),
                    "Failed to SaveAs setOptionChanges");
            return false;
        }
    }

    /**
     * Same text as the renderer shows, e.g. "Defaults (opts.xml)"; keeps the stored label when
     * nothing is selected.
     */
    public String getLabel() {
        SetOptionChangeComponentMetadata selected = (SetOptionChangeComponentMetadata) chooser.getSelectedItem();
        if (selected == null) {
            return getParameter().getLabel();
        }
        // For example, description "Defaults" and file "opts.xml" give "Defaults (opts.xml)".
        return selected.getDescription() + " (" + selected.getFileName() + ")";
    }

    public String getTitle() {
        return "Edit Set Option Change Component : " + getParameter().getPrompt();
    }

    @Override
    public String getValue() {
        // Keeps the stored value when nothing is selected, such as when no components exist for
        // the schema.
        SetOptionChangeComponentMetadata selected = (SetOptionChangeComponentMetadata) chooser.getSelectedItem();
        if (selected == null) {
            return getParameter().getValue();
        }
        // The bare file name is stored, and editSelected joins it to the component directory to
        // load the component.
        return selected.getFileName();
    }

    /**
     * Opens the component at the component directory plus the selected file name. A positive close
     * applies the edits and saves them into that file, Close saves nothing, and Save As is handled
     * by customButtonHit.
     */
    protected void editSelected(final SetOptionChangeComponentMetadata selected) {
        try {
            SetOptionChangeComponent component = SetOptionChangeComponent.getInstance(SetOptionChangeComponentMetadata.getComponentDir()
                    + File.separator + selected.getFileName());
            editor = new PnlSetOptionChangeEditor(component);

            DlgGenericDialog dlg = new DlgGenericDialog(editor, "Save As");
            dlg.setCustomButtonCallback(this);
            dlg.setCancelButtonText("Close");
            dlg.loadAndGo(this);
            if (dlg.isResultPositive()) {
                editor.applyChanges();
                editor.save();
            }
        } catch (Exception e1) {
            SystemUtil.printStackTrace(e1);
        }

    }

    /**
     * Gives the index of the first component whose file name equals currentFile while ignoring
     * case, falling back to 0, which selects the first entry. It lists the components again rather
     * than reading the box, so the index fits only while the listing order does not change.
     */
    private int findSelectedEntry(final String currentFile) {
        try {
            SetOptionChangeComponentMetadata[] list = SetOptionChangeComponentMetadata.getInstances(schema).toArray(
                    new SetOptionChangeComponentMetadata[0]);

            for (int ii = 0; ii < list.length; ii++)
                if (currentFile.equalsIgnoreCase(list[ii].getFileName()))
                    return ii;

            return 0;
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
            return 0;
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(5, 5, 5, 5));

        // Setup the Chooser for local Set Option Changes.
        try {
            chooser = new JComboBox<>(SetOptionChangeComponentMetadata.getInstances(schema).toArray(
                    new SetOptionChangeComponentMetadata[0]));
            chooser.setRenderer(new MyListCellRenderer());

            // With no components, selecting index 0 throws on the empty box, and the catch keeps
            // that empty box.
            chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
            // A new empty box is made only when the listing failed before the box existed, so a
            // box that was already built is kept.
            if (chooser == null) {
                chooser = new JComboBox<>();
                chooser.setRenderer(new MyListCellRenderer());
            }
        }

        add(LayoutHelper.pinToCenterAndEast(chooser,
                ButtonFacade.getStockJideButtonById(BUTTON_EDIT, this, "Edit"), 5, 5),
                BorderLayout.CENTER);
    }

    private void reloadSetOptionChanges() {
        // Clearing removes the selection, and the first item added becomes selected. A failed
        // listing is only logged and may leave the box empty or partly filled.
        chooser.removeAllItems();
        try {
            for (SetOptionChangeComponentMetadata setOptionChange : SetOptionChangeComponentMetadata.getInstances(schema)) {
                chooser.addItem(setOptionChange);
            }

        } catch (Exception e) {
            LoggerFacade.errorf(e, "Unable to reload set option changes.");
        }

    }

    /**
     * Renders each component as its description followed by its file name in parentheses, the same
     * text that getLabel returns.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        MyListCellRenderer() {
            // default
        }

        @Override
        public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                final boolean isSelected, final boolean cellHasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);

            // Only metadata items get custom text; a null value keeps the default text.
            if (value instanceof SetOptionChangeComponentMetadata) {
                SetOptionChangeComponentMetadata entry = (SetOptionChangeComponentMetadata) value;

                label.setText(entry.getDescription() + " (" + entry.getFileName() + ")");
            }

            return label;
        }

    }

}
