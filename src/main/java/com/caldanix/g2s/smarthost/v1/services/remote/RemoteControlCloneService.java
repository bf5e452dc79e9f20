/*
 * Exposes remote control of the EGMs held by the script runner: running scripts and polling their
 * status, listing EGMs with their devices, sending transcript markers, marking comms channels
 * lost, choosing the active response-manager and startup files, and setting the canned
 * acknowledgement responses an EGM's comms manager returns. Calls enter through the inner API
 * adapter, which unwraps each request object and delegates to the outer methods. Those methods
 * check ids and file names, resolve the EGM through the script runner, and turn the outcome into
 * Status or response objects carrying RemoteControlError codes. The collaborator fields are either
 * injected or looked up in init. Init must run before any other call and before shutdown, since
 * the server object and any missing collaborators are only set there.
 */
package com.caldanix.g2s.smarthost.v1.services.remote;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.FilingCabinetInfo;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfigMetadata;
import com.caldanix.g2s.smarthost.v1.services.remote.api.RemoteControlCloneServiceApi;
import com.caldanix.g2s.smarthost.v1.services.remote.emums.RemoteControlError;
import com.caldanix.g2s.smarthost.v1.services.remote.types.CommsState;
import com.caldanix.g2s.smarthost.v1.services.remote.types.Descriptor;
import com.caldanix.g2s.smarthost.v1.services.remote.types.DescriptorList;
import com.caldanix.g2s.smarthost.v1.services.remote.types.Egm;
import com.caldanix.g2s.smarthost.v1.services.remote.types.EgmIdRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.EgmList;
import com.caldanix.g2s.smarthost.v1.services.remote.types.FileNameRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAckResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAckResponseType;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAcksConfiguration;
import com.caldanix.g2s.smarthost.v1.services.remote.types.G2sAcksResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.g2s.smarthost.v1.services.remote.types.Status;
import com.caldanix.g2s.smarthost.v1.services.remote.types.StatusErrorCode;
import com.caldanix.g2s.smarthost.v1.services.remote.types.TranscriptMarkerRequest;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceConfig;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServiceSourceBase;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.common.services.http.HttpHostingServiceApi;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseHttpErrorCode;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseMessageError;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseNoResponse;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSoapFault;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import uber.prime.types.TwoTuple;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.UrlUtil;

/**
 * The listed dependencies are the filing cabinet and script runner configurations, the two
 * services init may look up by API. The REST launcher and HTTP hosting APIs are also fetched from
 * the service manager but are not named here.
 */
@PlatformServiceDependency(dependentServices = { FilingCabinetServiceConfig.class, ScriptRunnerServiceConfig.class })
public final class RemoteControlCloneService extends PlatformService<RemoteControlCloneServiceConfig, RemoteControlCloneServiceApi> {

    // Single adapter built in the constructor. The same instance is returned by getApi and passed
    // to the implementation object created in init.
    private final RemoteControlCloneServiceApiImpl api;

    // Either injected through the four-argument constructor or resolved in init when still null.
    // Every EGM lookup, script run and status query in this class goes through it.
    private volatile ScriptRunnerServiceApi scriptRunnerServiceApi;

    // Written to only by setActiveResponseManager and setActiveStartupAlgorithm, each storing the
    // chosen file name under its own filing-cabinet key.
    private volatile FilingCabinetServiceApi filingCabinetServiceApi;

    // No constructor sets this field, so it is always looked up in init before the server object
    // is built.
    private RestLauncherServiceApi restLauncherServiceApi;

    // Created and initialised in init and shut down in shutdown. It stays null until init has run.
    private RemoteControlCloneRestServer server;

    @ClassUtil.NewInstanceConstructor
    public RemoteControlCloneService(final RemoteControlCloneServiceConfig config,
                                     final PlatformServiceSourceBase source) {
        // Passes null collaborators, so init resolves both of them from the platform service
        // manager.
        this(config, source, null, null);
    }

