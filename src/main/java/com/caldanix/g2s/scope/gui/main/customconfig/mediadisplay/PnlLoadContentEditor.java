/*
 * A Swing panel that edits a Media Display Load Content component inside a generic dialog. The
 * constructor builds every control and then copies the component's settings, commands and events
 * into the controls and into two local working lists, each shown by a table. The add and remove
 * buttons change only those working lists. The component itself is not touched until applyChanges
 * writes every field back and rebuilds its commands and events from the lists; save then persists
 * it. validateControl rejects an empty Media URI, and the positive button text is withheld when
 * the metadata is read-only.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.mediadisplay;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.loadcontent.MediaDisplayLoadContentComponent;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uber.prime.logger.LoggerFacade;

/**
 * <p>
 * Provides a configuration editor for a {@link MediaDisplayLoadContentComponent Media Display Load Content Component}.
 * </p>
 * 
 */
public class PnlLoadContentEditor extends JPanel implements InterfaceDialogable, ActionListener, MouseListener {
    /**
     * Stock button id given to ButtonFacade for both the Add Command and the Add Event buttons, so
     * the two share one stock button look.
     */
    private static final int BUTTON_ADD_COMMAND = 108;

    /**
     * Stock button id shared by both remove buttons, in the same way as the add id.
     */
    private static final int BUTTON_REMOVE = 109;

    /**
     * Preferred size of the event table only; the command table uses PREFERRED_SIZE (200 by 50)
     * instead.
     */
    private static final Dimension EVENT_TABLE_PREFERRED_SIZE2 = new Dimension(300, 150);

    /**
     * Horizontal gap given to placeInHorizontalGrid when the command and event panels are placed
     * side by side; VGAP1 is its vertical partner.
     */
    private static final int HGAP1 = 10;

    /**
     * Horizontal gap given to pinToTheNorthAndCenter between the general options block and the
     * command and event grid; VGAP2 is its vertical partner.
     */
    private static final int HGAP2 = 5;

    /**
     * An instance field, not static, so each editor gets its own layout object; it puts 5 pixels
     * between the metadata section in NORTH and the load content section in CENTER.
     */
    private final BorderLayout LAYOUT = new BorderLayout(5, 5);

    private static final Dimension PREFERRED_SIZE = new Dimension(200, 50);

    private static final long serialVersionUID = 1L;

    private static final int VGAP1 = 10;

    private static final int VGAP2 = 5;

    /** Field to contain Author for load content requests. */
    private JTextField author;

    /** Field to specify whether Content IDs should be auto-incremented for new Media Display Load Content
     * files. */
    private JCheckBox autoIncrementContentId;

    /** Field to specify whether Media Display Access Tokens should be auto-incremented for new Media Display
     * Load Content files. */
    private JCheckBox autoIncrementMdAccessToken;

    /**
     * Working copy of the component's commands and the backing list of commandTable; applyChanges
     * is the only place it is written back to the component.
     */
    private List<MediaDisplayDeviceCommand> commandList;

    /**
     * Table built over commandList; after each change to that list, fireUpdate must be called so
     * the rows match it.
     */
    private PnlBasicTable commandTable;

    /**
     * The component being edited; it must not be null, because initComponents reads its metadata
     * before any null check.
     */
    private final MediaDisplayLoadContentComponent component;

    /**
     * Content ID spinner; its lower bound is 1, while the other numeric spinners allow 0.
     */
    private NumericLongSpinner contentId;

    /** Field to contain Description for load content requests. */
    private JTextField description;

    /** Field to contain EMDI connection requirement for load content requests. */
    private JCheckBox emdiConnectionRequired;

    /** Field to contain timer interval to add to load content requests. */
    private NumericLongSpinner emdiReconnectTimer;

    /**
     * Working copy of the component's events, kept the same way as commandList and written back
     * only in applyChanges.
     */
    private List<MediaDisplayEvent> eventList;

    /**
     * Table built over eventList; it needs fireUpdate after each list change, like commandTable.
     */
    private PnlBasicTable eventTable;

    /**
     * Shows the file name for reference only; it is disabled and applyChanges never reads it.
     */
    private JTextField fileName;

    /**
     * The four buttons are matched by reference identity in actionPerformed.
     */
    private JButton jbutCommandAdd;

