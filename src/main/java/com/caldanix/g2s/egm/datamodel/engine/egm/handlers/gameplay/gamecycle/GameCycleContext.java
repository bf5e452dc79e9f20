/*
 * Holds the settings and running state of one gameplay cycle for the SmartEgm command handlers.
 * Callers obtain a Builder through newInstance(source), set the wager, win, key-off and
 * secondary-game options, then call build(); those options are fixed from then on. Play state,
 * transaction ids, primary win, final win and win level index stay mutable and are updated through
 * setters as the cycle runs. Derived values (total wager, wagered amount, wager category) and
 * device lookups go through the source's device manager, with the gameplay device fetched lazily
 * and cached. A transaction id of zero means "not yet assigned" throughout.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;

import java.util.Collection;
import java.util.Collections;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

/**
 * Stores the variables associated with a gameplay cycle.
 */
public class GameCycleContext {

    /**
     * The only public way to get a Builder, because the Builder and context constructors are
     * package-private; the source passed here is validated by the Builder and becomes the
     * context's source for every device and log lookup.
     */
    public static Builder newInstance(final SmartEgmCommandHandlerSource source) {
        return new Builder(source);
    }

    /**
     * Zero is the "not set" marker: getCentralTransactionId returns empty while this is 0, so
     * calling setCentralTransactionId(0) clears it again.
     */
    private long centralTransactionId;

    /**
     * Starts from the builder's creditsPrimaryWin (0 unless set) and, unlike the other credit
     * fields, can be replaced mid-cycle through setCreditsPrimaryWin.
     */
    private int creditsPrimaryWin;

    /**
     * This and the next two fields are filled by the builder's creditsToIncreaseWager* methods;
     * none of the three is part of getTotalCreditsWagered.
     */
    private final int creditsToChangeWagerCashable;

    private final int creditsToChangeWagerNonCashable;

    private final int creditsToChangeWagerPromo;

    private final int creditsToEgmPaidProgWon;

    /**
     * The cashable, non-cashable and promo wager credits are summed by getTotalCreditsWagered,
     * which feeds both getWageredAmount and getWagerCategory.
     */
    private final int creditsToWagerCashable;

    private final int creditsToWagerNonCashable;

    private final int creditsToWagerPromo;

    /**
     * Falls back to G2sDenomId.DEFAULT when the builder's denomToWager is never called; it prices
     * the wager and selects the game denomination in getGameDenom.
     */
    private final G2sDenomId denomToWager;

    /** Final hand count in a secondary round. Should be zero for single round games. */
    private final int finalHandCount;

    /** The amount a game will pay out during a secondary round. */
    private volatile G2sMeterValue finalWin;

    /**
     * Filled on first use by getGamePlayDevice and not by the constructor; volatile, so a device
     * cached by one thread is visible to readers in other threads.
     */
    private volatile GamePlayDevice gamePlayDevice;

    /**
     * DeviceId.ZERO unless the builder set another id; it is the key for the gameplay device
     * lookup.
     */
    private final DeviceId gamePlayId;

    /** This used to track and return the key-off transaction ID to the caller. */
    private long gamePlayTransactionId;

    private final int inGameDelay;

    private final int keyOffTimeout;

    /**
     * KeyOffType.getDefault() unless overridden in the builder.
     */
    private final KeyOffType keyOffType;

    /**
     * Null when the builder's outcomeRecord was never called, since nothing else assigns it.
     */
    private final VerbOutcomeRecord outcomeRecord;

    /**
     * Volatile so that a state written through setPlayState is seen by threads reading
     * getPlayState without extra locking.
     */
    private volatile PlayState playState;

    private final boolean progressiveHit;

    /** This used to track and return the progressive transaction ID to the caller. */
    private long progressiveTransactionId;

    private final int secondaryGameCount;

    private final long seed;

    private final SmartEgmCommandHandlerSource source;

    private final boolean winFinalSecondaryGame;

