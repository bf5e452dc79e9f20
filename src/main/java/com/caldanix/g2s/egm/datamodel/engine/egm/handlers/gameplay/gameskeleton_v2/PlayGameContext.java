/*
 * Holds the working state of one game play. The constructor copies the wager and behaviour
 * settings from PullHandleParameters, derives credit and amount totals, checks the player log for
 * an open session, and splits the progressive hit data into standard and SPC result lists. It then
 * sets every win meter except the primary win to zero, and the play logic reads and updates them
 * through the package-private accessors. As a MessageBus listener, post routes progressive
 * set-win-or-error and commit-ack events into two blocking queues, so the play logic can wait on
 * host replies without polling the bus itself.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecordManager;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.ProgressiveCommitAckMBEvent;
import com.caldanix.gsa.g2s.events.ProgressiveSetWinOrErrorMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * Most fields are fixed at construction. The win meters, outcome, key-off type, secondary-game
 * state and win level index change as the play proceeds.
 */
public class PlayGameContext implements MessageBus.MessageBusListener {

  private boolean activePlayerSession;
  private final int creditsToChangeWagerCashable;
  private final int creditsToChangeWagerNonCashable;
  private final int creditsToChangeWagerPromo;
  private int creditsToEgmPaidProgWon;
  private final int creditsToWagerCashable;
  private final int creditsToWagerNonCashable;
  private final int creditsToWagerPromo;
  private final G2sDenomId denomToWager;
  private G2sMeterValue egmPaidGameWon;
  private G2sMeterValue egmPaidProgWon;
  private final int finalHandCount;
  private G2sMeterValue finalWin;
  private final DeviceId gamePlayDeviceId;
  private GamePlayRecallLogEntry gamePlayLogEntry;
  private G2sMeterValue handPaidGameWon;
  private G2sMeterValue handPaidProgWon;
  private final int inGameDelay;
  private int initialCreditsWagered;
  private G2sMeterValue initialWageredAmount;
  private final int keyOffTimeOut;
  private KeyOffType keyOffType;
  private boolean lastSecondaryGame;
  /**
   * Volatile, so an outcome set on one thread is seen by a reader on another without extra
   * locking.
   */
  private volatile PaytableGameOutcome outcome;
  private final PlayGameSkeletonV2 playGame;
  private G2sMeterValue primaryWin;
  /**
   * Filled only by post when a commit-ack event arrives. Being a BlockingQueue, a consumer can
   * block on it until the acknowledgement shows up.
   */
  private final BlockingQueue<ProgressiveCommitAckMBEvent> progressiveCommitAckResults =
      CollectionUtil.newBlockingLinkedQueue("progressiveCommitAckResults");
  private final boolean progressiveHit;
  /**
   * Filled once in the constructor, and only from hit data whose device class is PROGRESSIVE.
   */
  private final List<ProgressiveHitResult> progressiveHitResults;
  /**
   * Starts empty and grows only through addProgressiveOperation. Nothing in this class removes
   * entries.
   */
  private final List<ProgressiveOperation> progressiveOperations = CollectionUtil
      .newArrayList("progressiveOperations");
  private G2sMeterValue progressiveWin;
  private final BlockingQueue<ProgressiveSetWinOrErrorMBEvent> progressiveWinResults =
      CollectionUtil.newBlockingLinkedQueue("progressiveWinResults");
  private int secondaryGameCount;
  private G2sMeterValue secondaryWin;
  /**
   * Fixed at construction, so every read during the play returns the same value.
   */
  private final long seed;
  private final SmartEgmCommandHandlerSource source;
  /**
   * Filled once in the constructor, and only from hit data whose device class is SPC.
   */
  private final List<SpcProgressiveHitResult> spcProgressiveHitResults;
  private int totalCreditsWagered;
  private final boolean traditionalProgressiveHit;
  private final VerbOutcomeRecord verbOutcomeRecord; 
  private G2sMeterValue wageredAmount;
  private boolean winFinalSecondaryGame;
  private int winLevelIndex;
  private final boolean winToHandpay;


