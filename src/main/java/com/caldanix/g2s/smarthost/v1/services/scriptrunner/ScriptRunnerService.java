package com.caldanix.g2s.smarthost.v1.services.scriptrunner;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.UsefulMarlieEngineApiImpl;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.RunScriptParameters;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.RunScriptResult;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.ScriptId;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.SendTranscriptMarkerResult;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsBitBucket;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsTranscriptMarker;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.concurrent.ExecutorUtil.UberExecutorService;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * @see ScriptRunnerServiceApi
 */
@PlatformServiceDependency(dependentServices = EgmBuilderServiceConfig.class)
public class ScriptRunnerService
        extends G2sPlatformService<ScriptRunnerServiceConfig, ScriptRunnerServiceApi>
        implements EgmBuilderServiceApi.EgmBuilderServiceListener {

    private final ScriptRunnerServiceApiImpl api = new ScriptRunnerServiceApiImpl();

    /**
     * The methods that read or change this map are synchronized on the service.
     */
    private final Map<EgmId, CoreSmartHostEgm> egms = CollectionUtil.newMap( "egms", EgmId.class );

    /**
     * For each EGM that we are aware of, we will create an Executor the first time a script is run on a particular EGM.  However once an
     * EGM is disconnected we will destroy the thread and forget all about this EGM.  If the EGM reconnects in the future, then the
     * Executor will be recreated
     */
    private final Map<EgmId, UberExecutorService> executors;

    /**
     * The script results are stored in a map, keyed by the {@link ScriptId} of each {@link RunScriptResult}.
     */
    private final Map<ScriptId, RunScriptResult> resultMap = CollectionUtil.newMap( "resultMap", ScriptId.class );

    /**
     * Standard constructor that will be called using reflection by the PlatformServicesManager.
     *
     * @param config {@link ScriptRunnerServiceConfig}
     * @param source {@link G2sPlatformServiceSourceBase}
     */
    @ClassUtil.NewInstanceConstructor
    public ScriptRunnerService( final ScriptRunnerServiceConfig config, final G2sPlatformServiceSourceBase source ) {
        super( config, source );

        // This map is keyed by EGM ID, like egms, but holds the per-EGM executors.
        executors = CollectionUtil.newMap( "executors", EgmId.class );
    }

    /**
     * @see ScriptRunnerServiceApi
     *
     * @see G2sPlatformService#getApi()
     */
    @Override
    @SuppressWarnings("neo:unchecked-cast")
    public ScriptRunnerServiceApi getApi() {
        return api;
    }

    public boolean isExtensible() {
        return true;
    }

    /**
     * @see EgmBuilderServiceApi.EgmBuilderServiceListener#reportCommsDisabled(CommsManagerEGM)
     */
    @Override
    public void reportCommsDisabled( final CommsManagerEGM egm ) {
        // we will do nothing in this case
    }

    /**
     * @see EgmBuilderServiceApi.EgmBuilderServiceListener#reportCommsOnLine(CommsManagerEGM, CommunicationsCommsOnLine)
     */
    @Override
    public void reportCommsOnLine( final CommsManagerEGM egm, final CommunicationsCommsOnLine commsOnLine ) {
        // Both comms-online and connect register the EGM. Putting the same ID again only replaces
        // the entry, so receiving both events is harmless.
        addEgm( egm );
    }

    /**
     * @see EgmBuilderServiceApi.EgmBuilderServiceListener#reportEgmConnected(CommsManagerEGM)
     */
    @Override
    public void reportEgmConnected( final CommsManagerEGM egm ) {
        addEgm( egm );
    }

    /**
     * @see EgmBuilderServiceApi.EgmBuilderServiceListener#reportEgmDisconnected(CommsManagerEGM)
     */
    @Override
    public void reportEgmDisconnected( final CommsManagerEGM egm ) {

        debugf( "We will forget about EGM ID %s", egm.getEgmId().getEgmId() );

        // The EGM is forgotten before its executor is shut down, so runScript calls arriving from
        // now on see EGM_NOT_FOUND instead of queueing more work.
        removeEgm( egm );

        // The executor is null when no script was ever run on this EGM.
        UberExecutorService executor;

        synchronized ( this ) {
            executor = executors.remove( egm.getEgmId() );
        }

        if ( executor != null ) {
            // shutdown lets any already queued scripts finish but accepts no new ones.
            executor.shutdown();
        }
    }

    /**
     * @see EgmBuilderServiceApi.EgmBuilderServiceListener#reportNewEgm(CommsManagerEGM)
     */
    @Override
    public void reportNewEgm( final CommsManagerEGM egm ) {
        // we will do nothing in this case
    }

    /**
     * @see PlatformService#shutdown()
     */
    @Override
    public void shutdown() {
        // This stops every per-EGM executor before the base service shuts down. Clearing the map
        // afterwards means a later lookup cannot reach a stopped executor.
        synchronized ( this ) {
            for ( UberExecutorService executor : executors.values() ) {
                executor.shutdown();
            }

            executors.clear();
        }

        super.shutdown();
    }

    /**
     * @see G2sPlatformService#toString()
     */
    @Override
    public String toString() {
        return "ScriptRunnerService()";
    }

    /**
     * This method will connect to the EGM Builder Service and listen for events related to EGMs
     */
    protected void connectToEgmBuilderService() {
        // get() waits for the dependency declared in @PlatformServiceDependency.
        EgmBuilderServiceApi egmBuilderServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi( EgmBuilderServiceApi.class ).get();

        egmBuilderServiceApi.addListener( this );
    }

    /**
     * @see PlatformService#createBusinessLogic()
     */
    @Override
    protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic() {
        // Listening has to begin before the business logic starts so that EGM events are not
        // missed. This call blocks until the EGM Builder Service API is available.
        connectToEgmBuilderService();

        return super.createBusinessLogic();
    }

    /**
     * @param egmId The ID of the EGM to look up
     * @return the known EGM with that ID, or null if there is none
     */
    protected synchronized CoreSmartHostEgm getEgm( final EgmId egmId ) {
        // The ID must be non-empty, while isEgmValid only checks for null before it calls this
        // method.
        ValidateUtils.notEmpty( egmId );

        return egms.get( egmId );
    }

    /**
     * @return a copy of all currently known EGMs
     */
    protected synchronized Collection<CoreSmartHostEgm> getEgms() {
        // A copy is returned so that callers can iterate without holding the lock while EGMs
        // connect or disconnect.
        return new ArrayList<>( egms.values() );
    }

    /**
     * This method will check if the specified EGM is valid.
     *
     * @param egmId The ID of the EGM you want to check against.
     *
     * @return true when the EGM ID currently belongs to a known EGM.  false if the EGM cannot be found.
     */
    protected boolean isEgmValid( final EgmId egmId ) {
        ValidateUtils.notNull( egmId );

        return getEgm( egmId ) != null;
    }

    /**
     * @param schemaVersion  The schema version of the EGM
     * @param scriptFileName The file name of the custom script
     * @return the loaded script, or null if it was not found, could not be read or is not a {@link CaldaNixSmartHostDef}
     */
    protected CaldaNixSmartHostDef loadScript( final G2SSchemaVersion schemaVersion, final String scriptFileName ) {
        try {
            // Only CUSTOM scripts for the EGM's own schema version are looked up by file name.
            SmartHostDefMetadata metadata = SmartHostDefMetadata.getInstanceByFileName( schemaVersion, SmartHostScriptType.CUSTOM, scriptFileName );

            if ( metadata == null ) {
                return null;
            }

            SmartHostDef smartHostDef = metadata.readHostDef();

            // instanceof is also false for null, so a definition that cannot be read returns null
            // here too.
            if ( !( smartHostDef instanceof CaldaNixSmartHostDef ) ) {
                return null;
            }

            return (CaldaNixSmartHostDef)smartHostDef;
        } catch ( Exception e ) {
            return null;
        }
    }

    /**
     * This will get the current run status using the specified script ID.
     *
     * @param scriptId An instance of {@link ScriptId}.
     *
     * @return The last state of a script.  If the ID is missing or no script is found, then {@link RunScriptResult#getErrorCode()} will be
     * {@link RunScriptResult.ErrorCode#INVALID_SCRIPT_ID}.
     */
    RunScriptResult getScriptStatus( final ScriptId scriptId ) {
        // An empty ID gets a fresh ScriptId in the reply, because there is no valid ID to echo
        // back.
        if ( scriptId == null || scriptId.isEmpty() ) {
            return new RunScriptResult( new ScriptId(), RunScriptResult.ErrorCode.INVALID_SCRIPT_ID, "The Script ID cannot be missing or null",
                    ScriptStatus.RC_ERROR );
        }

        RunScriptResult runResult = resultMap.get( scriptId );

        if ( runResult == null ) {
            // This is also the result for IDs created before a restart, because resultMap is only
            // kept in memory.
            return new RunScriptResult( scriptId, RunScriptResult.ErrorCode.INVALID_SCRIPT_ID, "The Script ID '" + scriptId.getValue() + "' was not found.",
                    ScriptStatus.RC_ERROR );
        }

        return runResult;
    }

    /**
     * @see ScriptRunnerServiceApi.ScriptId
     *
     * @see #getScriptStatus(ScriptId)
     */
    RunScriptResult getScriptStatus( final String scriptId ) {
        if ( scriptId == null || scriptId.isEmpty() ) {
            return new RunScriptResult( new ScriptId(), RunScriptResult.ErrorCode.INVALID_SCRIPT_ID, "The Script ID cannot be missing or null",
                    ScriptStatus.RC_ERROR );
        }

        // The string is wrapped so that both overloads share the same lookup and error handling.
        return getScriptStatus( new ScriptId( scriptId ) );
    }

    /**
     * @param params {@link RunScriptParameters}
     *
     * @return A non null instance of {@link RunScriptResult}.  When the parameters are invalid, the EGM or the script cannot be found, or
     * the script is invalid, the error is set on the result.  Otherwise the script is queued on the EGM's executor.
     */
    @SuppressWarnings("neo:method-may-return-null")
    RunScriptResult runScript( final RunScriptParameters params ) {
        ValidateUtils.notNull( params );

        infof( "Run Script" );
        infof( "    params.egmId      : %s", params.getEgmId() );
        infof( "    params.fileName   : %s", params.getFileName() );
        // getVariableMap() must not return null; otherwise this logging throws before any result
        // is recorded.
        infof( "    params.variableMap: %d variables", params.getVariableMap().size() );

        params.getVariableMap().entrySet().forEach( e -> infof( "        %s = %s", e.getKey(), e.getValue() ) );

        RunScriptResult runResult = new RunScriptResult( params );

        // The result is stored before any validation, so even a request rejected below has a
        // script ID whose error can later be read through getScriptStatus or waitForScript.
        resultMap.put( runResult.getScriptId(), runResult );

        if ( params.getEgmId() == null || params.getEgmId().isEmpty() ) {
            runResult.setError( RunScriptResult.ErrorCode.INVALID_PARAMETER_EGM_ID, "The EGM ID is either missing or is the empty string." );
            return runResult;
        }

        if ( params.getFileName() == null || params.getFileName().isEmpty() ) {
            runResult.setError( RunScriptResult.ErrorCode.INVALID_PARAMETER_FILENAME, "The filename is either missing or is the empty string." );
            return runResult;
        }

        EgmId egmId = params.getEgmId();

        CoreSmartHostEgm egm = getEgm( egmId );

        if ( egm == null ) {
            runResult.setError( RunScriptResult.ErrorCode.EGM_NOT_FOUND, "Failed to find EGM with ID '%s'", params.getEgmId() );
            return runResult;
        }

        infof( "    EGM               : %s", egm );

        CaldaNixSmartHostDef smartHostDef = loadScript( egm.getSchemaVersion(), params.getFileName() );

        if ( smartHostDef == null ) {
            runResult.setError( RunScriptResult.ErrorCode.SCRIPT_NOT_FOUND, "The script '%s' was not found or could not be loaded.", params.getFileName() );
            return runResult;
        }

        infof( "    Smart Host Def    : %s", smartHostDef );

        // This is the map held by the loaded definition, so the additions below change the
        // definition that is handed to ScriptRunner.
        CaldaNixSmartHostDef.VariableMap variableMap = smartHostDef.getHostScript().getVariableMap();

        infof( "    Variable Map #1    : %s", variableMap );

        variableMap.getVariables().forEach( variable -> infof( "        variable: %s = %s", variable, variable.getReconciledValue() ) );

        infof( "    Insert Variables" );

        // Caller variables are added after the script's own variables have been read, each typed
        // as a DEVICE_ID for all device classes. How a duplicate name is resolved is left to the
        // VariableMap.
        params.getVariableMap().forEach( ( k, v ) -> variableMap.add( new CaldaNixSmartHostDef.VariableMap.Variable( k,
                CaldaNixSmartHostDef.VariableMap.VariableType.DEVICE_ID, DeviceClass.ALL, v, "Provided By runScript API call" ) ) );

        infof( "    Variable Map #2   : %s", variableMap );

        variableMap.getVariables().forEach( variable -> infof( "        variable: %s = %s", variable, variable.getReconciledValue() ) );

        infof( "    Script to run     : %s", smartHostDef );

        if ( !isValidScript( smartHostDef ) ) {
            runResult.setError( RunScriptResult.ErrorCode.INVALID_SCRIPT, "The script contained something invalid" );
            return runResult;
        }

        // There is one single-threaded executor per EGM, so scripts for the same EGM run one after
        // another in submission order, while different EGMs run independently.
        synchronized ( this ) {
            if ( egms.get( egmId ) == null ) {
                runResult.setError( RunScriptResult.ErrorCode.EGM_NOT_FOUND, "Failed to find EGM with ID '%s'", params.getEgmId() );
                return runResult;
            }

            UberExecutorService executor = executors.get( egmId );

            if ( executor == null ) {
                // The executor is created lazily on the first script for this EGM. It is removed and
                // shut down when the EGM disconnects, and a reconnect leads to a fresh one here.
                executor = ExecutorUtil.newSingleThreadExecutor( "script-runner-service" );
                executors.put( egmId, executor );
            }

            // The caller gets runResult straight back while the script is still queued or running; its
            // status changes later on the executor thread.
            executor.submit( new ScriptRunner( this, egm, smartHostDef, params, runResult ) );
        }

        return runResult;
    }

    /**
     * @param egmId            The ID of the EGM
     * @param transcriptMarker The string we want to send
     *
     * @return The result of trying to send the transcript marker.  Invalid parameters, an unknown EGM or an EGM that is not in the
     * ONLINE state are reported through the result's error code.
     */
    @SuppressWarnings( "neo:method-may-return-null" )
    SendTranscriptMarkerResult setTranscriptMarker( final String egmId, final String transcriptMarker ) {
        infof( "setTranscriptMarker( %s, transcriptMarker )", egmId, transcriptMarker );

        if ( egmId == null || egmId.isEmpty() ) {
            return new SendTranscriptMarkerResult( SendTranscriptMarkerResult.ErrorCode.INVALID_PARAMETER_EGM_ID,
                    "The EGM ID is either missing or is the empty string." );
        }

        if ( transcriptMarker == null || transcriptMarker.isEmpty() ) {
            return new SendTranscriptMarkerResult( SendTranscriptMarkerResult.ErrorCode.INVALID_PARAMETER_TRANSCRIPT_MARKER,
                    "The Transcript Marker is either missing or is the empty string." );
        }

        // This conversion comes after the null and empty checks, so getInstance is only ever given
        // a non-empty string.
        EgmId egmId2 = EgmId.getInstance( egmId );

        CoreSmartHostEgm egm = getEgm( egmId2 );

        if ( egm == null ) {
            return new SendTranscriptMarkerResult( SendTranscriptMarkerResult.ErrorCode.EGM_NOT_FOUND, "Failed to find EGM with ID '%s'", egmId );
        }

        // The marker is sent only while the EGM is ONLINE; in any other state nothing is sent and
        // the current state is named in the message.
        if ( egm.getCommsState() != CommunicationsState.ONLINE ) {
            return new SendTranscriptMarkerResult( SendTranscriptMarkerResult.ErrorCode.NOT_IN_ONLINE_STATE,
                    "EGM is not in '%s', Transcript Marker cannot be set [%s]", CommunicationsState.ONLINE.getFacet(),
                    egm.getCommsState().getFacet() );
        }

        CommunicationsDevice device = egm.getCommsDevice();

        CommunicationsTranscriptMarker request = new CommunicationsTranscriptMarker( device, transcriptMarker );

        // The reply type CommunicationsBitBucket is passed to sendRequest, and this method returns
        // success without waiting for any answer from the EGM.
        egm.sendRequest( request, CommunicationsBitBucket.class );

        return new SendTranscriptMarkerResult();
    }

    /**
     * @param scriptId See {@link #runScript(RunScriptParameters)} for where the ID is generated.
     * @param time     How long to wait
     * @param timeUnit The unit of the time
     *
     * @return false when no script with that ID is known, otherwise the result of waiting on the script
     *
     * @throws InterruptedException when the waiting thread is interrupted.
     */
    boolean waitForScript( final ScriptId scriptId, final int time, final TimeUnit timeUnit ) throws InterruptedException {
        ValidateUtils.notNull( scriptId );

        // A script ID never created by runScript simply returns false; it does not throw.
        RunScriptResult runResult = resultMap.get( scriptId );

        if ( runResult == null ) {
            return false;
        } else {
            return runResult.waitForScript( time, timeUnit );
        }
    }

    /**
     * @param egm The EGM to remember
     */
    private synchronized void addEgm( final CommsManagerEGM egm ) {
        // The cast assumes every EGM reported by the EGM Builder Service is a CoreSmartHostEgm;
        // any other type throws ClassCastException here.
        egms.put( egm.getEgmId(), (CoreSmartHostEgm)egm );
    }

    /**
     * Walks through every component of the script; currently every script is accepted.
     *
     * @param smartHostDef The script to check
     * @return always true
     */
    @SuppressWarnings("unused")
    private boolean isValidScript( final CaldaNixSmartHostDef smartHostDef ) {
        for ( RshdScriptComponent component : smartHostDef.getHostScript().getComponents() ) {
            component.toString();
        }

        return true;
    }

    /**
     * @param egm The EGM to forget
     */
    private synchronized void removeEgm( final CommsManagerEGM egm ) {
        egms.remove( egm.getEgmId() );
    }

    /**
     * Internal thread for running HostDefs for each EGM.
     */
    private class ScriptRunner
            extends ShortRunningThread {

        private final CoreSmartHostEgm egm;

        private final RunScriptParameters params;

        private final RunScriptResult runResult;

        private final CaldaNixSmartHostDef smartHostDef;

        /**
         * @param logger       The logger for this thread
         * @param egm          The EGM to run the script on
         * @param smartHostDef The script to run
         * @param params       The parameters the script was started with
         * @param runResult    Where the progress and outcome are recorded
         */
        ScriptRunner( final ModernLogger logger, final CoreSmartHostEgm egm, final CaldaNixSmartHostDef smartHostDef, final RunScriptParameters params,
                final RunScriptResult runResult ) {
            super( logger );

            this.egm = egm;
            this.smartHostDef = smartHostDef;
            this.params = params;
            this.runResult = runResult;
        }

        /**
         * @see uber.prime.threads.ShortRunningThread#execute()
         */
        public void execute() throws Exception {
            try {
                MarlieScript marlieScript = smartHostDef.toScript();

                infof( "The Marlie Script: %s", marlieScript );

                // RC_RUNNING is set only once the script has been converted. A failure in toScript
                // therefore goes straight to RC_ERROR through the catch below.
                runResult.setRunStatus( ScriptStatus.RC_RUNNING );

                MarlieEngineResult result = new MarlieEngine( new ScriptRunnerServiceMarlieEngineApiImpl( egm, marlieScript.getSize(), runResult ) )
                        .execute( marlieScript, MarlieEngineContext.MarlieMode.STARTUP );

                infof( "Marlie result: %s", result );

                // An engine-reported error and a thrown exception both end in RC_ERROR. Only the
                // thrown case also sets an error code on the result.
                if ( result.isError() ) {
                    errorf( "Marlie script failed to run: %s", result );

                    if ( result.getException() != null ) {
                        errorf( result.getException(), "Here is the exception" );
                    }

                    runResult.setRunStatus( ScriptStatus.RC_ERROR );
                } else {
                    runResult.setRunStatus( ScriptStatus.RC_SUCCESS );
                }
            } catch ( Exception e ) {
                errorf( e, "Failed to run script %s", params );

                runResult.setError( RunScriptResult.ErrorCode.SCRIPT_FAILED_WITH_EXCEPTION, "Script failed with exception - %s", e.getMessage() );
                runResult.setRunStatus( ScriptStatus.RC_ERROR );
            }

        }
    }

    /**
     * Internal implementation of the {@link ScriptRunnerServiceApi}.  Most of the hard work is done in outer class.
     */
    private class ScriptRunnerServiceApiImpl
            implements ScriptRunnerServiceApi {

        /**
         * @see ScriptRunnerServiceApi#getEgm(EgmId)
         */
        @Override
        public CoreSmartHostEgm getEgm( final EgmId egmId ) {
            return ScriptRunnerService.this.getEgm( egmId );
        }

        /**
         * @see ScriptRunnerServiceApi#getEgms()
         */
        @Override
        public Collection<CoreSmartHostEgm> getEgms() {
            return ScriptRunnerService.this.getEgms();
        }

        /**
         * @see ScriptRunnerService#getScriptStatus(ScriptId)
         */
        @Override
        public RunScriptResult getScriptStatus( final ScriptId scriptId ) {
            return ScriptRunnerService.this.getScriptStatus( scriptId );
        }

        /**
         * @see ScriptRunnerService#getScriptStatus(String)
         */
        @Override
        public RunScriptResult getScriptStatus( final String scriptId ) {
            return ScriptRunnerService.this.getScriptStatus( scriptId );
        }

        /**
         * @see ScriptRunnerServiceApi#isEgmValid(EgmId)
         */
        @Override
        public boolean isEgmValid( final EgmId egmId ) {
            return ScriptRunnerService.this.isEgmValid( egmId );
        }

        /**
         * @see ScriptRunnerService#runScript(RunScriptParameters)
         */
        @Override
        public RunScriptResult runScript( final RunScriptParameters params ) {
            return ScriptRunnerService.this.runScript( params );
        }

        /**
         * @see ScriptRunnerService#setTranscriptMarker(String, String)
         */
        @Override
        public SendTranscriptMarkerResult sendTranscriptMarker( final String egmId, final String transcriptMarker ) {
            return ScriptRunnerService.this.setTranscriptMarker( egmId, transcriptMarker );
        }

        /**
         * @see ScriptRunnerServiceApi#toString()
         */
        @Override
        public String toString() {
            return "ScriptRunnerServiceApiImpl()";
        }

        /**
         * @see ScriptRunnerService#waitForScript(ScriptId, int, TimeUnit)
         */
        @Override
        public boolean waitForScript( final ScriptId scriptId, final int time, final TimeUnit timeUnit ) throws InterruptedException {
            return ScriptRunnerService.this.waitForScript( scriptId, time, timeUnit );
        }
    }

    private class ScriptRunnerServiceMarlieEngineApiImpl
            extends UsefulMarlieEngineApiImpl {

        /**
         * Scales the verb ratio to a percentage.
         */
        private static final int FACTOR = 100;

        private final RunScriptResult runResult;

        private final int totalVerbs;

        private int verbCount;

        /**
         * @param egm        The EGM the script runs on
         * @param totalVerbs The number of verbs in the script, used for the percentage done
         * @param runResult  Where the progress is recorded
         */
        ScriptRunnerServiceMarlieEngineApiImpl( final CoreSmartHostEgm egm, final int totalVerbs, final RunScriptResult runResult ) {
            super( egm );

            this.totalVerbs = totalVerbs;
            this.runResult = runResult;
        }

        /**
         * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.UsefulMarlieEngineApiImpl#evaluateVerb(EgmId, MarlieVerb)
         */
        @SuppressWarnings("neo:external-method-invoked:com.caldanix.g2s.smarthost.v1.services.scripting.ScriptRunnerService.ScriptRunnerServiceMarlieEngineApiImpl.evaluateVerb")
        @Override
        public MarlieEngineApi.MarlieNextStep evaluateVerb( final EgmId egmId, final MarlieVerb verb ) {
            // With no timeout given, a zero timeout in seconds is passed on.
            return evaluateVerb( egmId, verb, 0, TimeUnit.SECONDS );
        }

        /**
         * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.UsefulMarlieEngineApiImpl#evaluateVerb(EgmId, MarlieVerb, long, TimeUnit)
         */
        @SuppressWarnings({ "neo:field-store:com.caldanix.g2s.smarthost.v1.services.scripting.ScriptRunnerService.ScriptRunnerServiceMarlieEngineApiImpl.verbCount",
                "neo:external-method-invoked:com.caldanix.g2s.smarthost.v1.services.scripting.ScriptRunnerService.ScriptRunnerServiceMarlieEngineApiImpl.setPercentageDone",
                "neo:external-method-invoked:com.caldanix.g2s.smarthost.v1.services.scripting.ScriptRunnerService.ScriptRunnerServiceMarlieEngineApiImpl.setText" })
        @Override
        public MarlieEngineApi.MarlieNextStep evaluateVerb( final EgmId egmId, final MarlieVerb verb, final long timeout, final TimeUnit timeUnit ) {
            // The count is per script run, because a new instance of this class is created for
            // each ScriptRunner execution.
            ++verbCount;

            runResult.setText( "Executing Verb: " + verb.toNaturalString() );
            // Progress is whole-number integer division of verbs seen so far by the script's verb
            // count. For example, the 3rd of 8 verbs gives 3 * 100 / 8 = 37, and the last verb
            // gives 100.
            runResult.setPercentageDone( Integer.toString( verbCount * FACTOR / totalVerbs ) );

            // Each verb is only recorded for progress, and the engine is always told to carry on
            // to the next one.
            return MarlieEngineApi.MarlieNextStep.NEXT;
        }

        /**
         * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.UsefulMarlieEngineApiImpl#handleNotice(NoticeParameters)
         */
        @Override
        public MarlieEngineApi.NoticeResult handleNotice( final MarlieEngineApi.NoticeParameters params ) {
            // Notices are answered with a default result, so a script never waits on a notice.
            return new MarlieEngineApi.NoticeResult();
        }

        /**
         * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.UsefulMarlieEngineApiImpl#handlePrompt(PromptParameters)
         */
        @Override
        public MarlieEngineApi.PromptResult handlePrompt( final MarlieEngineApi.PromptParameters params ) {
            // Prompts are answered with a default result, so a script never waits for operator
            // input.
            return new MarlieEngineApi.PromptResult();
        }

        /**
         * @see MarlieEngineApi#isScriptInterrupted()
         */
        @Override
        public final boolean isScriptInterrupted() {
            // For now this method will always be false
            return false;
        }
    }
}
