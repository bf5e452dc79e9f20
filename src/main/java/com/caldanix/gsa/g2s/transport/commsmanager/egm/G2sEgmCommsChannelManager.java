package com.caldanix.gsa.g2s.transport.commsmanager.egm;

import com.caldanix.gsa.common.cxf.CxfUtil;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory.G2sCommandFactoryException;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAliveAck;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.messages.G2sMessageImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManagerImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.SingleCommandQueueEntry;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSkeleton;
import com.caldanix.gsa.g2s.transport.soap.G2sAckUtil;
import com.caldanix.gsa.g2s.transport.soap.G2sPortManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.gamingstandards.wsdl.g2s.v1.G2SRequestParameters;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;

/**
 * The working part of a comms channel between one host and one EGM: the outbound queue and its sender thread,
 * which delivers each message by SOAP to the peer's URL (retried as the send parameters say, until the peer's
 * g2sAck), the requests waiting for their responses, and the inbound side, which advises the EGM of each command,
 * matches responses to the waiting requests and hands requests and notifications to the EGM and the listeners.
 * It also follows the comms state: lost when a message cannot be delivered, back when the peer is heard again
 * (it probes a lost peer with keepAlive), sync on the peer's commsOnLine, on-line when the EGM's commsStatus says
 * so, closed on its commsClosing.
 */
public class G2sEgmCommsChannelManager extends LoggerProvider {

    /** The G2S error code of a send refused because the channel is not on-line. */
    public static final String COMMS_NOT_ONLINE = "G2S_MSX003";

    /** The G2S error code answering a request of a class this end does not know. */
    public static final String UNKNOWN_CLASS = "G2S_APX014";

    /** The G2S error code answering a request of a command this end does not know. */
    public static final String UNKNOWN_COMMAND = "G2S_APX015";

    private static final AtomicLong SERIAL_NUMBERS = new AtomicLong();

    /**
     * Unique per instance in this JVM, counting from 1 across all channels; it only tells channels
     * apart in toString.
     */
    private final long serialNumber = SERIAL_NUMBERS.incrementAndGet();

    private final String title;

    private final G2SSchemaVersion schemaVersion;

    private final CommunicationsDevice commsDevice;

    private final CommsManagerEGM egm;

    private final G2sCommsManager owner;

    private final G2sCommandFactory commandFactory;

    /**
     * LinkedList is not thread-safe, so every access synchronizes on the list itself. The sender
     * thread receives the list and waits on it; queueEntry adds and notifies under the same lock.
     */
    private final List<SingleCommandQueueEntry> businessLogicOutboundQueue = new LinkedList<>();

    /**
     * Keyed by session id. An entry is removed by the matching response, by sendRequest when its
     * wait ends, or all at once by failPendingRequests.
     */
    private final Map<Long, CompletableFuture<AbstractG2SCommand>> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Used only when the comms device has no host to take session ids from.
     */
    private final AtomicLong nextSessionId = new AtomicLong(1L);

    private final AtomicLong nextCommandId = new AtomicLong(1L);

    private final G2sPortManager<G2SMessagePortType> portManager;

    private volatile ExecutorService inboundExecutor;

    private volatile EgmSenderThread senderThread;

    private volatile boolean started;

    private volatile boolean shutdown;

    private volatile boolean deviceListChanged;

    private volatile boolean deviceListReset;

    /**
     * Starts at 0, so the first probe of a lost channel goes at once.
     */
    private volatile long lastProbe;

    /**
     * Creates the channel; {@link #start()} runs it.
     *
     * @param clazz the class to log under
     * @param title the title
     * @param loggerTitle the short name used in logs
     * @param schemaVersion the schema the channel speaks
     * @param commsDevice the communications device of the channel
     * @param egm the EGM of the channel
     * @param owner the comms manager that owns the channel
     */
    public G2sEgmCommsChannelManager(final Class<?> clazz, final String title, final String loggerTitle,
            final G2SSchemaVersion schemaVersion, final CommunicationsDevice commsDevice, final CommsManagerEGM egm,
            final G2sCommsManager owner) {
        super(clazz, loggerTitle);
        this.title = title;
        // A null schema means the current schema version.
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getCurrentSchemaVersion() : schemaVersion;
        this.commsDevice = commsDevice;
        this.egm = egm;
        this.owner = owner;
        this.commandFactory = new G2sCommandFactory(this.schemaVersion);
        // A timeout of zero or less on the device means the port manager's default.
        final long connect = (commsDevice.getHttpConnectionTimeout() > 0) ? commsDevice.getHttpConnectionTimeout()
                : G2sPortManager.DEFAULT_CONNECTION_TIMEOUT;
        final long receive = (commsDevice.getHttpReceiveTimeout() > 0) ? commsDevice.getHttpReceiveTimeout()
                : G2sPortManager.DEFAULT_RECEIVE_TIMEOUT;
        this.portManager = new G2sPortManager<>(connect, receive);
    }

