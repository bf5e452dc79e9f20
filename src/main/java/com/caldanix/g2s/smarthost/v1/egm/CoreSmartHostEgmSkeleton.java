/*
 * Default behaviour for a smart-host EGM, meant to be extended: most query and send methods return
 * null or false, most device lookups throw UberRuntimeException, and subclasses override what they
 * actually support. The real state it keeps is three listener lists, send defaults (delivery
 * attempts, resend interval, timeout), a schema version, a dispatch executor, a comms-state-change
 * time and session statistics. Device, descriptor-processing and comms events fan out to the
 * registered listeners, and session calls are forwarded to SmartEgmSessionStats. shutdown stops
 * the dispatch executor and drops the reference to it.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.UberThread;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * Provides default implementations of the CoreSmartHostEgm methods.
 * Sub-classes of this class can provide overrides to any of the methods.
 */
@AnnotationTestGetters(ignoreGetters = "getDeviceManager,getLogger")
public abstract class CoreSmartHostEgmSkeleton extends LoggerProvider implements CoreSmartHostEgm {

    /** Source of the per-instance serial numbers, starting at 1. */
    private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1L);

    /**
     * Taken from NEXT_SERIAL_NUMBER when the instance is built, so instances get 1, 2, 3 and so on
     * in order of construction.
     */
    private final long serialNumber;
    
    /**
     * Listeners told about comms disabled, comms online and EGM connect or disconnect. Depending
     * on the method, they receive this object or the CommsManagerEGM passed in.
     */
    private final List<CommsManagerEGM.CommsManagerEgmListener> commsManagerEgmListeners;

    /**
     * Listeners told about device add and remove, descriptor-list processing start and stop, and
     * comms or connection changes. They always receive this object.
     */
    private final List<CoreSmartHostEgm.CoreSmartHostEgmListener> coreSmartHostEgmListeners;

    /**
     * Filled and emptied by addListener and removeListener; this class never notifies them itself,
     * and subclasses reach them through getCommsChannelListeners.
     */
    private final List<G2sCommsManager.CommsChannelListener> commsChannelListeners;
    
    /**
     * The settings fields are volatile so a value written by a setter on one thread is seen by
     * getters on other threads without locking. This one starts at 3.
     */
    private volatile int defaultMaxDeliveryAttempts;

    /**
     * Starts at GsaSendParameters.DEFAULT_RESEND_INTERVAL and changes only through
     * setDefaultResendInterval.
     */
    private volatile long defaultResendInterval;

    /**
     * Null until setEgmFactory is called; nothing in this class reads it except the getter.
     */
    private volatile CommsManagerEgmFactory egmFactory;
    
    /**
     * Calendar that reflects the date and time of when the comms state
     * of the egm was last changed. Will be DateUtil.ZERO_CALENDAR
     * if the effective comms state of the EGM was never changed.
     */
    private volatile Calendar commsStateChangeDateTime;
    
    /**
     * Starts at GsaSendParameters.DEFAULT_TIMEOUT and changes only through setDefaultTimeout.
     */
    private volatile long defaultTimeout;
    
    /**
     * Always stored through G2SSchemaVersion.clone, both in the constructor and in
     * setSchemaVersion.
     */
    private volatile G2SSchemaVersion schemaVersion;

    /**
     * Null until setDispatchExecutor is called, and set back to null by shutdown.
     */
    private volatile ExecutorUtil.UberExecutorService dispatchExecutor;
    
    /** All statistics */
    private volatile SmartEgmSessionStats sessionStats;

    /**
     * Sets up the shared objects between all the tiers.
     */
    protected CoreSmartHostEgmSkeleton() {
        // Uses the LoggerFacade singleton as the logger and the default schema version.
        this(LoggerFacade.getInstance(), G2SSchemaVersion.getDefault());
    }

    /**
     * Sets up the shared objects between all the tiers.
     * @param logger The logger where messages should be sent.
     */
    protected CoreSmartHostEgmSkeleton(ModernLogger logger, G2SSchemaVersion schemaVersion) {
        // This object becomes the logger, which is why getLogger can return this.
        super(logger);

        // getAndIncrement reads and advances the counter in one atomic step, so two instances
        // built at the same time never share a number.
        serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
        this.schemaVersion = G2SSchemaVersion.clone(schemaVersion);
        commsManagerEgmListeners = CollectionUtil.newConcurrentArrayList("commsManagerEgmListeners");
        coreSmartHostEgmListeners = CollectionUtil.newConcurrentArrayList("coreSmartHostEgmListeners");
        commsChannelListeners = CollectionUtil.newConcurrentArrayList("commsChannelListeners");
        // The stats are built from the constructor argument, not from the cloned field.
        sessionStats = new SmartEgmSessionStats(schemaVersion);
        
        // Starting defaults. commsStateChangeDateTime stays ZERO_CALENDAR until
        // notifyCommsStateChange is first called.
        this.defaultMaxDeliveryAttempts = 3;
        this.defaultResendInterval = GsaSendParameters.DEFAULT_RESEND_INTERVAL;
        this.defaultTimeout = GsaSendParameters.DEFAULT_TIMEOUT;
        this.commsStateChangeDateTime = DateUtil.ZERO_CALENDAR;
    }

    @Override
    public void addDevice(AbstractDevice device) {
        // The device is not stored here. Each listener is only told that it was added, with this
        // object as the source.
        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportDeviceAdded(this, device);
        }
    }

    @Override
    public Host addHost(String hostUrl, HostId hostId) {
        // No host is created by default; subclasses that manage hosts must override this.
        return null;
    }

    @Override
    public void addListener(G2sCommsManager.CommsChannelListener listener) {
        commsChannelListeners.add(listener);
    }

    @Override
    public final void addListener(CommsManagerEGM.CommsManagerEgmListener listener) {
        commsManagerEgmListeners.add(listener);
    }

    @Override
    public final void addListener(CoreSmartHostEgm.CoreSmartHostEgmListener listener) {
        coreSmartHostEgmListeners.add(listener);
    }

    public CommsManagerEGM.AdviseResult advise(G2sCommsManager commsManager, AbstractG2SCommand command) {
        // By default every command is forwarded for normal processing, with no filtering.
        return new CommsManagerEGM.AdviseResult(CommsManagerEGM.ProcessAction.FORWARD);
    }

    @Override
    public Thread createThread(UberThread thread, String title) {
        return null;
    }

    public void dispatch(G2sCommsManager commsManager, AbstractG2SCommand command) {
    }

    @Override
    public boolean doesDeviceExist(DeviceClass deviceClass, DeviceId deviceId) {
        // The device lookups in this class throw instead of returning empty results, so a subclass
        // that can be asked for devices must override them.
        throw new UberRuntimeException("This method should never be called");
    }

    public void generateEvent(AbstractDevice device, String eventName) {
    }

    @Override
    public <T extends HostAlgorithm<? extends HostAlgorithmConfig>> T getAlgorithm(Class<T> clazz) {
        return null;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public Collection<AbstractDevice> getAllDevices() {
        // Marked as invoked by reflection, so a reflective caller gets the exception unless a
        // subclass overrides this.
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllDevices(Class<T> clazz) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllDevices(Class<T> clazz, DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllDevices(Class<T> clazz, HostId ownerHostId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(DeviceClass deviceClass) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(G2sDeviceIdentifier filterDevice) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(G2sDeviceIdentifier filterDevice, HostId hostId,
            boolean ownerOrGuestOnly) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllOwnedDevices(Class<T> clazz) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<AbstractDevice> getAllOwnedOrGuestDevices(G2sDeviceIdentifier device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    @ClassUtil.InvokedByReflection
    public CommunicationsDevice getCommsDevice() {
        return null;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public G2sCommsManager getCommsManager() {
        return null;
    }

    @Override
    @ClassUtil.InvokedByReflection
    public CommunicationsState getCommsState() {
        return null;
    }

    @Override
    public Calendar getCommsStateChangeDateTime() {
        // Returns ZERO_CALENDAR until a comms state change has been recorded.
        return commsStateChangeDateTime;
    }

    @ClassUtil.InvokedByReflection
    public int getDefaultMaxDeliveryAttempts() {
        return this.defaultMaxDeliveryAttempts;
    }

    @ClassUtil.InvokedByReflection
    public long getDefaultResendInterval() {
        return defaultResendInterval;
    }

    @ClassUtil.InvokedByReflection
    public long getDefaultTimeout() {
        return this.defaultTimeout;
    }

    @ClassUtil.InvokedByReflection
    public long getDefaultTimeToLive() {
        // Looks up the communications device owned by getHostId(). As written here getHostId
        // returns null and getDevice(Class, HostId) throws, so a subclass must override the lookup
        // for this to return a value. When the lookup returns null, the method falls back to
        // GsaSendParameters.DEFAULT_TIME_TO_LIVE.
        CommunicationsDevice commsDevice = getDevice(CommunicationsDevice.class, this.getHostId());
        if (commsDevice != null) {
            return commsDevice.getEffectiveTimeToLive(); 
        } else {
            return GsaSendParameters.DEFAULT_TIME_TO_LIVE;
        }
    }

    public Collection<G2sDeviceDescriptor> getDescriptors(HostId requestingHost,
            CommunicationsGetDescriptorCommand filter) {
        return null;
    }

    @Override
    public <T extends AbstractDevice> T getDevice(Class<T> clazz, DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    public <T extends AbstractDevice> T getDevice(Class<T> clazz, Host host) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public <T extends AbstractDevice> T getDevice(Class<T> clazz, HostId ownerHostId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AbstractDevice getDevice(DeviceClass deviceClass, DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AbstractDevice getDevice(G2sDeviceIdentifier device) {
        // Unlike the class-based lookups, the identifier-based lookups return null instead of
        // throwing.
        return null;
    }

    @Override
    public AbstractDevice getDevice(G2sDeviceIdentifier device, boolean isNullOk) {
        return null;
    }
    
    @Override
    public G2sDeviceFactory getDeviceFactory() {
        return null;
    }

    @Override
    public DeviceManager getDeviceManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    @ClassUtil.InvokedByReflection
    public ExecutorUtil.UberExecutorService getDispatchExecutor() {
        return dispatchExecutor;
    }

    public CommsManagerEgmFactory getEgmFactory() {
        return this.egmFactory;
    }

    @Override
    public EgmId getEgmId() {
        return null;
    }

    @Override
    public <T extends AbstractDevice> T getFirstDevice(Class<T> clazz) {
        return null;
    }

    @Override
    public Host getHost(HostId targetHostId) {
        return null;
    }

    @Override
    public HostId getHostId() {
        return null;
    }

    public ModernLogger getLogger() {
        // Works because the constructor handed the logger to LoggerProvider, making this object a
        // ModernLogger.
        return this;
    }

    @Override
    public LogManager getLogManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public String getPlayerPreferredName() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public ResponseManager getResponseManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    @ClassUtil.InvokedByReflection
    public final G2SSchemaVersion getSchemaVersion() {
        // final, so subclasses can change the version only through setSchemaVersion.
        return this.schemaVersion;
    }

    @Override
    @ClassUtil.InvokedByReflection
    final public long getSerialNumber() {
        return serialNumber;

    }
    
    @Override
    @ClassUtil.InvokedByReflection
    public SmartEgmSessionStats getSessionStats() {
        return this.sessionStats;
    }

    public boolean isClassSupported(DeviceClass deviceClass) {
        // By default no device class and no command is supported until a subclass says otherwise.
        return false;
    }

    public boolean isCommandSupported(DeviceClass deviceClass, String commandName) {
        return false;
    }

    @Override
    public boolean isDeviceKnown(DeviceClass deviceClass, DeviceId deviceId) {
        return false;
    }

    @Override
    public boolean isDeviceKnown(G2sDeviceIdentifier device) {
        return false;
    }

    @Override
    public boolean isDeviceListChanged() {
        return false;
    }

    @Override
    public boolean isDeviceListReset() {
        return false;
    }

    @Override
    public boolean isDeviceRegistered(G2sDeviceIdentifier deviceIdentifier) {
        return false;
    }

    @Override
    public void logIt(TransportAPICallResult resultRef, String cmdGroupInfo, Object... messageArgs) {
    }

    @Override
    public void markChannelLost() {
    }

    public void notifyCommsStateChange(G2sCommsManager commsManager, CommunicationsDevice device,
        CommunicationsState oldState, CommunicationsState newState) {
        // Only records the current time; the comms manager, device and both states are ignored by
        // default.
        commsStateChangeDateTime = DateUtil.newInstance();
    }

    @Override
    public G2sMessage parseMessage(ResponseAPICallResult result) {
        return null;
    }

    @Override
    public G2sMessage parseMessage(TransportMessageInbound transportMessageInbound) {
        return null;
    }

    @Override
    public void removeDevice(AbstractDevice device) {
        // As with addDevice, nothing is removed here; listeners are only told about the removal.
        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportDeviceRemoved(this, device);
        }
    }

    @Override
    public void removeListener(G2sCommsManager.CommsChannelListener listener) {
        commsChannelListeners.remove(listener);
    }

    public final void removeListener(CommsManagerEGM.CommsManagerEgmListener listener) {
        commsManagerEgmListeners.remove(listener);
    }

    @Override
    public final void removeListener(CoreSmartHostEgm.CoreSmartHostEgmListener listener) {
        coreSmartHostEgmListeners.remove(listener);
    }

    public void reportCommsDisbled() {
        // Comms-manager listeners are notified first, then core listeners, and both receive this
        // object. egmCommsDisabled uses the reverse order and passes its own argument to
        // comms-manager listeners.
        for (CommsManagerEGM.CommsManagerEgmListener listener : commsManagerEgmListeners) {
            listener.reportCommsDisabled(this);
        }

        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportCommsDisabled(this);
        }
    }

    /** Notifies all listeners (if any) that the comms are up and running. */
    final public void reportCommsOnLine(CommunicationsCommsOnLine commsOnLine) {
        // final, so every subclass notifies both lists in this order. Comms-manager listeners are
        // called through reportCommsOnLine and core listeners through reportCommsOnline.
        for (CommsManagerEGM.CommsManagerEgmListener listener : commsManagerEgmListeners) {
            listener.reportCommsOnLine(this, commsOnLine);
        }

        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportCommsOnline(this, commsOnLine);
        }
    }

    @Override
    public void resetDeviceManager() {
    }

    @Override
    public ResponseAPICallResult sendNotification(AbstractG2SCommand notification) {
        return null;
    }

    @Override
    public TransportAPICallResult sendRequest(HostId targetHostId, long timeout, long messageExpirationTime,
        int maxDeliveryAttempts, boolean forceThroughChannel, boolean directSend, TransportMessageOutbound message) {
        return null;
    }

    @Override
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(AbstractG2SCommand request,
        Class<T> expectedGenericResponseClass) {
        return null;
    }

    @Override
    public ResponseAPICallResult sendRequest(AbstractG2SCommand request, String expectedResponseName) {
        return null;
    }

    @Override
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(long timeout, long messageExpirationTime,
        AbstractG2SCommand request, Class<T> expectedGenericResponseClass) {
        return null;
    }

    @Override
    public TransportAPICallResult sendRequest(long timeout, long messageExpirationTime,
        TransportMessageOutboundContainer transportMessageOutboundContainer) {
        return null;
    }

    @Override
    public ResponseAPICallResult sendRequest(long timeout, long messageExpirationTime, AbstractG2SCommand request,
        String expectedResponseName) {
        return null;
    }

    @Override
    public TransportAPICallResult sendRequest(long timeout, long messageExpirationTime, int maxDeliveryAttempts,
        TransportMessageOutbound request) {
        return null;
    }

    @Override
    public TransportAPICallResult sendRequest(long timeout, long messageExpirationTime, int maxDeliveryAttempts,
        TransportMessageOutboundContainer transportMessageOutboundContainer) {
        return null;
    }

    @Override
    public TransportAPICallResult sendRequest(long timeout, long messageExpirationTime,
        TransportMessageOutbound request) {
        return null;
    }

    @Override
    public TransportAPICallResult sendResponse(long timeout, TransportMessageInbound originalRequest,
        TransportMessageOutbound response) {
        return null;
    }

    @Override
    public TransportAPICallResult sendResponse(TransportMessageInbound request, TransportMessageOutbound response) {
        return null;
    }

    @Override
    public void sessionEnd() {
        // sessionStats is set once in the constructor, so the session calls never see null.
        sessionStats.sessionEnd();
    }
    
    @Override
    public void sessionStart() {
        sessionStats.sessionStart();
    }
    
    @Override
    public void sessionUpdate(AbstractG2SCommand command) {
        sessionStats.update(command);
    }
    
    protected void sessionUpdate(TransportMessageOutbound message) {
        // These protected overloads let subclasses count outbound transport messages and
        // containers in the same stats.
        sessionStats.update(message);
    }
    
    protected void sessionUpdate(TransportMessageOutboundContainer container) {
        sessionStats.update(container);
    }
    
    public void setDefaultMaxDeliveryAttempts(int defaultMaxDeliveryAttempts) {
        // None of the setters check their input; zero or negative values are stored as given.
        this.defaultMaxDeliveryAttempts = defaultMaxDeliveryAttempts;
    }
    
    public void setDefaultResendInterval(long resendInterval) {
        this.defaultResendInterval = resendInterval;
    }
    
    public void setDefaultTimeout(long defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
    }
    
    public void setDispatchExecutor(ExecutorUtil.UberExecutorService dispatchExecutor) {
        this.dispatchExecutor = dispatchExecutor;
    }

    public void setEgmFactory(CommsManagerEgmFactory egmFactory) {
        this.egmFactory = egmFactory;
    }
    
    protected void setSchemaVersion(G2SSchemaVersion schemaVersion) {
        this.schemaVersion = G2SSchemaVersion.clone(schemaVersion);
             
    }

    @Override
    public void shutdown() {
        // Runs only if an executor is set and not yet terminated. The field is then cleared, so a
        // second call does nothing and getDispatchExecutor returns null. An already terminated
        // executor keeps its reference.
        if (dispatchExecutor != null && !dispatchExecutor.isTerminated()) {
            dispatchExecutor.shutdown();
            dispatchExecutor = null;
        }
    }

    public void start(G2sCommsManager commsManager) {
    }

    @Override
    public void startDescriptorListProcessing() {
        // Only notifies the listeners; no processing state is kept here.
        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportDesciptorListProcessingStarted(this);
        }
    }

    @Override
    public void stopDescriptorListProcessing() {
        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportDesciptorListProcessingStopped(this);
        }
    }

    @Override
    public String toDisplayable() {
        // A fixed label, the same for every instance unless a subclass overrides it.
        return "CoreSmartHostEgmSkeleton<default>";
    }

    @Override
    public String toString() {
        // getEgmId returns null here, so this gives "egmId=null" unless a subclass overrides
        // getEgmId.
        return "egmId=" + getEgmId();
    }

    /**
     * Decides how the authorization of a G2S command is handled; this default returns null.
     * Sub-classes that provide their own means of authorizing G2S messages override this method.
     *
     * @param command The G2S command that needs to be authorized.
     * @param timeout the length of time before a timeout is considered expired
     * @param timeUnit the time unit (nanoseconds, seconds, etc)
     * @return An indicator of how the core should handle the authorization of this G2S command.
     */
    public CommsManagerEGM.AuthorizationAction waitForAuthorization(AbstractG2SCommand command, long timeout,
        TimeUnit timeUnit) {
        return null;
    }
    
    /** The egm's comms have been disabled. */
    protected final void egmCommsDisabled(CommsManagerEGM egm) {
        // Core listeners receive this object, while comms-manager listeners receive the egm
        // argument.
        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportCommsDisabled(this);
        }

        for (CommsManagerEGM.CommsManagerEgmListener listener : commsManagerEgmListeners) {
            listener.reportCommsDisabled(egm);
        }
    }

    /** The egm has connected. */
    protected final void egmHasConnected(CommsManagerEGM egm) {
        // Core listeners are told first and receive this object; comms-manager listeners then
        // receive the egm argument.
        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportEgmConnected(this);
        }

        for (CommsManagerEGM.CommsManagerEgmListener listener : commsManagerEgmListeners) {
            listener.reportEgmConnected(egm);
        }
    }

    /** The egm has disconnected. */
    protected final void egmHasDisconnected(CoreSmartHostEgm egm) {
        // The argument is a CoreSmartHostEgm rather than a CommsManagerEGM, and it is what
        // comms-manager listeners receive.
        for (CoreSmartHostEgm.CoreSmartHostEgmListener listener : coreSmartHostEgmListeners) {
            listener.reportEgmDisconnected(this);
        }

        for (CommsManagerEGM.CommsManagerEgmListener listener : commsManagerEgmListeners) {
            listener.reportEgmDisconnected(egm);
        }
    }

    protected Collection<G2sCommsManager.CommsChannelListener> getCommsChannelListeners() {
        // Returns the field itself, so adding or removing through it changes the listeners this
        // object stores.
        return commsChannelListeners;
    }

}// end CoreSmartHostEgmSkeleton