    /**
     * Initialised from the builder but not final, so setWinLevelIndex can change the level after
     * construction.
     */
    private int winLevelIndex;

    private final boolean winToHandpay;

    /**
     * Package-private, so contexts are created only through Builder.build(); it copies the
     * builder's current values, so later builder calls do not affect this instance.
     */
    GameCycleContext(final Builder builder) {
        this.source = builder.getSource();
        this.gamePlayId = builder.getGamePlayId();
        this.creditsToEgmPaidProgWon = builder.getCreditsToEgmPaidProgWon();
        this.creditsToWagerCashable = builder.getCreditsToWagerCashable();
        this.creditsToWagerNonCashable = builder.getCreditsToWagerNonCashable();
        this.creditsToWagerPromo = builder.getCreditsToWagerPromo();
        this.denomToWager = builder.getDenomToWager();
        this.inGameDelay = builder.getInGameDelay();
        this.keyOffTimeout = builder.getKeyOffTimeout();
        this.keyOffType = builder.getKeyOffType();
        this.progressiveHit = builder.isProgressiveHit();
        this.secondaryGameCount = builder.getSecondaryGameCount();
        this.winFinalSecondaryGame = builder.isWinFinalSecondaryGame();
        this.winLevelIndex = builder.getWinLevelIndex();
        this.winToHandpay = builder.isWinToHandpay();
        this.creditsToChangeWagerCashable = builder.getCreditsToChangeWagerCashable();
        this.creditsToChangeWagerPromo = builder.getCreditsToChangeWagerPromo();
        this.creditsToChangeWagerNonCashable = builder.getCreditsToChangeWagerNonCashable();
        this.seed = builder.getSeed();
        this.finalHandCount = builder.getFinalHandCount();
        this.outcomeRecord = builder.getOutcomeRecord();

        // The cycle always starts idle with no transaction ids and a zero final win, whatever the
        // builder held; the zero ids are what the optional getters read as absent.
        this.playState = PlayState.GAME_IDLE;
        this.gamePlayTransactionId = 0L;
        this.centralTransactionId = 0L;
        this.progressiveTransactionId = 0L;
        this.creditsPrimaryWin = builder.getCreditsPrimaryWin();
        this.finalWin = G2sMeterValue.ZERO;
    }

    /**
     * Example: before any setter call this is empty; after setCentralTransactionId(42) it holds
     * 42.
     */
    public UberOptional<Long> getCentralTransactionId() {

        return this.centralTransactionId != 0L ? UberOptional.of(this.centralTransactionId) : UberOptional.empty();
    }

    public int getCreditsPrimaryWin() {

        return this.creditsPrimaryWin;
    }

    public int getCreditsToChangeWagerCashable() {

        return this.creditsToChangeWagerCashable;
    }

    public int getCreditsToChangeWagerNonCashable() {

        return this.creditsToChangeWagerNonCashable;
    }

    public int getCreditsToChangeWagerPromo() {

        return this.creditsToChangeWagerPromo;
    }

    public int getCreditsToEgmPaidProgWon() {

        return this.creditsToEgmPaidProgWon;
    }

    public int getCreditsToWagerCashable() {

        return this.creditsToWagerCashable;
    }

    public int getCreditsToWagerNonCashable() {

        return this.creditsToWagerNonCashable;
    }

    public int getCreditsToWagerPromo() {

        return this.creditsToWagerPromo;
    }

    public G2sDenomId getDenomToWager() {

        return this.denomToWager;
    }

