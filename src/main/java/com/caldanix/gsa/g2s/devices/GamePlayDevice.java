package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayDeviceGameRange;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S game play device.
 */
public class GamePlayDevice extends AbstractDevice {

    /**
     * The status of a game play device.
     */
    public static class GamePlayDeviceStatusImpl extends DeviceStatus {

        /**
         * Theme and paytable start as G2S_NONE until set. The device's getThemeId and
         * getPaytableId read these status values, not the profile fields of the same name.
         */
        private volatile ThemeId themeId = ThemeId.G2S_NONE;

        private volatile PaytableId paytableId = PaytableId.G2S_NONE;

        /**
         * Both tilts start false. configureRtp enables the EGM only while both are false.
         */
        private volatile boolean progRtpTilt;

        private volatile boolean generalTilt;

        public ThemeId getThemeId() {
            return this.themeId;
        }

        public void setThemeId(final ThemeId themeId) {
            this.themeId = themeId;
        }

        public PaytableId getPaytableId() {
            return this.paytableId;
        }

        public void setPaytableId(final PaytableId paytableId) {
            this.paytableId = paytableId;
        }

        public boolean isProgRtpTilt() {
            return this.progRtpTilt;
        }

        public void setProgRtpTilt(final boolean progRtpTilt) {
            this.progRtpTilt = progRtpTilt;
        }

        public boolean isGeneralTilt() {
            return this.generalTilt;
        }

        public void setGeneralTilt(final boolean generalTilt) {
            this.generalTilt = generalTilt;
        }
    }

    /**
     * The profile of a game play device.
     */
    /**
     * The win levels of the paytable of a device: what the paytable games match their outcomes against.
     */
    public static class WinLevelDefinitions {

        private final List<GamePlayWinLevel> winLevels;

        /**
         * Creates the definitions.
         *
         * @param winLevels the win levels, in index order
         */
        public WinLevelDefinitions(final Collection<? extends GamePlayWinLevel> winLevels) {
            // Copies the levels in the order given, without sorting. Later changes to the caller's
            // collection don't reach these definitions.
            this.winLevels = new ArrayList<>(winLevels);
        }

        public List<GamePlayWinLevel> getWinLevels() {
            // A read-only view of the copy, so callers can't alter the levels through it.
            return Collections.unmodifiableList(this.winLevels);
        }

        /**
         * Gets the tokens paytable rules match on, one per win level that has one.
         *
         * @return the tokens
         */
        public List<String> getWinLevelTokens() {
            final List<String> tokens = new ArrayList<>();
            for (final GamePlayWinLevel winLevel : this.winLevels) {
                // Null and empty tokens are skipped. The list can therefore be shorter than the
                // levels, and its positions need not match level indexes.
                if ((winLevel.getWinLevelToken() != null) && !winLevel.getWinLevelToken().isEmpty()) {
                    tokens.add(winLevel.getWinLevelToken());
                }
            }
            return tokens;
        }

        /**
         * Gets a win level.
         *
         * @param winLevelIndex the index
         * @return the level, or null
         */
        public GamePlayWinLevel getWinLevel(final int winLevelIndex) {
            // Scans linearly. With duplicate indexes the first in list order is returned; with no
            // match, null.
            for (final GamePlayWinLevel winLevel : this.winLevels) {
                if (winLevel.getWinLevelIndex() == winLevelIndex) {
                    return winLevel;
                }
            }
            return null;
        }
    }

    public static class GamePlayDeviceProfileImpl extends DeviceProfile {

        /**
         * Copy-on-write, so readers iterate a snapshot while setWinLevels replaces the contents.
         */
        private final List<GamePlayWinLevel> winLevels = new CopyOnWriteArrayList<>();

        /**
         * Gets the win levels of the paytable.
         *
         * @return the levels, in index order
         */
        public List<GamePlayWinLevel> getWinLevels() {
            // A view, not a copy: it shows later setWinLevels replacements.
            return Collections.unmodifiableList(this.winLevels);
        }