  PlayGameContext(final PlayGameSkeletonV2 playGame, final SmartEgmCommandHandlerSource source,
      final PullHandleParameters parameters) {

    this.playGame = playGame;
    this.source = source;

    this.gamePlayDeviceId = parameters.getDeviceId();
    this.denomToWager = parameters.getDenomToBet();
    this.creditsToWagerCashable = parameters.getCreditsToWagerCashable();
    this.creditsToWagerPromo = parameters.getCreditsToWagerPromo();
    this.creditsToWagerNonCashable = parameters.getCreditsToWagerNonCashable();
    this.primaryWin = parameters.getPrimaryWin();

    this.secondaryGameCount = parameters.getSecondaryGameCount();
    this.creditsToChangeWagerCashable = parameters.getCreditsToChangeWagerCashable();
    this.creditsToChangeWagerPromo = parameters.getCreditsToChangeWagerPromo();
    this.creditsToChangeWagerNonCashable = parameters.getCreditsToChangeWagerNonCashable();
    this.traditionalProgressiveHit = parameters.isTraditionalProgressiveHit();
    this.inGameDelay = parameters.getInGameDelay();
    this.winFinalSecondaryGame = parameters.isWinFinalSecondaryGame();
    this.keyOffType = parameters.getKeyOffType();
    this.keyOffTimeOut = parameters.getKeyOffTimeout();
    this.winToHandpay = parameters.isWinToHandpay();
    // True whenever any hit data was supplied, even if no entry is of class PROGRESSIVE or SPC and
    // both result lists end up empty.
    this.progressiveHit = !parameters.getProgressiveHitData().isEmpty();
    this.finalHandCount = parameters.getFinalHandCount();
    this.verbOutcomeRecord = parameters.getOutcomeRecord();
    // A seed of -1 means no seed was given, so the current time is used
    this.seed = parameters.getSeed() == -1 ? DateUtil.getCurrentTimeMillis() : parameters.getSeed();
    this.winLevelIndex = parameters.getWinLevelIndex();
    this.progressiveHitResults = CollectionUtil.newArrayList("progressiveHitResults");
    this.spcProgressiveHitResults = CollectionUtil.newArrayList("spcProgressiveHitResults");

    // The wager totals are computed from the parameters directly, not from the fields set above.
    setCreditsWageredAndWagered(parameters);
    setActivePlayerSession(source);
    processProgressiveHitData(parameters.getProgressiveHitData());

    // All win meters start at zero except the primary win, which keeps the value taken from the
    // parameters.
    this.finalWin = G2sMeterValue.ZERO;
    this.secondaryWin = G2sMeterValue.ZERO;
    this.lastSecondaryGame = false;
    this.egmPaidGameWon = G2sMeterValue.ZERO;
    this.egmPaidProgWon = G2sMeterValue.ZERO;
    this.handPaidGameWon = G2sMeterValue.ZERO;
    this.handPaidProgWon = G2sMeterValue.ZERO;
    this.progressiveWin = G2sMeterValue.ZERO;
  }

  public void addProgressiveOperation(final ProgressiveOperation operation) {
    this.progressiveOperations.add(operation);
  }
  
  public int getFinalHandCount() {
    return this.finalHandCount;
  }

  public BlockingQueue<ProgressiveCommitAckMBEvent> getProgressiveCommitAckResults() {
    return this.progressiveCommitAckResults;
  }

  public List<ProgressiveOperation> getProgressiveOperations() {
    return this.progressiveOperations;
  }
  
  public BlockingQueue<ProgressiveSetWinOrErrorMBEvent> getProgressiveWinResults() {
    return this.progressiveWinResults;
  }

  public int getWinLevelIndex() {
    return winLevelIndex;
  }

  /**
   * Events of any other type are ignored, so this listener only ever fills the two progressive
   * queues.
   */
  @Override
  public void post(final AbstractMBEvent event) {
    if (event instanceof ProgressiveSetWinOrErrorMBEvent) {
      this.progressiveWinResults.add((ProgressiveSetWinOrErrorMBEvent) event);
    } else if (event instanceof ProgressiveCommitAckMBEvent) {
      this.progressiveCommitAckResults.add((ProgressiveCommitAckMBEvent) event);
    }
  }

  /**
   * The index starts as the value from the parameters. A later call replaces it for the rest of
   * the play.
   */
  public void setWinLevelIndex(final int winLevelIndex) {
    this.winLevelIndex = winLevelIndex;
  }

  protected long getSeed() {
    return this.seed;
  }

  int getCreditsToChangeWagerCashable() {
    return this.creditsToChangeWagerCashable;
  }

  int getCreditsToChangeWagerNonCashable() {
    return this.creditsToChangeWagerNonCashable;
  }

  int getCreditsToChangeWagerPromo() {
    return this.creditsToChangeWagerPromo;
  }

  int getCreditsToEgmPaidProgWon() {
    return creditsToEgmPaidProgWon;
  }

  int getCreditsToWagerCashable() {
    return this.creditsToWagerCashable;
  }

  int getCreditsToWagerNonCashable() {
    return this.creditsToWagerNonCashable;
  }

  int getCreditsToWagerPromo() {
    return this.creditsToWagerPromo;
  }

  G2sDenomId getDenomToWager() {
    return this.denomToWager;
  }

  G2sMeterValue getEgmPaidGameWon() {
    return this.egmPaidGameWon;
  }

  G2sMeterValue getEgmPaidProgWon() {
    return this.egmPaidProgWon;
  }

