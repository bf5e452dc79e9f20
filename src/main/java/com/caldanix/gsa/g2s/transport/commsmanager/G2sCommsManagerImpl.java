package com.caldanix.gsa.g2s.transport.commsmanager;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.egm.G2sEgmCommsChannelManager;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManager;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerImpl;
import com.caldanix.gsa.g2s.transport.types.AsyncTransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;

/**
 * The comms manager of one communications device (one host-EGM channel): it runs a
 * {@link G2sEgmCommsChannelManager} for the EGM it is started with and puts every send through it.
 */
public class G2sCommsManagerImpl extends LoggerProvider implements G2sCommsManager {

    /**
     * Shared by all managers in the process; the first manager created gets serial number 1.
     */
    private static final AtomicLong SERIAL_NUMBERS = new AtomicLong();

    /**
     * One pool serves the async sends of every manager. Its threads are made on demand and reused
     * when idle. They are daemons, so async sends still running do not keep the JVM alive.
     */
    private static final ExecutorService ASYNC_SENDS = Executors.newCachedThreadPool(r -> {
        final Thread t = new Thread(r, "g2s-async-send");
        t.setDaemon(true);
        return t;
    });

    /**
     * Numbers follow creation order across all managers, so toString can tell two managers of the
     * same host apart.
     */
    private final long serialNumber = SERIAL_NUMBERS.incrementAndGet();

    private final CommunicationsDevice commsDevice;

    private final String title;

    /**
     * Copy-on-write lets postToListeners iterate a snapshot. A listener added or removed during a
     * post does not change that post and cannot cause a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<CommsChannelListener> listeners = new CopyOnWriteArrayList<>();

    private final G2sAckResponseManager ackResponseManager = new G2sAckResponseManagerImpl();

    /**
     * Volatile because send paths read it without a lock. It is written only under startChannel's
     * lock, once, from null to the channel.
     */
    private volatile G2sEgmCommsChannelManager commsChannelManager;

    private volatile CommsManagerEGM egm;

    private volatile G2sCommsManagerState state = G2sCommsManagerState.CREATED;

    private volatile boolean shutdownDisabled;

    /**
     * Creates the manager of a communications device.
     *
     * @param clazz the class to log under
     * @param commsDevice the device
     */
    public G2sCommsManagerImpl(final Class<?> clazz, final CommunicationsDevice commsDevice) {
        // commsDevice must not be null; its host id names the logger before any field is set.
        super(clazz, "cm-" + commsDevice.getHostId().toDisplayable());
        this.commsDevice = commsDevice;
        this.title = "Comms Manager " + commsDevice.getHostId().toDisplayable();
    }

    /**
     * Creates the manager of a communications device.
     *
     * @param commsDevice the device
     */
    public G2sCommsManagerImpl(final CommunicationsDevice commsDevice) {
        this(G2sCommsManagerImpl.class, commsDevice);
    }

    /**
     * Asks the EGM what to do with an inbound command.
     *
     * @param commsManager the comms manager it came through
     * @param command the command
     * @return the advice
     */
    public CommsManagerEGM.AdviseResult advise(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
        // Reads the field once so the null check and the call use the same EGM. Before
        // startChannel this gives a default AdviseResult.
        final CommsManagerEGM current = this.egm;
        return (current == null) ? new CommsManagerEGM.AdviseResult() : current.advise(commsManager, command);
    }