    /**
     * This is a shortcut to accessing a device from the device manager.
     *
     * @param clazz a device class which extends {@link AbstractDevice}
     * @return an {@link AbstractDevice} with the specified type.
     */
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final DeviceId deviceId) {

        // Passes the requested type and id straight to the source's device manager and returns
        // whatever it yields, with no caching.
        return getSource().getDeviceManager().getDevice(clazz, deviceId);
    }

    public int getFinalHandCount() {

        return this.finalHandCount;
    }

    public G2sMeterValue getFinalWin() {

        return this.finalWin;
    }

    /**
     * Looks up the denomination entry matching denomToWager on the gameplay device; empty if that
     * device cannot be found or its getGameDenom returns null.
     */
    @Deprecated
    public UberOptional<G2sGameDenom> getGameDenom() {

        UberOptional<GamePlayDevice> gamePlay = getGamePlayDevice();
        if (gamePlay.isPresent()) {
            return UberOptional.ofNullable(gamePlay.get().getGameDenom(this.getDenomToWager()));
        } else {
            return UberOptional.empty();
        }
    }

    /**
     * Gets the {@link GamePlayDevice} for the game cycle.
     *
     * @return the gamePlayDevice, or empty if it is not found
     */
    @Deprecated
    public UberOptional<GamePlayDevice> getGamePlayDevice() {

        // The lookup is retried on each call while it keeps returning null; once a device is found
        // it is cached and later calls skip the device manager.
        if (this.gamePlayDevice == null) {
            this.gamePlayDevice = this.source.getDeviceManager().getDevice(GamePlayDevice.class, this.gamePlayId);
        }
        return UberOptional.ofNullable(gamePlayDevice);
    }

    public DeviceId getGamePlayId() {

        return this.gamePlayId;
    }

    public long getGamePlayTransactionId() {

        return this.gamePlayTransactionId;
    }

    public int getInGameDelay() {

        return this.inGameDelay;
    }

    public int getKeyOffTimeout() {

        return this.keyOffTimeout;
    }

    public KeyOffType getKeyOffType() {

        return this.keyOffType;
    }

    public VerbOutcomeRecord getOutcomeRecord() {

        return this.outcomeRecord;
    }

    /**
     * Takes the first PlayerDevice from the device manager, not one chosen by id; a null result
     * becomes an empty optional.
     */
    public UberOptional<PlayerDevice> getPlayerDevice() {

        return UberOptional.ofNullable(getSource().getDeviceManager().getFirstDevice(PlayerDevice.class));
    }

    public PlayState getPlayState() {

        return this.playState;
    }

    /**
     * Returns an empty list when the gameplay device is missing or its profile disallows
     * progressives; Collections.EMPTY_LIST is an immutable shared list, so callers must not add to
     * the result.
     */
    public Collection<ProgressiveDevice> getProgressiveDevices() {

        UberOptional<GamePlayDevice> optional = getGamePlayDevice();
        if (optional.isMissing()) {
            return Collections.EMPTY_LIST;
        }

        /*
         * The profile must allow progressives.
         */
        GamePlayDevice gamePlay = optional.get();
        if (!gamePlay.getProfile().isProgressiveAllowed()) {
            return Collections.EMPTY_LIST;
        }

        return getSource().getDeviceManager().getProgressiveDevices(gamePlay);
    }

    public UberOptional<Long> getProgressiveTransactionId() {

        return this.progressiveTransactionId != 0L ? UberOptional.of(this.progressiveTransactionId) : UberOptional.empty();
    }

    public int getSecondaryGameCount() {

        return this.secondaryGameCount;
    }

    public long getSeed() {

        return this.seed;
    }

    public SmartEgmCommandHandlerSource getSource() {

        return this.source;
    }

    /**
     * Same gating as getProgressiveDevices, including the same isProgressiveAllowed check, but
     * asks the device manager for the SPC progressive devices of the gameplay device.
     */
    public Collection<SpcDevice> getSpcDevices() {

        UberOptional<GamePlayDevice> optional = getGamePlayDevice();
        if (optional.isMissing()) {
            return Collections.EMPTY_LIST;
        }

        /*
         * The profile must allow progressives.
         */
        GamePlayDevice gamePlay = optional.get();
        if (!gamePlay.getProfile().isProgressiveAllowed()) {
            return Collections.EMPTY_LIST;
        }

        return getSource().getDeviceManager().getSpcProgressiveDevices(gamePlay);
    }

    /**
     * Adds the three wager credit fields, e.g. 10 cashable + 0 non-cashable + 5 promo = 15;
     * change-wager and win credits are excluded, and int addition wraps on overflow.
     */
    public int getTotalCreditsWagered() {

        return this.creditsToWagerCashable + this.creditsToWagerNonCashable + this.creditsToWagerPromo;
    }

    /**
     * Picks the wager category for getTotalCreditsWagered on the gameplay device's list; empty
     * only when the gameplay device is missing or the fallback lookup yields null.
     */
    public UberOptional<WagerCategoryEntry> getWagerCategory() {

        UberOptional<GamePlayDevice> optional = getGamePlayDevice();
        if (optional.isMissing()) {
            return UberOptional.empty();
        }

        GamePlayDevice gamePlay = optional.get();
        final int totalCreditsWagered = getTotalCreditsWagered();

        /*
         * Return the first wager category specified in the list whose bounds contains
         * the wager
         */
        for (WagerCategoryEntry wc : gamePlay.getWagerCategories()) {
            // Bounds are inclusive and the list is scanned in order, so with categories 1-5 and
            // 5-10 a wager of 5 matches the first; with 1-5 and 6-10 a wager of 7 matches the
            // second.
            if (wc.getMinWagerCredits() <= totalCreditsWagered && totalCreditsWagered <= wc.getMaxWagerCredits()) {
                return UberOptional.of(wc);
            }
        }

        // No range contains the wager (e.g. 20 against 1-5 and 6-10), so the first category in the
        // list is used; whatever CollectionUtil.getFirst returns is wrapped with ofNullable, so a
        // null becomes empty.
        return UberOptional.ofNullable(CollectionUtil.getFirst(gamePlay.getWagerCategories()));
    }

    public G2sMeterValue getWageredAmount() {

        // Multiplies the wager denomination by the total credits as a meter value, e.g. 15 credits
        // gives denomToWager times 15.
        return this.denomToWager.multiplyBy(G2sMeterValue.getInstance(getTotalCreditsWagered()));
    }

    public int getWinLevelIndex() {

        return this.winLevelIndex;
    }

    /**
     * True only when a player device exists and the player log holds an entry for that device's
     * current status transaction id whose session state is SESSION_OPEN.
     */
    @Deprecated
    public boolean isActivePlayerSession() {

        UberOptional<PlayerDevice> optional = getPlayerDevice();
        if (optional.isMissing()) {
            return false;
        }

        PlayerDevice device = optional.get();
        // The player device's status transaction id ties the device to its log entry; a missing
        // entry comes back as null and is handled on the next line.
        PlayerDeviceLogEntry logEntry = this.getSource().getLogManager().getPlayerLog().getByTransactionId(device.getStatus().getTransactionId());
        // The null check comes first, so an unknown transaction id yields false.
        return logEntry != null && logEntry.getSessionState().equals(SessionState.SESSION_OPEN);
    }

    public boolean isProgressiveHit() {

        return progressiveHit;
    }

    public boolean isWinFinalSecondaryGame() {

        return this.winFinalSecondaryGame;
    }

    public boolean isWinToHandpay() {

        return this.winToHandpay;
    }

    /**
     * Passing 0 resets the id to "absent" for getCentralTransactionId.
     */
    public void setCentralTransactionId(final long centralTransactionId) {

        this.centralTransactionId = centralTransactionId;
    }

    /**
     * Overwrites the primary win supplied at build time.
     */
    public void setCreditsPrimaryWin(final int win) {

        this.creditsPrimaryWin = win;
    }

    /**
     * Replaces the zero final win set by the constructor; this field is volatile, so the new value
     * is visible across threads.
     */
    public void setFinalWin(final G2sMeterValue finalWin) {

        this.finalWin = finalWin;
    }

    /**
     * This getter returns the raw long, so unlike the central and progressive ids a zero here is
     * returned as 0, not as empty.
     */
    public void setGamePlayTransactionId(final long gamePlayTransactionId) {

        this.gamePlayTransactionId = gamePlayTransactionId;
    }

    public void setPlayState(final PlayState playState) {

        this.playState = playState;
    }

    /**
     * Passing 0 makes getProgressiveTransactionId empty again.
     */
    public void setProgressiveTransactionId(final long progressiveTransactionId) {

        this.progressiveTransactionId = progressiveTransactionId;
    }

    /**
     * Changes the win level chosen at build time.
     */
    public void setWinLevelIndex(final int winLevelIndex) {

        this.winLevelIndex = winLevelIndex;
    }

    /**
     * Mutable collector of settings for one context; each setter stores a value and returns this
     * for chaining, and unset numeric and boolean fields keep Java's defaults of 0 and false.
     */
    public static class Builder {

        private int creditsPrimaryWin;

        private int creditsToChangeWagerCashable;

        private int creditsToChangeWagerNonCashable;

        private int creditsToChangeWagerPromo;

        private int creditsToEgmPaidProgWon;

        private int creditsToWagerCashable;

        private int creditsToWagerNonCashable;

        private int creditsToWagerPromo;

        private G2sDenomId denomToWager;

        private int finalHandCount;

        private DeviceId gamePlayId;

        private int inGameDelay;

        private int keyOffTimeout;

        private KeyOffType keyOffType;

        private VerbOutcomeRecord outcomeRecord;

        private boolean progressiveHit;

        private final Collection<GameApi.ProgressiveHitData> progressiveHitData;

        private int secondaryGameCount;

        private long seed;

        private final SmartEgmCommandHandlerSource source;

        private boolean winFinalSecondaryGame;

        private int winLevelIndex;

        private boolean winToHandpay;

        /**
         * Sets the non-zero defaults: default denomination, device id ZERO, default key-off type
         * and an empty progressive hit list; the constructor is package-private, so code outside
         * reaches it via GameCycleContext.newInstance.
         */
        Builder(final SmartEgmCommandHandlerSource source) {

            // The source is validated here by ValidateUtils.notNull, before any context is built
            // from this builder.
            this.source = ValidateUtils.notNull(source);
            this.progressiveHitData = CollectionUtil.newArrayList("progressiveHitData");
            this.denomToWager = G2sDenomId.DEFAULT;
            this.gamePlayId = DeviceId.ZERO;
            this.keyOffType = KeyOffType.getDefault();
            this.creditsPrimaryWin = 0;
        }

        /**
         * Each call creates a new context from the builder's current values, so one builder can
         * produce several contexts, each with independent mutable state.
         */
        public GameCycleContext build() {

            return new GameCycleContext(this);
        }

        public Builder creditsPrimaryWin(final int newPrimaryWin) {

            this.creditsPrimaryWin = newPrimaryWin;
            return this;
        }

        public Builder creditsToEgmPaidProgWon(final int newCreditsToEgmPaidProgWon) {

            this.creditsToEgmPaidProgWon = newCreditsToEgmPaidProgWon;
            return this;
        }

        /**
         * Stores into creditsToChangeWagerCashable, read back by the context's
         * getCreditsToChangeWagerCashable.
         */
        public Builder creditsToIncreaseWagerCashable(final int newCreditsToChangeWagerCashable) {

            this.creditsToChangeWagerCashable = newCreditsToChangeWagerCashable;
            return this;
        }

        /**
         * Stores into creditsToChangeWagerNonCashable.
         */
        public Builder creditsToIncreaseWagerNonCashable(final int newCreditsToChangeWagerNonCashable) {

            this.creditsToChangeWagerNonCashable = newCreditsToChangeWagerNonCashable;
            return this;
        }

        /**
         * Stores into creditsToChangeWagerPromo.
         */
        public Builder creditsToIncreaseWagerPromo(final int newCreditsToChangeWagerPromo) {

            this.creditsToChangeWagerPromo = newCreditsToChangeWagerPromo;
            return this;
        }

        public Builder creditsToWagerCashable(final int newCreditsToWagerCashable) {

            this.creditsToWagerCashable = newCreditsToWagerCashable;
            return this;
        }

        public Builder creditsToWagerNonCashable(final int newCreditsToWagerNonCashable) {

            this.creditsToWagerNonCashable = newCreditsToWagerNonCashable;
            return this;
        }

        public Builder creditsToWagerPromo(final int newCreditsToWagerPromo) {

            this.creditsToWagerPromo = newCreditsToWagerPromo;
            return this;
        }

        public Builder denomToWager(final G2sDenomId newDenomToWager) {

            this.denomToWager = newDenomToWager;
            return this;
        }

        public Builder finalHandCount(final int newFinalHandCount) {

            this.finalHandCount = newFinalHandCount;
            return this;
        }

        /**
         * Sets the id used later by getGamePlayDevice; a null here would be passed to the device
         * manager lookup as is.
         */
        public Builder gamePlayId(final DeviceId newDeviceId) {

            this.gamePlayId = newDeviceId;
            return this;
        }

        public Builder inGameDelay(final int newInGameDelay) {

            this.inGameDelay = newInGameDelay;
            return this;
        }

        public Builder keyOffTimeout(final int newKeyOffTimeout) {

            this.keyOffTimeout = newKeyOffTimeout;
            return this;
        }

        public Builder keyOffType(final KeyOffType newKeyOffType) {

            this.keyOffType = newKeyOffType;
            return this;
        }

        public Builder outcomeRecord(final VerbOutcomeRecord newOutcomeRecord) {

            this.outcomeRecord = newOutcomeRecord;
            return this;
        }

        public Builder progressiveHit(final boolean newProgressiveHit) {

            this.progressiveHit = newProgressiveHit;
            return this;
        }

        public Builder secondaryGameCount(final int newSecondaryGameCount) {

            this.secondaryGameCount = newSecondaryGameCount;
            return this;
        }

        public Builder seed(final long newSeed) {

            this.seed = newSeed;
            return this;
        }

        public Builder winFinalSecondaryGame(final boolean newWinFinalSecondaryGame) {

            this.winFinalSecondaryGame = newWinFinalSecondaryGame;
            return this;
        }

        public Builder winLevelIndex(final int newWinLevelIndex) {

            this.winLevelIndex = newWinLevelIndex;
            return this;
        }

        public Builder winToHandpay(final boolean newWinToHandpay) {

            this.winToHandpay = newWinToHandpay;
            return this;
        }

        /**
         * The package-private getters below exist only for the GameCycleContext constructor to
         * read the collected values.
         */
        int getCreditsPrimaryWin() {

            return this.creditsPrimaryWin;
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

            return this.creditsToEgmPaidProgWon;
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

        int getFinalHandCount() {

            return this.finalHandCount;
        }

        DeviceId getGamePlayId() {

            return this.gamePlayId;
        }

        int getInGameDelay() {

            return this.inGameDelay;
        }

        int getKeyOffTimeout() {

            return this.keyOffTimeout;
        }

        KeyOffType getKeyOffType() {

            return this.keyOffType;
        }

        VerbOutcomeRecord getOutcomeRecord() {

            return this.outcomeRecord;
        }

        /**
         * Returns the builder's own list object, not a copy.
         */
        Collection<GameApi.ProgressiveHitData> getProgressiveHitData() {

            return this.progressiveHitData;
        }

        int getSecondaryGameCount() {

            return this.secondaryGameCount;
        }

        long getSeed() {

            return this.seed;
        }

        SmartEgmCommandHandlerSource getSource() {

            return this.source;
        }

        int getWinLevelIndex() {

            return this.winLevelIndex;
        }

        boolean isProgressiveHit() {

            return this.progressiveHit;
        }

        boolean isWinFinalSecondaryGame() {

            return this.winFinalSecondaryGame;
        }

        boolean isWinToHandpay() {

            return this.winToHandpay;
        }
    }
}