        /**
         * Replaces the win levels.
         *
         * @param levels the levels
         */
        public void setWinLevels(final Collection<? extends GamePlayWinLevel> levels) {
            final List<GamePlayWinLevel> sorted = new ArrayList<>(levels);
            // List.sort is stable, so levels that share an index keep their given order, and
            // getWinLevel returns the first of them. Indexes 3, 1, 2 are stored as 1, 2, 3.
            sorted.sort(Comparator.comparingInt(GamePlayWinLevel::getWinLevelIndex));
            this.winLevels.clear();
            this.winLevels.addAll(sorted);
        }

        /**
         * Gets a win level.
         *
         * @param winLevelIndex the index
         * @return the level, or null
         */
        public GamePlayWinLevel getWinLevel(final int winLevelIndex) {
            // Builds a fresh copy of the current levels on each call. The lookup rules are those
            // of WinLevelDefinitions.
            return new WinLevelDefinitions(this.winLevels).getWinLevel(winLevelIndex);
        }


        /**
         * All three wager limits start at 1. readWinLevels replaces them from the configuration
         * element.
         */
        private volatile int maxCreditsPerLine = 1;

        private volatile int maxNumberOfLines = 1;

        private volatile int maxWagerCredits = 1;

        private volatile PaytableId paytableId = PaytableId.G2S_NONE;

        private volatile ThemeId themeId = ThemeId.G2S_NONE;

        /**
         * Progressives start disallowed. configureRtp only tilts a game whose profile allows them.
         */
        private volatile boolean progressiveAllowed;

        private volatile boolean secondaryAllowed;

        public int getMaxCreditsPerLine() {
            return this.maxCreditsPerLine;
        }

        public void setMaxCreditsPerLine(final int maxCreditsPerLine) {
            this.maxCreditsPerLine = maxCreditsPerLine;
        }

        public int getMaxNumberOfLines() {
            return this.maxNumberOfLines;
        }

        public void setMaxNumberOfLines(final int maxNumberOfLines) {
            this.maxNumberOfLines = maxNumberOfLines;
        }

        public int getMaxWagerCredits() {
            return this.maxWagerCredits;
        }

        public void setMaxWagerCredits(final int maxWagerCredits) {
            this.maxWagerCredits = maxWagerCredits;
        }

        public PaytableId getPaytableId() {
            return this.paytableId;
        }

        public void setPaytableId(final PaytableId paytableId) {
            this.paytableId = paytableId;
        }

        public ThemeId getThemeId() {
            return this.themeId;
        }

        public void setThemeId(final ThemeId themeId) {
            this.themeId = themeId;
        }

        public boolean isProgressiveAllowed() {
            return this.progressiveAllowed;
        }

        public void setProgressiveAllowed(final boolean progressiveAllowed) {
            this.progressiveAllowed = progressiveAllowed;
        }

        public boolean isSecondaryAllowed() {
            return this.secondaryAllowed;
        }

        public void setSecondaryAllowed(final boolean secondaryAllowed) {
            this.secondaryAllowed = secondaryAllowed;
        }
    }

    /**
     * Null until set, so no denomination or wager category is current by default.
     */
    private volatile G2sGameDenom currentGameDenom;

    private volatile WagerCategoryEntry currentWagerCategory;

    private volatile String packageId = "";

    private volatile String moduleId = "";

    private volatile boolean secondaryGameEnabled;

    private volatile long gameEndDelay;