    // Lets a caller supply the script runner and filing cabinet APIs directly. Any argument left
    // null is resolved in init instead.
    public RemoteControlCloneService(final RemoteControlCloneServiceConfig config,
                                     final PlatformServiceSourceBase source,
                                     final ScriptRunnerServiceApi scriptRunnerServiceApi,
                                     final FilingCabinetServiceApi filingCabinetServiceApi) {
        super(config, source);
        this.scriptRunnerServiceApi = scriptRunnerServiceApi;
        this.filingCabinetServiceApi = filingCabinetServiceApi;
        api = new RemoteControlCloneServiceApiImpl();
    }

    @Override
    public RemoteControlCloneServiceApi getApi() {
        return api;
    }

    @Override
    public void init() {
        super.init();
        
        // A runner passed to the constructor is kept. The service manager is consulted only when
        // none was injected.
        if(scriptRunnerServiceApi == null) {
            scriptRunnerServiceApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance()
                    .getServiceApi(ScriptRunnerServiceApi.class)
                    .get();
        }

        if(filingCabinetServiceApi == null) {
            filingCabinetServiceApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance()
                    .getServiceApi(FilingCabinetServiceApi.class)
                    .get();
        }

        if(restLauncherServiceApi == null) {
            restLauncherServiceApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance()
                    .getServiceApi(RestLauncherServiceApi.class)
                    .get();
        }

        // The implementation object receives both the adapter and this service, and the server
        // receives that object.
        RemoteControlCloneImpl remoteControlImpl = new RemoteControlCloneImpl(api, this);

        server = new RemoteControlCloneRestServer(remoteControlImpl, getConfig(), restLauncherServiceApi);
        server.init();

        // Publishing happens after the server's own init, so the web content is registered once
        // the server object exists.
        publishStaticContent();
    }
    
    @Override
    public void shutdown() {
        // The server is stopped before the base class shuts down. This line needs init to have set
        // the field.
        server.shutdown();
        super.shutdown();
    }

    //
    // Protected Methods
    //

    protected EgmList getEgms() {
        // A fresh list is built from the runner's current EGMs on every call, so nothing is cached
        // between calls.
        infof("RemoteControlService.getEgms()");
        return new EgmListCreator(scriptRunnerServiceApi).execute();
    }

    protected RunScriptStatusResponse getRunScriptStatus(final String scriptId) {
        // The script id is handed to the runner as is, and its result is reshaped by
        // toStatusResponse.
        ScriptRunnerServiceApi.RunScriptResult runResult = scriptRunnerServiceApi.getScriptStatus(scriptId);
        return toStatusResponse(runResult);
    }

    protected boolean isEgmValid(final EgmId egmId) {
        return scriptRunnerServiceApi.isEgmValid(egmId);
    }

    // getEgm yields its default Status only when it found the EGM, so a success code here means
    // the optional holds the EGM. Any failure Status is returned without touching a channel.
    protected Status markCommsChannelLost(final String egmId) {
        TwoTuple<Status, UberOptional<CoreSmartHostEgm>> tuple = getEgm(egmId);

        if (StatusErrorCode.RC_SUCCESS.equals(tuple.getA().getErrorCode())) {
            tuple.getB().get().markChannelLost();
        }

        return tuple.getA();
    }

    // String form of the id is turned into an EgmId before delegating to the private overload
    // without variables.
    protected RunScriptResponse runScript(final String egmId, final String fileName) {
        return runScript(EgmId.getInstance(egmId), fileName);
    }

    protected RunScriptResponse runScript(final String egmId, final String fileName, final Map<String, String> variableMap) {
        return runScript(EgmId.getInstance(egmId), fileName, variableMap);
    }

