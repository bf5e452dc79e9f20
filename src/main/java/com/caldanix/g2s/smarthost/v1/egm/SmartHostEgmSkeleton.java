/*
 * Represents one EGM from the host side and links a configuration, a device registry, a host map
 * and a comms manager to a background data-model thread. The constructors register the configured
 * host and build its communications device, all before any comms manager exists. start must come
 * next: it stores the comms manager, registers the inner relay listener, creates the data-model
 * thread and runs it if its algorithms load. Until then, and again after shutdown, methods that
 * depend on that thread return null, false or nothing. Outbound traffic goes through the comms
 * manager, with send parameters filled from the defaults for any value the caller omits. Commands
 * relayed from the channel are held in a cache until at least one listener is registered.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelState;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmIdleState;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.StateLogic;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.IdGenerator;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.DeviceManagerFactoryImpl;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.threads.UberThread;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Equality and hashing use only the EGM id. Every device lookup is answered by the device manager
 * built for the configured schema version.
 */
@AnnotationTestGetters(ignoreGetters = "isDeviceListChanged,isDeviceListReset,getLogManager")
public abstract class SmartHostEgmSkeleton extends CoreSmartHostEgmSkeleton {

    /**
     * Passed as the first GsaSendParameters argument by the two-argument sendResponse, the slot
     * where the sendRequest overloads put timeToLive.
     */
    private final static long RESPONSE_TIME_TO_LIVE = 0;

    /**
     * Builds the per-instance logger under the subclass's class name. The suffix joins the id
     * generated from the EGM and host ids to the configured logger title with a dash.
     */
    private static ModernLogger generateLogger(
        final Class<? extends SmartHostEgmSkeleton> clazz,
        final SmartHostEgmConfig                    config
    ) {
        final String id = IdGenerator.generateId(
            config.getEgmId(),
            config.getHostId(),
            false
        );
        return LoggerFacade.getInstanceByClassName(clazz, id + "-" + config.getLoggerTitle());
    }

    /**
     * Does the same as the overload above but always logs under this base class. It checks config
     * for null first, because the id and title are read from it.
     */
    private static ModernLogger generateLogger(final SmartHostEgmConfig config) {
        ValidateUtils.notNull(config, "config cannot be null");

        final String id = IdGenerator.generateId(
            config.getEgmId(),
            config.getHostId(),
            false
        );
        return LoggerFacade.getInstanceByClassName(SmartHostEgmSkeleton.class, id + "-" + config.getLoggerTitle());
    }

    /**
     * Holds commands relayed from the channel while no listeners are registered. post fills it and
     * flushCache empties it.
     */
    private final CommandCache             commandCache;
    /**
     * The constructor creates this single instance. start removes and re-adds this same object, so
     * repeated starts never register it twice.
     */
    private final CommsChannelListenerImpl commsChannelListener;
    private final SmartHostEgmConfig       config;
    /**
     * Taken from AbstractG2SCommand's default time-to-live, and used as both timeout and
     * time-to-live by the sendRequest overload that receives only an expected response name.
     */
    private final long                     defaultTimeout;
    private final DeviceManager            deviceManager;
    private final HostMap                  hostMap;
    private final LogManager               logManager;

    /**
     * Set by start and cleared by shutdown. Every null check on this field separates "not started
     * or already shut down" from "running".
     */
    private volatile EgmDataModelThread   egmDataModelThread;
    private volatile CommsManagerEgmFactory egmFactory;
    private volatile G2sCommsManager        commsManager; //Just to ensure that it is visible to all threads

    /**
     * The host is registered first because the communications device is created for that Host
     * object.
     */
    protected SmartHostEgmSkeleton(
        final Class<? extends SmartHostEgmSkeleton> clazz,
        final SmartHostEgmConfig config,
        final String             remoteUrl
    ) {
        // The logger has to be built before super runs, so it comes from a static helper rather
        // than from instance state.
        super(generateLogger(clazz, config), config.getSchemaVersion());

        this.config = config;

        deviceManager = DeviceManagerFactoryImpl.newInstance().getDeviceManager(this.config.getSchemaVersion());

        hostMap              = new HostMap();
        commsChannelListener = new CommsChannelListenerImpl();
        logManager           = new LogManager(config.getEgmId());
        defaultTimeout       = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
        commandCache         = new CommandCache();

        final Host host = configureHost(this.config, remoteUrl);
        configureRequiredDevices(host);

        infof("EGM ID: %s", config.getEgmId());
    }

