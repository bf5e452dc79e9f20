/*
 * Queues download setScript commands and runs them one at a time on a handler thread. Posting a
 * script creates its log entry and sends an initial status on the caller's thread. The worker then
 * takes each entry and, in order, waits for its packages to reach a terminal state, handles the
 * apply and disable conditions, waits for host authorizations fed in through a separate authorize
 * queue, and installs or uninstalls packages and modules. Game modules met along the way fill two
 * shared lists of game play devices to add or remove. When either list is non-empty after a script
 * completes, a reboot thread stops the EGM, applies the lists to the config and device manager,
 * restarts it and clears them.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.download.DownloadAuthorizeScript;
import com.caldanix.gsa.g2s.commands.download.DownloadCancelScript;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2SDownloadScriptException;
import com.caldanix.gsa.g2s.core.enums.ModuleType;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.ScriptState;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadDeviceDeletePackageCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.events.DeviceAddedMBEvent;
import com.caldanix.gsa.g2s.events.DeviceRemovedMBEvent;
import com.caldanix.gsa.g2s.events.DownloadModulesChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

/**
 *
 * This class is responsible for maintaining a single queue that builds up from
 * Download.setScript commands. These scripts are executed one at a time.
 *
 */
public class DownloadScriptRunner extends AbstractHandlerThread
{
    /**
     * Authorization commands posted by hosts. They are drained only by waitForAuthorization, one
     * poll per second, while the worker is waiting on a script. Commands posted at other times
     * stay here until the next wait.
     */
    private final LinkedBlockingDeque<DownloadAuthorizeScript> authorizeQueue;
    /**
     * Game play devices read from newly installed game modules, waiting for RebootThread to assign
     * ids and add them. Filled on the worker thread and cleared by the reboot thread after the EGM
     * restarts.
     */
    private final List<GamePlayDevice> gamePlayDevicesToAppend;
    /**
     * Game play devices belonging to uninstalled game modules, waiting for RebootThread to remove
     * them from the config and device manager.
     */
    private final List<GamePlayDevice> gamePlayDevicesToDelete;
    /**
     * Pending setScript entries. post adds at the tail and doExecute takes from the head, so
     * scripts run in arrival order; cancelScript may remove one from anywhere in between.
     */
    private final LinkedBlockingDeque<QueueEntry>   queue = new LinkedBlockingDeque<>();

    public DownloadScriptRunner( final SmartEgmDownloadCommandHandlerSource source )
    {
        super( source, "Set Script" );

        this.authorizeQueue         = new LinkedBlockingDeque<>();
        this.gamePlayDevicesToAppend= new ArrayList<>();
        this.gamePlayDevicesToDelete= new ArrayList<>();
    }

    /**
     * Cancels a script by id. An id with no log entry gets a G2S_DLX005 error. If the script is
     * still queued it is pulled out, and its log entry is cancelled and reported by status, event
     * and hook. If it was already taken by the worker, or has finished, only the log entry is
     * cancelled; the worker's later phases each start with a logEntry.isDone() check.
     */
    public void cancelScript( final DownloadDevice device, final DownloadCancelScript command )
    {
        final DownloadScriptLogEntry logEntry = getScriptLogEntry( command.getScriptId() );

        if ( logEntry == null )
        {
            transmitError( command, device,
                "G2S_DLX005", "Command References A Non-Existent Script [scriptId=" + command.getScriptId() + "]" );
            return;
        }

        QueueEntry entry = null;

        // Scans an array snapshot rather than the live deque, so the worker's concurrent take
        // cannot disturb the iteration; the first entry with a matching script id wins.
        for ( final QueueEntry e : queue.toArray( new QueueEntry[0] ) )
        {
            if ( e.getCommand().getScriptId() == command.getScriptId() )
            {
                entry = e;
                break;
            }
        }

        if ( entry != null )
        {
            // remove returns false when the worker took this entry between the scan and now; the
            // cancel is then rejected and the log entry is left untouched.
            if ( !queue.remove( entry ) )
            {
                transmitError( command, device,
                    "G2S_DLX005", "Command References A Non-Existent Script [scriptId=" + command.getScriptId() + "]" );
                return;
            }
        }

        // Reached both for an entry just removed from the queue and for a script that is no longer
        // queued.
        logEntry.cancel();

        // Only a script removed from the queue gets the status, the G2S_DLE213 event and the
        // reportTransferCancelled hook.
        if ( entry != null )
        {
            // Report the transfer being cancelled (as a script status)
            reportLogEntryUpdate( entry, logEntry );

            // Report the transfer being cancelled (as an event)
            generateEvent( entry, "G2S_DLE213" );

            // Report the transfer being cancelled (to anyone who's interested)
            reportTransferCancelled( entry );
        }
    }

    /**
     * Uniqueness is judged against the download script log. post creates the log entry
     * immediately, so a script still waiting in the queue already makes its id non-unique.
     */
    public boolean isUnique( final int scriptId )
    {
        return getScriptLogEntry( scriptId ) == null;
    }

    /**
     * Hands a host authorization to the worker; only waitForAuthorization consumes it.
     */
    public void post( final DownloadAuthorizeScript command )
    {
        authorizeQueue.add( command );
    }

