/*
 * Lets a startup parameter be set by picking one saved set-comm-change component from a combo box
 * of the components listed for this panel's schema, and the chosen file name becomes the parameter
 * value. The box is filled once when the panel is built, with the entry matching the stored value
 * preselected, and it is refilled after a Save As. The Edit button opens the chosen component in
 * an editor dialog. That dialog's Save As button calls back into customButtonHit, which reads the
 * same editor field, writes the editor's command text to a new file and selects it.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.customconfig.commconfig.PnlSetCommChangeEditor;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig.SetCommChangeComponentMetadata;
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

public final class PnlSetCommChangeComponentParameter extends StartupEditorValueControlSkeleton
        implements ActionListener, Abstract2OptionDialog.CustomButtonCallback {
    private static final long serialVersionUID = 1L;
    /**
     * The same id both creates the Edit button and matches it in actionPerformed, so the two must
     * stay equal.
     */
    private static final int BUTTON_EDIT = 138;

    private JComboBox<SetCommChangeComponentMetadata> chooser;
    /**
     * editSelected sets this before its dialog opens, and customButtonHit reads it when that
     * dialog calls back, so Save As copies from the editor that is open.
     */
    private PnlSetCommChangeEditor editor;
    /**
     * Fixed at construction and used for every listing and for each new component.
     */
    private final G2SSchemaVersion schema;

    public PnlSetCommChangeComponentParameter(final G2SSchemaVersion schema,
            final ParameterWrapper parameter) {
        super(parameter);
        this.schema = schema;
        // Must run after schema is assigned, because building the chooser lists components by
        // schema.
        initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Other sources are ignored; when the box is empty there is no selection, so the click
        // does nothing.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT)) {
            if (chooser.getSelectedItem() != null)
                editSelected((SetCommChangeComponentMetadata) chooser.getSelectedItem());
            return;
        }
    }

    @Override
    public boolean customButtonHit(final Component parent) {
        try {
            PnlGetFileDetails fileDetails = new PnlGetFileDetails("Save As File Details", "Save As");
            DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
            dlg.loadAndGo(this);

            // If the file-details dialog does not end positively, Save As returns before anything
            // is created.
            if (!dlg.isResultPositive())
                return false;

            // The extension check is case-sensitive: "limits" becomes "limits.xml", "limits.xml"
            // stays as it is, and "limits.XML" becomes "limits.XML.xml".
            String fileName = fileDetails.getFileName().endsWith(".xml") ? fileDetails.getFileName() : fileDetails.getFileName() + ".xml";

            // The new component takes the schema this panel lists by, so it appears after the
            // reload below.
            SetCommChangeComponent component = SetCommChangeComponent.newInstance(fileName,
                    fileDetails.getDescription(),
                    schema);

            component.getMetadata().setDescription(fileDetails.getDescription());
            // Takes the command text from the editor open in the edit dialog, so the new file
            // holds the edits made so far.
            component.setCommChangeCommand(new XmlContent(editor.getCommandContent()));
            component.save();
            // Refilling selects the first item added. The next line then moves the selection to
            // the new component, but Swing does that only if the box holds an item equal to this
            // metadata, so otherwise the first item stays selected.
            reloadSetCommChanges();

            chooser.setSelectedItem(component.getMetadata());

            return true;
        } catch (Exception exp) {
            LoggerFacade.errorf(exp, "Unable to SaveAs Set Comm Change data");
            DialogFacade.alertError(this, "Unable to SaveAs Set Comm Change data" + exp.getMessage(),
                    "Failed to SaveAs setCommChange");
            return false;
        }
    }

    public String getTitle() {
        return "Edit Set Comm Change Component : " + getParameter().getPrompt();
    }

    @Override
    public String getValue() {
        // Keeps the stored value when nothing is selected, such as when no components exist for
        // the schema.
        SetCommChangeComponentMetadata selected = (SetCommChangeComponentMetadata) chooser.getSelectedItem();
        if (selected == null) {
            return getParameter().getValue();
        }
        // Only the bare file name is stored, and editSelected rebuilds the full path from it.
        return selected.getFileName();
    }

    /**
     * Loads the component from the component directory plus the selected file name. A positive
     * close applies the edits and saves them into that same file, Close leaves the file as it was,
     * and Save As goes through customButtonHit.
     */
    protected void editSelected(final SetCommChangeComponentMetadata selected) {
        try {
            SetCommChangeComponent component = SetCommChangeComponent.getInstance(SetCommChangeComponentMetadata.getComponentDir()
                    + File.separator + selected.getFileName());
            editor = new PnlSetCommChangeEditor(component);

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
     * Returns the index of the first component whose file name matches while ignoring case, or 0,
     * which picks the first entry. It lists the components again rather than reading the box, so
     * the index fits only while the listing order stays the same.
     */
    private int findSelectedEntry(final String currentFile) {
        try {
            SetCommChangeComponentMetadata[] list = SetCommChangeComponentMetadata.getInstances(schema).toArray(new SetCommChangeComponentMetadata[0]);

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

        // Setup the Chooser for local Set Comm Changes.
        try {
            chooser = new JComboBox<>(SetCommChangeComponentMetadata.getInstances(schema).toArray(
                    new SetCommChangeComponentMetadata[0]));
            chooser.setRenderer(new MyListCellRenderer());

            // When no components exist, selecting index 0 on the empty box throws, and the catch
            // keeps the empty box that was already built.
            chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
            // The box is replaced only when the listing itself failed, so a box built before a
            // later error is kept.
            if (chooser == null) {
                chooser = new JComboBox<>();
                chooser.setRenderer(new MyListCellRenderer());
            }
        }

        add(LayoutHelper.pinToCenterAndEast(chooser,
                ButtonFacade.getStockJideButtonById(BUTTON_EDIT, this, "Edit"), 5, 5),
                BorderLayout.CENTER);
    }

    private void reloadSetCommChanges() {
        // Clearing leaves no selection, and the first addItem then selects its item. A failed
        // listing only logs and leaves the box empty or partly filled.
        chooser.removeAllItems();
        try {
            for (SetCommChangeComponentMetadata setCommChange : SetCommChangeComponentMetadata.getInstances(schema)) {
                chooser.addItem(setCommChange);
            }

        } catch (Exception e) {
            LoggerFacade.errorf(e, "Unable to reload set comm changes.");
        }

    }

    /**
     * Shows each component as its description followed by its file name in parentheses, for
     * example "Defaults (comm.xml)".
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

            // Assumes every item is metadata; a null value, as when the box has no selection,
            // keeps the default empty text.
            SetCommChangeComponentMetadata entry = (SetCommChangeComponentMetadata) value;

            if (entry != null)
                label.setText(entry.getDescription() + " (" + entry.getFileName() + ")");

            return label;
        }

    }

}
