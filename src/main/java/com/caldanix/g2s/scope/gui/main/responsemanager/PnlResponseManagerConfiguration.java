/*
 * Shows the saved response manager configurations for the current schema version in a table and
 * lets the user add, edit, remove or mark one as active. The active configuration is stored in
 * ConfigOptions by file name, and an empty string means none is set. Activation can come from the
 * button, from a set-active event on the meta message bus, or from a filing cabinet update when
 * the remoteControl feature is licensed. The silent flag lets non-button paths skip dialogs while
 * still logging and updating state. After a change, flushCurrent asks the platform singleton to
 * generate the configuration again, and it clears the active name when only the default
 * configuration comes back.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.FilingCabinetInfo;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfig;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfigMetadata;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerImpl;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents.ResponseManagerConfigMBEvent;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents.ResponseManagerSetActiveMBEvent;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseSkeleton;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetDatabaseRecord;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.common.services.filingcabinet.StringDatabaseRecord;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import uber.core.utils.EqualsUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.utils.HashUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.XSDSchemaUtil;

/**
 * The Class PnlResponseManagerConfiguration.
 */

public final class PnlResponseManagerConfiguration
        extends PnlFrameHarness
        implements ActionListener, FilingCabinetServiceApi.FilingCabinetListener

{

    /** Member or logger field. */
    final ModernLogger logger = LoggerFacade.getInstanceByClassName( PnlResponseManagerConfiguration.class, "pnl-response-manager" );

    // ===================================================================================================================
    // Constants
    // ===================================================================================================================

    /** The Constant BUTTON_ADD. */
    private static final int BUTTON_ADD = 108;

    /** The Constant BUTTON_REMOVE. */
    private static final int BUTTON_REMOVE = 109;

    /** The Constant BUTTON_EDIT. */
    private static final int BUTTON_EDIT = 110;

    /** The Constant BUTTON_SET_AS_ACTIVE. */
    private static final int BUTTON_SET_AS_ACTIVE = 139;

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The Constant NOT_SET. */
    private static final String NOT_SET = "<not set>";

    /** The Constant XML_EXTENSION. */
    private static final String XML_EXTENSION = ".xml";

    /** The table. */
    private PnlBasicTable table;

    /** The jb delete. */
    private JButton jbDelete;

    /** The jb edit. */
    private JButton jbEdit;

    /** The jb default. */
    private JButton jbDefault;

    /** The enable response manager. */
    private JCheckBox enableResponseManager;

    /** The banner panel. */
    private BannerPanel bpActiveFile;

    /** The current editor. */
    private PnlResponseConfigurationEditor currentEditor;

    // ===================================================================================================================
    // Constructors
    // ===================================================================================================================

    /**
     * Instantiates a new pnl response manager configuration.
     */
    public PnlResponseManagerConfiguration()
    {
        // initComponent creates the table, buttons and banner, so it must run before the table is
        // filled and before the bus listener below can call updateActiveConfiguration.
        initComponent();
        loadResponseManagerConfigurations();
        // The listener is registered for ResponseManagerSetActiveMBEvent, and its post method
        // checks the event type again before acting.
        MessageBusFactoryImpl.getInstance().getInstance( MessageBusFactoryImpl.META_MESSAGE_BUS ).addListener(
                new MessageBusListenerImpl(),
                ResponseManagerSetActiveMBEvent.class );
    }

    /* ===================================================================================================================
     * Actions
     * =================================================================================================================== */

    /**
     * Action performed.
     *
     * @param e the e
     */
    @Override
    public void actionPerformed( final ActionEvent e )
    {
        // Branches are chosen by the stock button id given in initComponent, not by comparing
        // button references; a source that matches no id does nothing.
        if ( ButtonFacade.isMatch( e.getSource(), BUTTON_ADD ) )
        {
            try
            {
                final PnlAskConfigurationName start = new PnlAskConfigurationName();
                final DlgGenericDialog dlg = new DlgGenericDialog( start );
                // The result is read only after loadAndGo returns, and a negative result skips
                // creating anything.
                dlg.loadAndGo( this );

                if ( dlg.isResultPositive() )
                {
                    // ".xml" is appended unless the typed name already ends with it, and the check
                    // is case-sensitive: "demo" becomes "demo.xml", "demo.xml" is kept, and
                    // "demo.XML" becomes "demo.XML.xml".
                    final String fileNameToUse = start.getConfigurationName().endsWith( ".xml" ) ?
                                                 start.getConfigurationName() :
                                                 start.getConfigurationName() + ".xml";
                    final ResponseManagerConfig config = ResponseManagerConfig.newInstance( fileNameToUse, start.getConfigurationName() );
                    config.getMetadata().setSchemaVersion( start.getSchema() );
                    // The description starts as the last path element of the file name, so "demo"
                    // gives "demo.xml"; the editor can change it before saving.
                    config.getMetadata().setDescription( new File( fileNameToUse ).getName() );

                    // isNew is true, so the editor dialog has no Save As button, and the table is
                    // reloaded only when the edit is confirmed and the save succeeds.
                    if ( editResponseManager( config, true ) )
                    {
                        loadResponseManagerConfigurations();
                    }
                }
            }
            catch ( final Exception e1 )
            {
                // Any failure in the add flow, including from the prompt dialog, is only printed;
                // the table keeps its old contents.
                SystemUtil.printStackTrace( e1 );
            }
        }

        else if ( ButtonFacade.isMatch( e.getSource(), BUTTON_EDIT ) )
        {
            // Edit does nothing when no row is selected, which also covers a double click on empty
            // table space.
            if ( table.isSomethingSelected() )
            {
                final ResponseManagerConfigMetadata configMD = (ResponseManagerConfigMetadata) table.getTable().getSelectedObject();

                try
                {
                    // readConfig may throw a schema validation exception, which is caught first
                    // below so that its error list can be logged.
                    final ResponseManagerConfig rmConfig = configMD.readConfig();

                    if ( rmConfig != null )
                    {
                        // A false result means the dialog was cancelled or the save failed.
                        // The banner and table below are still refreshed either way.
                        if ( editResponseManager( rmConfig, false ) )
                        {
                            // The flush is silent and runs whatever row was edited; flushCurrent
                            // returns at once when no active configuration is set.
                            flushCurrent( true );
                        }

                        // The banner follows the edited description only when the edited file is
                        // the active one, compared without case, and this runs even if the edit
                        // was cancelled.
                        if ( rmConfig.getMetadata().getFileName().equalsIgnoreCase( ConfigOptions.getConfig().getActiveResponseManager() ) )
                        {
                            bpActiveFile.setSubtitle( rmConfig.getMetadata().getDescription() );
                        }

                        loadResponseManagerConfigurations();
                    }
                    else
                    {
                        DialogFacade.alertError( this, "Unable to load Response Manager definition from meta data.", "Load Error" );
                    }
                }

                catch ( final XSDSchemaUtil.RBGMessageValidationException e2 )
                {
                    logger.errorf( e2, "Unable to load SmartHostDef" );
                    // Only the validation exception carries an error list, so only this catch logs
                    // it; every other failure goes to the general catch below.
                    logger.errorf( "Errors: %s", e2.getErrors() );
                    DialogFacade.alertError( this, "The Custom Configuration could not be loaded from disk.  Please check the log for more details.", "Unable to load Custom Configuration" );
                }

                catch ( final Exception e2 )
                {
                    logger.errorf( e2, "Unable to load SmartHostDef" );
                    DialogFacade.alertError( this, "The Custom Configuration could not be loaded from disk.  Please check the log for more details.", "Unable to load Custom Configuration" );
                }
            }
        }
        else if ( ButtonFacade.isMatch( e.getSource(), BUTTON_REMOVE ) )
        {
            // Because of the short-circuit, the delete question is asked only when a row is
            // selected.
            if ( table.isSomethingSelected() && DialogFacade.askDeleteQuestion( this ) )
            {
                final ResponseManagerConfigMetadata config = (ResponseManagerConfigMetadata) table.getTable().getSelectedObject();

                if ( config != null )
                {
                    // When the active configuration is removed, the stored name is cleared and
                    // saved and the checkbox is disabled before the file is deleted, so the
                    // setting no longer names the deleted file.
                    if ( config.getFileName().equalsIgnoreCase( ConfigOptions.getConfig().getActiveResponseManager() ) )
                    {
                        ConfigOptions.getConfig().setActiveResponseManager( "" );
                        ConfigOptions.getConfig().save();
                        bpActiveFile.setSubtitle( NOT_SET );
                        enableResponseManager.setEnabled( false );
                    }

                    config.delete();
                    // If the active name was just cleared, flushCurrent returns at its empty
                    // check; otherwise it silently regenerates the still-active configuration.
                    flushCurrent( true );
                    loadResponseManagerConfigurations();
                }
            }
        }
        else if ( ButtonFacade.isMatch( e.getSource(), BUTTON_SET_AS_ACTIVE ) )
        {
            // Uses the table's selected row, which may be null; the two-argument setAsActive
            // handles that case.
            setAsActive();
        }
    }

    /**
     * Data removed.
     *
     * @param id the id
     * @param record the record
     * @see com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi.FilingCabinetListener#dataRemoved(com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId, com.caldanix.gsa.common.services.filingcabinet.FilingCabinetDatabaseRecord)
     */
    @Override public void dataRemoved( FilingCabinetId id, FilingCabinetDatabaseRecord<?> record )
    {
        // we do not care
    }

    /**
     * Data updated.
     *
     * @param id the id
     * @param record the record
     * @see com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi.FilingCabinetListener#dataUpdated(com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId, com.caldanix.gsa.common.services.filingcabinet.FilingCabinetDatabaseRecord)
     */
    @Override public void dataUpdated( FilingCabinetId id, FilingCabinetDatabaseRecord<?> record )
    {
        // Acts only on a string record stored under the response manager config file id whose
        // value differs, ignoring case, from the current active name, so an update that repeats
        // the current choice is skipped.
        if ( (record instanceof StringDatabaseRecord) &&
             (id.equals( FilingCabinetInfo.RESPONSE_MANAGER_CONFIG_FILE ))
             && !((StringDatabaseRecord) record).getValue().equalsIgnoreCase( ConfigOptions.getConfig().getActiveResponseManager() ) )
        {
            StringDatabaseRecord rec = (StringDatabaseRecord) record;
            String                 fileName = rec.getValue();
            logger.infof( "Remote Control API setting the active response configuration file to %s", fileName );
            ResponseManagerConfigMetadata metadata = null;

            // Searches the rows already loaded in the table, not the disk, and matches the file
            // name exactly with case, while the other lookups here ignore case.
            for ( final Object obj : table.getList() )
            {
                ResponseManagerConfigMetadata md = (ResponseManagerConfigMetadata) obj;

                if ( md.getFileName().equals( fileName ) )
                {
                    metadata = md;
                    break;
                }
            }

            // metadata stays null when no row matches, and setAsActive then only logs an error
            // because the call is silent.
            setAsActive( metadata, true );
        }
    }

    /* ===================================================================================================================
     * Other
     * =================================================================================================================== */

    /**
     * Equals.
     *
     * @param obj the obj
     * @return true, if successful
     */
    @Override
    public boolean equals( final Object obj )
    {
        // Equality is by identity, so two panels are equal only when they are the same object, in
        // step with hashCode below.
        return EqualsUtil.identityEquals( this, obj );
    }

    /**
     * Hash code.
     *
     * @return the int
     */
    @Override
    public int hashCode()
    {
        // Identity hash, which keeps the contract with the identity-based equals above.
        return HashUtil.identityHash( this );
    }

    /**
     * Update active configuration.
     *
     * @param entry the entry
     * @param silent the silent
     */
    protected void updateActiveConfiguration( final ResponseManagerConfigMetadata entry, final boolean silent )
    {
        // The banner and stored name are set before flushCurrent, because flushCurrent returns
        // early while the stored active name is empty.
        bpActiveFile.setSubtitle( entry.getDescription() );
        ConfigOptions.getConfig().setActiveResponseManager( entry.getFileName() );
        flushCurrent( silent );
        // setSelected does not fire the checkbox's ActionListener, so this path saves the enabled
        // flag itself and posts no ResponseManagerConfigMBEvent.
        enableResponseManager.setSelected( true );
        enableResponseManager.setEnabled( true );
        // The checkbox was just selected, so this passes true; the config flag below is set to the
        // same value and everything is saved in one call.
        ResponseManagerImpl.setEnabled( enableResponseManager.isSelected() );
        ConfigOptions.getConfig().setResponseManagerEnabled( true );
        ConfigOptions.getConfig().save();
    }

    /**
     * Gets the current editor.
     *
     * @return the current editor
     */
    PnlResponseConfigurationEditor getCurrentEditor()
    {
        // Returns the editor built by the latest editResponseManager call, or null before the
        // first edit; the Save As callback reads it while that editor's dialog is open.
        return currentEditor;
    }

    /**
     * Gets the enable response manager.
     *
     * @return the enable response manager
     */
    JCheckBox getEnableResponseManager()
    {
        return enableResponseManager;
    }

    /**
     * Gets the jb delete.
     *
     * @return the jb delete
     */
    JButton getJbDelete()
    {
        return jbDelete;
    }

    /**
     * Gets the jb edit.
     *
     * @return the jb edit
     */
    JButton getJbEdit()
    {
        return jbEdit;
    }

    /**
     * Gets the table.
     *
     * @return the table
     */
    PnlBasicTable getTable()
    {
        return table;
    }

    /**
     * Edits the response manager.
     *
     * @param config the config
     * @param isNew the is new
     * @return true, if successful
     */
    private boolean editResponseManager( final ResponseManagerConfig config, final boolean isNew )
    {
        // A new editor is made for each edit and kept in currentEditor so that
        // CustomButtonCallbackImpl can copy from the same editor the dialog is showing.
        currentEditor = new PnlResponseConfigurationEditor( config );

        // The second argument labels the custom button: null for a new configuration, "Save As"
        // for an existing one.
        final DlgGenericDialog dlg = new DlgGenericDialog( currentEditor, isNew ? null : "Save As" );
        // A read-only configuration opens with the save button disabled, though Save As can still
        // write a copy.
        dlg.setInitialSaveButtonState( !config.getMetadata().isReadOnly() );
        dlg.setCustomButtonCallback( new CustomButtonCallbackImpl() );
        dlg.loadAndGo( this );

        if ( dlg.isResultPositive() )
        {
            // On confirmation the editor's values go into the metadata; the editor's description
            // is used for both description and summary.
            config.getMetadata().setAuthor( currentEditor.getAuthor() );
            config.getMetadata().setDescription( currentEditor.getDescription() );
            config.getMetadata().setSummary( currentEditor.getDescription() );
            config.getMetadata().setVersion( currentEditor.getG2SVersion() );
            // All responses are removed and the editor's list is added back, so responses deleted
            // in the editor are also dropped from the saved file.
            config.deleteAll();

            for ( final ResponseSkeleton r : currentEditor.getResponseList() )
            {
                config.add( r );
            }

            try
            {
                // A failed save is reported and the method returns false, so callers do not
                // reload or flush as if the save had worked.
                config.save();
            }
            catch ( final Exception e )
            {
                SystemUtil.printStackTrace( e );
                logger.errorf( e, "Unable to save Response Manager configuration" );
                DialogFacade.alertError( this, "The Response Manager configuration could not be saved.  Please check the log for more details.", "Unable to save Response Manager configuration" );
                return false;
            }

            return true;
        }

        // A cancelled dialog returns false and leaves the config object unchanged.
        return false;
    }

    /**
     * Flush current.
     *
     * @param silent the silent
     */
    private void flushCurrent( final boolean silent )
    {
        // The empty string is the marker for no active configuration, and then there is nothing to
        // regenerate.
        if ( ConfigOptions.getConfig().getActiveResponseManager().isEmpty() )
        {
            return;
        }

        try
        {
            // Asks the platform to generate the configuration for the current schema version;
            // getting back the default configuration is taken to mean the selected one could not
            // be used.
            final ResponseManagerConfig rmConfig = SmartHostPlatformSingleton.getInstance().
                    generateResponseManagerConfiguration( GuiDataModelFacade.getSchemaVersion() );

            if ( rmConfig.isDefaultConfiguration() )
            {
                logger.errorf( "Unable to select the Response Manager configuration.  Will switch to the default Response Manager configuration." );

                // silent only hides the dialog; the log entry and the reset below still happen.
                if ( !silent )
                {
                    DialogFacade.alertError( this,
                                             "Unable to select the Response Manager configuration.  Will switch to the default Response Manager configuration.",
                                             "Response Manager Configuration Selection Error" );
                }

                // Clearing and saving the active name keeps the stored setting in line with the
                // default configuration now in use, and the banner shows NOT_SET.
                ConfigOptions.getConfig().setActiveResponseManager( "" );
                ConfigOptions.getConfig().save();
                bpActiveFile.setSubtitle( NOT_SET );
            }
            else
            {
                logger.infof( "The Response Manager configuration is set to '%s'.", rmConfig.getMetadata().getDescription() );

                // Non-silent callers get a message naming the description of the configuration now
                // in force.
                if ( !silent )
                {
                    DialogFacade.alertError( this,
                                             "The Response Manager configuration is set to " + rmConfig.getMetadata().getDescription() + ".",
                                             "Response Manager configuration Selected" );
                }
            }
        }
        catch ( final Exception e1 )
        {
            // Any exception while generating goes to switchToDefaultConfig, which clears the
            // active name and tries again.
            switchToDefaultConfig( e1, silent );
        }
    }

    /**
     * Gets the response manager name.
     *
     * @param fileName the file name
     * @return the response manager name
     */
    private String getResponseManagerName( final String fileName )
    {
        try
        {
            // Scans the configurations on disk for the current schema version and matches the file
            // name without case to return its description.
            for ( final ResponseManagerConfigMetadata candidate : ResponseManagerConfigMetadata.getInstances( GuiDataModelFacade.getSchemaVersion() ) )
            {
                if ( candidate.getFileName().equalsIgnoreCase( fileName ) )
                {
                    return candidate.getDescription();
                }
            }
        }
        catch ( final Exception e )
        {
            SystemUtil.printStackTrace( e );
        }

        // When nothing matches or the lookup throws, the stored active name is cleared and saved,
        // so at startup a name with no file behind it is dropped and the banner shows NOT_SET.
        ConfigOptions.getConfig().setActiveResponseManager( "" );
        ConfigOptions.getConfig().save();
        return NOT_SET;
    }

    /**
     * Inits the component.
     */
    private void initComponent()
    {
        setLayout( new BorderLayout() );

        // Each button gets the id that actionPerformed matches on and this panel as its listener.
        final JButton jbAdd = ButtonFacade.getStockButtonById( BUTTON_ADD, this, "Add" );
        jbDelete = ButtonFacade.getStockButtonById( BUTTON_REMOVE, this, "Remove" );
        jbEdit = ButtonFacade.getStockButtonById( BUTTON_EDIT, this, "Edit" );
        jbDefault = ButtonFacade.getStockButtonById( BUTTON_SET_AS_ACTIVE, this, "Set As Active" );

        final ButtonPanel buttons = LayoutHelper.makeButtonPanel( new Component[]{ jbAdd, jbDelete, jbEdit, jbDefault } );

        enableResponseManager = new JCheckBox( "Enable Response Manager" );
        enableResponseManager.setName( "" );
        // The checkbox starts from the saved enabled flag, and the next line pushes the same value
        // into ResponseManagerImpl so the running state matches the setting when the panel is
        // built.
        enableResponseManager.setSelected( ConfigOptions.getConfig().isResponseManagerEnabled() );
        ResponseManagerImpl.setEnabled( enableResponseManager.isSelected() );
        // Runs only on user toggles or doClick: it saves the new flag and posts it on the meta
        // message bus.
        enableResponseManager.addActionListener( e -> {
            ConfigOptions.getConfig().setResponseManagerEnabled( getEnableResponseManager().isSelected() );
            ConfigOptions.getConfig().save();

            MessageBusFactoryImpl.getInstance().getInstance( MessageBusFactoryImpl.META_MESSAGE_BUS ).post(
                    new ResponseManagerConfigMBEvent( getEnableResponseManager().isSelected() ) );
        } );
        // The checkbox can be changed only while an active configuration is stored.
        enableResponseManager.setEnabled( !ConfigOptions.getConfig().getActiveResponseManager().isEmpty() );

        // The Table.
        table = new PnlBasicTable( ResponseManagerConfigMetadata.class, null );
        // Remove is enabled only for a selected row that is not read-only; when the selection is
        // cleared the selected object is null and the button keeps its state.
        table.getTable().getTable().getSelectionModel().addListSelectionListener( e -> {
            final ResponseManagerConfigMetadata selected = (ResponseManagerConfigMetadata) getTable().getTable().getSelectedObject();

            if ( ( getJbDelete() != null ) && ( selected != null ) )
            {
                getJbDelete().setEnabled( !selected.isReadOnly() );
            }
        } );

        // A double click goes through the Edit button, so it follows the same path and selection
        // check as pressing Edit.
        table.getTable().setMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( final MouseEvent e )
            {
                // Only a click count of exactly 2 triggers Edit; single and triple clicks do
                // nothing.
                if ( e.getClickCount() == 2 )
                {
                    getJbEdit().doClick();
                }
            }
        } );

        // The subtitle is NOT_SET when no name is stored; otherwise getResponseManagerName looks
        // it up and may clear the setting. The checkbox is placed inside the banner.
        bpActiveFile = new BannerPanel( "Active Configuration", ConfigOptions.getConfig().getActiveResponseManager().isEmpty() ?
                                                                NOT_SET :
                                                                getResponseManagerName( ConfigOptions.getConfig().getActiveResponseManager() ), enableResponseManager );
        bpActiveFile.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
        bpActiveFile.setBackground( Color.WHITE );
        bpActiveFile.setSubTitleColor( Color.BLUE );
        // Maximum and preferred height are both 43 pixels, so the banner keeps one height; the
        // small preferred width leaves the width to the layout.
        bpActiveFile.setMaximumSize( new Dimension( 1000, 43 ) );
        bpActiveFile.setPreferredSize( new Dimension( 10, 43 ) );

        final JLabel jlblTitle = new JLabel( "Response Manager" );
        jlblTitle.setFont( FontFacade.BIG_BOLD );
        jlblTitle.setForeground( Color.BLUE );
        jlblTitle.setHorizontalAlignment( SwingConstants.CENTER );
        jlblTitle.setPreferredSize( new Dimension( 200, 10 ) );

        // Main Layout.
        add( LayoutHelper.pinToTheWestAndCenterAndEast( buttons, bpActiveFile, jlblTitle, 5, 5 ), BorderLayout.NORTH );
        add( LayoutHelper.addTitledBorderTo( "Available Response Configurations", table ), BorderLayout.CENTER );

        // When neither the marlieScripting nor the testerToolkit feature is licensed, every
        // button, the checkbox and the table are disabled and the panel is view-only.
        final ApplicationLicenseManager.ApplicationLicense license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
        final boolean            marlieScripting = license.isFeatureEnabled( "marlieScripting" );
        final boolean            testerToolkit   = license.isFeatureEnabled( "testerToolkit" );

        if ( !marlieScripting && !testerToolkit )
        {
            jbAdd.setEnabled( false );
            jbDelete.setEnabled( false );
            jbEdit.setEnabled( false );
            jbDefault.setEnabled( false );
            enableResponseManager.setEnabled( false );
            table.getTable().getTable().setEnabled( false );
        }
        // With the remoteControl feature, this panel listens to the filing cabinet, which is the
        // only way dataUpdated gets called.
        if ( ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().isFeatureEnabled( "remoteControl" ) )
        {
            final FilingCabinetServiceApi filingCabinet =
                    PlatformServicesManagerFactoryImpl.newInstance().
                            getInstance().
                            getServiceApi( FilingCabinetServiceApi.class ).get();
            filingCabinet.addListener( this );
        }
    }

    /**
     * Load response manager configurations.
     */
    private void loadResponseManagerConfigurations()
    {
        // A new list is built on each call and then replaces the table's list.
        final List<ResponseManagerConfigMetadata> list = new ArrayList<>();

        try
        {
            for ( final ResponseManagerConfigMetadata s : ResponseManagerConfigMetadata.getInstances( GuiDataModelFacade.getSchemaVersion() ) )
            {
                list.add( s );
            }
        }
        catch ( final Exception e )
        {
            // If reading fails partway, the entries read before the failure are still shown, and
            // an empty list is shown if it fails at once.
            logger.errorf( e, "Unable to load metadata" );
        }

        table.setList( list );
    }

    /**
     * Schemas match.
     *
     * @param entry the entry
     * @return true, if successful
     */
    private boolean schemasMatch( final ResponseManagerConfigMetadata entry )
    {
        // A schema whose vendor is "GSA" accepts any configuration; for any other vendor the
        // entry's schema version must equal the current one.
        G2SSchemaVersion schemaVersion = GuiDataModelFacade.getSchemaVersion();

        if ( schemaVersion.isVendor( "GSA" ) )
        {
            return true;
        }
        else
        {
            return entry.getSchemaVersion().equals( schemaVersion );
        }
    }

    /**
     * Sets the as active.
     */
    private void setAsActive()
    {
        // Null when no row is selected, which the overload reports as a selection error.
        final ResponseManagerConfigMetadata entry = (ResponseManagerConfigMetadata) table.getTable().getSelectedObject();
        setAsActive( entry, false );
    }

    /**
     * Sets the as active.
     *
     * @param entry the entry
     * @param silent the silent
     */
    private void setAsActive( final ResponseManagerConfigMetadata entry, final boolean silent )
    {
        // A null entry comes from an empty selection or from dataUpdated not finding the name;
        // nothing changes and only the non-silent path shows a dialog.
        if ( entry == null )
        {
            logger.errorf( "You tried to select a response configuration but no entry in the table was highlighted.  Please try again." );

            if ( !silent )
            {
                DialogFacade.alertError( null,
                                         "You tried to select a response configuration but no entry in the table was highlighted.  Please try again.",
                                         "Selection Error." );
            }

            return;
        }

        // A configuration saved for another schema version is refused unless the current schema's
        // vendor is "GSA".
        if ( !schemasMatch( entry ) )
        {
            logger.errorf( "You cannot select this response configuration.  The current schema is %s", GuiDataModelFacade.getSchemaVersion() );

            if ( !silent )
            {
                DialogFacade.alertError( this, "You cannot select this response configuration.  The current schema is " + GuiDataModelFacade.getSchemaVersion(), "Incorrect Schema" );
            }

            return;
        }

        // Only an entry that passed both checks reaches the state change, which also stores and
        // saves it as active.
        this.updateActiveConfiguration( entry, silent );
    }

    /**
     * Switch to default config.
     *
     * @param e1 the e 1
     * @param silent the silent
     */
    private void switchToDefaultConfig( final Exception e1, final boolean silent )
    {
        // The full exception is always logged; a validation exception also gets its error list
        // logged.
        logger.errorf( e1, "Unable to select Response Manager" );

        if ( e1 instanceof XSDSchemaUtil.RBGMessageValidationException )
        {
            logger.errorf( "Errors: %s", ( (XSDSchemaUtil.RBGMessageValidationException) e1 ).getErrors() );
        }

        // The second log line and the dialog appear only when not silent.
        if ( !silent )
        {
            logger.errorf( "Unable to select the Response Manager configuration.  Will switch to the default Response Manager configuration." );
            DialogFacade.alertError( this,
                                     "Unable to select the Response Manager configuration.  Will switch to the default Response Manager configuration.",
                                     "Response Manager Configuration Selection Error" );
        }

        // The active name is cleared and saved before trying again, so the second generate call
        // below starts with no active name stored.
        ConfigOptions.getConfig().setActiveResponseManager( "" );
        ConfigOptions.getConfig().save();
        bpActiveFile.setSubtitle( NOT_SET );

        try
        {
            // The returned configuration is discarded; only a failure here matters, and it is
            // reported without changing state further.
            SmartHostPlatformSingleton.getInstance().generateResponseManagerConfiguration( GuiDataModelFacade.getSchemaVersion() );
        }
        catch ( final Exception e )
        {
            logger.errorf( "Wow, we couldn't even switch to the default config.  Something is wrong." );

            if ( !silent )
            {
                DialogFacade.alertError( this,
                                         "Wow, we couldn't even switch to the default config.  Something is wrong.",
                                         "Response Manager Configuration Selection Error" );
            }
        }
    }

    /**
     * The Class CustomButtonCallbackImpl.
     */
    private class CustomButtonCallbackImpl
            implements Abstract2OptionDialog.CustomButtonCallback

    {

        /**
         * Custom button hit.
         *
         * @param parent the parent
         * @return true, if successful
         * @see com.caldanix.common.gui.common.Abstract2OptionDialog.CustomButtonCallback#customButtonHit(java.awt.Component)
         */
        @Override
        public boolean customButtonHit( final Component parent )
        {
            // Save As asks for a new name and builds a new configuration from the editor's
            // current, unsaved values.
            final PnlSaveAsPrompt askName = new PnlSaveAsPrompt();
            final DlgGenericDialog dlg1 = new DlgGenericDialog( askName );
            dlg1.loadAndGo( parent );

            if ( dlg1.isResultPositive() )
            {
                try
                {
                    // Same ".xml" rule as Add: appended unless the name already ends with it,
                    // checked with case.
                    final String fileNameToUse = askName.getConfigurationName().endsWith( ".xml" ) ?
                                                 askName.getConfigurationName() :
                                                 askName.getConfigurationName() + ".xml";
                    final ResponseManagerConfig newConfig = ResponseManagerConfig.newInstance( fileNameToUse, askName.getConfigurationName() );

                    // The description comes from the prompt, while the summary takes the editor's
                    // description; the schema version is the current GUI schema, not the one of
                    // the configuration being edited.
                    newConfig.getMetadata().setDescription( askName.getRMDescription() );
                    newConfig.getMetadata().setSchemaVersion( GuiDataModelFacade.getSchemaVersion() );
                    newConfig.getMetadata().setAuthor( getCurrentEditor().getAuthor() );
                    newConfig.getMetadata().setSummary( getCurrentEditor().getDescription() );
                    newConfig.getMetadata().setVersion( getCurrentEditor().getG2SVersion() );

                    // Responses are copied from the open editor, so edits not yet saved to the
                    // original file go into the copy.
                    for ( final ResponseSkeleton r : getCurrentEditor().getResponseList() )
                    {
                        newConfig.add( r );
                    }

                    // A failed save is reported to the user. The method still returns true, so the
                    // dialog goes on.
                    newConfig.save();
                }
                catch ( final Exception e )
                {
                    SystemUtil.printStackTrace( e );
                    DialogFacade.alertError( parent, "The Response Manager configuration could not be saved.  Please check the log for more details.", "Unable to save Response Manager configuration" );
                }

                return true;
            }

            // A cancelled prompt returns false and nothing is written.
            return false;
        }
    }

    /**
     * Message bus listener that activates the response configuration named in a set-active event.
     */
    private class MessageBusListenerImpl
            extends MessageBus.MessageBusListenerSkeleton

    {

        /**
         * Post.
         *
         * @param event the event
         * @see com.caldanix.gsa.messagebus.MessageBus.MessageBusListenerSkeleton#post(com.caldanix.gsa.messagebus.events.AbstractMBEvent)
         */
        @Override
        public void post( final AbstractMBEvent event )
        {
            // The skeleton's own handling runs for every event, before the type check below.
            super.post( event );

            if ( event instanceof ResponseManagerSetActiveMBEvent )
            {
                final ResponseManagerSetActiveMBEvent e = (ResponseManagerSetActiveMBEvent) event;
                // The file name is looked up on disk for the current schema version without case,
                // not in the table's rows.
                final ResponseManagerConfigMetadata   metadata = getResponseManagerConfigMetadata( e.getSetActiveResponseConfigureFileName() );

                // An unknown or unreadable file name is ignored with no dialog.
                if ( metadata != null )
                {
                    // Always silent, so activation from the message bus never opens a dialog; it
                    // still stores, enables and saves as a button activation does.
                    updateActiveConfiguration( metadata, true );
                }
            }
        }

        /**
         * To String.
         *
         * @return the java.lang. string
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append( "PnlResponseManagerConfiguration" ).append( ".MessageBusListenerImpl( " );
            // The count comes from the skeleton's getCallCount.
            sb.append( "count=" ).append( getCallCount() );
            sb.append( " )" );
            return sb.toString();
        }

        /**
         * Gets the response manager config metadata.
         *
         * @param fileName the file name
         * @return the response manager config metadata
         */
        private ResponseManagerConfigMetadata getResponseManagerConfigMetadata( final String fileName )
        {
            // Only the metadata exception is caught here, and it is logged; other exceptions reach
            // post.
            try
            {
                for ( final ResponseManagerConfigMetadata candidate : ResponseManagerConfigMetadata.getInstances( GuiDataModelFacade.getSchemaVersion() ) )
                {
                    if ( candidate.getFileName().equalsIgnoreCase( fileName ) )
                    {
                        return candidate;
                    }
                }
            }
            catch ( final ResponseManagerConfigMetadata.ResponseManagerConfigMetadataException e )
            {
                logger.errorf( e, "Unable to get Response Manager Config Metadata" );
            }

            // Not found or unable to read
            return null;
        }
    }

}