    /**
     * ZERO means no central device. isCentralGame treats ZERO or null as a regular game.
     */
    private volatile DeviceId centralDeviceId = DeviceId.ZERO;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public GamePlayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.GAME_PLAY, defaultDeviceId(DeviceClass.GAME_PLAY, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public GamePlayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.GAME_PLAY, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public GamePlayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.GAME_PLAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public GamePlayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        // Same as the constructor above; only the parameter order differs.
        super(schemaVersion, logger, DeviceClass.GAME_PLAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public GamePlayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.GAME_PLAY, host, dataElement);
        // Called here because this class's field initializers (the lists, paytable and theme type)
        // run only after the super constructor returns. Only this constructor reads win levels;
        // the others start with empty lists and defaults.
        readWinLevels(dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new GamePlayDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public GamePlayDeviceStatusImpl getStatus() {
        // The cast holds only while the status comes from newStatus above. A status of another
        // type throws ClassCastException here.
        return (GamePlayDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new GamePlayDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public GamePlayDeviceProfileImpl getProfile() {
        // The same holds for the profile and newProfile.
        return (GamePlayDeviceProfileImpl) getDeviceProfile();
    }

    public G2sGameDenom getCurrentGameDenom() {
        return this.currentGameDenom;
    }

    public void setCurrentGameDenom(final G2sGameDenom currentGameDenom) {
        this.currentGameDenom = currentGameDenom;
    }

    public WagerCategoryEntry getCurrentWagerCategory() {
        return this.currentWagerCategory;
    }

    public void setCurrentWagerCategory(final WagerCategoryEntry currentWagerCategory) {
        this.currentWagerCategory = currentWagerCategory;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public void setPackageId(final String packageId) {
        this.packageId = packageId;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(final String moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSecondaryGameEnabled() {
        return this.secondaryGameEnabled;
    }

    public void setSecondaryGameEnabled(final boolean secondaryGameEnabled) {
        this.secondaryGameEnabled = secondaryGameEnabled;
    }

    public long getGameEndDelay() {
        return this.gameEndDelay;
    }

    public void setGameEndDelay(final long gameEndDelay) {
        this.gameEndDelay = gameEndDelay;
    }

    public DeviceId getCentralDeviceId() {
        return this.centralDeviceId;
    }

    public void setCentralDeviceId(final DeviceId centralDeviceId) {
        this.centralDeviceId = centralDeviceId;
    }

    public ThemeId getThemeId() {
        return getStatus().getThemeId();
    }

    public void setThemeId(final ThemeId themeId) {
        getStatus().setThemeId(themeId);
    }

    public PaytableId getPaytableId() {
        return getStatus().getPaytableId();
    }

    public void setPaytableId(final PaytableId paytableId) {
        getStatus().setPaytableId(paytableId);
    }

    public boolean isProgRtpTilt() {
        return getStatus().isProgRtpTilt();
    }

    public void setProgRtpTilt(final boolean progRtpTilt) {
        getStatus().setProgRtpTilt(progRtpTilt);
    }

    public boolean isGeneralTilt() {
        return getStatus().isGeneralTilt();
    }

    public void setGeneralTilt(final boolean generalTilt) {
        getStatus().setGeneralTilt(generalTilt);
    }

    /**
     * Copy-on-write lists: lookups iterate a snapshot, so concurrent adds or replacements don't
     * disturb a loop in progress.
     */
    private final List<WagerCategoryEntry> wagerCategories = new CopyOnWriteArrayList<>();

    private final List<G2sGameDenom> gameDenoms = new CopyOnWriteArrayList<>();

    /**
     * Adds a wager category.
     *
     * @param wagerCategory the category
     */
    public void addWagerCategory(final WagerCategoryEntry wagerCategory) {
        // A null category throws NullPointerException naming the parameter. Duplicates are
        // accepted.
        this.wagerCategories.add(Objects.requireNonNull(wagerCategory, "wagerCategory"));
    }

    public Collection<WagerCategoryEntry> getWagerCategories() {
        // A copy; changes to it don't reach the device.
        return new ArrayList<>(this.wagerCategories);
    }

    /**
     * Gets the wager category whose credit range holds a wager.
     *
     * @param credits the credits wagered
     * @return the category, or null
     */
    public WagerCategoryEntry getWagerCategory(final int credits) {
        // Ranges are inclusive at both ends and scanned in insertion order, so with overlapping
        // ranges the earlier category wins. For [1..5] then [5..10], 5 credits picks the first.
        // Null when no range holds the wager.
        for (final WagerCategoryEntry category : this.wagerCategories) {
            if ((credits >= category.getMinWagerCredits()) && (credits <= category.getMaxWagerCredits())) {
                return category;
            }
        }
        return null;
    }

    /**
     * Replaces the denominations of the game.
     *
     * @param denoms the denominations
     */
    public void updateGameDenoms(final Collection<? extends G2sGameDenom> denoms) {
        // Replaces rather than merges. A null collection throws only after the old list is
        // cleared, leaving no denominations.
        this.gameDenoms.clear();
        this.gameDenoms.addAll(denoms);
    }

    public Collection<G2sGameDenom> getGameDenoms() {
        return new ArrayList<>(this.gameDenoms);
    }

    /**
     * Gets the active denominations.
     *
     * @return the denominations
     */
    public Collection<G2sGameDenom> getActiveGameDenoms() {
        final List<G2sGameDenom> result = new ArrayList<>();
        for (final G2sGameDenom denom : this.gameDenoms) {
            if (denom.isActive()) {
                result.add(denom);
            }
        }
        return result;
    }

    /**
     * Gets the first active denomination.
     *
     * @return the denomination, or null
     */
    public G2sGameDenom getFirstActiveGameDenom() {
        final Collection<G2sGameDenom> active = getActiveGameDenoms();
        // The first active one in insertion order.
        return active.isEmpty() ? null : active.iterator().next();
    }

    /**
     * Gets a denomination of the game.
     *
     * @param denomId the denomination
     * @return the denomination, or null
     */
    public G2sGameDenom getGameDenom(final G2sDenomId denomId) {
        for (final G2sGameDenom denom : this.gameDenoms) {
            // Matches on the ids' values and skips denominations without an id. A null denomId
            // throws only once some denomination has an id.
            if (denom.getDenomId() != null && denom.getDenomId().getValue() == denomId.getValue()) {
                return denom;
            }
        }
        return null;
    }

    /**
     * Takes the active denominations and game ranges of a {@code gamePlay.setActiveDenoms}: the listed
     * denominations become active, all others inactive.
     *
     * @param activeDenomIds the denominations to make active
     * @param gameRanges the game ranges
     */
    public void update(final Collection<? extends G2sDenomId> activeDenomIds,
            final Collection<? extends GamePlayDeviceGameRange> gameRanges) {
        for (final G2sGameDenom denom : this.gameDenoms) {
            // Every denomination is rewritten: listed ones become active, and the rest, along with
            // those without an id, become inactive. Listed ids the game lacks are ignored.
            // Membership goes by the ids' equals, whereas getGameDenom compares values.
            denom.setActive((denom.getDenomId() != null) && activeDenomIds.contains(denom.getDenomId()));
        }
        // Null ranges clear the game ranges rather than keeping the old ones.
        setGameRanges(gameRanges == null ? List.of() : gameRanges);
    }

    /**
     * Tells whether a denomination is active on the game.
     *
     * @param denomId the denomination
     * @return true when it is
     */
    public boolean isValidGameDenom(final G2sDenomId denomId) {
        final G2sGameDenom denom = getGameDenom(denomId);
        return (denom != null) && denom.isActive();
    }

    /**
     * Tells whether two games have an active denomination in common.
     *
     * @param other the other game
     * @return true when they have
     */
    public boolean sharesActiveDenom(final GamePlayDevice other) {
        for (final G2sGameDenom denom : getActiveGameDenoms()) {
            // Each id is looked up in the other game, which also requires it to be active there.
            if ((denom.getDenomId() != null) && other.isValidGameDenom(denom.getDenomId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the game takes its outcomes from a central device.
     *
     * @return true when a central device is named
     */
    public boolean isCentralGame() {
        // A null and a ZERO central id both mean a regular game.
        return (this.centralDeviceId != null) && !this.centralDeviceId.isZero();
    }

    /**
     * Tells whether the game plays its own outcomes (not those of a central device).
     *
     * @return true for a regular game
     */
    public boolean isRegularGame() {
        return !isCentralGame();
    }

    /**
     * Clears the tilts.
     */
    public void clearAllFaults() {
        // Only the two tilts are cleared. The EGM's enabled state is left as it is until
        // configureRtp or another caller sets it.
        setProgRtpTilt(false);
        setGeneralTilt(false);
    }

    // ---------------------------------------------------------------- win levels and paytable

    private volatile Paytable paytable = new Paytable();

    /**
     * Stays the default unless the configuration names a themeType or setThemeType is called.
     */
    private volatile ThemeType themeType = ThemeType.getDefault();

    /**
     * Reads the {@code winLevelItem} children of the device's configuration element ({@code winLevelIndex},
     * {@code winLevelCombo}, {@code winLevelToken}, {@code winLevelOdds}, {@code progressiveAllowed}), their pay,
     * its game denoms, wager categories and wager limits, and the {@code themeType} attribute.
     *
     * @param dataElement the element
     */
    private void readWinLevels(final Element dataElement) {
        // With no element nothing is read, and every limit, list and the paytable keep their
        // defaults.
        if (dataElement == null) {
            return;
        }
        final List<GamePlayWinLevel> levels = new ArrayList<>();
        for (final Element item : G2sXml.children(dataElement, "winLevelItem")) {
            // Missing combos and tokens become empty strings, which getWinLevelTokens then leaves
            // out.
            levels.add(new GamePlayWinLevel(G2sXml.readInt(item, "winLevelIndex"),
                    textOf(G2sXml.readString(item, "winLevelCombo")),
                    textOf(G2sXml.readString(item, "winLevelToken")), G2sXml.readInt(item, "winLevelOdds"),
                    G2sXml.readBoolean(item, "progressiveAllowed")));
        }
        // setWinLevels sorts the levels by index.
        getProfile().setWinLevels(levels);
        final List<G2sGameDenom> denoms = new ArrayList<>();
        for (final Element item : G2sXml.children(dataElement, "gameDenom")) {
            denoms.add(new G2sGameDenom(G2sDenomId.getInstance(G2sXml.readLong(item, "denomId")),
                    G2sXml.readBoolean(item, "active")));
        }
        updateGameDenoms(denoms);
        // Categories are appended, not replaced. They must be read before the loop below derives
        // the credit limits from them.
        for (final Element item : G2sXml.children(dataElement, "wagerCategoryItem")) {
            addWagerCategory(new WagerCategoryEntry(WagerCategoryName.getInstance(G2sXml.readString(item, "wagerCategory")),
                    G2sXml.readMeterValue(item, "theoPaybackPct"), G2sXml.readInt(item, "minWagerCredits"),
                    G2sXml.readInt(item, "maxWagerCredits")));
        }
        // The wager limits: as the element names them, else one line of up to the most credits a category takes.
        int mostCredits = 1;
        // Starting at 1 keeps the limits at least 1 when no category is read. For categories with
        // maximums 5 and 25, credits per line and wager credits both default to 25, and lines
        // default to 1.
        for (final WagerCategoryEntry category : this.wagerCategories) {
            mostCredits = Math.max(mostCredits, category.getMaxWagerCredits());
        }
        getProfile().setMaxNumberOfLines(intOf(dataElement, "maxNumberOfLines", 1));
        getProfile().setMaxCreditsPerLine(intOf(dataElement, "maxCreditsPerLine", mostCredits));
        getProfile().setMaxWagerCredits(intOf(dataElement, "maxWagerCredits", mostCredits));
        // Replaces the default paytable with the one read from the element.
        this.paytable = Paytable.read(dataElement);
        // Without the attribute, the theme type stays as it was.
        if (G2sXml.readString(dataElement, "themeType") != null) {
            this.themeType = ThemeType.getInstance(G2sXml.readString(dataElement, "themeType"));
        }
    }

    private static int intOf(final Element element, final String name, final int defaultValue) {
        // The default applies whenever has reports the name absent.
        return has(element, name) ? G2sXml.readInt(element, name) : defaultValue;
    }

    private static String textOf(final String text) {
        return text == null ? "" : text;
    }

    /**
     * Gets the win levels of the paytable.
     *
     * @return the levels, in index order
     */
    public List<GamePlayWinLevel> getWinLevels() {
        return getProfile().getWinLevels();
    }

    /**
     * Gets a win level.
     *
     * @param winLevelIndex the index
     * @return the level, or null
     */
    public GamePlayWinLevel getWinLevel(final int winLevelIndex) {
        return getProfile().getWinLevel(winLevelIndex);
    }

    /**
     * Gets the win levels as the paytable games take them.
     *
     * @return the definitions
     */
    public WinLevelDefinitions getWinLevelDefinitions() {
        // A new snapshot per call, so later profile changes don't reach it.
        return new WinLevelDefinitions(getProfile().getWinLevels());
    }

    public Paytable getPaytable() {
        return this.paytable;
    }

    public void setPaytable(final Paytable paytable) {
        // Null is replaced by an empty paytable.
        this.paytable = paytable == null ? new Paytable() : paytable;
    }

    /**
     * Gets the kind of game the device plays.
     *
     * @return the theme type
     */
    public ThemeType getThemeType() {
        return this.themeType;
    }

    public void setThemeType(final ThemeType themeType) {
        // Null falls back to the default theme type.
        this.themeType = themeType == null ? ThemeType.getDefault() : themeType;
    }

    // ---------------------------------------------------------------- game ranges and return to player

    /** The ranges of denominations the device reports as ranges. */
    private final List<GamePlayDeviceGameRange> gameRanges = new CopyOnWriteArrayList<>();

    /**
     * Sets the ranges of denominations the device reports as ranges (rather than denomination by denomination).
     *
     * @param ranges the ranges
     */
    public void setGameRanges(final Collection<? extends GamePlayDeviceGameRange> ranges) {
        // Replaces the ranges. update passes an empty list for null ranges; a null passed here
        // throws only after the old ranges are cleared.
        this.gameRanges.clear();
        this.gameRanges.addAll(ranges);
    }

    /**
     * Gets the ranges that are valid and whose denominations the device all has.
     *
     * @return the ranges
     */
    public List<GamePlayDeviceGameRange> getReportableGameRanges() {
        final List<GamePlayDeviceGameRange> result = new ArrayList<>();
        for (final GamePlayDeviceGameRange range : this.gameRanges) {
            // A range naming any denomination the device lacks is left out whole, even if the
            // range is valid.
            if (range.isRangeValid() && isGameRangeDenomsDefined(range)) {
                result.add(range);
            }
        }
        return result;
    }

    /**
     * Tells whether the device has every denomination of a range.
     *
     * @param range the range
     * @return true when it has
     */
    public boolean isGameRangeDenomsDefined(final GamePlayDeviceGameRange range) {
        // A range with no denominations counts as defined. Ids match by value, as in getGameDenom,
        // whether the denomination is active or not.
        for (final G2sDenomId denomId : range.getRangeDenoms()) {
            if (getGameDenom(denomId) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the denominations no range covers.
     *
     * @param ranges the ranges reported as ranges
     * @return the other denominations
     */
    public List<G2sGameDenom> getGameDenomsNotInRange(final Collection<? extends GamePlayDeviceGameRange> ranges) {
        final List<G2sGameDenom> result = new ArrayList<>();
        // Checks all denominations, active or not. For denominations 1, 5 and 25 and one range
        // holding 1 and 5, only 25 is returned.
        for (final G2sGameDenom denom : getGameDenoms()) {
            boolean inRange = false;
            for (final GamePlayDeviceGameRange range : ranges) {
                // Membership goes by the range list's contains, so by the ids' equals.
                inRange |= range.getRangeDenoms().contains(denom.getDenomId());
            }
            if (!inRange) {
                result.add(denom);
            }
        }
        return result;
    }

    /**
     * Applies the cabinet's rule on the progressive return to player: when it is enforced, a game that has
     * progressives allowed but no progressive device linked tilts and is disabled; otherwise the tilt is cleared.
     *
     * @param progRtpEnforced whether the rule is enforced
     */
    public void configureRtp(final boolean progRtpEnforced) {
        final DeviceManager manager = getDeviceManager();
        // With no device manager, the game counts as unlinked.
        final boolean linked = (manager != null) && !manager.getProgressiveDevices(this).isEmpty();
        // The tilt needs all three conditions: the rule is enforced, progressives are allowed, and
        // no progressive device is linked. When the rule is not enforced, the tilt clears.
        final boolean tilt = progRtpEnforced && getProfile().isProgressiveAllowed() && !linked;
        setProgRtpTilt(tilt);
        // The EGM is enabled only while neither tilt is set, so a general tilt keeps it disabled
        // even when the RTP rule is off.
        setEgmEnabled(!tilt && !isGeneralTilt());
    }

    /**
     * Takes the status the EGM reported, as it is (host side).
     *
     * @param reported the status
     */
    public void updateDirect(final GamePlayDeviceStatusImpl reported) {
        // The one-argument call resolves to the inherited update for a status, not to this class's
        // denomination update.
        update(reported);
    }
}