  G2sMeterValue getFinalWin() {
    return this.finalWin;
  }

  DeviceId getGamePlayDeviceId() {
    return this.gamePlayDeviceId;
  }

  GamePlayRecallLogEntry getGamePlayLogEntry() {
    return this.gamePlayLogEntry;
  }

  G2sMeterValue getHandPaidGameWon() {
    return this.handPaidGameWon;
  }

  G2sMeterValue getHandPaidProgWon() {
    return this.handPaidProgWon;
  }

  int getInGameDelay() {
    return this.inGameDelay;
  }

  int getInitialCreditsWagered() {
    return this.initialCreditsWagered;
  }

  G2sMeterValue getInitialWageredAmount() {
    return this.initialWageredAmount;
  }

  int getKeyOffTimeOut() {
    return this.keyOffTimeOut;
  }

  KeyOffType getKeyOffType() {
    return this.keyOffType;
  }

  PaytableGameOutcome getOutcome() {
    return this.outcome;
  }

  /**
   * Returns null when no outcome record was specified, when there is no name and no random flag,
   * or when the manager lookup throws. In the last case only a warning is logged, so callers must
   * handle null. A non-empty outcome name takes priority over the random flag. For example, a
   * record with both a name and random set looks up the named record and never picks a random one.
   */
  OutcomeRecord getOutcomeRecord(ThemeType themeType) {
    OutcomeRecord record = null;
    if (verbOutcomeRecord.exists()) {
      OutcomeRecordManager mgr;
      try {
        // The manager is fetched inside the try, so a failure to obtain it is also swallowed and
        // gives null.
        mgr = getSource().getOutcomeRecordFactory().getOutcomeRecordManager();
        if (!verbOutcomeRecord.getOutcomeName().isEmpty()) {
          record = mgr.getOutcomeRecord(themeType, verbOutcomeRecord.getOutcomeName());
        } else if (verbOutcomeRecord.isRandomOutcome()) {
          record = mgr.getOutcomeRandomRecord(themeType);
        }
      } catch (Exception e) {
        LoggerFacade.warnf("The specified outcome record could not be found.");
      }
    }
    return record;
  }

  PlayGameSkeletonV2 getPlayGame() {
    return this.playGame;
  }

  G2sMeterValue getPrimaryWin() {
    return this.primaryWin;
  }

  List<ProgressiveHitResult> getProgressiveHitResults() {
    return this.progressiveHitResults;
  }

  G2sMeterValue getProgressiveWin() {
    return this.progressiveWin;
  }

  int getSecondaryGameCount() {
    return this.secondaryGameCount;
  }

  G2sMeterValue getSecondaryWin() {
    return this.secondaryWin;
  }

  SmartEgmCommandHandlerSource getSource() {
    return this.source;
  }

  List<SpcProgressiveHitResult> getSpcProgressiveHitResults() {
    return this.spcProgressiveHitResults;
  }

  int getTotalCreditsWagered() {
    return this.totalCreditsWagered;
  }

  VerbOutcomeRecord getVerbOutcomeRecord() {
    return this.verbOutcomeRecord;
  }

  G2sMeterValue getWageredAmount() {
    return this.wageredAmount;
  }

  /**
   * Fixed at construction, so a session that opens or closes later in the play is not reflected
   * here.
   */
  boolean isActivePlayerSession() {
    return this.activePlayerSession;
  }

  boolean isLastSecondaryGame() {
    return this.lastSecondaryGame;
  }

  boolean isProgressiveHit() {
    return this.progressiveHit;
  }

  boolean isTraditionalProgressiveHit() {
    return this.traditionalProgressiveHit;
  }

  boolean isWinFinalSecondaryGame() {
    return this.winFinalSecondaryGame;
  }

  boolean isWinToHandpay() {
    return this.winToHandpay;
  }

  void setEgmPaidGameWon(final G2sMeterValue egmPaidGameWon) {
    this.egmPaidGameWon = egmPaidGameWon;
  }

  void setEgmPaidProgWon(final G2sMeterValue egmPaidProgWon) {
    this.egmPaidProgWon = egmPaidProgWon;
  }

  void setFinalWin(final G2sMeterValue finalWin) {
    this.finalWin = finalWin;
  }

  void setGamePlayLogEntry(final GamePlayRecallLogEntry logEntry) {
    this.gamePlayLogEntry = logEntry;
  }

  void setHandPaidGameWon(final G2sMeterValue handPaidGameWon) {
    this.handPaidGameWon = handPaidGameWon;
  }

  void setHandPaidProgWon(final G2sMeterValue handPaidProgWon) {
    this.handPaidProgWon = handPaidProgWon;
  }

  void setKeyOffType(final KeyOffType keyOffType) {
    this.keyOffType = keyOffType;
  }

