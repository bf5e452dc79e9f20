/*
 * Runs the voucher side of an EGM over G2S. It issues vouchers by debiting the cabinet's player
 * credit meters and sending issueVoucher to the host. It redeems inserted vouchers through a
 * redeemVoucher, authorizeVoucher and commitVoucher exchange, and it answers host requests for the
 * voucher log, profile, status, state and lockout. Each outgoing request registers a
 * SessionResponse in the shared sessions map under its session ID; the inbound handlers
 * (voucherAuthorizeVoucher, voucherIssueVoucherAck, voucherCommitVoucherAck,
 * voucherValidationData, handleError) look it up and release the waiting thread, which otherwise
 * gives up after calcTimeToWait. A VoucherDeviceMonitor thread, created in start() or when
 * validation data first arrives, calls back through VoucherCommandSenderImpl to fetch validation
 * data and to resend unacknowledged issue and commit transactions.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.voucher.VoucherAuthorizeVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherCommitVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherCommitVoucherAck;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetValidationData;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherLog;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherLogStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucherAck;
import com.caldanix.gsa.g2s.commands.voucher.VoucherRedeemVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherLockOut;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherState;
import com.caldanix.gsa.g2s.commands.voucher.VoucherValidationData;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherLogList;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherLogStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherStatus;
import com.caldanix.gsa.g2s.core.enums.CashOutOnDisableType;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.VoucherAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.enums.VoucherState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherCommitRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherIssueRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherIssueRequestSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherRedeemRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherValidationDataCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.events.PrintVoucherTransactionMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.radblue.core.utils.JCEUtil;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * Registered for DeviceClass.VOUCHER. It also implements CashOutHandler, so a cash-out manager can
 * move the player's credits off the EGM as printed vouchers.
 */
public class VoucherCommandHandler extends SmartEgmCommandHandler implements CashOutHandler
{
    /**
     * Error codes on a redeem attempt that make insertVoucher send the redeem again. A timeout
     * with no response object is also retried, and any other G2SError code ends the loop (see
     * checkForRedeemVoucherRetry).
     */
    private static final List<String> REDEEM_RETRY_ERRORS = Arrays.asList("G2S_APX004", "G2S_APX011", "G2S_APX013", "G2S_APX018", "G2S_APX019", "G2S_APX999");
    /**
     * Set when insertVoucher starts. voucherAuthorizeVoucher passes it to the MXBean authorization
     * timing and then clears it, so an authorize that arrives with no insert pending records no
     * sample.
     */
    private volatile Calendar insertVoucherTime;
    /**
     * Held while createVoucher takes the next validation ID and sequence and writes the log entry,
     * and while getFirstUnAcknowledgedTransaction scans the log, so the monitor's scan does not
     * interleave with those writes.
     */
    private final Object lock = new Object();
    /**
     * Assigned in start(); it stays null until then, which is why voucherAuthorizeVoucher checks
     * it before recording stats.
     */
    private volatile VoucherCommandHandlerMXBeanImpl mbean;
    /**
     * Pending host replies keyed by session ID. Each entry is put just before its command is
     * transmitted and removed as soon as the wait ends, whether it was answered, refused or timed
     * out.
     */
    private final Map<Long, SessionResponse> sessions = CollectionUtil.newConcurrentMap("sessions", Long.class);
    /**
     * The lockout timer thread last started by handleVoucherLockOut. voucherSetVoucherLockOut
     * stops it before applying a new lock or an unlock.
     */
    private VoucherLockoutThread voucherLockoutThread;
    /**
     * Background thread that watches validation data and retries transactions. start() or
     * updateValidationDataMonitor creates it, and stop() shuts it down and sets this back to null.
     */
    private volatile VoucherDeviceMonitor voucherMonitor;

    public VoucherCommandHandler(final SmartEgmCommandHandlerSource source)
    {
        // Binds the handler to the shared handler source for the voucher device class only.
        super(source, DeviceClass.VOUCHER);
    }

    /**
     * Cash out the EGM by generating vouchers worth the amount pass in.
     */
    @Override
    public G2sAmount cashOut(final G2sAmount amount, final CashOutManagerCallBack callBack)
    {
        // Returns the part of the amount that was not paid out. Each non-zero credit type gets one
        // voucher, and that voucher's amount is subtracted from the type's share. For example,
        // cashable 500000 and non-cash 200000, both issued in full, return an all-zero amount.
        final CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);

        // Without a cabinet nothing is debited, so the whole amount is returned unchanged to show
        // that none of it was paid.
        if (cabinetDevice == null) {
            callBack.cashOutStatus("No cabinet device.  Cannot use voucher to cash out the EGM.");
            return amount;
        }

        final VoucherDevice voucherDevice = getSource().getDeviceManager().getFirstDevice(VoucherDevice.class);

        if (voucherDevice == null) {
            callBack.cashOutStatus("Voucher device does not exist. Cannot cash out EGM using vouchers.");
            return amount;
        }

        // A zero ID reader ID in the voucher profile means no reader is linked. The null reader
        // makes the issue request carry empty ID and player fields and IdReaderType.NONE.
        final IdReaderDevice idReaderDevice = voucherDevice.getProfile().getIdReaderId().isZero()
                                              ? null
                                              : getSource().getDeviceManager().getDevice(IdReaderDevice.class, voucherDevice.getProfile().getIdReaderId());

        long cashable = amount.getCashableAmount().getValue();
        long promo = amount.getPromoAmount().getValue();
        long nonCash = amount.getNonCashAmount().getValue();

        // Credit types are handled in the order cashable, promo, non-cash. Each createVoucher call
        // blocks until its ack or timeout, so the vouchers go to the host one after another.
        if (cashable != 0) {
            callBack.cashOutStatus("Creating cashable voucher.");
            final SmartEgm.CreateVoucherResult cashableResult = createVoucher(voucherDevice, idReaderDevice, CreditType.CASHABLE, G2sMeterValue.getInstance(cashable));
            cashable -= cashableResult.getVoucherAmount().getValue();
        }

        if (promo != 0) {
            callBack.cashOutStatus("Creating promo voucher.");
            final SmartEgm.CreateVoucherResult promoResult = createVoucher(voucherDevice, idReaderDevice, CreditType.PROMO, G2sMeterValue.getInstance(promo));
            promo -= promoResult.getVoucherAmount().getValue();
        }

        if (nonCash != 0) {
            callBack.cashOutStatus("Creating non-cash voucher.");
            final SmartEgm.CreateVoucherResult nonCashResult = createVoucher(voucherDevice, idReaderDevice, CreditType.NON_CASHABLE,
                G2sMeterValue.getInstance(nonCash));
            nonCash -= nonCashResult.getVoucherAmount().getValue();
        }

