/*
 * Runs the EGM side of G2S direct funds transfers (DFT) and answers the host's DFT commands. A
 * host transfer request is checked, written to the DFT log and acknowledged as pending, and then
 * an InitiateWorker polls until the cabinet can take the transfer. initiateTransfer then sends the
 * initiate command and waits for the host's authorization. dftAuthorizeDftTransfer starts a
 * TransferWorker, and performTransfer picks a payment route, moves meters and sends a commit,
 * which dftCommitDftTransferAck marks acknowledged. Outbound commands and their replies meet
 * through the shared sessions map, keyed by session id. The per-device contexts map holds each
 * device's monitor thread and its lock-out timer.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.dft;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.HandpayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.dft.DftAuthorizeDftTransfer;
import com.caldanix.gsa.g2s.commands.dft.DftCancelDftRequest;
import com.caldanix.gsa.g2s.commands.dft.DftCancelDftRequestAck;
import com.caldanix.gsa.g2s.commands.dft.DftCommitDftTransfer;
import com.caldanix.gsa.g2s.commands.dft.DftCommitDftTransferAck;
import com.caldanix.gsa.g2s.commands.dft.DftDftLogList;
import com.caldanix.gsa.g2s.commands.dft.DftDftLogStatus;
import com.caldanix.gsa.g2s.commands.dft.DftDftProfile;
import com.caldanix.gsa.g2s.commands.dft.DftDftRequestPending;
import com.caldanix.gsa.g2s.commands.dft.DftDftStatus;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftLog;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftLogStatus;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftProfile;
import com.caldanix.gsa.g2s.commands.dft.DftGetDftStatus;
import com.caldanix.gsa.g2s.commands.dft.DftInitiateDftTransfer;
import com.caldanix.gsa.g2s.commands.dft.DftRequestDftTransfer;
import com.caldanix.gsa.g2s.commands.dft.DftSetDftLockOut;
import com.caldanix.gsa.g2s.commands.dft.DftSetDftState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftEgmException;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.DftState;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.HandpayState;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.WatInterfaceMode;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReferenceSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.InitiateDftTransfer;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.InitiateDftTransferSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransfer;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The public dft* methods each take a G2sMessage and build the typed command from it. Each one
 * validates the command, looks up the DftDevice by its id and returns early when sanityChecks
 * fails. Only after that does it do its own work. Anything that waits on the host, such as
 * initiating or performing a transfer, runs on threads made by getSource().createThread.
 */
public final class DftCommandHandler extends SmartEgmCommandHandler {
    // ..............................................................
    // -- CONSTANTS --------------------------------------------------------------------------------
    // ..............................................................
    private static final String DFX004_UNACKNOWLEDGED_TRANSACTION_IN_LOG_ERROR_TEXT =
            "Unacknowledged Transaction In Log";
    /**
     * These texts are sent as the error text next to the matching G2S_DFX code in
     * isTransferAllowed. The DFX004 text serves two checks: an unacknowledged entry for the
     * device, and a full log whose oldest entry is not acknowledged.
     */
    private static final String DFX007_INVALID_TRANSFER_AMOUNTS_ERROR_TEXT = "Invalid Transfer Amounts";
    private static final String DFX008_TRANSFER_TO_EGM_NOT_ALLOWED_ERROR_TEXT = "Transfer to EGM not allowed";
    private static final String DFX009_TRANSFER_FROM_EGM_NOT_ALLOWED_ERROR_TEXT = "Transfer from EGM not allowed";

    // ..............................................................
    // -- INNER CLASSES ----------------------------------------------------------------------------
    // ..............................................................
    interface DftCommandSender {
        /**
         * The handler's version resends a commit for the device's first log entry not in
         * COMMIT_ACKED. It returns true when no such entry exists, or when the host answers the
         * resent commit without an error.
         */
        boolean retryTransaction(DftDevice dftDevice);

        /**
         * The handler's version reports true only when no session is waiting and the device's
         * first unacknowledged entry is in COMMIT_SENT. That entry's transaction time plus timeOut
         * milliseconds must also be in the past.
         */
        boolean unAcknowledgedTransactions(DftDevice dftDevice, long timeOut);
    }

    /**
     * Polls one transaction, started by dftRequestDftTransfer after the pending response has been
     * sent. Every 5 seconds it rereads the log entry and asks okayToStartTransfer whether the
     * cabinet can take the transfer. Once allowed, it calls initiateTransfer on this worker's own
     * thread. That call blocks while waiting for the host's authorization, which is why the
     * request handler does not run it itself.
     */
    class InitiateWorker extends ShortRunningThread {
        /**
         * Volatile because stop() clears it from another thread while execute() is looping. After
         * the loop, its value tells an allowed start apart from a shutdown or a vanished entry.
         */
        private volatile boolean running;
        /**
         * Captured in execute() so that stop() can interrupt and join this worker. It is null
         * before execute() starts and again after it finishes, so stop() does nothing at those
         * times.
         */
        private Thread thread;
        private final long transactionId;

        InitiateWorker(final ModernLogger logger, final long transactionId) {
            super(logger);
            this.transactionId = transactionId;
            this.running = false;
            this.thread = null;
        }

        public final void execute() {
            running = true;
            thread = Thread.currentThread();

            DftLogEntry logEntry = null;

            try {
                // The loop ends in one of three ways. The entry may be gone or out of
                // REQUEST_RECEIVED, which sets running to false. okayToStartTransfer may return
                // true, which leaves running true. Or stop() may clear running.
                while (running) {
                    logEntry = getSource().getLogManager().getDftLog().getByTransactionId(transactionId);
                    // Rereading the entry on every pass makes a host cancel visible.
                    // dftCancelDftRequest moves the entry to CANCEL_RECEIVED, so on the next pass
                    // the worker stops without sending an initiate.
                    if ((logEntry == null) || (logEntry.getDftState() != DftState.REQUEST_RECEIVED)) {
                        warnf("The log entry that we waiting on is not longer in the REQUEST_RECEIVED state.");
                        running = false;
                        break;
                    }

                    if (okayToStartTransfer(logEntry.getDeviceId(), logEntry.getDirection(),
                            logEntry.getReqAmt().getTotalAmount())) {
                        break;
                    }

                    infof("The initiate transfer worker thread will now sleep for 5 seconds.");
                    UberDuration.C_5_SECONDS.sleep();
                }

                // -- significance: we could have been stopped while waiting for a transfer.
                if (running && (logEntry != null)) {
                    initiateTransfer(logEntry);
                } else {
                    infof("The initiate transfer worker was shutdown before the transfer could be initiated.");
                }

            }
            catch (Throwable t) {
                // Any throwable, including one raised by initiateTransfer, is logged through the
                // outer handler's logger. Execution then falls through to the reset of running and
                // thread below.
                DftCommandHandler.this.errorf(t, "TransferWorker Thread has thrown an exception - %s", t.getMessage());
            }

            running = false;
            thread = null;
        }

        /**
         * Clears running before the interrupt, so the loop sees false whether it wakes from the
         * sleep or finishes a check. The join makes the caller return only after execute() has
         * ended.
         */
        public final void stop() {
            if ((thread != null) && thread.isAlive()) {
                running = false;

                thread.interrupt();
                ThreadUtil.join(thread);
            }
        }

        protected boolean isRunning() {
            return running;
        }

        protected void setRunning(final boolean value) {
            running = value;
        }
    }

    /**
     * Carries out an authorized transfer off the command thread. dftAuthorizeDftTransfer starts
     * it, and performTransfer can block for a long time on handpays and host acknowledgements.
     */
    class TransferWorker extends ShortRunningThread {
        private final long transactionId;

        TransferWorker(final ModernLogger logger, final long transactionId) {
            super(logger);
            this.transactionId = transactionId;
        }

        public final void execute() {
            try {
                DftLogEntry logEntry = null;
                // The entry is looked up by transaction id at run time. It therefore includes the
                // host's authorized amounts, which dftAuthorizeDftTransfer wrote before starting
                // this worker.
                logEntry = getSource().getLogManager().getDftLog().getByTransactionId(transactionId);
                // With no log entry there is nothing to pay and nothing to commit, so the worker
                // ends after the warning.
                if (logEntry == null) {
                    warnf("Could not find DFT log entry for %d.", transactionId);
                    return;
                }

                performTransfer(logEntry);
            }
            catch (Throwable t) {
                DftCommandHandler.this.errorf(t, "TransferWorker Thread has thrown an exception - %s", t.getMessage());
            }
        }
    }

    /**
     * Forwards the two DftCommandSender callbacks to the enclosing handler. start() passes one of
     * these to each DftDeviceMonitor it creates, which lets the monitor resend commits and check
     * for stale ones without a reference to the handler's private state.
     */
    private class DftCommandSenderImpl extends LoggerProvider implements DftCommandSender {
        DftCommandSenderImpl(final ModernLogger logger) {
            super(logger);
        }

        @Override
        public boolean retryTransaction(final DftDevice dftDevice) {
            return DftCommandHandler.this.retryTransaction(dftDevice);
        }

        @Override
        public boolean unAcknowledgedTransactions(final DftDevice dftDevice, final long timeOut) {
            return DftCommandHandler.this.unAcknowledgedTransactions(dftDevice, timeOut);
        }
    }

    /**
     * Per-device holder returned by getContext. The fields are volatile because command threads
     * set them while other threads, such as start(), stop() and stopLockOutWorker, read them.
     */
    private class DftDeviceContext {
        private volatile DftDeviceMonitor deviceMonitor;
        private volatile LockOutWorker lockOutWorker;

        DftDeviceContext() {
            // -- NOP --
        }

        DftDeviceMonitor getDeviceMonitor() {
            return deviceMonitor;
        }

        LockOutWorker getLockOutWorker() {
            return lockOutWorker;
        }

        void setDeviceMonitor(final DftDeviceMonitor deviceMonitor) {
            this.deviceMonitor = deviceMonitor;
        }

        void setLockOutWorker(final LockOutWorker lockOutWorker) {
            this.lockOutWorker = lockOutWorker;
        }
    }

    /**
     * Timer thread for one host lock-out. It sleeps for the command's lockTimeOut, then clears the
     * device's host lock, emits G2S_DFE010 and updates the EGM state manager with empty text. If
     * stop() interrupts it first, none of those steps run, and the lock state is left to whichever
     * handler interrupted it.
     */
    private class LockOutWorker extends ShortRunningThread {
        private final DftSetDftLockOut command;
        private final DftDevice device;
        /**
         * Set only when execute() begins. If stop() is called before then, it sees null and does
         * not interrupt the sleep that starts afterwards.
         */
        private volatile Thread thread;

