/*
 * Runs the handpay device class of a G2S EGM. It answers host queries for the handpay log, log
 * status, profile and status, and applies the host's setHandpayState and setRemoteKeyOff commands.
 * It also sends handpayRequest and keyedOff commands and processes the host's acknowledgements of
 * them. Each transaction is a log entry in the log manager's handpay log, and every handler checks
 * that entry's state (REQUEST, PENDING, COMMIT, ACK) before acting. handpayHandpayRequest waits on
 * a semaphore that handpayHandpayAck releases, while a monitor thread started in start() uses
 * HandpayCommandSender to resend commands for entries still in REQUEST or COMMIT.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.SmartEgmCallResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.handpay.HandpayDeviceMonitor;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayLog;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayLogStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayAck;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayLogList;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayLogStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayRequest;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayKeyedOff;
import com.caldanix.gsa.g2s.commands.handpay.HandpayKeyedOffAck;
import com.caldanix.gsa.g2s.commands.handpay.HandpayRemoteKeyOffAck;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetHandpayState;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetRemoteKeyOff;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.HandpayState;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayKeyedOffInterface;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayRequest;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.events.SetRemoteKeyOffMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * Besides serving host commands, it acts as a cash-out handler by raising a cancel-credit handpay
 * request for the whole amount.
 */
public class HandpayCommandHandler extends SmartEgmCommandHandler implements CashOutHandler {
  /**
   * Pairs a call result with the handpay transaction id. An id of 0 means the request was refused
   * before a log entry or transaction id was created, and cashOut tests for exactly that value.
   */
  public static class HandpayApiCallResult {
    private final SmartEgmCallResult callResult;
    private final long transactionId;

    HandpayApiCallResult(final long transaction, final SmartEgmCallResult callResult) {
      this.transactionId = transaction;
      this.callResult = callResult;
    }

    public SmartEgmCallResult getCallResult() {
      return this.callResult;
    }

    public long getTransactionId() {
      return this.transactionId;
    }
  }

  /**
   * Adapter handed to HandpayDeviceMonitor so the monitor can reach the package-private retry and
   * timeout checks of the enclosing handler.
   */
  private class HandpayCommandSenderImpl extends LoggerProvider implements HandpayCommandSender {
    HandpayCommandSenderImpl(final ModernLogger logger) {
      super(logger);
    }

    @Override
    public boolean retryTransaction(final HandpayDevice device) {
      return HandpayCommandHandler.this.retryTransaction(device);
    }

    @Override
    public boolean unAcknowledgedTransactions(final HandpayDevice device, final long timeOut) {
      return HandpayCommandHandler.this.unAcknowledgedTransactions(device, timeOut);
    }
  }

  /**
   * Runs the handpay manager's keyedOff on its own thread, so handpaySetRemoteKeyOff returns after
   * sending its response without waiting for the key-off to finish.
   */
  private class HandpayWorkerThread extends ShortRunningThread {
    private final long transId;
    private final KeyOffType type;

    HandpayWorkerThread(final ModernLogger logger, final long transactionId, final KeyOffType keyOffType) {
      super(logger);

      this.transId = transactionId;
      this.type = keyOffType;
    }

    @Override
    public void execute() {
      getSource().getHandpayManager().keyedOff(this.transId, this.type);
    }
  }

  /**
   * Callback contract used by HandpayDeviceMonitor, created in start() through
   * HandpayCommandSenderImpl.
   */
  public interface HandpayCommandSender {
    boolean retryTransaction(HandpayDevice device);

    boolean unAcknowledgedTransactions(HandpayDevice device, long timeOut);
  }

  /**
   * Starts with zero permits. Each accepted handpayAck releases one permit, and
   * handpayHandpayRequest acquires one with a 30 second limit. Permits carry no transaction id, so
   * a permit released while no request is waiting lets the next request's wait return at once.
   */
  private final Semaphore handpayAckSemaphore = new Semaphore(0);
  /**
   * Set in start() and cleared in stop(); volatile makes the change visible to threads other than
   * the one that wrote it.
   */
  private volatile HandpayDeviceMonitor monitor;

  @ClassUtil.NewInstanceConstructor
  public HandpayCommandHandler(final SmartEgmCommandHandlerSource source) {
    super(source, DeviceClass.HANDPAY);

  }

  /**
   * Returns the amount still owed. The full amount comes back when no cabinet device, no handpay
   * device, or a refused request (transaction id 0) stops the handpay. ZERO comes back for any
   * nonzero id, including the case where the ack wait timed out.
   */
  @Override
  public G2sAmount cashOut(final G2sAmount amount, final CashOutManagerCallBack callBack) {

    final CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);

    if (cabinetDevice == null) {
      callBack.cashOutStatus("No cabinet device.  Cannot use handpay to cash out the EGM.");
      return amount;
    }

    final HandpayDevice device = getSource().getDeviceManager().getFirstDevice(HandpayDevice.class);

    if (device == null) {
      callBack.cashOutStatus("No handpay device.  Cannot complete handpay.");
      return amount;
    }