    /**
     * Unlike the other constructor, this one rejects a null remoteUrl, and only after super has
     * already built the logger from config.
     */
    protected SmartHostEgmSkeleton(
        final SmartHostEgmConfig config,
        final String             remoteUrl
    ) {

        super(generateLogger(config), config.getSchemaVersion());

        ValidateUtils.notNull(remoteUrl, "remoteUrl cannot be null");

        this.config = config;

        deviceManager = DeviceManagerFactoryImpl.newInstance().getDeviceManager(this.config.getSchemaVersion());

        hostMap              = new HostMap();
        commsChannelListener = new CommsChannelListenerImpl();
        logManager           = new LogManager(config.getEgmId());
        defaultTimeout       = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
        commandCache         = new CommandCache();

        final Host host = configureHost(this.config, remoteUrl);
        configureRequiredDevices(host);

        infof("EGM ID: %s", config.getEgmId());
    }

    /**
     * Extension point called from both constructors. The base version adds only the communications
     * device, and overrides that add more devices run before the constructor finishes.
     */
    protected void configureRequiredDevices(final Host host) {
        configureCommsDevice(host);
    }

    /**
     * Marks the device as host-side and registers it both in the local device manager and in the
     * superclass. removeDevice undoes both.
     */
    @Override
    public void addDevice(final AbstractDevice device) {
        device.setHostSide(true);
        deviceManager.add(device);
        super.addDevice(device);
    }

    @Override
    public Host addHost(
        final String hostUrl,
        final HostId hostId
    ) {
        return hostMap.add(hostUrl, hostId, this.getEgmId());
    }

    /**
     * Flushes right after registration, so commands cached while no listener existed reach the new
     * listener at once.
     */
    @Override
    public void addListener(final G2sCommsManager.CommsChannelListener listener) {
        super.addListener(listener);
        flushCache();
    }

    @Override
    public Thread createThread(
        final UberThread theThread,
        final String     threadName
    ) {
        return ThreadManagerUtil.newInstance(theThread, threadName);
    }

    @Override
    public void dispatch(
        final G2sCommsManager commsManager,
        final AbstractG2SCommand command
    ) {
        // A command that arrives before start or after shutdown is dropped without notice.
        // Otherwise it is posted to the data-model thread together with this object's current
        // comms manager.
        if (egmDataModelThread == null) {
            return; //????TO_DO probably throw an exception here
        }
        else {
            egmDataModelThread.post(getCommsManager(), command);
        }
    }

    @Override
    public boolean doesDeviceExist(
        final DeviceClass deviceClass,
        final DeviceId    deviceId
    ) {
        return deviceManager.doesDeviceExist(deviceClass, deviceId);
    }