    /**
     * Builds the entry, creates the log entry and sends the initial status and G2S_DLE201 on the
     * caller's thread, and only then enqueues. The log entry therefore exists before the worker
     * can see the entry, which processCommand and cancelScript rely on when they look it up by
     * script id.
     */
    public void post( final G2sMessage message, final DownloadDevice device, final DownloadSetScript command )
    {
        debugf( "XXX DownloadScriptRunner#post" );
        debugf( "    message   : %s", message.getQualifiedCommandName() );
        debugf( "    device    : %s", device );

        final QueueEntry queueEntry = new QueueEntry( message, device, command );
        debugf( "    queueEntry: %s", queueEntry );

        final DownloadScriptLogEntry logEntry = sendInitialScriptStatus( queueEntry );
        debugf( "    logEntry  : %s", logEntry );

        queue.add( queueEntry );
    }

    @Override
    protected void doExecute()
    {
        while ( isRunning() )
        {
            final QueueEntry entry;

            try
            {
                infof( "    Waiting for something to arrive in the queue..." );
                entry = queue.take();
            }
            catch ( final InterruptedException e )
            {
                setRunning( false );
                continue;
            }

            processCommand( entry );
        }
    }

    /**
     * Routes a download event to the device that received the setScript command.
     */
    protected void generateEvent( final QueueEntry entry, final String event )
    {
        generateEvent( entry.getDevice(), event );
    }

    /**
     * Empty hook that cancelScript calls last when it removes a queued script; subclasses may
     * override it.
     */
    protected void reportTransferCancelled( final QueueEntry entry )
    {

    }

    /**
     * Returns the live list, not a copy; RebootThread iterates and then clears it.
     */
    List<GamePlayDevice> getGamePlayDevicesToAppend()
    {
        return gamePlayDevicesToAppend;
    }

    /**
     * Returns the live list, not a copy; RebootThread iterates and then clears it.
     */
    List<GamePlayDevice> getGamePlayDevicesToDelete()
    {
        return gamePlayDevicesToDelete;
    }

    /**
     * Runs at most one queued entry synchronously on the calling thread, after the
     * callerIsUnitTest guard. The running flag is set first because every phase returns early when
     * isRunning() is false, and it is cleared afterwards. An empty queue does nothing instead of
     * blocking.
     */
    void processOneQueueEntry() throws InterruptedException
    {
        ValidateUtils.callerIsUnitTest();

        if ( !queue.isEmpty() )
        {
            setRunning( true );

            final QueueEntry entry = queue.take();

            processCommand( entry );

            setRunning( false );
        }
    }

    /**
     * Final phase: does nothing when the log entry is already done or the runner is stopping.
     * Package scripts run before module scripts. COMPLETED is reported only after both have
     * finished, and the EGM restart is only requested afterwards.
     */
    private void applyChanges( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        if ( logEntry.isDone() )
            return;
        if ( !isRunning() )
            return;

        infof( "Initiate the script." );
        // The IN_PROGRESS state is recorded on the log entry but is not sent to the host; only the
        // COMPLETED state is reported below.
        logEntry.update( ScriptState.IN_PROGRESS );
        generateEvent( entry, "G2S_DLE209" );

        /**
         * The following events will be generated in the context of the package script.
         * This plugin can utilize the following Download Class exception string values.
         *
         * G2S_DLE301  Installing a Module
         * G2S_DLE302  Deleting a Module
         * G2S_DLE303  Validating a Module
         * G2S_DLE304  Authenticating a Module
         */
        infof( "Start the script." );
        generateEvent( entry, "G2S_DLE210" );
        processPackageScripts(entry, logEntry);
        processModuleScripts(entry, logEntry);

        infof( "The script has completed." );
        logEntry.update( ScriptState.COMPLETED );
        reportLogEntryUpdate( entry, logEntry );
        generateEvent( entry, "G2S_DLE211" );

        // We are going to restart the EGM.  So, make sure to reregister all events.
        registerDeviceEventsWithEventHandlers();

        // Restarts only if game play devices were recorded; scripts that touched no game modules
        // end here without a reboot.
        restartEGM();
    }

    /**
     * Entry check for a taken script. A script with neither package nor module actions only
     * produces a warning; it still passes through every phase and ends up reported as COMPLETED
     * with no changes.
     */
    private boolean checkEverything( final QueueEntry entry )
    {
        infof( "--> checkEverything" );
        infof( "The host is setting a Download Script [device=%s]", entry.getDevice() );
        // shouldn't be able to return false
        if( SystemUtil.isAlwaysFalse( "unknown" ) )
        {
            ValidateResult result;

            result = entry.getCommand().checkConditions();

            if ( result.isError() )
            {
                transmitError( entry.getCommand(), entry.getDevice(), result );
                return false;
            }

            result = entry.getCommand().validate( entry.getDevice() );

            if ( result.isError() )
            {
                transmitError( entry.getCommand(), entry.getDevice(), result );
                return false;
            }
        }

        if ( entry.getCommand().getPackageCommandStatuses().isEmpty()
            && entry.getCommand().getModuleCommandStatuses().isEmpty() )
        {
            warnf( "The download.setScript command has no actions in it.  Nothing will happen." );
        }

        return true;
    }

    /**
     * Linear scan of the whole download script log. It returns the first entry with a matching id,
     * or null when none has it.
     */
    private DownloadScriptLogEntry getScriptLogEntry( final int scriptId )
    {
        for ( final DownloadScriptLogEntry logEntry : getLogManager().getDownloadScriptLog().getLog() )
        {
            if ( logEntry.getScriptId() == scriptId )
                return logEntry;
        }

        return null;
    }