        // Remainders are returned per credit type, so the caller can see which kind of credit
        // stayed on the EGM.
        return G2sAmount.getInstance(cashable, promo, nonCash);
    }

    /**
     * Create a voucher for the defined credit type and amount (based upon the
     * associated meter of the Cabinet device).
     */
    public SmartEgm.CreateVoucherResult createVoucher(final VoucherDevice device, final IdReaderDevice idReaderDevice,
                                             final CreditType creditType) {
        // Issues one voucher for the whole current balance of the player meter that matches the
        // credit type. The cabinet and readiness checks here run again in the five-argument
        // overload.
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgm.CreateVoucherResult(true,
                    "There is no Cabinet device defined for this EGM.  Voucher creation cannot proceed.");
        }

        // With moneyOut true, a cabinet that is neither enabled nor in demo mode can still cash
        // out unless its cash-out-on-disable setting is PREVENT_CASHOUT.
        final GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice, true);
        if (apiResult != null) {
            return new SmartEgm.CreateVoucherResult(true, apiResult.getMessage());
        }

        final G2sMeterValue voucherAmount;
        // Switch expression over the three CreditType constants. Each maps to the cabinet's player
        // credit meter of that type.
        final SimpleMeter sm =
            switch (creditType) {
                case CASHABLE -> cabinetDevice.getDeviceMeter("G2S_playerCashableAmt");
                case PROMO -> cabinetDevice.getDeviceMeter("G2S_playerPromoAmt");
                case NON_CASHABLE -> cabinetDevice.getDeviceMeter("G2S_playerNonCashAmt");
            };
        voucherAmount = G2sMeterValue.getInstance(sm.getMeterValue());

        // A zero balance closes the cabinet meter transaction without changing any meter and
        // returns a failure result that shows the zero dollar amount.
        if (voucherAmount.isZero()) {
            cabinetDevice.reportMeterTransactionDone();
            return new SmartEgm.CreateVoucherResult(true, "Cannot create voucher for amount $" + TextUtil.formatMillicentsAsDollarsFull(voucherAmount.getValue()));
        }

        return createVoucher(device, idReaderDevice, creditType, voucherAmount);
    }

    /**
     * Create a voucher for the given amount and credit type.  The amount will come
     * out of the EGM's meters.
     */
    public SmartEgm.CreateVoucherResult createVoucher(final VoucherDevice device, final IdReaderDevice idReaderDevice, final CreditType creditType,
                                             final G2sMeterValue voucherAmount) {
        // A null source reference means the issue request lists no voucher source references and
        // the large-win flag stays false.
        return createVoucher(device, idReaderDevice, creditType, voucherAmount, null);
    }

    /**
     * Create a voucher for the given amount and credit type.  The amount will come
     * out of the EGM's meters.  The voucher will also make reference to the where
     * the money came from.
     */
    public SmartEgm.CreateVoucherResult createVoucher(final VoucherDevice device, final IdReaderDevice idReaderDevice, final CreditType creditType,
                                             final G2sMeterValue voucherAmount, final G2sSourceReference sourceRef) {
        // Validates the request, debits the meters, builds and logs the issue request under the
        // lock, sends issueVoucher and waits for the ack, then posts a print event. The meters are
        // debited before the host is contacted and are not restored if the ack never arrives; the
        // logged entry is left for the monitor's retry scan.
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgm.CreateVoucherResult(true,
                    "There is no Cabinet device defined for this EGM.  Voucher creation cannot proceed.");
        }

        final GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice, true);
        if (apiResult != null) {
            return new SmartEgm.CreateVoucherResult(true, apiResult.getMessage());
        }

        // The comms device for the host that the destination names. Its state chooses between the
        // online and offline limits and offline rules below.
        final CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class,
                getDestinationAcceptable(device).getHostId());

        // A null result means the amount does not exceed the online or offline maximum payout.
        final SmartEgm.CreateVoucherResult result = checkVoucherAmount(device, commsDevice, voucherAmount);
        if (result != null) {
            return result;
        }

        if (!device.isEnabled()) {
            warnf("The voucher device is currently disabled.  You cannot create a voucher at this time.");
            return new SmartEgm.CreateVoucherResult(true, "Voucher device is disabled.  You cannot create a voucher at this time.");
        }

        // Offline here means any comms state other than ONLINE. Without printOffLine, no voucher
        // of any credit type is issued offline.
        if (!device.getProfile().isPrintOffLine() && commsDevice.getCommsState() != CommunicationsState.ONLINE) {
            return new SmartEgm.CreateVoucherResult(true, "This voucher device cannot issue offline vouchers (voucherProfile.printOffLine=false).");
        }

        // Offline non-cash vouchers need printNonCashOffLine in addition to printOffLine, which
        // the check above has already required.
        if (creditType == CreditType.NON_CASHABLE && !device.getProfile().isPrintNonCashOffLine() && commsDevice.getCommsState() != CommunicationsState.ONLINE) {
            return new SmartEgm.CreateVoucherResult(true, "This voucher device cannot issue non-cash offline vouchers (voucherProfile.printNonCashOffLine=false).");
        }

        // Checked before any meter moves, so a lack of validation IDs fails the request without
        // debiting the player.
        if (!device.isNextValidationIdAvailable()) {
            return new SmartEgm.CreateVoucherResult(true, "There are no Validation IDs.  You cannot get the next one.");
        }

        boolean largeWin = false;

        // Large-win detection follows a handpay source to its handpay log entry and then to each
        // game-play reference on it. The voucher is a large win when any such game's final win is
        // strictly greater than the cabinet's large win limit. For example, limit 1200000 and
        // finalWin 1500000 gives true; a finalWin equal to the limit gives false.
        if (sourceRef != null) {
            final G2sDeviceIdentifier sourceDevice = sourceRef.getDevice();
            if (DeviceClass.HANDPAY == sourceDevice.getDeviceClass()) {
                final HandpayLogEntry handpayLogEntry = getSource().getLogManager().getHandpayLog().getByTransactionId(sourceRef.getTransactionId());
                if (handpayLogEntry != null && handpayLogEntry.getHandpaySourceRefs() != null) {
                    for (final HandpaySourceRef handpaySourceRef : handpayLogEntry.getHandpaySourceRefs()) {
                        if (DeviceClass.GAME_PLAY == handpaySourceRef.getDeviceClass()) {
                            final GamePlayRecallLogEntry gamePlayLogEntry = getSource().getLogManager().getGamePlayRecallLog().getByTransactionId(handpaySourceRef.getTransactionId());
                            if (gamePlayLogEntry != null && gamePlayLogEntry.getFinalWin().greaterThan(cabinetDevice.getProfile().getLargeWinLimit())) {
                                largeWin = true;
                            }
                        }
                    }
                }
            }
        }

        // The player credit meter drops by the voucher amount. The voucher device's out amount
        // rises by the same value and its out count by one.
        switch (creditType) {
        case CASHABLE:
            cabinetDevice.updateMeter("G2S_playerCashableAmt", voucherAmount.negate());
            device.updateMeter("G2S_cashableOutAmt", voucherAmount);
            device.updateMeter("G2S_cashableOutCnt", 1L);
            break;
        case PROMO:
            cabinetDevice.updateMeter("G2S_playerPromoAmt", voucherAmount.negate());
            device.updateMeter("G2S_promoOutAmt", voucherAmount);
            device.updateMeter("G2S_promoOutCnt", 1L);
            break;
        case NON_CASHABLE:
            cabinetDevice.updateMeter("G2S_playerNonCashAmt", voucherAmount.negate());
            device.updateMeter("G2S_nonCashOutAmt", voucherAmount);
            device.updateMeter("G2S_nonCashOutCnt", 1L);
            break;
        }
        // Records the money movement and closes the cabinet meter transaction before any host
        // traffic.
        cabinetDevice.moneyTransferred();
        cabinetDevice.reportMeterTransactionDone();

        final VoucherValidationDataCommand.VoucherValidationIdItem validationId;
        String voucherAuthenticationId;
        final VoucherIssueRequest issueVoucherRequest;
        final long transactionId;
        // Taking the ID, allocating the transaction ID and sequence, and writing the log entry all
        // happen under one lock. This keeps their order consistent with each other and with the
        // monitor's log scan.
        synchronized (lock) {
            validationId = device.getNextValidationId();
            infof("Issue Voucher with Validation ID of %s, value of %s", validationId.getValidationId(), voucherAmount.format());

            // Only posts to the monitor thread; the fetch itself runs on that thread, so issuing
            // does not wait for new IDs.
            if (device.isVouchersNeeded()) {
                requestGetValidationData(device);
            }

            // When the last ID has been used and issuing is allowed, the device is EGM-disabled
            // until voucherValidationData finds IDs again and re-enables it.
            if (!device.isVouchersAvailable() && device.getProfile().isAllowVoucherIssue()) {
                setEgmEnabled(device, false);
            }

            transactionId = getLogManager().getTransactionId();
            final int voucherSequence = device.getNextVoucherSequence();
            issueVoucherRequest = createVoucherIssueRequest(idReaderDevice, creditType, voucherAmount, sourceRef, validationId, transactionId, voucherSequence, largeWin);

            // If the latest entry is an acknowledged redeem that failed, it is overwritten by this
            // issue request instead of a new entry being added.
            VoucherLogEntry logEntry = getLogManager().getVoucherLog().getLatest();
            if (isFailedCommittedRedeem(logEntry)) {
                // Reuse the log entry of the failed, committed redeem.
                getLogManager().replaceLatest(device, logEntry.getSequenceNumber(), issueVoucherRequest);
            }
            else {
                getLogManager().add(device, issueVoucherRequest);
                logEntry = getLogManager().getVoucherLog().getLatest();
            }
            // This value is what the result carries if computing the authentication ID below
            // throws.
            voucherAuthenticationId = "Unknown";
        }
        try {
            // Computed outside the lock from the host owner, the validation ID and seed, and the
            // amount. A JCE failure is only logged, and the voucher is still sent.
            voucherAuthenticationId = device.computeVoucherAuthenticationId(device.getHost().getOwner(),  validationId.getValidationId(),  validationId.getValidationSeed(), voucherAmount);
        } 
        catch (final JCEUtil.JCEUtilsException e) {
            warnf("Unable to compute Voucher Authentication ID - %s", e.getMessage());
        }

        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        // A new source wrapper gives a new session ID, which becomes the key of the pending
        // response.
        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        final VoucherIssueVoucher newCommand = createIssueVoucherCommand(sourceWrapper, destination, device, issueVoucherRequest, device.getProfile());

        // Registered before transmitting, so an ack that arrives at once still finds its entry in
        // sessions.
        final SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "voucher.issueVoucherAck");
        sessions.put(response.getKey(), response);
        transmitCommand(destination, newCommand);
        generateEvent(device, "G2S_VCE103", new AbstractDevice[]{cabinetDevice}, transactionId);

        // Blocks for up to calcTimeToWait, which is at least five seconds. voucherIssueVoucherAck
        // or handleError ends the wait early.
        response.waitOnResponse(calcTimeToWait(device));
        sessions.remove(response.getKey());

        // errorText stays empty on success. When the host answered with a G2SError, that error's
        // text is appended in brackets.
        String errorText = "";
        if (response.isError()) {
            errorf("Failed to receive the Voucher ACK");
            errorText = response.isError() ? "The RST did not receive the issue voucher ACK." : "The RST timed out waiting for the issue voucher ACK.";
            if (response.getSessionResponse() != null && response.getSessionResponse() instanceof G2SError) {
                errorText = errorText + " [" + ((G2SError)response.getSessionResponse()).getErrorText() + "]";
            }
        }

        // Checks the ID level again after the exchange and posts another request to the monitor if
        // more IDs are still needed.
        if (device.isVouchersNeeded()) {
            requestGetValidationData(device);
        }

        // Posted asynchronously on this EGM's message bus whether or not the ack arrived. It
        // carries the validation ID, the credit type facet, the success flag and errorText.
        final PrintVoucherTransactionMBEvent event = new PrintVoucherTransactionMBEvent(getSource().getConfig().getEgmId(), newCommand.getVoucherIssueRequest().getValidationId(), newCommand.getVoucherIssueRequest().getCreditType()
                .getFacet(), !response.isError(), errorText);
        MessageBusFactoryImpl.getInstance().getInstance(getSource().getConfig().getEgmId()).postAsync(event);

        // Success is reported only when a non-error reply released the session. Even on failure
        // the result keeps the validation ID and amount, because the meters were already debited.
        return new SmartEgm.CreateVoucherResult(validationId.getValidationId(), voucherAmount, device, creditType, voucherAuthenticationId, !response.isError(), errorText);
    }

    public VoucherCommandHandlerMXBean getMBean()
    {
        // Null until start() has run.
        return mbean;
    }

    @Override
    public void handleError(final G2sMessage message)
    {
        // Hands a protocol error to the waiting session. setResponse with a G2SError leaves the
        // error flag set but wakes the waiter early instead of letting it time out.
        final G2SError error = new G2SError(message);

        final SessionResponse response = sessions.get(message.getSessionId());

        if (response != null) {
            response.setResponse(error);
            // Only errors to a getValidationData request can change the device state; errors to
            // other requests just wake their waiter.
            if ("voucher.validationData".equals(response.getExpectedResponse())) {
                warnf("We received an error to our getValidationData command, errorCode=%s, errorText=%s", message.getErrorCode(), message.getErrorText());
                final VoucherDevice voucherDevice = (VoucherDevice)getDeviceManager().getDevice(message.getDevice());
                if (voucherDevice != null) {
                    // For the listed error codes, the device is host-disabled once, only while it
                    // is still host-enabled. Event G2S_VCE003 is raised and the EGM state is
                    // updated. Any other code changes nothing.
                    switch (message.getErrorCode()) {
                    case "G2S_APX007":
                    case "G2S_APX008":
                    case "G2S_APX014":
                    case "G2S_APX015":
                        if (voucherDevice.isHostEnabled()) {
                            warnf("The host does not support validation data.  We are going to host disable the voucher device.");
                            voucherDevice.setHostEnabled(false);
                            generateEvent(voucherDevice, "G2S_VCE003");
                            getSource().getEgmStateManager().updateHostEnabled(voucherDevice, "Host does not support vouchers.");
                        }
                        break;
                    }
                }
            }
        }
        else {
            // An error whose session is not pending is only logged. This includes one that arrives
            // after its wait has timed out and the entry was removed.
            warnf("We received an unexpected Voucher error: %s, message.sessionId=%d", message.getErrorCode(), message.getSessionId());
        }
    }

    /**
     * Insert a voucher.  If possible redeem it.  If not, return it.
     */
    public SmartEgm.InsertVoucherResult insertVoucher(final VoucherDevice device, final IdReaderDevice idReaderDevice,
                                             final NoteAcceptorDevice noteAcceptorDevice, final String validationId, final GameApi.VoucherAction voucherAction) {
        debugf("XXX insertVoucher");
        debugf("XXX device            : %s", device);
        debugf("XXX idReaderDevice    : %s", idReaderDevice);
        debugf("XXX noteAcceptorDevice: %s", noteAcceptorDevice);
        debugf("XXX validationId      : %s", validationId);
        debugf("XXX voucherAction     : %s", voucherAction);

        // Start of the authorization timing that voucherAuthorizeVoucher completes.
        insertVoucherTime = DateUtil.newInstance();

        // Checks run in this order: note acceptor voucherEnabled, cabinet present, cabinet ready
        // for money in, voucher device enabled, note acceptor enabled, RETURN action,
        // allowVoucherRedeem, then ID length. The first failure returns without any host traffic.
        if (!noteAcceptorDevice.getProfile().isVoucherEnabled()) {
            warnf("The Note Acceptor device has voucherEnabled = false right now");
            return new SmartEgm.InsertVoucherResult("This Note Acceptor device is not currently accepting vouchers.");
        }

        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            warnf("There is no defined Cabinet device.  You cannot insert a voucher at this time.");
            return new SmartEgm.InsertVoucherResult("There is no defined Cabinet device.  You cannot insert a voucher at this time.");
        }

        // With moneyOut false, the cabinet must be enabled or in demo mode and money in must be
        // enabled on the EGM.
        final GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice, false);
        if (apiResult != null) {
            return new SmartEgm.InsertVoucherResult(true, apiResult.getMessage());
        }

        if (!device.isEnabled()) {
            warnf("The voucher device is currently disabled.  You cannot insert a voucher at this time.");
            return new SmartEgm.InsertVoucherResult("Voucher device is disabled.  You cannot insert a voucher at this time.");
        }

        if (!noteAcceptorDevice.isEnabled()) {
            warnf("The note acceptor is currently disabled.  You cannot insert a voucher at this time.");
            return new SmartEgm.InsertVoucherResult("Note acceptor device is disabled.  You cannot insert a voucher at this time.");
        }

        // A RETURN action gives the voucher back before any host exchange. Only note acceptor
        // event G2S_NAE109 is raised, and nothing is logged or metered.
        if (voucherAction == GameApi.VoucherAction.RETURN) {
            generateEvent(noteAcceptorDevice, "G2S_NAE109");
            return new SmartEgm.InsertVoucherResult(false, "Voucher returned to player");
        }

        if (!device.getProfile().isAllowVoucherRedeem()) {
            warnf("The voucher device does not allow vouchers to be redeemed. (voucherProfile.allowVoucherRedeem = false).");
            return new SmartEgm.InsertVoucherResult("Voucher redemption is not allowed on this voucher device.");
        }

        // Only the length is checked. For example, a 17-character ID is refused here without
        // contacting the host.
        if (validationId.length() != 18) {
            warnf("Validation ID %s is invalid.  It must be 18 characters in length.", validationId);
            return new SmartEgm.InsertVoucherResult("Validation ID " + validationId + " is invalid.  It must be 18 characters in length.");
        }

        infof("Insert Voucher with Validation ID of %s", validationId);

        // Prepare voucher redeem request

        final long transactionId = getLogManager().getTransactionId();
        // One transaction ID serves every attempt, so each resend and the later commit refer to
        // the same log entry.
        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
        final G2sMeterValue egmCashableAmount = cabinetDevice.getCashableCreditMeter();
        // Start of the hold time window that limits the retry loop below.
        final Calendar startTime = DateUtil.newInstance();
        VoucherAuthorizeVoucher authorizeVoucher;
        SessionResponse response;
        boolean firstTime = true;
        boolean retry = false;
        boolean holdTimeExpired = false;

        // Each pass builds a new session and redeem request, sends it and waits. It then decides
        // whether to retry from the reply and the hold time.
        do {
            final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

            final VoucherRedeemVoucher redeemVoucher = createRedeemVoucher(device, idReaderDevice, validationId, transactionId, destination, egmCashableAmount, sourceWrapper);
            // Every attempt after the first is flagged as a session retry.
            redeemVoucher.setSessionRetry(!firstTime);
            // Only the first attempt writes the log entry. It either reuses an acknowledged failed
            // redeem as the newest entry or adds a new one.
            if (firstTime) {
                VoucherLogEntry logEntry = getLogManager().getVoucherLog().getLatest();
                if (isFailedCommittedRedeem(logEntry)) {
                    // Reuse the log entry of the failed, committed redeem.
                    getLogManager().replaceLatest(device, logEntry.getSequenceNumber(), idReaderDevice, redeemVoucher.getVoucherRedeemRequest());
                }
                else {
                    getLogManager().add(device, idReaderDevice, redeemVoucher.getVoucherRedeemRequest());
                }
            }

            response = new SessionResponse(sourceWrapper.getSessionId(), "voucher.authorizeVoucher");
            sessions.put(response.getKey(), response);
            transmitCommand(destination, redeemVoucher);
            // Note acceptor insertion and event G2S_VCE106 happen on the first attempt only.
            if (firstTime) {
                noteAcceptorDevice.insertVoucher();
                generateEvent(device, "G2S_VCE106", NO_ASSOCIATED_DEVICES, transactionId);
            }

            response.waitOnResponse(calcTimeToWait(device));
            sessions.remove(response.getKey());

            // Example with a 30000 ms hold time and a 5000 ms wait, ignoring processing time:
            // checks fall at about 5 s, 15 s, 25 s and 35 s, so four timed-out passes are made
            // before the loop stops at the fourth.
            retry = checkForRedeemVoucherRetry(response);
            holdTimeExpired = checkForHoldTimeExpired(device, startTime);

            firstTime = false;
            if (retry && !holdTimeExpired) {
                // The pause between attempts uses the same length as the reply wait.
                ThreadUtil.sleep(calcTimeToWait(device));
            }
        } while (retry && !holdTimeExpired);

        // Reaching the hold time ends the loop even if the last error was one that could be
        // retried.
        if (holdTimeExpired) {
            warnf("We did not receive the authorize voucher command in the voucherProfile.voucherHoldTime.");
        }

        // The log entry is the one added or replaced on the first attempt. It is looked up by its
        // transaction ID, so an issue entry added concurrently is never taken instead.
        final VoucherLogEntry logEntry = getLogManager().getVoucherLog().getByTransactionId(transactionId);

        // Defaults that each branch below overwrites. Only the branch where the host authorizes
        // with no exception keeps TRANSFER_SUCCESSFUL and moves money.
        G2SVoucherEgmException egmException = G2SVoucherEgmException.TRANSFER_SUCCESSFUL;
        EGMAction egmAction = EGMAction.getDefault();
        G2sMeterValue transferAmount = G2sMeterValue.ZERO;
        authorizeVoucher = null;
        G2sMeterValue voucherAmount = G2sMeterValue.ZERO;

        // In the error path, a G2SError object means the host answered with an error, and null
        // means no reply came. These map to REDEMPTION_ERROR_FROM_HOST2 and REDEMPTION_TIMED_OUT.
        if (response.isError()) {
            final G2SError error = response.getSessionResponse() != null ? (G2SError)response.getSessionResponse() : null;

            if (error != null) {
                warnf("We were unable to redeem the voucher due to an error [%s]", error.getErrorText());
            }
            else {
                warnf("Failed to receive voucher.authorizeVoucher message.");
            }

            egmException = error != null ? G2SVoucherEgmException.REDEMPTION_ERROR_FROM_HOST2 : G2SVoucherEgmException.REDEMPTION_TIMED_OUT;

            egmAction = EGMAction.REJECTED;
            transferAmount = G2sMeterValue.ZERO;
        }
        else {
            // In the non-error path, the reply that released the session is the authorizeVoucher
            // message.
            authorizeVoucher = (VoucherAuthorizeVoucher)response.getSessionResponse();

            // Update the transaction log with the authorization data

            logEntry.update(authorizeVoucher.getAuthorizeVoucher());

            voucherAmount = authorizeVoucher.getAuthorizeVoucher().getVoucherAmount();
            // Hook for subclasses; this class's body is empty.
            postAuthorizeStep(device, cabinetDevice, authorizeVoucher);
            generateEvent(device, "G2S_VCE107", NO_ASSOCIATED_DEVICES, transactionId);

            // A REJECT action refuses a voucher the host has answered on. The entry is still
            // committed, with zero transfer.
            if (GameApi.VoucherAction.REJECT.equals(voucherAction)) {
                warnf("The API user marked this voucher for rejection.");

                egmException = G2SVoucherEgmException.VOUCHER_REJECTED;
                egmAction = EGMAction.REJECTED;
                transferAmount = G2sMeterValue.ZERO;
            }
            else {
                // A host exception other than instance 0 means the host did not authorize payment.
                // Host action STACK selects REDEMPTION_EXCEPTION_FROM_HOST4, and any other action
                // selects REDEMPTION_EXCEPTION_FROM_HOST3.
                if (authorizeVoucher.getAuthorizeVoucher().getHostException() != G2SVoucherHostException.getInstance(0)) {
                    boolean rejectVoucher = authorizeVoucher.getAuthorizeVoucher().getHostAction() != HostAction.STACK;

                    warnf("The host has not authorized this voucher.");

                    egmException = rejectVoucher ? G2SVoucherEgmException.REDEMPTION_EXCEPTION_FROM_HOST3 : G2SVoucherEgmException.REDEMPTION_EXCEPTION_FROM_HOST4;
                    egmAction = EGMAction.REJECTED;
                    transferAmount = G2sMeterValue.ZERO;
                }
                else {
                    // The full authorized voucher amount is transferred.
                    egmException = G2SVoucherEgmException.TRANSFER_SUCCESSFUL;
                    egmAction = EGMAction.REDEEMED;
                    transferAmount = voucherAmount;
                }
            }
        }

        infof("XXX egmAction         : %s", egmAction);
        infof("XXX egmException      : %s", egmException);
        infof("XXX transferAmount    : %s", transferAmount);

        // The outcome goes into the log entry before meters change and before commit, so the
        // commit request reads these values from it.
        logEntry.update(egmAction, egmException, transferAmount);

        // Update meters

        if ((egmException == G2SVoucherEgmException.TRANSFER_SUCCESSFUL) && (authorizeVoucher != null)) {
            switch (authorizeVoucher.getAuthorizeVoucher().getCreditType()) {
            case CASHABLE:
                cabinetDevice.updateMeter("G2S_playerCashableAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                break;
            case PROMO:
                cabinetDevice.updateMeter("G2S_playerPromoAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                break;
            case NON_CASHABLE:
                cabinetDevice.updateMeter("G2S_playerNonCashAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                break;
            }

            cabinetDevice.moneyTransferred();
            cabinetDevice.reportMeterTransactionDone();

            // Vouchers whose source is EGM_ISSUED raise the plain in meters; any other source
            // raises the Sys in meters. Each case adds the amount and one to the count.
            if (authorizeVoucher.getAuthorizeVoucher().getVoucherSource() == VoucherSource.EGM_ISSUED) {
                switch (authorizeVoucher.getAuthorizeVoucher().getCreditType()) {
                case CASHABLE:
                    device.updateMeter("G2S_cashableInAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                    device.updateMeter("G2S_cashableInCnt", 1L);
                    break;
                case PROMO:
                    device.updateMeter("G2S_promoInAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                    device.updateMeter("G2S_promoInCnt", 1L);
                    break;
                case NON_CASHABLE:
                    device.updateMeter("G2S_nonCashInAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                    device.updateMeter("G2S_nonCashInCnt", 1L);
                    break;
                }
            }
            else {
                switch (authorizeVoucher.getAuthorizeVoucher().getCreditType()) {
                case CASHABLE:
                    device.updateMeter("G2S_cashableSysInAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                    device.updateMeter("G2S_cashableSysInCnt", 1L);
                    break;
                case PROMO:
                    device.updateMeter("G2S_promoSysInAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                    device.updateMeter("G2S_promoSysInCnt", 1L);
                    break;
                case NON_CASHABLE:
                    device.updateMeter("G2S_nonCashSysInAmt", authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
                    device.updateMeter("G2S_nonCashSysInCnt", 1L);
                    break;
                }
            }
            // Closes the cabinet and voucher meter transactions after the in meters change.
            cabinetDevice.reportMeterTransactionDone();
            device.reportMeterTransactionDone();
        }

        // Do Committed

        commitVoucher(device, logEntry);
        // commitVoucher above runs for every outcome, including rejects and timeouts, and waits
        // for its own ack; its return value is not used here. A failed commit stays COMMIT_SENT
        // for the monitor to resend.
        device.reportMeterTransactionDone();

        // Success needs both TRANSFER_SUCCESSFUL and an authorize message. The validation ID and
        // amount returned are the host's values, not the inserted string.
        if ((egmException == G2SVoucherEgmException.TRANSFER_SUCCESSFUL) && (authorizeVoucher != null)) {
            return new SmartEgm.InsertVoucherResult(false, "Voucher has been successfully redeemed.", authorizeVoucher.getAuthorizeVoucher().getValidationId(),
                    authorizeVoucher.getAuthorizeVoucher().getVoucherAmount());
        }
        else {
            return new SmartEgm.InsertVoucherResult("Unable to redeem your voucher.");
        }
    }

    /**
     * Only signals the monitor thread and does nothing before the monitor exists. It synchronizes
     * on the handler, as updateValidationDataMonitor does.
     */
    public synchronized void requestGetValidationData(final VoucherDevice voucherDevice)
    {
        if (voucherMonitor != null) {
            voucherMonitor.post();
        }
    }

    @Override
    public void reset()
    {
        // After the base reset, every voucher device resets, not only the first.
        super.reset();

        final Collection<VoucherDevice> devs = getDeviceManager().getAllDevices(VoucherDevice.class);
        for (final VoucherDevice voucherDevice : devs) {
            voucherDevice.reset();
        }
    }

    @Override
    public void start()
    {
        // Publishes the MXBean, sets the EGM enable state from ID availability, then starts the
        // monitor thread if none exists yet.
        super.start();

        try {
            mbean = new VoucherCommandHandlerMXBeanImpl();
            // The JMX name is built from the EGM ID; stop() rebuilds the same string to unpublish
            // it.
            JMXUtil.publish("com.caldanix:Thing=Command Handler,SubType=Voucher,Egm=" + getSource().getEgmId().toMXBeanName(), mbean);
        }
        catch (final JMXUtilException e) {
            // A publish failure is only logged. mbean is still set, so authorization stats keep
            // being collected.
            warnf("Error publishing MXBean");
        }

        // Only the device with DeviceId.FIRST gets its EGM enable state set and a monitor at
        // start.
        final VoucherDevice voucherDevice = getSource().getDeviceManager().getDevice(VoucherDevice.class, DeviceId.FIRST);
        if (voucherDevice != null) {
            setEgmEnabled(voucherDevice, voucherDevice.isVouchersAvailable());
        }

        // The monitor needs the comms device of the voucher device's owner. If there is none, no
        // monitor starts here, and updateValidationDataMonitor creates one when validation data
        // first arrives.
        if (voucherDevice != null && voucherMonitor == null) {
            final CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, voucherDevice.getOwnerId());
            if (commsDevice == null) {
                warnf("We were unable to find a comms device for the owner of the Voucher Device %s [owner id=%s]", voucherDevice, voucherDevice.getOwnerId());
            }
            else {
                voucherMonitor = new VoucherDeviceMonitor(this, commsDevice, voucherDevice, new VoucherCommandSenderImpl(this));
                final Thread thread = ThreadManagerUtil.newInstance(voucherMonitor, "[" + getEgmId().toDisplayable() + "] Validation Data Monitor");
                thread.start();
            }
        }
    }

    @Override
    public void stop()
    {
        try {
            // Same name format as in start(). The registration check avoids unpublishing a bean
            // whose publish failed.
            final String name = "com.caldanix:Thing=Command Handler,SubType=Voucher,Egm=" + getSource().getEgmId().toMXBeanName();
            if (JMXUtil.isRegistered(name)) {
                JMXUtil.unpublish(name);
            }
        }
        catch (final JMXUtilException e) {
            warnf("Error unpublishing MXBean");
        }

        // The monitor is shut down and cleared before the base stop, so a later start() builds a
        // new one.
        if (voucherMonitor != null) {
            voucherMonitor.shutdown();
            voucherMonitor = null;
        }

        super.stop();
    }

    public void voucherAuthorizeVoucher(final G2sMessage message)
    {
        // Built through createAuthorizeVoucher so subclasses can supply their own message type.
        // The message is validated before the device lookup.
        final VoucherAuthorizeVoucher authorizeVoucher = createAuthorizeVoucher(message);
        authorizeVoucher.validateResponse();

        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, authorizeVoucher.getDeviceId());
        // A message that fails sanityChecks is dropped, and the waiting insertVoucher then times
        // out or retries.
        if (!sanityChecks(message, authorizeVoucher, device)) {
            return;
        }

        // No pending session means insertVoucher's wait has already ended; the message is then
        // only timed and logged.
        final SessionResponse response = sessions.get(authorizeVoucher.getSessionId());
        if (response != null) {
            response.setResponse(authorizeVoucher);
        }

        // Records the time from insertVoucher's start to now, then clears the start. A second
        // authorize with no new insert records nothing.
        if (mbean != null) {
            mbean.updateAuthorize(insertVoucherTime, DateUtil.newInstance());
        }
        insertVoucherTime = null;

        infof("The host has authorized our voucher [device=%s]", device);
    }

    public void voucherCommitVoucherAck(final G2sMessage message)
    {
        // Wakes the commitVoucher wait; the log entry's state is changed by commitVoucher itself,
        // not here.
        final VoucherCommitVoucherAck command = new VoucherCommitVoucherAck(message);
        command.validateResponse();

        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        final SessionResponse response = sessions.get(command.getSessionId());
        if (response != null) {
            response.setResponse(command);
        }

        infof("The host has authorized our voucher commit [device=%s]", device);
    }

    public void voucherGetVoucherLog(final G2sMessage message)
    {
        final VoucherGetVoucherLog command = new VoucherGetVoucherLog(message);
        command.validateRequest();

        final VoucherDevice device;
        // Device ID zero means the first voucher device; otherwise the exact device is required.
        if (command.getDeviceId().isZero()) {
            device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        }
        else {
            device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Voucher Log [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);
        // The reply is a voucherLogList built from the voucher log entries that the host's request
        // selects.
        final VoucherVoucherLogList newCommand = createVoucherLogList(new ResponseAdapter(command), destination, device, getLogManager().getVoucherLog().getLog(command));
        transmitCommand(destination, newCommand);
    }

    public void voucherGetVoucherLogStatus(final G2sMessage message)
    {
        final VoucherGetVoucherLogStatus command = new VoucherGetVoucherLogStatus(message);
        command.validateRequest();

        final VoucherDevice device;
        // Device ID zero is treated as the first voucher device, as in voucherGetVoucherLog.
        if (command.getDeviceId().isZero()) {
            device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        }
        else {
            device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Voucher Log Status [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);
        // The reply wraps the whole voucher log so its status fields can be reported.
        final VoucherVoucherLogStatus newCommand = new VoucherVoucherLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getVoucherLog());
        transmitCommand(destination, newCommand);
    }

    public void voucherGetVoucherProfile(final G2sMessage message)
    {
        final VoucherGetVoucherProfile command = new VoucherGetVoucherProfile(message);
        command.validateRequest();

        // Unlike the log requests, device ID zero is not mapped to the first device here.
        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Voucher Profile [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);
        final VoucherVoucherProfile newCommand = new VoucherVoucherProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());
        transmitCommand(destination, newCommand);
    }

    public void voucherGetVoucherStatus(final G2sMessage message)
    {
        final VoucherGetVoucherStatus command = new VoucherGetVoucherStatus(message);
        command.validateRequest();

        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Voucher Status [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);
        // The reply carries the device's current status object.
        final VoucherVoucherStatus newCommand = new VoucherVoucherStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);
    }

    public void voucherIssueVoucherAck(final G2sMessage message)
    {
        final VoucherIssueVoucherAck command = new VoucherIssueVoucherAck(message);
        command.validateResponse();

        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());

        // Logged before sanityChecks, so it also appears for acks that are then dropped.
        infof("The host ACK-ed our last voucher [device=%s]", device);

        if (!sanityChecks(message, command, device)) {
            return;
        }

        // Wakes createVoucher or retryIssueVoucher, whichever is waiting on this session.
        final SessionResponse response = sessions.get(command.getSessionId());
        if (response != null) {
            response.setResponse(command);
        }

        // The ack's transaction ID selects the log entry. An unknown ID is logged and no state or
        // event changes.
        final VoucherLogEntry logEntry = getLogManager().getVoucherLog().getByTransactionId(command.getTransactionId());
        if (logEntry == null) {
            errorf("Unable to locate Voucher Log entry with Transaction ID %d", command.getTransactionId());
            return;
        }

        // Marks the issue as acknowledged, which moves the entry out of ISSUE_SENT, the state
        // retryTransaction resends.
        logEntry.setVoucherState(VoucherState.ISSUE_ACKED);

        generateEvent(device, "G2S_VCE105", NO_ASSOCIATED_DEVICES, logEntry.getTransactionId());
    }

    public void voucherSetVoucherLockOut(final G2sMessage message)
    {
        final VoucherSetVoucherLockOut command = new VoucherSetVoucherLockOut(message);
        command.validateRequest();

        // Lockout requires a known device and a cabinet; a missing cabinet ends the request
        // without a reply.
        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

        if (cabinetDevice == null) {
            errorf("There is no cabinet device in this EGM.  Voucher lockout cannot be proceed.");
            return;
        }

        infof("The host is setting our Voucher Lock Out [device=%s]", device);

        final boolean oldHostLocked = device.getStatus().isHostLocked();

        // An active lockout's timer thread is always stopped first. A new lock then replaces it,
        // and an unlock simply ends it.
        if (oldHostLocked) {
            // Stop the current lockout.

            if (command.isLockOut()) {
                infof("The host has already locked the Voucher.  We will cancel the first lockout and replace it with the new one.");
            }
            else {
                infof("The lock out has been canceled by the host.");
            }
            stopVoucherLockoutThread();
        }

        // Initiate any lock out changes

        device.setHostLocked(command.isLockOut());

        final G2sCommandDestinationImpl destination = getDestination(message);

        final VoucherVoucherStatus newCommand = new VoucherVoucherStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());

        // The status reply goes out before events, state updates and the new timer.
        transmitCommand(destination, newCommand);

        // Nothing else happens when an unlocked device gets an unlock request. For example, locked
        // then unlock raises G2S_VCE010 and updates the state, and handleVoucherLockOut starts no
        // thread.
        if (oldHostLocked || command.isLockOut()) {
            generateEvent(device, command.isLockOut() ? "G2S_VCE009" : "G2S_VCE010");

            getSource().getEgmStateManager().updateHostLocked(device, command.getLockText());

            handleVoucherLockOut(command, device);

            // Only a lock shows its text, for the host's lock timeout.
            if (command.isLockOut()) {
                // Display the lock out message

                displayEgmMessage(command.getLockText(), command.getLockTimeOut());
            }
        }
    }

    public void voucherSetVoucherState(final G2sMessage message)
    {
        final VoucherSetVoucherState command = new VoucherSetVoucherState(message);
        command.validateRequest();

        // The device state is updated from the command before the reply, so the reply reflects the
        // new state.
        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

        if (cabinetDevice == null) {
            errorf("There is no cabinet device in this EGM.  Voucher creation cannot proceed.");
            return;
        }

        infof("The host is setting our Voucher State [device=%s]", device);

        // Read before the update so changes can be detected below.
        final boolean oldHostEnabled = device.getStatus().isHostEnabled();

        device.update(command);

        final G2sCommandDestinationImpl destination = getDestination(message);

        final VoucherVoucherStatus newCommand = new VoucherVoucherStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());

        transmitCommand(destination, newCommand);

        // Events fire only on an actual change; for example, enabling a device that is already
        // host-enabled raises nothing. Disabling also expires all validation IDs.
        if (oldHostEnabled != device.isHostEnabled()) {
            generateEvent(device, command.isEnable() ? "G2S_VCE004" : "G2S_VCE003");

            if (!command.isEnable()) {
                expireValidationIds(device);
            }
        }

        // The EGM state is updated on every request, changed or not, using the disable text.
        getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());

        // Determine if we need validation data

        if ((device.isHostEnabled() && !oldHostEnabled) || device.isVouchersNeeded()) {
            requestGetValidationData(device);
        }

        notifyStateChange(device);

        // The disable text is shown only for a disable that has a non-empty text.
        if (!command.isEnable() && !command.getDisableText().isEmpty()) {
            // Display the disable message

            displayEgmMessage(command.getDisableText());
        }
    }

    public void voucherValidationData(final G2sMessage message)
    {
        // Reply to getValidationData; it may arrive while getValidationData is waiting on the
        // monitor thread.
        final VoucherValidationData command = new VoucherValidationData(message);
        command.validateResponse();

        final VoucherDevice device = getDeviceManager().getDevice(VoucherDevice.class, command.getDeviceId());
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

        if (cabinetDevice == null) {
            errorf("There is no cabinet device in this EGM.  Voucher creation cannot proceed.");
            return;
        }

        infof("The host has sent us our Voucher Validation Data [device=%s]", device);

        // Stores the new validation IDs on the device before availability is checked.
        device.update(command);

        // Re-enables issuing when IDs exist again; without IDs the EGM enable state is left as it
        // is.
        if (device.isVouchersAvailable()) {
            setEgmEnabled(device, true);
        }

        generateEvent(device, "G2S_VCE102");

        // Wakes the getValidationData waiter after the device is updated, so its isVouchersNeeded
        // check sees the new IDs.
        final SessionResponse response = sessions.get(command.getSessionId());
        if (response != null) {
            response.setResponse(command);
        }

        // Creates the monitor if start() did not, then signals it.
        updateValidationDataMonitor(device);
    }

    protected GameApi.ApiResult checkCabinetDeviceReady(final CabinetDevice cabinetDevice, final boolean moneyOut)
    {
        // Returns null when vouchers may proceed, otherwise a result with the reason. ENABLED and
        // DEMO_MODE always pass the state check. For money out, another state passes unless
        // cash-out-on-disable is PREVENT_CASHOUT. For money in, any other state fails.
        final EgmState egmState = cabinetDevice.getEgmState();

        if (egmState == EgmState.ENABLED || egmState == EgmState.DEMO_MODE) {
            // Keep going
        }
        else {
            if (moneyOut) {
                // Look at the cash out on disable interpretation

                final CashOutOnDisableType cashOutOnDisableType = cabinetDevice.getProfile().getCashOutOnDisable();

                if (cashOutOnDisableType == CashOutOnDisableType.PREVENT_CASHOUT) {
                    return new GameApi.ApiResult("The EGM is not ready to process vouchers. [" + egmState.getLabel() + "]. Cash-Out on Disable set to " + CashOutOnDisableType.PREVENT_CASHOUT.toDisplayable());
                }
            }
            else {
                return new GameApi.ApiResult("The EGM is not ready to process vouchers. [" + egmState.getLabel() + "]");
            }
        }

        // Money in also needs the EGM-wide money-in flag, even when the state check passed.
        if (!moneyOut) {
            // We have to make sure that we have money in enabled.

            if (!getSource().isMoneyInEnabled()) {
                return new GameApi.ApiResult("Money In has been disabled.  Therefore you cannot redeem a voucher.");
            }
        }

        return null;
    }

    protected boolean checkForHoldTimeExpired(final VoucherDevice device, final Calendar startTime)
    {
        // True once now is at or after start plus voucherHoldTime in milliseconds. For example,
        // start 10:00:00.000 and hold 30000 expire from 10:00:30.000 on.
        final Calendar time = DateUtil.newInstance();
        final Calendar stopTime = DateUtil.newInstance(startTime.getTimeInMillis() + device.getProfile().getVoucherHoldTime());
        return DateUtil.afterOrEquals(time, stopTime);
    }

    protected VoucherAuthorizeVoucher createAuthorizeVoucher(final G2sMessage message)
    {
        // Override point for the type of authorize message.
        return new VoucherAuthorizeVoucher(message);
    }

    protected VoucherCommitVoucher createCommitVoucher(final G2SSchemaVersion schemaVersion, final G2sCommandSource source, final G2sCommandDestination destination, final G2sCommandDevice device, final VoucherLogEntry logEntry)
    {
        // Each getter reads the log entry when called, so the commit request reflects the entry as
        // it is when the command is serialized.
        final VoucherCommitRequest request = new VoucherCommitRequest() {
            public CreditType getCreditType()
            {
                return logEntry.getCreditType();
            }

            public EGMAction getEGMAction()
            {
                return logEntry.getEGMAction();
            }

            public G2SVoucherEgmException getEGMException()
            {
                return logEntry.getEGMException();
            }

            public Calendar getExpireDateTime()
            {
                return logEntry.getExpireDateTime();
            }

            public int getExpireDays()
            {
                return logEntry.getExpireDays();
            }

            public long getTransactionId()
            {
                return logEntry.getTransactionId();
            }

            public G2sMeterValue getTransferAmount()
            {
                return logEntry.getTransferAmount();
            }

            public Calendar getTransferDateTime()
            {
                return logEntry.getTransferDateTime();
            }

            public String getValidationId()
            {
                return logEntry.getValidationId();
            }

            public G2sMeterValue getVoucherAmount()
            {
                return logEntry.getVoucherAmount();
            }

            public long getVoucherSequence()
            {
                return logEntry.getVoucherSequence();
            }

            public VoucherSource getVoucherSource()
            {
                return logEntry.getVoucherSource();
            }

            public boolean isExpireCredits()
            {
                return logEntry.isExpireCredits();
            }

            public boolean isLargeWin() {
                return logEntry.isLargeWin();
            }
        };
        return new VoucherCommitVoucher(schemaVersion, source, destination, device, request);
    }

    protected VoucherIssueVoucher createIssueVoucherCommand(final G2sCommandSource source, final G2sCommandDestination destination, final G2sCommandDevice device,
                                                            final VoucherIssueRequest request, final VoucherDeviceProfile profile)
    {
        // Uses the handler's schema version; the voucher profile is passed for the command to use.
        return new VoucherIssueVoucher(getSchemaVersion(), source, destination, device, request, profile);
    }

    protected VoucherRedeemVoucher createRedeemVoucher(final G2sCommandSource source, final G2sCommandDestination destination, final VoucherDevice device, final VoucherLogEntry logEntry)
    {
        // Builds a redeem request from a logged entry, with the device's own schema version
        // instead of the handler's.
        final VoucherRedeemRequest request = new VoucherRedeemRequest() {
            public String getIdNumber()
            {
                return logEntry.getIdNumber();
            }

            public IdReaderType getIdReaderType()
            {
                return logEntry.getIdReaderType();
            }

            public String getPlayerId()
            {
                return logEntry.getPlayerId();
            }

            public long getTransactionId()
            {
                return logEntry.getTransactionId();
            }

            public String getValidationId()
            {
                return logEntry.getValidationId();
            }
        };
        return new VoucherRedeemVoucher(device.getSchemaVersion(), source, destination, device, request);
    }

    protected VoucherRedeemVoucher createRedeemVoucher(final VoucherDevice device, final IdReaderDevice idReaderDevice, final String validationId, final long transactionId,
                                                       final G2sCommandDestinationImpl destination, final G2sMeterValue egmCashableAmount, final G2sCommandSource sourceWrapper)
    {
        // Reader fields are read from the reader's current status on each call. A null reader
        // gives empty ID and player strings and IdReaderType.NONE.
        return new VoucherRedeemVoucher(getSchemaVersion(), sourceWrapper, destination, device, new VoucherRedeemRequest() {
            public String getIdNumber()
            {
                if (idReaderDevice == null) {
                    return "";
                }
                else {
                    return idReaderDevice.getStatus().getIdNumber();
                }
            }

            public IdReaderType getIdReaderType()
            {
                if (idReaderDevice == null) {
                    return IdReaderType.NONE;
                }
                else {
                    return idReaderDevice.getProfile().getIdReaderType();
                }
            }

            public String getPlayerId()
            {
                if (idReaderDevice == null) {
                    return "";
                }
                else {
                    return idReaderDevice.getStatus().getPlayerId();
                }
            }

            public long getTransactionId()
            {
                return transactionId;
            }

            public String getValidationId()
            {
                return validationId;
            }
        });
    }

    protected VoucherVoucherLogList createVoucherLogList(final G2sCommandSource source, final G2sCommandDestination destination, final G2sCommandDevice device,
                                                         final Collection<? extends VoucherLogEntry> log)
    {
        // The raw Collection cast matches the log list constructor's parameter type.
        return new VoucherVoucherLogList(getSchemaVersion(), source, destination, device, (Collection)log);
    }

    protected void expireValidationIds(final VoucherDevice voucherDevice)
    {
        // Expires the device's validation IDs. When issuing is allowed, the EGM-side voucher state
        // is disabled and event G2S_VCE101 is raised through the source.
        voucherDevice.expireValidationIds();

        if (voucherDevice.getProfile().isAllowVoucherIssue()) {
            setEgmEnabled(voucherDevice, false);
            getSource().generateEvent(voucherDevice, "G2S_VCE101");
        }
    }

    protected String getLastCheck()
    {
        // This and the following MXBean helpers read voucherMonitor directly, so they depend on a
        // monitor having been created.
        return DateUtil.formatXML(voucherMonitor.getLastCheck());
    }

    protected String getLastFailedGetValidationData()
    {
        return DateUtil.formatXML(voucherMonitor.getLastFailedGetValidationData());
    }

    protected String getLastFailedTransaction()
    {
        return DateUtil.formatXML(voucherMonitor.getLastFailedTransaction());
    }

    protected boolean isOkayToSendGetValidationData()
    {
        return voucherMonitor.isOkayToSendGetValidationData();
    }

    protected boolean isUnAcknowledgedTransactions()
    {
        return voucherMonitor.isUnAcknowledgedTransactions();
    }

    protected boolean isValidationLifeTimeExpired()
    {
        return voucherMonitor.isValidationLifeTimeExpired();
    }

    protected boolean isValidationRefreshExpired()
    {
        return voucherMonitor.isValidationRefreshExpired();
    }

    protected boolean isVouchersNeeded()
    {
        return voucherMonitor.isVouchersNeeded();
    }

    /**
     * Intended override point for subclass, although currently empty.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    protected void postAuthorizeStep(final VoucherDevice device, final CabinetDevice cabinetDevice, final VoucherAuthorizeVoucher authorizeVoucher)
    {
    }

    long calcTimeToWait(final VoucherDevice device)
    {
        // Device time-to-live in milliseconds, with a minimum of 5000. For example, 2000 becomes
        // 5000 and 30000 stays 30000.
        long timeToLive = device.getTimeToLive();

        // Wait at least five seconds.

        if (timeToLive < TimeUnit.SECONDS.toMillis(5)) {
            timeToLive = TimeUnit.SECONDS.toMillis(5);
        }

        return timeToLive;
    }

    boolean commitVoucher(final VoucherDevice device, final VoucherLogEntry logEntry)
    {
        // True unless the entry is already COMMIT_SENT. On a resend the command is marked as a
        // session retry, and the commit events are not raised again.
        final boolean firstCommit = logEntry.getVoucherState() != VoucherState.COMMIT_SENT;
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return false;
        }

        // Set before sending and left as is on failure, so the next attempt counts as a resend.
        logEntry.setVoucherState(VoucherState.COMMIT_SENT);

        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        final G2sCommandSource source = new G2sCommandSourceWrapper(destination.getHost());

        final VoucherCommitVoucher commitVoucher = createCommitVoucher(getSchemaVersion(), source, destination, device, logEntry);
        commitVoucher.setSessionRetry(!firstCommit);

        // Woken by voucherCommitVoucherAck or handleError; otherwise it times out after
        // calcTimeToWait.
        final SessionResponse response = new SessionResponse(source.getSessionId(), "voucher.commitVoucherAck");
        sessions.put(response.getKey(), response);

        transmitCommand(destination, commitVoucher);

        // A failed transfer raises G2S_VCE109; a successful one raises G2S_VCE108 with the cabinet
        // as associated device.
        if (firstCommit) {
            if (logEntry.getEGMException() != G2SVoucherEgmException.TRANSFER_SUCCESSFUL) {
                generateEvent(device, "G2S_VCE109", NO_ASSOCIATED_DEVICES, logEntry.getTransactionId());
            }
            else {
                generateEvent(device, "G2S_VCE108", new AbstractDevice[]{cabinetDevice}, logEntry.getTransactionId());
            }
        }

        response.waitOnResponse(calcTimeToWait(device));
        sessions.remove(response.getKey());

        // On an error or timeout only a warning is logged; the entry stays COMMIT_SENT for the
        // monitor's retry.
        if (response.isError()) {
            final G2SError error = response.getSessionResponse() != null ? (G2SError)response.getSessionResponse() : null;

            if (error != null) {
                warnf("We were unable to commit the voucher due to an error [%s].", error.getErrorText());
            }
            else {
                warnf("We timed out waiting for the Commit Voucher Ack message.");
            }
        }
        else {
            // Only an ack moves the entry to COMMIT_ACKED. After that, isFailedCommittedRedeem can
            // let the next transaction reuse a failed redeem's entry.
            logEntry.setVoucherState(VoucherState.COMMIT_ACKED);
            generateEvent(device, "G2S_VCE111", NO_ASSOCIATED_DEVICES, logEntry.getTransactionId());

            if (device.isVouchersNeeded()) {
                requestGetValidationData(device);
            }
        }

        // True only when a non-error reply arrived.
        return !response.isError();
    }

    void expireLifeTimer()
    {
        // MXBean operation; it acts on the first voucher device and does nothing when there is
        // none.
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        if (device != null) {
            device.expireValidationDataLifeTimer();
        }
    }

    void expireRefreshTimer()
    {
        // MXBean operation; the refresh timer of the first voucher device is expired, if there is
        // one.
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        if (device != null) {
            device.expireValidationDataRefreshTimer();
        }
    }

    VoucherLogEntry getFirstUnAcknowledgedTransaction(final VoucherDevice voucherDevice)
    {
        // Returns the first entry, in the order getLog gives, whose isRetryState is true, or null
        // if there is none. The scan holds the same lock as createVoucher's log writes.
        synchronized (lock) {
            for (final VoucherLogEntry logEntry : getLogManager().getVoucherLog().getLog()) {
                if (logEntry.isRetryState()) {
                    return logEntry;
                }
            }
        }
        return null;
    }

    String getLastGetValidationData()
    {
        return DateUtil.formatXML(voucherMonitor.getLastGetValidationData());
    }

    long getMaxVouchers()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        // This and the getters below return 0, false or an empty string when there is no voucher
        // device.
        return device != null ? device.getProfile().getMaxValidationIds() : 0;
    }

    long getMinVouchers()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? device.getProfile().getMinLevelValidationIds() : 0;
    }

    boolean getValidationData(final VoucherDevice voucherDevice)
    {
        // Called on the monitor thread through requestValidationData. It sends the device's
        // current validation data and blocks until voucherValidationData or handleError wakes it,
        // or until the timeout.
        final G2sCommandDestinationImpl destination = getDestinationAcceptable(voucherDevice);

        infof("We are now going to ask for more validation data [%s]", voucherDevice.getValidationData());

        // The session source uses the device's host, while the destination comes from
        // getDestinationAcceptable.
        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(voucherDevice.getHost());
        final VoucherGetValidationData getValidationData = new VoucherGetValidationData(getSchemaVersion(), sourceWrapper, destination, voucherDevice, voucherDevice.getValidationData());
        final SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "voucher.validationData");
        sessions.put(response.getKey(), response);
        transmitCommand(destination, getValidationData);

        response.waitOnResponse(calcTimeToWait(voucherDevice));
        sessions.remove(response.getKey());

        // Succeeds only if a response arrived and no more validation data is needed.

        return !response.isError() && !voucherDevice.isVouchersNeeded();
    }

    String getValidationListExpriationDate()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? DateUtil.formatXML(device.getValidationListExpirationDate()) : "";
    }

    String getValidationListRefreshDate()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? DateUtil.formatXML(device.getValidationListRefeshDate()) : "";
    }

    long getVouchersRemaining()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? device.getStatus().getValidationIdsRemaining() : 0;
    }

    boolean isAllowVoucherIssue()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? device.getProfile().isAllowVoucherIssue() : false;
    }

    boolean isAllowVoucherRedeem()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? device.getProfile().isAllowVoucherRedeem() : false;
    }

    boolean isEgmEnabled()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? device.isEgmEnabled() : false;
    }

    boolean isHostEnabled()
    {
        final VoucherDevice device = getDeviceManager().getFirstDevice(VoucherDevice.class);
        return device != null ? device.isHostEnabled() : false;
    }

    /**
     * Resending a commit is a plain commitVoucher call. The entry's COMMIT_SENT state marks it as
     * a retry and suppresses the events.
     */
    boolean retryCommitVoucher(final VoucherDevice voucherDevice, final VoucherLogEntry logEntry)
    {
        // Handle retry of commit voucher request

        return commitVoucher(voucherDevice, logEntry);
    }

    /**
     * Rebuilds the issue request from the logged entry and always flags it as a session retry. No
     * meters move and no events are raised here. voucherIssueVoucherAck marks the entry
     * acknowledged.
     */
    boolean retryIssueVoucher(final VoucherDevice device, final VoucherLogEntry logEntry)
    {
        // Handle retry of issue voucher request

        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return false;
        }

        final VoucherIssueRequest issueVoucherRequest = createVoucherIssueRequest(logEntry);

        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

        final VoucherIssueVoucher newCommand = createIssueVoucherCommand(sourceWrapper, destination, device, issueVoucherRequest, device.getProfile());
        newCommand.setSessionRetry(true);
        final SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "voucher.issueVoucherAck");
        sessions.put(response.getKey(), response);
        transmitCommand(destination, newCommand);

        response.waitOnResponse(calcTimeToWait(device));
        sessions.remove(response.getKey());

        if (response.isError()) {
            errorf("Failed to receive the Voucher ACK");
        }

        // True only when a non-error reply arrived within calcTimeToWait.
        return !response.isError();
    }

    private boolean checkForRedeemVoucherRetry(final SessionResponse response)
    {
        // No error means authorization arrived, so there is no retry. An error with no response
        // object is a timeout and is retried. A G2SError is retried only when its code is in
        // REDEEM_RETRY_ERRORS.
        if (!response.isError()) {
            return false;
        }

        if (response.getSessionResponse() == null) {
            return true;
        }

        final G2SError error = (G2SError)response.getSessionResponse();

        return REDEEM_RETRY_ERRORS.contains(error.getErrorCode());
    }

    private SmartEgm.CreateVoucherResult checkVoucherAmount(final VoucherDevice device, final CommunicationsDevice commsDevice, final G2sMeterValue voucherAmount)
    {
        // The comms state picks the online or offline maximum, and a zero maximum means no limit.
        // For example, offline with a maximum of 100000 refuses 150000 but accepts exactly 100000,
        // since only a strictly greater amount fails.
        G2sMeterValue maxValue = G2sMeterValue.MAX_VALUE;

        if (commsDevice.getCommsState() == CommunicationsState.ONLINE) {
            maxValue = device.getProfile().getMaxOnLinePayOut() != G2sMeterValue.ZERO ? device.getProfile().getMaxOnLinePayOut() : G2sMeterValue.MAX_VALUE;
        }
        else {
            maxValue = device.getProfile().getMaxOffLinePayOut() != G2sMeterValue.ZERO ? device.getProfile().getMaxOffLinePayOut() : G2sMeterValue.MAX_VALUE;
        }

        if (voucherAmount.greaterThan(maxValue)) {
            return new SmartEgm.CreateVoucherResult(true, "Voucher amount of " + voucherAmount.formatAsDollars() + " is greater than max allowed " + maxValue.formatAsDollars() + ".");
        }

        return null;
    }

    private VoucherIssueRequest createVoucherIssueRequest(final IdReaderDevice idReaderDevice, final CreditType creditType, final G2sMeterValue voucherAmount, final G2sSourceReference sourceRef, final VoucherValidationDataCommand.VoucherValidationIdItem validationId, final long transactionId, final int voucherSequence, final boolean largeWin)
    {
        // A fresh issue always has action ISSUED, TRANSFER_SUCCESSFUL, a zero expire date with -1
        // expire days, a transfer equal to the voucher amount, and source EGM_ISSUED.
        return new VoucherIssueRequestSkeleton() {
            @Override
            public CreditType getCreditType()
            {
                return creditType;
            }

            public EGMAction getEGMAction()
            {
                return EGMAction.ISSUED;
            }

            public G2SVoucherEgmException getEGMException()
            {
                return G2SVoucherEgmException.TRANSFER_SUCCESSFUL;
            }

            public Calendar getExpireDateTime()
            {
                return DateUtil.ZERO_CALENDAR;
            }

            public int getExpireDays()
            {
                return -1;
            }

            public String getIdNumber()
            {
                if (idReaderDevice != null) {
                    return idReaderDevice.getStatus().getIdNumber();
                }

                return "";
            }

            public IdReaderType getIdReaderType()
            {
                if (idReaderDevice != null) {
                    return idReaderDevice.getProfile().getIdReaderType();
                }

                return IdReaderType.NONE;
            }

            public String getPlayerId()
            {
                if (idReaderDevice != null) {
                    return idReaderDevice.getStatus().getPlayerId();
                }

                return "";
            }

            public long getTransactionId()
            {
                return transactionId;
            }

            public G2sMeterValue getTransferAmount()
            {
                return voucherAmount;
            }

            public Calendar getTransferDateTime()
            {
                // Returns the current time on every call, not a fixed issue time.
                return DateUtil.newInstance();
            }

            @Override
            public String getValidationId()
            {
                return validationId.getValidationId();
            }

            public G2sMeterValue getVoucherAmount()
            {
                return voucherAmount;
            }

            public long getVoucherSequence()
            {
                return voucherSequence;
            }

            public VoucherSource getVoucherSource()
            {
                return VoucherSource.EGM_ISSUED;
            }

            // Returns a one-element list when a source reference was given, and null otherwise.
            public Collection<G2sSourceReference> getVoucherSourceReferences()
            {
                if (sourceRef != null) {
                    final Collection<G2sSourceReference> refs = new ArrayList<G2sSourceReference>();
                    refs.add(sourceRef);
                    return refs;
                }

                return null;
            }

            public boolean isLargeWin()
            {
                return largeWin;
            }
        };
    }

    private VoucherIssueRequest createVoucherIssueRequest(final VoucherLogEntry logEntry)
    {
        // Every field comes from the logged entry, so a resend repeats the original voucher rather
        // than building a new one.
        return new VoucherIssueRequestSkeleton() {
            @Override
            public CreditType getCreditType()
            {
                return logEntry.getCreditType();
            }

            public EGMAction getEGMAction()
            {
                return logEntry.getEGMAction();
            }

            public G2SVoucherEgmException getEGMException()
            {
                return logEntry.getEGMException();
            }

            public Calendar getExpireDateTime()
            {
                return logEntry.getExpireDateTime();
            }

            public int getExpireDays()
            {
                return logEntry.getExpireDays();
            }

            public String getIdNumber()
            {
                return logEntry.getIdNumber();
            }

            public IdReaderType getIdReaderType()
            {
                return logEntry.getIdReaderType();
            }

            public String getPlayerId()
            {
                return logEntry.getPlayerId();
            }

            public long getTransactionId()
            {
                return logEntry.getTransactionId();
            }

            public G2sMeterValue getTransferAmount()
            {
                return logEntry.getTransferAmount();
            }

            public Calendar getTransferDateTime()
            {
                return logEntry.getTransferDateTime();
            }

            @Override
            public String getValidationId()
            {
                return logEntry.getValidationId();
            }

            public G2sMeterValue getVoucherAmount()
            {
                return logEntry.getVoucherAmount();
            }

            public long getVoucherSequence()
            {
                return logEntry.getVoucherSequence();
            }

            public VoucherSource getVoucherSource()
            {
                return logEntry.getVoucherSource();
            }

            // Unlike the fresh request, this returns an empty list rather than null when the entry
            // has no source references.
            public Collection<G2sSourceReference> getVoucherSourceReferences()
            {
                final Collection<G2sSourceReference> refs = CollectionUtil.newArrayList("refs");

                if (logEntry.getVoucherSourceReferences() != null) {
                    refs.addAll(logEntry.getVoucherSourceReferences());
                }

                return refs;
            }
        };
    }

    private void handleVoucherLockOut(final VoucherSetVoucherLockOut command, final VoucherDevice device)
    {
        // An unlock starts nothing; the caller has already stopped any earlier lockout thread.
        if (!command.isLockOut()) {
            return;
        }

        // The thread gets the command, so it can use the host's lock settings; it is kept so a
        // later lockout request can stop it.
        voucherLockoutThread = new VoucherLockoutThread(this, device, command, getSource());

        final Thread lockoutThread = getSource().createThread(voucherLockoutThread, "voucher-lockout");
        lockoutThread.start();
    }

    private boolean isFailedCommittedRedeem(final VoucherLogEntry logEntry)
    {
        // True only for the newest entry being a redeem that did not transfer successfully and
        // whose commit the host has acknowledged. Such an entry may be overwritten by the next
        // transaction.
        if (logEntry != null
                && logEntry.getEGMException() != G2SVoucherEgmException.TRANSFER_SUCCESSFUL
                && logEntry.getVoucherState() == VoucherState.COMMIT_ACKED
                && logEntry.getVoucherAction() == VoucherAction.REDEEM) {
            return true;
        }
        else {
            return false;
        }
    }

    private void setEgmEnabled(final VoucherDevice voucherDevice, final boolean enabled)
    {
        // Does nothing when the state is unchanged. Otherwise it raises G2S_VCE002 on enable or
        // G2S_VCE001 on disable and updates the EGM state with the no-validation-data text.
        if (voucherDevice.isEgmEnabled() != enabled) {
            voucherDevice.setEgmEnabled(enabled);
            generateEvent(voucherDevice, (enabled ? "G2S_VCE002" : "G2S_VCE001"));
            getSource().getEgmStateManager().updateHostEnabled(voucherDevice, "No validation data available.");
        }
    }

    private void stopVoucherLockoutThread()
    {
        // Safe to call repeatedly; the field is cleared after stopping so a second call does
        // nothing.
        if (voucherLockoutThread != null) {
            voucherLockoutThread.stop();
            voucherLockoutThread = null;
        }
    }

    private synchronized void updateValidationDataMonitor(final VoucherDevice voucherDevice)
    {
        // If start() made no monitor, one is created here from the owner's comms device. It
        // synchronizes on the handler, as requestGetValidationData does.
        if (voucherMonitor == null) {
            final CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, voucherDevice.getOwnerId());
            voucherMonitor = new VoucherDeviceMonitor(this, commsDevice, voucherDevice, new VoucherCommandSenderImpl(this));
            final Thread thread = ThreadManagerUtil.newInstance(voucherMonitor, "[" + getEgmId().toDisplayable() + "] Validation Data Monitor");
            thread.start();
        }

        // Always signals the monitor after the device received new data.
        voucherMonitor.post();
    }

    /**
     * Operations the monitor thread calls back into the handler for: expiring IDs, fetching
     * validation data, and checking or resending unacknowledged transactions.
     */
    public interface VoucherCommandSender
    {
        void expiredValidationIds(VoucherDevice voucherDevice);

        boolean requestValidationData(VoucherDevice voucherDevice);

        boolean retryTransaction(VoucherDevice voucherDevice);

        boolean unAcknowledgedIssueTransactions(VoucherDevice voucherDevice, int timeOut);

        boolean unAcknowledgedTransactions(VoucherDevice voucherDevice, long timeOut);
    }

    /**
     * One-shot hand-off between a sending thread and the inbound handler. The semaphore starts
     * with no permits, and setResponse releases one.
     */
    private class SessionResponse
    {
        /**
         * Starts true and is cleared only by a non-error reply. Timeouts and host errors both read
         * as errors; a null session response tells a timeout apart.
         */
        private volatile boolean error;
        private final String expectedResponse;
        private final long sessionId;
        private final Semaphore sessionLock;
        private volatile G2sCommand sessionResponse;

        SessionResponse(final long sessionId, final String expectedResponse)
        {
            // Session IDs must be positive, and every session names the reply it expects.
            ValidateUtils.isTrue(sessionId > 0);
            ValidateUtils.notNull(expectedResponse);
            this.sessionId = sessionId;
            sessionLock = new Semaphore(0);
            this.expectedResponse = expectedResponse;

            // Preset to error

            error = true;
        }

        public String getExpectedResponse()
        {
            return expectedResponse;
        }

        Long getKey()
        {
            return sessionId;
        }

        G2sCommand getSessionResponse()
        {
            return sessionResponse;
        }

        boolean isError()
        {
            return error;
        }

        void setResponse(final G2sCommand response)
        {
            // The reply is stored before the permit is released, and the fields are volatile, so
            // the woken waiter reads it.
            sessionResponse = response;
            if (!(response instanceof G2SError)) {
                error = false;
            }
            sessionLock.release();
        }

        void waitOnResponse(final long timeout)
        {
            // An interrupt is handled like a timeout. Neither changes the error flag; they only
            // produce a log line.
            boolean result = false;
            try {
                result = sessionLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
            }
            catch (final InterruptedException e) {
                result = false;
            }

            if (!result) {
                infof("We timed out waiting for %s response from the host.", expectedResponse);
            }
        }
    }

    /**
     * JMX view of the handler. Except for the authorization timing held here, every attribute is
     * read from the handler or its monitor on each call.
     */
    private class VoucherCommandHandlerMXBeanImpl implements VoucherCommandHandlerMXBean
    {
        /**
         * Filled by updateAuthorize from voucherAuthorizeVoucher and cleared by resetStats.
         */
        private final ElapsedTimeStats authorizeStats = new ElapsedTimeStats("Host Authorization");

        public VoucherCommandHandlerMXBeanImpl()
        {
        }

        @Override
        public void expireLifeTimer()
        {
            VoucherCommandHandler.this.expireLifeTimer();
        }

        @Override
        public void expireRefreshTimer()
        {
            VoucherCommandHandler.this.expireRefreshTimer();
        }

        @Override
        public ElapsedTimeStats getAuthorizeStats()
        {
            return authorizeStats;
        }

        @Override
        public String getLastCheck()
        {
            return VoucherCommandHandler.this.getLastCheck();
        }

        @Override
        public String getLastFailedGetValidationData()
        {
            return VoucherCommandHandler.this.getLastFailedGetValidationData();
        }

        @Override
        public String getLastFailedTransaction()
        {
            return VoucherCommandHandler.this.getLastFailedTransaction();
        }

        @Override
        public String getLastGetValidatationData()
        {
            return VoucherCommandHandler.this.getLastGetValidationData();
        }

        @Override
        public long getMaxVouchers()
        {
            return VoucherCommandHandler.this.getMaxVouchers();
        }

        @Override
        public long getMinVouchers()
        {
            return VoucherCommandHandler.this.getMinVouchers();
        }

        @Override
        public String getValidationListExpirationDate()
        {
            return VoucherCommandHandler.this.getValidationListExpriationDate();
        }

        @Override
        public String getValidationListRefreshDate()
        {
            return VoucherCommandHandler.this.getValidationListRefreshDate();
        }

        @Override
        public long getVouchersRemaining()
        {
            return VoucherCommandHandler.this.getVouchersRemaining();
        }

        @Override
        public boolean isAllowVoucherIssues()
        {
            return VoucherCommandHandler.this.isAllowVoucherIssue();
        }

        @Override
        public boolean isAllowVoucherRedeem()
        {
            return VoucherCommandHandler.this.isAllowVoucherRedeem();
        }

        @Override
        public boolean isEgmEnabled()
        {
            return VoucherCommandHandler.this.isEgmEnabled();
        }

        @Override
        public boolean isHostEnabled()
        {
            return VoucherCommandHandler.this.isHostEnabled();
        }

        @Override
        public boolean isOkayToSendGetValidationData()
        {
            return VoucherCommandHandler.this.isOkayToSendGetValidationData();
        }

        @Override
        public boolean isUnAcknowledgedTransactions()
        {
            return VoucherCommandHandler.this.isUnAcknowledgedTransactions();
        }

        @Override
        public boolean isValidationLifeTimeExpired()
        {
            return VoucherCommandHandler.this.isValidationLifeTimeExpired();
        }

        @Override
        public boolean isValidationRefreshExpired()
        {
            return VoucherCommandHandler.this.isValidationRefreshExpired();
        }

        @Override
        public boolean isVouchersNeeded()
        {
            return VoucherCommandHandler.this.isVouchersNeeded();
        }

        @Override
        public void resetStats()
        {
            authorizeStats.reset();
        }

        void updateAuthorize(final Calendar start, final Calendar end)
        {
            // A null start means no insert was pending, so no sample is added.
            if (start != null && end != null) {
                authorizeStats.update(start, end);
            }
        }
    }

    /**
     * The monitor's bridge into the handler. It logs through the handler's logger and delegates to
     * the handler's package-private methods.
     */
    private class VoucherCommandSenderImpl extends LoggerProvider implements VoucherCommandSender
    {
        VoucherCommandSenderImpl(final ModernLogger logger)
        {
            super(logger);
        }

        @Override
        public void expiredValidationIds(final VoucherDevice voucherDevice)
        {
            VoucherCommandHandler.this.expireValidationIds(voucherDevice);
        }

        @Override
        public boolean requestValidationData(final VoucherDevice voucherDevice)
        {
            return VoucherCommandHandler.this.getValidationData(voucherDevice);
        }

        @Override
        public boolean retryTransaction(final VoucherDevice voucherDevice)
        {
            // Only the first entry in a retry state is handled. ISSUE_SENT entries are reissued,
            // COMMIT_SENT entries are committed again, and any other state, or no entry, returns
            // false.
            final VoucherLogEntry logEntry = VoucherCommandHandler.this.getFirstUnAcknowledgedTransaction(voucherDevice);
            if (logEntry != null) {
                switch (logEntry.getVoucherState()) {
                case ISSUE_SENT:
                    return retryIssueVoucher(voucherDevice, logEntry);

                case COMMIT_SENT:
                    return retryCommitVoucher(voucherDevice, logEntry);
                }
            }

            return false;
        }

        @Override
        public boolean unAcknowledgedIssueTransactions(final VoucherDevice voucherDevice, final int timeOut)
        {
            final VoucherLogEntry logEntry = VoucherCommandHandler.this.getFirstUnAcknowledgedTransaction(voucherDevice);
            if (logEntry != null) {
                // True only when that first entry is an issue whose last update is more than
                // timeOut milliseconds ago. For example, a last update at 12:00:00 and timeOut
                // 60000 return true after 12:01:00.
                if (logEntry.getVoucherAction() == VoucherAction.ISSUE) {
                    if (DateUtil.getCurrentTimeMillis() > logEntry.getLastUpdate().getTimeInMillis() + timeOut) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public boolean unAcknowledgedTransactions(final VoucherDevice voucherDevice, final long timeOut)
        {
            final VoucherLogEntry logEntry = VoucherCommandHandler.this.getFirstUnAcknowledgedTransaction(voucherDevice);
            if (logEntry != null) {
                // The same age test as above, for an entry of any action.
                if (DateUtil.getCurrentTimeMillis() > logEntry.getLastUpdate().getTimeInMillis() + timeOut) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Separate protected methods, so the resend paths can be replaced without changing
         * retryTransaction.
         */
        protected boolean retryCommitVoucher(final VoucherDevice voucherDevice, final VoucherLogEntry logEntry)
        {
            return VoucherCommandHandler.this.retryCommitVoucher(voucherDevice, logEntry);
        }

        protected boolean retryIssueVoucher(final VoucherDevice voucherDevice, final VoucherLogEntry logEntry)
        {
            return VoucherCommandHandler.this.retryIssueVoucher(voucherDevice, logEntry);
        }
    }
}