        LockOutWorker(final ModernLogger logger, final DftDevice device, final DftSetDftLockOut command) {
            super(logger);
            this.device = device;
            this.command = command;
        }

        public void execute() {
            thread = Thread.currentThread();

            try {
                // getLockTimeOut is a number of milliseconds passed straight to Thread.sleep. For
                // example, 30000 keeps the device host-locked for 30 seconds unless a new lock-out
                // command arrives first.
                infof("The EGM will now remain locked out for %d milliseconds.", command.getLockTimeOut());
                Thread.sleep(command.getLockTimeOut());
                infof("EGM Lock out is now done.  DFT device is returning to our normal operating mode.");
                device.setHostLocked(false);
                DftCommandHandler.this.generateEvent(device, "G2S_DFE010");
                DftCommandHandler.this.getSource().getEgmStateManager().updateHostLocked(device, "");
            }
            catch (InterruptedException e) {
                // An interrupt comes from stopLockOutWorker, which dftSetDftLockOut calls just
                // before it sets the new host-locked value. Skipping the unlock here is what keeps
                // a replacement lock-out in force.
                DftCommandHandler.this.warnf("The Lock Out worker was interrupted [timeout=%d].  This may be a bad thing.",
                        command.getLockTimeOut());
            }
        }

        public void stop() {
            if (thread != null) {
                thread.interrupt();
                ThreadUtil.join(thread);
                thread = null;
            }
        }
    }

    /**
     * Meeting point between a thread that sends a host command and the command-handler thread that
     * receives its reply or error. It is stored in sessions under the session id that the outgoing
     * command carries.
     */
    private class SessionResponse {
        /**
         * Starts as true, so a wait that times out with no reply reads as an error. Only
         * setResponse with a reply that is not a G2SError clears it.
         */
        private volatile boolean error;
        private final String expectedResponse;
        private final long sessionId;
        /**
         * Created with zero permits, so tryAcquire blocks until setResponse releases one. If the
         * reply arrived before the wait began, the permit is already there and the wait returns at
         * once.
         */
        private final Semaphore sessionLock;
        private volatile G2sCommand sessionResponse;

        SessionResponse(final long sessionId, final String expectedResponse) {
            // Preconditions checked with ValidateUtils: the session id must be positive and the
            // expected command name non-null. The name is matched in handleError and used in log
            // text.
            ValidateUtils.isTrue(sessionId > 0);
            ValidateUtils.notNull(expectedResponse);
            this.sessionId = sessionId;
            this.sessionLock = new Semaphore(0);
            this.expectedResponse = expectedResponse;
            error = true;
        }

        public String getExpectedResponse() {
            return expectedResponse;
        }

        /**
         * The response is stored and the error flag set before the permit is released. A release
         * in java.util.concurrent happens-before the matching acquire, so the waiting thread sees
         * both values.
         */
        public void setResponse(final G2sCommand sessionResponse) {
            this.sessionResponse = sessionResponse;
            if (!(sessionResponse instanceof G2SError)) {
                error = false;
            }
            sessionLock.release();
        }

        Long getKey() {
            return sessionId;
        }

        G2sCommand getSessionResponse() {
            return sessionResponse;
        }

        boolean isError() {
            return error;
        }

        /**
         * Returns when a reply arrives, when the timeout passes, or when the thread is
         * interrupted. An interrupt is swallowed and logged as a timeout. Callers decide the
         * outcome through isError and getSessionResponse, not through a return value.
         */
        void waitOnResponse(final long timeout) {
            boolean result = false;

            try {
                result = sessionLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e) {
                // -- NOP --
            }

            if (!result) {
                infof("We timed out waiting for %s response from the host.", expectedResponse);
            }
        }
    }

    // ..............................................................
    // -- INSTANCE VARIABLES -----------------------------------------------------------------------
    // ..............................................................
    private final Map<DftDevice, DftDeviceContext> contexts;
    /**
     * Holds one entry per outbound initiate or commit. The entry is added just before
     * transmitCommand and removed once waitOnResponse returns. unAcknowledgedTransactions treats a
     * non-empty map as meaning a host exchange is still in progress.
     */
    private final Map<Long, SessionResponse> sessions;
    /**
     * Refers to the InitiateWorker started by the most recent dftRequestDftTransfer. Each new
     * request replaces the reference.
     */
    private InitiateWorker transferWorker;