  /**
   * Starts false in the constructor. Only this setter changes it afterwards.
   */
  void setLastSecondaryGame(final boolean lastSecondaryGame) {
    this.lastSecondaryGame = lastSecondaryGame;
  }

  void setOutcome(final PaytableGameOutcome outcome) {
    this.outcome = outcome;
  }

  void setPrimaryWin(final G2sMeterValue primaryWin) {
    this.primaryWin = primaryWin;
  }

  void setProgressiveWin(final G2sMeterValue progressiveWin) {
    this.progressiveWin = progressiveWin;
  }

  /**
   * The count starts as the value from the parameters. This setter lets the play logic overwrite
   * it as secondary games are played.
   */
  void setSecondaryGameCount(final int secondaryGameCount) {
    this.secondaryGameCount = secondaryGameCount;
  }

  void setSecondaryWin(final G2sMeterValue secondaryWin) {
    this.secondaryWin = secondaryWin;
  }

  void setWinFinalSecondaryGame(final boolean winFinalSecondaryGame) {
    this.winFinalSecondaryGame = winFinalSecondaryGame;
  }

  /**
   * Two separate passes keep each kind in the order it was supplied. Entries of any other device
   * class are dropped, and an empty collection leaves both lists empty.
   */
  private void processProgressiveHitData(final Collection<GameApi.ProgressiveHitData> progressiveHitData) {
    for (final GameApi.ProgressiveHitData phd : progressiveHitData) {
      if (phd.getDeviceClass() == DeviceClass.PROGRESSIVE) {
        this.progressiveHitResults.add(new ProgressiveHitResult(phd));
      }
    }
    for (final GameApi.ProgressiveHitData phd : progressiveHitData) {
      if (phd.getDeviceClass() == DeviceClass.SPC) {
        this.spcProgressiveHitResults.add(new SpcProgressiveHitResult(phd));
      }
    }
  }

  /**
   * Looks at only the first player device. It reads the log entry matching that device's current
   * transaction id and treats the session as active only when that entry exists and its state is
   * SESSION_OPEN. With no player device or no matching log entry, the session is inactive.
   */
  private void setActivePlayerSession(final SmartEgmCommandHandlerSource source) {
    boolean active = false;
    final PlayerDevice device = source.getDeviceManager().getFirstDevice(PlayerDevice.class);
    if (device != null) {
      final PlayerDeviceLogEntry logEntry =
          source.getLogManager().getPlayerLog()
              .getByTransactionId(device.getStatus().getTransactionId());
      active = logEntry != null && SessionState.SESSION_OPEN.equals(logEntry.getSessionState());
    }
    this.activePlayerSession = active;
  }

  /**
   * The initial figures count only the three base wager credit kinds. The totals also add the
   * three change-wager kinds. For example, cashable 5, non-cashable 2 and promo 1 give 8 initial
   * credits. With 3 cashable change credits and no others, that becomes 11 total credits. Each
   * credit count is multiplied by the denomination to get its amount.
   */
  private void setCreditsWageredAndWagered(final PullHandleParameters parameters) {
    this.initialCreditsWagered =
        parameters.getCreditsToWagerCashable() + parameters.getCreditsToWagerNonCashable()
            + parameters.getCreditsToWagerPromo();
    this.initialWageredAmount = G2sMeterValue.getInstance(
        parameters.getDenomToBet().multiplyBy(this.initialCreditsWagered));

    this.totalCreditsWagered =
        parameters.getCreditsToWagerCashable() + parameters.getCreditsToWagerNonCashable()
            + parameters.getCreditsToWagerPromo() + parameters.getCreditsToChangeWagerCashable()
            + parameters.getCreditsToChangeWagerNonCashable()
            + parameters.getCreditsToChangeWagerPromo();
    this.wageredAmount =
        G2sMeterValue.getInstance(parameters.getDenomToBet().multiplyBy(this.totalCreditsWagered));
  }

  /**
   * Pairs a progressive log entry with the hit result it belongs to and the destination for the
   * related command. All three are fixed when it is created. Instances are queued on the context
   * through addProgressiveOperation and read back through getProgressiveOperations.
   */
  static class ProgressiveOperation {
    private final G2sCommandDestinationImpl destination;
    private final ProgressiveLogEntry logEntry;
    private final ProgressiveHitResult phr;

    ProgressiveOperation(final ProgressiveLogEntry logEntry, final ProgressiveHitResult phr,
        final G2sCommandDestinationImpl destination) {
      this.logEntry = logEntry;
      this.phr = phr;
      this.destination = destination;
    }

    G2sCommandDestinationImpl getDestination() {
      return this.destination;
    }

    ProgressiveLogEntry getLogEntry() {
      return this.logEntry;
    }

    ProgressiveHitResult getPhr() {
      return this.phr;
    }

  }

}
