/*
 * Lists the media display load content files for one schema version in a table and lets the user
 * add, edit, save as, remove and refresh them. The metadata list is shared with the table; every
 * change reloads that same list through makeUsableList and then calls fireUpdate so the table
 * shows it. Adding and editing open a PnlLoadContentEditor in a generic dialog. Edits are saved
 * only when that dialog ends positively. During an edit, the dialog's "Save As" button calls back
 * into customButtonHit, which writes the editor's content to a new file in the component
 * directory.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.mediadisplay;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponentMetadata;
import com.caldanix.gsa.common.gui.transcript2.common.PnlGetFileDetails;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.SystemUtil;

/**
 * Panel to manage media display load content contents
 */
@SuppressWarnings("serial")
public final class PnlCustomLoadContent extends JPanel implements ActionListener,
    Abstract2OptionDialog.CustomButtonCallback
{
    /**
     * Stock button id used twice: once to build the extra Refresh button, and once to recognise
     * its events in actionPerformed.
     */
    private static final int BUTTON_REFRESH = 182;
    private static final long serialVersionUID = 1L;
    /**
     * Suffix added to entered file names that lack it. For example, "intro" becomes "intro.xml",
     * while "intro.xml" stays as it is.
     */
    private static final String XML_EXTENSION = ".xml";
    /**
     * Taken from the stock button panel during initComponents. The selection listener enables it
     * only for entries that are not read-only.
     */
    private JButton jbDelete;
    /**
     * The table is built on this exact list object, so it is refilled in place and never
     * reassigned. A new list would not reach the table.
     */
    private final List<MediaDisplayLoadContentComponentMetadata> mediaDisplayloadContentList;
    private final G2SSchemaVersion schemaVersion;
    private PnlBasicTable table;

    /**
     * Constructor
     * @param schemaVersion version to support
     */
    public PnlCustomLoadContent(final G2SSchemaVersion schemaVersion)
    {
        // The list must be filled before initComponents, so that the table starts out with the
        // loaded entries.
        this.schemaVersion = schemaVersion;
        mediaDisplayloadContentList = new ArrayList<MediaDisplayLoadContentComponentMetadata>();
        makeUsableList(this.schemaVersion);
        initComponents();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Each branch matches the event source against a stock button id and routes it to one
        // action. Refresh only reloads the list and repaints the table.
        if (ButtonFacade.isMatch(e.getSource(), 108))
        {
            addLoadContent();
        }
        else if (ButtonFacade.isMatch(e.getSource(), 110))
        {
            editSelected();
        }
        else if (ButtonFacade.isMatch(e.getSource(), 109))
        {
            removeSelected();
        }
        else if (ButtonFacade.isMatch(e.getSource(), BUTTON_REFRESH))
        {
            makeUsableList(schemaVersion);
            table.getTable().fireUpdate();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.common.Abstract2OptionDialog.CustomButtonCallback#customButtonHit(java.awt.Component)
     */
    @Override
    public boolean customButtonHit(final Component parent)
    {
        // This only acts when the callback owner is a generic dialog wrapping a load content
        // editor. In every other case it returns false and nothing is saved.
        if (parent instanceof DlgGenericDialog
            && ((DlgGenericDialog) parent).getCallback() instanceof PnlLoadContentEditor)
        {
            try
            {
                final PnlLoadContentEditor editor = (PnlLoadContentEditor) ((DlgGenericDialog) parent)
                    .getCallback();
                final PnlGetFileDetails fileDetails = new PnlGetFileDetails(
                    "Save As File Details", "Save As");
                final DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
                dlg.loadAndGo(this);
                // If the user cancels the file details dialog, it returns false and nothing is
                // saved.
                if (!dlg.isResultPositive())
                {
                    return false;
                }
                final String fileName = fileDetails.getFileName().endsWith(XML_EXTENSION) ? fileDetails
                    .getFileName() : fileDetails.getFileName() + XML_EXTENSION;
                // The editor's pending changes are applied before the component is read, so the
                // new file holds the current edits and not the last saved state.
                editor.applyChanges();
                final MediaDisplayLoadContentComponent component = editor
                    .getMediaDisplayLoadContentComponent();
                // The copy is marked writable, so the delete button is enabled for it once it is
                // selected.
                component.getMetadata().setReadOnly(false);
                component.getMetadata().setDescription(fileDetails.getDescription());
                component.getMetadata().setFileName(fileName);
                // The absolute path is the component directory, the platform separator and the
                // normalised name; for example, "<dir>/intro.xml".
                component
                    .getMetadata()
                    .setAbsoluteFileName(
                        MediaDisplayLoadContentComponentMetadata.getComponentDir() + File.separator + fileName);
                component.save();
                // The list is reloaded after the save so that the new file shows up in the table
                // behind the still-open editor.
                makeUsableList(schemaVersion);
                table.getTable().fireUpdate();
                return true;
            }
            catch (final Exception exp)
            {
                // Any failure is logged and shown to the user, and false is returned.
                LoggerFacade.errorf(exp, "Unable to SaveAs Media Display Load Content ");
                DialogFacade.alertError(this, "Unable to SaveAs Media Display Load Content " + exp.getMessage(),
                    "Failed to SaveAs contentLoad");
                return false;
            }
        }
        return false;
    }

    /**
     * Edit a loadcontent content
     */
    public void editSelected()
    {
        // This does nothing when no row is selected, so it is harmless to call on every table
        // click.
        if (table.isSomethingSelected())
        {
            try
            {
                final MediaDisplayLoadContentComponentMetadata selected = (MediaDisplayLoadContentComponentMetadata) table
                    .getTable().getSelectedObject();
                // The full component is loaded from disk by joining the component directory with
                // the selected entry's file name. The table row only holds metadata.
                final MediaDisplayLoadContentComponent component = MediaDisplayLoadContentComponent
                    .getInstance(MediaDisplayLoadContentComponentMetadata.getComponentDir()
                                 + File.separator + selected.getFileName());
                final PnlLoadContentEditor editor = new PnlLoadContentEditor(component);
                final DlgGenericDialog dlg = new DlgGenericDialog(editor, "Save As");
                // Pressing the dialog's "Save As" button runs customButtonHit on this panel, with
                // the dialog as its parent.
                dlg.setCustomButtonCallback(this);
                dlg.setCancelButtonText("Close");
                dlg.loadAndGo(this);
                // Changes are applied and saved to the original file only on a positive result.
                // "Close" discards them.
                if (dlg.isResultPositive())
                {
                    editor.applyChanges();
                    editor.save();
                }
            }
            catch (final Exception e1)
            {
                // Errors here are logged and shown to the user; the list is still reloaded below.
                LoggerFacade.errorf(e1, "Unable to Edit Media Display Load Content ");
                DialogFacade.alertError(this, "Unable to Edit Media Display Load Content " + e1.getMessage(),
                    "Failed to Edit contentLoad");
            }
            makeUsableList(schemaVersion);
            table.getTable().fireUpdate();
        }
    }

    /**
     * @return delete button for the loadcontent
     */
    protected JButton getJbDelete()
    {
        return jbDelete;
    }

    /**
     * @return table to display loadcontents
     */
    protected PnlBasicTable getTable()
    {
        return table;
    }

    /**
     * Add a loadcontent content
     */
    private void addLoadContent()
    {
        // This first dialog only collects a file name and description. The component is created
        // only after "Continue".
        final PnlGetFileDetails fileDetails = new PnlGetFileDetails("Add a Media Display Load Content",
            "Continue");
        final DlgGenericDialog dlg = new DlgGenericDialog(fileDetails);
        dlg.loadAndGo(this);
        if (dlg.isResultPositive())
        {
            final String fileName = fileDetails.getFileName().endsWith(XML_EXTENSION) ? fileDetails
                .getFileName() : fileDetails.getFileName() + XML_EXTENSION;
            try
            {
                // The description is set again here, and the file name and absolute path are set
                // explicitly, so the metadata matches the normalised name before the editor opens.
                final MediaDisplayLoadContentComponent component = MediaDisplayLoadContentComponent
                    .newInstance(fileName, fileDetails.getDescription(), schemaVersion);
                component.getMetadata().setDescription(fileDetails.getDescription());
                component.getMetadata().setFileName(fileName);
                component
                    .getMetadata()
                    .setAbsoluteFileName(
                        MediaDisplayLoadContentComponentMetadata.getComponentDir() + File.separator + fileName);
                final PnlLoadContentEditor editor = new PnlLoadContentEditor(component);
                final DlgGenericDialog dlgEditor = new DlgGenericDialog(editor);
                dlgEditor.setCancelButtonText("Close");
                dlgEditor.loadAndGo(this);
                // The new component is saved only if the editor dialog ends positively. If the
                // user closes it instead, nothing is saved.
                if (dlgEditor.isResultPositive())
                {
                    editor.applyChanges();
                    editor.save();
                }
                // The list is reloaded in both cases, whether or not the component was saved.
                makeUsableList(schemaVersion);
                table.getTable().fireUpdate();
            }
            catch (final Exception exp)
            {
                LoggerFacade.errorf(exp, "Unable to Add Media Display Load Content ");
                DialogFacade
                    .alertError(this, "Unable to Add Media Display Load Content " + exp.getMessage(),
                        "Failed to Add contentLoad");
            }
        }
    }

    /**
     * Initialise the GUI a bit of GUI Magic
     */
    private void initComponents()
    {
        // Makes a nice scrollable table to display the data:
        setLayout(new BorderLayout());
        // The stock panel gets this panel as its listener, and the Refresh button is added after
        // the stock buttons.
        final ButtonPanel tableControl = LayoutHelper.makeStockButtonPanel(this);
        tableControl.add(ButtonFacade.getStockButtonById(BUTTON_REFRESH, this, "Refresh"));
        // The component at index 1 of the button panel is taken as the delete button. Its position
        // depends on the order in which the stock panel adds its buttons.
        jbDelete = (JButton) tableControl.getComponent(1);
        table = new PnlBasicTable(MediaDisplayLoadContentComponentMetadata.class, mediaDisplayloadContentList);
        table.getTable().getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(final ListSelectionEvent e)
            {
                // When the selection is cleared, the selected object is null and the delete button
                // keeps its current state.
                final MediaDisplayLoadContentComponentMetadata selected = (MediaDisplayLoadContentComponentMetadata) getTable()
                    .getTable().getSelectedObject();
                if (getJbDelete() != null && selected != null)
                {
                    getJbDelete().setEnabled(!selected.isReadOnly());
                }
            }
        });
        table.getTable().setMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                // Every click on the table opens the editor for the current selection. The check
                // inside editSelected makes clicks with nothing selected do nothing.
                editSelected();
            }
        });
        final JLabel jlblTitle = new JLabel("Media Display Load Content");
        jlblTitle.setFont(FontFacade.BIG_BOLD);
        jlblTitle.setForeground(Color.BLUE);
        jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        // The title and button row go in the north area, and the bordered table fills the centre.
        add(LayoutHelper.pinToTheWestAndCenter(tableControl, jlblTitle), BorderLayout.NORTH);
        add(LayoutHelper.addTitledBorderTo(
            "Available Media Display Load Content Files", table));
    }

    /**
     * Fills the table with data
     * @param sv schema version to support
     */
    private void makeUsableList(final G2SSchemaVersion sv)
    {
        try
        {
            // The list is cleared first, so a reload never duplicates entries. If getInstances
            // throws, the list stays empty or holds only the entries added before the failure.
            mediaDisplayloadContentList.clear();
            for (final MediaDisplayLoadContentComponentMetadata loadContent : MediaDisplayLoadContentComponentMetadata
                .getInstances(sv))
            {
                mediaDisplayloadContentList.add(loadContent);
            }
        }
        catch (final Exception e)
        {
            // Failures are only printed, so the user sees an empty or shorter table and no dialog.
            SystemUtil.printStackTrace(e);
        }
    }

    /**
     * Remove the selected media file
     */
    private void removeSelected()
    {
        // The confirmation question is asked only when a row is selected, because of the
        // short-circuit.
        if (table.isSomethingSelected() && DialogFacade.askDeleteQuestion(this))
        {
            final MediaDisplayLoadContentComponentMetadata selected = (MediaDisplayLoadContentComponentMetadata) table
                .getTable().getSelectedObject();
            // The list is reloaded after removal so the deleted entry disappears from the table.
            selected.remove();
            makeUsableList(schemaVersion);
            table.getTable().fireUpdate();
        }
    }
}