    /**
     * Runs the channel: its sender thread and its inbound thread. A running channel is open for sends, so a
     * subclass with no channel to open (whose {@link #startCommsChannel(long)} does nothing) can send at once.
     */
    public synchronized void start() {
        // Returns at once while a sender thread exists, so a second start creates no second pair
        // of threads.
        if (this.senderThread != null) {
            return;
        }
        // Set before the threads run, so sends are accepted at once without startCommsChannel.
        this.started = true;
        // One inbound thread keeps requests, notifications and refusals in the order they arrived.
        // Both threads are daemons, so they never keep the JVM alive.
        this.inboundExecutor = Executors.newSingleThreadExecutor(r -> {
            final Thread t = new Thread(r, "g2s-inbound-" + this.title);
            t.setDaemon(true);
            return t;
        });
        this.senderThread = createEgmSendThread();
        final Thread thread = new Thread(this.senderThread, "g2s-sender-" + this.title);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Opens the channel for sends.
     *
     * @param timeout how long the opening may take, in milliseconds
     * @return the outcome
     */
    public APICallResult startCommsChannel(final long timeout) {
        this.started = true;
        return new APICallResult();
    }

    /**
     * Closes the channel for sends (forced sends still go) and ends the requests waiting for responses.
     *
     * @param reason why
     * @param timeout how long the closing may take, in milliseconds
     * @return the outcome
     */
    public APICallResult stopCommsChannel(final String reason, final long timeout) {
        // Cleared first, so new sends are refused before the waiting requests are failed.
        this.started = false;
        infof("Comms channel %s stopped: %s", this.title, reason);
        failPendingRequests("The comms channel was stopped: " + reason);
        setCommsState(CommunicationsState.CLOSED);
        return new APICallResult();
    }

    /**
     * Stops the channel for good: its threads end and everything waiting ends in error.
     */
    public synchronized void shutdown() {
        // Set first: deliver checks it before each try, and isSendAllowed then refuses even forced
        // sends.
        this.shutdown = true;
        this.started = false;
        final EgmSenderThread thread = this.senderThread;
        if (thread != null) {
            thread.shutdown(1000L);
            this.senderThread = null;
        }
        final ExecutorService executor = this.inboundExecutor;
        if (executor != null) {
            // shutdownNow drops inbound work not yet started and interrupts the running task.
            executor.shutdownNow();
            this.inboundExecutor = null;
        }
        // Entries still queued are completed with an error so their awaitDelivery callers return
        // instead of waiting out their bound.
        synchronized (this.businessLogicOutboundQueue) {
            for (final SingleCommandQueueEntry entry : this.businessLogicOutboundQueue) {
                entry.complete(new TransportAPICallResult("The comms channel was shut down"));
            }
            this.businessLogicOutboundQueue.clear();
        }
        failPendingRequests("The comms channel was shut down");
    }

    // ----------------------------------------------------------------------------------------------
    // Outbound
    // ----------------------------------------------------------------------------------------------

    /**
     * Tells whether a message may be sent with these parameters: the channel is open, or the send is forced.
     *
     * @param params the send parameters
     * @return true when it may
     */
    public boolean isSendAllowed(final GsaSendParameters params) {
        // A forced send passes a closed channel, but nothing passes after shutdown.
        return !this.shutdown && (this.started || params.isForceThroughChannel());
    }

    /**
     * Sends a request and waits for its response.
     *
     * @param <T> the response class
     * @param entry the request
     * @param expectedResponse {@code class.command} of the expected response, {@code *} or null for any
     * @param responseClass the response class
     * @return the response or the error
     */
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(final SingleCommandQueueEntry entry,
            final String expectedResponse, final Class<T> responseClass) {
        // Taken before queueing, so the response wait gets only what delivery left of the timeout.
        final long start = System.currentTimeMillis();
        final GsaSendParameters params = entry.getParams();
        if (!isSendAllowed(params)) {
            return new ResponseAPICallResult2<>("The comms channel is not on-line; " + entry.getQualifiedCommandName()
                    + " was not sent", COMMS_NOT_ONLINE, null);
        }
        final CompletableFuture<AbstractG2SCommand> pending = new CompletableFuture<>();
        // The future is registered before the entry reaches the queue, so a response that comes
        // back quickly still finds its waiter.
        queue(entry, pending);
        // Delivery is awaited for longer than the timeout; see deliveryBound.
        final TransportAPICallResult delivery = entry.awaitDelivery(deliveryBound(params));
        if (delivery.isError()) {
            // On a failed delivery no response can come, so the waiter is dropped here.
            this.pendingRequests.remove(entry.getSessionId());
            return new ResponseAPICallResult2<>(delivery);
        }
        // For example, with a 30000 ms timeout and a delivery that took 1200 ms, the wait is 28800
        // ms.
        final long remaining = params.getTimeout() - (System.currentTimeMillis() - start);
        final AbstractG2SCommand response;
        try {
            // Never less than 1 ms, so a delivery that used up the timeout still gets one last
            // check for a response.
            response = pending.get(Math.max(remaining, 1L), TimeUnit.MILLISECONDS);
        } catch (final TimeoutException e) {
            return new ResponseAPICallResult2<>("No response to " + entry.getQualifiedCommandName() + " (session "
                    + entry.getSessionId() + ") within " + params.getTimeout() + " ms");
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ResponseAPICallResult2<>("Interrupted waiting for the response to " + entry.getQualifiedCommandName());
        } catch (final ExecutionException e) {
            // An exceptional completion comes from failPendingRequests; its message gives the
            // reason the channel stopped or shut down.
            return new ResponseAPICallResult2<>(e.getCause().getMessage());
        } finally {
            // Removed on every outcome, so a response arriving after a timeout finds no waiter and
            // is only logged.
            this.pendingRequests.remove(entry.getSessionId());
        }
        // A G2SError carries its own code. Another response flagged as an error gets an empty
        // code.
        if (response instanceof G2SError) {
            final G2SError error = (G2SError) response;
            return new ResponseAPICallResult2<>(entry.getQualifiedCommandName() + " was answered with "
                    + error.getErrorCode() + ": " + error.getErrorText(), error.getErrorCode(), response);
        }
        if (response.isError()) {
            return new ResponseAPICallResult2<>(entry.getQualifiedCommandName() + " was answered with an error",
                    "", response);
        }
        // A null or "*" expected response accepts any command.
        if ((expectedResponse != null) && !"*".equals(expectedResponse) && !response.isCommand(expectedResponse)) {
            return new ResponseAPICallResult2<>("Expected " + expectedResponse + " but received "
                    + response.getQualifiedCommandName(), "", response);
        }
        if ((responseClass != null) && !responseClass.isInstance(response)) {
            return new ResponseAPICallResult2<>("Expected " + responseClass.getSimpleName() + " but received "
                    + response.getQualifiedCommandName(), "", response);
        }
        // Without a response class the cast is unchecked; the caller's T must match.
        @SuppressWarnings("unchecked")
        final T typed = (responseClass == null) ? (T) response : responseClass.cast(response);
        // The message id is the transcript id that deliver set on the entry.
        return new ResponseAPICallResult2<>(typed, entry.getMessageId());
    }

    /**
     * Sends a response or a notification and waits until it is delivered.
     *
     * @param entry the message
     * @param session the session of the request answered; negative for a new session (a notification)
     * @return the outcome of the delivery
     */
    public TransportAPICallResult sendAndWait(final SingleCommandQueueEntry entry, final long session) {
        if (!isSendAllowed(entry.getParams())) {
            return new TransportAPICallResult("The comms channel is not on-line; " + entry.getQualifiedCommandName()
                    + " was not sent", COMMS_NOT_ONLINE);
        }
        // A negative session starts a new one; otherwise the message goes in the session of the
        // request it answers.
        queueEntry(entry, (session < 0) ? newSessionId() : session);
        return entry.awaitDelivery(deliveryBound(entry.getParams()));
    }

    /**
     * Queues the response to an inbound request without waiting for its delivery.
     *
     * @param params the send parameters
     * @param request the request answered
     * @param response the response
     */
    public void queueUpResponse(final GsaSendParameters params, final TransportMessageInbound request,
            final AbstractG2SCommand response) {
        // Unlike sendAndWait, this does not check isSendAllowed and registers no waiter.
        queueEntry(SingleCommandQueueEntry.of(params, response, G2sSessionType.RESPONSE), request.getSessionId());
    }

    /**
     * Queues the response to an inbound request without waiting for its delivery.
     *
     * @param params the send parameters
     * @param request the request answered
     * @param response the response
     */
    public void queueUpResponse(final GsaSendParameters params, final TransportMessageInbound request,
            final TransportMessageOutbound response) {
        queueEntry(SingleCommandQueueEntry.of(params, response, G2sSessionType.RESPONSE), request.getSessionId());
    }

    /**
     * Delivers one queued message to the peer, trying as often as its send parameters allow, and records the
     * outcome on the entry. A g2sAck with an error ends the tries; when every try fails the channel is lost.
     *
     * @param entry the message
     */
    public void sendMessage(final SingleCommandQueueEntry entry) {
        // An entry already completed, for example by shutdown, is not sent.
        if (entry.isDone()) {
            return;
        }
        entry.complete(deliver(entry));
    }

    // ----------------------------------------------------------------------------------------------
    // Inbound
    // ----------------------------------------------------------------------------------------------

    /**
     * Reads the commands of an inbound {@code g2sMessage}.
     *
     * @param xml the message
     * @return the commands, in message order; a command of an unknown class or command is left out, and when it is
     *         a request it is answered, after the g2sAck, with G2S_APX014 or G2S_APX015
     * @throws G2SMessageValidationException when the text is not a g2sMessage in the namespace of the channel's schema
     */
    public List<AbstractG2SCommand> readMessage(final String xml) throws G2SMessageValidationException {
        final Document document;
        try {
            document = G2sDom.parse(xml);
        } catch (final SAXException | IOException e) {
            throw new G2SMessageValidationException("transport", "The message is not XML: " + e.getMessage(), e, null);
        }
        final String namespace = document.getDocumentElement().getNamespaceURI();
        // Checked before anything is recorded, so a message in another namespace never reaches the
        // transcript.
        if (!this.schemaVersion.getNamespaceURI().equals(namespace)) {
            throw new G2SMessageValidationException("transport", "The message is in the namespace " + namespace
                    + ", not " + this.schemaVersion.getNamespaceURI());
        }
        // Recorded once per message; every command read from it gets the same message id.
        final TranscriptableMessage recorded = transcript(xml, TranscriptManager.Direction.INBOUND, null);
        final List<AbstractG2SCommand> commands = new ArrayList<>();
        for (final Element classNode : classElements(document)) {
            final G2sMessage message = readClass(document, classNode);
            if (message == null) {
                continue;
            }
            // Error messages skip the command lookup and become G2SError.
            if (!message.isError()) {
                try {
                    // Only a lookup: an unknown class.command throws here and is refused rather
                    // than instantiated.
                    this.commandFactory.getPojoClass(message.getQualifiedCommandName());
                } catch (final G2sCommandFactoryException e) {
                    refuse(message, UNKNOWN_COMMAND, "Unknown Command Encountered [" + message.getQualifiedCommandName()
                            + "]");
                    continue;
                }
            }
            try {
                final AbstractG2SCommand command =
                        message.isError() ? new G2SError(message) : this.commandFactory.newInstance(message);
                if (recorded != null) {
                    command.setMessageId(new MessageIdType(recorded.getMessageId().getValue()));
                }
                commands.add(command);
            } catch (final RuntimeException e) {
                warnf("Unable to read %s from %s: %s", message.getQualifiedCommandName(), this.egm.getEgmId(),
                        e.getMessage());
            }
        }
        return commands;
    }

    /**
     * Gives the class elements of a g2sMessage: its root must hold exactly one g2sBody.
     */
    private static List<Element> classElements(final Document document) throws G2SMessageValidationException {
        final Element root = document.getDocumentElement();
        final List<Element> bodies = G2sDom.children(root);
        // The root must be g2sMessage and its only child a g2sBody; anything else fails the whole
        // message.
        if (!G2sDom.MESSAGE.equals(root.getLocalName()) || (bodies.size() != 1)
                || !G2sDom.BODY.equals(bodies.get(0).getLocalName())) {
            throw new G2SMessageValidationException("transport", "The message is not a g2sMessage with one g2sBody");
        }
        return G2sDom.children(bodies.get(0));
    }

    /**
     * Reads one class element. One of a class this end does not know gives null; when it is a request it is refused
     * with G2S_APX014, on the communications class (which this end knows) with the request's ids.
     */
    private G2sMessage readClass(final Document document, final Element classNode)
            throws G2SMessageValidationException {
        if (DeviceClass.isValidElementName(classNode.getLocalName())) {
            return new G2sMessageImpl(this.schemaVersion, document, classNode);
        }
        final String prefix = (classNode.getPrefix() == null) ? "" : classNode.getPrefix() + ":";
        // A shallow clone keeps the unknown class element's attributes, which carry the request's
        // ids, but not its children. Renamed to the communications element, it can be read as a
        // known class.
        final Node standIn = document.renameNode(classNode.cloneNode(false), classNode.getNamespaceURI(),
                prefix + DeviceClass.COMMUNICATIONS.getElementName());
        classNode.getParentNode().cloneNode(false).appendChild(standIn);
        refuse(new G2sMessageImpl(this.schemaVersion, document, (Element) standIn), UNKNOWN_CLASS,
                "Unknown Class Encountered [" + classNode.getLocalName() + "]");
        return null;
    }

    /**
     * Answers an inbound request with an error, on the inbound thread (after the g2sAck); anything else is dropped.
     */
    private void refuse(final G2sMessage message, final String errorCode, final String errorText) {
        final ExecutorService executor = this.inboundExecutor;
        // Only requests are answered, and only while the inbound thread runs; before start and
        // after shutdown everything is dropped.
        if (!message.isRequest() || (executor == null)) {
            warnf("Dropped %s from %s: %s", message.getQualifiedCommandName(), this.egm.getEgmId(), errorText);
            return;
        }
        final G2SError error = new G2SError(message, errorCode, errorText);
        // Sent from the inbound thread, so the refusal goes out after this message's g2sAck.
        executor.execute(() -> {
            final TransportAPICallResult sent = this.owner.sendResponseMessage(new GsaSendParameters(), error, error);
            if (sent.isError()) {
                warnf("Unable to send %s for session %d: %s", errorCode, error.getSessionId(), sent.getMessage());
            }
        });
    }

    /**
     * Takes in commands the peer sent: responses are matched at once, requests and notifications are handled in
     * order on the channel's inbound thread.
     *
     * @param commands the commands
     */
    public void acceptInbound(final List<AbstractG2SCommand> commands) {
        // Any inbound message brings a lost channel back to sync.
        channelHeard();
        for (final AbstractG2SCommand command : commands) {
            // Responses are handled on the calling thread, so a waiting sender is not held up
            // behind queued requests.
            if (command.isResponse()) {
                // a response tells the comms state even when the EGM's advice takes it (a host matches its own)
                followCommsState(command);
                postInboundMessage(this.owner, command);
            } else {
                final ExecutorService executor = this.inboundExecutor;
                // Before start or after shutdown, requests are handled on the caller's thread.
                if (executor == null) {
                    postInboundMessage(this.owner, command);
                } else {
                    executor.execute(() -> {
                        try {
                            postInboundMessage(this.owner, command);
                        } catch (final RuntimeException e) {
                            errorf(e, "Unable to process %s", command.getQualifiedCommandName());
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles one inbound command: the EGM advises first; then a response goes to the request waiting for it, and
     * a request or notification to the EGM and the listeners.
     *
     * @param commsManager the comms manager it came through
     * @param command the command
     * @return the outcome
     */
    public TransportAPICallResult postInboundMessage(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
        final CommsManagerEGM.AdviseResult advice = this.egm.advise(commsManager, command);
        // Null advice counts as forward. Any action other than FORWARD or WAIT ends the command
        // here, and it still counts as taken.
        if ((advice != null) && (advice.getProcessAction() != CommsManagerEGM.ProcessAction.FORWARD)
                && (advice.getProcessAction() != CommsManagerEGM.ProcessAction.WAIT)) {
            debugf("%s was not forwarded: %s", command.getQualifiedCommandName(), advice);
            return new TransportAPICallResult();
        }
        if (command.isResponse()) {
            processResponse(command);
        } else {
            processRequest(commsManager, command);
        }
        return new TransportAPICallResult();
    }

    /**
     * Gives a response to the request waiting for it (by session).
     *
     * @param response the response
     */
    protected void processResponse(final AbstractG2SCommand response) {
        // Removed, not read, so a duplicate response for the same session finds no waiter and is
        // only logged.
        final CompletableFuture<AbstractG2SCommand> pending = this.pendingRequests.remove(response.getSessionId());
        if (pending == null) {
            warnf("No request waits for %s (session %d)", response.getQualifiedCommandName(), response.getSessionId());
        } else {
            pending.complete(response);
            if (response.isError()) {
                // The sender gets an error result, which it does not dispatch: the EGM hears the error (handleError).
                this.egm.dispatch(this.owner, response);
            }
        }
    }

    /**
     * Hands a request or notification to the EGM and the listeners, after following the comms state it implies.
     *
     * @param commsManager the comms manager it came through
     * @param command the command
     */
    protected void processRequest(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
        // Waits up to the default send timeout for the EGM's decision; only SUPPRESS drops the
        // command.
        final CommsManagerEGM.AuthorizationAction action =
                this.egm.waitForAuthorization(command, GsaSendParameters.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        if (action == CommsManagerEGM.AuthorizationAction.SUPPRESS) {
            debugf("%s was suppressed by its EGM", command.getQualifiedCommandName());
            return;
        }
        // The state moves before the answer is queued and before dispatch, so a commsOnLine is
        // already SYNC when its ack goes out and when the EGM hears it.
        followCommsState(command);
        answerChannelCommand(command);
        // Without a dispatch executor the EGM handles the command on this thread, delaying the
        // inbound commands behind it.
        if (this.egm.getDispatchExecutor() != null) {
            this.egm.getDispatchExecutor().execute(() -> this.egm.dispatch(commsManager, command));
        } else {
            this.egm.dispatch(commsManager, command);
        }
        if (this.owner instanceof G2sCommsManagerImpl) {
            ((G2sCommsManagerImpl) this.owner).postToListeners(command);
        }
    }

    // ----------------------------------------------------------------------------------------------
    // Comms state
    // ----------------------------------------------------------------------------------------------

    /**
     * Looks after the comms state; called on each turn of the sender thread. A lost channel is probed with
     * keepAlive, forced through, once per resend interval.
     */
    protected void processCommsState() {
        // Probes only a started, lost channel; every other state leaves the probe timer alone.
        if (!this.started || this.shutdown || (this.commsDevice.getCommsState() != CommunicationsState.LOST)) {
            return;
        }
        final long now = System.currentTimeMillis();
        // At most one probe per DEFAULT_RESEND_INTERVAL; the sender thread calls this far more
        // often.
        if (now - this.lastProbe < GsaSendParameters.DEFAULT_RESEND_INTERVAL) {
            return;
        }
        this.lastProbe = now;
        // One delivery attempt with no resend wait, forced through the channel. A failed probe
        // therefore marks the channel lost again without retries.
        final GsaSendParameters probe = new GsaSendParameters(GsaSendParameters.DEFAULT_TIME_TO_LIVE,
                GsaSendParameters.DEFAULT_TIMEOUT, 1, 0L, true);
        // A future is registered so the keepAliveAck finds a waiter and is not logged as
        // unmatched; nothing waits on it.
        queue(SingleCommandQueueEntry.of(probe, new CommunicationsKeepAlive(this.commsDevice), G2sSessionType.REQUEST),
                new CompletableFuture<>());
    }

    /**
     * Marks the channel lost.
     */
    public void markChannelLost() {
        setCommsState(CommunicationsState.LOST);
    }

    /**
     * Tells whether the peer's last commsOnLine said its device list changed.
     *
     * @return true when changed
     */
    public boolean isDeviceListChanged() {
        return this.deviceListChanged;
    }

    /**
     * Tells whether the peer's last commsOnLine said its device list was reset.
     *
     * @return true when reset
     */
    public boolean isDeviceListReset() {
        return this.deviceListReset;
    }

    /**
     * Tells whether the channel is open for sends.
     *
     * @return true when open
     */
    public boolean isStarted() {
        return this.started;
    }

    public List<SingleCommandQueueEntry> getBusinessLogicOutboundQueue() {
        return this.businessLogicOutboundQueue;
    }

    public CommunicationsDevice getCommsDevice() {
        return this.commsDevice;
    }

    public CommsManagerEGM getEgm() {
        return this.egm;
    }

    public G2sCommsManager getOwner() {
        return this.owner;
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    public long getSerialNumber() {
        return this.serialNumber;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( #" + this.serialNumber + ", " + this.title + ", commsDevice="
                + this.commsDevice + " )";
    }

    /**
     * Tells whether a command names a device the EGM does not have. A command for all devices, or one for an EGM
     * that lists no devices of its own, names no unknown device.
     *
     * @param command the command
     * @return true when its device is unknown
     */
    protected boolean unknownDeviceReferenced(final AbstractG2SCommand command) {
        final G2sDeviceIdentifier device = command.getDevice();
        // A null device, an all-devices identifier or an EGM with an empty device list is never
        // unknown.
        if ((device == null) || G2sDeviceIdentifier.Utils.isAll(device) || this.egm.getAllDevices().isEmpty()) {
            return false;
        }
        return !this.egm.isDeviceKnown(device);
    }

    /**
     * Creates the thread body that empties the outbound queue.
     *
     * @return the sender
     */
    protected EgmSenderThread createEgmSendThread() {
        return new EgmSenderThread(EgmSenderThread.class, "G2S Sender " + this.title, "g2s-sender", this.commsDevice,
                this.businessLogicOutboundQueue, this);
    }

    /**
     * Tells how to answer an inbound message in place of its normal g2sAck, before it is read (an EGM injects its
     * faults here); the message is then not processed.
     *
     * @param xml the message
     * @return the acknowledgement to answer with, null to take the message
     */
    public G2sAckResponseSkeleton disruptInbound(final String xml) {
        return null;
    }

    /**
     * Gives an outbound message as it is sent (an EGM modifies its messages here).
     *
     * @param xml the message as written
     * @return the message to send
     */
    protected String modifyOutbound(final String xml) {
        return xml;
    }

    /**
     * Moves the comms state, telling the EGM when it changes.
     *
     * @param newState the new state
     */
    protected void setCommsState(final CommunicationsState newState) {
        // The EGM is told only of real changes; setting the same state again is silent.
        final CommunicationsState oldState = this.commsDevice.getCommsState();
        if (oldState != newState) {
            this.commsDevice.setCommsState(newState);
            infof("Comms state of %s: %s -> %s", this.title, oldState, newState);
            this.egm.notifyCommsStateChange(this.owner, this.commsDevice, oldState, newState);
        }
    }

    private void followCommsState(final AbstractG2SCommand command) {
        if (command.isCommand("communications.commsOnLine")) {
            final Element element = commandElement(command);
            if (element != null) {
                // A missing attribute reads as false, which clears the flag from the previous
                // commsOnLine.
                this.deviceListChanged = Boolean.parseBoolean(G2sDom.getAttribute(element, "deviceChanged", "false"));
                this.deviceListReset = Boolean.parseBoolean(G2sDom.getAttribute(element, "deviceReset", "false"));
            }
            setCommsState(CommunicationsState.SYNC);
        } else if (command.isCommand("communications.commsClosing")) {
            setCommsState(CommunicationsState.CLOSED);
        } else if ((command instanceof CommunicationsCommsStatus) && !this.commsDevice.isEgmEnd()
                && this.commsDevice.isChannelUp()) {
            // the EGM's commsStatus (to setCommsState or getCommsStatus) tells whether it went on-line (or back)
            final CommunicationsState reported = ((CommunicationsCommsStatus) command).getStatus().getCommsState();
            if ((reported == CommunicationsState.ONLINE) || (reported == CommunicationsState.SYNC)) {
                setCommsState(reported);
            }
        }
    }

    /**
     * Answers the commands the transport answers itself: on the host's end a commsOnLine (with the device's sync
     * timer), and a keepAlive when the device is set to acknowledge them automatically.
     */
    private void answerChannelCommand(final AbstractG2SCommand command) {
        final GsaSendParameters params = new GsaSendParameters();
        // Only the host end acks commsOnLine, carrying the device's sync timer.
        if ((command instanceof CommunicationsCommsOnLine) && !this.commsDevice.isEgmEnd()) {
            queueEntry(SingleCommandQueueEntry.of(params, new CommunicationsCommsOnLineAck(command.getDevice(),
                    this.commsDevice.getSyncTimer()), G2sSessionType.RESPONSE), command.getSessionId());
        } else if ((command instanceof CommunicationsKeepAlive) && this.commsDevice.isAutoSendKeepAliveAck()) {
            queueEntry(SingleCommandQueueEntry.of(params, new CommunicationsKeepAliveAck(this.schemaVersion,
                    new ResponseAdapter(command), null, command.getDevice()), G2sSessionType.RESPONSE),
                    command.getSessionId());
        }
    }

    /**
     * Walks root, then g2sBody, then the class element, then the command element; null when any
     * level is empty.
     */
    private static Element commandElement(final AbstractG2SCommand command) {
        final Element root = command.getDOM().getDocumentElement();
        final List<Element> body = G2sDom.children(root);
        if (body.isEmpty() || G2sDom.children(body.get(0)).isEmpty()) {
            return null;
        }
        final List<Element> commands = G2sDom.children(G2sDom.children(body.get(0)).get(0));
        return commands.isEmpty() ? null : commands.get(0);
    }

    private void channelHeard() {
        if (this.commsDevice.getCommsState() == CommunicationsState.LOST) {
            setCommsState(CommunicationsState.SYNC);
        }
    }

    private void queue(final SingleCommandQueueEntry entry, final CompletableFuture<AbstractG2SCommand> pending) {
        // a request its sender already put in a session (from the host's session sequence) is sent in that session,
        // where the sender waits for its response
        final long preset = entry.getMessageSessionId();
        // A preset session of zero or less counts as none, and a new one is taken.
        final long session = (preset > 0) ? preset : newSessionId();
        if (pending != null) {
            this.pendingRequests.put(session, pending);
        }
        queueEntry(entry, session);
    }

    /** A new session id: the next of the channel's host, whose sequence the EGM's own new sessions also take. */
    private long newSessionId() {
        // With a host, its shared sequence is used, so the sessions of all channels of that host
        // never collide.
        return (this.commsDevice.getHost() == null) ? this.nextSessionId.getAndIncrement()
                : this.commsDevice.getHost().getSessionId();
    }

    private void queueEntry(final SingleCommandQueueEntry entry, final long session) {
        // Every queued entry, retries excepted, takes a new command id from 1 upward, whatever its
        // session.
        entry.stamp(this.schemaVersion, this.commsDevice.getHostId(), this.egm.getEgmId(), session,
                this.nextCommandId.getAndIncrement());
        synchronized (this.businessLogicOutboundQueue) {
            this.businessLogicOutboundQueue.add(entry);
            // Wakes the sender thread, which waits on this list when it is empty.
            this.businessLogicOutboundQueue.notifyAll();
        }
    }

    /**
     * A zero or negative attempt count counts as one attempt. For example, timeout 30000, 3
     * attempts, resend interval 10000, connect 5000 and receive 20000 give 30000 + 3 * 35000 =
     * 135000 ms.
     */
    private long deliveryBound(final GsaSendParameters params) {
        final long attempts = Math.max(1, params.getMaxDeliveryAttempts());
        return params.getTimeout() + attempts * (params.getResendInterval() + this.portManager.getConnectionTimeout()
                + this.portManager.getReceiveTimeout());
    }

    private TransportAPICallResult deliver(final SingleCommandQueueEntry entry) {
        final HostId hostId = this.commsDevice.getHostId();
        final EgmId egmId = this.egm.getEgmId();
        final String remoteUrl = this.commsDevice.getRemoteUrl();
        final URL url;
        try {
            // A null or malformed peer URL fails the entry without trying and does not mark the
            // channel lost.
            url = new URL(remoteUrl);
        } catch (final MalformedURLException | NullPointerException e) {
            return new TransportAPICallResult("The peer URL '" + remoteUrl + "' is not a URL");
        }
        final G2SRequestParameters request = new G2SRequestParameters();
        // A negative override host id means none. For the EGM id, null or empty means none.
        request.setG2SHostId((entry.getOverrideSoapHostId() < 0) ? hostId.getValue() : entry.getOverrideSoapHostId());
        final String overrideEgmId = entry.getOverrideSoapEgmId();
        request.setG2SEgmId(((overrideEgmId == null) || overrideEgmId.isEmpty()) ? egmId.getEgmId() : overrideEgmId);
        // Modified before recording, so the transcript holds exactly what is sent.
        request.setG2SRequest(modifyOutbound(entry.toXml(this.schemaVersion, hostId, egmId)));
        final TranscriptableMessage recorded =
                transcript(request.getG2SRequest(), TranscriptManager.Direction.OUTBOUND, null);
        if (recorded != null) {
            entry.setMessageId(recorded.getMessageId().getValue());
        }
        final int attempts = Math.max(1, entry.getParams().getMaxDeliveryAttempts());
        TransportAPICallResult last = new TransportAPICallResult("Not sent");
        for (int attempt = 1; attempt <= attempts; attempt++) {
            // Checked before each try, so shutdown or expiry stops a message between retries.
            if (this.shutdown) {
                return new TransportAPICallResult("The comms channel was shut down");
            }
            if (entry.isExpired()) {
                return new TransportAPICallResult(entry.getQualifiedCommandName() + " expired before it was delivered");
            }
            try {
                final String ackText = this.portManager.getPort(url, false).sendG2SMessage(request);
                transcript(ackText, TranscriptManager.Direction.INBOUND, recorded);
                final G2sAckUtil.Ack ack = G2sAckUtil.parse(ackText);
                // An unreadable g2sAck counts as a failed try. An error g2sAck ends delivery at
                // once and does not mark the channel lost.
                if (ack == null) {
                    last = new TransportAPICallResult(remoteUrl + " did not acknowledge " + entry.getQualifiedCommandName());
                } else if (ack.isError()) {
                    return new TransportAPICallResult(remoteUrl + " refused " + entry.getQualifiedCommandName() + ": "
                            + ack.getErrorText(), ack.getErrorCode());
                } else {
                    // Only a good g2sAck counts as hearing the peer.
                    channelHeard();
                    return new TransportAPICallResult();
                }
            } catch (final RuntimeException e) {
                last = new TransportAPICallResult(CxfUtil.getCxfExceptionText(e, remoteUrl));
            }
            debugf("Attempt %d of %d to deliver %s failed: %s", attempt, attempts, entry, last.getMessage());
            // No wait after the last try.
            if (attempt < attempts) {
                try {
                    Thread.sleep(entry.getParams().getResendInterval());
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return new TransportAPICallResult("Interrupted delivering " + entry.getQualifiedCommandName());
                }
            }
        }
        warnf("Unable to deliver %s to %s after %d attempt(s): %s", entry.getQualifiedCommandName(), remoteUrl, attempts,
                last.getMessage());
        // Only when every try failed; refusals, expiry, shutdown and interrupts leave the state
        // alone.
        markChannelLost();
        return last;
    }

    /**
     * Records a message in the transcript; a transcript that fails does not stop the transport.
     *
     * @param xml the message
     * @param direction its direction
     * @param request the recorded message it answers, or null
     * @return the recorded message, null when nothing was recorded
     */
    private TranscriptableMessage transcript(final String xml, final TranscriptManager.Direction direction,
            final TranscriptableMessage request) {
        if ((xml == null) || xml.isEmpty()) {
            return null;
        }
        try {
            final boolean mine = direction == TranscriptManager.Direction.OUTBOUND;
            // The end is the sender's side: CLIENT when the EGM sent the message (outbound from
            // the EGM end, or inbound at the host end), HOST otherwise.
            final TranscriptManager.End end = (mine == this.commsDevice.isEgmEnd()) ? TranscriptManager.End.CLIENT
                    : TranscriptManager.End.HOST;
            final TranscriptManager.TranscriptGsaMessage message =
                    new TranscriptManager.TranscriptGsaMessage(new XmlContent(xml), direction, end, this.schemaVersion);
            return (request == null) ? Transcript2EngineImplFacade.getEngine().postGsaMessage(message)
                    : Transcript2EngineImplFacade.getEngine().postGsaMessage(message, request);
        } catch (final RuntimeException e) {
            debugf("Unable to record a message in the transcript: %s", e.getMessage());
            return null;
        }
    }

    private void failPendingRequests(final String reason) {
        for (final CompletableFuture<AbstractG2SCommand> pending : this.pendingRequests.values()) {
            // The waiter in sendRequest sees this as an ExecutionException carrying the reason;
            // its own later remove is harmless.
            pending.completeExceptionally(new IllegalStateException(reason));
        }
        this.pendingRequests.clear();
    }
}