    // Checks run in order. An empty or null name gives RC_RM001, and a name that
    // ResponseManagerConfigMetadata reports as missing gives RC_RS002. If loading returns null or
    // throws, the result is RC_RM100. Only a file that loads is stored in the filing cabinet, so a
    // bad name never replaces the active setting.
    protected Status setActiveResponseManager(final String fileName) {
        Status status = new Status();

        if (fileName == null || fileName.isEmpty()) {
            status.setErrorCode(RemoteControlError.RC_RM001.getStatusErrorCode());
            status.setErrorText(RemoteControlError.RC_RM001.getErrorText());
        } else if (!ResponseManagerConfigMetadata.exists(fileName)) {
            status.setErrorCode(RemoteControlError.RC_RS002.getStatusErrorCode());
            status.setErrorText(RemoteControlError.RC_RS002.getErrorText());
        } else {
            try {
                ResponseManagerConfigMetadata metadata = ResponseManagerConfigMetadata.getInstance2(fileName);

                if(metadata != null) {
                    // The file name, not the loaded metadata, is what gets persisted under the
                    // response-manager key.
                    filingCabinetServiceApi.updateValue(FilingCabinetInfo.RESPONSE_MANAGER_CONFIG_FILE, fileName);

                    status.setErrorCode(RemoteControlError.RC_SUCCESS.getStatusErrorCode());
                    status.setErrorText(RemoteControlError.RC_SUCCESS.getErrorText());
                } else {
                    status.setErrorCode(RemoteControlError.RC_RM100.getStatusErrorCode());
                    status.setErrorText(RemoteControlError.RC_RM100.getErrorText());
                }
            } catch (ResponseManagerConfigMetadata.ResponseManagerConfigMetadataException e) {
                errorf(e, "Unable to load Response Manager Config file ", fileName);
                status.setErrorCode(RemoteControlError.RC_RM100.getStatusErrorCode());
                status.setErrorText(RemoteControlError.RC_RM100.getErrorText());
            }
        }

        return status;
    }

    // Unlike setActiveResponseManager there is no separate existence check: a name that cannot be
    // loaded as a STARTUP definition ends as RC_SA100, whether the loader returns null or throws.
    protected Status setActiveStartupAlgorithm(final String fileName) {
        Status status = new Status();

        if (fileName == null || fileName.isEmpty()) {
            status.setErrorCode(RemoteControlError.RC_SA001.getStatusErrorCode());
            status.setErrorText(RemoteControlError.RC_SA001.getErrorText());
        } else {
            try {
                SmartHostDefMetadata metadata = SmartHostDefMetadata.getInstance(SmartHostScriptType.STARTUP, fileName);

                if(metadata != null) {
                    // This key comes from a different FilingCabinetInfo class than the imported
                    // one, hence the fully qualified name.
                    filingCabinetServiceApi.updateValue(com.caldanix.g2s.smarthost.v1.scripting.marlie.FilingCabinetInfo.STARTUP_SCRIPT, fileName);

                    status.setErrorCode(RemoteControlError.RC_SUCCESS.getStatusErrorCode());
                    status.setErrorText(RemoteControlError.RC_SUCCESS.getErrorText());
                } else {
                    status.setErrorCode(RemoteControlError.RC_SA100.getStatusErrorCode());
                    status.setErrorText(RemoteControlError.RC_SA100.getErrorText());
                }
            } catch (SmartHostDefMetadata.SmartHostDefMetadataException e) {
                errorf(e, "Unable to set the Active Startup Algorithm %s", fileName);
                status.setErrorCode(RemoteControlError.RC_SA100.getStatusErrorCode());
                status.setErrorText(RemoteControlError.RC_SA100.getErrorText());
            }
        }

        return status;
    }

    // Clears the acknowledgement-response configuration on the EGM's comms manager. A missing or
    // unknown EGM returns its lookup Status and changes nothing.
    Status clearG2sAckResponses(final String egmId) {
        TwoTuple<Status, UberOptional<CoreSmartHostEgm>> tuple = getEgm(egmId);

        if (StatusErrorCode.RC_SUCCESS.equals(tuple.getA().getErrorCode())) {
            tuple.getB()
                 .get()
                 .getCommsManager()
                 .clearG2sAckResponseManagerConfig();
        }

        return tuple.getA();
    }

