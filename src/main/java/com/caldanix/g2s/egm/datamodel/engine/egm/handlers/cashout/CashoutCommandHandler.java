/*
 * Handles the cashout device class on the EGM side: host queries for profile, status and log, host
 * changes to the device state, and host requests to start or cancel a cashout. Each request is
 * checked by sanityChecks and then answered with a response command. Committing a log entry to the
 * host is synchronous. commitCashoutRequest registers a SessionResponse in sessions under its
 * session id, transmits, and blocks on that response's semaphore. It wakes when
 * cashoutCommitCashoutRequestAck or handleError delivers a reply, or when the wait times out.
 * start creates one CashoutDeviceMonitor thread per cashout device, and each monitor calls back
 * into retryTransaction and unAcknowledgedTransactions through a CashoutCommandSender; stop shuts
 * those monitors down.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.cashout;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCancelCashoutRequest;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCancelCashoutRequestAck;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutProfile;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutRequestPending;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCommitCashoutRequest;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCommitCashoutRequestAck;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetCashoutProfile;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetCashoutStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetHostCashoutLog;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetHostCashoutLogStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutHostCashoutLogList;
import com.caldanix.gsa.g2s.commands.cashout.CashoutHostCashoutLogStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutInitiateCashoutRequest;
import com.caldanix.gsa.g2s.commands.cashout.CashoutSetCashoutState;
import com.caldanix.gsa.g2s.core.enums.CashoutRequestState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntry;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

public final class CashoutCommandHandler extends SmartEgmCommandHandler {

    /**
     * Narrow callback view of this handler that is given to each CashoutDeviceMonitor, so a
     * monitor can check for unacknowledged commits and resend them.
     */
    public interface CashoutCommandSender {

        /**
         * If there are any transactions that need to be retried, retry the command.
         *
         * @param device the device to retry for
         * @return true if the command was successful or nothing needed a retry, false otherwise
         */
        boolean retryTransaction(CashoutDevice device);

        /**
         * See if there are any transactions that need to be retried when the last commit time is greater
         * than the timeout value.
         *
         * @param device the device to retry for
         * @param timeOut the time out value.
         * @return true if a timeout occurred, false otherwise
         */
        boolean unAcknowledgedTransactions(CashoutDevice device, long timeOut);

    }

    /**
     * Forwards both callbacks unchanged to the handler's package-private methods of the same
     * names.
     */
    private static class CashoutCommandSenderImpl implements CashoutCommandSender {

        private final CashoutCommandHandler commandHandler;

        CashoutCommandSenderImpl(final CashoutCommandHandler commandHandler) {
            super();
            this.commandHandler = commandHandler;
        }

        @Override
        public boolean retryTransaction(final CashoutDevice device) {
            return commandHandler.retryTransaction(device);
        }

        @Override
        public boolean unAcknowledgedTransactions(final CashoutDevice device, final long timeOut) {
            return commandHandler.unAcknowledgedTransactions(device, timeOut);
        }

    }

    /**
     * Per-device holder for the running monitor. The field is volatile so a monitor set by start
     * or cleared by stop is seen by threads that read it later.
     */
    private static class CashoutDeviceContext {

        private volatile CashoutDeviceMonitor deviceMonitor;

        CashoutDeviceContext() {
            super();
        }

        CashoutDeviceMonitor getDeviceMonitor() {
            return this.deviceMonitor;
        }

        void setDeviceMonitor(final CashoutDeviceMonitor deviceMonitor) {
            this.deviceMonitor = deviceMonitor;
        }

    }

    /**
     * One outstanding synchronous request to the host. The semaphore starts with no permits, so
     * waitOnResponse blocks until setResponse releases one or the timeout passes. error starts
     * true, so a wait that ends with no reply reads as an error.
     */
    private class SessionResponse {

        private volatile boolean error;

        private final String expectedResponse;

        private final long sessionId;

        private final Semaphore sessionLock;

        private volatile G2sCommand sessionResponse;

        SessionResponse(final long sessionId, final String expectedResponse) {
            super();
            // A session id must be positive, and the expected response name is used only for log
            // messages.
            ValidateUtils.isTrue(sessionId > 0);
            ValidateUtils.notNull(expectedResponse);
            this.sessionId = sessionId;
            this.sessionLock = new Semaphore(0);
            this.expectedResponse = expectedResponse;
            this.error = true;
        }

        public String getExpectedResponse() {
            return this.expectedResponse;
        }

        Long getKey() {
            return this.sessionId;
        }

        G2sCommand getSessionResponse() {
            return this.sessionResponse;
        }

        boolean isError() {
            return this.error;
        }

        /**
         * A G2SError reply leaves error true, and any other reply clears it. In both cases the
         * stored reply is available to the waiter.
         */
        void setResponse(final G2sCommand response) {
            this.sessionResponse = response;
            if (!(response instanceof G2SError)) {
                this.error = false;
            }
            // Released after the reply is stored, so the woken thread always sees it. If the reply
            // arrives before waitOnResponse starts, the permit is already available and tryAcquire
            // returns immediately.
            this.sessionLock.release();
        }

        @SuppressWarnings("resource")
        void waitOnResponse(final long timeout) {
            // acquire the sessionLock and wait for the time out or until a response arrives.
            boolean result = false;
            try {
                // tryAcquire returns false when the timeout passes with no permit. Nothing is
                // returned from this method, so callers read isError and getSessionResponse
                // afterwards.
                result = this.sessionLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
            }
            catch (@SuppressWarnings("unused") final InterruptedException exp) {
                // an interrupt is treated as a timeout
            }
            if (!result) {
                CashoutCommandHandler.this.infof("We timed out waiting for %s response from the host.", this.expectedResponse);
            }
        }

    }

    /**
     * One context per cashout device, created on demand by getContext.
     */
    private final Map<CashoutDevice, CashoutDeviceContext> contexts;

    /**
     * Requests waiting for a host reply, keyed by session id. While this map is not empty,
     * unAcknowledgedTransactions reports no timeout.
     */
    private final Map<Long, SessionResponse> sessions;

    public CashoutCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.CASHOUT);
        this.sessions = CollectionUtil.newConcurrentTreeMap("sessions",Long.class);
        this.contexts = CollectionUtil.newConcurrentMap("contexts",CashoutDevice.class);
    }

    /**
     * Handles the host canceling a pending cashout request.
     *
     * @param message the cashout.cancelCashoutRequest message
     */
    public void cashoutCancelCashoutRequest(final G2sMessage message) {
        final CashoutCancelCashoutRequest command = new CashoutCancelCashoutRequest(message);
        command.validateRequest();
        final CashoutDevice device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is canceling a cashout request [device=%s]", device);
        // Only the newest log entry for this device can be cancelled, and an empty log is answered
        // with the same error as a wrong transaction id.
        final CashoutLogEntry logEntry = getLatestLogEntry(device);
        if (logEntry == null) {
            // check for errors
            infof("No outstanding cashout requests in the log [device=%s]. Sending GTK_COX010 error.", device);
            transmitError(command, device, "GTK_COX010", "Invalid Cash-Out Request Specified");
            return;
        }
        if (logEntry.getTransactionId() != command.getTransactionId()) {
            infof(
                "Transaction %d is not the most recent transaction ID for the device [device=%s]. Sending GTK_COX010 error.",
                command.getTransactionId(),
                device
            );
            transmitError(command, device, "GTK_COX010", "Invalid Cash-Out Request Specified");
            return;
        }
        // Only an entry still in REQUEST_RECEIVED can be cancelled. An entry in any later state
        // gets GTK_COX009.
        if (!CashoutRequestState.REQUEST_RECEIVED.equals(logEntry.getCashoutRequestState())) {
            // check for errors
            infof("Transaction %d cannot be cancelled [device=%s]. Sending GTK_COX009 error.", command.getTransactionId(), device);
            transmitError(command, device, "GTK_COX009", "Unable to Cancel Cash-Out");
            return;
        }
        // The entry is updated before the ack is sent, and the commit below sends this updated
        // entry to the host.
        logEntry.update(command);
        // success so transmit the ack
        final G2sCommandDestinationImpl destination = getDestination(message);
        final CashoutCancelCashoutRequestAck newCommand = new CashoutCancelCashoutRequestAck(
            getSchemaVersion(),
            new ResponseAdapter(command),
            destination,
            device,
            command.getTransactionId(),
            command.getRequestId()
        );
        transmitCommand(destination, newCommand);
        generateEvent(device, "GTK_COE104");
        // commit the cancelled transaction to the host
        commitCashoutRequest(logEntry);
    }

    /**
     * Notification that the host has received the commitCashoutRequest
     *
     * @param message the cashout.commitCashoutRequestAck
     */
    public void cashoutCommitCashoutRequestAck(final G2sMessage message) {
        final CashoutCommitCashoutRequestAck command = new CashoutCommitCashoutRequestAck(message);
        // This is a response, so it is checked with validateResponse rather than validateRequest.
        command.validateResponse();
        final CashoutDevice device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        // put the response in the session response object so we can pick it up when the request thread blocks
        final SessionResponse response = this.sessions.get(Long.valueOf(command.getSessionId()));
        if (response != null) {
            response.setResponse(command);
        }
        infof("The host is responding to the commitCashoutRequest for device %s.", device);
    }

    /**
     * This allows the host to query the cashout profile of the device
     *
     * @param message the cashout.getCashoutProfile message
     */
    public void cashoutGetCashoutProfile(final G2sMessage message) {
        final CashoutGetCashoutProfile command = new CashoutGetCashoutProfile(message);
        command.validateRequest();
        final CashoutDevice device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our cashout profile [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final CashoutCashoutProfile newCommand = new CashoutCashoutProfile(
            getSchemaVersion(),
            new ResponseAdapter(command),
            destination,
            device,
            device.getProfile()
        );
        transmitCommand(destination, newCommand);
    }

    /**
     * This allows the host to query the cashout status of the device
     *
     * @param message the cashout.getCashoutStatus message
     */
    public void cashoutGetCashoutStatus(final G2sMessage message) {
        final CashoutGetCashoutStatus command = new CashoutGetCashoutStatus(message);
        command.validateRequest();
        final CashoutDevice device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our cashout state [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final CashoutCashoutStatus newCommand = new CashoutCashoutStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);
    }

    /**
     * This allows the host to query the cashout log
     *
     * @param message the cashout.getHostCashoutLog message
     */
    public void cashoutGetHostCashoutLog(final G2sMessage message) {
        final CashoutGetHostCashoutLog command = new CashoutGetHostCashoutLog(message);
        command.validateRequest();
        final CashoutDevice device;
        // A device id of zero in the message means the first cashout device.
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(CashoutDevice.class);
        }
        else {
            device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        }
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our Host Cashout Log [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        // The log entries to return are selected by the getLog(command) overload, which receives
        // the whole request.
        final CashoutHostCashoutLogList newCommand = new CashoutHostCashoutLogList(
            getSchemaVersion(),
            new ResponseAdapter(command),
            destination,
            device,
            getLogManager().getCashoutLog().getLog(command)
        );
        transmitCommand(destination, newCommand);
    }

    /**
     * This allows the host to query the cashout log status
     *
     * @param message the cashout.getHostCashoutLogStatus message
     */
    public void cashoutGetHostCashoutLogStatus(final G2sMessage message) {
        final CashoutGetHostCashoutLogStatus command = new CashoutGetHostCashoutLogStatus(message);
        command.validateRequest();
        final CashoutDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(CashoutDevice.class);
        }
        else {
            device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        }
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is asking for our Host Cashout Log Status [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final CashoutHostCashoutLogStatus newCommand = new CashoutHostCashoutLogStatus(
            getSchemaVersion(),
            new ResponseAdapter(command),
            destination,
            device,
            getLogManager().getCashoutLog()
        );
        transmitCommand(destination, newCommand);
    }

    /**
     * Handles the host's request to initiate a cashout.
     *
     * @param message the cashout.initiateCashoutRequest message
     */
    public void cashoutInitiateCashoutRequest(final G2sMessage message) {
        final CashoutInitiateCashoutRequest command = new CashoutInitiateCashoutRequest(message);
        command.validateRequest();
        final CashoutDevice device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is requesting a cashout [device=%s]", device);
        // a repeated request is answered again; another unacknowledged transaction is an error
        boolean repeatCommand = false;
        // Only the device's newest log entry is compared. If its request id matches, this is a
        // repeat, whatever state the entry is in. Otherwise the entry must be COMMIT_ACKED. For
        // example, with a newest entry of request id 7 in REQUEST_RECEIVED, a request with id 7 is
        // answered again, and a request with id 8 gets GTK_COX007.
        CashoutLogEntry logEntry = getLatestLogEntry(device);
        if (logEntry != null) {
            if (logEntry.getRequestId() == command.getCashoutRequest().getRequestId()) {
                repeatCommand = true;
            }
            else if (logEntry.getCashoutRequestState() != CashoutRequestState.COMMIT_ACKED) {
                // check for errors
                infof("There is an outstanding cashout transaction in the log [device=%s].  Sending GTK_COX007 error.", device);
                transmitError(command, device, "GTK_COX007", "Unacknowledged Transaction in Log");
                return;
            }
        }
        // This is reached for an empty log, a repeat or an acknowledged latest entry. After a repeat
        // the existing entry is kept, so it is never added to the log twice.
        if (!repeatCommand) {
            // add the request to the log
            logEntry = getLogManager().add(device, command.getCashoutRequest());
        }
        // create and transmit the response
        final G2sCommandDestinationImpl destination = getDestination(message);
        // On a repeat, the existing entry's transaction id is sent back, so the host sees the same
        // transaction both times.
        final CashoutCashoutRequestPending newCommand = new CashoutCashoutRequestPending(
            getSchemaVersion(),
            new ResponseAdapter(command),
            destination,
            device,
            logEntry.getTransactionId(),
            command.getCashoutRequest().getRequestId()
        );
        transmitCommand(destination, newCommand);
        // The event is generated only for a new request, not for a repeat.
        if (!repeatCommand) {
            generateEvent(device, "GTK_COE100");
        }
    }

    /**
     * This allows the host to enable or disable the cashout device.
     *
     * @param message the cashout.setCashoutState
     */
    public void cashoutSetCashoutState(final G2sMessage message) {
        final CashoutSetCashoutState command = new CashoutSetCashoutState(message);
        command.validateRequest();
        final CashoutDevice device = getDeviceManager().getDevice(CashoutDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }
        infof("The host is setting our cashout state [device=%s]", device);
        // remember the previous host-enabled state
        boolean oldHostEnabled = device.getStatus().isHostEnabled();
        device.update(command);
        // no errors
        final G2sCommandDestinationImpl destination = getDestination(message);
        final CashoutCashoutStatus newCommand = new CashoutCashoutStatus(
            getSchemaVersion(),
            new ResponseAdapter(command),
            destination,
            device,
            device.getStatus()
        );
        transmitCommand(destination, newCommand);
        // Events, the state manager update and the state change notification happen only when the
        // state changed. Enabling a device that is already enabled sends just the status reply.
        if (oldHostEnabled != device.isHostEnabled()) {
            // transact with the state manager
            generateEvent(device, command.isEnable() ? "GTK_COE004" : "GTK_COE003");
            getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
            notifyStateChange(device);
        }
        // The disable text is shown whenever the command disables the device with non-empty text,
        // even if the device was already disabled.
        if (!command.isEnable() && !command.getDisableText().isEmpty()) {
            displayEgmMessage(command.getDisableText());
        }
    }

    @Override
    public void handleError(final G2sMessage message) {
        // Errors are matched to a waiting request by the message's session id. An error for a
        // session that is not registered is only logged.
        final G2SError error = new G2SError(message);
        // put the response in the session response object so we can pick it up when the request thread blocks
        final SessionResponse response = this.sessions.get(Long.valueOf(message.getSessionId()));
        if (response != null) {
            // Wakes the waiting thread with the error, and error stays true because the reply is a
            // G2SError.
            response.setResponse(error);
            // log the error from the host
            if ("cashout.commitCashoutRequestAck".equals(response.getExpectedResponse())) {
                warnf("We received an error to our commitCashoutRequest command, errorCode=%s, errorText=%s.", message.getErrorCode(), message.getErrorText());
            }
        }
        else {
            warnf("We received an unexpected Cashout error: %s,  message.sessionId=%d", message.getErrorCode(), Long.valueOf(message.getSessionId()));
        }
    }

    @Override
    public void start() {
        super.start();
        // One monitor thread per cashout device. Its communications device is looked up by the
        // cashout device's owner id.
        for (final CashoutDevice device : getDeviceManager().getAllDevices(CashoutDevice.class)) {
            final CashoutDeviceContext context = getContext(device);
            final CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, device.getOwnerId());
            context.setDeviceMonitor(new CashoutDeviceMonitor(this, commsDevice, device, new CashoutCommandSenderImpl(this)));
            final Thread thread = getSource().createThread(context.getDeviceMonitor(), "smart-card-device-monitor");
            thread.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Each device's monitor is shut down and then cleared from its context.
        for (final CashoutDevice device : getDeviceManager().getAllDevices(CashoutDevice.class)) {
            final CashoutDeviceContext context = getContext(device);
            final CashoutDeviceMonitor monitor = context.getDeviceMonitor();
            monitor.shutdown();
            context.setDeviceMonitor(null);
        }
    }

    @SuppressWarnings({
        "synthetic-access"
    })
    CashoutLogEntry getFirstUnAcknowledgedTransaction(final CashoutDevice device) {
        // check for a transaction that was sent, but not acknowledged
        for (final CashoutLogEntry logEntry : getLogManager().getCashoutLog().getLog()) {
            // Scans the log in its stored order and returns the first COMMIT_SENT entry for this
            // device, not the newest one.
            if (logEntry.getDeviceId() == device.getDeviceId()) {
                if (logEntry.getCashoutRequestState() == CashoutRequestState.COMMIT_SENT) {
                    return logEntry;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("synthetic-access")
    boolean retryTransaction(final CashoutDevice device) {
        final CashoutLogEntry entry = getFirstUnAcknowledgedTransaction(device);
        // Returns true when nothing needs resending. Otherwise it returns the result of a blocking
        // commit for the first such entry.
        return (entry != null) ? commitCashoutRequest(entry) : true;
    }

    @SuppressWarnings( {
        "synthetic-access",
        "null"
    })
    boolean unAcknowledgedTransactions(final CashoutDevice device, final long timeOut) {
        // don't report a retry while a commit is still waiting for its response
        if (!this.sessions.isEmpty()) {
            return false;
        }
        // check for a transaction that was sent, but not acknowledged
        final CashoutLogEntry logEntry = getFirstUnAcknowledgedTransaction(device);
        // The timeout is measured from the entry's cashout date time. For example, with timeOut
        // 30000 ms and a cashout time of 12:00:00, this returns true only once the clock passes
        // 12:00:30.
        if ((logEntry != null) && (DateUtil.getCurrentTimeMillis() > logEntry.getCashoutDateTime().getTimeInMillis() + timeOut)) {
            return true;
        }
        return false;
    }

    // the device's time to live, but at least five seconds
    private long calcTimeToWait(final CashoutDevice device) {
        // For example, a time to live of 2000 ms gives a 5000 ms wait, and 8000 ms stays 8000 ms.
        long timeToLive = device.getTimeToLive();
        if (timeToLive < TimeUnit.SECONDS.toMillis(5)) {
            timeToLive = TimeUnit.SECONDS.toMillis(5);
        }
        return timeToLive;
    }

    @SuppressWarnings( {
        "resource",
        "null"
    })
    private boolean commitCashoutRequest(final CashoutLogEntry logEntry) {
        final CashoutDevice device = getDeviceManager().getDevice(CashoutDevice.class, logEntry.getDeviceId());
        final G2sCommandDestinationImpl destination = getDestination(device);
        // The wrapper supplies the session id that the host's reply will carry, and that id is the
        // key under which the reply is matched.
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
        final CashoutCommitCashoutRequest newCommand = createCommitCashoutRequest(device, sourceWrapper, destination, logEntry);
        // We must wait for the commitCashoutRequestAck before continuing
        final SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "cashout.commitCashoutRequestAck");
        // Registered before transmitting, so a reply that arrives immediately still finds its
        // session instead of being dropped.
        this.sessions.put(response.getKey(), response);
        // send the command, then wait for the response
        transmitCommand(destination, newCommand);
        // Blocks this thread for up to the computed wait.
        response.waitOnResponse(calcTimeToWait(device));
        // clean up
        this.sessions.remove(response.getKey());
        if (response.isError()) {
            // Only a G2SError leaves error true with a stored reply, so the cast holds. A null
            // reply means the wait timed out.
            final G2SError error = (response.getSessionResponse() != null) ? (G2SError)response.getSessionResponse() : null;
            if (error != null) {
                warnf("We were unable to send the commitCashoutRequest due to an error [%s].", error.getErrorText());
            }
            else {
                warnf("We timed out waiting for the commitCashoutRequestAck message.");
            }
        }
        else {
            // The entry moves to COMMIT_ACKED only on success. After an error or timeout it keeps
            // its state, so the monitor can find it again through retryTransaction.
            logEntry.setCashoutRequestState(CashoutRequestState.COMMIT_ACKED);
            generateEvent(device, "GTK_COE103");
        }
        return !response.isError();
    }

    private CashoutCommitCashoutRequest createCommitCashoutRequest(
        final CashoutDevice device,
        final G2sCommandSource source,
        final G2sCommandDestinationImpl destination,
        final CashoutLogEntry logEntry
    ) {
        return new CashoutCommitCashoutRequest(getSchemaVersion(), source, destination, device, logEntry);
    }

    /**
     * Synchronized so the check and creation happen together for a device, and every caller gets
     * the same context.
     */
    private synchronized CashoutDeviceContext getContext(final CashoutDevice device) {
        if (!this.contexts.containsKey(device)) {
            this.contexts.putIfAbsent(device, new CashoutDeviceContext());
        }
        return this.contexts.get(device);
    }

    /**
     * Entries for the device are sorted by sequence number, and the last one is returned as the
     * latest stored entry. It returns null if the device has none.
     */
    private CashoutLogEntry getLatestLogEntry(final CashoutDevice device) {
        final List<CashoutLogEntry> list = CollectionUtil.newArrayList("list");
        for (final CashoutLogEntry logEntry : getLogManager().getCashoutLog().getLog()) {
            if (logEntry.getDeviceId().equals(device.getDeviceId())) {
                list.add(logEntry);
            }
        }
        // Entries are sorted in ascending order, so the last one has the highest sequence number.
        // For example, sequence numbers 3, 9 and 5 give the entry with 9.
        list.sort(Comparator.comparingLong(CashoutLogEntry::getSequenceNumber));
        return (!list.isEmpty()) ? list.get(list.size() - 1) : null;
    }

}
