/*
 * Shows a script scheduler configuration's metadata in labeled text fields above a table of its
 * schedules, with stock add, edit and remove buttons. The constructor copies the configuration's
 * schedules into a working list, and only then builds the table from that list. Each button click
 * reaches actionPerformed, which opens a PnlScriptScheduleEditor in a generic dialog, changes the
 * working list, sorts it and pushes it back into the table. After the dialog closes with Save,
 * callers read the entered text and the working list through the package-level getters.
 */
package com.caldanix.g2s.scope.gui.main.schedulemanager;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedule;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedulerConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;

public class PnlScriptSchedulerConfigurationEditor
    extends JPanel
        implements InterfaceDialogable, ActionListener {

    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(640, 400);

    private JTextField author;
    private final ScriptSchedulerConfig config;
    private JTextField description;

    private JTextField fileName;

    private JTextField g2sVersion;

    private JTextField schema;
    private List<ScriptSchedule> scriptScheduleList;

    private PnlBasicTable table;

    public PnlScriptSchedulerConfigurationEditor( final ScriptSchedulerConfig config ) {
        this.config = config;
        // Must run before initComponent, because the table is built from scriptScheduleList; in
        // the other order the table would get a null list.
        this.populateScriptScheduleList();
        this.initComponent();
    }

    public void actionPerformed( final ActionEvent e ) {
        // stock button ids: 108 = add, 110 = edit, 109 = remove
        if ( ButtonFacade.isMatch( e.getSource(), 108 ) ) {
            // A new schedule goes only into the working list, which callers get from
            // getScriptScheduleList; the config itself is not touched here.
            PnlScriptScheduleEditor editor = new PnlScriptScheduleEditor( getScriptFileNames() );
            DlgGenericDialog dlg = new DlgGenericDialog( editor );
            dlg.loadAndGo( this );
            if ( dlg.isResultPositive() ) {
                this.scriptScheduleList.add( editor.buildScriptSchedule() );
                // Collections.sort uses ScriptSchedule's natural ordering, so a new row lands in
                // sorted position rather than at the end.
                Collections.sort( this.scriptScheduleList );
                this.table.setList( this.scriptScheduleList );
            }
        } else if ( ButtonFacade.isMatch( e.getSource(), 110 ) ) {
            // With no row selected, the edit button does nothing.
            if ( this.table.isSomethingSelected() ) {
                editSelectedScriptConfig();
                Collections.sort( this.scriptScheduleList );
                this.table.setList( this.scriptScheduleList );
            }
        } else if ( ButtonFacade.isMatch( e.getSource(), 109 ) ) {
            // A null selection means nothing is chosen, so no question is asked.
            ScriptSchedule schedule = (ScriptSchedule) this.table.getTable().getSelectedObject();
            if ( schedule != null ) {
                if ( DialogFacade.askQuestion( this, "Delete Schedule '" + schedule.toNaturalString() + "'?", "Delete Schedule" ) ) {
                    // After confirmation the schedule is removed from both the config and the
                    // working list, so the table and the saved data stay in step.
                    this.config.delete( schedule );
                    this.scriptScheduleList.remove( schedule );
                    Collections.sort( this.scriptScheduleList );
                    this.table.setList( this.scriptScheduleList );
                }
            }
        }
    }

    public JComponent getMainControl() {
        return this;
    }

    public String getPositiveButtonText() {
        return "Save";
    }

    public String getTitle() {
        return "Script Schedule Configuration";
    }

    public boolean validateControl() {
        // Nothing to do right now
        return true;
    }

    String getAuthor() {
        return this.author.getText();
    }

    String getDescription() {
        return this.description.getText();
    }

    /**
     * Returns the text of the read-only field labeled "G2S Version", not the editable field
     * labeled "Version".
     */
    String getG2SVersion() {
        return this.schema.getText();
    }

    /**
     * Fetches metadata for CUSTOM scripts in the current schema version, sorts it by its natural
     * order and maps each entry to its file name. On any exception it logs the error and returns
     * an empty list, so the schedule editor opens with no script choices instead of failing.
     */
    List<String> getScriptFileNames() {
        try {
            return SmartHostDefMetadata.getInstances( GuiDataModelFacade.getSchemaVersion(), SmartHostScriptType.CUSTOM )
                                       .stream()
                                       .sorted()
                                       .map( SmartHostDefMetadata::getFileName )
                                       .collect( Collectors.toList() );
        } catch ( final Exception e ) {
            LoggerFacade.errorf( e, "Error getting scripts" );
            return Collections.emptyList();
        }
    }

    List<ScriptSchedule> getScriptScheduleList() {
        return this.scriptScheduleList;
    }

    /**
     * Only called when a row is selected. The dialog works on a rebuilt schedule, and on Save just
     * the script name and cron schedule are copied onto the selected object, so the row keeps its
     * identity. Cancelling leaves the object unchanged.
     */
    private void editSelectedScriptConfig() {
        ScriptSchedule scriptSchedule = (ScriptSchedule) this.table.getTable().getSelectedObject();
        PnlScriptScheduleEditor editor = new PnlScriptScheduleEditor( scriptSchedule, getScriptFileNames() );
        DlgGenericDialog dlg = new DlgGenericDialog( editor );
        dlg.loadAndGo( this );
        if ( dlg.isResultPositive() ) {
            final ScriptSchedule modified = editor.buildScriptSchedule();
            scriptSchedule.setScriptName( modified.getScriptName() );
            scriptSchedule.setCronSchedule( modified.getCronSchedule() );
        }
    }

    private void initComponent() {
        this.setLayout( new BorderLayout() );
        // File name and schema are disabled with black disabled text, so they stay readable but
        // cannot be edited; description, author and version remain editable.
        this.fileName = LayoutHelper.getNamedTextField( "File Name : ", this.config.getMetadata().getFileName() );
        this.fileName.setEnabled( false );
        this.fileName.setDisabledTextColor( Color.black );
        this.description = LayoutHelper.getNamedTextField( "Description : ", this.config.getMetadata().getDescription() );
        this.author = LayoutHelper.getNamedTextField( "Author : ", this.config.getMetadata().getAuthor() );
        this.g2sVersion = LayoutHelper.getNamedTextField( "Version : ", this.config.getMetadata().getVersion() );
        this.schema = LayoutHelper.getNamedTextField( "G2S Version : ", this.config.getMetadata().getSchemaVersion().toDisplayable() );
        this.schema.setEnabled( false );
        this.schema.setDisabledTextColor( Color.black );
        // The order of this array sets the top-to-bottom order of the labeled fields.
        LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE, new Component[] { this.description, this.author, this.g2sVersion, this.fileName, this.schema } );
        this.table = new PnlBasicTable( ScriptSchedule.class, this.scriptScheduleList );
        this.add( LayoutHelper.addTitledBorderTo( "Script Scheduler Configuration Settings ", lcp ), BorderLayout.NORTH );
        // The stock button panel takes this panel as its listener, so its clicks reach
        // actionPerformed.
        this.add( LayoutHelper.addTitledBorderTo( "Script Schedules", LayoutHelper.pinToTheNorthAndCenter( LayoutHelper.makeStockButtonPanel( this ), this.table ) ),
                  BorderLayout.CENTER );
        this.setPreferredSize( PnlScriptSchedulerConfigurationEditor.DEFAULT_PREFERRED_SIZE );
    }

    private void populateScriptScheduleList() {
        // A separate list receives the config's schedules, so sorting and adding change only this
        // copy; only delete reaches the config.
        this.scriptScheduleList = CollectionUtil.<ScriptSchedule> newArrayList( "scriptSchedule" );
        this.config.getScriptSchedules().forEach( this.scriptScheduleList::add );
    }
}