    // Uses a cancel-credit type with nothing paid by the EGM and no source reference; this call
    // can block for up to 30 seconds waiting for the host's ack.
    final HandpayApiCallResult result = handpayHandpayRequest(device, HandpayType.CANCEL_CREDIT, amount, G2sAmount.ZERO, null);

    if (result.getTransactionId() == 0) {
      callBack.cashOutStatus("Handpay request was refused.  Cannot complete handpay.");
      return amount;
    }

    return G2sAmount.ZERO;
  }

  /**
   * Answers the host's log query. A message addressed to device zero is served from the first
   * handpay device; any other address looks up the device id named in the request.
   */
  public void handpayGetHandpayLog(final G2sMessage message) {
    final HandpayGetHandpayLog request = new HandpayGetHandpayLog(message);

    request.validateRequest();

    final HandpayDevice device;

    if (message.getDevice().isZero()) {
      device = getDeviceManager().getFirstDevice(HandpayDevice.class);
    }
    else {
      device = getDeviceManager().getDevice(HandpayDevice.class, request.getDeviceId());
    }

    // When sanityChecks rejects the message for this device, no response is built here.
    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is asking for our Handpay Log [device=%s]", device);

    final G2sCommandDestinationImpl destination = getDestination(message);

    // The log list is filtered by the request itself through getLog(request), so the host's own
    // selection criteria decide which entries are returned.
    final HandpayHandpayLogList response = new HandpayHandpayLogList(getSchemaVersion(), new ResponseAdapter(request), destination, device,
        getLogManager().getHandpayLog().getLog(request));

    transmitResponse(destination, request, response);
  }

  /**
   * Same device-zero fallback as the log query, but replies with the status of the whole handpay
   * log rather than its entries.
   */
  public void handpayGetHandpayLogStatus(final G2sMessage message) {
    final HandpayGetHandpayLogStatus request = new HandpayGetHandpayLogStatus(message);

    request.validateRequest();

    final HandpayDevice device;

    if (message.getDevice().isZero()) {
      device = getDeviceManager().getFirstDevice(HandpayDevice.class);
    }
    else {
      device = getDeviceManager().getDevice(HandpayDevice.class, request.getDeviceId());
    }

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is asking for our Handpay Log Status [device=%s]", device);

    final G2sCommandDestinationImpl destination = getDestination(message);

    final HandpayHandpayLogStatus response = new HandpayHandpayLogStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
        getLogManager().getHandpayLog());

    transmitResponse(destination, request, response);
  }

  /**
   * Unlike the log queries, the profile and status queries have no device-zero fallback and always
   * look up the requested device id.
   */
  public void handpayGetHandpayProfile(final G2sMessage message) {
    final HandpayGetHandpayProfile request = new HandpayGetHandpayProfile(message);

    request.validateRequest();

    final HandpayDevice device = getDeviceManager().getDevice(HandpayDevice.class, request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is asking for our Handpay Profile [device=%s", device);

    final G2sCommandDestinationImpl destination = getDestination(message);

    final HandpayHandpayProfile response = new HandpayHandpayProfile(getSchemaVersion(), new ResponseAdapter(request), destination, device,
        device.getProfile());

    transmitResponse(destination, request, response);
  }

  public void handpayGetHandpayStatus(final G2sMessage message) {
    final HandpayGetHandpayStatus request = new HandpayGetHandpayStatus(message);

    request.validateRequest();

    final HandpayDevice device = getDeviceManager().getDevice(HandpayDevice.class, request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is asking for our Handpay Status [device=%s]", device);

    final G2sCommandDestinationImpl destination = getDestination(message);

    final HandpayHandpayStatus response = new HandpayHandpayStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
        device.getStatus());

    transmitResponse(destination, request, response);
  }

  /**
   * Handles the host's reply to a handpayRequest we sent, so the message is validated as a
   * response rather than as a request.
   */
  public void handpayHandpayAck(final G2sMessage message) {
    final HandpayHandpayAck command = new HandpayHandpayAck(message);

    command.validateResponse();

    final HandpayDevice device = getDeviceManager().getDevice(HandpayDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is responding to our handpayRequest command [device=%s]", device);

    final HandpayLogEntry logEntry = getLogManager().getHandpayLog().getByTransactionId(command.getTransactionId());

    if (logEntry == null) {
      warnf("There is outstanding handpay transaction with id = %d", command.getTransactionId());
      return;
    }

    // Only an entry in REQUEST moves to PENDING. A repeated ack for an entry that is already
    // PENDING is ignored, and no semaphore permit is released for it.
    if (logEntry.getHandpayState() != HandpayState.REQUEST) {
      warnf("The handpay transaction with id = %d is not in a REQUEST state (%s)", command.getTransactionId(), logEntry.getHandpayState());
      return;
    }

    logEntry.update(HandpayState.PENDING);

    generateEvent(device, "G2S_JPE102", logEntry.getTransactionId());
    // Releasing after the state change means the waiting handpayHandpayRequest wakes up only once
    // the entry is already PENDING.
    this.handpayAckSemaphore.release();
  }

  /**
   * Raises a handpay. The steps are: check the cabinet lock and the profile; lock the device;
   * create a log entry with a new transaction id; send handpayRequest unless the device is EGM
   * owned; post the event; lock the EGM; then either mark the entry PENDING (EGM owned) or wait
   * for the host's ack.
   */
  public HandpayApiCallResult handpayHandpayRequest(final HandpayDevice device, final HandpayType handpayType, final G2sAmount requestAmt,
      final G2sAmount egmPaidAmt, final HandpaySourceRef sourceRef) {
    infof("Requesting handpayRequest [%s]", device);

    final CabinetDevice cabinetDevice = device.getDeviceManager().getFirstDevice(CabinetDevice.class);

    com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.ApiResult apiResult = checkCabinetDeviceLocked(cabinetDevice);

    // A non-null result from checkCabinetDeviceLocked means the cabinet is locked by a device
    // other than handpay; the request is refused with id 0 and no log entry.
    if (apiResult != null) {
      final SmartEgmCallResult callResult = new SmartEgmCallResult(apiResult);

      return new HandpayApiCallResult(0, callResult);
    }

    infof("HandpayCommandHandler#handpayHandpayRequest");
    infof("    cabinetDevice              : %s", cabinetDevice);
    infof("    device                     : %s", device);
    infof("    device.status              : %s", device.getStatus());
    infof("    device.status.isHostEnabled: %s", device.getStatus().isHostEnabled());

    // When the host has enabled the device, at least one of the four enabled* handpay or credit
    // methods must be set. When the host has disabled it, at least one of the four disabled*
    // methods must be set. Voucher flags are not considered in this check.
    if (device.getStatus().isHostEnabled()) {
      if (device.getProfile().isEnabledLocalHandpay() || device.getProfile().isEnabledRemoteHandpay() || device.getProfile().isEnabledRemoteCredit()
          || device.getProfile().isEnabledLocalCredit()) {
        // we're good
      }
      else {
        return new HandpayApiCallResult(0, new SmartEgmCallResult("Handpay device is enabled but none of the supported Enabled Handpay methods are enabled."));
      }
    }
    else {
      if (device.getProfile().isDisabledLocalHandpay() || device.getProfile().isDisabledRemoteHandpay() || device.getProfile().isDisabledRemoteCredit()
          || device.getProfile().isDisabledLocalCredit()) {
        // we're good
      }
      else {
        return new HandpayApiCallResult(0, new SmartEgmCallResult("Handpay device is disabled AND none of the supported Disabled Handpay methods are enabled."));
      }
    }

    // The handpay device is marked EGM-locked before any command leaves; handpayKeyedOff clears it
    // only when the handpay manager allows.
    device.setEgmLocked(true);

    final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
    final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

    // The ID reader is looked up by the id stored in the profile and may be null; the anonymous
    // request's getters handle that case.
    final IdReaderDevice idReaderDevice = device.getDeviceManager().getDevice(IdReaderDevice.class, device.getProfile().getIdReaderId());

    final long transactionId = getLogManager().getTransactionId();

    // The getters read device, profile and ID-reader state at the moment they are called rather
    // than holding a snapshot, so the values sent can differ from those held in the log if the
    // state changes between calls.
    final HandpayRequest handpayRequest = new HandpayRequest() {

      @Override
      public G2sAmount getEgmPaidAmount() {
        return egmPaidAmt;
      }

      @Override
      public Calendar getHandpayDateTime() {
        // Returns a fresh current time on every call, so the request and the log entry can record
        // slightly different times.
        return DateUtil.newInstance();
      }

      @Override
      public Collection<HandpaySourceRef> getHandpaySourceRefs() {
        // The collection holds either the single given reference or nothing when sourceRef is
        // null.
        final Collection<HandpaySourceRef> refs = new ArrayList<>();

        if (sourceRef != null) {
          refs.add(sourceRef);
        }

        return refs;
      }

      @Override
      public HandpayType getHandpayType() {
        return handpayType;
      }

      @Override
      public String getIdNumber() {
        // Player identity is reported only from a present and enabled ID reader; otherwise an
        // empty string is returned, and the reader type getter returns NONE.
        if (idReaderDevice != null && idReaderDevice.isEnabled()) {
          return idReaderDevice.getStatus().getIdNumber();
        }
        else {
          return "";
        }
      }

      @Override
      public IdReaderType getIdReaderType() {
        if (idReaderDevice != null && idReaderDevice.isEnabled()) {
          return idReaderDevice.getProfile().getIdReaderType();
        }
        else {
          return IdReaderType.NONE;
        }
      }

      @Override
      public String getPlayerId() {
        if (idReaderDevice != null && idReaderDevice.isEnabled()) {
          return idReaderDevice.getStatus().getPlayerId();
        }
        else {
          return "";
        }
      }

      @Override
      public G2sAmount getRequestAmount() {
        return requestAmt;
      }

      @Override
      public long getTransactionId() {
        return transactionId;
      }

      @Override
      public boolean isLocalCredit() {
        // These key-off flags use the enabled* profile values only when the device is both EGM
        // enabled and host enabled. This differs from the earlier check, which looked only at host
        // enabled. For example, a host-enabled but EGM-disabled device reports its disabled* flags
        // here.
        if (device.isEgmEnabled() && device.isHostEnabled()) {
          return device.getProfile().isEnabledLocalCredit();
        }
        else {
          return device.getProfile().isDisabledLocalCredit();
        }
      }

      @Override
      public boolean isLocalHandpay() {
        if (device.isEgmEnabled() && device.isHostEnabled()) {
          return device.getProfile().isEnabledLocalHandpay();
        }
        else {
          return device.getProfile().isDisabledLocalHandpay();
        }
      }

      @Override
      public boolean isLocalVoucher() {
        if (device.isEgmEnabled() && device.isHostEnabled()) {
          return device.getProfile().isEnabledLocalVoucher();
        }
        else {
          return device.getProfile().isDisabledLocalVoucher();
        }
      }

      // WAT key-off is never offered in a handpay request, in either the local or the remote form.
      @Override
      public boolean isLocalWat() {
        return false;
      }

      @Override
      public boolean isRemoteCredit() {
        if (device.isEgmEnabled() && device.isHostEnabled()) {
          return device.getProfile().isEnabledRemoteCredit();
        }
        else {
          return device.getProfile().isDisabledRemoteCredit();
        }
      }

      @Override
      public boolean isRemoteHandpay() {
        if (device.isEgmEnabled() && device.isHostEnabled()) {
          return device.getProfile().isEnabledRemoteHandpay();
        }
        else {
          return device.getProfile().isDisabledRemoteHandpay();
        }
      }

      @Override
      public boolean isRemoteVoucher() {
        if (device.isEgmEnabled() && device.isHostEnabled()) {
          return device.getProfile().isEnabledRemoteVoucher();
        }
        else {
          return device.getProfile().isDisabledRemoteVoucher();
        }
      }

      @Override
      public boolean isRemoteWat() {
        return false;
      }

    };

    final HandpayHandpayRequest request = new HandpayHandpayRequest(getSchemaVersion(), sourceWrapper, destination, device, handpayRequest);

    // The log entry is added before the command is transmitted, so a handpayAck that arrives
    // quickly always finds its entry by transaction id.
    final HandpayLogEntry logEntry = getLogManager().add(device, handpayRequest);

    // An EGM-owned device sends nothing to the host; it still gets the event and the EGM lock, and
    // its entry goes straight to PENDING below.
    if (!device.isEgmOwned()) {
      transmitCommand(destination, request);
    }

    generateEvent(device, "G2S_JPE101", logEntry.getTransactionId());

    // Locks the EGM with a "Handpay in progress" message; handpayKeyedOff clears it through the
    // same call with empty text and 0.
    getSource().getEgmStateManager().updateEgmLocked(device, "Handpay in progress", Long.MAX_VALUE);

    if (device.isEgmOwned()) {
      infof("Marking log entry for EGM owned handpay device as %s.", HandpayState.PENDING);
      logEntry.update(HandpayState.PENDING);
      return new HandpayApiCallResult(transactionId, new SmartEgmCallResult());
    }

    try {
      // Waits up to 30 seconds for the permit from handpayHandpayAck. On timeout the nonzero
      // transaction id is still returned and the entry stays in REQUEST, where the device monitor
      // can resend it.
      boolean result = this.handpayAckSemaphore.tryAcquire(30, TimeUnit.SECONDS);

      if (result) {
        return new HandpayApiCallResult(transactionId, new SmartEgmCallResult());
      }
      else {
        return new HandpayApiCallResult(transactionId, new SmartEgmCallResult(true, "We timed out waiting for the handpay.handpayAck"));
      }
    }
    catch (InterruptedException e) {
      // An interrupted wait is reported like a timeout: as an error result that still carries the
      // transaction id.
      return new HandpayApiCallResult(transactionId, new SmartEgmCallResult(true, "We were interrupted while waiting for the handpayAck"));
    }
  }

  /**
   * Completes a handpay. It checks the log entry, updates the meters unless the key-off was
   * cancelled, records the key-off in the entry, sends keyedOff unless the device is EGM owned,
   * unlocks the device if allowed, posts an event and clears the EGM lock.
   */
  public SmartEgmCallResult handpayKeyedOff(final HandpayDevice device, final long transactionId, final KeyOffType keyOffType, final G2sAmount keyedOffAmt) {
    infof("Sending keyedOff command [%s]", device);

    final HandpayLogEntry logEntry = getLogManager().getHandpayLog().getByTransactionId(transactionId);

    if (logEntry == null) {
      warnf("There is outstanding handpay transaction with id = %d", transactionId);
      return new SmartEgmCallResult(true, "Transaction does not EXIST");
    }

    // Only an entry already in COMMIT is rejected; entries in REQUEST, PENDING or ACK go on to
    // key-off.
    if (logEntry.getHandpayState() == HandpayState.COMMIT) {
      warnf("The transaction id = %d is already COMMITTED (%s)", transactionId, logEntry.getHandpayState());
      return new SmartEgmCallResult(true, "Transaction is already COMMITTED");
    }

    final long cashableAmt = keyedOffAmt.getCashableAmount().getValue();
    final long promoAmt = keyedOffAmt.getPromoAmount().getValue();
    final long nonCashAmt = keyedOffAmt.getNonCashAmount().getValue();

    final CabinetDevice cabinetDevice = device.getDeviceManager().getFirstDevice(CabinetDevice.class);

    // A CANCELLED key-off moves no money, so all meter updates, including the transfer-out count,
    // are skipped.
    if (keyOffType != KeyOffType.CANCELLED) {
      // For a cancel-credit handpay, any cashable amount beyond the cabinet's cashable credit
      // meter is counted as promo. For example, keying off 500 cashable and 100 promo against a
      // meter of 300 gives residual 200, cashable out 300 and promo out 300. The player's cashable
      // and promo meters then drop by 300 and 300.
      if (logEntry.getHandpayType() == HandpayType.CANCEL_CREDIT) {
        long residual = 0;

        if (cashableAmt > cabinetDevice.getCashableCreditMeter().getValue()) {
          residual = cashableAmt - cabinetDevice.getCashableCreditMeter().getValue();
        }

        device.updateMeter("G2S_cashableOutAmt", (cashableAmt - residual));
        device.updateMeter("G2S_promoOutAmt", (residual + promoAmt));
        device.updateMeter("G2S_nonCashOutAmt", nonCashAmt);

        cabinetDevice.updateMeter("G2S_playerCashableAmt", -(cashableAmt - residual));
        cabinetDevice.updateMeter("G2S_playerPromoAmt", -(residual + promoAmt));
        cabinetDevice.updateMeter("G2S_playerNonCashAmt", -nonCashAmt);
        cabinetDevice.updateMeter("G2S_handPaidCancelAmt", keyedOffAmt.getTotalAmount());
      }
      else if (keyOffType == KeyOffType.LOCAL_HANDPAY || keyOffType == KeyOffType.REMOTE_HANDPAY) {
        device.updateMeter("G2S_cashableOutAmt", cashableAmt);
        device.updateMeter("G2S_promoOutAmt", promoAmt);
        device.updateMeter("G2S_nonCashOutAmt", nonCashAmt);
      }
      else if (keyOffType == KeyOffType.LOCAL_CREDIT || keyOffType == KeyOffType.REMOTE_CREDIT) {
        cabinetDevice.updateMeter("G2S_playerCashableAmt", cashableAmt);
        cabinetDevice.updateMeter("G2S_playerPromoAmt", promoAmt);
        cabinetDevice.updateMeter("G2S_playerNonCashAmt", nonCashAmt);
      }

      // Every key-off that is not cancelled counts as one transfer out, whichever branch ran
      // above.
      device.updateMeter("G2S_transferOutCnt", 1);
    }

    // The cabinet is told that money moved, and that the meter transaction is done, even for a
    // cancelled key-off.
    cabinetDevice.moneyTransferred();
    cabinetDevice.reportMeterTransactionDone();

    final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
    final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

    final HandpayKeyedOffInterface keyedOffRequest = new HandpayKeyedOffInterface() {
      @Override
      public G2sAmount getKeyOffAmount() {
        return keyedOffAmt;
      }

      @Override
      public Calendar getKeyOffDateTime() {
        // As with the handpay request, the key-off time is taken fresh on each call.
        return DateUtil.newInstance();
      }

      @Override
      public KeyOffType getKeyOffType() {
        return keyOffType;
      }

      @Override
      public long getTransactionId() {
        return transactionId;
      }
    };

    // The entry is updated with the key-off before transmission, so a resend from the monitor
    // rebuilds keyedOff from this entry.
    logEntry.update(keyedOffRequest);

    if (!device.isEgmOwned()) {
      final HandpayKeyedOff request = new HandpayKeyedOff(getSchemaVersion(), sourceWrapper, destination, device, keyedOffRequest);
      transmitCommand(destination, request);
    }

    // The handpay manager decides whether the device lock set in handpayHandpayRequest may be
    // released now.
    if (getSource().getHandpayManager().shouldDeviceBeUnlocked()) {
      device.setEgmLocked(false);
    }

    // A completed key-off reports the cabinet, the WAT cash-out device and the first voucher
    // device with its event; a cancelled one reports no related devices.
    if (keyOffType != KeyOffType.CANCELLED) {
      final WATDevice watDevice = getWatCashoutDevice();
      final VoucherDevice voucherDevice = getDeviceManager().getFirstDevice(VoucherDevice.class);

      generateEvent(device, "G2S_JPE104", new AbstractDevice[] {
          cabinetDevice,
          watDevice,
          voucherDevice
      }, transactionId);
    }
    else {
      generateEvent(device, "G2S_JPE106", new AbstractDevice[] {}, transactionId);
    }

    getSource().getEgmStateManager().updateEgmLocked(device, "", 0);

    // An EGM-owned device receives no keyedOffAck from the host, so its entry is closed as ACK
    // here.
    if (device.isEgmOwned()) {
      infof("Marking log entry for EGM owned handpay device as %s.", HandpayState.ACK);
      logEntry.update(HandpayState.ACK);
    }

    return new SmartEgmCallResult();
  }

  /**
   * Handles the host's reply to our keyedOff. Only an entry in COMMIT moves to ACK; in any other
   * state the reply is logged and ignored.
   */
  public void handpayKeyedOffAck(final G2sMessage message) {
    final HandpayKeyedOffAck command = new HandpayKeyedOffAck(message);

    command.validateResponse();

    final HandpayDevice device = getDeviceManager().getDevice(HandpayDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is responding to our keyedOff command [device=%s]", device);

    final HandpayLogEntry logEntry = getLogManager().getHandpayLog().getByTransactionId(command.getTransactionId());

    if (logEntry == null) {
      warnf("There is outstanding handpay transaction with id = %d", command.getTransactionId());
      return;
    }

    if (logEntry.getHandpayState() != HandpayState.COMMIT) {
      warnf("Handpay transaction with id = %d is not COMMITTED (%s)", command.getTransactionId(), logEntry.getHandpayState());
      return;
    }

    logEntry.update(HandpayState.ACK);

    generateEvent(device, "G2S_JPE105", logEntry.getTransactionId());
  }

  /**
   * Applies the host's enable or disable of the device. It answers with the new status, posts an
   * event only if host-enabled actually changed, then updates the EGM state and notifies
   * listeners.
   */
  public void handpaySetHandpayState(final G2sMessage message) {
    final HandpaySetHandpayState request = new HandpaySetHandpayState(message);

    request.validateRequest();

    final HandpayDevice device = getDeviceManager().getDevice(HandpayDevice.class, request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    final CabinetDevice cabinetDevice = device.getDeviceManager().getFirstDevice(CabinetDevice.class);

    if (cabinetDevice == null) {
      errorf("There is no cabinet device in this EGM.  Handpay.setHandpayState command cannot proceed.");
      return;
    }

    infof("The host is setting our Handpay State [device=%s]", device);

    // Captured before update(request) so that the event below fires only on a real transition;
    // enabling an already enabled device posts nothing.
    final boolean oldHostEnabled = device.getStatus().isHostEnabled();

    device.update(request);

    final G2sCommandDestinationImpl destination = getDestination(message);

    final HandpayHandpayStatus response = new HandpayHandpayStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
        device.getStatus());

    transmitResponse(destination, request, response);

    if (oldHostEnabled != device.getStatus().isHostEnabled()) {
      // The enable event code is used when the request enables the device, and the disable code
      // otherwise.
      generateEvent(device, request.isEnable() ? "G2S_JPE004" : "G2S_JPE003");
    }

    getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());

    notifyStateChange(device);

    // Disable text reaches the EGM display only when the host is disabling the device and the text
    // is not empty.
    if (!request.isEnable() && !request.getDisableText().isEmpty()) {
      this.displayEgmMessage(request.getDisableText());
    }
  }

  /**
   * Validates the host's key-off order in a fixed sequence and answers with the first error found.
   * The sequence is: valid type (JPX001), supported type (JPX002), existing entry (JPX003), credit
   * key-off on cancel-credit (JPX002), required WAT or voucher device (JPX002), PENDING state
   * (JPX003), exact amount (JPX004). When all checks pass it records the order, acknowledges it
   * and may start the key-off.
   */
  public void handpaySetRemoteKeyOff(final G2sMessage message) {
    final HandpaySetRemoteKeyOff request = new HandpaySetRemoteKeyOff(message);

    request.validateRequest();

    final HandpayDevice device = getDeviceManager().getDevice(HandpayDevice.class, request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    // The type must be an original protocol value and not UNKNOWN; anything else is answered as an
    // invalid key-off type.
    if (!(request.getKeyOffType().isOriginal() && request.getKeyOffType() != KeyOffType.UNKNOWN)) {
      getSource().transmitError(request, device, "G2S_JPX001", "Invalid Key-off Type [" + request.getKeyOffType().getFacet() + "]");
      return;
    }

    if (!request.getKeyOffType().isSupported()) {
      getSource().transmitError(request, device, "G2S_JPX002", "Key-off Type Not Allowed [" + request.getKeyOffType().getFacet() + "]");
      return;
    }

    final HandpayLogEntry logEntry = getLogManager().getHandpayLog().getByTransactionId(request.getTransactionId());

    if (logEntry == null) {
      warnf("There is no outstanding handpay transaction with id = %d", request.getTransactionId());
      transmitError(request, device, "G2S_JPX003", "Transaction Is Not Currently Pending");
      return;
    }

    if (((request.getKeyOffType() == KeyOffType.REMOTE_CREDIT || request.getKeyOffType() == KeyOffType.LOCAL_CREDIT)
        && logEntry.getHandpayType() == HandpayType.CANCEL_CREDIT)) {
      transmitError(request, device, "G2S_JPX002", "Key-off Type Not Allowed [cannot put cancelled credits back on credit meter]");
      return;
    }

    // Only REMOTE_WAT needs a WAT cash-out device; LOCAL_WAT is not checked against one here.
    if (request.getKeyOffType() == KeyOffType.REMOTE_WAT) {
      if (getWatCashoutDevice() == null) {
        transmitError(request, device, "G2S_JPX002", "Key-off Type Not Allowed [no valid WAT device was found]");
        return;
      }
    }

    if ((request.getKeyOffType() == KeyOffType.LOCAL_VOUCHER || request.getKeyOffType() == KeyOffType.REMOTE_VOUCHER)) {
      if (getVoucherDevice() == null) {
        transmitError(request, device, "G2S_JPX002", "Key-off Type Not Allowed [no valid voucher device was found]");
        return;
      }

    }
    // The state check comes after the device checks. For example, a voucher key-off for a
    // non-pending entry on an EGM with no enabled voucher device gets JPX002, not JPX003.
    if (logEntry.getHandpayState() != HandpayState.PENDING) {
      warnf("The handpay transaction with id = %d is not pending.", request.getTransactionId());
      transmitError(request, device, "G2S_JPX003", "Transaction Is Not Currently Pending");
      return;
    }

    infof("Log Entry");
    infof("\tCashable Amount : %s", logEntry.getRequestAmount().getCashableAmount().formatAsDollars());
    infof("\t   Promo Amount : %s", logEntry.getRequestAmount().getPromoAmount().formatAsDollars());
    infof("\tNon-Cash Amount : %s", logEntry.getRequestAmount().getNonCashAmount().formatAsDollars());

    infof("Set Remote Key Off Command");
    infof("\tKey Off Type    : %s", request.getKeyOffType().getFacet());
    infof("\tCashable Amount : %s", request.getKeyOffCashableAmount().formatAsDollars());
    infof("\t   Promo Amount : %s", request.getKeyOffPromoAmount().formatAsDollars());
    infof("\tNon-Cash Amount : %s", request.getKeyOffNonCashAmount().formatAsDollars());

    // Each of the cashable, promo and non-cash key-off amounts must equal the requested amount
    // exactly; any difference in one component rejects the whole order.
    if (!(logEntry.getRequestAmount().getCashableAmount().equals(request.getKeyOffCashableAmount())
        && logEntry.getRequestAmount().getPromoAmount().equals(request.getKeyOffPromoAmount())
        && logEntry.getRequestAmount().getNonCashAmount().equals(request.getKeyOffNonCashAmount()))) {
      warnf("The remote key off amount does not equal the request amount.  SmartEGM does not support partial handpays.");
      transmitError(request, device, "G2S_JPX004", "Invalid Key-Off Amount");
      return;
    }

    infof("The host is asking us to do a remote key off [device=%s]", device);

    // The entry is updated with the key-off order before the ack is sent, so later lookups by
    // transaction id see it.
    logEntry.update(request);

    final G2sCommandDestinationImpl destination = getDestination(message);

    final HandpayRemoteKeyOffAck response = new HandpayRemoteKeyOffAck(getSchemaVersion(), new ResponseAdapter(request), destination, device,
        request.getTransactionId());

    transmitResponse(destination, request, response);

    generateEvent(device, "G2S_JPE103", new AbstractDevice[] {}, logEntry.getTransactionId());

    // Only remote key-off types start handpayKeyedOff automatically, through the worker thread;
    // local types leave the entry waiting for a user to key off.
    if (request.getKeyOffType() == KeyOffType.REMOTE_CREDIT || request.getKeyOffType() == KeyOffType.REMOTE_HANDPAY
        || request.getKeyOffType() == KeyOffType.REMOTE_VOUCHER) {
      // We don't hand off local events like LOCAL_CREDIT, LOCAL_WAT,
      // LOCAL_VOUCHER,
      // or LOCAL_HANDPAY below...we are going to NOT have the EGM immediately
      // call keyOff...let the
      // user take care of this for us...

      final HandpayWorkerThread worker = new HandpayWorkerThread(this, request.getTransactionId(), request.getKeyOffType());

      final Thread handpayThread = getSource().createThread(worker, "Handpay Worker Thread");

      handpayThread.start();
    }

    // The message bus event is posted for every accepted order, remote or local, after the worker
    // thread has been started.
    MessageBusFactoryImpl.getInstance().postAsync(new SetRemoteKeyOffMBEvent(device.getEgmId()));
  }

  /**
   * Starts the device monitor only when the first handpay device is owned by a communications
   * device; otherwise only a warning is logged and no resends happen.
   */
  @Override
  public void start() {
    super.start();

    final HandpayDevice handpayDevice = getDeviceManager().getFirstDevice(HandpayDevice.class);

    if (handpayDevice != null) {
      final CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, handpayDevice.getOwnerId());

      if (commsDevice != null) {
        this.monitor = new HandpayDeviceMonitor(getLogger(), commsDevice, handpayDevice, new HandpayCommandSenderImpl(getLogger()));

        final Thread thread = getSource().createThread(this.monitor, "handpay-device-monitor");

        thread.start();
      }
      else {
        warnf("The handpay device is EGM owned.  Transactions that require a handpay are not going to work.");
      }
    }
  }

  /**
   * Shuts the monitor down before the base handler stops, and clears the field so a later start()
   * creates a new monitor.
   */
  @Override
  public void stop() {
    if (this.monitor != null) {
      this.monitor.shutdown();
      this.monitor = null;
    }

    super.stop();
  }

  /**
   * Returns true when this device has no entry in REQUEST or COMMIT. Otherwise it resends the
   * first such entry and returns resendCommand's result, which is false in every case.
   */
  boolean retryTransaction(final HandpayDevice device) {
    final HandpayLogEntry entry = getFirstUnAcknowledgedTransaction(device);

    if (entry != null) {
      return resendCommand(device, entry);
    }
    else {
      return true;
    }
  }

  /**
   * True only when the first REQUEST or COMMIT entry for the device was last processed more than
   * timeOut ago. For an entry last processed at time t, it returns true once the current time is
   * after t plus the duration built from timeOut.
   */
  boolean unAcknowledgedTransactions(final HandpayDevice device, final long timeOut) {
    final HandpayLogEntry logEntry = getFirstUnAcknowledgedTransaction(device);

    if (logEntry != null) {
      if (DateUtil.after(DateUtil.add(logEntry.getLastProcessedTime(), UberDuration.newInstance(timeOut)))) {
        infof("  UnAcknowledged Log Entry ");
        infof("      Current time        : %s", DateUtil.newInstance());
        infof("      Time out            : %s", timeOut);
        infof("      Transaction ID      : %s", logEntry.getTransactionId());
        infof("      State               : %s", logEntry.getHandpayState());
        infof("      Date/Time           : %s", logEntry.getHandpayDateTime());
        infof("      Last Processed Time : %s", logEntry.getLastProcessedTime());

        return true;
      }
      else {
        return false;
      }

    }
    else {
      return false;
    }
  }

  /**
   * Returns null, allowing the handpay, when the EGM is ENABLED or in DEMO_MODE. In any other
   * state it also returns null when no device holds the lock, or when the lock is held by a
   * handpay device. Only a lock held by another device class produces an error naming the state
   * and the locking device.
   */
  private GameApi.ApiResult checkCabinetDeviceLocked(final CabinetDevice cabinetDevice) {
    switch (cabinetDevice.getEgmState()) {
    case ENABLED:
    case DEMO_MODE:
      return null;

    default:
      if (cabinetDevice.getStatus().getLockedDevice() != null && !cabinetDevice.getStatus().getLockedDevice().getDeviceClass().equals(DeviceClass.HANDPAY)) {
        return new GameApi.ApiResult("The EGM is not ready for handpays. [state=" + cabinetDevice.getEgmState().getLabel() + ", lockDevice="
            + cabinetDevice.getStatus().getLockedDevice().toDisplayable() + "]");
      }
      else {
        return null;
      }
    }
  }

  /**
   * Scans the whole handpay log in its iteration order and returns the first entry for this device
   * in REQUEST or COMMIT. PENDING and ACK entries are skipped because they are not waiting on a
   * host reply to a command we sent.
   */
  private HandpayLogEntry getFirstUnAcknowledgedTransaction(final HandpayDevice device) {
    for (final HandpayLogEntry logEntry : getSource().getLogManager().getHandpayLog().getLog()) {

      if (logEntry.getDeviceId().equals(device.getDeviceId())) {
        switch (logEntry.getHandpayState()) {
        case ACK:
          break;

        case COMMIT:
          return logEntry;

        case PENDING:
          break;
        case REQUEST:
          return logEntry;
        default:
          break;

        }
      }

    }

    return null;
  }

  /**
   * Picks the first enabled voucher device, or null when there is none.
   */
  private VoucherDevice getVoucherDevice() {
    final Collection<VoucherDevice> devices = getDeviceManager().getAllDevices(VoucherDevice.class);
    for (final VoucherDevice voucherDevice : devices) {
      if (voucherDevice.isEnabled())
        return voucherDevice;
    }

    return null;
  }

  /**
   * Picks the first WAT device whose status marks it for cash out to WAT, or null.
   */
  private WATDevice getWatCashoutDevice() {
    final Collection<WATDevice> devices = getDeviceManager().getAllDevices(WATDevice.class);

    for (final WATDevice watDevice : devices) {
      if (watDevice.getStatus().isCashOutToWat()) {
        return watDevice;
      }
    }

    return null;
  }

  /**
   * The last-processed time is stamped before resending, so unAcknowledgedTransactions waits a
   * full timeout again before this entry counts as overdue.
   */
  private boolean resendCommand(final HandpayDevice device, final HandpayLogEntry entry) {
    entry.setLastProcessedTime(DateUtil.newInstance());

    switch (entry.getHandpayState()) {

    case REQUEST:
      resendHandpayRequest(device, entry);
      break;

    case ACK:
      break;

    case COMMIT:
      resendKeyOff(device, entry);
      break;

    case PENDING:
      break;
    default:
      break;

    }

    return false;
  }

  /**
   * Rebuilds handpayRequest from the stored log entry, not from live device state, so the resent
   * command repeats the original values.
   */
  private void resendHandpayRequest(final HandpayDevice device, final HandpayLogEntry entry) {
    final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
    final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

    final HandpayHandpayRequest request = new HandpayHandpayRequest(getSchemaVersion(), sourceWrapper, destination, device, entry);

    transmitCommand(destination, request);
  }

  /**
   * Rebuilds keyedOff from the stored log entry, which holds the key-off data recorded in
   * handpayKeyedOff.
   */
  private void resendKeyOff(final HandpayDevice device, final HandpayLogEntry entry) {
    final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
    final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

    final HandpayKeyedOff request = new HandpayKeyedOff(getSchemaVersion(), sourceWrapper, destination, device, entry);

    transmitCommand(destination, request);
  }
}