    // Reads the EGM's current acknowledgement configuration and rebuilds it as transfer objects,
    // keeping the fire-once flag. Each entry maps by its runtime type. For example, an HTTP entry
    // with code 503 becomes HTTP_ERROR with code text "503" and empty error text.
    G2sAcksResponse getG2sAckResponses(final String egmId) {
        TwoTuple<Status, UberOptional<CoreSmartHostEgm>> tuple = getEgm(egmId);

        if (StatusErrorCode.RC_SUCCESS.equals(tuple.getA().getErrorCode())) {
            G2sAckResponseManagerConfig config = tuple.getB().get().getCommsManager().getG2sAckResponseManager().getConfig();

            G2sAcksResponse response = new G2sAcksResponse(egmId, config.isFireOnce());

            config.getResponses().forEach(r -> {
                // No-response and SOAP-fault entries carry no code or text, so both fields are
                // sent as empty strings.
                if (r instanceof G2sAckResponseNoResponse) {
                    response.addResponse(new G2sAckResponse(r.getCommandName(), G2sAckResponseType.NO_RESPONSE, "", ""));
                } else if (r instanceof G2sAckResponseHttpErrorCode) {
                    G2sAckResponseHttpErrorCode httpErrorCode = (G2sAckResponseHttpErrorCode)r;
                    response.addResponse(new G2sAckResponse(r.getCommandName(), G2sAckResponseType.HTTP_ERROR, Integer.toString(httpErrorCode.getErrorCode()), ""));
                } else if (r instanceof G2sAckResponseMessageError) {
                    G2sAckResponseMessageError messageError = (G2sAckResponseMessageError)r;
                    response.addResponse(new G2sAckResponse(r.getCommandName(), G2sAckResponseType.G2S_MESSAGE_ERROR, messageError.getErrorCode(), messageError.getErrorText()));
                } else if (r instanceof G2sAckResponseSoapFault) {
                    response.addResponse(new G2sAckResponse(r.getCommandName(), G2sAckResponseType.SOAP_FAULT, "", ""));
                } else {
                    // Unrecognised entry types are logged and left out, so the returned list can
                    // be shorter than the configured one.
                    warnf("Unknown G2sAckResponseSkeleton type of %s", r.getClass().getName());
                }
            });

            return response;
        }

        // Lookup failed: the response carries only the failing Status.
        return new G2sAcksResponse(tuple.getA());
    }

    RunScriptResponse runScript(final RunScriptRequest request) {
        // Request variables are flattened into a name-to-value map before the run. The collection
        // must be non-null because convert streams it directly.
        return runScript(EgmId.getInstance(request.getEgmId()), request.getFileName(), convert(request.getVariable()));
    }

    // Validates in order: an empty EGM id gives RC_RS001, an empty marker RC_RS008, and an id the
    // runner rejects or cannot return gives RC_RS003. Only then is the marker sent. Each exit
    // point logs the final Status.
    Status sendTranscriptMarker(final String egmId, final String transcriptMarker) {
        infof("XXX Send Transcript Marker");
        infof("    EGM ID           : %s", egmId);
        infof("    Transcript Marker: %s", transcriptMarker);

        Status status = new Status();

        if (egmId == null || egmId.isEmpty()) {
            status.setErrorCode(RemoteControlError.RC_RS001.getStatusErrorCode());
            status.setErrorText(RemoteControlError.RC_RS001.getErrorText());
        } else if (transcriptMarker == null || transcriptMarker.isEmpty()) {
            status.setErrorCode(RemoteControlError.RC_RS008.getStatusErrorCode());
            status.setErrorText(RemoteControlError.RC_RS008.getErrorText());
        } else {
            EgmId eId = EgmId.getInstance(egmId);

            if (!scriptRunnerServiceApi.isEgmValid(eId)) {
                status.setErrorCode(RemoteControlError.RC_RS003.getStatusErrorCode());
                status.setErrorText(RemoteControlError.RC_RS003.getErrorText());

                infof("    Status           : %s", status);
                return status;
            }

            // The fetched EGM only confirms the runner still holds it. The marker itself is sent
            // by the original string id.
            CoreSmartHostEgm egm = scriptRunnerServiceApi.getEgm(eId);

            if (egm == null) {
                status.setErrorCode(RemoteControlError.RC_RS003.getStatusErrorCode());
                status.setErrorText(RemoteControlError.RC_RS003.getErrorText());

                infof("    Status           : %s", status);
                return status;
            }

            ScriptRunnerServiceApi.SendTranscriptMarkerResult result = scriptRunnerServiceApi.sendTranscriptMarker(egmId, transcriptMarker);

            infof("    API Result       : %s", result);

            // The default Status is a success, so a marker the runner refused gets its reason: the
            // EGM is not on-line (RC_RS007) or has gone since the lookup (RC_RS003).
            if (!result.isError()) {
                status.setErrorCode(RemoteControlError.RC_SUCCESS.getStatusErrorCode());
                status.setErrorText(RemoteControlError.RC_SUCCESS.getErrorText());
            } else {
                status = toStatus(result.getErrorCode() == ScriptRunnerServiceApi.SendTranscriptMarkerResult.ErrorCode.NOT_IN_ONLINE_STATE
                        ? RemoteControlError.RC_RS007 : RemoteControlError.RC_RS003);
            }
        }

        infof("    Status           : %s", status);
        return status;
    }