    //<editor-fold defaultstate="collapsed" desc="equals">
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        else if (obj == this) {
            return true;
        }
        else if (obj instanceof SmartHostEgmSkeleton) {
            final SmartHostEgmSkeleton egm = (SmartHostEgmSkeleton) obj;
            return config.getEgmId().equals(egm.config.getEgmId());
        }
        else {
            return false;
        }
    }
    //</editor-fold>

    @Override
    public void generateEvent(                  //NOPMD
        final AbstractDevice device,
        final String         event
    ) {
        // Does nothing
    }

    @Override
    public <T extends HostAlgorithm<? extends HostAlgorithmConfig>> T getAlgorithm(final Class<T> clazz) {
        // Algorithms come from the data-model thread, so none can be found before start or after
        // shutdown.
        if (egmDataModelThread == null) {
            return null;
        }
        else {
            return egmDataModelThread.getAlgorithm(clazz);
        }
    }

    @Override
    @ClassUtil.InvokedByReflection
    public Collection<AbstractDevice> getAllDevices() {
        return deviceManager.getAllDevices();
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllDevices(final Class<T> clazz) {
        return deviceManager.getAllDevices(clazz);
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllDevices(
        final Class<T>  clazz,
        final DeviceId deviceId
    ) {
        return deviceManager.getAllDevices(clazz, deviceId);
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllDevices(
        final Class<T>  clazz,
        final HostId ownerHostId
    ) {
        return deviceManager.getAllDevices(clazz, ownerHostId);
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(final DeviceClass deviceClass) {
        // Uses DeviceId.ALL_DEVICES in the identifier so the query matches every device of the
        // given class.
        return deviceManager.getAllDevices(
            new DeviceIdentifierImpl(deviceClass, DeviceId.ALL_DEVICES)
        );
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filterDevice) {
        return deviceManager.getAllDevices(filterDevice);
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(
        final G2sDeviceIdentifier filterDevice,
        final HostId                hostId,
        final boolean               ownerOrGuestOnly
    ) {
        return deviceManager.getAllDevices(filterDevice, hostId, ownerOrGuestOnly);
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllOwnedDevices(final Class<T> clazz) {
        // Owned means the device's owner host id equals this skeleton's configured host id.
        return deviceManager.getAllDevices(clazz, getHostId());
    }

    @Override
    public Collection<AbstractDevice> getAllOwnedOrGuestDevices(final G2sDeviceIdentifier device) {
        // Uses the configured host id as the host whose owned or guest devices are wanted.
        return deviceManager.getAllOwnedOrGuestDevices(getHostId(), device);
    }

    @Override
    @ClassUtil.InvokedByReflection
    public CommunicationsDevice getCommsDevice() {
        // Before start has supplied a comms manager, this logs an error and returns null instead
        // of failing.
        if (getCommsManager() == null) {
            LoggerFacade.errorf("SmartHostEgmSkeleton.getCommsDevice: somehow getCommsManager returns null");
            return null;
        }

        // The device comes from the comms manager rather than from the local device manager. A
        // null result is only logged, and then passed on to the caller.
        final CommunicationsDevice commsDevice = getCommsManager().getCommsDevice();
        if (commsDevice == null) {
            LoggerFacade.errorf("SmartHostEgmSkeleton.getCommsDevice: somehow getCommsManager returns a null comms device");
            LoggerFacade.errorf("SmartHostEgmSkeleton.getCommsDevice: commsManager=%s", getCommsManager());
        }

        return commsDevice;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public G2sCommsManager getCommsManager() {
        return commsManager;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public CommunicationsState getCommsState() {
        // Reports CLOSED until a comms manager has been supplied. After that it reads the state
        // from the comms manager's communications device.
        if (getCommsManager() == null) {
            return CommunicationsState.CLOSED;
        }
        else {
            return getCommsDevice().getCommsState();
        }
    }

    @Override
    public Collection<G2sDeviceDescriptor> getDescriptors(
        final HostId requestingHost,
        final CommunicationsGetDescriptorCommand filter
    ) {
        return deviceManager.getDescriptors(requestingHost, filter);
    }

    @Override
    public <T extends AbstractDevice> T getDevice(
        final Class<T>  clazz,
        final DeviceId deviceId
    ) {
        return deviceManager.getDevice(clazz, deviceId);
    }

    @Override
    public <T extends AbstractDevice> T getDevice(
        final Class<T> clazz,
        final Host host
    ) {
        return deviceManager.getDevice(clazz, host);
    }

    @Override
    public <T extends AbstractDevice> T getDevice(
        final Class<T> clazz,
        final HostId   hostId
    ) {
        return deviceManager.getDevice(clazz, hostId);
    }

    @Override
    public AbstractDevice getDevice(
        final DeviceClass deviceClass,
        final DeviceId    deviceId
    ) {
        return deviceManager.getDevice(deviceClass, deviceId);
    }

    @Override
    public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
        return deviceManager.getDevice(deviceIdentifier);
    }

    @Override
    public AbstractDevice getDevice(
        final G2sDeviceIdentifier deviceIdentifier,
        final boolean             isNullOk
    ) {
        return deviceManager.getDevice(deviceIdentifier, isNullOk);
    }

    @Override
    @ClassUtil.InvokedByReflection
    public G2sDeviceFactory getDeviceFactory() {
        // The device factory belongs to the data-model thread, so it is null before start and
        // after shutdown.
        if (egmDataModelThread == null) {
            return null;
        }
        else {
            return egmDataModelThread.getDeviceFactory();
        }
    }

    @Override
    @ClassUtil.InvokedByReflection
    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    @ClassUtil.InvokedByReflection
    public EgmDataModelThread getEgmDataModelThread() {
        return egmDataModelThread;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public final CommsManagerEgmFactory getEgmFactory() {
        return egmFactory;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public EgmId getEgmId() {
        return config.getEgmId();
    }

    @Override
    public <T extends AbstractDevice> T getFirstDevice(final Class<T> clazz) {
        return deviceManager.getFirstDevice(clazz);
    }

    @Override
    public Host getHost(final HostId hostId) {
        return hostMap.getHost(hostId);
    }

    @Override
    @ClassUtil.InvokedByReflection
    public HostId getHostId() {
        return config.getHostId();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public LogManager getLogManager() {
        return logManager;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public String getPlayerPreferredName() {
        // Reads the preferred name from the first ID reader device found, and returns an empty
        // string when there is none.
        final IdReaderDevice idReaderDevice = deviceManager.getFirstDevice(IdReaderDevice.class);
        return (idReaderDevice == null) ? "" : idReaderDevice.getStatus().getIdPreferName();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public ResponseManager getResponseManager() {
        // The response manager is reached through the logic registered for the IDLE state. The
        // cast to EgmIdleState assumes that state always maps to that type.
        final EgmIdleState stateLogic = (EgmIdleState) getStateLogic(EgmDataModelState.IDLE);
        return (stateLogic == null) ? null : stateLogic.getResponseManager();
    }

    @ClassUtil.InvokedByReflection
    public StateLogic getStateLogic() {
        if (egmDataModelThread == null) {
            return null;
        }
        else {
            return egmDataModelThread.getStateLogic();
        }
    }

    /**
     * Returns the logic registered for one given state, or null when no data-model thread is
     * running.
     */
    public StateLogic getStateLogic(final EgmDataModelState state) {
        if (egmDataModelThread == null) {
            return null;
        }
        else {
            return egmDataModelThread.getStateLogic(state);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="hashCode">
    @Override
    public int hashCode() {
        // Uses the usual 17/37 mix over the single field that equals compares. Example: the result
        // is 37 * 17 + the EGM id's hash, which is 629 plus that hash.
        int retval = 17;
        retval = 37 * retval + config.getEgmId().hashCode();
        return retval;
    }
    //</editor-fold>

    @Override
    public boolean isClassSupported(final DeviceClass deviceClass) {
        // Before start, every class is reported as unsupported.
        if (egmDataModelThread == null) {
            return false;
        }
        else {
            return egmDataModelThread.isClassSupported(deviceClass);
        }
    }

    @Override
    public boolean isCommandSupported(
        final DeviceClass deviceClass,
        final String commandName
    ) {
        // Before start, every command is reported as unsupported.
        if (egmDataModelThread == null) {
            return false;
        }
        else {
            return egmDataModelThread.isCommandSupported(deviceClass, commandName);
        }
    }

    @Override
    public boolean isDeviceKnown(
        final DeviceClass deviceClass,
        final DeviceId    deviceId
    ) {
        return deviceManager.isDeviceKnown(deviceClass, deviceId);
    }

    @Override
    public boolean isDeviceKnown(final G2sDeviceIdentifier device) {
        return deviceManager.isDeviceKnown(device);
    }

    @Override
    @ClassUtil.InvokedByReflection
    public boolean isDeviceListChanged() {
        return commsManager.isDeviceListChanged();
    }

    @Override
    @ClassUtil.InvokedByReflection
    public boolean isDeviceListReset() {
        return commsManager.isDeviceListReset();
    }

    @Override
    public boolean isDeviceRegistered(final G2sDeviceIdentifier deviceIdentifier) {
        return deviceManager.isDeviceRegistered(deviceIdentifier);
    }

    @Override
    public void logIt(
        final TransportAPICallResult result,
        final String                 message,
        final Object...              args
    ) {
        // Logs only error results, and only when a message is given. The result's text is appended
        // after ": " and the whole string is then formatted with args. Example: "Send to %s
        // failed" with arg "H1" and result text "timeout" logs "Send to H1 failed: timeout".
        if (result != null && message != null && result.isError()) {
            final UberStringBuilder sb = new UberStringBuilder();

            sb.append(message);
            sb.append(": ");
            sb.append(result.getMessage());

            errorf(sb.toString(), args);
        }
    }

    @Override
    public void markChannelLost() {
        // Does nothing until a comms manager has been supplied.
        if (commsManager != null) {
            commsManager.markChannelLost();
        }
    }

    @Override
    public void notifyCommsStateChange(
        final G2sCommsManager    commsManager,
        final CommunicationsDevice commsDevice,
        final CommunicationsState  oldCommsState,
        final CommunicationsState  newCommsState
    ) {
        // The superclass is notified first. Only after that does this class react to the new
        // state.
        super.notifyCommsStateChange(commsManager, commsDevice, oldCommsState, newCommsState);

        // Either CLOSED or LOST counts as a disconnect, whatever the old state was.
        if ((newCommsState == CommunicationsState.CLOSED) ||
            (newCommsState == CommunicationsState.LOST)
        ) {
            egmHasDisconnected();
        }
        else {
            // A connect is reported only on a move into SYNC from a state that is neither ONLINE
            // nor SYNC. Example: CLOSED to SYNC calls egmHasConnected, while ONLINE to SYNC and
            // SYNC to SYNC do not.
            if (oldCommsState != CommunicationsState.ONLINE) {
                if (newCommsState == CommunicationsState.SYNC) {
                    if (!oldCommsState.equals(newCommsState)) {
                        egmHasConnected();
                    }
                }
            }
        }
    }

    @Override
    public G2sMessage parseMessage(final ResponseAPICallResult result) { //NOPMD
        try {
            // Builds the message from the response's DOM using the "internal" label and this EGM's
            // schema version. Any exception is logged with the result, and null is returned.
            return G2SMessageFactory.getInstance(result.getResponse().getDOM(), "internal", getSchemaVersion());
        }
        catch (final Exception e) {   //NOPMD
            errorf(e, "Unable to parse response message %s", result);
            return null;
        }
    }

    @Override
    public G2sMessage parseMessage(final TransportMessageInbound message) {
        try {
            // Does the same for an inbound transport message, but logs the qualified command name
            // instead of the whole message when it fails.
            return G2SMessageFactory.getInstance(message.getDOM(), "internal", getSchemaVersion());
        }
        catch (final Exception e) {    //NOPMD
            errorf(e, "Unable to parse response message %s", message.getQualifiedCommandName());
            return null;
        }
    }

    /**
     * Removes the device from the local manager first and then from the superclass, the reverse of
     * addDevice.
     */
    @Override
    public void removeDevice(final AbstractDevice device) {
        deviceManager.remove(device);
        super.removeDevice(device);
    }

    @Override
    public void removeListener(final G2sCommsManager.CommsChannelListener listener) {
        super.removeListener(listener);
    }

    @Override
    public void resetDeviceManager() {
        // Resets only the local device manager, so the superclass's device registration is left as
        // it is.
        deviceManager.reset();
    }

    @Override
    public ResponseAPICallResult sendNotification(final AbstractG2SCommand notification) {
        // Sets the session type before sending, so the command goes out as a notification with the
        // default send parameters.
        notification.setSessionType(G2sSessionType.NOTIFICATION);
        return getCommsManager().sendNotificationMessage(getEffectiveSendParameters(), notification);
    }

    @Override
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(
        final AbstractG2SCommand request,
        final Class<T> clazz
    ) {
        // Each send first passes the outgoing message to sessionUpdate. The typed response is then
        // requested with the parameters built from defaults.
        sessionUpdate(request);
        return getCommsManager().sendRequestMessage(getEffectiveSendParameters(), request, clazz);
    }

    @Override
    public ResponseAPICallResult sendRequest(
        final AbstractG2SCommand request,
        final String                                  expectedResponse
    ) {
        sessionUpdate(request);
        // The default time-to-live is used for both the timeout and the time-to-live of the
        // overload called here.
        return sendRequest(defaultTimeout, defaultTimeout, request, expectedResponse);
    }

    @Override
    public TransportAPICallResult sendRequest(
        final HostId                targetHostId,
        final long                                    timeout,
        final long                                    timeToLive,
        final int                                     maxDeliveryAttempts,
        final boolean                                 forceThroughChannel,
        final boolean                                 directSend,
        final TransportMessageOutbound request
    ) {
        sessionUpdate(request);
        // Uses the five-argument parameter form, which also carries forceThroughChannel. The
        // resend interval comes from the default, and "*" is passed as the expected response.
        return getCommsManager().sendRequestMessage(
            new GsaSendParameters(
                timeToLive,
                timeout,
                maxDeliveryAttempts,
                getDefaultResendInterval(),
                forceThroughChannel
            ),
            request,
            "*"
        );
    }

    @Override
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(
        final long timeout,
        final long timeToLive,
        final AbstractG2SCommand request,
        final Class<T> clazz
    ) {
        sessionUpdate(request);
        // Takes timeout and time-to-live from the caller and fills max delivery attempts and
        // resend interval from the defaults.
        return getCommsManager().sendRequestMessage(
            new GsaSendParameters(
                timeToLive,
                timeout,
                getDefaultMaxDeliveryAttempts(),
                getDefaultResendInterval()
            ),
            request,
            clazz
        );
    }

    @Override
    public ResponseAPICallResult sendRequest(
        final long timeout,
        final long timeToLive,
        final AbstractG2SCommand request,
        final String expectedResponse
    ) {
        sessionUpdate(request);
        // Does the same as the typed overload above, but names the expected response as a string.
        return getCommsManager().sendRequestMessage(
            new GsaSendParameters(
                timeToLive,
                timeout,
                getDefaultMaxDeliveryAttempts(),
                getDefaultResendInterval()
            ),
            request,
            expectedResponse
        );
    }

    @Override
    public TransportAPICallResult sendRequest(
        final long                                    timeout,
        final long                                    timeToLive,
        final int                                     maxDeliveryAttempts,
        final TransportMessageOutbound request
    ) {
        sessionUpdate(request);
        // The caller supplies the delivery attempts. Only the resend interval comes from the
        // default, and "*" is the expected response.
        return getCommsManager().sendRequestMessage(
            new GsaSendParameters(
                timeToLive,
                timeout,
                maxDeliveryAttempts,
                getDefaultResendInterval()
            ),
            request,
            "*"
        );
    }

    @Override
    public TransportAPICallResult sendRequest(
        final long timeout,
        final long timeToLive,
        final int maxDeliveryAttempts,
        final TransportMessageOutboundContainer container
    ) {
        sessionUpdate(container);

        // A container is sent with no expected-response argument, after sessionUpdate has been
        // applied to the whole container.
        return getCommsManager().sendRequestMessage(
            new GsaSendParameters(
                timeToLive,
                timeout,
                maxDeliveryAttempts,
                getDefaultResendInterval()
            ),
            container
        );
    }

    @Override
    public TransportAPICallResult sendRequest(
        final long                                    timeout,
        final long                                    timeToLive,
        final TransportMessageOutbound request
    ) {
        sessionUpdate(request);
        // Takes only timeout and time-to-live from the caller and passes "*" as the expected
        // response.
        return getCommsManager().sendRequestMessage(
            new GsaSendParameters(
                timeToLive,
                timeout,
                getDefaultMaxDeliveryAttempts(),
                getDefaultResendInterval()
            ),
            request,
            "*"
        );
    }

    @Override
    public ResponseAPICallResult sendRequest(
        final long timeout,
        final long timeToLive,
        final TransportMessageOutboundContainer container
    ) {
        sessionUpdate(container);

        // Does the same for a container, with delivery attempts and resend interval taken from the
        // defaults.
        return getCommsManager().sendRequestMessage(
            new GsaSendParameters(
                timeToLive,
                timeout,
                getDefaultMaxDeliveryAttempts(),
                getDefaultResendInterval()
            ),
            container
        );
    }

    @Override
    public TransportAPICallResult sendResponse(
        final long timeout,
        final TransportMessageInbound request,
        final TransportMessageOutbound response
    ) {
        sessionUpdate(response);

        // Uses the caller's timeout for both of the first two parameter slots. Unlike the overload
        // below, it never calls updateResponse.
        return getCommsManager().sendResponseMessage(
            new GsaSendParameters(
                timeout,
                timeout,
                getDefaultMaxDeliveryAttempts(),
                getDefaultResendInterval()
            ),
            request,
            response
        );
    }

    @Override
    public TransportAPICallResult sendResponse(
        final TransportMessageInbound request,
        final TransportMessageOutbound response
    ) {
        // sessionUpdate runs first, and then the updateResponse hook, so subclasses can change the
        // response after the session data is set and before it is sent.
        sessionUpdate(response);
        updateResponse(response);

        // Sends with RESPONSE_TIME_TO_LIVE in the first slot and the default timeout in the
        // second.
        return getCommsManager().sendResponseMessage(
            new GsaSendParameters(
                RESPONSE_TIME_TO_LIVE,
                getDefaultTimeout(),
                getDefaultMaxDeliveryAttempts(),
                getDefaultResendInterval()
            ),
            request,
            response
        );
    }

    @Override
    public final void setEgmFactory(final CommsManagerEgmFactory egmFactory) {
        this.egmFactory = egmFactory;
    }

    @Override
    public void shutdown() {
        // MBeans are unpublished before the thread reference is cleared, because unpublishMBeans
        // does nothing once the field is null.
        if (egmDataModelThread != null) {
            unpublishMBeans();
            egmDataModelThread.shutdown();
            egmDataModelThread = null;
        }

        // Every registered device is shut down even if start was never called, and the superclass
        // shuts down last.
        for (final AbstractDevice device : deviceManager.getAllDevices()) {
            device.shutdown();
        }

        super.shutdown();
    }

    @Override
    public void start(final G2sCommsManager newCommsManager) {
        // A second start only logs a warning. It then goes on and replaces the thread reference.
        if (egmDataModelThread != null) {
            warnf("Uh-oh, we already have a EGM Data Model Thread!!!  This is not right.");
        }

        commsManager = newCommsManager;
        // Removing before adding keeps the shared listener registered at most once with this comms
        // manager.
        commsManager.removeListener(commsChannelListener);
        commsManager.addListener(commsChannelListener);

        egmDataModelThread = createDataModelThread(this, config);
        // The thread is started only when its algorithms load. MBeans are published either way, as
        // long as the thread object exists.
        if (egmDataModelThread.loadAlgorithms()) {
            // The thread name puts the EGM id's MXBean name in brackets, giving "[<name>] EGM Data
            // Model".
            final String t      = "[" + getEgmId().toMXBeanName() + "] EGM Data Model";
            final Thread thread = createThread(egmDataModelThread, t);
            thread.start();
        }

        publishMBeans();
    }

    @Override
    public String toDisplayable() {
        return "EGM: " + config.getEgmId().toDisplayable();
    }

    @Override
    public String toString() {
        // Example: serial 4 with two algorithm configs gives "#4, hostId=<host>, egmId=<egm>,
        // algorithms=2".
        return "#" + getSerialNumber() +
               ", hostId=" + getHostId().toDisplayable() +
               ", egmId=" + getEgmId().toDisplayable() +
               ", algorithms=" + config.getAlgorithmConfigs().size();
    }

    @Override
    public CommsManagerEGM.AuthorizationAction waitForAuthorization(
        final AbstractG2SCommand command,
        final long               duration,
        final TimeUnit           unit
    ) {
        // TODO: Implement if desired
        return CommsManagerEGM.AuthorizationAction.FORWARD;
    }

    /**
     * Subclasses can override this to supply their own data-model thread. start calls it each time
     * it runs.
     */
    protected EgmDataModelThread createDataModelThread(
        final CoreSmartHostEgm       theEgm,
        final SmartHostEgmConfig theConfig
    ) {
        return new EgmDataModelThread(theEgm, theConfig);
    }

    /**
     * Passes this instance to the superclass overload, which handles the connect.
     */
    protected void egmHasConnected() {
        egmHasConnected(this);
    }

    /**
     * Passes this instance to the superclass overload, which handles the disconnect.
     */
    protected void egmHasDisconnected() {
        egmHasDisconnected(this);
    }

    /**
     * Sets the comms manager without registering the relay listener or creating the data-model
     * thread, unlike start.
     */
    protected final void setCommsManager(final G2sCommsManager commsManager) {
        this.commsManager = commsManager;
    }

    /**
     * Hook called only by the two-argument sendResponse, just before sending.
     */
    protected void updateResponse(final TransportMessageOutbound response) {
        // Does nothing by default
    }

    /**
     * Builds parameters entirely from the defaults, with the default timeout in both of the first
     * two slots. sendNotification uses these, and so does the typed sendRequest that takes no
     * timeout.
     */
    GsaSendParameters getEffectiveSendParameters() {
        return new GsaSendParameters(
            getDefaultTimeout(),
            getDefaultTimeout(),
            getDefaultMaxDeliveryAttempts(),
            getDefaultResendInterval()
        );
    }

    /**
     * Reached through the relay listener registered on the comms manager. With no listeners the
     * command is cached. Otherwise the cache is flushed first, so earlier commands are delivered
     * before this one, and then this command goes to every listener.
     */
    void post(final AbstractG2SCommand command) {
        if (getCommsChannelListeners().isEmpty()) {
            commandCache.add(command);
        }
        else {
            flushCache();
            for (final G2sCommsManager.CommsChannelListener listener : getCommsChannelListeners()) {
                listener.post(command);
            }
        }
    }

    /**
     * Builds the host-side communications device for the given host and applies the configured
     * command-id reset mode and value, sync timer, keep-alive acknowledgement and HTTP timeouts.
     */
    private void configureCommsDevice(final Host host) {
        final CommunicationsDevice commsDevice = new CommunicationsDevice(getSchemaVersion(), this, host);

        // The local URL comes from the config's host URL, while the remote URL belongs to the Host
        // object.
        commsDevice.setLocalUrl(config.getHostUrl());
        commsDevice.setEgmEnd(false);
        commsDevice.setHostSide(true);
        commsDevice.configureCommandIdManager(
            config.getCommandIdResetMode(),
            config.getCommandIdResetValue()
        );

        commsDevice.setSyncTimer(
            config.getSyncTimer()
        );

        commsDevice.setAutoSendKeepAliveAck(
            config.isAutoSendKeepAliveAck()
        );

        commsDevice.setHttpConnectionTimeout(
            config.getHttpConnectionTimeout()
        );

        commsDevice.setHttpReceiveTimeout(
            config.getHttpReceiveTimeout()
        );

        // The device is added straight to the device manager, so it is not passed to the
        // superclass as addDevice would do.
        deviceManager.add(commsDevice);
    }

    private Host configureHost(final SmartHostEgmConfig config,
                               final String             remoteUrl) {
        // Registering the host here lets getHost find it under the configured host id.
        final Host host = new Host(remoteUrl, config.getHostId(), config.getEgmId());
        hostMap.add(host);
        return host;
    }

    private void flushCache() {
        // Runs only when there is at least one listener and something cached. Every cached command
        // goes to every listener, and then the cache is cleared so nothing is sent twice.
        if (!getCommsChannelListeners().isEmpty() && !commandCache.isEmpty()) {
            for (final AbstractG2SCommand cachedCommand : commandCache.getCache()) {
                for (final G2sCommsManager.CommsChannelListener listener : getCommsChannelListeners()) {
                    listener.post(cachedCommand);
                }
            }
            commandCache.clear();
        }
    }

    private void publishMBeans() {
        if (egmDataModelThread != null) {
            egmDataModelThread.publishMBeans();
        }
    }

    private void unpublishMBeans() {
        if (egmDataModelThread != null) {
            egmDataModelThread.unpublishMBeans();
        }
    }

    /**
     * Registered with the comms manager by start. Every command it receives goes to the outer post
     * method.
     */
    private class CommsChannelListenerImpl implements G2sCommsManager.CommsChannelListener {

        CommsChannelListenerImpl() {
            // Nothing here
        }

        @Override
        public void post(final AbstractG2SCommand command) {
            SmartHostEgmSkeleton.this.post(command);
        }
    }
}