    /**
     * Convenience overload that looks the entry up by the id of the queued setScript.
     */
    private DownloadScriptLogEntry getScriptLogEntry( final QueueEntry entry )
    {
        return getScriptLogEntry( entry.getCommand().getScriptId() );
    }

    /**
     * Marks every communications device as both changed and reset, just before the reboot thread
     * is started.
     */
    private void jiggleTheCommsDevices()
    {
        for ( final CommunicationsDevice commsDevice: getSource().getDeviceManager().getAllDevices( CommunicationsDevice.class ) )
        {
            commsDevice.setDeviceChanged( true );
            commsDevice.setDeviceReset( true );
        }
    }

    /**
     * IMMEDIATE and EGM_ACTION return at once, so the script proceeds to authorization without
     * waiting. DISABLE blocks in processDisableCondition. CANCEL sets CANCELLED and reports it;
     * the following phases begin with their own isDone checks.
     */
    private void processApplyCondition( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        if ( logEntry.isDone() )
            return;
        if ( !isRunning() )
            return;

        infof( "--> processApplyCondition" );
        infof( "* Apply Condition   : %s", logEntry.getApplyCondition().getFacet() );
        infof( "* Disable Condition : %s", logEntry.getDisableCondition().getFacet() );

        switch ( logEntry.getApplyCondition().getEnumValue() )
        {
            case IMMEDIATE: return;
            case EGM_ACTION: return;
            case DISABLE:
                processDisableCondition( entry, logEntry );
                break;
            case CANCEL:
                infof( "Apply Condition is G2S_cancel, we will now cancel this change." );
                logEntry.update( ScriptState.CANCELLED );
                reportLogEntryUpdate( entry, logEntry );
                break;
            default:
                break;
        }

        return;
    }

    /**
     * Phases run in a fixed order: packages must be terminal before conditions are evaluated, and
     * authorization must be settled before the data model is changed. Each phase guards itself on
     * the log entry state and on isRunning, so an early failure or stop short-circuits the rest.
     */
    private void processCommand( final QueueEntry entry )
    {
        // queue thread processing a set scripts
        if ( !checkEverything( entry ) )
            return;

        // Created by sendInitialScriptStatus during post, so it is expected to exist here.
        final DownloadScriptLogEntry logEntry = getScriptLogEntry( entry );

        // Bring all packages to a terminal state (by waiting)
        waitForPackage( entry, logEntry );

        // Deal with apply and disable conditions
        processApplyCondition( entry, logEntry );

        // Let's wait for any hosts who need to authorize this command
        waitForAuthorization( entry, logEntry );

        // Apply the changes which modifies the data model
        applyChanges( entry, logEntry );
    }

    /**
     * Waits for the disable condition. NONE, IMMEDIATE and VENDOR_EXTENSION return at once.
     * ZERO_CREDITS and IDLE first wait for the start time through waitForWindow, then poll the
     * first cabinet device once a second until the condition holds or the end time passes. Missing
     * the end time while still running sends an error and sets the script to ERROR.
     */
    private void processDisableCondition( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice( CabinetDevice.class );
        infof( " Process Disable Condition" );
        infof( "* Start Time : %s", logEntry.getStartDateTime() );
        infof( "* End Time   : %s", logEntry.getEndDateTime() );

        // PENDING_DISABLE is recorded before the switch, so it is set even for the condition kinds
        // that return immediately.
        logEntry.update( ScriptState.PENDING_DISABLE );

        // Let's process this depending on what the enumValue is
        switch ( logEntry.getDisableCondition().getEnumValue() )
        {
            case NONE:
                return;

            case IMMEDIATE:
                return;

            case VENDOR_EXTENSION:
                return;

            case ZERO_CREDITS:
                // Wait until we reach the Start Date and Time
                if ( !waitForWindow( entry, logEntry ) )
                    return;

                // Start monitoring the data model until we reach zero credits.
                logEntry.update( ScriptState.PENDING_DISABLE );
                infof( "Now we wait for the credit meter to reach zero." );
                // Polls roughly once a second, with the end time rechecked each pass. Example:
                // with an end time of 10:05 and credits reaching zero at 10:02:30, the method
                // returns within about a second of 10:02:30.
                while ( isRunning() && DateUtil.newInstance().before( logEntry.getEndDateTime() ) )
                {
                    if ( cabinetDevice.getCashableCreditMeter().isZero() )
                        return;

                    try
                    {
                        Thread.sleep( 1000 );
                    }
                    catch ( final InterruptedException e )
                    {
                        setRunning( false );
                        return;
                    }
                }

                // Leaving the loop while still running means the end time passed without zero
                // credits; a loop left because the runner stopped skips the error.
                if ( isRunning() )
                {
                    sendError( entry, logEntry, "The cashable credit meter did not reach zero before the End Date/Time." );
                    return;
                }

                break;

            case IDLE:
                // Wait until we reach the Start Date and Time
                if ( !waitForWindow( entry, logEntry ) )
                    return;

                // Start monitoring the data model until the game is idle.
                logEntry.update( ScriptState.PENDING_DISABLE );
                infof( "Now we wait for the game to go idle." );
                // Same polling scheme as ZERO_CREDITS, but the cabinet's idle flag is the exit
                // condition.
                while ( isRunning() && DateUtil.newInstance().before( logEntry.getEndDateTime() ) )
                {
                    if ( cabinetDevice.isGameIdle() )
                        return;

                    try
                    {
                        Thread.sleep( 1000 );
                    }
                    catch ( final InterruptedException e )
                    {
                        setRunning( false );
                        return;
                    }
                }

                // Still running here means the end time passed before the game went idle.
                if ( isRunning() )
                {
                    sendError( entry, logEntry, "The game did not go idle before the End Date/Time." );
                    return;
                }

                break;
            default:
                break;
        }

        /**
         * The Disable Condition has been met.
         */
        generateEvent( entry, "G2S_DLE206" );
    }