    // Resolves the EGM, logs the request, then validates every HTTP code before building anything.
    // A bad code therefore returns RC_GA001 and leaves the EGM's existing configuration untouched.
    // On success a new configuration replaces the old one wholesale rather than merging into it.
    Status setG2sAckResponses(final G2sAcksConfiguration config) {
        TwoTuple<Status, UberOptional<CoreSmartHostEgm>> tuple = getEgm(config.getEgmId());

        if (!StatusErrorCode.RC_SUCCESS.equals(tuple.getA().getErrorCode())) {
            return tuple.getA();
        }

        infof("   Run Once : %s", config.isFireOnce());

        config.getResponseList().getResponse().stream().forEach(response -> {
            infof("   Response");
            infof("        Command Name : %s", response.getCommandName());
            infof("       Response Type : %s", response.getResponseType());
            infof("          Error Code : %s", response.getErrorCode());
            infof("          Error Text : %s", response.getErrorText());
        });

        // For example, "404" parses and passes, but "4xx" or an empty code stops the whole request
        // here. This pass is also what keeps the later parseInt in the switch from throwing.
        for (G2sAckResponse response : config.getResponseList().getResponse()) {
            if (response.getResponseType() == G2sAckResponseType.HTTP_ERROR) {
                try {
                    Integer.parseInt(response.getErrorCode());
                } catch (NumberFormatException e) {
                    return toStatus(RemoteControlError.RC_GA001); // Invalid Error Code
                }
            }
        }

        // A new configuration is made on every call, built with the fixed arguments "internal" and
        // "test", so entries from earlier calls do not survive.
        G2sAckResponseManagerConfig managerConfig = G2sAckResponseManagerConfig.newInstance("internal", "test");
        managerConfig.setFireOnce(config.isFireOnce());
        
        config.getResponseList().getResponse().stream().forEach(response -> {
            // Each of the four response types maps to its matching manager entry, and every entry
            // is built with false as its final argument.
            switch(response.getResponseType()) {
                case G2S_MESSAGE_ERROR:
                    managerConfig.add(new G2sAckResponseMessageError(response.getCommandName(), 
                                                                     response.getErrorCode(), 
                                                                     response.getErrorText(), 
                                                                     false));
                    break;
                case HTTP_ERROR:
                    managerConfig.add(new G2sAckResponseHttpErrorCode(response.getCommandName(),
                                                                      Integer.parseInt(response.getErrorCode()),
                                                                      false));
                    break;
                case NO_RESPONSE:
                    managerConfig.add(new G2sAckResponseNoResponse(response.getCommandName(), false));
                    break;
                case SOAP_FAULT:
                    managerConfig.add(new G2sAckResponseSoapFault(response.getCommandName(), false));
                    break;
            }
        });

        // Installing the built configuration is the last step, so a failure earlier in this method
        // leaves the comms manager as it was.
        tuple.getB()
             .get()
             .getCommsManager()
             .setG2sAckResponseManagerConfig(managerConfig);
        
        return toStatus(RemoteControlError.RC_SUCCESS);
    }

    //
    // Private Methods
    //

    private Map<String, String> convert(final Collection<RunScriptRequest.Variable> variable) {
        Map<String, String> result = CollectionUtil.newMap("result", String.class);
        variable.stream().forEach(v -> result.put(v.getName(), v.getValue()));
        return result;
    }

