/*
 * Runs one complete game on a game play device of a simulated EGM. It first rejects the request
 * with a message when the device, cabinet, denom, wager or credit meters forbid play. It then
 * steps through wager, start, optional wager increase, end, progressive hit negotiation, secondary
 * rounds, result, handpay, end and idle, updating meters, logs and events. Subclasses supply the
 * device check, escrow and wager report. Later steps read the win and handpay fields that earlier
 * steps set, so the order in execute matters. Host progressive replies arrive through post on the
 * message bus into two blocking queues that the game thread polls.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery.MysteryCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.spc.SpcCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveWin;
import com.caldanix.gsa.g2s.core.enums.ComboSelected;
import com.caldanix.gsa.g2s.core.enums.ControllerType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SProgressiveException;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.PlayResult;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceGameLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveGameLevelConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveHitInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveSetProgressiveWinInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceGameLevelConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelProfile;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.caldanix.gsa.g2s.events.GameWinKeyOffHandpayMBEvent;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.g2s.events.ProgressiveAwardTransactionMBEvent;
import com.caldanix.gsa.g2s.events.ProgressiveCommitAckMBEvent;
import com.caldanix.gsa.g2s.events.ProgressiveSetWinOrErrorMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Each instance holds the state of a single game. Fields such as totalCreditsWagered,
 * wageredAmount and the hit results are filled in as execute runs, so the getters only return
 * meaningful values once execute has reached the step that sets them.
 */
public abstract class PlayGameSkeleton extends LoggerProvider implements PlayGame, MessageBus.MessageBusListener {

    /**
     * Credits added to the wager after the primary game has started, one field per credit type.
     * primaryGameIncrease debits them from the player meters. The argument-list constructor fixes
     * all three at zero, so for games built that way the increase step never runs.
     */
    private final int creditsToChangeWagerCashable;

    private final int creditsToChangeWagerNonCashable;

    private final int creditsToChangeWagerPromo;

    /**
     * Credits that gameEnded adds straight to the cashable credit meter and to both egm-paid
     * progressive meters. This happens apart from any progressive hit negotiation, and a value of
     * zero skips it.
     */
    private final int creditsToEgmPaidProgWon;

    /**
     * The initial wager is split by credit type. The three fields sum to totalCreditsWagered,
     * which must be at least 1. Each part times the denom must fit in the matching player meter,
     * and primaryGameStart debits each part from that meter.
     */
    private final int creditsToWagerCashable;

    private final int creditsToWagerNonCashable;

    private final int creditsToWagerPromo;

    /**
     * Used both to find the game denom on the device and to turn credit counts into money. For
     * example, a denom of 0.25 with 5 credits gives 1.25.
     */
    private final G2sDenomId denomToWager;

    private final DeviceId deviceId;

    /**
     * The amount paid at game end. gameResult copies primaryWin (or the secondary result) into it
     * when no progressive hit data was given. Otherwise reportProgressiveHit and awardProgressive
     * set it.
     */
    private volatile G2sMeterValue finalWin;

    /**
     * Passed to ThreadUtil.sleep after the primary game ends and again after each secondary round.
     */
    private final int inGameDelay;

    /**
     * Read from the system property com.caldanix.engine.isrlt, which defaults to false. When it is
     * true, processHandpay posts none of its key-off countdown events.
     */
    private final boolean isRlt;

    /**
     * Added with plusMillis to the current time, so it is the number of milliseconds
     * processHandpay waits for the handpay to be keyed off elsewhere.
     */
    private final int keyOffTimeout;

    /**
     * Not final: awardProgressive can force LOCAL_HANDPAY, and processHandpay can replace it with
     * the type the host authorized or the type found on the keyed-off log entry.
     */
    private KeyOffType keyOffType;

    /**
     * Looked up once from the master command handler. It may be null, and every use in this class
     * checks for that first.
     */
    private final MysteryCommandHandler mysteryCommandHandler;

    /**
     * Set once processBonusDelay finds no bonus devices. It is never cleared, so this instance
     * does not look for bonus devices again afterwards.
     */
    private boolean noBonusDevices;

    /**
     * Set through setPrimaryWin before execute runs. checkPrimaryWin rejects negative values.
     * reportProgressiveHit adds each accepted host progressive amount into it, so later steps that
     * read it, such as the audit and the mystery report, see primary plus progressive.
     */
    private volatile G2sMeterValue primaryWin;

    /**
     * Filled by post on the message bus thread and drained by pollCommitAckMBEvent, which waits up
     * to 30 seconds per commit.
     */
    private final BlockingQueue<ProgressiveCommitAckMBEvent> progressiveCommitAckResults;

    /**
     * Holds one entry per hit-data item of device class PROGRESSIVE, in the order the collection
     * supplied them.
     */
    private final List<ProgressiveHitResult> progressiveHitResults;

    /**
     * The progressive amount of the hit handled most recently. Each accepted, rejected or
     * timed-out hit overwrites it, so with several hits only the last assignment remains.
     */
    private volatile G2sMeterValue progressiveWin;

    /**
     * Filled by post and drained by pollWinOrErrorMBEvent. The one-second wait lets the report
     * loop move on to other pending hits.
     */
    private final BlockingQueue<ProgressiveSetWinOrErrorMBEvent> progressiveWinResults;

    /**
     * The number of secondary rounds. When it is above zero, checkSecondaryGame requires secondary
     * play to be enabled and a non-zero primary win.
     */
    private int secondaryGameCount;

    /**
     * The stake of the current secondary round. secondaryGameStarted takes it from primaryWin on
     * the first round and from the previous round's win afterwards.
     */
    private G2sMeterValue secondaryWagered;

    /**
     * The running result of the secondary rounds. When secondary games were played, gameResult
     * uses it as finalWin only if winFinalSecondaryGame is set.
     */
    private G2sMeterValue secondaryWin;

    private final SmartEgmCommandHandlerSource source;

    /**
     * The SPC-class handler from the master command handler. reportSpcProgressiveMoneyWagered
     * checks it for null before use.
     */
    private final SpcCommandHandler spcCommandHandler;

    /**
     * Holds one entry per hit-data item of device class SPC, resolved by validateProgressiveHit
     * and awarded in awardProgressive.
     */
    private final List<SpcProgressiveHitResult> spcProgressiveHitResults;

    /**
     * Computed in execute as the sum of the three initial credit counts. It leaves out the change
     * credits, and it is what the wager-category and progressive-level matching compare against.
     */
    private int totalCreditsWagered;

    /**
     * True whenever any hit data was supplied, whatever its device class. checkProgressiveHit
     * returns it, and it selects the progressive branches throughout execute.
     */
    private final boolean traditionalProgressiveHit;

    /**
     * Set in execute before the progressive checks as denom times totalCreditsWagered. It covers
     * the initial wager only, and the start, wager-report and mystery steps read it.
     */
    private G2sMeterValue wageredAmount;

    /**
     * When true, the last secondary round keeps its doubled win. When false, that round's win is
     * zeroed and finalWin becomes zero.
     */
    private boolean winFinalSecondaryGame;

    /**
     * Not final: awardProgressive can set it, and processHandpay clears it when the handpay cannot
     * be created. gameEnded then credits the cashable meter only if it is false.
     */
    private boolean winToHandpay;

    /**
     * Hit data is split by device class into the two result lists. Items of any other class land
     * in neither list, but they still make traditionalProgressiveHit true because that flag only
     * tests whether the collection is empty.
     */
    protected PlayGameSkeleton(final SmartEgmCommandHandlerSource source, final DeviceId deviceId,
            final G2sDenomId denomToWager, final int creditsToWagerCashable, final int creditsToWagerNonCashable,
            final int creditsToWagerPromo, final boolean winToHandpay, final KeyOffType keyOffType,
            final int keyOffTimeout, @Deprecated final boolean progressiveHit, @Deprecated final int winLevelIndex,
            final int inGameDelay, final int creditsToEgmPaidProgWon,
            final Collection<GameApi.ProgressiveHitData> progressiveHitData) {

        super(source);
        this.source = source;

        this.creditsToWagerCashable = creditsToWagerCashable;
        this.creditsToWagerNonCashable = creditsToWagerNonCashable;
        this.creditsToWagerPromo = creditsToWagerPromo;
        this.denomToWager = denomToWager;

        this.deviceId = deviceId;
        this.winToHandpay = winToHandpay;
        this.keyOffType = keyOffType;
        this.keyOffTimeout = keyOffTimeout;
        // Based on the whole collection, so even a single hit item switches execute into the
        // progressive branches and skips secondary games.
        this.traditionalProgressiveHit = !progressiveHitData.isEmpty();

        this.finalWin = G2sMeterValue.ZERO;
        this.secondaryWagered = G2sMeterValue.ZERO;
        this.secondaryWin = G2sMeterValue.ZERO;
        this.progressiveWin = G2sMeterValue.ZERO;

        this.creditsToEgmPaidProgWon = creditsToEgmPaidProgWon;
        this.progressiveHitResults = new ArrayList<>();
        // A ProgressiveHitResult keeps the requested win level index and progressive device ID.
        // The device, level and config are filled in later by validateProgressiveHit.
        for (final GameApi.ProgressiveHitData phd : progressiveHitData) {
            if (phd.getDeviceClass() == DeviceClass.PROGRESSIVE) {
                this.progressiveHitResults.add(new ProgressiveHitResult(phd));
            }
        }

        this.spcProgressiveHitResults = new ArrayList<>();
        for (final GameApi.ProgressiveHitData phd : progressiveHitData) {
            if (phd.getDeviceClass() == DeviceClass.SPC) {
                this.spcProgressiveHitResults.add(new SpcProgressiveHitResult(phd));
            }
        }
        this.inGameDelay = inGameDelay;
        // Both handlers are resolved once here. The casts require the master handler to return a
        // handler of the matching type, or null, for each device class.
        this.mysteryCommandHandler = (MysteryCommandHandler) source.getMasterCommandHandler()
                .getCommandHandler(DeviceClass.MYSTERY);
        this.spcCommandHandler = (SpcCommandHandler) source.getMasterCommandHandler().getCommandHandler(DeviceClass.SPC);

        this.isRlt = PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false);