    // ..............................................................
    // -- CONSTRUCTORS -----------------------------------------------------------------------------
    // ..............................................................
    public DftCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.DFT);

        // Filled lazily by getContext, with one DftDeviceContext per DftDevice. The map is
        // concurrent because command threads and start()/stop() reach it from different threads.
        contexts = CollectionUtil.newConcurrentMap("dft-contexts", DftDevice.class);
        sessions = CollectionUtil.newConcurrentTreeMap("dft-sessions", Long.class);
    }

    // ..............................................................
    // -- COMMAND HANDLER METHODS ------------------------------------------------------------------
    // ..............................................................
    @SuppressWarnings("unused")
    public void dftAuthorizeDftTransfer(final G2sMessage g2sMessage) {
        // -- Step 1: Ensure this is a valid command.
        // ..........................................................
        final DftAuthorizeDftTransfer response = new DftAuthorizeDftTransfer(g2sMessage);
        // The host's authorize command answers the initiate that initiateTransfer sent. It is
        // validated before any session or log state is touched.
        response.validateResponse();

        // -- Step 2: Get our associated device and make sanity checks.
        // ..........................................................
        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, response.getDeviceId());
        if (!sanityChecks(g2sMessage, response, device)) {
            return;
        }

        // -- Step 3: Check to see if we are waiting on a response.
        // ..........................................................
        final SessionResponse sessionResponse = sessions.get(response.getSessionId());
        // Wakes the initiateTransfer thread blocked in waitOnResponse. If that wait already timed
        // out and its session was removed, there is nobody to wake, but the log update and
        // transfer below still happen.
        if (sessionResponse != null) {
            sessionResponse.setResponse(response);
        }

        // -- Step 4: In response to our initiate transfer, the host has either authorized or denied
        // the request.
        // ..........................................................
        if (response.getTransfer().getHostException() == DftHostException.TRANSFER_AUTHORIZED) {
            infof("The host has authorize our DFT transfer [device=%s]", device);
        } else {
            final String hostException = "Host rejected DFT transfer: "
                    + response.getTransfer().getHostException().toDisplayable();
            errorf("%s", hostException);
        }

        // -- Step 5: Update our log entries to make sure they are in the right state.
        // ..........................................................
        final DftLogEntry logEntry = getLatestDeviceLog(device.getDeviceId());
        if (logEntry != null) {
            logEntry.update(response.getTransfer());
        }

        // -- Step 6: Update our Device Event Log.
        // ..........................................................
        generateEvent(device, "G2S_DFE104");

        // -- Step 7: Let's start the transfer if we don't have any errors.
        // ..........................................................
        if ((logEntry != null) && logEntry.getEgmException().isZero() && logEntry.getHostException().isZero()) {
            // A transfer starts only when both the EGM and host exceptions on the entry are zero.
            // A rejected authorization updates the log and raises the event but moves no money
            // from here.
            final TransferWorker r = new TransferWorker(this, response.getTransactionId());
            final Thread t = getSource().createThread(r, "dft-transfer-worker");
            t.start();
        }
    }

    @SuppressWarnings("unused")
    public void dftCancelDftRequest(final G2sMessage g2sMessage) {
        // -- Step 1: Ensure this is a valid command.
        // ..........................................................
        final DftCancelDftRequest request = new DftCancelDftRequest(g2sMessage);
        request.validateRequest();

        // -- Step 2: Get our associated device and make sanity checks.
        // ..........................................................
        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        // -- Step 3: Handle the cancel request by hook or by crook.
        // ..........................................................
        infof("The host is asking to cancel a DFT Request [device=%s]", device);

        // -- Step 3.1: Ensure we have the correct person's pending Transaction Id
        // ..........................................................

        // Get our log entry
        final DftLogEntry logEntry =
                getSource().getLogManager().getDftLog().getByTransactionId(request.getTransactionId());

        // Is there a log entry?
        if (logEntry == null) {
            warnf("The host is asking to cancel a transaction that does not exist");
            // An unknown transaction id is refused with G2S_DFX002 and changes no state.
            transmitError(request, device, "G2S_DFX002", "Invalid Transaction ID");
            return;
        }

        // Are requests DIFFERENT???
        if ( logEntry.getRequestId() != request.getRequestId()) {
            warnf("The host is asking to cancel a transfer for %s but has the wrong request ID %s",request.getTransactionId(),request.getRequestId());
            transmitError(request, device, "G2S_DFX001", "Invalid Request ID");
            return;
        }

        // -- Step 3.2 Ensure the state of the transfer allows us to still cancel.
        // ..........................................................
        final DftState state = logEntry.getDftState();
        // Only REQUEST_RECEIVED and INITIATE_SENT can be cancelled. Once the EGM has moved on, for
        // example to COMMIT_SENT, the host gets G2S_DFX005 and the entry keeps its state.
        if ((state != DftState.REQUEST_RECEIVED) && (state != DftState.INITIATE_SENT)) {
            warnf("The host is asking to cancel a transaction that is not in a pending state");
            transmitError(request, device, "G2S_DFX005", "Unable To Cancel Transfer");
            return;
        }

        // -- Step 4: Respond back we have accepted the requesst.
        // ..........................................................

        // -- 4.1 Make sure to validate the request id and transaction id.
        if (request.getRequestId() != logEntry.getRequestId()) {
            warnf("The host is asking to cancel a transaction with the wrong request id");
            transmitError(request, device, "G2S_DFX001", "Wrong Request Id for pending transaction");

            return;
        }

        if (request.getTransactionId() != logEntry.getTransactionId()) {
            warnf("The host is asking to cancel a transaction with the wrong transaction id");
            transmitError(request, device, "G2S_DFX002", "Wrong Transaction Id for pending transaction");

            return;
        }

        // -- 4.2 Make sure to update our DFT state so we don't try to perform a transfer.
        logEntry.update(DftState.CANCEL_RECEIVED, request.getHostException(),
                DftEgmException.TRANSFER_CANCELLED);

        // -- 4.3 Respond back to host we have receive the cancel request.
        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        // The acknowledgement echoes the host's transaction id and request id, so the host can
        // match it to its cancel.
        final DftCancelDftRequestAck response = new DftCancelDftRequestAck(getSchemaVersion(),
                new ResponseAdapter(request), destination, device, request.getTransactionId(),
                request.getRequestId());
        transmitResponse(destination, request, response);

        // -- 4.4 Report the failed transfer (just tells the host we failed our transfer).
        generateEvent(device, "G2S_DFE102");
        // reportFailedTransfer sets the entry to COMMIT_SENT and sends a commit that carries the
        // cancel exceptions. It then blocks this handler thread until the host acknowledges or
        // calcTimeToWait runs out.
        reportFailedTransfer(device, logEntry);
    }

    @SuppressWarnings("unused")
    public void dftCommitDftTransferAck(final G2sMessage g2sMessage) {
        // -- Step 1: Ensure this is a valid command.
        // ..........................................................
        final DftCommitDftTransferAck response = new DftCommitDftTransferAck(g2sMessage);
        response.validateResponse();

        // -- Step 2: Get our associated device and make sanity checks.
        // ..........................................................
        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, response.getDeviceId());
        if (!sanityChecks(g2sMessage, response, device)) {
            return;
        }

        // -- Step 3: Report that the Host has acknowledged our log entry.
        // ..........................................................
        infof("The host has ACK'd our DFT transfer commit [device=%s]", device);
        // Wakes the sendCommit thread blocked on this session id. An acknowledgement for a session
        // that already timed out finds no entry but still updates the log below.
        final SessionResponse sessionResponse = sessions.get(response.getSessionId());
        if (sessionResponse != null) {
            sessionResponse.setResponse(response);
        }

        // -- Step 4: Update our DFT Transfer state.
        // ..........................................................
        final DftLogEntry logEntry = getLatestDeviceLog(device.getDeviceId());
        // Moving the device's newest entry to COMMIT_ACKED means getFirstUnAcknowledgedTransaction
        // no longer returns it. That unblocks isTransferAllowed for the next host request on this
        // device.
        if (logEntry != null) {
            logEntry.update(DftState.COMMIT_ACKED);
        }

        generateEvent(device, "G2S_DFE107");
    }

    @SuppressWarnings("unused")
    public void dftGetDftLog(final G2sMessage g2sMessage) {
        final DftGetDftLog request = new DftGetDftLog(g2sMessage);
        request.validateRequest();

        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        infof("The host is asking for our DFT Log [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        // The response carries the log entries that getLog selects from the host's request
        // parameters.
        final DftDftLogList response = new DftDftLogList(getSchemaVersion(), new ResponseAdapter(request), destination,
                device, getLogManager().getDftLog().getLog(request));

        transmitResponse(destination, request, response);
    }

    @SuppressWarnings("unused")
    public void dftGetDftLogStatus(final G2sMessage g2sMessage) {
        final DftGetDftLogStatus request = new DftGetDftLogStatus(g2sMessage);
        request.validateRequest();

        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        infof("The host is asking for our DFT Log Status [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        // The whole DFT log is handed to the status response, which builds the log status from it.
        final DftDftLogStatus response = new DftDftLogStatus(getSchemaVersion(), new ResponseAdapter(request),
                destination, device, getLogManager().getDftLog());

        transmitResponse(destination, request, response);

    }

    @SuppressWarnings("unused")
    public void dftGetDftProfile(final G2sMessage g2sMessage) {
        final DftGetDftProfile request = new DftGetDftProfile(g2sMessage);
        request.validateRequest();

        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        infof("The host is asking for our DFT Profile [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        final DftDftProfile response =
                new DftDftProfile(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                        device.getProfile());

        transmitResponse(destination, request, response);
    }

    @SuppressWarnings("unused")
    public void dftGetDftStatus(final G2sMessage g2sMessage) {
        final DftGetDftStatus request = new DftGetDftStatus(g2sMessage);
        request.validateRequest();

        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        infof("The host is asking for our DFT Status [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        final DftDftStatus response =
                new DftDftStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                        device.getStatus());

        transmitResponse(destination, request, response);
    }

    @SuppressWarnings("unused")
    public void dftRequestDftTransfer(final G2sMessage g2sMessage) {
        // -- Step 1: Validate this command.
        // ..........................................................
        final DftRequestDftTransfer request = new DftRequestDftTransfer(g2sMessage);
        request.validateRequest();

        // -- Step 2: Make sure there are no errors before proceeding.
        // ..........................................................
        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        // The destination is resolved from the incoming message before the sanity checks. It is
        // used only for the pending response in step 5.4.
        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        // -- Step 3: Get the transfer request.
        // ..........................................................
        final RequestDftTransfer transferRequest = request.getDftTransferRequest();

        // -- Step 4: Reject if we don't have a cabinet device.
        // ..........................................................
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // A cabinet device is needed both to check whether the EGM can take a transfer and to move
        // its credit meters. Without one, the request is refused with G2S_APX999.
        if (cabinetDevice == null) {
            warnf("Cannot do DFT transfers without a cabinet device.");
            transmitError(request, device, "G2S_APX999", "Transfers not allowed without cabinet device.");
            return;
        }

        // -- Step 5: Process message by either accepting or rejecting the request.
        // ..........................................................
        infof("The host is asking to initiate a DFT Request [device=%s]", device);

        // -- 5.2 Is the transfer allowed?
        // ..........................................................
        final GameApi.ApiResult apiResult = isTransferAllowed(device, transferRequest);
        // isTransferAllowed returns the G2S error code in the argument and the error text in the
        // message, so a refusal goes straight back to the host as an error. No log entry is
        // written in that case.
        if (apiResult.isError()) {
            warnf("%s", apiResult.getMessage());
            transmitError(request, device, apiResult.getArgument(), apiResult.getMessage());
            return;
        }

        // -- 5.3 Add an log entry.
        // ..........................................................
        DftLogEntry logEntry = null;
        // Check the last log entry to see if it's completed and failed. If so, lets simply replace it
        if (isLatestACommittedFailedLogEntry()) {
            // isLatestACommittedFailedLogEntry is true only when the newest entry is acknowledged
            // and carries a nonzero EGM or host exception. In every other case a new entry is
            // appended with add.
            logEntry = getLogManager().replaceLatest(device, request.getDftTransferRequest());
        } else {
            logEntry = getLogManager().add(device, request.getDftTransferRequest());
        }

        // -- 5.4 Let the host know we are processing the request.
        // ..........................................................
        final DftDftRequestPending response =
                new DftDftRequestPending(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                        logEntry.getTransactionId(), request.getDftTransferRequest().getRequestId());
        // The pending response carries the transaction id that the log assigned and the host's
        // request id. A later dftCancelDftRequest must present that same pair.
        transmitResponse(destination, request, response);
        generateEvent(device, "G2S_DFE101");

        // -- 5.5 Spawn a worker thread that will determine when we can proceed with the transfer.
        // ..........................................................
        transferWorker = new InitiateWorker(this, logEntry.getTransactionId());
        final Thread t = getSource().createThread(transferWorker, "dft-initiate-transfer-worker");
        t.start();

        // -- 5.6 Display a message to the player if we have a non-zero message duration
        // ..........................................................
        if (request.getDftTransferRequest().getMsgDuration() != 0) {
            // The host's text is shown to the player for the requested duration. A duration of
            // zero skips the message entirely.
            displayPlayerMessage(request.getDftTransferRequest().getTextMessage(),
                    request.getDftTransferRequest().getMsgDuration());
        }
    }

    @SuppressWarnings("unused")
    public void dftSetDftLockOut(final G2sMessage g2sMessage) {
        // -- Step 1: Validate this command.
        // ..........................................................
        final DftSetDftLockOut request = new DftSetDftLockOut(g2sMessage);
        request.validateRequest();

        // -- Step 2: Make sure there are no errors before proceeding.
        // ..........................................................
        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        // -- Step 3: Process the Host Lock/Unlock API request.
        // ..........................................................
        infof("The host is setting our DFT Lock Out [device=%s]", device);

        // -- 3.1 Figure out if there are any pre-existing locks on the EGM.
        // ..........................................................
        final boolean oldHostLocked = device.getStatus().isHostLocked();
        // An existing lock-out timer is interrupted whether the host is replacing the lock or
        // cancelling it. Otherwise the old timer would later clear the lock and emit the unlock
        // event on its own schedule.
        if (oldHostLocked) {
            if (request.isLockOut()) {
                infof("The host has already locked the DFT device.  We will cancel the first lockout and replace it with the new one.");
            } else {
                infof("The lock out has been canceled by the host.");
            }
            stopLockOutWorker(device);
        }

        // -- 3.2 Update the host locked state of the DFT device.
        // ..........................................................
        device.setHostLocked(request.isLockOut());

        // -- 3.3 Inform the host that we have accepted the request.
        // ..........................................................
        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        final DftDftStatus response =
                new DftDftStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                        device.getStatus());
        transmitResponse(destination, request, response);

        // -- 3.4 If both the original Host Locked state and the current Host Locked state are
        // "Not Host Locked", no further processing is necessary.
        // ..........................................................
        if (!oldHostLocked && !request.isLockOut()) {
            return;
        }

        // -- 3.5 If we are transitioning between an enabled state and a locked state, report the
        // device event, otherwise, if the original locked state and the new locked state are
        // different.
        // ..........................................................
        if (oldHostLocked != request.isLockOut()) {
            generateEvent(device, request.isLockOut() ? "G2S_DFE009"
                    : "G2S_DFE010");
        }

        // -- 3.6 We must update our General State Manager of the transition.
        // ..........................................................
        getSource().getEgmStateManager().updateHostLocked(device, request.getLockText());
        // handleLockOut returns at once for an unlock. For a lock-out it starts the LockOutWorker
        // that will lift the lock after lockTimeOut.
        handleLockOut(request, device);

        // -- 3.7 Display Message to EGM if we have some text to display.
        // ..........................................................
        if (request.isLockOut() && !request.getLockText().isEmpty()) {
            // The lock text is displayed for the same lockTimeOut that the LockOutWorker sleeps.
            displayEgmMessage(request.getLockText(), request.getLockTimeOut());
        }
    }

    @SuppressWarnings("unused")
    public void dftSetDftState(final G2sMessage g2sMessage) {
        // -- Step 1: Validate this command.
        // ..........................................................
        final DftSetDftState request = new DftSetDftState(g2sMessage);
        request.validateRequest();

        // -- Step 2: Make sure there are no errors before proceeding.
        // ..........................................................
        final DftDevice device = getDeviceManager().getDevice(DftDevice.class, request.getDeviceId());
        if (!sanityChecks(g2sMessage, request, device)) {
            return;
        }

        // -- Step 3: Process the Host Enable/Disable API request.
        // ..........................................................

        // -- 3.1 Figure out if the EGM is currently enabled.  We do this because we need to know if
        // we should generate a an event in step 3.4.
        // ..........................................................
        infof("The host is setting our DFT state [device=%s]", device);
        // Read before device.update so that step 3.4 can compare the states before and after the
        // host's command.
        final boolean oldHostEnabled = device.getStatus().isHostEnabled();

        // -- 3.2 Update our device.
        // ..........................................................
        device.update(request);

        // -- 3.3 Inform the host that we have accepted the request.
        // ..........................................................
        final G2sCommandDestinationImpl destination = getDestination(g2sMessage);
        final DftDftStatus response =
                new DftDftStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                        device.getStatus());
        transmitResponse(destination, request, response);

        // -- 3.4 If we are transitioning between an enabled state and a disabled state, report the
        // device event, otherwise, if the original enabled state and the new enabled state are the
        // same, we do nothing. We don't even have to test this though...
        // ..........................................................
        if (oldHostEnabled != device.getStatus().isHostEnabled()) {
            // DFE004 is emitted when the command enables and DFE003 when it disables. Neither is
            // emitted when the host-enabled state did not change.
            generateEvent(device, request.isEnable() ? "G2S_DFE004"
                    : "G2S_DFE003");
        }

        // -- 3.5 We must update our General State Manager of the transition.
        // ..........................................................
        getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());
        // The state manager and the notifyStateChange listeners run whether or not the state
        // changed, so a repeated disable still refreshes the disable text.
        notifyStateChange(device);

        // -- 3.6 Display Message to EGM if we have some text to display.
        // ..........................................................
        if (!request.isEnable() && !request.getDisableText().isEmpty()) {
            // -- Note: we assume a duration of 0 -> therefore, we display indefinitely.
            displayEgmMessage(request.getDisableText());
        }
    }

    // ..............................................................
    // -- OVERRIDEN METHODS ------------------------------------------------------------------------
    // ..............................................................
    @Override
    public void handleError(final G2sMessage g2sMessage) {
        // -- Step 1: Access the error
        // ..........................................................
        final G2SError error = new G2SError(g2sMessage);

        // -- Step 2: Check to see if we were waiting on a session response.
        // ..........................................................
        final SessionResponse response = sessions.get(g2sMessage.getSessionId());
        // Errors are matched to a waiting thread by the message's session id. setResponse with a
        // G2SError leaves the error flag true, so the woken thread reports failure and reads the
        // error text from it.
        if (response != null) {
            // -- 2.1: Setting the response will wake up the thread that is waiting for us.
            response.setResponse(error);

            // These names are the ones initiateTransfer and sendCommit register, so the warning
            // shows which outbound command failed.
            if (response.getExpectedResponse().equals("dft.authorizeDftTransfer")) {
                warnf("We received an error to our initiate dft transfer command, errorCode=%s, errorText=%s.",
                        g2sMessage.getErrorCode(), g2sMessage.getErrorText());
            }

            if (response.getExpectedResponse().equals("dft.commitDftTransferAck")) {
                warnf("We received an error to our commit dft transfer command, errorCode=%s, errorText=%s.",
                        g2sMessage.getErrorCode(), g2sMessage.getErrorText());
            }
        }
        // -- Step 3: We have an error for which we weren't expecting...
        // ..........................................................
        else {
            // -- 3.1: We should log this so we know we have an important error.
            warnf("We received an unexpected DFT error: %s,  message.sessionId=%d", g2sMessage.getErrorCode(),
                    g2sMessage.getSessionId());
        }
    }

    @Override
    public void start() {
        super.start();

        // Only DFT devices with a nonzero owner id get a monitor. The owner id is used to look up
        // the CommunicationsDevice that the monitor is given.
        for (final DftDevice device : getDeviceManager().getAllDevices(DftDevice.class)) {
            if (!device.getOwnerId().isZero()) {
                final DftDeviceContext context = getContext(device);
                final CommunicationsDevice commsDevice =
                        getDeviceManager().getDevice(CommunicationsDevice.class, device.getOwnerId());
                // The monitor is stored in the device's context before its thread starts, so
                // stop() can find it and shut it down.
                context.setDeviceMonitor(new DftDeviceMonitor(this, commsDevice, device, new DftCommandSenderImpl(this)));

                final Thread thread = getSource().createThread(context.getDeviceMonitor(), "dft-device-monitor");
                thread.start();
            }
        }
    }

    @Override
    public void stop() {
        super.stop();

        // Visits every DFT device, including those that never got a monitor, and clears the
        // context reference either way.
        for (final DftDevice device : getDeviceManager().getAllDevices(DftDevice.class)) {
            final DftDeviceContext context = getContext(device);

            final DftDeviceMonitor monitor = context.getDeviceMonitor();
            if (monitor != null) {
                monitor.shutdown();
            }
            context.setDeviceMonitor(null);
        }
    }

    // ..............................................................
    // -- PACKAGE-PRIVATE UTILITY METHODS ----------------------------------------------------------
    // ..............................................................
    protected GameApi.ApiResult checkCabinetDeviceReady(final CabinetDevice cabinetDevice,
            final DftDirection direction) {
        // Returns null when the transfer can go ahead, and an ApiResult carrying a message
        // otherwise. Callers test for null, not isError. The EGM must be ENABLED or DEMO_MODE, and
        // the money-in or money-out switch for the direction must be on.
        final EgmState egmState = cabinetDevice.getEgmState();
        if (egmState != EgmState.ENABLED && egmState != EgmState.DEMO_MODE) {
            return new GameApi.ApiResult("The EGM is not ready to process DFT transfers. [" + egmState.getLabel() + "]");
        }

        if (direction.equals(DftDirection.TO_EGM) && !getSource().isMoneyInEnabled()) {
            return new GameApi.ApiResult("Money In has been disabled.  Therefore you cannot transfer money to the EGM.");
        }

        if (direction.equals(DftDirection.FROM_EGM) && !getSource().isMoneyOutEnabled()) {
            return new GameApi.ApiResult("Money Out has been disabled.  Therefore you cannot transfer money from the EGM.");
        }

        return null;
    }

    /**
     * Walks the log in the order getLog returns and gives back the first entry for this device
     * that is not COMMIT_ACKED, or null if there is none. isTransferAllowed, retryTransaction and
     * unAcknowledgedTransactions all depend on it.
     */
    DftLogEntry getFirstUnAcknowledgedTransaction(final DftDevice device) {
        for (final DftLogEntry logEntry : getLogManager().getDftLog().getLog()) {
            if (logEntry.getDeviceId().equals(device.getDeviceId())) {
                if (logEntry.getDftState() != DftState.COMMIT_ACKED) {
                    return logEntry;
                }
            }
        }

        return null;
    }

    /**
     * Sends the host the initiate command for a log entry in REQUEST_RECEIVED, then blocks until
     * the host authorizes, returns an error, or calcTimeToWait passes. The authorization itself is
     * handled by dftAuthorizeDftTransfer on the command thread, not here.
     */
    void initiateTransfer(final DftLogEntry logEntry) {
        if (logEntry.getDftState() != DftState.REQUEST_RECEIVED) {
            warnf("Cannot perform transfer since log entry %s is not pending. (state=%s)", logEntry.getSequenceNumber(),
                    logEntry.getDftState());
            return;
        }

        final CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
        final DftDevice device =
                getSource().getDeviceManager().getDevice(DftDevice.class, logEntry.getDeviceId());

        // Check if we are able to perform the requested transfer. The game may have transitioned in
        // a different state.
        GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice, logEntry.getDirection());
        // When the cabinet has since become unable to take the transfer, the entry is closed with
        // TRANSFER_DENIED and TRANSFER_ABORTED. reportFailedTransfer then sends a commit, so the
        // host still learns how the transaction ended.
        if (apiResult != null) {
            logEntry.update(DftState.COMMIT_SENT, DftHostException.TRANSFER_DENIED, DftEgmException.TRANSFER_ABORTED);
            reportFailedTransfer(device, logEntry);
            return;
        }

        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
        final InitiateDftTransfer info = createInitiateDftTransferInfo(device, logEntry);
        final DftInitiateDftTransfer request =
                new DftInitiateDftTransfer(getSchemaVersion(), sourceWrapper, destination, device, info);

        // The same session id goes on the outgoing command and becomes the sessions key. The
        // host's authorize reply or error carries it back to this waiting thread.
        request.setSessionId(sourceWrapper.getSessionId());

        logEntry.update(request.getDftTransferRequest());

        final SessionResponse response =
                new SessionResponse(sourceWrapper.getSessionId(), "dft.authorizeDftTransfer");
        // The session is registered before the command is sent, so a reply that arrives before
        // waitOnResponse is called still finds it and leaves a permit.
        sessions.put(response.getKey(), response);

        transmitCommand(destination, request);

        generateEvent(device, "G2S_DFE103");

        response.waitOnResponse(calcTimeToWait(device));

        sessions.remove(response.getKey());

        // On success nothing remains to do here. If isError is true and a response exists, it must
        // be a G2SError, because any other response clears the flag. That makes the cast safe, and
        // a null response means the wait timed out.
        if (!response.isError()) {
            return;
        } else {
            final G2SError error =
                    (response.getSessionResponse() != null) ? (G2SError) response.getSessionResponse() : null;
            if (error != null) {
                warnf("We were unable to send the initiate dft transfer due to an error [%s].", error.getErrorText());
            } else {
                warnf("We timed out waiting for the authorize dft message.");
            }
        }
    }

    /**
     * True only when the newest log entry is COMMIT_ACKED and has a nonzero EGM or host exception.
     * An empty log gives false.
     */
    boolean isLatestACommittedFailedLogEntry() {
        final DftLogEntry logEntry = getLogManager().getDftLog().getLatest();

        if (logEntry == null) {
            return false;
        }

        if ((logEntry.getDftState() == DftState.COMMIT_ACKED)
                && (!logEntry.getEgmException().isZero() || !logEntry.getHostException().isZero())) {
            return true;
        }

        return false;
    }

    /**
     * Checks the cabinet device to see if we allowed to perform the transfer.
     */
    boolean okayToStartTransfer(final DeviceId deviceId, final DftDirection direction, final G2sMeterValue requestAmt) {
        // A false result means "not yet", not "refused": InitiateWorker tries again 5 seconds
        // later. Unlike checkCabinetDeviceReady, this check never changes the log entry.
        final CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);

        // -- Step 1: In the middle of a game play cycle.
        if (cabinetDevice.isInGameCycle()) {
            infof("EGM is currently in a game play cycle.  Cannot initiate transfer at this time.");
            return false;
        }

        // -- Step 2: EGM is disabled
        if (!cabinetDevice.isEgmEnabled()) {
            infof("EGM is currently in disabled by %s.  Cannot initiate transfer at this time.",
                    cabinetDevice.getStatus().getLockedDevice());
            return false;
        }

        // -- Step 3: EGM is locked by someone other than us.
        if (cabinetDevice.isEgmLocked()) {
            // A cabinet lock held by this same DFT device does not block the transfer. A lock held
            // by any other device class, or by another DFT device id, does.
            if (!cabinetDevice.getStatus().getLockedDevice().getDeviceClass().equals(DeviceClass.DFT)
                    || !cabinetDevice.getStatus().getLockedDevice().getDeviceId().equals(deviceId)) {
                infof("EGM is currently in locked by %s.  Cannot initiate transfer at this time.",
                        cabinetDevice.getStatus().getLockedDevice());
                return false;
            }
        }

        // -- Step 4: Check to see if we can do a money to EGM transfer.
        if ((direction == DftDirection.TO_EGM) && !cabinetDevice.getStatus().isEnableMoneyIn()) {
            infof("Host is trying to transfer money to the EGM but cabinet device is not allowing money in.  Cannot initiate transfer at this time.");
            return false;
        }

        // -- Step 5: Make sure we don't transfer money from device if we can't.
        if (direction == DftDirection.FROM_EGM) {
            if (!cabinetDevice.getStatus().isEnableMoneyOut()) {
                infof("Host is trying to transfer money from the EGM but cabinet device is not allowing money out.  Cannot initiate transfer at this time.");
                return false;
            }

            // Cashable and promo credits together must cover the total requested. For example,
            // 20.00 cashable plus 5.00 promo gives 25.00, which is less than a 30.00 request, so
            // the worker keeps waiting.
            final G2sMeterValue playerCashable =
                    cabinetDevice.getCashableCreditMeter().addTo(cabinetDevice.getPromoCreditMeter());
            if (playerCashable.lessThan(requestAmt)) {
                infof("Host is trying to transfer %s money from the EGM but the player only has %s.  Cannot initiate transfer at this time.",
                        requestAmt, playerCashable);
                return false;
            }
        }

        return true;
    }

    void performTransfer(final DftLogEntry logEntry) {
        // A transfer from the EGM is always paid from the credit meters. A transfer to the EGM
        // goes by its pay method. Each successful route sends its own commit through
        // reportCommitResult, and any failure sends a failure commit below, so the host gets a
        // commit either way.
        final DftDevice dftDevice = (DftDevice) getDeviceManager().getDevice(DeviceClass.DFT, logEntry.getDeviceId());
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        boolean success = false;

        // -- Step 1: If we are payingfrom the EGM.  It is simple - we do this using the meters only.
        if (logEntry.getDirection() == DftDirection.FROM_EGM) {
            success = transferFromCreditMeter(dftDevice, cabinetDevice, logEntry);
        }
        // -- Step 2: Else, we must process the transfer according to the transfer type.
        else {
            switch (logEntry.getPayMethod()) {
                case PAY_ANY:
                    success = payAnyTransfer(dftDevice, cabinetDevice, logEntry);
                    break;
                case PAY_CREDIT:
                    success = payCreditMeter(dftDevice, cabinetDevice, logEntry);
                    break;
                case PAY_HANDPAY:
                    success = payHandpay(dftDevice, cabinetDevice, logEntry);
                    break;
                case PAY_VOUCHER:
                    success = payVoucher(dftDevice, cabinetDevice, logEntry);
                    break;
                case PAY_WAT:
                    success = payWat(dftDevice, cabinetDevice, logEntry);
                    break;
                default:
                    warnf("Unsupported transfer type");
                    // An unknown pay method marks the entry TRANSFER_ABORTED and leaves success
                    // false, so a failure commit follows.
                    logEntry.update(DftEgmException.TRANSFER_ABORTED);
            }
        }

        if (!success) {
            reportFailedTransfer(dftDevice, logEntry);
        }
    }

    /**
     * Moves the entry to COMMIT_SENT before sending the commit. That is the state
     * unAcknowledgedTransactions looks for when the acknowledgement never arrives.
     */
    APICallResult reportCommitResult(final DftDevice device, final DftLogEntry logEntry, final AbstractDevice associatedDevice) {
        // -- Step 1: Update our DFT Transfer state to COMMIT_SENT.
        logEntry.update(DftState.COMMIT_SENT);

        // -- Step 2: Send the commit.
        sendCommit(device, logEntry, associatedDevice);

        // The boolean from sendCommit is not carried into the result. Callers receive a newly
        // built APICallResult whether or not the host acknowledged the commit.
        return new APICallResult();
    }

    APICallResult reportFailedTransfer(final DftDevice device, final DftLogEntry logEntry) {
        return reportCommitResult(device, logEntry, null);
    }

    /**
     * With nothing unacknowledged this reports true and sends nothing. Otherwise it resends the
     * commit for the oldest such entry in log order and returns whether the host acknowledged it.
     */
    boolean retryTransaction(final DftDevice device) {
        final DftLogEntry entry = getFirstUnAcknowledgedTransaction(device);

        return (entry == null) ? true : sendCommit(device, entry, null);
    }

    /**
     * Sends a commit for the entry and blocks until the host acknowledges, returns an error, or
     * calcTimeToWait runs out. The session is registered before transmitCommand for the same
     * reason as in initiateTransfer.
     */
    boolean sendCommit(final DftDevice device, final DftLogEntry logEntry, final AbstractDevice associatedDevice) {
        // -- Step 1: Create and send the commit.
        // ..........................................................
        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        final DftCommitDftTransfer command =
                new DftCommitDftTransfer(getSchemaVersion(), sourceWrapper, destination, device, logEntry);
        command.setSessionId(sourceWrapper.getSessionId());

        final SessionResponse response =
                new SessionResponse(sourceWrapper.getSessionId(), "dft.commitDftTransferAck");
        sessions.put(response.getKey(), response);

        transmitCommand(destination, command);

        // -- Step 2: Process all session responses (good or bad).
        // ..........................................................
        if (logEntry.getHostException().isZero() && logEntry.getEgmException().isZero()) {
            final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
            final List<AbstractDevice> devices = CollectionUtil.newArrayList("devices");
            devices.add(cabinetDevice);

            if (associatedDevice != null) {
                devices.add(associatedDevice);
            }
            generateEvent(device, "G2S_DFE105",
                    devices.toArray(new AbstractDevice[devices.size()]));
        } else {
            generateEvent(device, "G2S_DFE106");
        }

        // The event goes out before the wait, so it is raised even when the acknowledgement later
        // times out.
        response.waitOnResponse(calcTimeToWait(device));

        sessions.remove(response.getKey());

        // The cast holds for the same reason as in initiateTransfer: an error result with a
        // non-null response can only come from a G2SError.
        if (!response.isError()) {
            return true;
        } else {
            final G2SError error =
                    (response.getSessionResponse() != null) ? (G2SError) response.getSessionResponse() : null;
            if (error != null) {
                warnf("We were unable to send the commit dft transfer due to an error [%s].", error.getErrorText());
            } else {
                warnf("We timed out waiting for the commit dft transfer ack message.");
            }

            return false;
        }
    }

    // ..............................................................
    // -- SOURCE-REFERENCE UTILITIES ---------------------------------------------------------------
    // ..............................................................
    HandpaySourceRef toHandpaySourceReference(final DftLogEntry logEntry) {
        // Each getter reads the log entry when it is called rather than copying it now, so the
        // handpay handler sees the entry's current authorized amount and sequence number.
        return new HandpaySourceRef() {
            @Override
            public G2sAmount getAmount() {
                return logEntry.getAuthAmt();
            }

            @Override
            public DeviceClass getDeviceClass() {
                return DeviceClass.DFT;
            }

            public DeviceId getDeviceId() {
                return logEntry.getDeviceId();
            }

            public long getLogSequence() {
                return logEntry.getSequenceNumber();
            }

            @Override
            public long getTransactionId() {
                return logEntry.getTransactionId();
            }
        };
    }

    /**
     * A live view of the log entry in the shape the WAT, smart card and voucher handlers expect.
     * Its cashable, promo and non-cash amounts come from the authorized amount.
     */
    G2sSourceReference toSourceReference(final DftLogEntry logEntry) {
        return new G2sSourceReferenceSkeleton() {
            public G2sMeterValue getCashableAmount() {
                return logEntry.getAuthAmt().getCashableAmount();
            }

            @Override
            public G2sDeviceIdentifier getDevice() {
                return new DeviceIdentifierImpl(DeviceClass.DFT, logEntry.getDeviceId());
            }

            public long getLogSequence() {
                return logEntry.getSequenceNumber();
            }

            public G2sMeterValue getNonCashableAmount() {
                return logEntry.getAuthAmt().getNonCashAmount();
            }

            public G2sMeterValue getPromoAmount() {
                return logEntry.getAuthAmt().getPromoAmount();
            }

            @Override
            public long getTransactionId() {
                return logEntry.getTransactionId();
            }
        };
    }

    // ..............................................................
    // -- TIMER CALLBACK METHODS -------------------------------------------------------------------
    // ..............................................................
    boolean unAcknowledgedTransactions(final DftDevice device, final long timeOut) {
        // -- Step 1: If we have sessions pending, we can't check unacknowledged transaction.
        if (!sessions.isEmpty()) {
            // A pending session means an initiate or commit is still waiting on the host, so this
            // check reports false until that exchange is over.
            return false;
        }

        // -- Step 2: Get first unacknowledged transaction.
        final DftLogEntry logEntry = getFirstUnAcknowledgedTransaction(device);

        // -- Step 3: Only a commit that has been outstanding longer than the timeout counts.
        if (logEntry != null) {
            // Worked example: with a timeOut of 60000, an entry stamped at T counts only after T +
            // 60000. At T + 61000 the result depends on the state: true for COMMIT_SENT, false
            // otherwise.
            final long currentTime = DateUtil.getCurrentTimeMillis();
            final long transactionTime = logEntry.getTransDateTime().getTimeInMillis() + timeOut;
            if (currentTime > transactionTime) {
                return (logEntry.getDftState() == DftState.COMMIT_SENT);
            }
        }

        return false;
    }

    // ..............................................................
    // -- PRIVATE UTILITY METHODS ------------------------------------------------------------------
    // ..............................................................
    private long calcTimeToWait(final DftDevice device) {
        // Uses the device's time-to-live as a millisecond wait with a floor of 5 seconds. A
        // setting of 2000 waits 5000 ms, while 30000 waits 30000 ms.
        long timeToLive = device.getTimeToLive();
        if (timeToLive < TimeUnit.SECONDS.toMillis(5)) {
            timeToLive = TimeUnit.SECONDS.toMillis(5);
        }

        return timeToLive;
    }

    private InitiateDftTransfer createInitiateDftTransferInfo(final DftDevice dftDevice, final DftLogEntry logEntry) {
        // -- Step 1: We need to know more about our player.  So first step is to identity us.
        // ..........................................................
        DeviceId idReaderId = dftDevice.getProfile().getIdReaderId();
        final PlayerDevice playerDevice = getSource().getDeviceManager().getFirstDevice(PlayerDevice.class);
        if (playerDevice != null) {
            idReaderId =
                    dftDevice.getProfile().isUsePlayerIdReader() ? playerDevice.getProfile().getIdReaderId() : dftDevice
                            .getProfile().getIdReaderId();
        }

        // A zero reader id means there is no reader. The player fields then default to
        // IdReaderType.NONE and empty id and player strings.
        final IdReaderDevice idDevice =
                !idReaderId.isZero() ? (IdReaderDevice) getSource().getDeviceManager().getDevice(DeviceClass.ID_READER, idReaderId)
                        : null;

        // -- Step 2: Process the information about the player.
        // ..........................................................
        final IdReaderType idReaderType = (idDevice != null) ? idDevice.getProfile().getIdReaderType() : IdReaderType.NONE;
        final String idNumber = (idDevice != null) ? idDevice.getStatus().getIdNumber() : "";
        final String playerId = (idDevice != null) ? idDevice.getStatus().getPlayerId() : "";

        // -- Step 3: Return object upon request.
        // ..........................................................
        return new InitiateDftTransferSkeleton() {
            public DftDirection getDirection() {
                return logEntry.getDirection();
            }

            public Calendar getExpireDateTime() {
                return logEntry.getExpireDateTime();
            }

            public String getIdNumber() {
                return idNumber;
            }

            public IdReaderType getIdReaderType() {
                return idReaderType;
            }

            public DftPaymentMethod getPayMethod() {
                return logEntry.getPayMethod();
            }

            public String getPlayerId() {
                return playerId;
            }

            public G2sAmount getReqAmt() {
                return logEntry.getReqAmt();
            }

            public long getRequestId() {
                return logEntry.getRequestId();
            }

            public long getTransactionId() {
                return logEntry.getTransactionId();
            }

            public boolean isExpireCredits() {
                return logEntry.isExpireCredits();
            }
        };
    }

    /**
     * Reverses incrementCabinetCreditMeters by applying the negated cashable, promo and non-cash
     * authorized amounts. Payment routes use it to roll back after a failed payout.
     */
    private void decrementCabinetCreditMeters(final CabinetDevice cabinetDevice, final DftLogEntry logEntry) {
        cabinetDevice.updateMeter("G2S_playerCashableAmt", logEntry.getAuthAmt().getCashableAmount().negate());
        cabinetDevice.updateMeter("G2S_playerPromoAmt", logEntry.getAuthAmt().getPromoAmount().negate());
        cabinetDevice.updateMeter("G2S_playerNonCashAmt", logEntry.getAuthAmt().getNonCashAmount().negate());
        cabinetDevice.reportMeterTransactionDone();
    }

    /**
     * Synchronized, so two threads asking for a new device cannot each create a context and get
     * different ones. The first call for a device stores an empty context that later calls share.
     */
    private synchronized DftDeviceContext getContext(final DftDevice device) {
        if (!contexts.containsKey(device)) {
            contexts.putIfAbsent(device, new DftDeviceContext());
        }

        return contexts.get(device);
    }

    private G2sMeterValue getCreditMeter(final CabinetDevice cabinetDevice) {
        return cabinetDevice.getCashableCreditMeter().addTo(cabinetDevice.getPromoCreditMeter())
                .addTo(cabinetDevice.getNonCashCreditMeter());
    }

    private DftLogEntry getLatestDeviceLog(final DeviceId deviceId) {
        // -- NOTE: sort a copy of the log entries (newest first) so the log itself is left untouched.
        final Collection<DftLogEntry> logEntries = getLogManager().getDftLog().getLog();
        final List<DftLogEntry> tempLog = new ArrayList<DftLogEntry>(logEntries);
        Collections.sort(tempLog, G2sLogEntry.Utils.getDescendingComparator());

        // Because the copy is sorted newest first, the first matching entry is the device's
        // latest. The result is null when the device has no entries.
        for (final DftLogEntry logEntry : tempLog) {
            if (logEntry.getDeviceId().equals(deviceId)) {
                return logEntry;
            }
        }

        return null;
    }

    /**
     * Only a lock-out starts a timer. The new worker is stored in the device context so that a
     * later command can stop it.
     */
    private void handleLockOut(final DftSetDftLockOut command, final DftDevice device) {
        if (!command.isLockOut()) {
            return;
        }

        final DftDeviceContext context = getContext(device);

        context.setLockOutWorker(new LockOutWorker(this, device, command));
        final Thread lockoutThread = getSource().createThread(context.getLockOutWorker(), "dft-lockout");
        lockoutThread.start();
    }

    /**
     * Adds the authorized cashable, promo and non-cash amounts to the player credit meters. The
     * payout routes call this before attempting a payout and undo it with
     * decrementCabinetCreditMeters on failure.
     */
    private void incrementCabinetCreditMeters(final CabinetDevice cabinetDevice, final DftLogEntry logEntry) {
        final G2sMeterValue before = cabinetDevice.getCashableCreditMeter();

        cabinetDevice.updateMeter("G2S_playerCashableAmt", logEntry.getAuthAmt().getCashableAmount());
        cabinetDevice.updateMeter("G2S_playerPromoAmt", logEntry.getAuthAmt().getPromoAmount());
        cabinetDevice.updateMeter("G2S_playerNonCashAmt", logEntry.getAuthAmt().getNonCashAmount());

        final G2sMeterValue after = cabinetDevice.getCashableCreditMeter();

        // Checked with ValidateUtils.isTrue: the cashable credit meter must rise by exactly the
        // authorized cashable amount. For example, 10.00 before plus 25.00 authorized must read
        // 35.00 after.
        ValidateUtils.isTrue(after.subtractBy(before).equals(logEntry.getAuthAmt().getCashableAmount()));
        cabinetDevice.reportMeterTransactionDone();
    }

    /**
     * Records the transfer on the DFT device's in-meters, adding the three authorized amounts and
     * a count of one transfer.
     */
    private void incrementDftTransferInMeters(final DftDevice dftDevice, final DftLogEntry logEntry) {
        dftDevice.updateMeter("G2S_cashableInAmt", logEntry.getAuthAmt().getCashableAmount());
        dftDevice.updateMeter("G2S_promoInAmt", logEntry.getAuthAmt().getPromoAmount());
        dftDevice.updateMeter("G2S_nonCashInAmt", logEntry.getAuthAmt().getNonCashAmount());
        dftDevice.updateMeter("G2S_transferInCnt", 1L);
        dftDevice.reportMeterTransactionDone();
    }

    /**
     * A handpay to the EGM needs a handpay device and no positive non-cash amount. Cashable and
     * promo amounts are accepted.
     */
    private GameApi.ApiResult isHandpayTransferAllowed(final RequestDftTransfer transferRequest) {
        final HandpayDevice handpayDevice = getSource().getDeviceManager().getFirstDevice(HandpayDevice.class);

        if (handpayDevice == null) {
            warnf("Handpay device does not exist. Pay method of %s is not allowed.", DftPaymentMethod.PAY_HANDPAY);
            return new GameApi.ApiResult(true, "G2S_APX999", "Handpay device does not exist.");
        }

        if (transferRequest.getReqAmt().getNonCashAmount().isPositive()) {
            warnf("Handpay device does not allow handpays for non-cash amounts.");
            return new GameApi.ApiResult(true, "G2S_APX999", "Handpay device does not allow non-cash handpays.");
        }

        return new GameApi.ApiResult();
    }

    /**
     * The checks run in a fixed order and the first failure is returned. A zero request comes
     * first, then device enablement, then unacknowledged entries, then log roll-off, and finally
     * rules for the direction and pay method. An ApiResult without error means the request may
     * proceed.
     */
    private GameApi.ApiResult isTransferAllowed(final DftDevice device, final RequestDftTransfer transferRequest) {
        // -- Step 1: Simple sanity checks for zero dollar amounts.
        if (transferRequest.getReqAmt().isZero()) {
            warnf("Zero dollar requests are not allowed.");
            return new GameApi.ApiResult(true, "G2S_DFX007", DFX007_INVALID_TRANSFER_AMOUNTS_ERROR_TEXT);
        }

        // -- Step 2: Makes sure DFT device is active.
        if (!device.isEgmEnabled()) {
            warnf("DFT device is not EGM enabled.");
            return new GameApi.ApiResult(true, "G2S_APX016", "DFT device is not EGM enabled.");
        }

        if (!device.isHostEnabled()) {
            warnf("DFT device is not HOST enabled.");
            return new GameApi.ApiResult(true, "G2S_APX016", "DFT device is not Host enabled.");
        }

        // -- Step 3: Make sure DFT log entry does not have un-acknowledged transaction in it.
        if (getFirstUnAcknowledgedTransaction(device) != null) {
            warnf("Unacknowledged transaction in the log for device %s.", device);
            return new GameApi.ApiResult(true, "G2S_DFX004", DFX004_UNACKNOWLEDGED_TRANSACTION_IN_LOG_ERROR_TEXT);
        }

        // -- Step 3.1: Make sure our log is not full and no will overwrite the last un-acknowledged
        // transfer.
        if (wouldNewTransactionRollOffUnAcknowledgedTransaction()) {
            // Refused with the same DFX004 text as the check above, because adding an entry to a
            // full log would push out an entry the host has not acknowledged.
            warnf("Unacknowledged transaction is the last transaction in the log.  A new transaction would cause it to be flushed.");
            return new GameApi.ApiResult(true, "G2S_DFX004", DFX004_UNACKNOWLEDGED_TRANSACTION_IN_LOG_ERROR_TEXT);
        }

        final G2sMeterValue reqPromo = transferRequest.getReqAmt().getPromoAmount();
        final G2sMeterValue reqNonCash = transferRequest.getReqAmt().getNonCashAmount();

        // -- Step 4: Determine what type of transfer we have and limit its range.
        if (transferRequest.getDirection() == DftDirection.FROM_EGM) {
            // -- 4.1: Make sure if we want to transfer from the EGM is allowed by the device.
            if (!device.getProfile().isAllowFromEgm()) {
                warnf("DFT device does not allow transfers from the EGM.");
                return new GameApi.ApiResult(true, "G2S_DFX009", DFX009_TRANSFER_FROM_EGM_NOT_ALLOWED_ERROR_TEXT);
            }

            // -- 4.2: The requested promo and non-cashable amounts must be zero.
            if (!(reqPromo.isZero() && reqNonCash.isZero())) {
                warnf("Requests to transfer funds from the EGM MUST not have non-zero promo and/or non-cash amounts (promo=%s, non-cash=%s)",
                        reqPromo.formatAsDollars(), reqNonCash.formatAsDollars());
                return new GameApi.ApiResult(true, "G2S_DFX007", DFX007_INVALID_TRANSFER_AMOUNTS_ERROR_TEXT);
            }
        } else {
            // -- Step 5: Process the Transfer TO the EGM.
            // ..........................................................

            // -- 5.1: Make sure if we want to transfer to the EGM is allowed by the device.
            if (device.getProfile().isAllowToEgm() == false) {
                warnf("DFT device does not allow transfers to the EGM.");
                return new GameApi.ApiResult(true, "G2S_DFX008", DFX008_TRANSFER_TO_EGM_NOT_ALLOWED_ERROR_TEXT);
            }

            // -- 5.2: Check the devices needed by the requested pay method.
            // ..........................................................
            switch (transferRequest.getPayMethod()) {
                // Only the handpay, voucher and WAT pay methods need extra devices checked. Credit
                // and any-method requests pass with no further checks.
                case PAY_HANDPAY:
                    final GameApi.ApiResult handpayResult = isHandpayTransferAllowed(transferRequest);
                    if (handpayResult.isError()) {
                        return handpayResult;
                    }
                    break;
                case PAY_VOUCHER:
                    final GameApi.ApiResult voucherResult = isVoucherTransferAllowed(transferRequest);
                    if (voucherResult.isError()) {
                        return voucherResult;
                    }
                    break;
                case PAY_WAT:
                    final GameApi.ApiResult watResult = isWatTransferAllowed();
                    if (watResult.isError()) {
                        return watResult;
                    }
                    break;
                default:
                    // -- Does not apply, or no checks needed.
                    break;
            }
        }

        return new GameApi.ApiResult();
    }

    /**
     * A voucher request may have at most one positive amount. For example, cashable 10.00 with
     * promo 5.00 counts two and is refused, while cashable 10.00 alone counts one and passes.
     */
    private GameApi.ApiResult isVoucherTransferAllowed(final RequestDftTransfer transferRequest) {
        final VoucherDevice voucherDevice = getSource().getDeviceManager().getFirstDevice(VoucherDevice.class);

        if (voucherDevice == null) {
            warnf("Voucher device does not exist. Pay method of %s is not allowed.", DftPaymentMethod.PAY_VOUCHER);
            return new GameApi.ApiResult(true, "G2S_APX999", "Voucher device does not exist.");
        }

        int nonZeroAmounts = 0;
        if (transferRequest.getReqAmt().getCashableAmount().isPositive()) {
            nonZeroAmounts++;
        }

        if (transferRequest.getReqAmt().getPromoAmount().isPositive()) {
            nonZeroAmounts++;
        }

        if (transferRequest.getReqAmt().getNonCashAmount().isPositive()) {
            nonZeroAmounts++;
        }

        if (nonZeroAmounts > 1) {
            warnf("Pay method of %s only allows one non-zero request amount.", DftPaymentMethod.PAY_VOUCHER);
            return new GameApi.ApiResult(true, "G2S_APX999", "More than one non-zero requested amount");
        }

        return new GameApi.ApiResult();
    }

    /**
     * Passes when at least one WAT device has cash-out-to-WAT in its status, or one smart card
     * device has cash-out-to-smart-card in its profile. payWat additionally requires the smart
     * card to be cashless-enabled at payment time.
     */
    private GameApi.ApiResult isWatTransferAllowed() {
        boolean cashOutFound = false;
        for (final WATDevice watDevice : getSource().getDeviceManager().getAllDevices(WATDevice.class)) {
            if (watDevice.getStatus().isCashOutToWat()) {
                cashOutFound = true;
                break;
            }
        }

        for (final SmartCardDevice scDevice : getSource().getDeviceManager().getAllDevices(SmartCardDevice.class)) {
            if (scDevice.getProfile().isCashOutToSmartCard()) {
                cashOutFound = true;
                break;
            }
        }

        if (!cashOutFound) {
            warnf("Pay method of %s requires one WAT or SmartCard device to allow cash out.",
                    DftPaymentMethod.PAY_WAT);
            return new GameApi.ApiResult(true, "G2S_APX999", "No WAT or SmartCard cashout devices available.");
        }

        return new GameApi.ApiResult();
    }

    /**
     * Tries the credit meter, WAT, voucher and handpay, in that order.
     */
    private boolean payAnyTransfer(final DftDevice dftDevice, final CabinetDevice cabinetDevice,
            final DftLogEntry logEntry) {
        // Each fallback marks the log entry TRANSFER_ABORTED only when its own method was
        // requested, so it is marked here when PAY_ANY runs out of options.
        boolean success = payCreditMeter(dftDevice, cabinetDevice, logEntry);

        // A route that succeeds has already moved its meters and sent its commit. The later
        // fallbacks are therefore reached only after the earlier routes have failed.
        if (!success) {
            success = payWat(dftDevice, cabinetDevice, logEntry);
        }

        if (!success) {
            success = payVoucher(dftDevice, cabinetDevice, logEntry);
        }

        if (!success) {
            success = payHandpay(dftDevice, cabinetDevice, logEntry);
        }

        if (!success) {
            logEntry.update(DftEgmException.TRANSFER_ABORTED);
        }
        return success;
    }

    private boolean payCreditMeter(final DftDevice dftDevice, final CabinetDevice cabinetDevice,
            final DftLogEntry logEntry) {
        // The current credits plus the authorized total must not exceed the profile maximum. For
        // example, 900.00 in credits plus 200.00 authorized gives 1100.00, which is over a 1000.00
        // maximum, so nothing is credited.
        final G2sMeterValue creditMeter = getCreditMeter(cabinetDevice);

        if (creditMeter.addTo(logEntry.getAuthAmt().getTotalAmount()).greaterThan(
                cabinetDevice.getProfile().getMaxCreditMeter())) {
            warnf("Cannot transfer %s to credit meter since it will exceed the max credit meter value of %s.",
                    logEntry.getAuthAmt(), cabinetDevice.getProfile().getMaxCreditMeter().formatAsDollars());

            // -- An error occured that prompted us to abort the issue.
            if (logEntry.getPayMethod() == DftPaymentMethod.PAY_CREDIT) {
                logEntry.update(DftEgmException.TRANSFER_ABORTED);
            }
            return false;
        }

        // The meters are moved before the entry records PAY_CREDIT and the paid amount. That way
        // the commit sent by reportCommitResult reports the final method and amount.
        incrementCabinetCreditMeters(cabinetDevice, logEntry);
        incrementDftTransferInMeters(dftDevice, logEntry);
        logEntry.update(DftPaymentMethod.PAY_CREDIT, logEntry.getAuthAmt());

        reportCommitResult(dftDevice, logEntry, null);
        cabinetDevice.moneyTransferred();
        cabinetDevice.reportMeterTransactionDone();

        return true;
    }

    private boolean payHandpay(final DftDevice dftDevice, final CabinetDevice cabinetDevice, final DftLogEntry logEntry) {
        final HandpayDevice handpayDevice = getSource().getDeviceManager().getFirstDevice(HandpayDevice.class);

        // No handpay device means the method simply fails. The entry is not marked aborted here,
        // so PAY_ANY, or performTransfer's failure commit, decides what happens next.
        if (handpayDevice == null) {
            warnf("Cannot pay to handpay since there are no handpay devices.");
            return false;
        }

        // The credits are added first, and the handpay is requested as a CANCEL_CREDIT of the full
        // authorized amount, tagged with this DFT transaction as its source.
        incrementCabinetCreditMeters(cabinetDevice, logEntry);

        final HandpayCommandHandler.HandpayApiCallResult callResult =
                getSource().getMasterCommandHandler().getHandpayCommandHandler()
                        .handpayHandpayRequest(handpayDevice, HandpayType.CANCEL_CREDIT, logEntry.getAuthAmt(),
                        G2sAmount.ZERO, toHandpaySourceReference(logEntry));

        // On a failed handpay request the credit meters are rolled back. Only a PAY_HANDPAY
        // request marks the transfer aborted here.
        if (callResult.getCallResult().isError()) {
            decrementCabinetCreditMeters(cabinetDevice, logEntry);

            if (logEntry.getPayMethod() == DftPaymentMethod.PAY_HANDPAY) {
                logEntry.update(DftEgmException.TRANSFER_ABORTED);
            }
            return false;
        }

        // -- We want to sleep until handpay is completed.
        boolean done = false;
        // Checks the newest handpay log entry once a second and continues only after it reaches
        // ACK. This TransferWorker thread stays blocked until then.
        while (!done) {
            final HandpayLogEntry handpayLogEntry =
                    getSource().getLogManager().getHandpayLog().getLatest();

            if (handpayLogEntry.getHandpayState() != HandpayState.ACK) {
                UberDuration.C_1_SECOND.sleep();
                continue;
            }

            done = true;
        }

        incrementDftTransferInMeters(dftDevice, logEntry);
        logEntry.update(DftPaymentMethod.PAY_HANDPAY, logEntry.getAuthAmt());

        reportCommitResult(dftDevice, logEntry, handpayDevice);
        return true;
    }

    /**
     * Credits the cabinet, then asks the smart card handler to move the authorized amounts off the
     * EGM to the card. An error rolls the credits back and returns false without marking the entry
     * aborted.
     */
    private boolean paySmartCardDevice(final SmartCardDevice scDevice, final DftDevice dftDevice,
            final CabinetDevice cabinetDevice, final DftLogEntry logEntry) {
        incrementCabinetCreditMeters(cabinetDevice, logEntry);
        final APICallResult result =
                getSource().getMasterCommandHandler().getSmartCardCommandHandler()
                        .transfer(scDevice, ScDirection.FROM_EGM, logEntry.getAuthAmt().getCashableAmount(),
                        logEntry.getAuthAmt().getPromoAmount(), logEntry.getAuthAmt().getNonCashAmount(),
                        toSourceReference(logEntry));

        if (result.isError()) {
            decrementCabinetCreditMeters(cabinetDevice, logEntry);
        } else {
            incrementDftTransferInMeters(dftDevice, logEntry);
            // A smart card payout is recorded on the log entry as PAY_WAT, the same as a WAT
            // payout.
            logEntry.update(DftPaymentMethod.PAY_WAT, logEntry.getAuthAmt());
            reportCommitResult(dftDevice, logEntry, scDevice);
        }

        return !result.isError();
    }

    /**
     * Pays a voucher request to the correct field in the correct amount.
     */
    private boolean payVoucher(final DftDevice dftDevice, final CabinetDevice cabinetDevice, final DftLogEntry logEntry) {
        final VoucherDevice voucherDevice = getSource().getDeviceManager().getFirstDevice(VoucherDevice.class);
        if (voucherDevice == null) {
            warnf("Cannot pay to voucher since there is no voucher device.");
            return false;
        }

        // The voucher is issued with the ID reader named in the voucher device's profile.
        final IdReaderDevice idReaderDevice =
                (IdReaderDevice) getSource().getDeviceManager().getDevice(DeviceClass.ID_READER, voucherDevice.getProfile()
                        .getIdReaderId());

        incrementCabinetCreditMeters(cabinetDevice, logEntry);

        // One voucher is created for each positive component of the authorized amount, in the
        // order cashable, promo, non-cash.
        if (logEntry.getAuthAmt().getCashableAmount().isPositive()) {
            final SmartEgm.CreateVoucherResult callResult =
                    getSource().getMasterCommandHandler().getVoucherCommandHandler()
                            .createVoucher(voucherDevice, idReaderDevice, CreditType.CASHABLE,
                            logEntry.getAuthAmt().getCashableAmount(), toSourceReference(logEntry));

            // A failed cashable voucher rolls back all three credit meters. Only a PAY_VOUCHER
            // request marks the transfer aborted here.
            if (callResult.isError()) {
                decrementCabinetCreditMeters(cabinetDevice, logEntry);

                if (logEntry.getPayMethod() == DftPaymentMethod.PAY_VOUCHER) {
                    logEntry.update(DftEgmException.TRANSFER_ABORTED);
                }
                return false;
            }
        }

        if (logEntry.getAuthAmt().getPromoAmount().isPositive()) {
            final SmartEgm.CreateVoucherResult callResult =
                    getSource().getMasterCommandHandler().getVoucherCommandHandler()
                            .createVoucher(voucherDevice, idReaderDevice, CreditType.PROMO,
                            logEntry.getAuthAmt().getPromoAmount(), toSourceReference(logEntry));

            if (callResult.isError()) {
                cabinetDevice.updateMeter("G2S_playerPromoAmt", logEntry.getAuthAmt().getPromoAmount().negate());
                cabinetDevice.updateMeter("G2S_playerNonCashAmt", logEntry.getAuthAmt().getNonCashAmount().negate());
                cabinetDevice.reportMeterTransactionDone();

                if (logEntry.getPayMethod() == DftPaymentMethod.PAY_VOUCHER) {
                    logEntry.update(DftEgmException.TRANSFER_ABORTED);
                    return false;
                }
            }
        }

        if (logEntry.getAuthAmt().getNonCashAmount().isPositive()) {
            final SmartEgm.CreateVoucherResult callResult =
                    getSource().getMasterCommandHandler().getVoucherCommandHandler()
                            .createVoucher(voucherDevice, idReaderDevice, CreditType.NON_CASHABLE,
                            logEntry.getAuthAmt().getNonCashAmount(), toSourceReference(logEntry));

            if (callResult.isError()) {
                cabinetDevice.updateMeter("G2S_playerNonCashAmt", logEntry.getAuthAmt().getNonCashAmount().negate());
                cabinetDevice.reportMeterTransactionDone();

                if (logEntry.getPayMethod() == DftPaymentMethod.PAY_VOUCHER) {
                    logEntry.update(DftEgmException.TRANSFER_ABORTED);
                    return false;
                }
            }
        }

        // -- We finally made it.
        incrementDftTransferInMeters(dftDevice, logEntry);
        // Success records PAY_VOUCHER with the full authorized amount. The voucher device is
        // passed on so that the commit event is tied to it.
        logEntry.update(DftPaymentMethod.PAY_VOUCHER, logEntry.getAuthAmt());

        reportCommitResult(dftDevice, logEntry, voucherDevice);
        return true;
    }

    private boolean payWat(final DftDevice dftDevice, final CabinetDevice cabinetDevice, final DftLogEntry logEntry) {
        // Host-controlled WAT devices with cash-out-to-WAT enabled are tried first, then smart
        // cards that allow cash-out and are cashless-enabled. The first payout that succeeds stops
        // the search.
        boolean success = false;

        // -- Step 1: Check for WAT devices.
        // ..........................................................
        for (final WATDevice watDevice : getDeviceManager().getAllDevices(WATDevice.class)) {
            if (!watDevice.getStatus().isCashOutToWat()) {
                continue;
            }

            success = payWatDevice(watDevice, dftDevice, cabinetDevice, logEntry);
            if (success) {
                break;
            }
        }

        // -- Step 2: Check for SmartCard devices.
        // ..........................................................
        if (!success) {
            for (final SmartCardDevice scDevice : getDeviceManager().getAllDevices(SmartCardDevice.class)) {
                // Unlike isWatTransferAllowed, this also requires the card's cashless status to be
                // enabled at payment time.
                if (scDevice.getProfile().isCashOutToSmartCard() && scDevice.getStatus().isCashlessEnabled()) {
                    success = paySmartCardDevice(scDevice, dftDevice, cabinetDevice, logEntry);
                    if (success) {
                        break;
                    }
                }
            }
        }

        // -- Step 3: We were unable to find WAT/SmartCard to use.
        // ..........................................................
        if ((!success) && (logEntry.getPayMethod() == DftPaymentMethod.PAY_WAT)) {
            logEntry.update(DftEgmException.TRANSFER_ABORTED);
        }

        return success;
    }

    private boolean payWatDevice(final WATDevice watDevice, final DftDevice dftDevice,
            final CabinetDevice cabinetDevice, final DftLogEntry logEntry) {
        // -- Step 1: Only host controlled WAT devices are supported.
        if (watDevice.getProfile().getInterfaceMode() == WatInterfaceMode.EGM_CONTROL) {
            // A WAT device in EGM_CONTROL interface mode fails here before any meters move, and
            // the caller goes on to the next device.
            errorf("DFT payment to EGM controlled WAT devices is not supported (host controlled is supported).  Please contact support@vendor.example.");
            return false;
        }

        // -- Step 2: Get our associated card reader with the WAT device.
        // ..........................................................
        final IdReaderDevice idDevice =
                (IdReaderDevice) getSource().getDeviceManager().getDevice(DeviceClass.ID_READER,
                        watDevice.getProfile().getIdReaderId());

        if (idDevice == null) {
            errorf("Invalid WAT device configuration. The ID Reader %s associated with the WAT device does not exist.",
                    watDevice.getProfile().getIdReaderId());
            return false;
        }

        // -- Step 3: Transfer the funds to the host through the WAT device.
        // ..........................................................
        incrementCabinetCreditMeters(cabinetDevice, logEntry);
        // The credits are added before watToHost and removed again if it fails. After a failure
        // the cabinet meters are back where they started for the next device in the loop.
        final SmartEgm.WATToHostResult result =
                getSource().getMasterCommandHandler().getWATCommandHandler()
                        .watToHost(watDevice, idDevice, "", logEntry.getAuthAmt().getCashableAmount(),
                        logEntry.getAuthAmt().getPromoAmount(), logEntry.getAuthAmt().getNonCashAmount(),
                        toSourceReference(logEntry));

        if (result.isError()) {
            decrementCabinetCreditMeters(cabinetDevice, logEntry);
            return false;
        } else {
            incrementDftTransferInMeters(dftDevice, logEntry);
            logEntry.update(DftPaymentMethod.PAY_WAT, logEntry.getAuthAmt());
            reportCommitResult(dftDevice, logEntry, watDevice);
            return true;
        }
    }

    /**
     * Interrupts and joins the device's current lock-out timer, if there is one, so its delayed
     * unlock never runs. The context is then cleared for the next lock-out.
     */
    private void stopLockOutWorker(final DftDevice device) {
        final DftDeviceContext context = getContext(device);

        final LockOutWorker thread = context.getLockOutWorker();
        if (thread != null) {
            thread.stop();
        }
        context.setLockOutWorker(null);
    }

    private boolean transferFromCreditMeter(final DftDevice dftDevice, final CabinetDevice cabinetDevice,
            final DftLogEntry logEntry) {
        // Takes the cashable meter first and uses promo for the rest. For example, with 30.00
        // cashable, 20.00 promo and 40.00 authorized, 40 is not over 50, so 30.00 comes out of
        // cashable and 10.00 out of promo. Both parts are logged under PAY_CREDIT.
        final G2sMeterValue playerCashable = cabinetDevice.getCashableCreditMeter();
        final G2sMeterValue playerPromo = cabinetDevice.getPromoCreditMeter();
        final G2sMeterValue creditMeter = playerCashable.addTo(playerPromo);

        if (logEntry.getAuthAmt().getCashableAmount().greaterThan(creditMeter)) {
            warnf("Insufficient player funds.  DFT transfer aborted.");
            logEntry.update(DftEgmException.TRANSFER_ABORTED);
            return false;
        }

        G2sMeterValue transferCashable = logEntry.getAuthAmt().getCashableAmount();
        G2sMeterValue transferPromo = G2sMeterValue.ZERO;

        if (logEntry.getAuthAmt().getCashableAmount().greaterThan(playerCashable)) {
            transferCashable = playerCashable;
            transferPromo = logEntry.getAuthAmt().getCashableAmount().subtractBy(playerCashable);
        }

        // -- Decrement cabinet device meters.
        cabinetDevice.updateMeter("G2S_playerCashableAmt", transferCashable.negate());
        cabinetDevice.updateMeter("G2S_playerPromoAmt", transferPromo.negate());

        // -- Update DFT device meters.
        dftDevice.updateMeter("G2S_cashableOutAmt", transferCashable);
        dftDevice.updateMeter("G2S_promoOutAmt", transferPromo);
        dftDevice.updateMeter("G2S_transferOutCnt", 1L);

        // -- Update DFT log entry to reflect so.
        final G2sAmount transferAmt = G2sAmount.getInstance(transferCashable, transferPromo, G2sMeterValue.ZERO);
        logEntry.update(DftPaymentMethod.PAY_CREDIT, transferAmt);
        reportCommitResult(dftDevice, logEntry, null);

        // -- Tell the world what has changed.
        dftDevice.reportMeterTransactionDone();
        cabinetDevice.reportMeterTransactionDone();

        return true;
    }

    /**
     * True only when the log is at its maximum size and its oldest entry is not COMMIT_ACKED. In
     * that case a new entry would push an unacknowledged transaction out of the log.
     */
    private boolean wouldNewTransactionRollOffUnAcknowledgedTransaction() {
        final GenericEgmLog<DftLogEntry> dftLog = getSource().getLogManager().getDftLog();
        if (dftLog.getSize() != dftLog.getMaxSize()) {
            return false;
        }

        final DftLogEntry logEntry = dftLog.getOldest();

        if (logEntry == null) {
            return false;
        }

        return logEntry.getDftState() != DftState.COMMIT_ACKED;
    }
}