    // Translates the runner's error enum into a RemoteControlError code. SCRIPT_NOT_FOUND and
    // INVALID_SCRIPT_ID both map to RC_RS006. A value not listed in the switch leaves the error
    // code unset. The error text is copied from the runner rather than taken from
    // RemoteControlError.
    private RunScriptResponse convert(final ScriptRunnerServiceApi.RunScriptResult runResult) {
        RunScriptResponse response = new RunScriptResponse();
        response.setScriptId(runResult.getScriptId().getValue());

        switch (runResult.getErrorCode()) {
            case OK:
                response.setErrorCode(RemoteControlError.RC_SUCCESS.getStatusErrorCode());
                break;
            case INVALID_PARAMETER_EGM_ID:
                response.setErrorCode(RemoteControlError.RC_RS001.getStatusErrorCode());
                break;
            case INVALID_PARAMETER_FILENAME:
                response.setErrorCode(RemoteControlError.RC_RS002.getStatusErrorCode());
                break;
            case EGM_NOT_FOUND:
                response.setErrorCode(RemoteControlError.RC_RS003.getStatusErrorCode());
                break;
            case INVALID_SCRIPT:
                response.setErrorCode(RemoteControlError.RC_RS005.getStatusErrorCode());
                break;
            case SCRIPT_NOT_FOUND:
                response.setErrorCode(RemoteControlError.RC_RS006.getStatusErrorCode());
                break;

            case INVALID_SCRIPT_ID:
                response.setErrorCode(RemoteControlError.RC_RS006.getStatusErrorCode());
                break;

            case NOT_IN_ONLINE_STATE:
                response.setErrorCode(RemoteControlError.RC_RS007.getStatusErrorCode());
                break;
            case SCRIPT_FAILED_WITH_EXCEPTION:
                response.setErrorCode(RemoteControlError.RC_RS100.getStatusErrorCode());
                break;
        }

        response.setErrorText(runResult.getErrorText());
        return response;
    }

    private RunScriptStatusResponse toStatusResponse(final ScriptRunnerServiceApi.RunScriptResult runResult) {
        RunScriptStatusResponse response = new RunScriptStatusResponse();
        response.setScriptId(runResult.getScriptId().getValue());
        // The run status is matched to ScriptStatus through its string value, so both enums must
        // share the same value strings.
        response.setStatus(ScriptStatus.fromValue(runResult.getRunStatus().value()));
        response.setPercent(runResult.getPercentageDone());
        response.setText(runResult.getErrorText());
        return response;
    }

    private URL getBuildURL() {
        RemoteControlCloneServiceConfig config = getConfig();
        return UrlUtil.newInstance("http", "0.0.0.0", config.getPort(), config.getContextPath());
    }

    // The first element always carries the outcome. The optional is filled only when it is a plain
    // new Status, after the id is non-empty, valid in the runner and resolvable to an EGM. Callers
    // compare the code to RC_SUCCESS before calling get on the second element.
    private TwoTuple<Status, UberOptional<CoreSmartHostEgm>> getEgm(final String egmId) {
        if (egmId == null || egmId.isEmpty()) {
            return new TwoTuple<>(toStatus(RemoteControlError.RC_RS001), UberOptional.<CoreSmartHostEgm>empty());
        }

        EgmId eId = EgmId.getInstance(egmId);

        if (!scriptRunnerServiceApi.isEgmValid(eId)) {
            return new TwoTuple<>(toStatus(RemoteControlError.RC_RS003), UberOptional.<CoreSmartHostEgm>empty());
        }

        CoreSmartHostEgm egm = scriptRunnerServiceApi.getEgm(eId);

        if (egm == null) {
            return new TwoTuple<>(toStatus(RemoteControlError.RC_RS003), UberOptional.<CoreSmartHostEgm>empty());
        }

        return new TwoTuple<>(new Status(), UberOptional.of(egm));
    }

