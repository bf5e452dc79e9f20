/*
 * Settles a finished game's win while the play state is pay-game-results, splitting it into
 * EGM-paid and handpaid game and progressive totals. execute starts with the final win as the
 * amount pending for the credit meter. It pays each progressive hit by voucher, handpay or
 * credits, and takes voucher- and handpay-paid amounts off that pending amount. It then handpays
 * whatever remains if it is over the large win limit, would push the credit meter past its
 * maximum, or the context asks for a handpay; this moves every total to the handpaid side.
 * handpayRequest creates a game-win handpay and polls the handpay log until it is acknowledged,
 * taking a key-off type chosen by the host. The four totals are stored through setters only on a
 * successful run.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher.VoucherCommandHandler;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.HandpayState;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReferenceSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.events.GameWinKeyOffHandpayMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import org.joda.time.DateTime;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberOptional;

public class PayGameResults extends PlayGameStepSkeleton {

  /**
   * Running totals built up by execute and the helpers it calls. They are pushed to the step
   * through setters only when execute reaches its end without error.
   */
  private G2sMeterValue egmPaidGameWon;
  private G2sMeterValue egmPaidProgWon;
  private G2sMeterValue handPaidGameWon;
  private G2sMeterValue handPaidProgWon;
  /**
   * Amount still pending for the credit meter. It starts as the final win and is reduced by each
   * progressive paid by voucher or handpay. egmPaidToHandpaid sets it to zero.
   */
  private G2sMeterValue payToCreditMeter = G2sMeterValue.ZERO;

  public PayGameResults(final PlayGameContext context, final ModernLogger logger) {
    super(context, logger);

    egmPaidProgWon = G2sMeterValue.ZERO;
    handPaidProgWon = G2sMeterValue.ZERO;
    egmPaidGameWon = G2sMeterValue.ZERO;
    handPaidGameWon = G2sMeterValue.ZERO;
  }

  @Override
  public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

    UberCallResult<SmartEgm.PullHandleSimpleResult> result = UberCallResult.newInstance();
    UberDuration.C_100_MILLISECONDS.sleep();

    GamePlayRecallLogEntry logEntry = this.getLogEntry();

    // Any other play state returns a fresh result at once, with no payment and no totals stored.
    if (logEntry.getPlayState() != PlayState.PAY_GAME_RESULTS) {
      return result;
    }

    // Progressives paid to credits (the default branch) and SPC progressives are never subtracted
    // here, so they stay in the pending credit amount.
    payToCreditMeter = this.getFinalWin();

    for (ProgressiveHitResult p : this.getProgressiveHitResults()) {

      G2sMeterValue payToProgressive = p.getLogEntry().getProgWinAmount();

      switch (p.getLogEntry().getPayMethod()) {
        case PAY_VOUCHER:
          result = issueVoucher(p);
          // A voucher error, such as a zero amount or no voucher device, is not fatal. It falls
          // back to a handpay of the same progressive with the current key-off type, and only a
          // failed handpay aborts the step. issueVoucher changes no totals on its error paths, so
          // nothing is counted twice.
          if (result.isError()) {
            result = processHandpay(p, this.getKeyOffType());    //todo send user's choice?
            if (result.isError()) {
              return result;
            }
          }
          break;
        case PAY_HANDPAY:
          result = processHandpay(p, this.getKeyOffType());      //todo send user's choice?
          if (result.isError()) {
            return result;
          }
          break;
        default:
          // Pay methods other than voucher and handpay count as EGM-paid and remain in
          // payToCreditMeter.
          egmPaidProgWon = egmPaidProgWon.addTo(payToProgressive);
      }
    }

    // SPC progressive values go only into the EGM-paid progressive total. payToCreditMeter is
    // unchanged.
    for (SpcProgressiveHitResult p : getSpcProgressiveHitResults()) {
      egmPaidProgWon = egmPaidProgWon.addTo(p.getProgressiveLogEntry().getProgressiveValueAmount());
    }

    // The game win paid by the EGM is the final win minus the progressive amounts, whether EGM paid
    // or handpaid. Example: final win 500, progressives 200, gives 300.
    egmPaidGameWon = this.getFinalWin().subtractBy(egmPaidProgWon).subtractBy(handPaidProgWon);


    CabinetDevice cabinetDevice = this.getCabinetDevice();
    G2sMeterValue largeWinLimit = cabinetDevice.getProfile().getLargeWinLimit();

    // Example: with a large win limit of 1200 and 1500 pending, all 1500 is handpaid and nothing
    // goes to credits. Once any of these three handpays succeeds, payToCreditMeter is zero. Later
    // checks then call handpayRequest with zero, which returns at once without a new handpay.
    if (payToCreditMeter.greaterThan(largeWinLimit)) {
      //@todo max win len limit to handpay the lesser of payToCreditMeter and largeWinLimit.

      result = this.handpayRequest(payToCreditMeter, KeyOffType.LOCAL_HANDPAY);   //todo send user's choice?
      if (result.isError()) {
        return result;
      }
      egmPaidToHandpaid();
    }

    G2sMeterValue maxCreditMeter = cabinetDevice.getProfile().getMaxCreditMeter();
    // Example: credit meter 900 plus 200 pending gives 1100. Against a maximum of 1000, the whole
    // 200 is handpaid rather than partly credited.
    G2sMeterValue nextCreditMeter = cabinetDevice.getCreditMeter().addTo(payToCreditMeter);
    if (nextCreditMeter.greaterThan(maxCreditMeter)) {
      result = this.handpayRequest(payToCreditMeter, KeyOffType.LOCAL_HANDPAY);   //todo send user's choice?
      if (result.isError()) {
        return result;
      }
      egmPaidToHandpaid();
    }

    if (this.isWinToHandpay()) {
      result = this.handpayRequest(payToCreditMeter, KeyOffType.LOCAL_HANDPAY);   //todo send user's choice?
      if (result.isError()) {
        return result;
      }
      egmPaidToHandpaid();
    }
    setEgmPaidGameWon(egmPaidGameWon);
    setEgmPaidProgWon(egmPaidProgWon);
    setHandPaidGameWon(handPaidGameWon);
    setHandPaidProgWon(handPaidProgWon);

    // Success is reported as a fresh result rather than the one returned by the last voucher or
    // handpay call.
    return UberCallResult.newInstance();
  }

  protected UberCallResult<SmartEgm.PullHandleSimpleResult> processHandpay(
      final ProgressiveHitResult progressiveHitResult,
      final KeyOffType keyOffType) {

    UberCallResult<SmartEgm.PullHandleSimpleResult> result;
    G2sMeterValue payToProgressive = progressiveHitResult.getLogEntry().getProgWinAmount();

    result = this.handpayRequest(progressiveHitResult, keyOffType);
    if (result.isError()) {
      return result;
    }

    // Local and remote handpay key-offs count the amount as handpaid. Any other key-off type
    // counts it as EGM-paid. Either way, it leaves the amount pending for the credit meter. The
    // split uses the keyOffType argument as passed.
    if (keyOffType == KeyOffType.LOCAL_HANDPAY || keyOffType == KeyOffType.REMOTE_HANDPAY) {
      handPaidProgWon = handPaidProgWon.addTo(payToProgressive);
    } else {
      egmPaidProgWon = egmPaidProgWon.addTo(payToProgressive);
    }
    payToCreditMeter = payToCreditMeter.subtractBy(payToProgressive);
    return result;
  }


  IdReaderDevice getIdReaderDevice(final VoucherDevice voucherDevice) {
    // Finds the ID reader named in the voucher device's profile through the source's device
    // manager.
    DeviceId idReaderDeviceId = voucherDevice.getProfile().getIdReaderId();
    return
            this.getSource().getDeviceManager()
                .getDevice(IdReaderDevice.class, idReaderDeviceId);
  }

  UberCallResult<SmartEgm.PullHandleSimpleResult> handpayRequest(
      final G2sMeterValue payToHandpay,
      final KeyOffType keyOffType) {

    UberCallResult<SmartEgm.PullHandleSimpleResult> result = UberCallResult.newInstance();

    // A zero amount creates no handpay and returns success. execute relies on this after
    // payToCreditMeter has been zeroed.
    if (payToHandpay.isZero()) {
      return result;
    }

    KeyOffType actualKeyOffType = keyOffType;

    GamePlayRecallLogEntry logEntry = this.getLogEntry();
    GamePlayDevice gamePlayDevice = this.getGamePlayDevice();

    // The whole amount goes in the first component of the handpay amount, with the other two set
    // to zero.
    final G2sAmount amount =
        G2sAmount.getInstance(
            payToHandpay,
            G2sMeterValue.ZERO,
            G2sMeterValue.ZERO);

    // The source reference reads the game play device and the recall log entry at call time. It
    // ties the handpay to this game's log sequence and transaction.
    HandpaySourceRef handpaySourceRef = new HandpaySourceRef() {
      @Override
      public G2sAmount getAmount() {
        return amount;
      }

      @Override
      public DeviceClass getDeviceClass() {
        return gamePlayDevice.getDeviceClass();
      }

      public DeviceId getDeviceId() {
        return gamePlayDevice.getDeviceId();
      }

      public long getLogSequence() {
        return logEntry.getSequenceNumber();
      }

      @Override
      public long getTransactionId() {
        return logEntry.getTransactionId();
      }
    };

    infof("Process game win to handpay.");

    SmartEgm.SmartEgmCallResult handpayResult =
        this.getSource().getHandpayManager().createHandpay(amount,
            HandpayType.GAME_WIN, handpaySourceRef);

    // A null result means the handpay manager had no handpay device.
    if (handpayResult == null || handpayResult.isError()) {
      warnf("Error creating handpay: %s",
          (handpayResult == null) ? "no handpay device." : handpayResult.getMessage());

      return UberCallResult.newError(result.getErrorMessage());
    }

    Boolean disableHandKeyOff = SystemUtil.isAlwaysFalse("Disabling handpay keyoff");

    // This wait-and-key-off block runs only when the flag is true. Otherwise execution goes
    // straight to reading the latest handpay log entry.
    if (disableHandKeyOff) {
      DateTime keyOffTimeout = new DateTime().plusMillis(this.getKeyOffTimeout());

      // Polls once a second until the key-off timeout in milliseconds runs out or no handpay is
      // outstanding. On each pass outside RLT mode it posts a waiting event carrying the
      // milliseconds remaining.
      while (keyOffTimeout.isAfterNow()) {
        if (!this.getSource().getHandpayManager().isHandpayOutstanding()) {
          infof("Received a remote key off.");
          break;
        }

        if (!isRlt()) {
          GameWinKeyOffHandpayMBEvent waitingForKeyOffEvent =
              new GameWinKeyOffHandpayMBEvent(
                  this.getSource().getEgmId(),
                  "gameWinKeyOffHandpay",
                  keyOffTimeout.getMillis() - DateUtil.getCurrentTimeMillis()
              );
          MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId()).postAsync(
              waitingForKeyOffEvent);
        }

        debugf("Waiting for remote keyoff or timeout");
        UberDuration.C_1_SECOND.sleep();
      }

      HandpayLogEntry handpayLogEntry =
          CollectionUtil.getFirst(this.getSource().getHandpayManager().getOutstandingTransactions());

      /**
       *  This is to respect the host system.  The host may specify
       *  the type of key off completely even if the user's request was
       *  different.
       */
      if (this.getSource().getHandpayManager().isHandpayOutstanding() &&
          handpayLogEntry != null
          ) {

        KeyOffType hostKeyOffType = handpayLogEntry.getKeyOffType();

        // The host's key-off type replaces the requested one unless it is UNKNOWN. It is also
        // stored on the step, so later handpays in the same execute see it.
        if (!hostKeyOffType.equals(KeyOffType.UNKNOWN) &&
            !hostKeyOffType.equals(actualKeyOffType)) {

          warnf("The user wanted to use %s key off type.  However, the host has authorized %s key off type.",
              actualKeyOffType, hostKeyOffType);
          warnf("We are going to use the host authorized key type.");

          actualKeyOffType = hostKeyOffType;
          this.setKeyOffType(hostKeyOffType);
        }

        handpayResult =
            this.getSource().getHandpayManager().keyedOff(actualKeyOffType);

        if (handpayResult.isError()) {
          warnf("Error keying off handpay: %s", handpayResult.getMessage());
          return UberCallResult.newError(handpayResult.getMessage());
        }
      }
    }
    // All later waits work on this one entry object. They can end early only if that object's
    // state turns ACK.
    HandpayLogEntry handpayLogEntry =
        this.getSource().getLogManager().getHandpayLog().getLatest();
    if (handpayLogEntry == null) {

      warnf("Error creating handpay");

      return UberCallResult.newError("Failed to create log entry.");
    }

    // With a 5 second timeout and 1 second sleeps, the state is checked about five times before
    // giving up.
    int timeoutMs = (int) UberDuration.C_5_SECONDS.asMilliseconds();
    DateTime keyOffTimeout = new DateTime().plusMillis(timeoutMs);

    while (!(handpayLogEntry.getHandpayState() == HandpayState.ACK) &&
        keyOffTimeout.isAfterNow()) {

      infof("Waiting for remote keyoff or timeout");
      UberDuration.C_1_SECOND.sleep();
    }

    // Without an acknowledgement, the handpay is keyed off with the keyOffType argument, not any
    // type taken from the host above. The result of that keyedOff call is not checked; the next
    // wait decides success.
    if (!(handpayLogEntry.getHandpayState() == HandpayState.ACK)) {

      infof("Timed out waiting for remote key off.  Applying user requested %s.", keyOffType);
      this.getSource().getHandpayManager().keyedOff(keyOffType);
    }

    // A second wait of up to 5 seconds gives the forced key-off time to reach ACK. If it does not,
    // the request fails.
    timeoutMs = (int) UberDuration.C_5_SECONDS.asMilliseconds();
    keyOffTimeout = new DateTime().plusMillis(timeoutMs);

    while (!(handpayLogEntry.getHandpayState() == HandpayState.ACK) &&
        keyOffTimeout.isAfterNow()) {

      infof("Waiting for timeout");
      UberDuration.C_1_SECOND.sleep();
    }

    if (!(handpayLogEntry.getHandpayState() == HandpayState.ACK)) {

      warnf("Error waiting for key off");

      return UberCallResult.newError("Failed key off handpay.");
    }

    infof("The handpay has been keyed off as a %s.", handpayLogEntry.getKeyOffType());
    // The key-off type recorded on the acknowledged log entry becomes the step's type. The next
    // handpay in execute then uses it.
    this.setKeyOffType(handpayLogEntry.getKeyOffType());

    return result;
  }

  UberCallResult<SmartEgm.PullHandleSimpleResult> handpayRequest(
      final ProgressiveHitResult progressiveHitResult,
      final KeyOffType keyOffType) {

    // Handpays the progressive's win amount. The hit's pay method and totals are left to the
    // caller.
    return this.handpayRequest(progressiveHitResult.getLogEntry().getProgWinAmount(), keyOffType);
  }

  /**
   * Issues a cashable voucher sourced from the game play log entry and its device. It returns zero
   * when the amount is zero or there is no voucher device, and otherwise returns the requested
   * amount. Nothing returned by createVoucher feeds into that value, and no totals are changed.
   */
  G2sMeterValue issueVoucher(final G2sMeterValue payToVoucher) {

    G2sMeterValue paidToVoucher = G2sMeterValue.ZERO;

    if (payToVoucher.isZero()) {
      return G2sMeterValue.ZERO;
    }

    UberOptional<VoucherDevice> voucherDeviceOptional = getVoucherDevice();
    if (voucherDeviceOptional.isMissing()) {
      return G2sMeterValue.ZERO;
    }
    VoucherDevice voucherDevice = voucherDeviceOptional.get();

    VoucherCommandHandler voucherCommandHandler = this.getVoucherCommandHandler();
    final GamePlayRecallLogEntry logEntry = this.getLogEntry();

    final G2sSourceReference sourceRef = createSourceRef(logEntry, logEntry.getDevice(), payToVoucher);

    voucherCommandHandler.createVoucher(
        voucherDevice,
        this.getIdReaderDevice(voucherDevice),
        CreditType.CASHABLE,
        payToVoucher, sourceRef);
    paidToVoucher = paidToVoucher.addTo(payToVoucher);
    return paidToVoucher;
  }

  UberCallResult<SmartEgm.PullHandleSimpleResult> issueVoucher(final ProgressiveHitResult progressiveHitResult) {

    final G2sMeterValue payToVoucher = progressiveHitResult.getLogEntry().getProgWinAmount();
    G2sMeterValue paidToVoucher = G2sMeterValue.ZERO;

    // Either error here sends execute to the handpay fallback.
    if (payToVoucher.isZero() || progressiveHitResult.getLogEntry().getPayMethod() != ProgressivePayMethod.PAY_VOUCHER) {
      return UberCallResult.newError("Cannot process voucher request.");
    }

    UberOptional<VoucherDevice> voucherDeviceOptional = getVoucherDevice();

    if (voucherDeviceOptional.isMissing()) {
      return UberCallResult.newError("No voucher device.");
    }

    VoucherDevice voucherDevice = voucherDeviceOptional.get();
    VoucherCommandHandler voucherCommandHandler = this.getVoucherCommandHandler();

    final G2sMeterValue progWin = progressiveHitResult.getLogEntry().getProgWinAmount();
    // The voucher's source is the progressive device named in the hit's log entry, not the game
    // play device.
    G2sDeviceIdentifier device = new DeviceIdentifierImpl(DeviceClass.PROGRESSIVE, progressiveHitResult.getLogEntry().getDeviceId());
    final G2sSourceReference sourceRef = createSourceRef(progressiveHitResult.getLogEntry(), device, progWin);

    voucherCommandHandler.createVoucher(
        voucherDevice,
        this.getIdReaderDevice(voucherDevice),
        CreditType.CASHABLE,
        progWin,
        sourceRef);

    paidToVoucher = paidToVoucher.addTo(progWin);

    // Example: 500 pending with a 200 voucher leaves 300 pending, and the 200 is counted as
    // EGM-paid progressive.
    this.egmPaidProgWon = this.egmPaidProgWon.addTo(paidToVoucher);
    this.payToCreditMeter = this.payToCreditMeter.subtractBy(paidToVoucher);

    return UberCallResult.newInstance();
  }

  private G2sSourceReference createSourceRef(final G2sLogEntry logEntry, final G2sDeviceIdentifier device, final G2sMeterValue cashableAmount) {
    // The getters read the log entry at call time, not when the reference is built.
    return new G2sSourceReferenceSkeleton() {

      public G2sMeterValue getCashableAmount() {
        return cashableAmount;
      }

      @Override
      public G2sDeviceIdentifier getDevice() {
        return device;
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
   * Moves every EGM-paid amount to the handpaid side. Example: 300 game and 200 progressive
   * EGM-paid add 300 and 200 to the handpaid totals. It also zeroes the pending credit amount and
   * marks every progressive hit of both kinds as PAY_HANDPAY. Repeat calls move only zeros.
   */
  private void egmPaidToHandpaid() {
    handPaidProgWon = handPaidProgWon.addTo(egmPaidProgWon);
    handPaidGameWon = handPaidGameWon.addTo(egmPaidGameWon);
    egmPaidGameWon = G2sMeterValue.ZERO;
    egmPaidProgWon = G2sMeterValue.ZERO;
    payToCreditMeter = G2sMeterValue.ZERO;

    for (ProgressiveHitResult phr : this.getProgressiveHitResults()) {
      phr.getLogEntry().updatePayMethod(ProgressivePayMethod.PAY_HANDPAY);
    }
    for (SpcProgressiveHitResult phr : this.getSpcProgressiveHitResults()) {
      phr.getProgressiveLogEntry().updatePayMethod(ProgressivePayMethod.PAY_HANDPAY);
    }
  }
}
