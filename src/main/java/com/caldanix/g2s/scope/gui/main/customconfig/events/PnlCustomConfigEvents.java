/*
 * Shows the event subscription metadata for one schema version in a table and handles add, delete,
 * edit, refresh and "Save As" through modal dialogs. Each action that saves or deletes a
 * subscription reloads eventSubs from EventSubscriptionConfigMetadata.getInstances, passes the new
 * list to the table and regenerates the smart-host configuration; refresh only reloads the list.
 * The editor field holds the tree panel from the latest editSelected call, and customButtonHit
 * saves a copy of that panel's config under a new name. The delete button is enabled or disabled
 * by a selection listener based on the selected entry's read-only flag.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.events;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfigMetadata;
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

public final class PnlCustomConfigEvents extends JPanel implements ActionListener,
        Abstract2OptionDialog.CustomButtonCallback {

    /**
     * Button id for the refresh stock button added in initComponents and matched in
     * actionPerformed.
     */
    private static final int BUTTON_REFRESH = 182;

    private static final long serialVersionUID = 1L;

    private static final String XML_EXTENSION = ".xml";

    private PnlEventSubscriptionTree editor;
    private List<EventSubscriptionConfigMetadata> eventSubs;

    private JButton jbDelete;
    private final G2SSchemaVersion schemaVersion;

    private PnlBasicTable table;

    public PnlCustomConfigEvents(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
        // The list must be loaded before initComponents, because the table is created from
        // eventSubs.
        makeUsableList(this.schemaVersion);
        initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        // 108: stock "add" button
        if (ButtonFacade.isMatch(e.getSource(), 108)) {

            // Adding takes two dialogs: first the name and description, then the tree editor for
            // the new config. Nothing is saved unless both dialogs end positively.
            PnlAskEventSubNameAndDescription name = new PnlAskEventSubNameAndDescription();
            DlgGenericDialog dlg = new DlgGenericDialog(name);
            dlg.loadAndGo(this);

            if (dlg.isResultPositive()) {
                // Appends ".xml" only when it is missing, so "door" becomes "door.xml" and
                // "door.xml" stays the same; the display name passed on the next line keeps the
                // text exactly as typed.
                String fileNameToUse = name.getEventSubName().endsWith(XML_EXTENSION) ? name
                    .getEventSubName() : name.getEventSubName() + XML_EXTENSION;

                EventSubscriptionConfig config = EventSubscriptionConfig.newInstance(fileNameToUse,
                    name.getEventSubName(), this.schemaVersion);

                config.getMetadata().setDescription(name.getDescription());
                config.getMetadata().setFileName(fileNameToUse);
                // The absolute path is the component directory plus the file name, matching the
                // path editSelected later loads from.
                config.getMetadata().setAbsoluteFileName(
                    EventSubscriptionConfigMetadata.getComponentDir() + File.separator
                            + fileNameToUse);

                PnlEventSubscriptionTree eventEditor = new PnlEventSubscriptionTree(
                    this.schemaVersion, config);

                DlgGenericDialog dlg1 = new DlgGenericDialog(eventEditor);
                dlg1.loadAndGo(this);
                if (dlg1.isResultPositive()) {
                    // Tree edits are copied into the config before saving; otherwise save would
                    // write the config without them.
                    eventEditor.applyChanges();
                    eventEditor.save();

                    makeUsableList(this.schemaVersion);
                    this.table.setList(this.eventSubs);

                    updateStartupScript();
                }
            }

            return;
        }

        // 109: stock "delete" button
        if (ButtonFacade.isMatch(e.getSource(), 109)) {
            // The && stops the confirmation question from being asked when nothing is selected.
            if (this.table.isSomethingSelected() && DialogFacade.askDeleteQuestion(this)) {

                EventSubscriptionConfigMetadata selected = (EventSubscriptionConfigMetadata) this.table
                    .getTable().getSelectedObject();

                selected.delete();

                makeUsableList(this.schemaVersion);
                this.table.setList(this.eventSubs);
                updateStartupScript();
            }
            return;
        }

        // 110: stock "edit" button
        if (ButtonFacade.isMatch(e.getSource(), 110)) {
            editSelected();
            return;
        }

        // Refresh rebuilds the table from the current files but does not regenerate the startup
        // configuration.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_REFRESH)) {
            makeUsableList(this.schemaVersion);
            this.table.setList(this.eventSubs);
        }
    }

    /**
     * Callback that editSelected registers for its dialog's "Save As" button. It relies on
     * this.editor holding the panel from that edit. It copies the edits into that config, renames
     * it, and saves it under the new file name. Returns true after a successful save, and false
     * when the name dialog is cancelled or any step throws.
     */
    public boolean customButtonHit(final Component parent) {

        PnlAskEventSubNameAndDescription name = new PnlAskEventSubNameAndDescription();
        DlgGenericDialog dlg = new DlgGenericDialog(name);
        dlg.loadAndGo(this);

        if (dlg.isResultPositive()) {
            try {
                String fileNameToUse = name.getEventSubName().endsWith(XML_EXTENSION) ? name
                    .getEventSubName() : name.getEventSubName() + XML_EXTENSION;

                this.editor.applyChanges();

                EventSubscriptionConfig config = this.editor.getCurrentConfig();

                // The copy is marked writable, so the selection listener enables Delete for it
                // even when the source subscription was read-only.
                config.getMetadata().setReadOnly(false);
                config.getMetadata().setName(name.getEventSubName());
                config.getMetadata().setDescription(name.getDescription());
                config.getMetadata().setFileName(fileNameToUse);
                config.getMetadata().setAbsoluteFileName(
                    EventSubscriptionConfigMetadata.getComponentDir() + File.separator
                            + fileNameToUse);

                config.save();

                makeUsableList(this.schemaVersion);
                this.table.setList(this.eventSubs);
                updateStartupScript();
                return true;
            } catch (Exception e) {
                SystemUtil.printStackTrace(e);
                return false;
            }
        }

        return false;
    }

    /**
     * Loads the selected subscription again from its file in the component directory, instead of
     * using the metadata object in the table, and opens it in the tree editor. Any exception is
     * printed and nothing is saved.
     */
    protected void editSelected() {

        if (this.table.isSomethingSelected()) {

            try {
                EventSubscriptionConfigMetadata selected = (EventSubscriptionConfigMetadata) this.table
                    .getTable().getSelectedObject();

                EventSubscriptionConfig config = EventSubscriptionConfig.getInstance(
                    EventSubscriptionConfigMetadata.getComponentDir() + File.separator
                            + selected.getFileName());

                this.editor = new PnlEventSubscriptionTree(this.schemaVersion, config);
                DlgGenericDialog dlg = new DlgGenericDialog(this.editor, "Save As");

                // Registers this panel as the custom button callback and relabels Cancel as
                // "Close". This keeps editing and "Save As" in one dialog.
                dlg.setCustomButtonCallback(this);
                dlg.setCancelButtonText("Close");
                dlg.loadAndGo(this);
                if (dlg.isResultPositive()) {
                    this.editor.applyChanges();
                    this.editor.save();

                    makeUsableList(this.schemaVersion);
                    this.table.setList(this.eventSubs);
                    updateStartupScript();
                }
            } catch (Exception e1) {
                SystemUtil.printStackTrace(e1);
            }
        }
    }

    protected JButton getJbDelete() {
        return this.jbDelete;
    }

    protected PnlBasicTable getTable() {
        return this.table;
    }

    private void initComponents() {

        setLayout(new BorderLayout());

        ButtonPanel tableControl = LayoutHelper.makeStockButtonPanel(this);
        tableControl.add(ButtonFacade.getStockButtonById(BUTTON_REFRESH, this, "Refresh"));
        // Keeps a reference to the second component of the stock button panel so the selection
        // listener can enable or disable it.
        this.jbDelete = (JButton) tableControl.getComponent(1);

        this.table = new PnlBasicTable(EventSubscriptionConfigMetadata.class, this.eventSubs);
        this.table.getTable().getTable().getSelectionModel()
            .addListSelectionListener(new ListSelectionListenerImpl());

        // Any click on the table runs editSelected, which does nothing when no row is selected.
        this.table.getTable().setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                PnlCustomConfigEvents.this.editSelected();
            }
        });

        JLabel jlblTitle = new JLabel("Event Subscriptions");
        jlblTitle.setFont(FontFacade.BIG_BOLD);
        jlblTitle.setForeground(Color.BLUE);
        jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);

        add(LayoutHelper.pinToTheNorthAndCenter(
            LayoutHelper.pinToTheWestAndCenter(tableControl, jlblTitle), LayoutHelper
                .addTitledBorderTo("Available Event Subscriptions", this.table)));
    }

    /**
     * Assigns a new empty list before loading, so if getInstances throws, the field holds whatever
     * entries were added before the exception and the error is only printed.
     */
    private void makeUsableList(final G2SSchemaVersion sv) {

        try {
            this.eventSubs = new ArrayList<EventSubscriptionConfigMetadata>();
            for (EventSubscriptionConfigMetadata e : EventSubscriptionConfigMetadata.getInstances(sv)) {
                this.eventSubs.add(e);
            }
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
        }
    }

    /**
     * Uses the schema version from GuiDataModelFacade, not this panel's field. Failures are logged
     * and not rethrown, so the save or delete that triggered this still counts as done.
     */
    private void updateStartupScript() {
        try {
            SmartHostPlatformSingleton.getInstance().generateSmartHostConfiguration(
                GuiDataModelFacade.getSchemaVersion());
        } catch (Exception e) {
            LoggerFacade.errorf(e, "Unable to update the Startup Algorithm");
        }
    }

    private class ListSelectionListenerImpl implements ListSelectionListener {

        ListSelectionListenerImpl() {
        }

        /**
         * With no selection, or before jbDelete is set, the button is left as it is.
         */
        @Override
        public void valueChanged(final ListSelectionEvent e) {

            EventSubscriptionConfigMetadata selected = (EventSubscriptionConfigMetadata) PnlCustomConfigEvents.this
                    .getTable().getTable().getSelectedObject();

            if ((PnlCustomConfigEvents.this.getJbDelete() != null) && (selected != null)) {
                PnlCustomConfigEvents.this.getJbDelete().setEnabled(!selected.isReadOnly());
            }
        }

    }

}