    // The hosting API is looked up on each call rather than stored. The web application location
    // is published at the build URL under the configured context.
    private void publishStaticContent() {
        HttpHostingServiceApi httpApi = PlatformServicesManagerFactoryImpl.newInstance()
                .getInstance()
                .getServiceApi(HttpHostingServiceApi.class)
                .get();

        String context = getConfig().getContext();
        String webapp = getConfig().getWebAppLocation();
        URL url = getBuildURL();

        infof("* Publish URL   : %s", url);
        httpApi.publish(url, webapp, context);

        infof("* ScratchPad URL: http://localhost:%d%s/remotecontrol/ScratchPad.html", getConfig().getPort(), getConfig().getContext());
        infof("* Context       : %s", getConfig().getContext());
        infof("* Web App       : %s", webapp);
    }

    // Runs without variables, using the two-argument parameters constructor, and maps the result
    // through convert.
    private RunScriptResponse runScript(final EgmId egmId, final String fileName) {
        ScriptRunnerServiceApi.RunScriptParameters params = new ScriptRunnerServiceApi.RunScriptParameters(egmId, fileName);
        ScriptRunnerServiceApi.RunScriptResult runResult = scriptRunnerServiceApi.runScript(params);
        return convert(runResult);
    }

    // Same as the two-argument run but forwards the variable map to the runner.
    private RunScriptResponse runScript(final EgmId egmId, final String fileName, final Map<String, String> variables) {
        ScriptRunnerServiceApi.RunScriptParameters params = new ScriptRunnerServiceApi.RunScriptParameters(egmId, fileName, variables);
        ScriptRunnerServiceApi.RunScriptResult runResult = scriptRunnerServiceApi.runScript(params);
        return convert(runResult);
    }

    // Builds a Status straight from an error's code and text. Most failure paths in this class use
    // it.
    private Status toStatus(final RemoteControlError error) {
        return new Status(error.getStatusErrorCode(), error.getErrorText());
    }

    //
    // Inner Classes
    //

    private static class EgmListCreator {

        /**
         * Runner captured at construction, so a list built from it reflects the EGMs the runner
         * reports at execute time.
         */
        private final ScriptRunnerServiceApi scriptRunnerServiceApi;

        EgmListCreator(final ScriptRunnerServiceApi scriptRunnerServiceApi) {
            this.scriptRunnerServiceApi = scriptRunnerServiceApi;
        }

        /**
         * One Egm entry is produced per EGM the runner returns, in the runner's iteration order.
         */
        EgmList execute() {
            EgmList egmList = new EgmList();

            for (CoreSmartHostEgm connectedEgm : scriptRunnerServiceApi.getEgms()) {
                Egm egm = toEgm(connectedEgm);
                egmList.getEgm().add(egm);
            }

            return egmList;
        }

        /**
         * Machine and property ids are always the literal "Unknown". The connection date comes
         * from the session start time and the schema version from its natural string form.
         */
        Egm toEgm(final CoreSmartHostEgm connectedEgm) {
            Egm egm = new Egm();

            egm.setEgmId(connectedEgm.getEgmId().getEgmId());
            egm.setMachineId("Unknown");
            egm.setPropertyId("Unknown");
            egm.setCommsState(getCommsState(connectedEgm.getCommsState()));
            egm.setConnectionDate(createXmlDate(connectedEgm));
            egm.setSchemaVersion(connectedEgm.getSchemaVersion().toNaturalString());

            DescriptorList descrptors = toDescriptors(connectedEgm);
            egm.setDescriptors(descrptors);

            return egm;
        }

        private XMLGregorianCalendar createXmlDate(final CoreSmartHostEgm connectedEgm) {
            // Converts the session start of the EGM's stats into the XML calendar type the Egm
            // transfer object expects.
            return DateUtil.getXMLInstance(connectedEgm.getSessionStats().getSessionStart());
        }

        /**
         * Compares each CommsState value with the EGM state's facet, ignoring case, and returns
         * the first match. If none matches, G_2_S_CLOSED is returned.
         */
        private CommsState getCommsState(final CommunicationsState egmCommsState) {
            for(CommsState state: CommsState.values()) {
                if(state.value().equalsIgnoreCase(egmCommsState.getFacet())) {
                    return state;
                }
            }
            
            return CommsState.G_2_S_CLOSED;
        }