    /**
     * Applies each module command. INSTALL looks the module up inside its package and installs it
     * unless it is missing or already installed. UNINSTALL looks the module up directly on the
     * device. A missing package skips to the next command without marking this one complete. A
     * missing or already-installed module only breaks out of the switch, so that command is still
     * marked COMPLETE.
     */
    private void processModuleScripts( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        infof( "    Process Module Scripts" );

        if ( entry.getCommand().getModuleCommandStatuses().isEmpty() )
            infof( "        There are no module scripts in this command.  Nothing to do here." );

        for ( final DownloadScriptModuleCommandStatus moduleScript : entry.getCommand().getModuleCommandStatuses() )
        {
            infof( "        module script: %s", moduleScript );

            switch( moduleScript.getOperation() )
            {
                case INSTALL:
                {
                    infof( "            INSTALL" );
                    // Get the package.  (If it doesn't exist, then we will skip it.)
                    final G2sDownloadPackage downloadPackage = entry.getDevice().getPackage( moduleScript.getPackageId() );
                    if ( downloadPackage == null )
                    {
                        warnf( "                The package with ID %s does not exist.", moduleScript.getPackageId() );
                        continue;
                    }

                    infof( "                package: %s", downloadPackage );

                    // The purpose of this module execute statement is to install a module that already exists.
                    final G2sDownloadModule module = downloadPackage.getModule( moduleScript.getModuleId() );
                    infof( "                module : %s", module );

                    // Both cases break out of the switch rather than continuing, so the command
                    // still reaches the COMPLETE update below.
                    final boolean cannotInstall = module == null      // if the module doesn't exist
                        || entry.getDevice().isInstalledModule( module );            // or if it's already installed

                    if ( cannotInstall )
                        break;

                    // Install the module
                    infof( "                    Install the module." );
                    entry.getDevice().install( module );
                    // Only game modules add game play devices; other module types return early
                    // inside recordGamesToAppend.
                    recordGamesToAppend( downloadPackage, module );

                    // Generate the module-level events
                    generateEvent( entry, "G2S_DLE301" );       // installing a module
                    generateEvent( entry, "G2S_DLE303" );       // validating a module

                    infof( "                    Module %s has been installed.", module.getModuleId() );

                    break;
                }

                case UNINSTALL:
                {
                    infof( "            UNINSTALL" );
                    final G2sDownloadModule module = entry.getDevice().getModule( moduleScript.getModuleId() );
                    infof( "                module : %s", module );

                    final boolean cannotUninstall = module == null;      // if the module doesn't exist

                    if ( cannotUninstall )
                        break;

                    // Uninstall the module
                    infof( "                    Uninstall the module." );
                    entry.getDevice().uninstall( module );
                    // Game modules queue their existing game play devices for removal at reboot.
                    recordGamesToDelete( module );

                    // Generate the module-level events
                    generateEvent( entry, "G2S_DLE304" );       // authenticating a module
                    generateEvent( entry, "G2S_DLE302" );       // deleting a module

                    infof( "                    Module %s has been uninstalled.", module.getModuleId() );

                    break;
                }
                default:
                    break;
            }

            // Operations other than INSTALL and UNINSTALL fall to default and are still marked
            // COMPLETE.
            logEntry.update( moduleScript, OperationCommandState.COMPLETE );
        }

        // Posted on the EGM's message bus after the loop, even when there were no module commands.
        MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() ).post(
            new DownloadModulesChangedMBEvent( entry.getDevice() ) );
    }

    /**
     * Applies each package command to a package that must already be on the device; a missing one
     * is skipped without marking it complete. EXEC changes nothing but is marked COMPLETE. INSTALL
     * installs every module not yet installed and can delete the package afterwards. UNINSTALL
     * removes only the modules that are currently installed.
     */
    private void processPackageScripts( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        infof( "    Process Package Scripts" );

        if ( entry.getCommand().getPackageCommandStatuses().isEmpty() )
            infof( "        There are no package scripts in this command.  Nothing to do here." );

        for ( final DownloadScriptPackageCommandStatus packageScript : entry.getCommand().getPackageCommandStatuses() )
        {
            infof( "        package script: %s", packageScript );

            final G2sDownloadPackage downloadPackage = entry.getDevice().getPackage( packageScript.getPackageId() );
            infof( "        package: %s", downloadPackage );

            if ( downloadPackage == null )
            {
                warnf( "            For some reason, package %s is not on the EGM.", packageScript.getPackageId() );
                continue;
            }

            switch( packageScript.getOperation() )
            {
                case EXEC:
                    infof( "                EXECUTE" );
                    infof( "                    Nothing to do." );
                    break;

                case INSTALL:
                {
                    infof( "                INSTALL" );
                    infof( "                    modules: %s", downloadPackage.getModules() );

                    if ( downloadPackage.getModules().isEmpty() )
                        warnf( "                    Package %s has no modules in it.  There is nothing to install.",
                            downloadPackage.getPackageId() );

                    for ( final G2sDownloadModule module : downloadPackage.getModules() )
                    {
                        infof( "                    module: %s", module );

                        // Modules already installed are skipped with a warning, so re-running an
                        // install script does not reinstall them or record their games twice.
                        final boolean shouldInstall = !entry.getDevice().isInstalledModule( module );

                        if ( shouldInstall )
                        {
                            entry.getDevice().install( module );
                            recordGamesToAppend( downloadPackage, module );

                            // fire module-level events
                            generateEvent( entry, "G2S_DLE301" );       // installing a module
                            generateEvent( entry, "G2S_DLE303" );       // validating a module

                            infof( "                        Module has been installed." );
                        }
                        else
                        {
                            warnf( "                        Module is already installed.  It cannot be installed." );
                        }
                    }

                    // Deletion is requested through the handler source only after every module of
                    // the package has been processed, using an inline command that carries this
                    // package id and the reason code AUTO.
                    if ( packageScript.isDeletePackageAfter() )
                    {
                        infof( "                        We have installed package %s and now we will delete it.",
                            packageScript.getPackageId() );
                        ( (SmartEgmDownloadCommandHandlerSource) getSource() ).deletePackage( entry.getDevice(), new DownloadDeviceDeletePackageCommand() {

                            @Override
                            public String getPackageId()
                            {
                                return packageScript.getPackageId();
                            }

                            @Override
                            public String getReasonCode()
                            {
                                return "AUTO";
                            }
                        } );
                    }
                    break;
                }

                case UNINSTALL:
                {
                    infof( "                UNINSTALL" );
                    infof( "                    modules: %s", downloadPackage.getModules() );
                    if ( downloadPackage.getModules().isEmpty() )
                        warnf( "                    Package %s has no modules in it.  There is nothing to uninstall.",
                            downloadPackage.getPackageId() );

                    for ( final G2sDownloadModule module : downloadPackage.getModules() )
                    {
                        infof( "                    module: %s", module );

                        final boolean shouldUninstall = entry.getDevice().isInstalledModule( module );

                        if ( shouldUninstall )
                        {
                            entry.getDevice().uninstall( module );
                            recordGamesToDelete( module );

                            // fire module-level events
                            generateEvent( entry, "G2S_DLE304" );       // authenticating a module
                            generateEvent( entry, "G2S_DLE302" );       // deleting a module

                            infof( "                        Module has been uninstalled." );
                        }
                        else
                        {
                            warnf( "                        Module is not currently installed.  It cannot be uninstalled." );
                        }
                    }
                    break;
                }
                default:
                    break;
            }

            // Every package command whose package exists is marked COMPLETE, whatever happened to
            // its individual modules.
            logEntry.update( packageScript, OperationCommandState.COMPLETE );
        }

        // Posted on the EGM's message bus after all package commands, even when there were none.
        MessageBusFactoryImpl.getInstance().getInstance( getConfig().getEgmId() ).post(
            new DownloadModulesChangedMBEvent( entry.getDevice() ) );
    }

    /**
     * For game modules only, loads the module's file as SmartEGM XML configuration, with a fixed
     * base URI and the schema vendor. It takes the first config found and queues every game play
     * device in it for appending. An empty config, a config without game play devices or a
     * validation failure is logged and adds nothing.
     */
    private void recordGamesToAppend( final G2sDownloadPackage downloadPackage, final G2sDownloadModule module )
    {
        // Ignore anything which is not a game
        if ( module.getModuleType() != ModuleType.GAME )
            return;

        /**
         * If you have a Game module, we will read its SmartEGM config file and queue its Game Play devices
         * to be appended to the end of the current device list.
         */
        infof( "We found a Game module: %s", module );

        try
        {
            final XmlEgmConfigurator configurator = new XmlEgmConfigurator();
            final Collection<SmartEgmConfig> configs = configurator.load(
                new File( module.getFileName() ),
                "http://localhost/",
                getSchemaVersion().getVendor() );

            if ( configs.isEmpty() )
            {
                errorf( "The SmartEGM config file is empty.  Nothing to process." );
                return;
            }

            // Only the first configuration in the file is used; any others are ignored.
            final SmartEgmConfig config = CollectionUtil.getFirst( configs );

            infof( "New EGM Config      : %s", config.getDescription() );
            infof( "Total Devices Found : %d", config.getDevices().size() );

            final Collection< ? extends AbstractDevice> gamePlayDevices =
                config.getDevice( DeviceClass.GAME_PLAY, DeviceId.ALL_DEVICES );

            if ( gamePlayDevices.isEmpty() )
            {
                errorf( "The SmartEGM config file contains no Game Play devices.  Nothing to process." );
                return;
            }

            for ( final AbstractDevice dev: gamePlayDevices )
            {
                // The lookup was made by the GAME_PLAY device class, and the cast relies on that
                // class mapping to GamePlayDevice.
                final GamePlayDevice gamePlayDevice = (GamePlayDevice) dev;

                // Stamps the owning package and module ids onto the device; the module id is what
                // recordGamesToDelete passes to the device manager when this module is uninstalled
                // later.
                gamePlayDevice.setPackageId( downloadPackage.getPackageId() );
                gamePlayDevice.setModuleId( module.getModuleId() );
                infof( "Append Game Play Device : Theme ID=%s, Paytable ID=%s",
                    gamePlayDevice.getProfile().getThemeId(), gamePlayDevice.getProfile().getPaytableId() );

                gamePlayDevicesToAppend.add( gamePlayDevice );
            }
        }
        catch ( final G2SMessageValidationException e )
        {
            errorf( e, "Unable to open SmartEGM config file in module - %s", e.getMessage() );
        }
    }

    /**
     * For game modules only, asks the device manager for the game play devices filed under this
     * module id and queues each one for removal at reboot.
     */
    private void recordGamesToDelete( final G2sDownloadModule module )
    {
        // Ignore anything which is not a game
        if ( module.getModuleType() != ModuleType.GAME )
            return;

        /**
         * We want to delete all devices underneath this module.  We'll look up each one and add it to the delete list.
         */
        infof( "We found a Game module: %s", module );

        for ( final GamePlayDevice gamePlayDevice : getSource().getDeviceManager().getDevice( module.getModuleId() ) )
        {
            infof( "Delete Game Play Device : Theme ID=%s, Paytable ID=%s",
                gamePlayDevice.getProfile().getThemeId(), gamePlayDevice.getProfile().getPaytableId() );
            gamePlayDevicesToDelete.add( gamePlayDevice );
        }
    }

    /**
     * Each event handler device drops all of its device event registrations and registers again
     * against every device currently in the device manager.
     */
    private void registerDeviceEventsWithEventHandlers()
    {
        for ( final EventHandlerDevice device: getSource().getDeviceManager().getAllDevices( EventHandlerDevice.class ) )
        {
            device.clearDeviceEventRegistration();
            device.registerDeviceEvents( getSource().getDeviceManager().getAllDevices() );
        }
    }

    /**
     * Sends the log entry's current state to the device's host as an unsolicited
     * DownloadScriptStatus, with the host itself as the origin rather than a response to a
     * command.
     */
    private void reportLogEntryUpdate( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );

        final DownloadScriptStatus command = new DownloadScriptStatus(
            getSchemaVersion(),
            entry.getDevice().getHost(),
            destination,
            entry.getDevice(),
            logEntry );

        transmitCommand( entry.getDevice(), command );
    }

    /**
     * Reboots only when game play devices are queued. Comms devices are flagged before the thread
     * starts, and the restart runs on its own thread so this worker can return to the queue.
     */
    private void restartEGM()
    {
        if ( !gamePlayDevicesToAppend.isEmpty() || !gamePlayDevicesToDelete.isEmpty() )
        {
            infof( "Total Devices to Append : %d", gamePlayDevicesToAppend.size() );
            infof( "Total Devices to Delete : %d", gamePlayDevicesToDelete.size() );
            infof( "Start the EGM Reboot Thread" );

            jiggleTheCommsDevices();
            startRebootThread();
        }
    }

    /**
     * Moves the script to ERROR with an undefined exception code and answers the original
     * setScript with a G2S_APX999 error that carries the same message.
     */
    private void sendError( final QueueEntry entry, final DownloadScriptLogEntry logEntry, final String errorMsg )
    {
        errorf( "%s", errorMsg );
        logEntry.update( ScriptState.ERROR );
        logEntry.update( G2SDownloadScriptException.UNDEFINED_EXCEPTION );

        transmitError( entry.getCommand(), entry.getDevice(), "G2S_APX999", errorMsg );
    }

    /**
     * Adding to the log manager is the point at which the script id becomes visible to isUnique,
     * cancelScript and the worker. The status is sent as a response to the setScript command and
     * is followed by G2S_DLE201.
     */
    private DownloadScriptLogEntry sendInitialScriptStatus( final QueueEntry entry )
    {
        final DownloadScriptLogEntry logEntry = getLogManager().add( getSchemaVersion(), entry.getDevice(), entry.getCommand() );

        final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );

        final DownloadScriptStatus newCommand = new DownloadScriptStatus(
                getSchemaVersion(),
                new ResponseAdapter( entry.getCommand() ),
                destination,
                entry.getDevice(),
                logEntry );

        transmitCommand( entry.getDevice(), newCommand );

        generateEvent( entry, "G2S_DLE201" );

        return logEntry;
    }

    private void startRebootThread()
    {
        // RebootThread takes this runner as its logger, so its messages go through this handler's
        // log.
        final Thread thread = getSource().createThread( new RebootThread( this ), "reboot-thread" );
        thread.start();
    }

    /**
     * Marks the authorizing host as AUTHORIZED on the log entry the authorize command names, which
     * may belong to a different script than the one being waited on. It then answers the authorize
     * command with that entry's status and raises G2S_DLE202 on the waiting entry's device.
     */
    private void updateDataModel( final QueueEntry entry, final DownloadScriptLogEntry logEntry, final DownloadAuthorizeScript authorizeScript )
    {
        infof( "The host is authorizing our Comm Change [device=%s]", entry.getDevice() );

        logEntry.update( authorizeScript.getHostId(), AuthorizationState.AUTHORIZED );

        final G2sCommandDestinationImpl destination = getDestination( entry.getDevice().getHost() );

        final DownloadScriptStatus newCommand = new DownloadScriptStatus(
            getSchemaVersion(),
            new ResponseAdapter( authorizeScript ),
            destination,
            entry.getDevice(),
            logEntry );

        transmitCommand( entry.getDevice(), newCommand );

        generateEvent( entry, "G2S_DLE202" );
    }

    /**
     * Returns at once when the script is already authorized, done, stopping, or does not require
     * authorization. Otherwise it sets PENDING_AUTHORIZATION and loops: first checking whether all
     * authorizations are in, then polling the authorize queue for up to a second. On each timeout
     * it marks any host whose timeout date has passed as TIMEOUT.
     */
    private void waitForAuthorization( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        if ( logEntry.isAuthorized() )
            return;
        if ( logEntry.isDone() )
            return;
        if ( !isRunning() )
            return;

        infof( "--> waitForAuthorization" );

        if ( !entry.getCommand().isAuthorizationRequired() )
        {
            infof( "There are no hosts to wait for authorization from" );
            return;
        }

        logEntry.update( ScriptState.PENDING_AUTHORIZATION );
        generateEvent( entry, "G2S_DLE207" );

        for ( final G2sAuthorizeStatus status: logEntry.getAuthorizeStatuses() )
        {
            infof( "* Waiting for authorization from %s", status );
        }

        while ( isRunning() )
        {
            try
            {
                // If we have received all authorizations, then exit
                if ( logEntry.isAuthorized() )
                {
                    infof( "Authorization is done" );
                    // All hosts have answered; an unsuccessful outcome moves the script to ERROR
                    // before returning.
                    if ( !logEntry.isAuthorizationSuccessful() )
                    {
                        warnf( "Authorization failed.  We cannot continue with this command." );
                        logEntry.update( ScriptState.ERROR );
                    }
                    return;
                }

                // Waits up to 1000 ms. Example: a host whose timeout date is 10:00:00 and a poll
                // that returns empty at 10:00:00.8 is marked TIMEOUT and raises G2S_DLE203.
                final DownloadAuthorizeScript authorizeScript = this.authorizeQueue.poll( 1000, TimeUnit.MILLISECONDS );
                if ( authorizeScript == null )
                {
                    // we timed out
                    final Calendar now = DateUtil.newInstance();
                    for ( final G2sAuthorizeStatus status: logEntry.getAuthorizeStatuses() )
                    {
                        if ( status.getTimeoutDate() != null && status.getTimeoutDate().before( now ) )
                        {
                            warnf( "We timed out waiting for an authorization from Host %s", status );
                            status.setAuthorizationState( AuthorizationState.TIMEOUT );
                            generateEvent( entry, "G2S_DLE203" );
                        }
                    }
                    continue;
                }

                infof( "We got an authorization from %s", authorizeScript.getHostId() );
                // The authorize command is matched by its own script id, not by the script
                // currently being processed; an unknown id gets a G2S_DLX005 error and the wait
                // continues.
                final DownloadScriptLogEntry authorizedLogEntry = getScriptLogEntry( authorizeScript.getScriptId() );
                if ( authorizedLogEntry == null )
                {
                    transmitError( authorizeScript, entry.getDevice(),
                        "G2S_DLX005", "Command References A Non-Existent Script [scriptId=" + authorizeScript.getScriptId() + "]" );
                    continue;
                }
                updateDataModel( entry, authorizedLogEntry, authorizeScript );
            }
            catch ( final InterruptedException e )
            {
                setRunning( false );
                break;
            }
        }
    }

    /**
     * For each package command whose package is on the device but not yet terminal, sets
     * PENDING_PACKAGE and polls its state every 500 ms. Packages are waited on in turn, so the
     * total wait ends once the slowest one is terminal. Packages missing here are skipped again
     * later in processPackageScripts. An interrupt stops the runner and returns.
     */
    private void waitForPackage( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        if ( logEntry.isDone() )
            return;
        if ( !isRunning() )
            return;

        for ( final DownloadScriptPackageCommandStatus packageScript : entry.getCommand().getPackageCommandStatuses() )
        {
            final G2sDownloadPackage downloadPackage = entry.getDevice().getPackage( packageScript.getPackageId() );

            if ( downloadPackage == null )
                continue;
            if ( downloadPackage.getStatus().getPackageState().isTerminal() )
                continue;

            logEntry.update( ScriptState.PENDING_PACKAGE );
            infof( "Waiting for package %s to reach a terminal state.", packageScript.getPackageId() );

            // package isn't done yet, let's wait for it
            while ( isRunning() && !downloadPackage.getStatus().getPackageState().isTerminal() )
            {
                try
                {
                    Thread.sleep( 500 );
                }
                catch ( final InterruptedException e )
                {
                    setRunning( false );
                    return;
                }
            }
        }
    }

    /**
     * Returns false after sending an error when the end time has already passed, or after an
     * interrupt. Otherwise it sleeps once until the start time and raises G2S_DLE204. Example:
     * with a start of 12:00:00.000 and now at 11:59:30.000, delta is 30000 ms and the state is
     * PENDING_DATE_TIME during the sleep.
     */
    private boolean waitForWindow( final QueueEntry entry, final DownloadScriptLogEntry logEntry )
    {
        final Calendar now = DateUtil.newInstance();

        // Let's be sure we still have time before the End Date and Time is reached.
        if ( now.after( logEntry.getEndDateTime() ) )
        {
            sendError( entry, logEntry, "We have already missed the End Date/Time.  Changes cannot be applied." );
            return false;
        }

        // Wait until we reach the Start Date and Time
        if ( now.before( logEntry.getStartDateTime() ) )
        {
            // Computed only when now is before the start time, so delta is always positive here.
            final long delta = logEntry.getStartDateTime().getTimeInMillis() - now.getTimeInMillis();
            infof( "We have to wait %d milliseconds to reach the Start Date/Time %s", delta, logEntry.getStartDateTime() );

            logEntry.update( ScriptState.PENDING_DATE_TIME );
            try
            {
                Thread.sleep( delta );
            }
            catch ( final InterruptedException e )
            {
                setRunning( false );
                return false;
            }
        }

        // The start date and time is reached
        generateEvent( entry, "G2S_DLE204" );
        return true;
    }

    /**
     * One queued setScript: the received message, the download device it targets and the parsed
     * command. It is a non-static inner class, so each instance also refers to its runner.
     */
    public class QueueEntry
    {
        private final DownloadSetScript command;
        private final DownloadDevice    device;
        private final G2sMessage        message;

        public QueueEntry(
                final G2sMessage            message,
                final DownloadDevice        device,
                final DownloadSetScript     command )
        {
            this.message    = message;
            this.device     = device;
            this.command    = command;
        }

        public DownloadSetScript getCommand()
        {
            return this.command;
        }

        public DownloadDevice getDevice()
        {
            return this.device;
        }

        public G2sMessage getMessage()
        {
            return this.message;
        }

        @Override
        public String toString()
        {
            // Includes the script id explicitly so log lines can be matched to cancel and
            // authorize commands.
            return "QueueEntry( command=" + command + ", scriptId=" + command.getScriptId() + ", device=" + device + " )";
        }
    }

    /**
     * Applies queued device changes around an EGM restart: waits 5 seconds, stops the EGM, waits
     * another 5 seconds, appends then deletes the queued game play devices, and starts the EGM
     * again. The runner's two lists are cleared only after the restart.
     */
    protected class RebootThread extends ShortRunningThread
    {

        RebootThread( final ModernLogger logger )
        {
            super( logger );
        }

        public void execute()
        {
            // Waits before stopping so the COMPLETED status and events sent just before this
            // thread started can go out first.
            UberDuration.C_5_SECONDS.sleep();

            infof( "=============================================================" );
            infof( "Stop the EGM Gracefully" );
            DownloadScriptRunner.this.getSource().stopEGMGracefully();

            UberDuration.C_5_SECONDS.sleep();

            // Push out the new devices now that the change is official.
            infof( "Original Device Count : %d", DownloadScriptRunner.this.getSource().getConfig().getDevices().size() );
            appendDevices();
            deleteDevices();
            infof( "New Device Count      : %d", DownloadScriptRunner.this.getSource().getConfig().getDevices().size() );

            infof( "=============================================================" );
            infof( "Start the EGM" );
            DownloadScriptRunner.this.getSource().start();

            infof( "EGM has started" );
            getGamePlayDevicesToAppend().clear();
            getGamePlayDevicesToDelete().clear();
            infof( "EGM Reboot Thread is done" );
        }

        /**
         * Adds to the config before the device manager, then posts DeviceAddedMBEvent
         * synchronously and a ConfigChangedMBEvent asynchronously on the EGM's message bus.
         */
        private void addDevice( final GamePlayDevice gamePlayDevice )
        {
            DownloadScriptRunner.this.getSource().getConfig().add( gamePlayDevice );
            DownloadScriptRunner.this.getSource().getDeviceManager().add( gamePlayDevice );

            MessageBusFactoryImpl.getInstance().getInstance( DownloadScriptRunner.this.getSource().getEgmId() ).post(
                new DeviceAddedMBEvent( DownloadScriptRunner.this.getSource().getEgmId(), gamePlayDevice ) );
            MessageBusFactoryImpl.getInstance().getInstance( DownloadScriptRunner.this.getSource().getEgmId() ).postAsync(
                new SmartEgmConfig.ConfigChangedMBEvent( DownloadScriptRunner.this.getSource().getConfig() ) );
        }

        /**
         * Each device gets a freshly calculated id at append time, replacing whatever id it had in
         * the module's config file.
         */
        private void appendDevices()
        {
            for ( final GamePlayDevice gamePlayDevice : getGamePlayDevicesToAppend() )
            {
                // Calculate the device id.
                gamePlayDevice.setDeviceId( calculateNextDeviceId() );

                infof( "Append Device      : %s", gamePlayDevice );

                // Add the device to the configuration.
                addDevice( gamePlayDevice );
            }
        }

        /**
         * Returns the id that the GAME_PLAY device class configuration's update call produces; it
         * is called once per appended device.
         */
        private DeviceId calculateNextDeviceId()
        {
            return DownloadScriptRunner.this.getSource().getConfig().getSmartEgmConfiguration().getDeviceClassConfiguration().update( DeviceClass.GAME_PLAY );
        }

        /**
         * Mirror of addDevice: removes from the config, then from the device manager, and posts
         * the removal and config-change events.
         */
        private void deleteDevice( final GamePlayDevice gamePlayDevice )
        {
            DownloadScriptRunner.this.getSource().getConfig().remove( gamePlayDevice );
            DownloadScriptRunner.this.getSource().getDeviceManager().remove( gamePlayDevice );

            MessageBusFactoryImpl.getInstance().getInstance( DownloadScriptRunner.this.getSource().getEgmId() ).post(
                    new DeviceRemovedMBEvent( gamePlayDevice ) );
            MessageBusFactoryImpl.getInstance().getInstance( DownloadScriptRunner.this.getSource().getEgmId() ).postAsync(
                    new SmartEgmConfig.ConfigChangedMBEvent( DownloadScriptRunner.this.getSource().getConfig() ) );
        }

        /**
         * Runs after appendDevices, so new devices already carry their ids when the old ones are
         * removed.
         */
        private void deleteDevices()
        {
            for ( final GamePlayDevice gamePlayDevice : getGamePlayDevicesToDelete() )
            {
                infof( "Delete Device      : %s", gamePlayDevice );
                deleteDevice( gamePlayDevice );
            }
        }

    }

}
