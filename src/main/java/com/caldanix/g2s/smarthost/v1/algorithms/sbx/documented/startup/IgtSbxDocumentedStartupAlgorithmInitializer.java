/*
 * Runs a fixed, ordered sequence of G2S startup steps against one EGM and stops at the first step
 * that returns false. The constructor builds the step list. execute tells the parent algorithm it
 * is starting, runs doExecute, reports completion, and then switches the event handler device to
 * host-efficient mode. Before every step, doExecute checks that the cached communications device
 * is in SYNC or ONLINE state. Every request passes through the overridden sendRequest methods,
 * which tag it, log it and hand it to the parent algorithm as a verb. The comm-config step keeps a
 * transaction id between its setCommChange and authorize requests.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.common.IgtSbxCommHostConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.common.IgtSbxEventSubComparator;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.DescriptorListHandler;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetProfile;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralProfile;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorGetCoinAcceptorProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigAuthorizeCommChange;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigEnterCommConfigMode;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsDescriptorList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetDescriptor;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAliveAck;
import com.caldanix.gsa.g2s.commands.download.DownloadGetDownloadProfile;
import com.caldanix.gsa.g2s.commands.download.DownloadGetModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerProfile;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSubAck;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayProfile;
import com.caldanix.gsa.g2s.commands.hopper.HopperGetHopperProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNoteDispenserProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherProfile;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatProfile;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;

/**
 * This class initializes the SBX algorithm.
 */
public class IgtSbxDocumentedStartupAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    // fields
    private final IgtSbxDocumentedStartupAlgorithm algorithm;
    /**
     * The EGM whose device data model is filled from descriptor lists; it is passed to
     * DescriptorListHandler each time a descriptor step succeeds.
     */
    private final CoreSmartHostEgm baseEgm;
    /**
     * Assigned at the start of doExecute and read by the steps through getCommsDevice, so it is
     * null until doExecute has run. Steps must only run from doExecute.
     */
    private CommunicationsDevice commsDevice; // to save the device for later steps
    /**
     * Steps run in list order and the order matters. Descriptors are fetched before any step that
     * looks up devices. Configuration changes happen before the profile and list queries. The
     * event wait runs last.
     */
    private final List<Step> steps;

    // methods

    /**
     * Constructor.
     *
     * @param baseEgm   - pointer to the EGM object
     * @param algorithm - pointer to parent algorithm
     */
    public IgtSbxDocumentedStartupAlgorithmInitializer(final IgtSbxDocumentedStartupAlgorithm algorithm, final CoreSmartHostEgm baseEgm) {
        // The skeleton receives the same algorithm that is also stored locally for the
        // aboutToStart, evaluateVerb and scriptIsDone callbacks.
        super(algorithm);
        this.algorithm = algorithm;
        this.baseEgm = baseEgm;
        steps = new ArrayList<>();
        // Only the comm-config descriptors are fetched at first, so the comm-config mode check and
        // the optional comm change can run before the full descriptor set is requested at the
        // fourth step.
        steps.add(new CommunicationsGetDescriptorStep(DeviceClass.COMM_CONFIG));
        steps.add(new CommConfigGetCommConfigModeStatusStep());
        steps.add(new CommConfigStep());
        // DeviceClass.ALL requests descriptors for every device class, so devices of all classes
        // are loaded into the data model before the option, profile and download steps look them
        // up.
        steps.add(new CommunicationsGetDescriptorStep(DeviceClass.ALL));
        steps.add(new OptionConfigGetOptionConfigModeStatusStep());
        steps.add(new OptionConfigGetOptionListStep());
        steps.add(new GetProfilesStep());
        steps.add(new DownloadGetPackageListStep());
        steps.add(new DownloadGetModuleListStep());
        steps.add(new EventSubscriptionsStep());
        // Keep-alive, comms state and multicast list are sent only after the event subscriptions
        // are in place.
        steps.add(new CommunicationsSetKeepAliveStep());
        steps.add(new CommunicationsSetCommsStateStep());
        steps.add(new CommunicationsGetMcastListStep());
        // The final step fails the run unless an event report with this code is found among the
        // events already received within its polling limit.
        steps.add(new WaitForEventStep("G2S_CME004"));
    }

    /**
     * Runs the steps while keeping the callbacks paired: aboutToStart always precedes doExecute,
     * and scriptIsDone and the host-efficient change run whether doExecute succeeded or failed.
     * The boolean from doExecute is passed back unchanged.
     */
    @Override
    public boolean execute() {
        boolean result;

        aboutToStart(getEgmId());
        result = doExecute();
        // A new, empty MarlieEngineResult is reported. The step outcome is carried only by the
        // returned boolean.
        scriptIsDone(getEgmId(), new MarlieEngineResult());

        // when the startup algorithm is complete we update the event handler device so that it is fully capable of
        // sending and receiving events
        final EventHandlerDevice eventHandlerDevice = getDeviceByHostId(EventHandlerDevice.class);
        // This reverses the setHostEfficientMode(false) that each descriptor load applies, so the
        // device ends in host-efficient mode after every run, including failed ones.
        eventHandlerDevice.setHostEfficientMode(true);

        // Then, return the result
        return result;
    }

    /**
     * Caches the communications device and walks the steps in order. It returns false as soon as
     * the comms state is anything other than SYNC or ONLINE, or as soon as a step returns false,
     * and the remaining steps are not run. The state is checked before each step but not after the
     * last one. For example, if the state drops to another value while the third step runs, the
     * fourth step never starts and the method returns false.
     */
    protected boolean doExecute() {
        boolean result;

        // Looked up once here and reused by every step for both the state check and the
        // communications requests.
        commsDevice = getDeviceByHostId(CommunicationsDevice.class);
        if (commsDevice == null) {
            warnf("There is no Communications device.  Terrible things are about to happen.");
            return false;
        }

        for (final Step step : steps) {
            // The state is read fresh on each iteration, so a change made while a step runs is
            // seen before the next step.
            if (commsDevice.getCommsState() != CommunicationsState.SYNC && commsDevice.getCommsState() != CommunicationsState.ONLINE) {
                warnf("SBX Startup algorithm has been short circuited.  Comms state is %s", commsDevice.getCommsState());
                return false;
            }
            result = step.executeStep();
            if (!result) {
                warnf("We terminated the SBX Startup algorithm at step %s", step.getClass().getSimpleName());
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the inner steps access to the parent algorithm, mainly for its configuration.
     */
    protected IgtSbxDocumentedStartupAlgorithm getAlgorithm() {
        return algorithm;
    }

    /**
     * Used by the descriptor step to build the EGM's device data model.
     */
    protected CoreSmartHostEgm getBaseEgm() {
        return baseEgm;
    }

    /**
     * Returns the device cached by doExecute, or null if doExecute has not yet run.
     */
    protected CommunicationsDevice getCommsDevice() {
        return commsDevice;
    }

    /**
     * Typed-response overload. It sets the request comment, logs the qualified command name and
     * device, and reports the request to the parent algorithm as a verb before the skeleton sends
     * it, so the algorithm records each command before its response arrives.
     */
    @Override
    protected <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final AbstractG2SCommand request, final Class<K> clazz) {
        request.setComment("SBX Documented Startup");
        infof("Send command %s to device %s", request.getQualifiedCommandName(), request.getDevice());
        evaluateVerb(getEgmId(), request);
        return super.sendRequest(request, clazz);
    }

    /**
     * Overload that takes the expected response as a name. GetProfilesStep uses it because its
     * reflective requests have no fixed response class; it is tagged and reported the same way as
     * the typed overload.
     */
    @Override
    protected ResponseAPICallResult sendRequest(final AbstractG2SCommand request, final String expectedResponse) {
        request.setComment("SBX Documented Startup");
        infof("Send command %s to device %s", request.getQualifiedCommandName(), request.getDevice());
        evaluateVerb(getEgmId(), request);
        return super.sendRequest(request, expectedResponse);
    }

    /**
     * Forwards the start notification to the parent algorithm for this EGM.
     */
    private void aboutToStart(final EgmId egmId) {
        algorithm.aboutToStart(egmId);
    }

    /**
     * Builds a throwaway MarlieVerb stamped with the current time so the parent algorithm can
     * record the request. Its execute returns null and its toXML writes nothing, so only
     * toNaturalString, which gives the qualified command name, carries information.
     */
    private void evaluateVerb(final EgmId egmId, final AbstractG2SCommand request) {
        algorithm.evaluateVerb(egmId, new MarlieVerb(DateUtil.getCurrentTimeMillis()) {
            @Override
            public MarlieEngineResult execute(final MarlieEngineContext context) {
                return null;
            }

            @Override
            public String toNaturalString() {
                return request.getQualifiedCommandName();
            }

            @Override
            public void toXML(final XmlContentBuilder.XElement root) {
                // do nothing
            }
        });
    }

    /**
     * Forwards completion and the given result to the parent algorithm.
     */
    private void scriptIsDone(final EgmId egmId, final MarlieEngineResult result) {
        algorithm.scriptIsDone(egmId, result);
    }

    /**
     * Requests the comm-config mode status. It fails if there is no comm-config device or the
     * response is an error; otherwise the response is only logged.
     */
    class CommConfigGetCommConfigModeStatusStep extends Step {

        @Override
        boolean executeStep() {
            final CommConfigDevice commConfigDevice = getDeviceByHostId(CommConfigDevice.class);
            if (commConfigDevice == null) {
                return false;
            }
            final CommConfigGetCommConfigModeStatus request = new CommConfigGetCommConfigModeStatus(commConfigDevice);
            final ResponseAPICallResult2<CommConfigCommConfigModeStatus> response = sendRequest(request, CommConfigCommConfigModeStatus.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Optionally forces the EGM's comm host list to match a configuration file. The step succeeds
     * without sending anything when the algorithm config disables processing, when the file is
     * missing or cannot be parsed, or when the EGM already matches the file.
     */
    private class CommConfigStep extends Step {

        /**
         * Delay between enterCommConfigMode retries after a G2S_CCX003 error.
         */
        private static final long SLEEP_INTERVAL = 15000; // 15 seconds

        /**
         * Set from the setCommChange response and sent back in the authorize request, so
         * sendSetCommChange must succeed before sendAuthCommChange runs.
         */
        private volatile long transactionId;

        @Override
        boolean executeStep() {
            // When the config flag is off the step reports success, so the run continues to the
            // full descriptor fetch.
            if (!getAlgorithm().getConfig().isProcessSetCommChange()) {
                return true;
            }
            return processCommConfig();
        }

        /**
         * Sends enterCommConfigMode with the given flag and stops at the first non-error response.
         * A G2S_CCX003 error is retried every 15 seconds with no attempt limit, as long as the
         * comms state stays SYNC or ONLINE. Any other error code returns false straight away.
         */
        private boolean commConfigEnterCommConfigMode(final boolean enable) {
            boolean result;

            final CommConfigDevice commConfigDevice = getDeviceByHostId(CommConfigDevice.class);
            if (commConfigDevice == null) {
                return false;
            }

            while (getCommsDevice().getCommsState() == CommunicationsState.SYNC || getCommsDevice().getCommsState() == CommunicationsState.ONLINE) {
                final CommConfigEnterCommConfigMode request;
                request = new CommConfigEnterCommConfigMode(commConfigDevice, enable, "SBX is about to change the communications configuration");
                final ResponseAPICallResult2<CommConfigCommConfigModeStatus> response = sendRequest(request, CommConfigCommConfigModeStatus.class);
                logIt(response, request);
                if (!response.isError()) {
                    break;
                }
                // if it is G2S_CCX003 then we need to keep trying
                if (!response.getErrorCode().equals("G2S_CCX003")) {
                    return false;
                }
                warnf("The EGM has returned CCX003 [EGM must be idle].  We will try again in 15 seconds.");
                ThreadUtil.sleep(SLEEP_INTERVAL);
            }
            return true;
        }

        /**
         * Fetches the EGM's current comm host list. It returns null when there is no comm-config
         * device or the response is an error, and the caller treats null as failure.
         */
        private CommConfigCommHostList commConfigGetCommHostList() {
            final CommConfigDevice commConfigDevice = getDeviceByHostId(CommConfigDevice.class);
            if (commConfigDevice == null) {
                return null;
            }
            final CommConfigGetCommHostList request;
            request = new CommConfigGetCommHostList(commConfigDevice);
            final ResponseAPICallResult2<CommConfigCommHostList> response = sendRequest(request, CommConfigCommHostList.class);
            logIt(response, request);
            if (response.isError()) {
                return null;
            }
            return response.getResponse();
        }

        /**
         * Sends setCommsState on the cached communications device during a forced change, ahead of
         * keep-alive and entering config mode.
         */
        private boolean communicationsSetCommsState() {
            final CommunicationsSetCommsState request;
            request = new CommunicationsSetCommsState(getCommsDevice());
            final ResponseAPICallResult2<CommunicationsCommsStatus> response = sendRequest(request, CommunicationsCommsStatus.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }

        /**
         * Uses the keep-alive constructor without the explicit value that
         * CommunicationsSetKeepAliveStep passes.
         */
        private boolean communicationsSetKeepAlive() {
            final CommunicationsSetKeepAlive request;
            request = new CommunicationsSetKeepAlive(getCommsDevice());
            final ResponseAPICallResult2<CommunicationsSetKeepAliveAck> response = sendRequest(request, CommunicationsSetKeepAliveAck.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }

        /**
         * Loads the comm host configuration from a path relative to the process working directory.
         * A missing file and a parse failure both return null, which processCommConfig treats as
         * nothing to change, so neither fails the startup.
         */
        private IgtSbxCommHostConfig getCommHostConfig() {
            final File file = new File("../conf/comm-host-config.xml");
            if (!file.exists()) {
                warnf("There is no Communications Host Config file %s.  Communications Host configuration is disabled.", file);
                return null;
            }
            try {
                return IgtSbxCommHostConfig.getInstance(file);
            }
            catch (final Exception e) {
                errorf(e, "Unable to open/parse Communications Host Config File [../conf/comm-host-config.xml]");
                return null;
            }
        }

        /**
         * Compiles the file against the EGM's host list for this host id and sends changes only
         * when there is a difference. It then sends setCommsState, setKeepAlive,
         * enterCommConfigMode(true), setCommChange, authorizeCommChange and
         * enterCommConfigMode(false) in that order. Any failure returns false at once, so the
         * later requests in the chain, including the exit from config mode, are not sent.
         */
        private boolean processCommConfig() {

            // first, get the file
            final IgtSbxCommHostConfig commHostConfig = getCommHostConfig();

            // is file existing?
            if (commHostConfig != null) {
                // yes, so we force a change

                // get the commHostList
                final CommConfigCommHostList commHostList = commConfigGetCommHostList();
                // Without the current host list there is nothing to compare against, so the step
                // fails.
                if (commHostList == null) {
                    return false;
                }

                // compile
                final IgtSbxCommHostConfig.CommHostConfigCallResult result = commHostConfig.compile(commHostList, getHostId());

                // print the result
                infof("Communications Host Config result: %s", result);

                // is the result an error?
                if (result.isError()) {
                    warnf("We encountered an error processing the Communications Configuration.  We cannot proceed.");
                    return false;
                }

                // no
                // is there a difference?
                final APICallResult result2 = result.isThereADifference();

                // The difference check reports a difference as an error. No error means the EGM
                // already matches, and the step succeeds without sending changes.
                if (!result2.isError()) {
                    // no
                    infof("The EGM has the correct Communications Configuration.");
                    return true;
                }

                // yes, so we try to force the change
                warnf("Communications Host List compare found a difference: %s", result2.getMessage());

                // --------------------------------------------------------

                // send setCommsState
                if (!communicationsSetCommsState()) {
                    return false;
                }

                /// send setKeepAlive
                if (!communicationsSetKeepAlive()) {
                    return false;
                }

                // send enterCommConfigMode(true)
                if (!commConfigEnterCommConfigMode(true)) {
                    return false;
                }

                // send setCommChange
                if (!sendSetCommChange(result)) {
                    return false;
                }

                // send auth
                if (!sendAuthCommChange(result, commHostConfig)) {
                    return false;
                }

                // enterCommConfigMode(false)
                if (!commConfigEnterCommConfigMode(false)) {
                    return false;
                }

                // --------------------------------------------------------

            }

            return true;
        }

        /**
         * Waits the configured authDelay first, logged in milliseconds, so the EGM can start
         * processing the setCommChange. It then authorizes using the configuration id from the
         * compiled setCommChange data and the transaction id stored by sendSetCommChange.
         */
        private boolean sendAuthCommChange(final IgtSbxCommHostConfig.CommHostConfigCallResult result, final IgtSbxCommHostConfig commHostConfig) {

            // first, we must obey the authDelay time
            infof("Waiting %d milliseconds for the EGM to start processing the setCommChange...", commHostConfig.getAuthDelay());
            ThreadUtil.sleep(commHostConfig.getAuthDelay());

            final CommConfigDevice commConfigDevice = getDeviceByHostId(CommConfigDevice.class);
            if (commConfigDevice == null) {
                return false;
            }
            final CommConfigAuthorizeCommChange request;
            request = new CommConfigAuthorizeCommChange(commConfigDevice, result.getSetCommChange().getConfigurationId(), transactionId);
            final ResponseAPICallResult2<CommConfigCommChangeStatus> response = sendRequest(request, CommConfigCommChangeStatus.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }

        /**
         * Sends the compiled setCommChange and, on success, stores the transaction id from the
         * response status for the authorize request. Missing setCommChange data fails the step
         * before anything is sent.
         */
        private boolean sendSetCommChange(final IgtSbxCommHostConfig.CommHostConfigCallResult result) {

            warnf("Oh no, we are sending the setCommChange.  Will this ever work?");

            final CommConfigDevice commConfigDevice = getDeviceByHostId(CommConfigDevice.class);
            if (commConfigDevice == null) {
                return false;
            }

            if (result.getSetCommChange() == null) {
                warnf("For some reason the setCommChange data is null but it should not be.");
                return false;
            }

            final CommConfigSetCommChange request;
            request = new CommConfigSetCommChange(commConfigDevice, result.getSetCommChange());
            final ResponseAPICallResult2<CommConfigCommChangeStatus> response = sendRequest(request, CommConfigCommChangeStatus.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            // Overwrites any earlier id, so the authorize request always uses the id from the
            // latest setCommChange.
            transactionId = response.getResponse().getStatus().getTransactionId();
            return true;
        }

    }

    /**
     * Fetches descriptors for one device class and loads them into the data model. The step list
     * uses one instance for COMM_CONFIG and a later one for ALL.
     */
    private class CommunicationsGetDescriptorStep extends Step {

        private final DeviceClass deviceClass;

        CommunicationsGetDescriptorStep(final DeviceClass deviceClass) {
            this.deviceClass = deviceClass;
        }

        @Override
        public boolean executeStep() {
            final CommunicationsGetDescriptor request;
            // The request goes through the cached communications device and names the class whose
            // descriptors are wanted.
            request = new CommunicationsGetDescriptor(getCommsDevice(), deviceClass);
            final ResponseAPICallResult2<CommunicationsDescriptorList> response = sendRequest(request, CommunicationsDescriptorList.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }

            // take the descriptors and load the Smart Host EGM device data model
            loadTheDevices(response);

            return true;
        }

        /**
         * Populates the EGM data model from the descriptor list and then turns host-efficient mode
         * off on the event handler device. execute turns it back on after all steps finish.
         */
        private void loadTheDevices(final ResponseAPICallResult2<CommunicationsDescriptorList> response) {
            final DescriptorListHandler handler;
            // Runs only after a non-error response, so the descriptor list comes from a successful
            // reply.
            handler = new DescriptorListHandler(getBaseEgm(), response.getResponse().getDescriptors());
            handler.execute();

            // when the data model is populated with the device descriptors we update the event handler device so that
            // it knows it cannot send or receive an event
            final EventHandlerDevice eventHandlerDevice = getDeviceByHostId(EventHandlerDevice.class);
            eventHandlerDevice.setHostEfficientMode(false);
        }
    }

    /**
     * Requests the multicast list from the communications device. An error response fails the
     * step; otherwise the list is only logged.
     */
    private class CommunicationsGetMcastListStep extends Step {

        @Override
        boolean executeStep() {
            final CommunicationsGetMcastList request;
            request = new CommunicationsGetMcastList(getCommsDevice());
            final ResponseAPICallResult2<CommunicationsMcastList> response = sendRequest(request, CommunicationsMcastList.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Sends setCommsState as a normal startup step, after the keep-alive step. CommConfigStep
     * sends the same request only when it forces a change.
     */
    private class CommunicationsSetCommsStateStep extends Step {

        @Override
        boolean executeStep() {
            final CommunicationsSetCommsState request;
            request = new CommunicationsSetCommsState(getCommsDevice());
            final ResponseAPICallResult2<CommunicationsCommsStatus> response = sendRequest(request, CommunicationsCommsStatus.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Sends setKeepAlive on the cached communications device and fails on an error response.
     */
    private class CommunicationsSetKeepAliveStep extends Step {

        CommunicationsSetKeepAliveStep() {
            // do nothing
        }

        @Override
        boolean executeStep() {
            final CommunicationsSetKeepAlive request;
            // Unlike the keep-alive request in CommConfigStep, this one passes an explicit value
            // of 60000 to the constructor.
            request = new CommunicationsSetKeepAlive(getCommsDevice(), 60000);
            final ResponseAPICallResult2<CommunicationsSetKeepAliveAck> response = sendRequest(request, CommunicationsSetKeepAliveAck.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Requests the module list from every owned download device, one at a time. If no download
     * device is owned, nothing is sent and the step succeeds. The first error response stops the
     * loop and fails the step.
     */
    private class DownloadGetModuleListStep extends Step {

        DownloadGetModuleListStep() {
            // do nothing
        }

        @Override
        boolean executeStep() {
            for (final DownloadDevice downloadDevice : getAllOwnedDevices(DownloadDevice.class)) {
                final DownloadGetModuleList request;
                request = new DownloadGetModuleList(downloadDevice);
                final ResponseAPICallResult2<DownloadModuleList> response = sendRequest(request, DownloadModuleList.class);
                logIt(response, request);
                if (response.isError()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Requests the package list from every owned download device in turn, following the same rules
     * as the module list step, which runs right after it.
     */
    private class DownloadGetPackageListStep extends Step {

        DownloadGetPackageListStep() {
            // do nothing
        }

        @Override
        boolean executeStep() {
            // Iterates over devices found by the descriptor steps, so an EGM that reported no
            // download device skips this request entirely.
            for (final DownloadDevice downloadDevice : getAllOwnedDevices(DownloadDevice.class)) {

                final DownloadGetPackageList request;
                request = new DownloadGetPackageList(downloadDevice);
                final ResponseAPICallResult2<DownloadPackageList> response = sendRequest(request, DownloadPackageList.class);
                logIt(response, request);
                if (response.isError()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Reads the EGM's current event subscriptions, compares them with the subscriptions required
     * by the comparator, and sends new ones only when something is missing.
     */
    private class EventSubscriptionsStep extends Step {

        EventSubscriptionsStep() {
            // do nothing
        }

        @Override
        boolean executeStep() {
            return updateEventSubscriptions();
        }

        /**
         * A failed read returns false before any set is attempted, so subscriptions are never
         * changed without first comparing against the current list.
         */
        private boolean updateEventSubscriptions() {
            final EventHandlerEventSubList eventSubList;
            eventSubList = eventHandlerGetEventSub();
            if (eventSubList == null) {
                return false;
            }
            if (!eventHandlerSetEventSub(eventSubList)) {
                return false;
            }
            return true;
        }

        /**
         * Returns the current subscription list, or null when there is no event handler device or
         * the response is an error.
         */
        private EventHandlerEventSubList eventHandlerGetEventSub() {
            final EventHandlerDevice eventHandlerDevice = getDeviceByHostId(EventHandlerDevice.class);
            if (eventHandlerDevice == null) {
                return null;
            }
            final EventHandlerGetEventSub request;
            request = new EventHandlerGetEventSub(eventHandlerDevice);
            final ResponseAPICallResult2<EventHandlerEventSubList> response = sendRequest(request, EventHandlerEventSubList.class);
            logIt(response, request);
            if (response.isError()) {
                return null;
            }
            return response.getResponse();
        }

        /**
         * The comparator decides both whether a change is needed and what to send. Only a set
         * request that returns an error fails the step; a comparison that finds no difference
         * succeeds without sending anything.
         */
        private boolean eventHandlerSetEventSub(final EventHandlerEventSubList eventSubList) {
            final EventHandlerDevice eventHandlerDevice = getDeviceByHostId(EventHandlerDevice.class);
            if (eventHandlerDevice == null) {
                return false;
            }

            // we compare what the EGM has to what EGM needs with regards to event subscriptions
            final IgtSbxEventSubComparator comparator;
            // The comparator receives this initializer as well as the EGM's current list.
            comparator = new IgtSbxDocumentedEventSubComparator(IgtSbxDocumentedStartupAlgorithmInitializer.this, eventSubList);

            // --------------------------------------------------------

            // did we find a difference?
            if (comparator.compare()) {
                // yes

                infof("The EGM is missing some or all of the required event subscriptions.  New event subs will be sent.");

                // send eventHandlerSetEventSub
                final EventHandlerSetEventSub request;
                // Sends the subscriptions produced by the comparator, which must only be read
                // after compare has run.
                request = new EventHandlerSetEventSub(eventHandlerDevice, comparator.getNewEventSubs());
                final ResponseAPICallResult2<EventHandlerSetEventSubAck> response = sendRequest(request, EventHandlerSetEventSubAck.class);
                logIt(response, request);
                if (response.isError()) {
                    return false;
                }

            } else {
                // no
                infof("The EGM has the required event subscriptions.  No change is required.");
            }

            return true;
        }
    }

    /**
     * Requests the profile of every owned device in each listed class. Error responses are logged
     * but never fail the step, and commands that cannot be built by reflection are logged and
     * skipped. The step returns true whenever it finishes.
     */
    private class GetProfilesStep extends Step {

        /**
         * Each entry pairs a device class with the profile request class to send to its devices.
         * Requests go out in this order, class by class.
         */
        private final Wrapper[] wrappers = new Wrapper[] {
                        new Wrapper(DeviceClass.CABINET, CabinetGetCabinetProfile.class),
                        new Wrapper(DeviceClass.EVENT_HANDLER, EventHandlerGetEventHandlerProfile.class),
                        new Wrapper(DeviceClass.GAME_PLAY, GamePlayGetGamePlayProfile.class),
                        new Wrapper(DeviceClass.COMM_CONFIG, CommConfigGetCommConfigProfile.class),
                        new Wrapper(DeviceClass.OPTION_CONFIG, OptionConfigGetOptionConfigProfile.class),
                        new Wrapper(DeviceClass.DOWNLOAD, DownloadGetDownloadProfile.class),
                        new Wrapper(DeviceClass.HANDPAY, HandpayGetHandpayProfile.class),
                        new Wrapper(DeviceClass.COIN_ACCEPTOR, CoinAcceptorGetCoinAcceptorProfile.class),
                        new Wrapper(DeviceClass.NOTE_ACCEPTOR, NoteAcceptorGetNoteAcceptorProfile.class),
                        new Wrapper(DeviceClass.HOPPER, HopperGetHopperProfile.class),
                        new Wrapper(DeviceClass.NOTE_DISPENSER, NoteDispenserGetNoteDispenserProfile.class),
                        new Wrapper(DeviceClass.PRINTER, PrinterGetPrinterProfile.class),
                        new Wrapper(DeviceClass.PROGRESSIVE, ProgressiveGetProgressiveProfile.class),
                        new Wrapper(DeviceClass.ID_READER, IdReaderGetIdReaderProfile.class),
                        new Wrapper(DeviceClass.BONUS, BonusGetBonusProfile.class),
                        new Wrapper(DeviceClass.PLAYER, PlayerGetPlayerProfile.class),
                        new Wrapper(DeviceClass.VOUCHER, VoucherGetVoucherProfile.class),
                        new Wrapper(DeviceClass.WAT, WatGetWatProfile.class),
                        new Wrapper(DeviceClass.GAT, GatGetGatProfile.class),
                        new Wrapper(DeviceClass.CENTRAL, CentralGetCentralProfile.class),
                        new Wrapper(DeviceClass.MEDIA_DISPLAY, MediaDisplayGetMediaDisplayProfile.class),
        };

        GetProfilesStep() {
            // do nothing
        }

        @Override
        boolean executeStep() {
            for (final Wrapper wrapper : wrappers) {
                final Collection<AbstractDevice> devices = getAllOwnedDevices(wrapper.getDeviceClass());
                for (final AbstractDevice device : devices) {
                    // The try block wraps a single device, so a construction failure skips only
                    // that device and the loop carries on.
                    try {
                        // we use reflection because we cannot guarantee the return type
                        // we just need to send the request
                        final ClassUtil.UberConstructor<AbstractG2SCommand> constructor;
                        // Looks up a constructor that takes a G2sCommandDevice, so every command
                        // class listed here must declare one.
                        constructor = ClassUtil.getConstructor(wrapper.getCommandClass(), G2sCommandDevice.class);
                        final AbstractG2SCommand request = constructor.newInstance(device);
                        // The expected response name is worked out from the request itself,
                        // because each profile command has a different response type.
                        final ResponseAPICallResult response = sendRequest(request, AbstractG2SCommand.Util.getExpectedResponse(request, null));
                        logIt(response, request);
                    }
                    catch (final ClassUtil.ClassUtilException e) {
                        errorf(e, "Unable to create command %s", wrapper.getCommandClass().getCanonicalName());
                    }
                }
            }

            return true;
        }

        /**
         * Holds one device-class and command-class pair for GetProfilesStep.
         */
        private class Wrapper {
            private final DeviceClass deviceClass;
            private final Class<? extends AbstractG2SCommand> commandClass;

            Wrapper(final DeviceClass deviceClass, final Class<? extends AbstractG2SCommand> commandClass) {
                this.deviceClass = deviceClass;
                this.commandClass = commandClass;
            }

            Class<? extends AbstractG2SCommand> getCommandClass() {
                return commandClass;
            }

            DeviceClass getDeviceClass() {
                return deviceClass;
            }

        }

    }

    /**
     * Requests the option-config mode status. It fails if there is no option-config device or the
     * response is an error.
     */
    private class OptionConfigGetOptionConfigModeStatusStep extends Step {

        OptionConfigGetOptionConfigModeStatusStep() {
            // do nothing
        }

        @Override
        public boolean executeStep() {
            final OptionConfigDevice optionConfigDevice = getDeviceByHostId(OptionConfigDevice.class);
            if (optionConfigDevice == null) {
                return false;
            }
            final OptionConfigGetOptionConfigModeStatus request;
            request = new OptionConfigGetOptionConfigModeStatus(optionConfigDevice);
            final ResponseAPICallResult2<OptionConfigOptionConfigModeStatus> response = sendRequest(request, OptionConfigOptionConfigModeStatus.class);
            logIt(response, request);
            if (response.isError()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Requests the option list of every owned device in the listed classes. All requests are sent
     * through the single option-config device, and each one names the target device. The first
     * error response fails the step and stops the remaining requests.
     */
    private class OptionConfigGetOptionListStep extends Step {

        /**
         * Classes whose devices are queried, in request order.
         */
        private final DeviceClass[] deviceClasses = new DeviceClass[] {
                        DeviceClass.CABINET,
                        DeviceClass.EVENT_HANDLER,
                        DeviceClass.GAME_PLAY,
                        DeviceClass.COMM_CONFIG,
                        DeviceClass.OPTION_CONFIG,
                        DeviceClass.DOWNLOAD,
                        DeviceClass.HANDPAY,
                        DeviceClass.COIN_ACCEPTOR,
                        DeviceClass.NOTE_ACCEPTOR,
                        DeviceClass.HOPPER,
                        DeviceClass.NOTE_DISPENSER,
                        DeviceClass.PRINTER,
                        DeviceClass.PROGRESSIVE,
                        DeviceClass.ID_READER,
                        DeviceClass.BONUS,
                        DeviceClass.PLAYER,
                        DeviceClass.WAT,
                        DeviceClass.GAT,
                        DeviceClass.CENTRAL,
                        DeviceClass.MEDIA_DISPLAY,
        };

        OptionConfigGetOptionListStep() {
            // do nothing
        }

        @Override
        public boolean executeStep() {
            final OptionConfigDevice optionConfigDevice = getDeviceByHostId(OptionConfigDevice.class);
            if (optionConfigDevice == null) {
                return false;
            }

            for (final DeviceClass deviceClass : deviceClasses) {
                final Collection<AbstractDevice> devices = getAllOwnedDevices(deviceClass);
                for (final AbstractDevice device : devices) {
                    final OptionConfigGetOptionList request;
                    // The two G2S_all values and the true flag are passed unchanged on every
                    // request, so only the target device varies between requests.
                    request = new OptionConfigGetOptionList(optionConfigDevice, device, "G2S_all", "G2S_all", true);
                    final ResponseAPICallResult2<OptionConfigOptionList> response = sendRequest(request, OptionConfigOptionList.class);
                    logIt(response, request);
                    if (response.isError()) {
                        return false;
                    }

                }
            }

            return true;
        }
    }

    /**
     * A unit of work run by doExecute. Returning false stops the whole startup sequence.
     */
    private abstract class Step {

        abstract boolean executeStep();

    }

    /**
     * Polls the event handler's received events for one event code. It checks up to 30 times with
     * a one-second sleep after each miss, so the step gives up after about 30 seconds. For
     * example, an event that arrives 5 seconds in is found on the sixth check.
     */
    private class WaitForEventStep extends Step {

        private static final int MAX_WAIT_ATTEMPTS = 30;

        private static final int SLEEP_INTERVAL = 1000; // 1 second

        private final String eventCode;

        WaitForEventStep(final String eventCode) {
            this.eventCode = eventCode;
        }

        @Override
        boolean executeStep() {
            // Without an event handler device no received events can be read, so the step fails at
            // once.
            final EventHandlerDevice eventHandlerDevice = getDeviceByHostId(EventHandlerDevice.class);
            if (eventHandlerDevice == null) {
                return false;
            }

            for (int i = 0; i < MAX_WAIT_ATTEMPTS; i++) {
                // The whole received collection is scanned on each attempt, so an event already
                // received before this step started also counts as found.
                final Collection<EventHandlerEventReport> eventsReceived = eventHandlerDevice.getEventsReceived();
                for (final EventHandlerEventReport eventReport : eventsReceived) {
                    if (eventReport.getEventReport().isEvent(eventCode)) {
                        // we found it
                        return true;
                    }
                }
                debugf("Have not received event %s yet, will sleep for 1 second and try again", eventCode);
                // The sleep also follows the last failed check, so the step waits a full second
                // before it reports failure.
                ThreadUtil.sleep(SLEEP_INTERVAL);
            }

            errorf("Failed to receive event %s.  Algorithm cannot start.", eventCode);
            return false;
        }
    }
}