        // This constructor has no change-credit arguments, so all three are zero and
        // primaryGameIncrease does nothing.
        this.creditsToChangeWagerCashable = 0;
        this.creditsToChangeWagerPromo = 0;
        this.creditsToChangeWagerNonCashable = 0;
        this.progressiveWinResults = CollectionUtil.newBlockingLinkedQueue("progressiveWinResults");
        this.progressiveCommitAckResults = CollectionUtil.newBlockingLinkedQueue("progressiveCommitAckResults");

    }

    /**
     * Takes the same values as the argument-list constructor from the parameters object, plus the
     * three change-credit counts, which enable the mid-game increase step.
     */
    protected PlayGameSkeleton(final SmartEgmCommandHandlerSource source, final PullHandleParameters parameters) {
        super(source);
        this.source = source;

        this.creditsToWagerCashable = parameters.getCreditsToWagerCashable();
        this.creditsToWagerNonCashable = parameters.getCreditsToWagerNonCashable();
        this.creditsToWagerPromo = parameters.getCreditsToWagerPromo();
        this.denomToWager = parameters.getDenomToBet();

        this.deviceId = parameters.getDeviceId();
        this.winToHandpay = parameters.isWinToHandpay();
        this.keyOffType = parameters.getKeyOffType();
        this.keyOffTimeout = parameters.getKeyOffTimeout();
        // As in the other constructor, any hit data, of whatever class, switches on the
        // progressive branches.
        this.traditionalProgressiveHit = !parameters.getProgressiveHitData().isEmpty();

        this.finalWin = G2sMeterValue.ZERO;
        this.secondaryWagered = G2sMeterValue.ZERO;
        this.secondaryWin = G2sMeterValue.ZERO;

        this.creditsToEgmPaidProgWon = parameters.getCreditsToEgmPaidProgWon();
        this.progressiveHitResults = new ArrayList<>();
        for (final GameApi.ProgressiveHitData phd : parameters.getProgressiveHitData()) {
            if (phd.getDeviceClass() == DeviceClass.PROGRESSIVE) {
                this.progressiveHitResults.add(new ProgressiveHitResult(phd));
            }
        }

        this.spcProgressiveHitResults = new ArrayList<>();
        for (final GameApi.ProgressiveHitData phd : parameters.getProgressiveHitData()) {
            if (phd.getDeviceClass() == DeviceClass.SPC) {
                this.spcProgressiveHitResults.add(new SpcProgressiveHitResult(phd));
            }
        }
        this.inGameDelay = parameters.getInGameDelay();

        this.mysteryCommandHandler = (MysteryCommandHandler) source.getMasterCommandHandler()
                .getCommandHandler(DeviceClass.MYSTERY);
        this.spcCommandHandler = (SpcCommandHandler) source.getMasterCommandHandler().getCommandHandler(DeviceClass.SPC);

        this.isRlt = PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false);
        this.creditsToChangeWagerCashable = parameters.getCreditsToChangeWagerCashable();
        this.creditsToChangeWagerPromo = parameters.getCreditsToChangeWagerPromo();
        this.creditsToChangeWagerNonCashable = parameters.getCreditsToChangeWagerNonCashable();
        this.progressiveWinResults = CollectionUtil.newBlockingLinkedQueue("progressiveWinResults");
        this.progressiveCommitAckResults = CollectionUtil.newBlockingLinkedQueue("progressiveCommitAckResults");
    }

    /**
     * Checks run in a fixed order and the first failure returns a message result. Before the
     * cabinet enters the game cycle, the only device changes are the current denom and wager
     * category, plus whatever the combo selection and executeGameLogic do. The success result
     * counts the initial wager plus any change credits.
     */
    @Override
    public SmartEgm.PullHandleSimpleResult execute() {
        final GamePlayDevice device =
                this.getDeviceManager().getDevice(GamePlayDevice.class, this.deviceId);
        if (device == null) {
            return new SmartEgm.PullHandleSimpleResult(
                    "There is no Game Play Device with an ID of " + this.deviceId);
        }
        // The subclass check runs before the enable checks. A null result means continue.
        SmartEgm.PullHandleSimpleResult result = this.checkDevice(device);
        if (result != null) {
            return result;
        }

        if (!device.isHostEnabled()) {
            return new SmartEgm.PullHandleSimpleResult(
                    "The Game Play Device with an ID of " + this.deviceId
                            + " is not enabled by the Host.  You cannot play that game.");
        }

        if (!device.isEgmEnabled()) {
            return new SmartEgm.PullHandleSimpleResult(
                    "The Game Play Device with an ID of " + this.deviceId
                            + " is not enabled by the EGM.  You cannot play that game.");
        }

        final CabinetDevice cabinetDevice =
                this.getDeviceManager().getFirstDevice(CabinetDevice.class);

        if (cabinetDevice == null) {
            return new SmartEgm.PullHandleSimpleResult(
                    "You do not have a Cabinet device configured for this EGM.  Therefore you cannot wager.");
        }

        // Only the ENABLED and DEMO_MODE cabinet states allow a wager. Any other state is rejected
        // and echoed in the message.
        if (!EgmState.ENABLED.equals(cabinetDevice.getStatus().getEgmState()) && !EgmState.DEMO_MODE
                .equals(cabinetDevice.getStatus().getEgmState())) {
            return new SmartEgm.PullHandleSimpleResult(
                    "You can't pull the handle.  The EGM is not in the ENABLED or DEMO_MODE state ["
                            + cabinetDevice.getStatus().getEgmState() + "].");
        }

        if (cabinetDevice.isLocked()) {
            return new SmartEgm.PullHandleSimpleResult("You can't pull the handle. The cabinet is LOCKED.");
        }

        if (!this.getSource().isGamePlayEnabled()) {
            return new SmartEgm.PullHandleSimpleResult(
                    "Game Play has been disabled on the EGM.  You cannot play at this time.");
        }

        final G2sGameDenom gameDenom = device.getGameDenom(this.denomToWager);
        // The lookup result is stored on the device before the null check, so an unsupported denom
        // leaves the device's current denom null.
        device.setCurrentGameDenom(gameDenom);
        if (gameDenom == null) {
            return new SmartEgm.PullHandleSimpleResult(
                    "Game Play Device " + this.deviceId + " does not support Denomination ID " + this.denomToWager
                            .toDisplayable());
        }

        if (!gameDenom.isActive()) {
            return new SmartEgm.PullHandleSimpleResult(
                    "The game denom " + gameDenom.toDisplayable() + " on Game Play Device " + this.deviceId
                            + " is disabled.  You cannot play this denom.");
        }

        // For example, 3 cashable plus 2 non-cashable plus 0 promo gives 5 credits. Change credits
        // are not part of this total.
        this.totalCreditsWagered = this.creditsToWagerCashable + this.creditsToWagerNonCashable + this.creditsToWagerPromo;

        if (this.totalCreditsWagered < 1) {
            return new SmartEgm.PullHandleSimpleResult(
                    "You cannot wager less than 1 credit.  Please try again.");
        }

        // Lines times credits per line. If either profile value is zero the product is zero and
        // the check is skipped. For example, 20 lines times 5 credits gives 100, and a 120-credit
        // wager is rejected.
        final int maxTotalCredits =
                device.getProfile().getMaxNumberOfLines() * device.getProfile().getMaxCreditsPerLine();

        if ((maxTotalCredits != 0) && (this.totalCreditsWagered > maxTotalCredits)) {
            return new SmartEgm.PullHandleSimpleResult(
                    "The total credits wagered " + this.totalCreditsWagered + " is greater than the max total credits allowed " + maxTotalCredits + ".");
        }

        // The primary win is checked before the secondary game check because checkSecondaryGame
        // requires a non-zero primary win when rounds are requested.
        result = this.checkPrimaryWin();
        if (result != null) {
            return result;
        }

        result = this.checkSecondaryGame(device);
        if (result != null) {
            return result;
        }

        // The category is stored on the device even when it is null. Only then is a null category
        // rejected.
        final WagerCategoryEntry wagerCategory = this.computeWagerCategory(device);
        this.infof("Computed Wager Category: %s", wagerCategory);
        device.setCurrentWagerCategory(wagerCategory);

        if (wagerCategory == null) {
            return new SmartEgm.PullHandleSimpleResult(
                    "Somehow the Game Play Device " + this.deviceId + " does not have a "
                            + "wager category.   You cannot play this device.");
        }

        // This cap comes from the profile's max wager credits and applies even when the
        // lines-per-credit product above was zero.
        if (this.totalCreditsWagered > device.getProfile().getMaxWagerCredits()) {
            return new SmartEgm.PullHandleSimpleResult(
                    "You cannot wager more than " + device.getProfile().getMaxWagerCredits() + " credits.");
        }

        //
        //
        // Simplistic method of addressing in insufficient meter states.  We should validate each meter
        // such as, Cashable Wagered and Promo Wagered
        //
        //
        if (this.denomToWager.multiplyBy(this.creditsToWagerCashable).greaterThan(cabinetDevice
                .getSimpleMeter("G2S_playerCashableAmt").getMeterValue())) {
            return new SmartEgm.PullHandleSimpleResult("Your cashable wager of "
                    + this.denomToWager.multiplyBy(this.creditsToWagerCashable).format()
                    + " is greater than your current "
                    + "cashable meter value of " + cabinetDevice.getSimpleMeter("G2S_playerCashableAmt")
                    .getMeterValue().format() + ".");
        }
        // Each credit type is checked twice, first alone and then with its change credits added,
        // because primaryGameIncrease debits the same meter again. For example, with a 0.25 denom,
        // 8 cashable credits (2.00) pass against a 2.50 meter, but adding 4 change credits gives
        // 3.00 and fails here.
        if (this.denomToWager.multiplyBy(this.creditsToWagerCashable + this.creditsToChangeWagerCashable)
                .greaterThan(cabinetDevice
                        .getSimpleMeter("G2S_playerCashableAmt").getMeterValue())) {
            return new SmartEgm.PullHandleSimpleResult("Your additional cashable wager of "
                    + this.denomToWager.multiplyBy(this.creditsToChangeWagerCashable).format()
                    + " plus the original cashable wager is greater than your current cashable meter.");
        }
        if (this.denomToWager.multiplyBy(this.creditsToWagerNonCashable).greaterThan(cabinetDevice
                .getSimpleMeter("G2S_playerNonCashAmt").getMeterValue())) {
            return new SmartEgm.PullHandleSimpleResult("Your non-cashable wager of "
                    + this.denomToWager.multiplyBy(this.creditsToWagerNonCashable).format()
                    + " is greater than your current "
                    + "non-cashable meter value of " + cabinetDevice.getSimpleMeter("G2S_playerNonCashAmt")
                    .getMeterValue().format() + ".");
        }
        // This is the same two-stage check for the non-cashable meter, covering the initial
        // credits plus the change credits.
        if (this.denomToWager
                .multiplyBy(this.creditsToWagerNonCashable + this.creditsToChangeWagerNonCashable).greaterThan(
                        cabinetDevice
                                .getSimpleMeter("G2S_playerNonCashAmt").getMeterValue())) {
            return new SmartEgm.PullHandleSimpleResult("Your additional non-cashable wager of "
                    + this.denomToWager.multiplyBy(this.creditsToChangeWagerNonCashable).format()
                    + " plus the original non-cashable wager is greater than your current non-cashable meter.");
        }

        if (this.denomToWager.multiplyBy(this.creditsToWagerPromo).greaterThan(cabinetDevice
                .getSimpleMeter("G2S_playerPromoAmt").getMeterValue())) {
            return new SmartEgm.PullHandleSimpleResult("Your promo wager of "
                    + this.denomToWager.multiplyBy(this.creditsToWagerPromo).format()
                    + " is greater than your current "
                    + "promo meter value of " + cabinetDevice.getSimpleMeter("G2S_playerPromoAmt")
                    .getMeterValue().format() + ".");
        }
        // This is the same two-stage check for the promo meter.
        if (this.denomToWager.multiplyBy(this.creditsToWagerPromo + this.creditsToChangeWagerPromo)
                .greaterThan(cabinetDevice
                        .getSimpleMeter("G2S_playerPromoAmt").getMeterValue())) {
            return new SmartEgm.PullHandleSimpleResult("Your additional promo wager of "
                    + this.denomToWager.multiplyBy(this.creditsToChangeWagerPromo).format()
                    + " plus the original promo wager is greater than your current promo meter value.");
        }

        // The combo is selected before the subclass game logic runs, so the cabinet already names
        // this device and denom when executeGameLogic sees it.
        this.checkGameComboSelected(cabinetDevice, device, gameDenom);

        // Give the game a chance to do setup work
        this.executeGameLogic(cabinetDevice, device, gameDenom);

        // For example, a 0.25 denom with 5 credits gives 1.25. This must be set before reportWager
        // and primaryGameStart, which meter and report it.
        this.wageredAmount = this.denomToWager.toMeterValue().multiplyBy(this.totalCreditsWagered);

        // Progressive hits are resolved before the cabinet enters the game cycle. A validation
        // failure therefore returns without touching the in-game flag, and a hit that does not
        // match the configured levels stops the game before any credits are taken.
        if (this.initialCheckProgressiveHit()) {
            final APICallResult progressiveResult = this.validateProgressiveHit(device);
            if (progressiveResult.isError()) {
                return new SmartEgm.PullHandleSimpleResult(progressiveResult);
            }
            this.reportProgressiveHit();
        }

        // Every early return after this point clears the in-game flag. The normal path clears it
        // at game idle.
        cabinetDevice.setInGameCycle(true);

        // Subclass hook, called after the in-game flag is set and before escrow.
        this.reportWager(device, gameDenom);

        // A non-null escrow result abandons the game before any meters are debited.
        result = this.escrowPrimaryGame(device, gameDenom, wagerCategory, cabinetDevice);
        if (result != null) {
            cabinetDevice.setInGameCycle(false);
            return result;
        }

        // Start, increase and end must run in this order. For regular games, primaryGameStart
        // creates the recall log entry that every later step finds through getLatest.
        this.primaryGameStart(device, gameDenom, wagerCategory, cabinetDevice);
        this.primaryGameIncrease(device, gameDenom, wagerCategory, cabinetDevice);
        this.primaryGameEnd(device, cabinetDevice, wagerCategory);

        this.processInGameDelay();

        // The listener is registered before any hit command is sent, so replies posted while
        // reportProgressiveHit is still sending land in the queues rather than being missed.
        if (this.checkProgressiveHit()) {
            // Initialize Progressive Message Bus
            this.initializeProgressiveMessageBus(device);

            // reportProgressiveHit returns false only when interrupted while waiting for a host
            // reply. Timeouts and host errors still return true and are handled in
            // awardProgressive.
            if (!this.reportProgressiveHit(device)) {
                cabinetDevice.setInGameCycle(false);
                return new SmartEgm.PullHandleSimpleResult(
                        "The Host failed to process our Progressive Hit request.");
            }
            // The award runs after every hit has been answered or timed out, because it reads the
            // event stored on each hit result. The recall log is then linked to each progressive
            // log entry.
            this.awardProgressive();

            this.updateGamePlayLog();

            // Clean up progressive message bus
            this.cleanUpProgressiveMessageBus(device);
        }

        this.reportPrimaryGameHasEnded(device, cabinetDevice);

        // Secondary rounds are only offered when no hit data was supplied.
        if (!this.checkProgressiveHit()) {
            this.processSecondaryGame(device);
        }

        // gameResult settles finalWin for games without progressive hit data, so every step below
        // reads the settled value.
        this.gameResult(device);

        // If we have a primary win, we audit it to the host.
        if (!this.primaryWin.isZero()) {
            // When a host progressive amount was accepted, primaryWin already includes it here, so
            // the audited amount is primary plus progressive.
            this.getSource().getMasterCommandHandler().getCabinetCommandHandler()
                    .auditGameWin(this.primaryWin);
        }

        // The handpay runs before gameEnded because a failed handpay clears winToHandpay, and
        // gameEnded then credits the win to the cashable meter instead.
        this.processHandpay(device);

        if (this.checkProgressiveHit()) {
            // SPC levels are reset after the handpay, using the progressiveWin that
            // awardProgressive took from the SPC device.
            this.processSpcLevelReset();
        }

        this.processGameEndDelay(device);

        this.gameEnded(device, gameDenom, wagerCategory, cabinetDevice);

        // The bonus delay falls between the end of the game and idle, while the cabinet is still
        // in the game cycle.
        this.processBonusDelay();

        this.gameIdle(device);
        cabinetDevice.setInGameCycle(false);

        // The bus event carries the initial wager only and primaryWin, so it leaves out change
        // credits and any secondary result.
        MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId())
                .postAsync(
                        new GamePlayDeviceMBEvent(device, "gamePlay.gameEnd", gameDenom.getDenomId(), this.wageredAmount,
                                this.totalCreditsWagered,
                                this.primaryWin,
                                this.checkProgressiveHit()));

        // Unlike wageredAmount, this count includes the change credits. For example, 5 initial
        // plus 2 change gives 7 credits, returned with an amount of denom times 7.
        final int creditsWagered =
                this.creditsToChangeWagerCashable + this.creditsToChangeWagerNonCashable + this.creditsToChangeWagerPromo
                        + this.creditsToWagerCashable + this.creditsToWagerNonCashable + this.creditsToWagerPromo;

        return new SmartEgm.PullHandleSimpleResult(gameDenom.getDenomId(),
                this.denomToWager.multiplyBy(creditsWagered).toMeterValue(), creditsWagered,
                this.primaryWin, this.checkProgressiveHit());
    }

    /**
     * These overloads pass their arguments straight to the source. The final transaction-ID
     * overload differs only in supplying an empty associated-device array.
     */
    public void generateEvent(final AbstractDevice device, final String event) {
        this.source.generateEvent(device, event);
    }

    public void generateEvent(final AbstractDevice device, final String event,
            final AbstractDevice[] associatedDevices) {
        this.source.generateEvent(device, event, associatedDevices);
    }

    public void generateEvent(final AbstractDevice device, final String event, final AbstractDevice[] associatedDevices,
            final long transactionId) {
        this.source.generateEvent(device, event, associatedDevices, transactionId);
    }

    public void generateEvent(final AbstractDevice device, final String event, final boolean conditional) {
        this.source.generateEvent(device, event, conditional);
    }

    public void generateEvent(final AbstractDevice device, final String event, final boolean first, final boolean second) {
        this.source.generateEvent(device, event, first, second);
    }

    /**
     * Lets callers attach a transaction ID without naming associated devices.
     */
    public void generateEvent(final AbstractDevice device, final String event, final long transactionId) {
        this.source.generateEvent(device, event, new AbstractDevice[0], transactionId);
    }

    public G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
        return this.source.getDestinationAcceptable(device);
    }

    @Override
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public KeyOffType getKeyOffType() {
        return this.keyOffType;
    }

    public LogManager getLogManager() {
        return this.source.getLogManager();
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.source.getSchemaVersion();
    }

    /**
     * Looks up the player log entry for the first player device's current transaction ID, and
     * counts a session only when that entry is SESSION_OPEN. It is called separately at start,
     * increase and end, so a session that opens or closes mid-game changes which carded meters
     * each step touches.
     */
    public boolean isActivePlayerSession() {
        final PlayerDevice device = this.getDeviceManager().getFirstDevice(PlayerDevice.class);
        if (device == null) {
            return false;
        }

        final PlayerDeviceLogEntry logEntry = this.getLogManager().getPlayerLog()
                .getByTransactionId(device.getStatus().getTransactionId());

        return logEntry != null && SessionState.SESSION_OPEN.equals(logEntry.getSessionState());
    }

    /**
     * Listener callback that runs on the message bus side. It only queues the two progressive
     * reply types, and any other event is ignored. The game thread picks the events up through the
     * two poll methods.
     */
    public void post(final AbstractMBEvent event) {
        if (event instanceof ProgressiveSetWinOrErrorMBEvent) {
            this.progressiveWinResults.add((ProgressiveSetWinOrErrorMBEvent) event);
        } else if (event instanceof ProgressiveCommitAckMBEvent) {
            this.progressiveCommitAckResults.add((ProgressiveCommitAckMBEvent) event);
        }
    }

    @Override
    public void setPrimaryWin(final G2sMeterValue primaryWin) {
        this.primaryWin = primaryWin;
    }

    @Override
    public void setSecondaryGameCount(final int secondaryGameCount) {
        this.secondaryGameCount = secondaryGameCount;
    }

    @Override
    public void setWinFinalSecondaryGame(final boolean winFinalSecondaryGame) {
        this.winFinalSecondaryGame = winFinalSecondaryGame;
    }

    @Override
    public String toString() {
        // Includes only the device, denom and cashable credits, leaving out the other credit types
        // and the win.
        return "deviceId=" + this.deviceId.toDisplayable() + ", denomToWager=$"
                + this.denomToWager.format() + ", creditsToWagerCashable=" + this.creditsToWagerCashable;
    }

    public APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
        return this.source.transmitCommand(destination, command);
    }

    /**
     * Subclass check, run right after the device is found. It returns null to continue or a
     * message result to reject the game.
     */
    protected abstract SmartEgm.PullHandleSimpleResult checkDevice(GamePlayDevice device);

    /**
     * Zero passes and only negative wins are rejected.
     */
    protected SmartEgm.PullHandleSimpleResult checkPrimaryWin() {
        if (this.getPrimaryWin().lessThan(0L)) {
            return new SmartEgm.PullHandleSimpleResult("You cannot win less than zero credits.  Please try again.");
        }
        return null;
    }

    /**
     * execute consults this at several steps, so the progressive branches stay consistent only
     * while it keeps returning the same value throughout one game.
     */
    protected boolean checkProgressiveHit() {
        return this.traditionalProgressiveHit;
    }

    /**
     * The recall entry is created with the initial wager only. primaryGameIncrease later records
     * the increased amount through updateFinalWager.
     */
    protected void createRecallLogEntry(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom,
            final int numberOfLines,
            final int betsPerLine) {
        final int initialCreditsToWager = this.creditsToWagerCashable + this.creditsToWagerNonCashable + this.creditsToWagerPromo;
        this.getLogManager().add(gamePlayDevice,
                this.denomToWager.multiplyBy(initialCreditsToWager).toMeterValue(), gameDenom.getDenomId(),
                numberOfLines, betsPerLine);
    }

    /**
     * Subclass escrow step. A non-null result aborts the game and execute clears the in-game flag.
     */
    protected abstract SmartEgm.PullHandleSimpleResult escrowPrimaryGame(
            GamePlayDevice device,
            G2sGameDenom gameDenom,
            WagerCategoryEntry wagerCategory,
            CabinetDevice cabinetDevice);

    /**
     * Hook run after all the pre-wager checks and the combo selection, and before wageredAmount is
     * computed.
     */
    protected void executeGameLogic(final CabinetDevice cabinetDevice, final GamePlayDevice device,
            final G2sGameDenom gameDenom) {
        // The base class does nothing for this method.
    }

    /**
     * Skipped when the recall log has no entry. Otherwise the latest entry moves to GAME_IDLE and
     * the event carries its transaction ID.
     */
    protected void gameIdle(final GamePlayDevice gamePlayDevice) {
        final GamePlayRecallLogEntry logEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();

        if (logEntry != null) {
            logEntry.update(PlayState.GAME_IDLE);
            this.generateEvent(gamePlayDevice, "G2S_GPE113", logEntry.getTransactionId());
        }
    }

    protected int getCreditsToWagerCashable() {
        return this.creditsToWagerCashable;
    }

    protected int getCreditsToWagerNonCashable() {
        return this.creditsToWagerNonCashable;
    }

    protected int getCreditsToWagerPromo() {
        return this.creditsToWagerPromo;
    }

    protected G2sDenomId getDenomToWager() {
        return this.denomToWager;
    }

    protected DeviceManager getDeviceManager() {
        return this.source.getDeviceManager();
    }

    protected G2sMeterValue getFinalWin() {
        return this.finalWin;
    }

    /**
     * Returns the informed-player delay for one game and counts one game down. It acts only when
     * both the games count and the delay value are at least 1. For example, with 3 games and 500,
     * it returns 500 and stores 2. When the count reaches 0, both values are reset to zero and an
     * event is generated, but this game still gets the 500.
     */
    protected long getIPDeviceGameDelay() {
        final InformedPlayerDevice ipDevice =
                this.source.getDeviceManager().getFirstDevice(InformedPlayerDevice.class);

        if ((ipDevice != null) && (ipDevice.getStatus().getDelayGames() >= 1) && (ipDevice.getStatus()
                .getDelayValue() >= 1L)) {
            int delayGames = ipDevice.getStatus().getDelayGames();
            long delayValue = ipDevice.getStatus().getDelayValue();

            delayGames--;
            ipDevice.updateGameDelay(delayGames, delayValue);
            if (delayGames < 1) {
                ipDevice.updateGameDelay(0, 0L);
                this.generateEvent(ipDevice, "G2S_IPE109");
            }
            return delayValue;
        }
        return 0L;
    }

    protected G2sMeterValue getPrimaryWin() {
        return this.primaryWin;
    }

    protected Collection<ProgressiveHitResult> getProgressiveHitResults() {
        return this.progressiveHitResults;
    }

    protected int getSecondaryGameCount() {
        return this.secondaryGameCount;
    }

    protected SmartEgmCommandHandlerSource getSource() {
        return this.source;
    }

    protected Collection<SpcProgressiveHitResult> getSpcProgressiveHitResults() {
        return this.spcProgressiveHitResults;
    }

    protected int getTotalCreditsWagered() {
        return this.totalCreditsWagered;
    }

    protected G2sMeterValue getWageredAmount() {
        return this.wageredAmount;
    }

    /** By default, we check right at the start of the pull handle logic. */
    protected boolean initialCheckProgressiveHit() {
        // When an override returns false while checkProgressiveHit is true, validateProgressiveHit
        // does not run at start, and the later hit report relies on the active device and level
        // that validation would have set.
        return this.checkProgressiveHit();
    }

    protected boolean isTraditionalProgressiveHit() {
        return this.traditionalProgressiveHit;
    }

    protected boolean isWinFinalSecondaryGame() {
        return this.winFinalSecondaryGame;
    }

    protected ProgressiveCommitAckMBEvent pollCommitAckMBEvent() throws InterruptedException {
        // Returns null after 30 seconds without an ack. commitProgressive treats that as a timeout
        // and returns before the completion log update.
        return this.progressiveCommitAckResults.poll(30L, TimeUnit.SECONDS);
    }

    protected ProgressiveSetWinOrErrorMBEvent pollWinOrErrorMBEvent() throws InterruptedException {
        // The one-second wait keeps the report loop moving between pending hits instead of
        // blocking on one of them.
        return this.progressiveWinResults.poll(1L, TimeUnit.SECONDS);
    }

    protected void reportPrimaryGameHasEnded(final GamePlayDevice gamePlayDevice, final CabinetDevice cabinetDevice) {
        // This assumes a recall log entry exists. gameIdle and primaryGameEnd null-check the same
        // lookup but this call does not.
        this.generateEvent(gamePlayDevice, "G2S_GPE105",
                this.getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());
        cabinetDevice.reportMeterTransactionDone();
    }

    protected void reportPrimaryGameIncreased(final GamePlayDevice gamePlayDevice, final CabinetDevice cabinetDevice) {
        // Unlike the start and end reports, this event carries the cabinet as associated device
        // but no transaction ID.
        this.generateEvent(gamePlayDevice, "G2S_GPE104", new AbstractDevice[]{cabinetDevice});
        cabinetDevice.reportMeterTransactionDone();
    }

    protected void reportPrimaryGameStarted(final GamePlayDevice gamePlayDevice, final CabinetDevice cabinetDevice) {
        // Reads the newest recall log entry, which primaryGameStart has just created for regular
        // games.
        this.generateEvent(gamePlayDevice, "G2S_GPE103", new AbstractDevice[]{cabinetDevice},
                this.getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());
        cabinetDevice.reportMeterTransactionDone();
    }

    /**
     * Reports SPC hits first. It then logs each progressive hit, sends the hit command for
     * host-owned devices, and keys a Block by transaction ID. It waits until every Block is
     * answered or the first Block's no-response timer runs out, handling one reply per pass.
     * Blocks still pending at the deadline are closed as WIN_NOT_SET1. Every handled Block is then
     * committed.
     */
    protected boolean reportProgressiveHit(final GamePlayDevice gamePlayDevice) {
        this.infof("    Report Progressive Hit");

        // Send the SPC progressive device reports first.
        this.reportSpcProgressiveHit(gamePlayDevice);

        // The tree map orders Blocks by transaction ID, so the first Block, whose device timer
        // sets the deadline for all hits, is the one with the lowest ID.
        final NavigableMap<Long, Block> map = CollectionUtil.newTreeMap("waitingBlocks", Long.class);

        for (final ProgressiveHitResult phr : this.progressiveHitResults) {
            this.infof("        Report %s", phr);

            final G2sCommandDestinationImpl destination =
                    this.getDestinationAcceptable(phr.getActiveProgressiveDevice());

            final int progressiveId = phr.getActiveProgressiveDevice().getProfile().getProgId();

            final G2sGameComboImpl currentGameCombo = new G2sGameComboImpl(gamePlayDevice.getThemeId(),
                    gamePlayDevice.getPaytableId(), this.denomToWager);
            // The win level comes from the matched game level config. When it cannot be found the
            // hit is skipped entirely: no log entry, no Block, and nothing is sent or committed
            // for it.
            phr.setCurrentWinLevel(gamePlayDevice.getWinLevel(phr.getActiveGameLevelConfig().getWinLevelIndex()));
            if (phr.getCurrentWinLevel() == null) {
                this.errorf(
                        "We were unable to map Win Level Index %d to anything useful.  The EGM is not "
                                + "configured properly.",
                        phr.getActiveGameLevelConfig().getWinLevelIndex());
                continue;
            }
            this.infof("            Current Win Level: %s", phr.getCurrentWinLevel());

            // The hit info reads the resolved level and win level on each call, and getHitDateTime
            // builds a new calendar every time it is called.
            final ProgressiveHitInfo hit = new ProgressiveHitInfoSkeleton() {

                public G2sGameCombo getGameCombo() {
                    return currentGameCombo;
                }

                public DeviceId getGamePlayDeviceId() {
                    return gamePlayDevice.getDeviceId();
                }

                public Calendar getHitDateTime() {
                    return DateUtil.newInstance();
                }

                public int getLevelId() {
                    return phr.getActiveProgressiveLevel().getLevelId();
                }

                public int getProgId() {
                    return progressiveId;
                }

                public long getProgressiveLevelSequence() {
                    return phr.getActiveProgressiveLevel().getProgressiveLevelSequence();
                }

                public String getProgressiveLevelValueText() {
                    return phr.getActiveProgressiveLevel().getProgressiveLevelValueText();
                }

                public G2sMeterValue getProgressiveValueAmount() {
                    return phr.getActiveProgressiveLevel().getProgressiveValueAmount();
                }

                public long getTransactionId() {
                    return 0;
                }

                public String getWinLevelCombo() {
                    return phr.getCurrentWinLevel().getWinLevelCombo();
                }

                public int getWinLevelIndex() {
                    return phr.getCurrentWinLevel().getWinLevelIndex();
                }

            };
            // A progressive log entry is created even for EGM-owned devices, because its
            // transaction ID keys the Block that the loop below settles.
            final ProgressiveLogEntry logEntry =
                    this.getLogManager().add(phr.getActiveProgressiveDevice(), hit);
            this.infof("            New Log Entry: %s", logEntry);

            phr.setLogEntry(logEntry);

            final ProgressiveProgressiveHit setProgressiveHit =
                    new ProgressiveProgressiveHit(this.getSchemaVersion(), phr.getActiveProgressiveDevice().getHost(),
                            destination, phr.getActiveProgressiveDevice(), logEntry);

            phr.setSetProgressiveHit(setProgressiveHit);
            final Block block = new Block(logEntry, phr, destination);
            map.put(logEntry.getTransactionId(), block);
            // EGM-owned devices get no hit command and no event here. The wait loop answers them
            // with createEgmGeneratedWinEvent instead.
            if (!phr.getActiveProgressiveDevice().isEgmOwned()) {
                this.infof("            Send the progressive.setProgressiveWin command");
                this.transmitCommand(destination, setProgressiveHit);
                this.generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE102", logEntry.getTransactionId());
            }
        }

        // The map is empty when there are no progressive hits or every hit was skipped for lack of
        // a win level. The listener is removed here and execute removes it again afterwards.
        if (map.isEmpty()) {
            // Clean up progressive message bus
            this.cleanUpProgressiveMessageBus(gamePlayDevice);
            return true;
        }

        final Calendar stopTime = DateUtil.newInstance();
        // Get the first one
        final Block firstBlock = CollectionUtil.getFirst(map.values());
        // The timer is taken as milliseconds. Zero or less falls back to two minutes. For example,
        // a 15000 timer gives a 15-second deadline shared by every hit.
        int delay = (int) firstBlock.getPhr().getActiveProgressiveDevice().getProfile().getNoResponseTimer();
        if (delay <= 0) {
            this.warnf(
                    "The no response timer is set to zero in %s.  The SmartEGM will wait instead for 2 minutes "
                            + "for %s.",
                    firstBlock.getPhr().getActiveProgressiveDevice().toDisplayable(), "setProgressiveWin");
            delay = (int) UberDuration.C_2_MINUTES.asMilliseconds();
        }

        stopTime.add(Calendar.MILLISECOND, delay);
        while (!map.isEmpty() && DateUtil.isNowLessThan(stopTime)) {
            this.warnf("WAITING FOR PROGRESSIVE SET WIN OR ERROR");

            // Each pass settles at most one Block and then breaks back to the while test, because
            // the map changes under the iteration. A null poll moves on to the next Block, so with
            // three host-owned Blocks and no replies, one pass takes about three seconds.
            for (final Map.Entry<Long, Block> entry : map.entrySet()) {
                Long transactionId = entry.getKey();
                Block block = entry.getValue();
                ProgressiveSetWinOrErrorMBEvent event = null;
                if (this.isEgmOwned(entry.getValue())) {
                    event = this.createEgmGeneratedWinEvent(entry.getValue());
                } else {
                    try {
                        // The queue is not keyed by transaction, so each host event is matched to
                        // its pending hit by transaction or session ID. A null poll after one second
                        // skips to the next entry.
                        event = this.pollWinOrErrorMBEvent();
                        if (event == null) {
                            this.warnf("NO EVENT ON TICKET");
                            continue;
                        }
                        // The event is matched to its own Block, which may differ from the one
                        // being visited. If nothing matches, the visited Block is used.
                        block = this.findBlock(map, event, block);
                        transactionId = block.getLogEntry().getTransactionId();
                    } catch (final InterruptedException e) {
                        this.warnf(e, "Interrupted exception");
                        return false;
                    }
                }

                final ProgressiveHitResult phr = block.getPhr();
                final ProgressiveLogEntry logEntry = block.getLogEntry();
                @SuppressWarnings("unused") final G2sCommandDestinationImpl destination = block.getDestination();

                // The event is stored on the hit result before branching, because awardProgressive
                // later decides the payout from it.
                phr.setEvent(event);

                //  The progressive.setProgressiveErr handler code - handle the error
                if (event.getError().isPresent()) {
                    // Only an error whose session ID matches the sent hit command removes the
                    // Block. A non-matching error leaves the Block pending in the map.
                    if (phr.getSetProgressiveHit().getSessionId() == event.getError().get().getSessionId()) {
                        map.remove(transactionId);

                        this.progressiveWin = G2sMeterValue.ZERO;

                        logEntry.updateForPge106(G2SProgressiveException.WIN_NOT_SET2);
                        this.generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE106");
                    }
                } else {  // The progressive.setProgressiveWin handler code

                    map.remove(transactionId);

                    // The same event is read back through the hit result, which now holds it.
                    // EGM-generated events carry a zero amount.
                    this.progressiveWin = phr.getProgressiveSetWinMBEvent().getWin().getSetProgressiveWin().getProgWinAmount();
                    final CabinetDevice cabinetDevice =
                            this.getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);

                    // Amounts above the cabinet's max credit meter are refused. For example, with
                    // a 1000.00 limit, a 1500.00 award is zeroed and logged as
                    // INVALID_PROGRESSIVE_AMOUNT.
                    if (this.progressiveWin.greaterThan(cabinetDevice.getProfile().getMaxCreditMeter())) {
                        this.progressiveWin = G2sMeterValue.ZERO;

                        logEntry.updateForPge106(G2SProgressiveException.INVALID_PROGRESSIVE_AMOUNT);
                        this.generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE106");
                    } else {
                        // The award is folded into primaryWin and copied to finalWin. For example,
                        // a primary win of 50 and an award of 200 make both 250.
                        this.primaryWin = this.primaryWin.addTo(this.progressiveWin);
                        this.finalWin = G2sMeterValue.getInstance(this.primaryWin);
                        logEntry.updateForPge103(phr.getProgressiveSetWinMBEvent().getWin().getSetProgressiveWin());

                        if (!phr.getActiveProgressiveDevice().isEgmOwned()) {
                            this.generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE103",
                                    logEntry.getTransactionId());
                        }

                        logEntry.updateForPge104(this.progressiveWin);
                    }
                }

                // The commit is sent for every handled event, whether it was accepted, rejected as
                // too large, or a host error.
                this.commitProgressive(block);

                // We have completed processing this item, let's just return to the while loop
                // at the start of the method
                break;
            }
        }

        //  The progressive.setProgressiveWin handler code - handle the timeout that happened
        map.values().stream().forEach(b -> {
            // Blocks still in the map at the deadline get a locally built event, a zero
            // progressiveWin and a WIN_NOT_SET1 log update, and are committed like the answered
            // ones.
            this.warnf("Setting  progException to %s for log entry %s.",
                    G2SProgressiveException.WIN_NOT_SET1.toDisplayable(),
                    b.getLogEntry().getTransactionId());
            b.getPhr()
                    .setEvent(new ProgressiveSetWinOrErrorMBEvent(b.getPhr().getActiveProgressiveDevice().getEgmId(),
                            "G2S_APX011"));
            this.progressiveWin = G2sMeterValue.ZERO;

            b.getLogEntry().updateForPge106(G2SProgressiveException.WIN_NOT_SET1);
            this.generateEvent(b.getPhr().getActiveProgressiveDevice(), "G2S_PGE106");
            this.commitProgressive(b);
        });
        return true;
    }

    /**
     * Subclass report of the wager, made after the in-game flag is set and before escrow.
     */
    protected abstract void reportWager(GamePlayDevice gamePlayDevice, G2sGameDenom gameDenom);

    protected void setFinalWin(final G2sMeterValue finalWin) {
        // Lets subclasses place a win that gameResult will not overwrite, since gameResult only
        // keeps finalWin as it is when progressive hit data is present.
        this.finalWin = finalWin;
    }

    /**
     * Hook that the base class ignores.
     */
    protected void setWinLevelIndex(final int winLevelIndex) {
        // By default, this method does nothing.
    }

    /**
     * Clean up the message bus by removing the message bus listener and clearing out the blocking queue
     * of responses.
     *
     * @param gamePlayDevice A non-null gamePlayDevice.
     */
    final void cleanUpProgressiveMessageBus(final GamePlayDevice gamePlayDevice) {
        // Only the win queue is cleared here. The commit-ack queue is emptied the next time
        // initializeProgressiveMessageBus runs.
        MessageBusFactoryImpl.getInstance().removeListener(gamePlayDevice.getEgmId(), this);
        this.progressiveWinResults.clear();
    }

    /**
     * For host-owned devices it sends the commit, generates the event and waits up to 30 seconds
     * for an ack. A timeout returns before the completion log update. An interrupt logs a warning
     * and carries on with the update. EGM-owned devices get only the first event and the log
     * update, with no command and no completion event.
     */
    void commitProgressive(final Block block) {
        final ProgressiveHitResult phr = block.getPhr();
        final ProgressiveLogEntry logEntry = block.getLogEntry();
        final G2sCommandDestinationImpl destination = block.getDestination();
        final ProgressiveProgressiveCommit progressiveCommit = new ProgressiveProgressiveCommit(this.getSchemaVersion(),
                phr.getActiveProgressiveDevice().getHost(),
                destination, phr.getActiveProgressiveDevice(), logEntry);

        this.infof("            Send the progressive.progressiveCommit command");
        this.infof("                Progressive ID         : %d", logEntry.getProgId());
        this.infof("                Progressive Win Amount : %s", this.finalWin.format());
        this.infof("                Progressive Pay Method : %s", logEntry.getPayMethod());
        this.infof("                Win Text               : %s", logEntry.getProgWinText());
        this.infof("                Pay Method             : %s", logEntry.getPayMethod());

        if (!phr.getActiveProgressiveDevice().isEgmOwned()) {
            this.transmitCommand(destination, progressiveCommit);
            this.generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE104", logEntry.getTransactionId());
            try {
                final AbstractMBEvent event = this.pollCommitAckMBEvent();
                if (event == null) {
                    this.warnf("            We timed out waiting on %s", "progressive.progressiveCommit");
                    return;
                }
            } catch (final InterruptedException e) {
                this.warnf(e, "  Interrupted while waiting for commit ack");
            }
        } else {
            this.generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE104", logEntry.getTransactionId());
        }
        logEntry.updateForPge105();
        if (!phr.getActiveProgressiveDevice().isEgmOwned()) {
            this.generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE105", logEntry.getTransactionId());
        }
        this.infof("            Done with Progressive Hit Result.");
    }

    /**
     * Builds a local win reply for an EGM-owned hit. It has a zero amount, the PAY_ANY pay method
     * and the Block's transaction ID, so the report loop handles it like a host reply but adds
     * nothing to primaryWin.
     */
    ProgressiveSetWinOrErrorMBEvent createEgmGeneratedWinEvent(final Block block) {
        final ProgressiveDevice device = this.getSource().getDeviceManager()
                .getDevice(ProgressiveDevice.class, block.getLogEntry().getDeviceId());

        final ProgressiveSetProgressiveWinInfo winInfo = new ProgressiveSetProgressiveWinInfo() {
            public int getLevelId() {
                return 0;
            }

            @Override
            public long getMessageDuration() {
                return 0;
            }

            @Override
            public ProgressivePayMethod getPayMethod() {
                return ProgressivePayMethod.PAY_ANY;
            }

            public int getProgId() {
                return 0;
            }

            @Override
            public G2sMeterValue getProgWinAmount() {
                return G2sMeterValue.ZERO;
            }

            public long getProgWinSequence() {
                return 0;
            }

            public String getProgWinText() {
                return "";
            }

            @Override
            public String getTextMessage() {
                return "EGM generated";
            }

            public long getTransactionId() {
                // The reply carries the Block's own transaction ID, so it settles the hit it was
                // built for.
                return block.logEntry.getTransactionId();
            }
        };

        final ProgressiveSetProgressiveWin win = new ProgressiveSetProgressiveWin(device, winInfo);
        return new ProgressiveSetWinOrErrorMBEvent(this.getSource().getEgmId(), win);
    }

    /**
     * Without progressive hit data, finalWin becomes primaryWin. When secondary rounds were played
     * it becomes secondaryWin if the last round was won, and zero otherwise. With hit data, the
     * value set earlier is kept. For example, a primary win of 10 with three won rounds gives a
     * finalWin of 80.
     */
    void gameResult(final GamePlayDevice gamePlayDevice) {
        this.debugf("Game Result");

        final GamePlayRecallLogEntry logEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();
        if (!this.checkProgressiveHit()) {
            this.finalWin = this.primaryWin;

            if (this.secondaryGameCount > 0) {
                if (this.winFinalSecondaryGame) {
                    this.finalWin = this.secondaryWin;
                } else {
                    this.finalWin = G2sMeterValue.ZERO;
                }
            }
        }
        logEntry.update(this.finalWin);
        this.generateEvent(gamePlayDevice, "G2S_GPE111",
                this.getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());

        // The mystery report runs after the result event and is given primaryWin, not finalWin.
        this.reportMysteryGameResult(gamePlayDevice);
    }

    final void initializeProgressiveMessageBus(final GamePlayDevice gamePlayDevice) {
        // Initialize Progressive Message Bus
        this.progressiveWinResults.clear();
        this.progressiveCommitAckResults.clear();

        MessageBusFactoryImpl.getInstance()
                .addListener(gamePlayDevice.getEgmId(), this, ProgressiveSetWinOrErrorMBEvent.class);

        MessageBusFactoryImpl.getInstance()
                .addListener(gamePlayDevice.getEgmId(), this, ProgressiveCommitAckMBEvent.class);
    }

    /**
     * This is a convenience method that checks to see if the HIT is based on EGM Paid.  If the hit is
     * from an egm owned progressive device then no network traffic is sent over the wire.
     *
     * @param block A non-null block.
     *
     * @return True if the block is owned by the EGM, false otherwise.
     */
    boolean isEgmOwned(final Block block) {
        final ProgressiveDevice device = this.getSource().getDeviceManager()
                .getDevice(ProgressiveDevice.class, block.getLogEntry().getDeviceId());
        // A progressive device that cannot be found counts as host-owned, so the loop waits for a
        // host reply for it.
        return device != null ? device.isEgmOwned() : false;
    }

    private Block findBlock(final Map<Long, Block> map, final ProgressiveSetWinOrErrorMBEvent event,
            final Block current) {
        // Errors are matched by the session ID of the hit command each Block sent, and wins by the
        // transaction ID the map is keyed on. When nothing matches, the Block being visited is
        // returned.
        if (event.getError().isPresent()) {
            for (final Block b : map.values()) {
                if (b.getPhr().getSetProgressiveHit().getSessionId()
                        == event.getError().get().getSessionId()) {
                    return b;
                }
            }
            return current;
        }
        final Block b = map.get(event.getWin().getSetProgressiveWin().getTransactionId());
        return b != null ? b : current;
    }

    /**
     * Applies the change credits in the same way primaryGameStart applies the initial wager: it
     * debits the player meters, adds to the wagered and theoretical payback meters, and recomputes
     * the average payback. It does nothing when the three change counts sum to zero.
     */
    void primaryGameIncrease(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom,
            final WagerCategoryEntry wagerCategory, final CabinetDevice cabinetDevice) {

        ValidateUtils.notNull(gamePlayDevice);
        ValidateUtils.notNull(gameDenom);
        ValidateUtils.notNull(wagerCategory);
        ValidateUtils.notNull(cabinetDevice);

        final int increasedCredits =
                this.creditsToChangeWagerCashable + this.creditsToChangeWagerPromo + this.creditsToChangeWagerNonCashable;
        if (increasedCredits > 0) {
            if (gamePlayDevice.isRegularGame()) {
                this.debugf("Start Primary Game Increase");
            } else {
                this.debugf("Start Primary Central Game Increase");
            }

            cabinetDevice.updateMeter("G2S_playerCashableAmt",
                    this.denomToWager.multiplyBy(this.creditsToChangeWagerCashable).negate().toMeterValue());
            cabinetDevice.updateMeter("G2S_playerPromoAmt",
                    this.denomToWager.multiplyBy(this.creditsToChangeWagerPromo).negate().toMeterValue());
            cabinetDevice.updateMeter("G2S_playerNonCashAmt",
                    this.denomToWager.multiplyBy(this.creditsToChangeWagerNonCashable).negate().toMeterValue());

            final G2sMeterValue wagerIncreaseAmount = this.denomToWager.multiplyBy(increasedCredits).toMeterValue();
            // The returned meter holds the device's running wagered total, and the average below
            // divides by it.
            final SimpleMeter totalWagered = gamePlayDevice.updateMeter("G2S_wageredAmt",
                    wagerIncreaseAmount);
            cabinetDevice.updateMeter("G2S_wageredCashableAmt",
                    this.denomToWager.multiplyBy(this.creditsToChangeWagerCashable));
            cabinetDevice.updateMeter("G2S_wageredPromoAmt",
                    this.denomToWager.multiplyBy(this.creditsToChangeWagerPromo));
            cabinetDevice.updateMeter("G2S_wageredNonCashAmt",
                    this.denomToWager.multiplyBy(this.creditsToChangeWagerNonCashable));

            if (this.isActivePlayerSession()) {
                cabinetDevice.updateMeter("G2S_cardedWageredCashableAmt",
                        this.denomToWager.multiplyBy(this.creditsToChangeWagerCashable));
                cabinetDevice.updateMeter("G2S_cardedWageredNonCashAmt",
                        this.denomToWager.multiplyBy(this.creditsToChangeWagerNonCashable));
                cabinetDevice.updateMeter("G2S_cardedWageredPromoAmt",
                        this.denomToWager.multiplyBy(this.creditsToChangeWagerPromo));
            }

            // Theoretical payback is the amount times the category's percentage value, divided by
            // 10000. For example, 400 times 9250 divided by 10000 gives 370.
            final G2sMeterValue theoPaybackAmt = wagerIncreaseAmount
                    .multiplyByMeter(wagerCategory.getTheoreticalPaybackPercentage())
                    .divideBy(10000L);
            final SimpleMeter totalTheoPayback = gamePlayDevice.updateMeter("G2S_theoPaybackAmt",
                    theoPaybackAmt);
            // The average is the running theoretical total times 10000, divided by the running
            // wagered total. For example, 370 theoretical on 400 wagered gives 9250.
            G2sMeterValue avgTheoPaybackPct = totalTheoPayback.getMeterValue().multiplyBy(10000L)
                    .divideBy(totalWagered.getMeterValue());
            gamePlayDevice.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

            final SimpleMeter gdTotalWagered = gameDenom.update("G2S_wageredAmt",
                    wagerIncreaseAmount);
            final SimpleMeter gdTotalTheoWagered = gameDenom.update("G2S_theoPaybackAmt",
                    theoPaybackAmt);
            avgTheoPaybackPct = gdTotalTheoWagered.getMeterValue().multiplyBy(10000L)
                    .divideBy(gdTotalWagered.getMeterValue());

            gameDenom.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

            wagerCategory.update("G2S_wageredAmt", wagerIncreaseAmount);

            final GamePlayRecallLogEntry logEntry =
                    this.getLogManager().getGamePlayRecallLog().getLatest();
            // The final wager is the initial wager plus the increase. For example, 1.25 plus 0.50
            // gives 1.75.
            logEntry.updateFinalWager(logEntry.getInitialWager().addTo(wagerIncreaseAmount));
            this.reportPrimaryGameIncreased(gamePlayDevice, cabinetDevice);
        }
    }

    /**
     * Creates the recall entry (regular games only), debits the player meters, adds to the wagered
     * meters and theoretical payback, and then reports the start and the money wagered to
     * progressive and mystery devices. The recall entry must exist before reportPrimaryGameStarted
     * reads it.
     */
    void primaryGameStart(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom,
            final WagerCategoryEntry wagerCategory, final CabinetDevice cabinetDevice) {

        ValidateUtils.notNull(gamePlayDevice);
        ValidateUtils.notNull(gameDenom);
        ValidateUtils.notNull(wagerCategory);
        ValidateUtils.notNull(cabinetDevice);

        if (gamePlayDevice.isRegularGame()) {
            this.debugf("Start Primary Game");
        } else {
            this.debugf("Start Primary Central Game");
        }

        if (gamePlayDevice.isRegularGame()) {
            final int numberOfLines = gamePlayDevice.getProfile().getMaxNumberOfLines();
            final int initialCreditsWagered =
                    this.creditsToWagerCashable + this.creditsToWagerNonCashable + this.creditsToWagerPromo;
            // Integer division. For example, 25 credits over 20 lines gives 1. A result of 0, from
            // fewer credits than lines or from zero lines, is logged as 1.
            final int betPerLine = gamePlayDevice.getProfile().getMaxNumberOfLines() != 0
                    ? (initialCreditsWagered / gamePlayDevice.getProfile().getMaxNumberOfLines())
                    : 0;

            this.createRecallLogEntry(gamePlayDevice, gameDenom, numberOfLines, betPerLine != 0 ? betPerLine : 1);
        }

        // The meters are debited by adding the negated amounts. For example, 4 cashable credits at
        // 0.25 subtract 1.00.
        cabinetDevice.updateMeter("G2S_playerCashableAmt",
                this.denomToWager.multiplyBy(this.creditsToWagerCashable).negate().toMeterValue());
        cabinetDevice.updateMeter("G2S_playerPromoAmt",
                this.denomToWager.multiplyBy(this.creditsToWagerPromo).negate().toMeterValue());
        cabinetDevice.updateMeter("G2S_playerNonCashAmt",
                this.denomToWager.multiplyBy(this.creditsToWagerNonCashable).negate().toMeterValue());

        final SimpleMeter totalWagered = gamePlayDevice.updateMeter("G2S_wageredAmt", this.wageredAmount);
        cabinetDevice.updateMeter("G2S_wageredCashableAmt",
                this.denomToWager.multiplyBy(this.creditsToWagerCashable));
        cabinetDevice.updateMeter("G2S_wageredPromoAmt", this.denomToWager.multiplyBy(this.creditsToWagerPromo));
        cabinetDevice.updateMeter("G2S_wageredNonCashAmt",
                this.denomToWager.multiplyBy(this.creditsToWagerNonCashable));

        // The carded meters only grow while a player session is open at the moment of the wager.
        if (this.isActivePlayerSession()) {
            cabinetDevice.updateMeter("G2S_cardedWageredCashableAmt",
                    this.denomToWager.multiplyBy(this.creditsToWagerCashable));
            cabinetDevice.updateMeter("G2S_cardedWageredNonCashAmt",
                    this.denomToWager.multiplyBy(this.creditsToWagerNonCashable));
            cabinetDevice.updateMeter("G2S_cardedWageredPromoAmt",
                    this.denomToWager.multiplyBy(this.creditsToWagerPromo));
        }

        // The same calculation as in primaryGameIncrease, applied to the whole initial wager.
        final G2sMeterValue theoPaybackAmt = this.wageredAmount
                .multiplyByMeter(wagerCategory.getTheoreticalPaybackPercentage())
                .divideBy(10000L);
        final SimpleMeter totalTheoPayback = gamePlayDevice.updateMeter("G2S_theoPaybackAmt",
                theoPaybackAmt);
        G2sMeterValue avgTheoPaybackPct = totalTheoPayback.getMeterValue().multiplyBy(10000L)
                .divideBy(totalWagered.getMeterValue());
        gamePlayDevice.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

        final SimpleMeter gdTotalWagered = gameDenom.update("G2S_wageredAmt", this.wageredAmount);
        final SimpleMeter gdTotalTheoWagered = gameDenom.update("G2S_theoPaybackAmt", theoPaybackAmt);
        avgTheoPaybackPct = gdTotalTheoWagered.getMeterValue().multiplyBy(10000L)
                .divideBy(gdTotalWagered.getMeterValue());

        gameDenom.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

        wagerCategory.update("G2S_wageredAmt", this.wageredAmount);

        this.reportPrimaryGameStarted(gamePlayDevice, cabinetDevice);
        // The progressive and mystery wagered reports follow the start event, so the host sees the
        // game start before the contributions.
        this.reportProgressiveMoneyWagered(gamePlayDevice);
        this.reportMysteryMoneyWagered(gamePlayDevice);
    }

    /**
     * For each progressive hit it decides how the win is paid. A rejected hit stops the loop and
     * hand-pays the primary win, PAY_HANDPAY forces a local handpay, PAY_ANY hand-pays wins over
     * the large win limit, and otherwise the award and player message are posted. SPC hits are
     * always hand-paid.
     */
    private void awardProgressive() {
        for (final ProgressiveHitResult phr : this.progressiveHitResults) {
            // The first rejected hit sets finalWin back to primaryWin and returns, so any hits
            // after it are not awarded in this loop.
            if (phr.getProgressiveSetWinMBEvent().isError()) {
                this.warnf(
                        "Cannot award progressive since the host rejected the progressive hit "
                                + "command.  Setting win to handpay to true.");
                this.winToHandpay = true;
                this.keyOffType = KeyOffType.LOCAL_HANDPAY;
                this.finalWin = this.primaryWin;
                this.updateInitialWin(this.finalWin);
                return;
            }

            if (phr.getProgressiveSetWinMBEvent().getWin().getSetProgressiveWin().getPayMethod() == null) {
                this.warnf("Due to a previous error the progressive win cannot be awarded");
                return;
            }

            this.warnf("We have to award the progressive here: %s", this.finalWin.format());
            // finalWin already includes the awards folded in by reportProgressiveHit, so the
            // recall entry records primary plus progressive.
            this.updateInitialWin(this.finalWin);

            switch (phr.getProgressiveSetWinMBEvent().getWin().getSetProgressiveWin().getPayMethod()) {
                case PAY_ANY: {
                    final CabinetDevice cabinetDevice =
                            this.getDeviceManager().getFirstDevice(CabinetDevice.class);

                    // For example, with a large win limit of 1200.00, a finalWin of 1500.00
                    // switches to a local handpay, but the award event is still posted below.
                    if (this.finalWin.greaterThan(cabinetDevice.getProfile().getLargeWinLimit())) {
                        this.infof(
                                "Progressive Win %s is greater than Large Win Limit %s.  "
                                        + "A handpay will happen.",
                                this.finalWin.format(),
                                cabinetDevice.getProfile().getLargeWinLimit().format());
                        this.winToHandpay = true;
                        this.keyOffType = KeyOffType.LOCAL_HANDPAY;
                    }
                }
                break;

                // PAY_HANDPAY returns at once, so neither this hit's award event nor the hits
                // after it are processed in this loop.
                case PAY_HANDPAY:
                    this.winToHandpay = true;
                    this.keyOffType = KeyOffType.LOCAL_HANDPAY;
                    return;

                case PAY_VOUCHER: {
                    this.warnf("We do not do this right now.");
                    // TODO: We have not done voucher yet
                    return;
                }
                // PAY_ANY and any unlisted pay method fall through to the award and player message
                // events.
                default:
            }

            final ProgressiveAwardTransactionMBEvent event = new ProgressiveAwardTransactionMBEvent(
                    this.getSource().getEgmId(), phr.getSetProgressiveWin().getSetProgressiveWin());

            // The award transaction is posted with post rather than postAsync, while the player
            // message is posted asynchronously.
            MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId()).post(event);

            MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId())
                    .postAsync(new PlayerMessageMBEvent(this.getSource().getEgmId(), "playerDevice.playerMessage",
                            phr.getSetProgressiveWin().getSetProgressiveWin().getTextMessage(),
                            phr.getSetProgressiveWin().getSetProgressiveWin().getMessageDuration()));
        }

        for (final SpcProgressiveHitResult phr : this.spcProgressiveHitResults) {
            this.infof("Awarding SPC progressive award : %s", phr);
            // Each SPC pass sets finalWin from primaryWin plus this level's amount. With more than
            // one SPC hit, only the last amount is in finalWin.
            this.progressiveWin = phr.getActiveSpcDevice().hitProgressive(phr.getSpcLevelId(), this.denomToWager);
            this.finalWin = this.primaryWin.addTo(this.progressiveWin);

            this.infof("   Primary win     : %s", this.primaryWin.formatAsDollars());
            this.infof("   Progressive win : %s", this.progressiveWin.formatAsDollars());
            this.warnf("   Final win       : %s", this.finalWin.format());

            this.updateInitialWin(this.finalWin);
            // SPC awards are always hand-paid locally, whatever the amount.
            this.winToHandpay = true;
            this.keyOffType = KeyOffType.LOCAL_HANDPAY;

            MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId()).postAsync(
                    new PlayerMessageMBEvent(this.getSource().getEgmId(), "playerDevice.playerMessage",
                            "Progressive Win", UberDuration.C_30_SECONDS.asMilliseconds()));
        }
    }

    /**
     * Selects the combo for the player when the cabinet's selected game play device differs from
     * this one, or when it is the same device with a different denom. Each change produces one
     * event. Nothing happens when both already match.
     */
    private void checkGameComboSelected(final CabinetDevice cabinetDevice, final GamePlayDevice device,
            final G2sGameDenom gameDenom) {

        // Will automatically a game combo select when the player changes the game or denom
        if (!cabinetDevice.getStatus().getSelGamePlayId().equals(device.getDeviceId())) {
            cabinetDevice.setGameComboSelected(ComboSelected.BY_PLAYER, device.getDeviceId(),
                    device.getThemeId(), device.getPaytableId(), gameDenom.getDenomId());

            this.generateEvent(cabinetDevice, "G2S_CBE341");
            return;
        }

        //  Will select a game combo When the user selects a different gamedenom on the same game play
        if (!cabinetDevice.getStatus().getSelDenomId().equals(gameDenom.getDenomId())) {
            cabinetDevice.setGameComboSelected(ComboSelected.BY_PLAYER, device.getDeviceId(),
                    device.getThemeId(), device.getPaytableId(), gameDenom.getDenomId());

            this.generateEvent(cabinetDevice, "G2S_CBE341");
        }
    }

    /**
     * Returns null when no secondary rounds are requested. Otherwise it requires secondary play to
     * be enabled on the device and a non-zero primary win.
     */
    private SmartEgm.PullHandleSimpleResult checkSecondaryGame(final GamePlayDevice device) {

        if (this.secondaryGameCount > 0) {
            if (!device.isSecondaryGameEnabled()) {
                return new SmartEgm.PullHandleSimpleResult(
                        "The game play device was not enabled for secondary game play.");
            }

            if ((this.secondaryGameCount > 0) && (this.primaryWin.isZero())) {
                return new SmartEgm.PullHandleSimpleResult(
                        "You cannot play a secondary game if the primary game win is zero.");
            }
        }

        return null;
    }

    /**
     * Returns the first category whose inclusive min–max range holds totalCreditsWagered, or else
     * the first category in iteration order, or null when there are none. For example, with ranges
     * 1–5 and 6–10, a wager of 7 picks the second and a wager of 12 falls back to the first.
     */
    private WagerCategoryEntry computeWagerCategory(final GamePlayDevice device) {

        for (final WagerCategoryEntry wc : device.getWagerCategories()) {
            if ((wc.getMinWagerCredits() <= this.totalCreditsWagered)
                    && (this.totalCreditsWagered <= wc.getMaxWagerCredits())) {
                return wc;
            }
        }

        return !device.getWagerCategories().isEmpty() ? (WagerCategoryEntry) device.getWagerCategories().toArray()[0]
                : null;
    }

    /**
     * Splits a non-zero finalWin into hand-paid, when winToHandpay is set and the key-off is a
     * local or remote handpay, or egm-paid otherwise. With progressive hit data, finalWin minus
     * progressiveWin is metered as game win and progressiveWin as progressive win. For example,
     * 250 minus 200 gives 50 game and 200 progressive.
     */
    private void gameEnded(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom,
            final WagerCategoryEntry wagerCategory, final CabinetDevice cabinetDevice) {

        boolean egmPaid = false;
        boolean handPaid = false;

        if (!this.finalWin.isZero()) {
            //  TODO: Add in other key off code for the host forcing credit cashout.
            if (this.winToHandpay && ((this.keyOffType == KeyOffType.LOCAL_HANDPAY) || (this.keyOffType
                    == KeyOffType.REMOTE_HANDPAY))) {
                handPaid = true;
            } else {
                egmPaid = true;
            }
        }

        if (egmPaid && !this.checkProgressiveHit()) {
            gamePlayDevice.updateMeter("G2S_egmPaidGameWonAmt", this.finalWin);
        }
        if (handPaid && !this.checkProgressiveHit()) {
            gamePlayDevice.updateMeter("G2S_handPaidGameWonAmt", this.finalWin);
        }

        if (egmPaid && this.checkProgressiveHit()) {
            final G2sMeterValue egmPaidAmt = this.finalWin.subtractBy(this.progressiveWin);
            gamePlayDevice.updateMeter("G2S_egmPaidGameWonAmt", egmPaidAmt);
            gamePlayDevice.updateMeter("G2S_egmPaidProgWonAmt", this.progressiveWin);
        }

        if (handPaid && this.checkProgressiveHit()) {
            final G2sMeterValue egmPaidAmt = this.finalWin.subtractBy(this.progressiveWin);
            gamePlayDevice.updateMeter("G2S_egmPaidGameWonAmt", egmPaidAmt);
            gamePlayDevice.updateMeter("G2S_handPaidProgWonAmt", this.progressiveWin);
        }

        if (this.creditsToEgmPaidProgWon != 0) {
            // This credit-based award is metered on top of any progressive hit amounts.
            gamePlayDevice.updateMeter("G2S_egmPaidProgWonAmt", this.denomToWager.multiplyBy(this.creditsToEgmPaidProgWon));
        }

        // A game counts as won only when finalWin is above zero, so a zero finalWin counts as
        // lost.
        if (this.finalWin.greaterThan(0L)) {
            gamePlayDevice.updateMeter("G2S_wonCnt", 1L);
        } else {
            gamePlayDevice.updateMeter("G2S_lostCnt", 1L);
        }

        gameDenom.update("G2S_playedCnt", 1L);

        wagerCategory.update("G2S_playedCnt", 1L);

        // This depends on winToHandpay alone, not on the hand-paid and egm-paid split above, so it
        // also follows the reset processHandpay makes when creating the handpay fails.
        if (!this.winToHandpay) {
            this.updateCreditMeterWithFinalWin(cabinetDevice);
        }

        if (egmPaid && !this.checkProgressiveHit()) {
            cabinetDevice.updateMeter("G2S_egmPaidGameWonAmt", this.finalWin);
        }
        if (handPaid && !this.checkProgressiveHit()) {
            cabinetDevice.updateMeter("G2S_handPaidGameWonAmt", this.finalWin);
        }

        if (egmPaid && this.checkProgressiveHit()) {
            final G2sMeterValue egmPaidAmt = this.finalWin.subtractBy(this.progressiveWin);
            cabinetDevice.updateMeter("G2S_egmPaidGameWonAmt", egmPaidAmt);
            cabinetDevice.updateMeter("G2S_egmPaidProgWonAmt", this.progressiveWin);
        }

        if (handPaid && this.checkProgressiveHit()) {
            final G2sMeterValue egmPaidAmt = this.finalWin.subtractBy(this.progressiveWin);
            cabinetDevice.updateMeter("G2S_handPaidGameWonAmt", egmPaidAmt);
            cabinetDevice.updateMeter("G2S_handPaidProgWonAmt", this.progressiveWin);
        }

        if (this.creditsToEgmPaidProgWon != 0) {
            // This amount goes straight into the cashable credit meter, separately from the
            // finalWin credit above.
            cabinetDevice.updateMeter("G2S_playerCashableAmt", this.denomToWager.multiplyBy(this.creditsToEgmPaidProgWon));
            cabinetDevice.updateMeter("G2S_egmPaidProgWonAmt", this.denomToWager.multiplyBy(this.creditsToEgmPaidProgWon));
        }

        cabinetDevice.updateMeter("G2S_gamesSinceInitCnt", 1L);
        cabinetDevice.updateMeter("G2S_gamesSincePowerResetCnt", 1L);
        cabinetDevice.updateMeter("G2S_gamesSinceDoorClosedCnt", 1L);

        if (this.checkProgressiveHit()) {
            this.updateProgressiveMeters();
        }

        if (this.isActivePlayerSession()) {
            cabinetDevice.updateMeter("G2S_cardedPlayedCnt", 1L);

            // With progressive hit data, the whole finalWin goes to the carded progressive meter,
            // primary part included.
            if (this.checkProgressiveHit()) {
                cabinetDevice.updateMeter("G2S_cardedProgWonAmt", this.finalWin);
            } else {
                cabinetDevice.updateMeter("G2S_cardedGameWonAmt", this.finalWin);
            }
        }

        cabinetDevice.reportMeterTransactionDone();

        final GamePlayRecallLogEntry logEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();
        PlayResult playResult = PlayResult.GAME_WON;
        // Only a finalWin equal to zero records GAME_LOST.
        if (this.finalWin.equals(G2sMeterValue.ZERO)) {
            playResult = PlayResult.GAME_LOST;
        }

        this.infof(
                "Primary Win: %s, wageredAmount: %s, playResult=%s, secondaryGameCount: %s, "
                        + "secondaryGameWager: %s, secondaryGameWin: %s, finalWin: %s",
                this.primaryWin.format(), this.wageredAmount.format(), playResult, this.secondaryGameCount,
                this.secondaryWagered.format(),
                this.secondaryWin.format(), this.finalWin.format());

        logEntry.update(PlayState.GAME_ENDED, playResult, this.finalWin);
        this.generateEvent(gamePlayDevice, "G2S_GPE112", new AbstractDevice[]{cabinetDevice},
                this.getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());
    }

    /**
     * When the device's theme, paytable and wagered denom differ from the cabinet's combo, it
     * records the new combo with the category's max wager, marks this as the last game played and
     * announces the change. It then records the primary result on the recall entry, before any
     * progressive award has been added.
     */
    private void primaryGameEnd(final GamePlayDevice gamePlayDevice, final CabinetDevice cabinetDevice,
            final WagerCategoryEntry wagerCategory) {
        this.debugf("Primary Game End");

        final G2sGameComboImpl currentGameCombo = new G2sGameComboImpl(gamePlayDevice.getThemeId(),
                gamePlayDevice.getPaytableId(), this.denomToWager);
        final G2sGameComboImpl cabinetGameCombo = cabinetDevice.getGameCombo();
        if (!currentGameCombo.equals(cabinetGameCombo)) {
            this.infof("We changed the game combo from %s to %s", cabinetGameCombo.toDisplayable(),
                    currentGameCombo);
            cabinetDevice
                    .setGameCombo(gamePlayDevice.getDeviceId(), currentGameCombo, wagerCategory.getMaxWagerCredits());

            this.getSource().getEgmStateManager().lastGamePlayed(gamePlayDevice);

            this.generateEvent(cabinetDevice, "G2S_CBE314");
            MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId())
                    .postAsync(new GamePlayDeviceMBEvent(gamePlayDevice, "G2S_CBE314"));
        }

        final GamePlayRecallLogEntry logEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();
        if (logEntry != null) {
            logEntry.update(PlayState.PRIMARY_GAME_ENDED, this.primaryWin);
        }
    }

    /**
     * Sleeps for the longest delay among bonus devices that are enabled by both the EGM and the
     * host and have bonus enabled, or for the informed-player delay if that is longer. Without
     * bonus devices it returns before calling getIPDeviceGameDelay, so the informed-player
     * countdown is not decremented.
     */
    private void processBonusDelay() {

        // It is possible that our EGM has no bonus devices.  If so,
        // we can check that flag and return early.
        if (this.noBonusDevices) {
            return;
        }

        final Collection<BonusDevice> bonusDevices = this.getDeviceManager().getAllDevices(BonusDevice.class);
        if (bonusDevices.isEmpty()) {
            this.noBonusDevices = true;
            return;
        }

        long bonusDelay = 0;
        for (final AbstractDevice dev : bonusDevices) {
            final BonusDevice bonusDevice = (BonusDevice) dev;
            if (bonusDevice.isEgmEnabled() && bonusDevice.isHostEnabled() && bonusDevice
                    .getStatus().isBonusEnabled()) {
                bonusDelay = Math.max(bonusDelay, bonusDevice.getStatus().getDelayValue());
            }
        }

        // For example, a bonus delay of 2000 and an informed-player delay of 500 give a 2000
        // sleep. When both are zero there is no sleep.
        bonusDelay = Math.max(bonusDelay, this.getIPDeviceGameDelay());

        if (bonusDelay == 0) {
            return;
        }

        try {
            this.infof("Bonus Period Active.  Sleep %d milliseconds", bonusDelay);
            Thread.sleep(bonusDelay);
        } catch (final InterruptedException ignore) {
        }
    }

    private void processGameEndDelay(final GamePlayDevice gamePlayDevice) {
        this.debugf("Game Ended");

        // The device's game-end delay and the mystery handler's delay run in sequence on the game
        // thread.
        ThreadUtil.sleep(gamePlayDevice.getGameEndDelay());
        this.processMysteryGameDelay(gamePlayDevice);
    }

    /**
     * Acts only when winToHandpay is set and finalWin is non-zero. It creates a game-win handpay
     * of finalWin and waits up to keyOffTimeout for it to be keyed off elsewhere. If it is still
     * outstanding after that, it keys it off itself, using the host's authorized key-off type when
     * one is given. Failing to create the handpay leaves the win to be credited by gameEnded.
     */
    private void processHandpay(final GamePlayDevice device) {
        if (this.winToHandpay && !this.finalWin.isZero()) {

            final G2sAmount amount =
                    G2sAmount.getInstance(this.finalWin, G2sMeterValue.ZERO, G2sMeterValue.ZERO);

            // The source reference reads the newest recall log entry on each call instead of
            // capturing it when it is created.
            final HandpaySourceRef handpaySourceRef = new HandpaySourceRef() {

                @Override
                public G2sAmount getAmount() {
                    return amount;
                }

                @Override
                public DeviceClass getDeviceClass() {
                    return device.getDeviceClass();
                }

                public DeviceId getDeviceId() {
                    return device.getDeviceId();
                }

                public long getLogSequence() {
                    return PlayGameSkeleton.this.getLogManager().getGamePlayRecallLog()
                            .getLatest().getSequenceNumber();
                }

                @Override
                public long getTransactionId() {
                    return PlayGameSkeleton.this.getLogManager().getGamePlayRecallLog()
                            .getLatest().getTransactionId();
                }
            };

            this.infof("Process game win to handpay.");

            SmartEgm.SmartEgmCallResult result =
                    this.getSource().getHandpayManager().createHandpay(amount, HandpayType.GAME_WIN, handpaySourceRef);

            if (result.isError()) {
                this.warnf("Error creating handpay: %s", result.getMessage());
                // The win goes to the credit meter instead, as any win that is not hand paid.
                this.winToHandpay = false;
                return;
            }

            // Values can be: remote, local and timeout.  Remote doesn't really make sense but we'll
            // go with it.
            //  TODO: What do we do if a timeout occurs.  Report it or do we just do what the host tells
            //  us to do with the timeout of X?
            final DateTime timeOut = new DateTime().plusMillis(this.keyOffTimeout);
            // Checks once a second. Unless isRlt is set, each pass posts the milliseconds left,
            // for example about 10000, then 9000, with a 10000 timeout.
            while (timeOut.isAfterNow()) {
                if (!this.getSource().getHandpayManager().isHandpayOutstanding()) {
                    this.infof("Received a remote key off.");
                    break;
                }

                if (!this.isRlt) {
                    MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId()).postAsync(
                            new GameWinKeyOffHandpayMBEvent(this.getSource().getEgmId(), "gameWinKeyOffHandpay",
                                    timeOut.getMillis() - DateUtil.getCurrentTimeMillis()));
                }

                // Otherwise just sleep and wait for the timeout or remote keyoff
                this.debugf("Waiting for remote keyoff or timeout");
                UberDuration.C_1_SECOND.sleep();
            }

            HandpayLogEntry entry =
                    CollectionUtil.getFirst(this.getSource().getHandpayManager().getOutstandingTransactions());
            // Only the first outstanding handpay is examined for a host-authorized key-off type.
            if (this.getSource().getHandpayManager().isHandpayOutstanding() && (entry != null)) {

                final KeyOffType hostKeyOffType = entry.getKeyOffType();
                // UNKNOWN means the host named no type, so the requested type is kept.
                if (!hostKeyOffType.equals(KeyOffType.UNKNOWN) && !hostKeyOffType.equals(this.keyOffType)) {
                    this.warnf(
                            "The user wanted to use %s key off type.  However, the host has authorized"
                                    + " %s key off type.", this.keyOffType, hostKeyOffType);
                    this.warnf("We are going to use the host authorized key type.");
                    this.keyOffType = hostKeyOffType;
                }

                result = this.getSource().getHandpayManager().keyedOff(this.keyOffType);
                if (result.isError()) {
                    this.warnf("Error keying off handpay: %s", result.getMessage());
                    return;
                }
            }

            // Here we pull out the Handpay Log entry that we really did the keyoff on.  This
            // might not be the one we just created.  If that occurs, report the new one.
            entry = this.getSource().getLogManager().getHandpayLog().getLatest();
            // The latest handpay log entry decides the final key-off type, which gameEnded then
            // uses to classify the payment.
            if ((entry != null) && (this.keyOffType != entry.getKeyOffType())) {
                this.infof("The handpay has been keyed off as a %s.", entry.getKeyOffType());
                this.keyOffType = entry.getKeyOffType();
            }

            if (!this.isRlt) {
                MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId()).postAsync(
                        new GameWinKeyOffHandpayMBEvent(this.getSource().getEgmId(), "gameWinKeyOffHandpay", 0L));
            }
        }
    }

    private void processInGameDelay() {
        ThreadUtil.sleep(this.inGameDelay);
    }

    private void processMysteryGameDelay(final GamePlayDevice gamePlayDevice) {
        if (this.mysteryCommandHandler != null) {
            this.mysteryCommandHandler.gpMysteryGameDelay(gamePlayDevice);
        }
    }

    /**
     * Runs the requested number of rounds only when the primary win is non-zero, resetting the
     * running stake and win first. Only the last round is flagged, so only that round can be
     * forced to lose.
     */
    private void processSecondaryGame(final GamePlayDevice device) {
        // If the game didn't earn anything we don't bother with secondary
        if (!this.primaryWin.isZero()) {
            this.secondaryWagered = G2sMeterValue.ZERO;
            this.secondaryWin = G2sMeterValue.ZERO;

            for (int i = 0; i < this.secondaryGameCount; i++) {
                this.secondaryGameChoice(device);
                this.secondaryGameStarted(device, i == (this.secondaryGameCount - 1), this.winFinalSecondaryGame);
                this.secondaryGameEnded(device);
            }
        }
    }

    private void processSpcLevelReset() {
        for (final SpcProgressiveHitResult phr : this.spcProgressiveHitResults) {
            // Every SPC device is reset with the same progressiveWin, which after awardProgressive
            // holds the last SPC amount.
            this.spcCommandHandler.resetLevel(phr.getSpcDeviceId(), this.progressiveWin);
        }
    }

    private void reportMysteryGameResult(final GamePlayDevice gamePlayDevice) {
        if (this.mysteryCommandHandler != null) {
            final GamePlayRecallLogEntry logEntry =
                    this.getLogManager().getGamePlayRecallLog().getLatest();
            // The recall entry's date and primaryWin, which includes accepted host progressive
            // awards, are passed to the mystery handler.
            this.mysteryCommandHandler.gpReportMysteryGameResult(gamePlayDevice, this.denomToWager, this.wageredAmount,
                    this.primaryWin, logEntry.getDateTime());
        }
    }

    private void reportMysteryMoneyWagered(final GamePlayDevice gamePlayDevice) {
        if (this.mysteryCommandHandler != null) {
            this.mysteryCommandHandler.gpReportMysteryMoneyWagered(gamePlayDevice, this.wageredAmount);
        }
    }

    private void reportProgressiveHit() {
        this.infof(
                "    We have determined that we have %d progressive hit(s).",
                this.progressiveHitResults.size() + this.spcProgressiveHitResults.size());
    }

    private void reportProgressiveMoneyWagered(final GamePlayDevice device) {
        // Neither standard nor SPC progressives receive the wager when the game profile does not
        // allow progressives.
        if (!device.getProfile().isProgressiveAllowed()) {
            return;
        }

        this.reportStandardProgressiveMoneyWagered(device);
        this.reportSpcProgressiveMoneyWagered(device);
    }

    private void reportSpcProgressiveHit(final GamePlayDevice gamePlayDevice) {
        for (final SpcProgressiveHitResult phr : this.spcProgressiveHitResults) {
            this.infof("        Report SPC hit %s", phr);

            // Standalone-mystery SPC controllers are hit on the game's first win level, and other
            // controllers on the win level index from the hit data.
            final int winLevelIndex =
                    phr.getActiveSpcDevice().isController(ControllerType.STANDALONE_MYSTERY)
                            ? CollectionUtil.getFirst(gamePlayDevice.getWinLevels()).getWinLevelIndex()
                            : phr.getSpcWinLevelIndex();

            phr.setCurrentWinLevel(gamePlayDevice.getWinLevel(winLevelIndex));

            this.spcCommandHandler.hitProgressive(gamePlayDevice.getDeviceId(), this.denomToWager, winLevelIndex,
                    phr.getSpcLevelId());
        }
    }

    private void reportSpcProgressiveMoneyWagered(final GamePlayDevice gamePlayDevice) {
        if (this.spcCommandHandler != null) {
            this.spcCommandHandler.reportMoneyWagered(gamePlayDevice.getDeviceId(), this.wageredAmount);
        }
    }

    /**
     * Every progressive device linked to the game receives the initial wager and one played game.
     * Only host-owned devices generate an event.
     */
    private void reportStandardProgressiveMoneyWagered(final GamePlayDevice device) {

        final Collection<ProgressiveDevice> progDevices = this.getDeviceManager().getProgressiveDevices(device);
        for (final ProgressiveDevice progDevice : progDevices) {
            progDevice.updateMeter("G2S_wageredAmt", this.wageredAmount);
            progDevice.updateMeter("G2S_playedCnt", 1L);
            if (!progDevice.isEgmOwned()) {
                this.generateEvent(progDevice, "G2S_PGE101");
            }
        }
    }

    private void secondaryGameChoice(final GamePlayDevice gamePlayDevice) {
        this.infof("Started Secondary Choice");
        final GamePlayRecallLogEntry logEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();

        // The state update is skipped when no recall entry exists, but the event is still
        // generated.
        if (logEntry != null) {
            logEntry.update(PlayState.SECONDARY_GAME_CHOICE);
        }

        this.generateEvent(gamePlayDevice, "G2S_GPE106");
    }

    private void secondaryGameEnded(final GamePlayDevice gamePlayDevice) {
        this.infof("Ended Secondary Game");
        // Adds this round's running secondaryWin. Over rounds won as 20, 40 and 80, the meter
        // receives all three amounts.
        gamePlayDevice.updateMeter("G2S_secWonAmt", this.secondaryWin);

        if (!this.secondaryWin.equals(G2sMeterValue.ZERO)) {
            gamePlayDevice.updateMeter("G2S_secWonCnt", 1L);
        } else {
            gamePlayDevice.updateMeter("G2S_secLostCnt", 1L);
        }

        final GamePlayRecallLogEntry logEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();
        if (logEntry != null) {
            logEntry.update(PlayState.SECONDARY_GAME_ENDED, this.secondaryWin);
        }

        // The in-game delay runs after each round's log update and before its end event.
        this.processInGameDelay();

        this.generateEvent(gamePlayDevice, "G2S_GPE110");
    }

    /**
     * Stakes primaryWin on the first round and the previous round's win afterwards, then doubles
     * it. For example, a primary win of 10 gives 20, 40 and 80 over three rounds. A last round
     * that is not to be won sets the win to zero.
     */
    private void secondaryGameStarted(final GamePlayDevice gamePlayDevice, final boolean lastOne,
            final boolean winFinalGame) {
        if (this.secondaryWin.getValue() == 0L) {
            this.secondaryWagered = this.primaryWin;
        } else {
            this.secondaryWagered = this.secondaryWin;
        }
        this.secondaryWin = this.secondaryWagered.multiplyBy(2);

        if (lastOne && !winFinalGame) {
            this.secondaryWin = G2sMeterValue.ZERO;
        }

        this.infof("Started Secondary Game");

        final GamePlayRecallLogEntry logEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();

        gamePlayDevice.updateMeter("G2S_secWageredAmt", this.secondaryWagered);

        if (logEntry != null) {
            logEntry.update(PlayState.SECONDARY_GAME_STARTED, this.primaryWin, this.secondaryWagered);
        }

        this.generateEvent(gamePlayDevice, "G2S_GPE109");
    }

    private void updateCreditMeterWithFinalWin(final CabinetDevice cabinetDevice) {
        // The whole finalWin goes to the cashable meter, whatever mix of credit types was wagered.
        cabinetDevice.updateMeter("G2S_playerCashableAmt", this.finalWin);
    }

    /**
     * Both loops update the same newest recall entry. Standard hits pass their own log entry,
     * while SPC hits pass the newest progressive log entry.
     */
    private void updateGamePlayLog() {
        for (final ProgressiveHitResult phr : this.progressiveHitResults) {
            final ProgressiveLogEntry progressiveLogEntry = phr.getLogEntry();
            final GamePlayRecallLogEntry gamePlayLogEntry =
                    this.getLogManager().getGamePlayRecallLog().getLatest();
            gamePlayLogEntry.update(phr.getCurrentWinLevel(), progressiveLogEntry);
        }

        for (final SpcProgressiveHitResult sphr : this.spcProgressiveHitResults) {
            final ProgressiveLogEntry progressiveLogEntry =
                    this.getLogManager().getProgressiveLog().getLatest();
            final GamePlayRecallLogEntry gamePlayLogEntry =
                    this.getLogManager().getGamePlayRecallLog().getLatest();
            gamePlayLogEntry.update(sphr.getCurrentWinLevel(), progressiveLogEntry);
        }
    }

    private void updateInitialWin(final G2sMeterValue win) {
        //  The initial win is the accrued primary game + attained progressive win.
        final GamePlayRecallLogEntry gamePlayLogEntry =
                this.getLogManager().getGamePlayRecallLog().getLatest();
        gamePlayLogEntry.updateInitialWin(win);
    }

    /**
     * Each hit's progressive device is credited with the same progressiveWin and one transfer, so
     * with several hits every device receives the last amount.
     */
    private void updateProgressiveMeters() {
        for (final ProgressiveHitResult phr : this.progressiveHitResults) {
            phr.getActiveProgressiveDevice().updateMeter("G2S_cashableInAmt", this.progressiveWin);
            phr.getActiveProgressiveDevice().updateMeter("G2S_transferInCnt", 1L);
        }

        for (final SpcProgressiveHitResult phr : this.spcProgressiveHitResults) {
            phr.getActiveProgressiveDevice().updateMeter("G2S_cashableInAmt", this.progressiveWin);
            phr.getActiveProgressiveDevice().updateMeter("G2S_transferInCnt", 1L);
        }
    }

    /**
     * Fails unless the game allows progressives and the primary win is positive. For each standard
     * hit it finds the first linked device whose config matches the win level index, game play
     * device, exact credit count and denom on a win level that allows progressives. For each SPC
     * hit it needs the requested SPC device and level. The first hit that cannot be resolved ends
     * the whole check with an error.
     */
    private APICallResult validateProgressiveHit(final GamePlayDevice gamePlayDevice) {

        this.infof("Validate Progressive Hit");
        this.infof("    Game Play Device      : %s", gamePlayDevice);
        this.infof("    Wagered Denom ID      : %s", this.denomToWager.format());
        this.infof("    Total Credits Wagered : %d", this.totalCreditsWagered);

        if (!gamePlayDevice.getProfile().isProgressiveAllowed()) {
            return new APICallResult(
                    TextUtil.format("Game Play Device %s is not currently configured for progressives.",
                            gamePlayDevice.getDeviceId().toDisplayable()));
        }

        // For example, a primary win of 0 with any hit data is rejected before any device is
        // examined.
        if (this.traditionalProgressiveHit && this.primaryWin.lessThanOrEqualTo(0L)) {
            return new APICallResult(
                    TextUtil.format("Traditional progressive hits are not allowed for zero credit wins.",
                            gamePlayDevice));
        }

        for (final ProgressiveHitResult phr : this.progressiveHitResults) {
            this.infof("    Progressive Hit Result: %s", phr);
            // Clearing the hit result first means nothing resolved for an earlier game survives
            // into this one.
            phr.reset();

            final Collection<ProgressiveDevice> progressiveDevices =
                    this.getDeviceManager().getProgressiveDevices(gamePlayDevice);

            if (progressiveDevices.isEmpty()) {
                return new APICallResult(
                        "        There are no Progressive Devices associated with Game Play Device "
                                + gamePlayDevice.toDisplayable());
            }

            ProgressiveDeviceGameLevelProfile progressiveLevel = null;
            ProgressiveDevice progressiveDevice = null;
            ProgressiveGameLevelConfig gameLevelConfig = null;

            for (final ProgressiveDevice progDev : progressiveDevices) {
                this.infof("        Consider Progressive Device: %s", progDev);
                // A zero progressive device ID in the hit data accepts any linked device.
                // Otherwise only that device is considered.
                if (!phr.getProgressiveDeviceId().isZero() && !phr.getProgressiveDeviceId()
                        .equals(progDev.getDeviceId())) {
                    this.infof("            Filtered out by user selection.");
                    continue;
                }

                for (final ProgressiveDeviceGameLevelProfile pl : progDev.getProfile().getGameLevelProfiles()) {
                    this.infof("            Consider Game Level Profile: %s", pl);
                    for (final ProgressiveGameLevelConfig glc : pl.getGameLevelConfigs()) {
                        this.infof("                Consider Progressive Game Level Config: %s", glc);

                        // The credit count must match exactly. For example, a config for 5 credits
                        // does not match a 10-credit wager.
                        if ((glc.getWinLevelIndex() == phr.getWinLevelIndex()) && glc.getGamePlayId()
                                .equals(gamePlayDevice.getDeviceId()) && (this.totalCreditsWagered == glc
                                .getNumberOfCredits()) && glc.getGameCombo().getDenomId().equals(this.denomToWager)) {

                            // Skip this particular virtual slot if it isn't programmed to allow
                            // progressive hits.
                            final GamePlayWinLevel gamePlayWinLevel = gamePlayDevice.getProfile()
                                    .getWinLevel(glc.getWinLevelIndex());
                            if ((gamePlayWinLevel == null) || !gamePlayWinLevel.isProgressiveAllowed()) {
                                continue;
                            }

                            this.infof("                    Selected Game Level Config.");
                            progressiveLevel = pl;
                            progressiveDevice = progDev;
                            gameLevelConfig = glc;
                            // This break leaves only the config loop. Later profiles of the same
                            // device are still scanned and a later match replaces this one. The
                            // device loop stops at the first device that had any match.
                            break;
                        }
                    }
                }

                if (progressiveLevel != null) {
                    break;
                }
            }

            if (progressiveLevel == null) {
                this.infof("        There is no Progressive level found for criteria: [%s, %d, %s, %d]",
                        gamePlayDevice.getDeviceId(), phr.getWinLevelIndex(), this.denomToWager,
                        this.totalCreditsWagered);
                return new APICallResult(
                        TextUtil.format("There is no Progressive level found for criteria: [%s, %d, %s, %d]",
                                gamePlayDevice.getDeviceId(), phr.getWinLevelIndex(), this.denomToWager,
                                this.totalCreditsWagered));
            }

            phr.setActiveProgressiveLevel(progressiveLevel);
            phr.setActiveProgressiveDevice(progressiveDevice);
            phr.setActiveGameLevelConfig(gameLevelConfig);
        }

        for (final SpcProgressiveHitResult phr : this.spcProgressiveHitResults) {
            this.infof(" Standalone progressive hit result: %s", phr);

            phr.reset();

            final Collection<SpcDevice> spcDevices = this.getDeviceManager().getSpcProgressiveDevices(gamePlayDevice);

            if (spcDevices.isEmpty()) {
                return new APICallResult(
                        "        There are no SPC Devices associated with Game Play Device "
                                + gamePlayDevice.toDisplayable());
            }

            SpcDeviceSpcLevelProfile activeSpcLevelProfile = null;
            SpcDevice activeSpcDevice = null;
            ProgressiveDevice activeProgressiveDevice = null;

            for (final SpcDevice spcDevice : spcDevices) {
                this.infof("        Consider SPC Device: %s", spcDevice);
                // Unlike standard hits, an SPC hit always names its device. No wildcard ID is
                // accepted.
                if (!phr.getSpcDeviceId().equals(spcDevice.getDeviceId())) {
                    this.infof("            Filtered out by user selection.");
                    continue;
                }

                for (final SpcDeviceSpcLevelProfile levelProfile : spcDevice.getProfile().getSpcLevelProfiles()) {
                    this.infof("        Consider Level Profile: %s", levelProfile);
                    if (levelProfile.getLevelId() != phr.getSpcLevelId()) {
                        continue;
                    }

                    this.infof("                    Selected SPC Game Level Config.");
                    // There is no break here, so if several level profiles share the level ID, the
                    // last one scanned is kept.
                    activeSpcLevelProfile = levelProfile;
                    activeSpcDevice = spcDevice;
                    activeProgressiveDevice = this.getDeviceManager()
                            .getDevice(ProgressiveDevice.class,
                                    spcDevice.getProgressiveDeviceId());
                }

                if (activeSpcLevelProfile != null) {
                    break;
                }
            }

            if ((activeSpcLevelProfile == null) || (activeSpcDevice == null)) {
                this.infof("        There is no SPC level found for criteria: [%s %s %s]", gamePlayDevice.getDeviceId(),
                        phr.getSpcDeviceId(), phr.getSpcLevelId());
                return new APICallResult(
                        TextUtil.format("There is no SPC level found for criteria: [%s %s %s]",
                                gamePlayDevice.getDeviceId(), phr.getSpcDeviceId(), phr.getSpcLevelId()));
            }

            // A missing linked progressive device is only logged. The hit proceeds with a null
            // progressive device.
            if (activeProgressiveDevice == null) {
                this.infof("         The progressive device %s associated with the SPC device was not found.",
                        activeSpcDevice.getProgressiveDeviceId());
            }

            phr.setActiveLevelProfile(activeSpcLevelProfile);
            phr.setActiveSpcDevice(activeSpcDevice);
            phr.setActiveProgressiveDevice(activeProgressiveDevice);
        }
        return new APICallResult();
    }

    /**
     * Per-hit state for a standard progressive. The requested win level and device are fixed at
     * construction, validateProgressiveHit fills in the resolved device, level and config, and
     * reportProgressiveHit adds the log entry, hit command and reply.
     */
    protected class ProgressiveHitResult {

        private volatile ProgressiveGameLevelConfig activeGameLevelConfig;

        private volatile ProgressiveDevice activeProgressiveDevice;

        private volatile ProgressiveDeviceGameLevelProfile activeProgressiveLevel;

        private GamePlayWinLevel currentWinLevel;

        private ProgressiveLogEntry logEntry;

        private final DeviceId progressiveDeviceId;

        private ProgressiveSetWinOrErrorMBEvent progressiveSetWinMBEvent;

        private ProgressiveProgressiveHit setProgressiveHit;

        private final int winLevelIndex;

        public ProgressiveHitResult(final GameApi.ProgressiveHitData progressiveHitData) {
            this.winLevelIndex = progressiveHitData.getWinLevelIndex();
            this.progressiveDeviceId = progressiveHitData.getProgressiveDeviceId();
        }

        public ProgressiveDevice getActiveProgressiveDevice() {
            return this.activeProgressiveDevice;
        }

        public GamePlayWinLevel getCurrentWinLevel() {
            return this.currentWinLevel;
        }

        public ProgressiveSetWinOrErrorMBEvent getProgressiveSetWinMBEvent() {
            return this.progressiveSetWinMBEvent;
        }

        public void setActiveProgressiveDevice(final ProgressiveDevice activeProgressiveDevice) {
            this.activeProgressiveDevice = activeProgressiveDevice;
        }

        public void setActiveProgressiveLevel(final ProgressiveDeviceGameLevelProfile activeProgressiveLevel) {
            this.activeProgressiveLevel = activeProgressiveLevel;
        }

        public void setCurrentWinLevel(final GamePlayWinLevel currentWinLevel) {
            this.currentWinLevel = currentWinLevel;
        }

        public void setEvent(final ProgressiveSetWinOrErrorMBEvent progressiveSetWinMBEvent) {
            this.progressiveSetWinMBEvent = progressiveSetWinMBEvent;
        }

        public void setSetProgressiveHit(final ProgressiveProgressiveHit setProgressiveHit) {
            this.setProgressiveHit = setProgressiveHit;
        }

        @Override
        public String toString() {
            return "ProgressiveHitResult( winLevelIndex=" + this.winLevelIndex
                    + ", progressiveDeviceId=" + this.progressiveDeviceId.toDisplayable() + " )";
        }

        ProgressiveGameLevelConfig getActiveGameLevelConfig() {
            return this.activeGameLevelConfig;
        }

        ProgressiveDeviceGameLevelProfile getActiveProgressiveLevel() {
            return this.activeProgressiveLevel;
        }

        ProgressiveLogEntry getLogEntry() {
            return this.logEntry;
        }

        DeviceId getProgressiveDeviceId() {
            return this.progressiveDeviceId;
        }

        ProgressiveProgressiveHit getSetProgressiveHit() {
            return this.setProgressiveHit;
        }

        /**
         * Reads the win part of the same reply returned by getProgressiveSetWinMBEvent, so a reply
         * must have been stored first.
         */
        ProgressiveSetProgressiveWin getSetProgressiveWin() {
            return this.progressiveSetWinMBEvent.getWin();
        }

        int getWinLevelIndex() {
            return this.winLevelIndex;
        }

        /**
         * Clears everything except currentWinLevel, which reportProgressiveHit sets again before
         * use.
         */
        void reset() {
            this.activeProgressiveLevel = null;
            this.activeProgressiveDevice = null;
            this.activeGameLevelConfig = null;
            this.setProgressiveHit = null;
            this.logEntry = null;
            this.progressiveSetWinMBEvent = null;
        }

        void setActiveGameLevelConfig(final ProgressiveGameLevelConfig activeGameLevelConfig) {
            this.activeGameLevelConfig = activeGameLevelConfig;
        }

        void setLogEntry(final ProgressiveLogEntry logEntry) {
            this.logEntry = logEntry;
        }
    }

    /**
     * Per-hit state for an SPC progressive. The device ID, level ID and win level index come from
     * the hit data, and validateProgressiveHit fills in the active SPC device, level profile and
     * linked progressive device.
     */
    protected class SpcProgressiveHitResult {
        private SpcDeviceGameLevelConfig activeGameLevelConfig;
        private SpcDeviceSpcLevelProfile activeLevelProfile;
        private ProgressiveDevice activeProgressiveDevice;
        private SpcDevice activeSpcDevice;
        private GamePlayWinLevel currentWinLevel;
        private ProgressiveLogEntry progressiveLogEntry;

        private final DeviceId spcDeviceId;

        private final int spcLevelId;

        private final int spcWinLevelIndex;

        /**
         * The hit data's progressive device ID is read as the SPC device ID here.
         */
        SpcProgressiveHitResult(final GameApi.ProgressiveHitData phd) {
            this.spcDeviceId = phd.getProgressiveDeviceId();
            this.spcWinLevelIndex = phd.getWinLevelIndex();
            this.spcLevelId = phd.getLevelId();
        }

        @Override
        public String toString() {
            return "deviceId=" + this.spcDeviceId.toDisplayable();
        }

        SpcDeviceGameLevelConfig getActiveGameLevelConfig() {
            return this.activeGameLevelConfig;
        }

        SpcDeviceSpcLevelProfile getActiveLevelProfile() {
            return this.activeLevelProfile;
        }

        ProgressiveDevice getActiveProgressiveDevice() {
            return this.activeProgressiveDevice;
        }

        SpcDevice getActiveSpcDevice() {
            return this.activeSpcDevice;
        }

        GamePlayWinLevel getCurrentWinLevel() {
            return this.currentWinLevel;
        }

        ProgressiveLogEntry getProgressiveLogEntry() {
            return this.progressiveLogEntry;
        }

        DeviceId getSpcDeviceId() {
            return this.spcDeviceId;
        }

        int getSpcLevelId() {
            return this.spcLevelId;
        }

        int getSpcWinLevelIndex() {
            return this.spcWinLevelIndex;
        }

        /**
         * Unlike the standard result, this also clears currentWinLevel, which
         * reportSpcProgressiveHit sets again.
         */
        void reset() {
            this.activeLevelProfile = null;
            this.activeSpcDevice = null;
            this.activeProgressiveDevice = null;
            this.activeGameLevelConfig = null;
            this.currentWinLevel = null;
            this.progressiveLogEntry = null;
        }

        void setActiveGameLevelConfig(final SpcDeviceGameLevelConfig activeGameLevelConfig) {
            this.activeGameLevelConfig = activeGameLevelConfig;
        }

        void setActiveLevelProfile(final SpcDeviceSpcLevelProfile activeLevelProfile) {
            this.activeLevelProfile = activeLevelProfile;
        }

        void setActiveProgressiveDevice(final ProgressiveDevice progressiveDevice) {
            this.activeProgressiveDevice = progressiveDevice;
        }

        void setActiveSpcDevice(final SpcDevice spcDevice) {
            this.activeSpcDevice = spcDevice;
        }

        void setCurrentWinLevel(final GamePlayWinLevel currentWinLevel) {
            this.currentWinLevel = currentWinLevel;
        }

        void setProgressiveLogEntry(final ProgressiveLogEntry logEntry) {
            this.progressiveLogEntry = logEntry;
        }
    }

    /**
     * Helper class used to associate a Progressive message bus with the iteration in the reportProgressive
     * Hit code.
     */
    class Block {

        /**
         * Ties one pending hit's log entry, hit result and command destination together.
         * reportProgressiveHit keys these by the log entry's transaction ID and removes each one
         * once its reply is handled.
         */
        private final G2sCommandDestinationImpl destination;

        private final ProgressiveLogEntry logEntry;

        private final ProgressiveHitResult phr;

        Block(final ProgressiveLogEntry logEntry, final ProgressiveHitResult phr,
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