    private JButton jbutCommandRemove;

    private JButton jbutEventAdd;

    private JButton jbutEventRemove;

    /**
     * Access token spinner, ranging from 0 to Long.MAX_VALUE in steps of 1.
     */
    private NumericLongSpinner mdAccessToken;

    /**
     * Content token spinner, ranging from 0 to Long.MAX_VALUE, starting at 0 unless the component
     * supplies a value.
     */
    private NumericLongSpinner mdContentToken;

    /**
     * Editable combo box, so the user can type a URI; the only item ever added is the component's
     * current URI.
     */
    private JComboBox<String> mediaUri;

    /**
     * Displays the schema version and is disabled, so it cannot be edited.
     */
    private JTextField schema;

    private JTextField version;

    /**
     * Constructor. Initializes the editor with data from the provided {@link MediaDisplayLoadContentComponent
     * component} of interest.
     * 
     * @param component The {@link MediaDisplayLoadContentComponent component} to base the configuration editor on.
     */
    public PnlLoadContentEditor(final MediaDisplayLoadContentComponent component) {
        // Assigned before initComponents runs, since building the controls reads this component's
        // metadata and values.
        this.component = component;

        /* Initialize GUI Components. */
        initComponents();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Each branch returns, so at most one action runs per event, and a source that matches no
        // branch does nothing.
        if (e.getSource() == this.jbutCommandAdd) {
            PnlLoadContentAddCommand pnlAddCommand = new PnlLoadContentAddCommand();
            DlgGenericDialog dlg = new DlgGenericDialog(pnlAddCommand);

            // The dialog's result is read right after loadAndGo returns, so the add panel's values
            // are used only when that result is positive.
            dlg.loadAndGo(this);

            if (dlg.isResultPositive()) {
                // Builds a new command from the element and functional group chosen in the add
                // panel. Only the working list changes here.
                this.commandList.add(new MediaDisplayLoadContentComponent.MediaDisplayDeviceCommandImpl(pnlAddCommand
                        .getCommandElement(), pnlAddCommand.getFunctionalGroup()));
                this.commandTable.getTable().fireUpdate();
            }

            return;
        }

        // Mirrors the command branch: a positive result adds an event made of the entered code and
        // text to eventList.
        if (e.getSource() == this.jbutEventAdd) {
            PnlLoadContentAddEvent pnlAddEvent = new PnlLoadContentAddEvent();
            DlgGenericDialog dlg = new DlgGenericDialog(pnlAddEvent);

            dlg.loadAndGo(this);

            if (dlg.isResultPositive()) {
                this.eventList.add(new MediaDisplayLoadContentComponent.MediaDisplayEventImpl(pnlAddEvent
                        .getEventCode(), pnlAddEvent.getEventText()));
                this.eventTable.getTable().fireUpdate();
            }

            return;
        }

        // Removal needs both a match on the remove button and a selected row; a click with no
        // selection falls through to the end and does nothing.
        if ((e.getSource() == this.jbutCommandRemove) && this.commandTable.isSomethingSelected()) {
            if (DialogFacade.askDeleteQuestion(this)) {
                // Removes by the table's selected index, which relies on the table rows being in
                // the same order as commandList, the list the table was built over.
                this.commandList.remove(this.commandTable.getTable().getSelectedIndex());
                this.commandTable.getTable().fireUpdate();
            }

            return;
        }

        if ((e.getSource() == this.jbutEventRemove) && this.eventTable.isSomethingSelected()) {
            if (DialogFacade.askDeleteQuestion(this)) {
                // Same index-based removal as for commands, here applied to eventList through
                // eventTable's selection.
                this.eventList.remove(this.eventTable.getTable().getSelectedIndex());
                this.eventTable.getTable().fireUpdate();
            }

            return;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.caldanix.common.gui.dialogs.InterfaceDialogable#applyChanges()
     */
    public void applyChanges() {
        // The three editable metadata texts are copied back; file name and schema version are
        // display only and are not written.
        this.component.getMetadata().setDescription(this.description.getText());
        this.component.getMetadata().setAuthor(this.author.getText());
        this.component.getMetadata().setVersion(this.version.getText());

        // Spinner values are stored even when their auto-increment box is checked and the spinner
        // is disabled; the flags are stored separately below.
        this.component.setContentId(this.contentId.getCurrentValue());
        this.component.setMdAccessToken(this.mdAccessToken.getCurrentValue());
        // With an editable combo box, text the user has typed becomes the selected item once
        // committed, so that text is what gets stored.
        this.component.setMediaUri((String) this.mediaUri.getSelectedItem());
        this.component.setEmdiConnectionRequired(this.emdiConnectionRequired.isSelected());
        this.component.setEmdiReconnectTimer(this.emdiReconnectTimer.getCurrentValue());
        this.component.setMdContentToken(this.mdContentToken.getCurrentValue());
        this.component.setAutoIncrementContentId(this.autoIncrementContentId.isSelected());
        this.component.setAutoIncrementMdAccessToken(this.autoIncrementMdAccessToken.isSelected());

        // Clearing first and then re-adding makes the component's commands match the table
        // exactly: removed rows disappear and the table order is kept. Duplicates are copied as
        // they are.
        this.component.clearCommands();
        for (MediaDisplayDeviceCommand command : this.commandList) {
            this.component.add(command);
        }

        // Events are rebuilt the same way, so an empty eventList leaves the component with no
        // events.
        this.component.clearEvents();
        for (MediaDisplayEvent event : this.eventList) {
            this.component.add(event);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
     */
    @Override
    public JComponent getMainControl() {
        // The panel itself is the content the dialog shows.
        return this;
    }

    /**
     * Returns the {@link MediaDisplayLoadContentComponent Media Display Load Content Component} that this editor is
     * managing.
     * 
     * @return The {@link MediaDisplayLoadContentComponent Media Display Load Content Component} that this editor is
     *         managing.
     */
    public MediaDisplayLoadContentComponent getMediaDisplayLoadContentComponent() {
        return this.component;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
     */
    @Override
    public String getPositiveButtonText() {
        // Returns null instead of the "Save" label when the metadata is marked read-only; what a
        // null label does is up to the dialog.
        return this.component.getMetadata().isReadOnly() ? null : "Save";
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
     */
    @Override
    public String getTitle() {
        return "Edit Media Display Load Content File";
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(final MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(final MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.caldanix.common.gui.dialogs.InterfaceDialogable#save()
     */
    public void save() {
        try {
            // Persists the component in whatever state applyChanges left it in.
            this.component.save();
        } catch (Exception e) {
            // The failure is logged and shown to the user. The caller gets no exception or return
            // value, so the dialog cannot tell that the save did not happen.
            LoggerFacade.errorf(e, "Unable to save component");
            DialogFacade.alertError(this, "Unable to save the Media Display Load Content File.", "Save Failed");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
     */
    @Override
    public boolean validateControl() {
        // Rejects both a null selection and an empty string; a URI of only spaces, for example "
        // ", is not empty and therefore passes.
        if ((this.mediaUri.getSelectedItem() == null) || String.valueOf(this.mediaUri.getSelectedItem()).isEmpty()) {
            DialogFacade.alertError(this, "You must enter a Media URI.  Please try again.", "Missing Required Field");
            return false;
        }

        return true;
    }

    /**
     * Initializes all of our swing components and lays them out in this panel.
     */
    private void initComponents() {
        this.setLayout(this.LAYOUT);

        // Controls shown in a LabeledControlPanel carry names of the form "Label : ", the same
        // form of text that getNamedTextField receives here.
        this.fileName = LayoutHelper.getNamedTextField("File Name : ", this.component.getMetadata().getFileName());
        this.fileName.setEnabled(false);
        // Disabled text would normally be greyed out; setting it to black keeps the value easy to
        // read.
        this.fileName.setDisabledTextColor(Color.black);

        this.description = LayoutHelper.getNamedTextField("Description : ", this.component.getMetadata()
                .getDescription());
        this.author = LayoutHelper.getNamedTextField("Author : ", this.component.getMetadata().getAuthor());
        this.version = LayoutHelper.getNamedTextField("Version : ", this.component.getMetadata().getVersion());
        // The schema version object is shown through its toDisplayable text.
        this.schema = LayoutHelper.getNamedTextField(" G2S Version : ", this.component.getMetadata().getSchemaVersion()
                .toDisplayable());
        this.schema.setEnabled(false);
        this.schema.setDisabledTextColor(Color.black);

        LabeledControlPanel lcpMetadata = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, this.description,
                this.author, this.version, this.fileName, this.schema);

        // Media Display Access Token
        long mediaDisplayAccessToken = SequenceGenerator.getNextSequenceNumberAsLong("mediaDisplayAccessToken");
        // The sequence generator only gives a starting value; updateComponentValues later replaces
        // it with the component's own token.
        this.mdAccessToken = new NumericLongSpinner(mediaDisplayAccessToken, 0, Long.MAX_VALUE, 1);
        this.mdAccessToken.setName("Access Token : ");
        this.autoIncrementMdAccessToken = new JCheckBox("Auto Increment");
        this.autoIncrementMdAccessToken.setName("Auto Increment Access Token");
        // Checking Auto Increment disables the access token spinner, and unchecking it enables the
        // spinner again.
        this.autoIncrementMdAccessToken.addActionListener(e -> this.mdAccessToken
                .setEnabled(!this.autoIncrementMdAccessToken.isSelected()));

        // Content ID
        long contentIdValue = SequenceGenerator.getNextSequenceNumberAsLong("contentId");
        // Seeded from the "contentId" sequence in the same way, and also replaced by the
        // component's value later.
        this.contentId = new NumericLongSpinner(contentIdValue, 1, Long.MAX_VALUE, 1);
        this.contentId.setName("Content ID : ");
        this.autoIncrementContentId = new JCheckBox("Auto Increment");
        this.autoIncrementContentId.setName("Auto Increment Content ID");
        this.autoIncrementContentId.addActionListener(e -> this.contentId.setEnabled(!this.autoIncrementContentId
                .isSelected()));

        this.mediaUri = new JComboBox<String>();
        this.mediaUri.setName("Media URI : ");
        this.mediaUri.setEditable(true);

        this.emdiConnectionRequired = new JCheckBox();
        this.emdiConnectionRequired.setName("EMDI Connection Required : ");
        this.emdiConnectionRequired.setEnabled(true);

        // Defaults to 30000 until updateComponentValues loads the component's own timer value.
        this.emdiReconnectTimer = new NumericLongSpinner(30000, 0, Long.MAX_VALUE, 1);
        this.emdiReconnectTimer.setName("EMDI Reconnect Timer : ");

        this.mdContentToken = new NumericLongSpinner(0, 0, Long.MAX_VALUE, 1);
        this.mdContentToken.setName("Content Token : ");

        // The lists must exist before the tables are built over them and before
        // updateComponentValues fills them.
        this.commandList = new ArrayList<MediaDisplayDeviceCommand>();
        this.eventList = new ArrayList<MediaDisplayEvent>();

        this.commandTable = new PnlBasicTable(MediaDisplayDeviceCommand.class, this.commandList);
        this.commandTable.setPreferredSize(PnlLoadContentEditor.PREFERRED_SIZE);
        // Both tables report mouse events to this panel, whose mouse handlers are all empty.
        this.commandTable.getTable().setMouseListener(this);
        this.eventTable = new PnlBasicTable(MediaDisplayEvent.class, this.eventList);
        this.eventTable.setPreferredSize(PnlLoadContentEditor.EVENT_TABLE_PREFERRED_SIZE2);
        this.eventTable.getTable().setMouseListener(this);

        JLabel jlblCommand = new JLabel("Commands", SwingConstants.CENTER);
        jlblCommand.setFont(FontFacade.STANDARD);
        jlblCommand.setForeground(Color.BLUE);

        this.jbutCommandAdd = ButtonFacade.getStockJideButtonById(PnlLoadContentEditor.BUTTON_ADD_COMMAND, this, "",
                "Add Command");
        this.jbutCommandRemove = ButtonFacade.getStockJideButtonById(PnlLoadContentEditor.BUTTON_REMOVE, this, "",
                "Remove Command");

        JLabel jlblEvent = new JLabel("Events", SwingConstants.CENTER);
        jlblEvent.setFont(FontFacade.STANDARD);
        jlblEvent.setForeground(Color.BLUE);

        this.jbutEventAdd = ButtonFacade.getStockJideButtonById(PnlLoadContentEditor.BUTTON_ADD_COMMAND, this, "",
                "Add Event");
        this.jbutEventRemove = ButtonFacade.getStockJideButtonById(PnlLoadContentEditor.BUTTON_REMOVE, this, "",
                "Remove Event");

        // Must run after every control and both lists exist, because it writes to all of them. It
        // runs before the layout code below.
        this.updateComponentValues();

        // Puts each spinner and its Auto Increment box on one row, named like a single labeled
        // control.
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(this.contentId, BorderLayout.CENTER);
        contentPanel.add(this.autoIncrementContentId, BorderLayout.EAST);
        contentPanel.setName("Content ID : ");

        JPanel mdAccessTokenPanel = new JPanel(new BorderLayout());
        mdAccessTokenPanel.add(this.mdAccessToken, BorderLayout.CENTER);
        mdAccessTokenPanel.add(this.autoIncrementMdAccessToken, BorderLayout.EAST);
        mdAccessTokenPanel.setName("Access Token : ");

        LabeledControlPanel lcpGeneral = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, contentPanel,
                mdAccessTokenPanel, this.mediaUri, this.emdiConnectionRequired, this.emdiReconnectTimer,
                this.mdContentToken);

        // The add and remove buttons sit in a grid west of the "Commands" label, and that strip is
        // pinned north of the command table; the event panel below is built the same way.
        JPanel jpnlCommand = LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.pinToTheWestAndCenter(LayoutHelper
                .placeInHorizontalGrid(this.jbutCommandAdd, this.jbutCommandRemove), jlblCommand), this.commandTable);
        JPanel jpnlEvent = LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.pinToTheWestAndCenter(LayoutHelper
                .placeInHorizontalGrid(this.jbutEventAdd, this.jbutEventRemove), jlblEvent), this.eventTable);

        // Metadata goes in the north area and the load content settings and tables in the center,
        // so the center area takes any extra space.
        this.add(LayoutHelper.addTitledBorderTo("General Options", lcpMetadata), BorderLayout.NORTH);
        this.add(LayoutHelper.addTitledBorderTo("Media Display Load Content", LayoutHelper
                .pinToTheNorthAndCenter(lcpGeneral, LayoutHelper.placeInHorizontalGrid(PnlLoadContentEditor.HGAP1,
                        PnlLoadContentEditor.VGAP1, jpnlCommand, jpnlEvent), PnlLoadContentEditor.HGAP2,
                        PnlLoadContentEditor.VGAP2)), BorderLayout.CENTER);
    }

    /**
     * Updates each of the controls with values provided by the {@link MediaDisplayLoadContentComponent component} at
     * hand.
     */
    private void updateComponentValues() {
        if (this.component != null) {
            this.contentId.setCurrentValue(this.component.getContentId());
            // The combo box starts with no items, and Swing selects the first item added to an
            // empty combo box, so the component's URI becomes the selected value.
            this.mediaUri.addItem(this.component.getMediaUri());
            this.mdAccessToken.setCurrentValue(this.component.getMdAccessToken());
            this.emdiConnectionRequired.setSelected(this.component.isEmdiConnectionRequired());
            this.emdiReconnectTimer.setCurrentValue(this.component.getEmdiReconnectTimer());
            this.mdContentToken.setCurrentValue(this.component.getMdContentToken());
            this.autoIncrementContentId.setSelected(this.component.isAutoIncrementContentId());
            // Calling setSelected does not fire the checkbox's action listener, so the spinner's
            // enabled state has to be set here directly to match the flag.
            this.contentId.setEnabled(!this.component.isAutoIncrementContentId());
            this.autoIncrementMdAccessToken.setSelected(this.component.isAutoIncrementMdAccessToken());
            this.mdAccessToken.setEnabled(!this.component.isAutoIncrementMdAccessToken());

            // The lists are cleared and then filled with copies of the component's entries, so
            // edits in the dialog change only these lists until applyChanges runs.
            this.commandList.clear();
            for (MediaDisplayDeviceCommand command : this.component.getCommands()) {
                this.commandList.add(command);
            }
            this.commandTable.getTable().fireUpdate();

            this.eventList.clear();
            for (MediaDisplayEvent event : this.component.getEvents()) {
                this.eventList.add(event);
            }
            // Refreshes the event table after the list is filled, as was done for the command
            // table above.
            this.eventTable.getTable().fireUpdate();
        }
    }
}