        /**
         * Copies device identity, enable and lock flags, and vendor details into a transfer
         * Descriptor. Owner and config ids are widened to long for the transfer type.
         */
        private Descriptor toDescriptor(final AbstractDevice device) {
            Descriptor descriptor = new Descriptor();

            descriptor.setDeviceClass(device.getDeviceClass().getFacet());
            descriptor.setDeviceId(device.getDeviceId().getValue());
            descriptor.setDeviceActive(device.isDeviceActive());
            descriptor.setEgmEnabled(device.isEgmEnabled());
            descriptor.setHostEnabled(device.isHostEnabled());
            descriptor.setEgmLocked(device.isEgmLocked());
            descriptor.setHostLocked(device.isHostLocked());
            descriptor.setOwnerId((long)device.getOwnerId().getValue());
            descriptor.setConfigId((long)device.getConfigHost().getValue());
            descriptor.setVendorId(device.getVendorId());
            descriptor.setVendorName(device.getVendorName());
            descriptor.setProductId(device.getProductId());
            descriptor.setReleaseNumber(device.getReleaseNumber());
            descriptor.setSerialNumber(device.getSerialNumber());

            return descriptor;
        }

        /**
         * One descriptor is built per device from getAllDevices, in that collection's order.
         */
        private DescriptorList toDescriptors(final CoreSmartHostEgm connectedEgm) {
            DescriptorList descriptors = new DescriptorList();

            for (AbstractDevice device : connectedEgm.getAllDevices()) {
                descriptors.getDescriptor().add(toDescriptor(device));
            }

            return descriptors;
        }

    }

    // Thin adapter: each method unwraps its request object and delegates to the outer service
    // method of the same purpose, so validation and error mapping live only in the outer class.
    private class RemoteControlCloneServiceApiImpl implements RemoteControlCloneServiceApi {

        RemoteControlCloneServiceApiImpl() {

        }

        @Override
        public Status clearG2sAckResponses(final EgmIdRequest egmIdRequest) {
            return RemoteControlCloneService.this.clearG2sAckResponses(egmIdRequest.getEgmId());
        }

        @Override
        public RemoteControlCloneServiceConfig getConfig() {
            return RemoteControlCloneService.this.getConfig();
        }

        @Override
        public EgmList getEgms() {
            return RemoteControlCloneService.this.getEgms();
        }

        @Override
        public G2sAcksResponse getG2sAckResponses(final EgmIdRequest egmIdRequest) {
            return RemoteControlCloneService.this.getG2sAckResponses(egmIdRequest.getEgmId());
        }

        @Override
        public RunScriptStatusResponse getScriptStaus(final RunScriptStatusRequest request) {
            // The status query takes the script id from the request and is answered by
            // getRunScriptStatus.
            return RemoteControlCloneService.this.getRunScriptStatus(request.getScriptId());
        }

        @Override
        public boolean isEgmValid(final EgmId egmId) {
            // Takes an EgmId directly rather than a request object, so no string parsing happens
            // on this path.
            return RemoteControlCloneService.this.isEgmValid(egmId);
        }

        @Override
        public Status markCommsChannelLost(final EgmIdRequest request) {
            return RemoteControlCloneService.this.markCommsChannelLost(request.getEgmId());
        }

        @Override
        public RunScriptResponse runScript(final RunScriptRequest request) {
            return RemoteControlCloneService.this.runScript(request);
        }

        @Override
        public Status sendTranscriptMarker(final TranscriptMarkerRequest request) {
            // Both the EGM id and the marker are passed as raw strings, and the outer method
            // checks each of them for null or empty.
            return RemoteControlCloneService.this.sendTranscriptMarker(request.getEgmId(), request.getTranscriptMarker());
        }

        @Override
        public Status setActiveResponseManager(final FileNameRequest request) {
            return RemoteControlCloneService.this.setActiveResponseManager(request.getFileName());
        }

        @Override
        public Status setActiveStartupAlgorithm(final FileNameRequest request) {
            return RemoteControlCloneService.this.setActiveStartupAlgorithm(request.getFileName());
        }

        @Override
        public Status setG2sAckResponses(final G2sAcksConfiguration config) {
            return RemoteControlCloneService.this.setG2sAckResponses(config);
        }

    }

}
