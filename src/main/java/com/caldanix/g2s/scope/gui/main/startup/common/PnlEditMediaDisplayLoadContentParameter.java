/*
 * Lets the user choose a media display load content file for a startup parameter and create or
 * edit such files from the same panel. The combo box lists the metadata that getInstances returns
 * for the schema, and the parameter value is the selected file name. The Edit button loads the
 * selected file into a PnlLoadContentEditor inside a dialog whose custom Save As button calls
 * customButtonHit, which reads the editor field set by editSelected. The New button creates a
 * component through newInstance and opens it for editing. After each Save As or New,
 * reloadMediaDisplayLoadContents refreshes the list and the new entry is selected.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.customconfig.mediadisplay.PnlLoadContentEditor;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponentMetadata;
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
import uber.prime.utils.SystemUtil;

public final class PnlEditMediaDisplayLoadContentParameter extends StartupEditorValueControlSkeleton 
                                                           implements ActionListener,
                                                                      Abstract2OptionDialog.CustomButtonCallback
{
    private static final long serialVersionUID = 1L;
    /**
     * Suffix appended to a typed file name that does not already end with it; the check is
     * case-sensitive, so "intro" becomes "intro.xml" while "intro.XML" becomes "intro.XML.xml".
     */
    private final static String FILE_CONSTANT = ".xml";

    
    /**
     * Button ids given to ButtonFacade when the buttons are built; actionPerformed uses the same
     * ids to tell the Edit and New buttons apart.
     */
    private static final int BUTTON_EDIT = 138;
    private static final int BUTTON_NEW = 220;

    /**
     * Editor of the dialog most recently opened by editSelected; customButtonHit reads it, so Save
     * As acts on whatever that editor currently shows.
     */
    private PnlLoadContentEditor editor;

    private JComboBox<MediaDisplayLoadContentComponentMetadata> chooser; 
    /**
     * Schema used both to list existing content files and to create new ones.
     */
    private final G2SSchemaVersion schema;

    public PnlEditMediaDisplayLoadContentParameter(final G2SSchemaVersion schema, 
                                                   final ParameterWrapper parameter)
    {
        super(parameter);
        this.schema = schema;
        
        initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Dispatches by the source button's id; events from any other source are ignored.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT))
        {
            // With an empty list there is nothing to edit, so the click does nothing.
            if (this.chooser.getSelectedItem() != null)
            {
                editSelected((MediaDisplayLoadContentComponentMetadata) this.chooser.getSelectedItem());    
            }
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_NEW))
        {
            addLoadContent();
            return;
        }
    }

    /**
     * Runs when the Save As button of the edit dialog is pressed, because editSelected registers
     * this panel as the dialog's custom button callback. It asks for a file name and description,
     * saves the edited content under the new name in the component directory, reloads the list and
     * selects the copy. Returns true only after a successful save, and false when the user cancels
     * the details dialog or any step throws, in which case the error is logged and shown.
     */
    @Override
    public boolean customButtonHit(final Component parent)
    {
        PnlGetFileDetails fileDetails = new PnlGetFileDetails("Save As File Details", 
                                                              "Save As");

        DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
        dlg.loadAndGo(PnlEditMediaDisplayLoadContentParameter.this);
        
        if (dlg.isResultPositive())
        {
            try 
            {
                String fileName = fileDetails.getFileName().endsWith(FILE_CONSTANT) ? 
                                                                        fileDetails.getFileName()
                                                                        : 
                                                                        fileDetails.getFileName() 
                                                                        + 
                                                                        FILE_CONSTANT;
                
                // Applies pending edits from the panel first, so the saved copy contains what the
                // user sees rather than the last loaded state.
                this.editor.applyChanges();
                MediaDisplayLoadContentComponent component = this.editor
                                                                 .getMediaDisplayLoadContentComponent();
                // The metadata is rewritten before save: writable, with the new description, file
                // name and an absolute path built from the component directory, File.separator and
                // the file name, such as the directory followed by "intro.xml".
                component.getMetadata().setReadOnly(false);
                component.getMetadata().setDescription(fileDetails.getDescription());
                component.getMetadata().setFileName(fileName);
                component.getMetadata().setAbsoluteFileName(MediaDisplayLoadContentComponentMetadata
                                                                                   .getComponentDir() 
                                                            + 
                                                            File.separator 
                                                            + 
                                                            fileName);
                component.save();
                
                // The list is rebuilt from the schema so the new file appears, then the saved
                // metadata is selected.
                reloadMediaDisplayLoadContents();
                this.chooser.setSelectedItem(component.getMetadata());
                return true;
            }
            
            catch (Exception exp)
            {
                LoggerFacade.errorf(exp,
                                    "Unable to SaveAs Media Display Load Content ");

                DialogFacade.alertError(PnlEditMediaDisplayLoadContentParameter.this,
                                        "Unable to SaveAs Media Display Load Content " 
                                        + 
                                        exp.getMessage(),
                                        "Failed to SaveAs contentLoad");
                return false;
            }
        }
        return false;
    }

    @Override
    public String getLabel()
    {
        MediaDisplayLoadContentComponentMetadata selected 
                                    = (MediaDisplayLoadContentComponentMetadata) this.chooser
                                                                                     .getSelectedItem();
        // Uses the same "description (file)" form as the renderer. Keeps the stored label when
        // there is no selection.
        if (selected == null)
        {
            return getParameter().getLabel();
        }
        return selected.getDescription() + " (" + selected.getFileName() + ")";
    }

    @Override
    public String getTitle()
    {
        return "Edit Media Display Load Content : " + getParameter().getPrompt();
    }


    @Override
    public String getValue()
    {
        MediaDisplayLoadContentComponentMetadata selected
                                    = (MediaDisplayLoadContentComponentMetadata) this.chooser
                                                                                     .getSelectedItem();
        // Returns the stored parameter value when no item is selected, for example when no content
        // files exist.
        if (selected == null)
        {
            return getParameter().getValue();
        }
        return selected.getFileName();
    }

    /**
     * Loads the selected file again from the component directory and opens it for editing. Changes
     * are saved only on a positive result; any error is printed and reported to the user.
     */
    protected void editSelected(final MediaDisplayLoadContentComponentMetadata selected)
    {
        try
        {
            MediaDisplayLoadContentComponent component = MediaDisplayLoadContentComponent
                                                            .getInstance(MediaDisplayLoadContentComponentMetadata
                                                                    .getComponentDir() 
                                                                    + 
                                                                    File.separator 
                                                                    + 
                                                                    selected.getFileName());
            // Kept in the field rather than a local so customButtonHit, called from inside the
            // dialog, can reach the same editor.
            this.editor = new PnlLoadContentEditor(component);
            DlgGenericDialog dlg = new DlgGenericDialog(editor, "Save As");
            dlg.setCustomButtonCallback(this);
            // The cancel button reads Close; a Save As done earlier through the custom button
            // stays saved whichever way this dialog ends.
            dlg.setCancelButtonText("Close");
            dlg.loadAndGo(PnlEditMediaDisplayLoadContentParameter.this);
            if (dlg.isResultPositive())
            {
                editor.applyChanges();
                editor.save();     
            }
        }
        catch (Exception e1)
        {
            SystemUtil.printStackTrace(e1);
            DialogFacade.alertError(PnlEditMediaDisplayLoadContentParameter.this,
                                    "Unable to Edit Media Display Load Content " 
                                    + 
                                    e1.getMessage(),
                                    "Failed to Edit contentLoad");
        }
    }

    
    
    /**
     * Asks for a file name and description, appends .xml when missing, creates a new component for
     * the schema and opens it in an editor dialog. The editor's changes are applied and saved only
     * when that dialog ends positively, but the list is reloaded and the new metadata selected in
     * both cases. A failure while creating, editing or saving is logged and shown to the user, and
     * a failure before the reload leaves the list unchanged.
     */
    private void addLoadContent()
    {
        PnlGetFileDetails fileDetails = new PnlGetFileDetails("Add a Media Display Load Content", 
                                                                     "Continue");
        DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
        dlg.loadAndGo(PnlEditMediaDisplayLoadContentParameter.this);
        // Cancelling the details dialog creates nothing.
        if (dlg.isResultPositive())
        {
            String fileName = fileDetails.getFileName().endsWith(FILE_CONSTANT) ? 
                                                                        fileDetails.getFileName()
                                                                        : 
                                                                        fileDetails.getFileName() 
                                                                        + 
                                                                        FILE_CONSTANT;
            
            try
            {
                MediaDisplayLoadContentComponent component = 
                                        MediaDisplayLoadContentComponent
                                                    .newInstance(fileName,
                                                                 fileDetails.getDescription(),
                                                                 this.schema);
                component.getMetadata().setDescription(fileDetails.getDescription());
                PnlLoadContentEditor contentEditor = new PnlLoadContentEditor(component);
                DlgGenericDialog dlgEditor = new DlgGenericDialog(contentEditor);
                dlgEditor.setCancelButtonText("Close");
                dlgEditor.loadAndGo(PnlEditMediaDisplayLoadContentParameter.this);
                if (dlgEditor.isResultPositive())
                {
                    contentEditor.applyChanges();
                    contentEditor.save();
                }
                
                // Runs even when the editor was closed without saving; whether the new file then
                // shows up depends on what getInstances finds.
                reloadMediaDisplayLoadContents();
                this.chooser.setSelectedItem(component.getMetadata());
            }
            
            catch (Exception exp)
            {
                LoggerFacade.errorf(exp,
                                    "Unable to Add Media Display Load Content ");

                DialogFacade.alertError(PnlEditMediaDisplayLoadContentParameter.this,
                                        "Unable to Add Media Display Load Content " 
                                        + 
                                        exp.getMessage(),
                                        "Failed to Add contentLoad");
            }

        }
    }

    /**
     * Lists the metadata again through getInstances instead of reading the combo, so the returned
     * index lines up with the combo only while both calls return the same entries in the same
     * order. Matches file names ignoring case; no match yields 0, and a null currentFile throws
     * inside the try and also yields 0 after the stack trace is printed.
     */
    private int findSelectedEntry(final String currentFile)
    {
        try
        {
            MediaDisplayLoadContentComponentMetadata[] list = MediaDisplayLoadContentComponentMetadata
                                                                    .getInstances(this.schema)
                                                                    .toArray(new MediaDisplayLoadContentComponentMetadata[0]);
            for(int ii = 0; ii < list.length; ii++)
            {
                if (currentFile.equalsIgnoreCase(list[ii].getFileName()))
                {
                    return ii;
                }
            }
            return 0;
        }
        catch (Exception e)
        {
            SystemUtil.printStackTrace(e);
            return 0;
        }
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(5, 5, 5, 5));
        
        try
        {
            this.chooser = new JComboBox<MediaDisplayLoadContentComponentMetadata>(
                                    MediaDisplayLoadContentComponentMetadata.getInstances(this.schema)
                                            .toArray(new MediaDisplayLoadContentComponentMetadata[0]));
            this.chooser.setRenderer(new MyListCellRenderer());
            // If getInstances returns nothing, index 0 is out of range for the empty combo and
            // setSelectedIndex throws IllegalArgumentException; the catch below prints it and
            // keeps the already built empty combo.
            this.chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
        }
        
        catch (Exception e)
        {
            SystemUtil.printStackTrace(e);
            // The combo is still null only when building it failed; an empty combo is then created
            // so the layout below always has a component to add.
            if (this.chooser == null)
            {
                this.chooser = new JComboBox<MediaDisplayLoadContentComponentMetadata>();
                this.chooser.setRenderer(new MyListCellRenderer());
            }
        }
        
        // The combo fills the centre while the Edit and New buttons sit side by side to its east;
        // both report to actionPerformed through this panel.
        add(LayoutHelper.pinToCenterAndEast(this.chooser,
                                            LayoutHelper
                                                .placeInHorizontalGrid(new Component[] {
                                                                       ButtonFacade
                                                                           .getStockJideButtonById(BUTTON_EDIT,
                                                                                                    PnlEditMediaDisplayLoadContentParameter.this,
                                                                                                    "Edit"),
                                                                       ButtonFacade
                                                                           .getStockJideButtonById(BUTTON_NEW,
                                                                                                    PnlEditMediaDisplayLoadContentParameter.this,
                                                                                                    "New")}),
                                            5,
                                            5),
            BorderLayout.CENTER);
    }
    
    /**
     * Empties the combo and refills it from getInstances for the schema; with the default combo
     * model the first item added becomes selected, so callers set the wanted selection afterwards.
     * If listing fails the error is logged and the combo holds only the entries added before the
     * failure.
     */
    private void reloadMediaDisplayLoadContents()
    {
        this.chooser.removeAllItems();
        try
        {
            for(MediaDisplayLoadContentComponentMetadata mediaDisplayContent : 
                                    MediaDisplayLoadContentComponentMetadata.getInstances(this.schema))
            {
                this.chooser.addItem(mediaDisplayContent);    
            }
        }
        
        catch (Exception e1)
        {
            LoggerFacade.errorf(e1, "Unable to reload media display load content.");
        }
    }

    /**
     * Shows each entry as its description followed by the file name in parentheses, such as "Intro
     * (intro.xml)", the same form getLabel returns.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        MyListCellRenderer() 
        {
            //NOP
        }

        @Override
        public Component getListCellRendererComponent(final JList<?> list, 
                                                      final Object value, 
                                                      final int index, 
                                                      final boolean isSelected, 
                                                      final boolean cellHasFocus)
        {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, 
                                                                       value, 
                                                                       index, 
                                                                       isSelected, 
                                                                       cellHasFocus);
            MediaDisplayLoadContentComponentMetadata entry 
                                            = (MediaDisplayLoadContentComponentMetadata) value;
            // The combo asks for a null value when nothing is selected, such as on an empty list;
            // the label then keeps the text the default renderer set.
            if (entry != null)
            {
                label.setText(entry.getDescription() 
                              + " (" 
                              + entry.getFileName() 
                              + ")");
            }
            return label;
        }
    }
}