    @Override
    public void addListener(final CommsChannelListener listener) {
        // Adding the same listener again leaves a single registration, so it still gets each
        // command once.
        this.listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(final CommsChannelListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Gives an inbound request or notification to every listener.
     *
     * @param command the command
     */
    public void postToListeners(final AbstractG2SCommand command) {
        // A listener that throws a RuntimeException is logged and the others still get the
        // command. Errors are not caught and end the loop.
        for (final CommsChannelListener listener : this.listeners) {
            try {
                listener.post(command);
            } catch (final RuntimeException e) {
                errorf(e, "Listener %s failed on %s", listener, command.getQualifiedCommandName());
            }
        }
    }

    @Override
    public void clearG2sAckResponseManagerConfig() {
        this.ackResponseManager.setResponseManagerConfig(null);
    }

    @Override
    public void setG2sAckResponseManagerConfig(final G2sAckResponseManagerConfig config) {
        this.ackResponseManager.setResponseManagerConfig(config);
    }

    @Override
    public G2sAckResponseManager getG2sAckResponseManager() {
        return this.ackResponseManager;
    }

    @Override
    public CommunicationsDevice getCommsDevice() {
        return this.commsDevice;
    }

    /**
     * Gets the channel.
     *
     * @return the channel, null until started
     */
    public G2sEgmCommsChannelManager getCommsChannelManager() {
        return this.commsChannelManager;
    }

    /**
     * Gets the EGM the channel was started with.
     *
     * @return the EGM, null until started
     */
    public CommsManagerEGM getEgm() {
        return this.egm;
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        return this.commsDevice.getSchemaVersion();
    }

    public long getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public G2sCommsManagerState getState() {
        return this.state;
    }

    @Override
    public void setState(final G2sCommsManagerState state) {
        this.state = state;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isDeviceListChanged() {
        // Copies the field once so the null check and the call see the same channel. This is false
        // until the channel is started.
        final G2sEgmCommsChannelManager channel = this.commsChannelManager;
        return (channel != null) && channel.isDeviceListChanged();
    }

    @Override
    public boolean isDeviceListReset() {
        final G2sEgmCommsChannelManager channel = this.commsChannelManager;
        return (channel != null) && channel.isDeviceListReset();
    }

    @Override
    public boolean isShutdownDisabled() {
        return this.shutdownDisabled;
    }

    /**
     * Lets or stops the owner shutting the manager down.
     *
     * @param shutdownDisabled true to refuse shutdowns
     */
    public void setShutdownDisabled(final boolean shutdownDisabled) {
        // Only stored here. shutdown() itself does not consult it.
        this.shutdownDisabled = shutdownDisabled;
    }

    @Override
    public void markChannelLost() {
        // Before the channel is started this does nothing.
        final G2sEgmCommsChannelManager channel = this.commsChannelManager;
        if (channel != null) {
            channel.markChannelLost();
        }
    }

    @Override
    public ResponseAPICallResult sendRequestMessage(final GsaSendParameters params, final TransportMessageOutbound request,
            final String expectedResponse) {
        return request(SingleCommandQueueEntry.of(params, request, G2sSessionType.REQUEST), expectedResponse,
                AbstractG2SCommand.class);
    }

    @Override
    public ResponseAPICallResult sendRequestMessage(final GsaSendParameters params, final FastG2sCommand request,
            final String expectedResponse) {
        return request(SingleCommandQueueEntry.of(params, request, G2sSessionType.REQUEST), expectedResponse,
                AbstractG2SCommand.class);
    }

    @Override
    public ResponseAPICallResult sendRequestMessage(final GsaSendParameters params, final AbstractG2SCommand request,
            final String expectedResponse) {
        return request(SingleCommandQueueEntry.of(params, request, G2sSessionType.REQUEST), expectedResponse,
                AbstractG2SCommand.class);
    }

    @Override
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequestMessage(final GsaSendParameters params,
            final AbstractG2SCommand request, final Class<T> responseClass) {
        return request(SingleCommandQueueEntry.of(params, request, G2sSessionType.REQUEST), "*", responseClass);
    }

    @Override
    public ResponseAPICallResult sendRequestMessage(final GsaSendParameters params,
            final TransportMessageOutboundContainer container) {
        return request(SingleCommandQueueEntry.of(params, container, G2sSessionType.REQUEST), "*",
                AbstractG2SCommand.class);
    }

    @Override
    public AsyncTransportAPICallResult sendRequestMessageAsync(final GsaSendParameters params,
            final TransportMessageOutbound request, final String expectedResponse) {
        return async(SingleCommandQueueEntry.of(params, request, G2sSessionType.REQUEST), expectedResponse);
    }

    @Override
    public AsyncTransportAPICallResult sendRequestMessageAsync(final GsaSendParameters params,
            final AbstractG2SCommand request, final String expectedResponse) {
        return async(SingleCommandQueueEntry.of(params, request, G2sSessionType.REQUEST), expectedResponse);
    }

    @Override
    public ResponseAPICallResult sendNotificationMessage(final GsaSendParameters params,
            final TransportMessageOutbound notification) {
        // A notification is sent and waited for like a response, but with -1 in place of a
        // request's session id. The result carries no response.
        return new ResponseAPICallResult(send(SingleCommandQueueEntry.of(params, notification,
                G2sSessionType.NOTIFICATION), -1L));
    }

    @Override
    public ResponseAPICallResult sendNotificationMessage(final GsaSendParameters params,
            final AbstractG2SCommand notification) {
        return new ResponseAPICallResult(send(SingleCommandQueueEntry.of(params, notification,
                G2sSessionType.NOTIFICATION), -1L));
    }

    @Override
    public TransportAPICallResult sendResponseMessage(final GsaSendParameters params, final TransportMessageInbound request,
            final TransportMessageOutbound response) {
        // A response is sent in the session of the request it answers.
        return send(SingleCommandQueueEntry.of(params, response, G2sSessionType.RESPONSE), request.getSessionId());
    }

    @Override
    public TransportAPICallResult sendResponseMessage(final GsaSendParameters params, final AbstractG2SCommand request,
            final AbstractG2SCommand response) {
        return send(SingleCommandQueueEntry.of(params, response, G2sSessionType.RESPONSE), request.getSessionId());
    }

    @Override
    public TransportAPICallResult sendResponseMessage(final GsaSendParameters params, final AbstractG2SCommand request,
            final TransportMessageOutbound response) {
        return send(SingleCommandQueueEntry.of(params, response, G2sSessionType.RESPONSE), request.getSessionId());
    }

    /**
     * Synchronized with shutdown, so a start cannot interleave with a shutdown.
     */
    @Override
    public synchronized APICallResult startChannel(final CommsManagerEGM theEgm, final long timeout) {
        if (this.state == G2sCommsManagerState.SHUTDOWN) {
            return new APICallResult("The comms manager is shut down");
        }
        // The channel and EGM are set only on the first call. Later calls reuse the channel and
        // only start its comms again.
        if (this.commsChannelManager == null) {
            this.egm = theEgm;
            final G2sEgmCommsChannelManager channel = createEgmCommsChannelManager(theEgm);
            // The channel is started before it is published in the field. Any sender that finds it
            // non-null through isUsable then finds it running.
            channel.start();
            this.commsChannelManager = channel;
            CommsManagerFactoryImpl.register(this, theEgm);
        }
        final APICallResult result = this.commsChannelManager.startCommsChannel(timeout);
        // On error the state is left as it was and the EGM is not started. The state is set first
        // so the EGM sees RUNNING when it starts.
        if (!result.isError()) {
            this.state = G2sCommsManagerState.RUNNING;
            theEgm.start(this);
        }
        return result;
    }

    @Override
    public APICallResult stopChannel(final String reason, final long timeout) {
        final G2sEgmCommsChannelManager channel = this.commsChannelManager;
        if (channel == null) {
            return new APICallResult("The channel was never started");
        }
        return channel.stopCommsChannel(reason, timeout);
    }

    @Override
    public synchronized void shutdown() {
        // SHUTDOWN is set before the channel is torn down. From then on isUsable refuses new sends
        // and startChannel refuses to start.
        this.state = G2sCommsManagerState.SHUTDOWN;
        final G2sEgmCommsChannelManager channel = this.commsChannelManager;
        if (channel != null) {
            channel.shutdown();
        }
        CommsManagerFactoryImpl.unregister(this);
        this.listeners.clear();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( #" + this.serialNumber + ", " + this.title + ", state=" + this.state + " )";
    }

    /**
     * Creates the channel for an EGM.
     *
     * @param theEgm the EGM
     * @return the channel
     */
    protected G2sEgmCommsChannelManager createEgmCommsChannelManager(final CommsManagerEGM theEgm) {
        // Protected so a subclass can supply another channel. It is called under startChannel's
        // lock, after egm is set. The logger is named "ccm-" plus the EGM id.
        return new G2sEgmCommsChannelManager(G2sEgmCommsChannelManager.class, "ccm-" + theEgm.getEgmId().toDisplayable(),
                "ccm", getSchemaVersion(), this.commsDevice, theEgm, this);
    }

    private boolean isUsable() {
        // Passes in CREATED and RUNNING once a channel exists. It fails when communications
        // activity is disabled factory-wide, before start, and during or after shutdown. The check
        // takes no lock, so the state can change right after it.
        return CommsManagerFactoryImpl.isCommunicationsActivityEnabled() && (this.commsChannelManager != null) && (this.state != G2sCommsManagerState.SHUTING_DOWN)
                && (this.state != G2sCommsManagerState.SHUTDOWN);
    }

    private <T extends AbstractG2SCommand> ResponseAPICallResult2<T> request(final SingleCommandQueueEntry entry,
            final String expectedResponse, final Class<T> responseClass) {
        // A response that already belongs to a request's session is not treated as a new request.
        // It is sent as a response in its own session, and its result carries no response.
        if ((entry.getSessionType() == G2sSessionType.REQUEST) && entry.isResponseMessage()) {
            // a response handed over as a request goes out as that response, in its request's session, unanswered
            return new ResponseAPICallResult2<>(send(entry.asResponse(), entry.getMessageSessionId()));
        }
        // Refused sends come back as errors with COMMS_NOT_ONLINE and no response.
        if (!isUsable()) {
            return new ResponseAPICallResult2<>("The comms channel is not on-line; " + entry.getQualifiedCommandName()
                    + " was not sent", G2sEgmCommsChannelManager.COMMS_NOT_ONLINE, null);
        }
        final ResponseAPICallResult2<T> result = this.commsChannelManager.sendRequest(entry, expectedResponse, responseClass);
        // A received response also goes to the listeners, on the sending thread, before the caller
        // gets it.
        if (!result.isError() && result.getResponse() != null) {
            postToListeners(result.getResponse());
        }
        return result;
    }

    private TransportAPICallResult send(final SingleCommandQueueEntry entry, final long session) {
        if (!isUsable()) {
            return new TransportAPICallResult("The comms channel is not on-line; " + entry.getQualifiedCommandName()
                    + " was not sent", G2sEgmCommsChannelManager.COMMS_NOT_ONLINE);
        }
        // Blocks until the channel reports the delivery outcome.
        return this.commsChannelManager.sendAndWait(entry, session);
    }

    private AsyncTransportAPICallResult async(final SingleCommandQueueEntry entry, final String expectedResponse) {
        // Usability is checked here on the caller's thread and checked again by request() on the
        // pool thread.
        if (!isUsable()) {
            return new AsyncTransportAPICallResult("The comms channel is not on-line; " + entry.getQualifiedCommandName()
                    + " was not sent");
        }
        // The response, when one comes, is posted to listeners from the pool thread. A failure is
        // only logged.
        ASYNC_SENDS.execute(() -> {
            final ResponseAPICallResult result = request(entry, expectedResponse, AbstractG2SCommand.class);
            if (result.isError()) {
                warnf("Asynchronous %s failed: %s", entry.getQualifiedCommandName(), result.getMessage());
            }
        });
        // Success here only means the send was handed to the pool, not that it was delivered.
        return new AsyncTransportAPICallResult(new APICallResult());
    }
}
