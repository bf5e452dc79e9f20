/*
 * Validates a requested game play before it proceeds, as one step of the play-game skeleton.
 * execute runs a fixed chain of checks and returns the first error it meets; each check returns a
 * plain newInstance result when it passes. The checks cover the game play device and cabinet
 * state, denom, credit limits, primary and secondary win rules, wager category and the three
 * player fund meters. The inputs come from inherited getters. The progressive checks do more than
 * validate: they rewrite the hit-result lists those getters return, and they attach an active
 * device, level and config to each hit for later steps to use.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SProgressiveException;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceGameLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveGameLevelConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelProfile;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.TextUtil;

public class ValidatePlayGame extends PlayGameStepSkeleton {

    public ValidatePlayGame(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        // The inputs are read once here and handed to the checks, so every check in this pass sees
        // the same device, cabinet and denom.
        PlayGameSkeletonV2 playGame = getPlayGame();
        GamePlayDevice gamePlayDevice = getGamePlayDevice();
        CabinetDevice cabinetDevice = getCabinetDevice();
        G2sDenomId denomToWager = getDenomToWager();

        //  Whatever the failure is, pass it up in this result
        UberCallResult<SmartEgm.PullHandleSimpleResult> callResult = UberCallResult.newInstance();

        //  Check the GamePlayDevice
        callResult = checkGamePlayDevice(gamePlayDevice);
        // The game play device is checked first because the later checks that take it dereference
        // it without their own null test.
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the Cabinet
        callResult = checkCabinetDevice(cabinetDevice);
        // The cabinet must pass here before the three fund checks below, because those read its
        // meters directly.
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the Game Denom
        callResult = checkGameDenom(gamePlayDevice, denomToWager);
        // Once checkGameDenom passes, the device has a current game denom and that denom is
        // active.
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the credits wagered
        callResult = checkCreditsWagered(gamePlayDevice);
        // The credit limits come from the device profile, which is safe to read only after the
        // null check above.
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the primary win results
        callResult = checkPrimaryWin(playGame);
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the secondary game play
        callResult = checkSecondaryGame(gamePlayDevice);
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the WagerCategory
        callResult = checkWagerCategory(gamePlayDevice);
        // A null wager category stops the play here, before any fund meter is read.
        if (callResult.isError()) {
            return callResult;
        }

        //  Does the player have enough CASHABLE funds available?
        callResult = checkPlayerCashableFunds(cabinetDevice, denomToWager);
        // The three fund checks each compare their own share of the wager against the matching
        // cabinet meter, so a shortfall in one type fails the play even if another meter could
        // cover it.
        if (callResult.isError()) {
            return callResult;
        }

        //  Does the player have enough NON-CASHABLE funds available?
        callResult = checkPlayerNonCashableFunds(cabinetDevice, denomToWager);
        if (callResult.isError()) {
            return callResult;
        }

        //  Does the player have enough PROMO funds available?
        callResult = checkPlayerPromoFunds(cabinetDevice, denomToWager);
        if (callResult.isError()) {
            return callResult;
        }

        //  If a single progressive hit came in without device data, resolve it to the matching devices
        callResult = checkForEmptyProgressiveHitData(gamePlayDevice);
        // This must run before the two hit checks because it can replace the single progressive
        // hit and add SPC hits, and both lists are read by those checks.
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the progressive level for this EGM
        callResult = checkProgressiveHit(gamePlayDevice, denomToWager);
        // After this, each remaining progressive hit carries the device, level profile and config
        // that will pay it.
        if (callResult.isError()) {
            return callResult;
        }

        //  Check the SPC progressive level
        callResult = checkSpcProgressiveHit(gamePlayDevice);
        if (callResult.isError()) {
        }

        // callResult holds the outcome of the SPC check, so an error from that check still reaches
        // the caller through this return.
        return callResult;
    }

    /**
     * Checks that a cabinet exists, is in ENABLED or DEMO_MODE state, is not locked, and that the
     * source allows game play, in that order.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkCabinetDevice(final CabinetDevice cabinetDevice) {
        if (cabinetDevice == null) {
            return UberCallResult.newError("You do not have a Cabinet device configured for this EGM.  Therefore you cannot wager.");
        }

        //  Validate that the CabinetDevice is in the ENABLED or DEMO_MODE state
        if (!EgmState.ENABLED.equals(cabinetDevice.getStatus().getEgmState()) &&
                !EgmState.DEMO_MODE.equals(cabinetDevice.getStatus().getEgmState())) {
            // Any other EGM state fails here, and the state is named in the message to help
            // diagnosis.
            return UberCallResult.newError("You can't pull the handle.  The EGM is not in the ENABLED or DEMO_MODE state [" + cabinetDevice.getStatus().getEgmState() + "].");
        }
        //  Check if the cabinet is locked
        if (cabinetDevice.isLocked()) {
            return UberCallResult.newError("You can't pull the handle. The cabinet is LOCKED.");
        }

        //  Check if the EGM is disabled for game play altogether
        SmartEgmCommandHandlerSource source = getSource();
        // The source-wide game play switch is checked after the cabinet's own state, so a cabinet
        // in a bad state reports that cause first.
        if (!source.isGamePlayEnabled()) {
            return UberCallResult.newError("Game Play has been disabled on the EGM.  You cannot play at this time.");
        }

        // This result has no error, which is what execute treats as a pass.
        return UberCallResult.newInstance();
    }

    /**
     * Applies three limits to the total credits wagered: at least one, no more than lines times
     * credits per line, and no more than the profile's max wager credits.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkCreditsWagered(final GamePlayDevice gamePlayDevice) {
        int totalCreditsWagered = getTotalCreditsWagered();
        //  Greater than zero
        if (totalCreditsWagered < 1) {
            return UberCallResult.newError("You cannot wager less than 1 credit.  Please try again.");
        }

        //  Max number of lines
        int maxTotalCredits = gamePlayDevice.getProfile().getMaxNumberOfLines() * gamePlayDevice.getProfile().getMaxCreditsPerLine();
        // Example: 20 lines at 5 credits per line gives 100, so a wager of 120 fails; if either
        // factor is 0 the product is 0 and this limit is skipped.
        if (maxTotalCredits != 0 && totalCreditsWagered > maxTotalCredits) {
            return UberCallResult.newError("The total credits wagered " + totalCreditsWagered + " is greater than the max total credits allowed " + maxTotalCredits + ".");
        }

        //  Max Credits
        if (totalCreditsWagered > gamePlayDevice.getProfile().getMaxWagerCredits()) {
            // This limit applies even when the line limit was skipped. With a line limit of 100
            // and a max wager of 50, a wager of 60 passes the line check but fails here.
            return UberCallResult.newError("You cannot wager more than " + gamePlayDevice.getProfile().getMaxWagerCredits() + " credits.");
        }

        return UberCallResult.newInstance();
    }

    /**
     * When exactly one progressive hit arrives with a zero device id, replaces it with one hit per
     * matching progressive level and adds SPC hits for the same win level. Other lists pass
     * through unchanged.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkForEmptyProgressiveHitData(final GamePlayDevice gamePlayDevice) {
        // Nothing is rewritten when progressives are not allowed. Any hits then still reach
        // checkProgressiveHit or checkSpcProgressiveHit, which reject them on this same profile
        // flag.
        if (!gamePlayDevice.getProfile().isProgressiveAllowed()) {
            return UberCallResult.newInstance();
        }
        // Resolution applies only to a list of exactly one hit; lists of two or more hits are left
        // as they are.
        if (getProgressiveHitResults().size() == 1) {
            Collection<ProgressiveDevice> progressiveDevices = getSource().getDeviceManager().getAllDevices(ProgressiveDevice.class);
            Collection<SpcDevice> spcDevices = getSource().getDeviceManager().getAllDevices(SpcDevice.class);
            // This test looks at every progressive and SPC device known to the device manager, not
            // only those linked to this game play device.
            if (getContext().isProgressiveHit() && progressiveDevices.isEmpty() && spcDevices.isEmpty()) {
                return UberCallResult.newError("        There are no Progressive Devices associated with Game Play Device " + gamePlayDevice.toDisplayable());
            }
            // A zero device id marks a hit that names no device. It is taken out of the list and
            // replaced by whatever the loops below find.
            if (getProgressiveHitResults().get(0).getProgressiveDeviceId().isZero()) {
                ProgressiveHitResult hitResult = getProgressiveHitResults().remove(0);

                // Example: win level 3 with matching configs on devices A and B turns the list
                // into hits (3, A) and (3, B). If nothing matches, the list stays empty and
                // checkProgressiveHit has nothing to validate.
                for (ProgressiveDevice progressiveDevice : getContext().getSource().getDeviceManager().getProgressiveDevices(gamePlayDevice)) {
                    for (ProgressiveDeviceGameLevelProfile gameLevelProfile : progressiveDevice.getProfile().getGameLevelProfiles()) {
                        for (ProgressiveGameLevelConfig gameLevelConfig : gameLevelProfile.getGameLevelConfigs()) {
                            // As checkProgressiveHit later requires for these same entries, the
                            // credits wagered must equal the config's credit count and the config's
                            // denom must equal the wagered denom.
                            if (gameLevelConfig.getGamePlayId().equals(gamePlayDevice.getDeviceId()) &&
                                    gameLevelConfig.getWinLevelIndex() == hitResult.getWinLevelIndex() &&
                                    gameLevelConfig.getNumberOfCredits() == getContext().getTotalCreditsWagered() &&
                                    gameLevelConfig.getGameCombo().getDenomId().equals(getDenomToWager())) {
                                getProgressiveHitResults().add(new ProgressiveHitResult(hitResult.getWinLevelIndex(), progressiveDevice.getDeviceId()));
                                // This break leaves only the config loop, so each game level
                                // profile of a device can add one hit, and every device is still
                                // visited.
                                break;
                            }
                        }
                    }
                }
                // For each SPC device linked to this game, getAssociatedLevel looks up the level
                // tied to this game and win level. A non-null level adds an SPC hit carrying that
                // level's id.
                for (SpcDevice spcDevice : getContext().getSource().getDeviceManager().getSpcProgressiveDevices(gamePlayDevice)) {
                    SpcDeviceSpcLevelProfile levelProfile = spcDevice.getAssociatedLevel(gamePlayDevice.getDeviceId(), hitResult.getWinLevelIndex());
                    if (levelProfile != null) {
                        getSpcProgressiveHitResults().add(new SpcProgressiveHitResult(spcDevice.getDeviceId(), hitResult.getWinLevelIndex(), levelProfile.getLevelId()));
                    }
                }
            }
        }

        return UberCallResult.newInstance();
    }

    /**
     * Checks the device's current game denom for presence and active status. It does not compare
     * that denom with denomToWager, which appears only in the error text.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkGameDenom(final GamePlayDevice gamePlayDevice, final G2sDenomId denomToWager) {
        //  Validate that the GameDenom being used is supported
        G2sGameDenom gameDenom = gamePlayDevice.getCurrentGameDenom();
        if (gameDenom == null) {
            return UberCallResult.newError("Game Play Device " + gamePlayDevice.getDeviceId() + " does not support Denomination ID " + denomToWager.toDisplayable());
        }

        //  Validate that the current GameDenom is enabled
        if (!gameDenom.isActive()) {
            // A denom that exists but is inactive cannot be played, so the device is named in the
            // message along with the denom.
            return UberCallResult.newError("The game denom " + gameDenom.toDisplayable() + " on Game Play Device " + gamePlayDevice.getDeviceId() + " is disabled.  You cannot play this denom.");
        }

        return UberCallResult.newInstance();
    }

    /**
     * Requires the device to exist and to be enabled by both the host and the EGM; the host check
     * runs first.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkGamePlayDevice(final GamePlayDevice gamePlayDevice) {
        if (gamePlayDevice == null) {
            // Unlike the other errors in this file, this one also passes -1L to newError.
            return UberCallResult.newError("There is no Game Play Device with an ID of " + getGamePlayDeviceId(), -1L);
        }

        //	Check HOST Device
        if (!gamePlayDevice.isHostEnabled()) {
            return UberCallResult.newError("The Game Play Device with an ID of " + gamePlayDevice.getDeviceId() + " is not enabled by the Host.  You cannot play that game.");
        }

        //	Check EGM Device
        if (!gamePlayDevice.isEgmEnabled()) {
            // Host enabling alone is not enough; the EGM side must also have the device enabled.
            return UberCallResult.newError("The Game Play Device with an ID of " + gamePlayDevice.getDeviceId() + " is not enabled by the EGM.  You cannot play that game.");
        }

        return UberCallResult.newInstance();
    }

    /**
     * Compares denom times credits with the player cashable meter, first for the initial cashable
     * credits and then for those credits plus the change credits.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkPlayerCashableFunds(final CabinetDevice cabinetDevice, final G2sDenomId denomToWager) {
        //  CASHABLE initial

        //  Denom * wager should be less than or equal to the value of the cashable player meter
        int creditsToWagerCashable = getCreditsToWagerCashable();
        // Example: a denom multiplied by 10 credits that comes to more than the meter value fails
        // here, before the change credits are looked at.
        if (denomToWager.multiplyBy(creditsToWagerCashable).greaterThan(cabinetDevice.getSimpleMeter("G2S_playerCashableAmt").getMeterValue())) {
            return UberCallResult.newError("Your cashable wager of " + denomToWager.multiplyBy(creditsToWagerCashable).format() + " is greater than your current cashable meter value of " + cabinetDevice.getSimpleMeter("G2S_playerCashableAmt").getMeterValue().format() + ".");
        }

        //  CASHABLE second
        //  Denom * wager changed + wager > cashable meter value
        int creditsToChangeWagerCashable = getCreditsToChangeWagerCashable();
        // The second test sums the initial and change credits before multiplying. The message
        // shows only the change amount, and the original wager is mentioned in words.
        if (denomToWager.multiplyBy(creditsToWagerCashable + creditsToChangeWagerCashable).greaterThan(cabinetDevice.getSimpleMeter("G2S_playerCashableAmt").getMeterValue())) {
            return UberCallResult.newError("Your additional cashable wager of " + denomToWager.multiplyBy(creditsToChangeWagerCashable).format() + " plus the original cashable wager is greater than your current cashable meter.");
        }

        return UberCallResult.newInstance();
    }

    /**
     * Applies the same two-stage test as the cashable check, using the non-cashable credit counts
     * and the G2S_playerNonCashAmt meter.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkPlayerNonCashableFunds(final CabinetDevice cabinetDevice, final G2sDenomId denomToWager) {
        //  NON-CASHABLE initial

        //	Denom * wager should be less than or equal to the value of the non-cashable player meter
        int creditsToWagerNonCashable = getCreditsToWagerNonCashable();
        if (denomToWager.multiplyBy(creditsToWagerNonCashable).greaterThan(cabinetDevice.getSimpleMeter("G2S_playerNonCashAmt").getMeterValue())) {
            return UberCallResult.newError("Your non-cashable wager of " + denomToWager.multiplyBy(creditsToWagerNonCashable).format() + " is greater than your current non-cashable meter value of " + cabinetDevice.getSimpleMeter("G2S_playerNonCashAmt").getMeterValue().format() + ".");
        }

        //  NON-CASHABLE second
        //  Denom * wager changed + wager > non-cashable meter value
        int creditsToChangeWagerNonCashable = getCreditsToChangeWagerNonCashable();
        // This fails only when the change credits push the combined wager past the meter, since
        // the initial amount alone already passed.
        if (denomToWager.multiplyBy(creditsToWagerNonCashable + creditsToChangeWagerNonCashable).greaterThan(cabinetDevice.getSimpleMeter("G2S_playerNonCashAmt").getMeterValue())) {
            return UberCallResult.newError("Your additional non-cashable wager of " + denomToWager.multiplyBy(creditsToChangeWagerNonCashable).format() + " plus the original non-cashable wager is greater than your current non-cashable meter.");
        }

        return UberCallResult.newInstance();
    }

    /**
     * Applies the same two-stage test again, using the promo credit counts and the
     * G2S_playerPromoAmt meter.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkPlayerPromoFunds(final CabinetDevice cabinetDevice, final G2sDenomId denomToWager) {
        //  PROMO initial

        //	Denom * wager should be less than or equal to the value of the promo player meter
        int creditsToWagerPromo = getCreditsToWagerPromo();
        if (denomToWager.multiplyBy(creditsToWagerPromo).greaterThan(cabinetDevice.getSimpleMeter("G2S_playerPromoAmt").getMeterValue())) {
            return UberCallResult.newError("Your promo wager of " + denomToWager.multiplyBy(creditsToWagerPromo).format() + " is greater than your current promo meter value of " + cabinetDevice.getSimpleMeter("G2S_playerPromoAmt").getMeterValue().format() + ".");
        }

        //  PROMO second
        //  Denom * wager changed + wager > promo meter value
        int creditsToChangeWagerPromo = getCreditsToChangeWagerPromo();
        // The combined initial plus change promo credits are multiplied by the denom and compared
        // with the same promo meter value.
        if (denomToWager.multiplyBy(creditsToWagerPromo + creditsToChangeWagerPromo).greaterThan(cabinetDevice.getSimpleMeter("G2S_playerPromoAmt").getMeterValue())) {
            return UberCallResult.newError("Your additional promo wager of " + denomToWager.multiplyBy(creditsToChangeWagerPromo).format() + " plus the original promo wager is greater than your current promo meter value.");
        }

        return UberCallResult.newInstance();
    }

    /**
     * Delegates to the play game object, which returns null when the primary win data is
     * acceptable and a result carrying a message when it is not.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkPrimaryWin(final PlayGameSkeletonV2 playGame) {
        //  Validate the data that was passed in for a primary win
        SmartEgm.PullHandleSimpleResult result = playGame.checkPrimaryWin();
        // Only the message of the returned result is kept; it is wrapped in a new error result.
        if (result != null) {
            return UberCallResult.newError(result.getMessage());
        }

        return UberCallResult.newInstance();
    }

    /**
     * Finds, for each progressive hit, the device, level profile and game level config that will
     * pay it. Hits that come with a log entry are looked up directly, and all others are found by
     * searching the linked devices.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkProgressiveHit(final GamePlayDevice gamePlayDevice, final G2sDenomId denomId) {
        int totalCreditsWagered = getTotalCreditsWagered();
        boolean traditionalProgressiveHit = isTraditionalProgressiveHit();
        G2sMeterValue primaryWin = getPrimaryWin();
        List<ProgressiveHitResult> progressiveHitResults = getProgressiveHitResults();

        // With no hits there is nothing to check, including when checkForEmptyProgressiveHitData
        // found no match for a device-less hit.
        if (progressiveHitResults.isEmpty()) {
            return UberCallResult.newInstance();
        }

        infof("Validate Progressive Hit");
        infof("    Game Play Device      : %s", gamePlayDevice);
        infof("    Wagered Denom ID      : %s", denomId.format());
        infof("    Total Credits Wagered : %d", totalCreditsWagered);

        //  Validate that this EGM is configured as a progressive site
        if (!gamePlayDevice.getProfile().isProgressiveAllowed()) {
            // This flag is checked only when there are hits, so a device without progressives can
            // still play games that produce none.
            return UberCallResult.newError(TextUtil.format("Game Play Device %s is not currently configured for progressives.", gamePlayDevice.getDeviceId().toDisplayable()));
        }

        //  Traditional progressive hits are illegal for zero credit wins
        if (traditionalProgressiveHit && primaryWin.lessThanOrEqualTo(0L)) {
            // lessThanOrEqualTo(0L) rejects a zero or negative primary win for traditional hits
            // only.
            return UberCallResult.newError("Traditional progressive hits are not allowed for zero credit wins.");
        }

        // An explicit Iterator is used because hits with an unresolved log entry are removed
        // during the loop, which a for-each loop would not allow.
        for (Iterator<ProgressiveHitResult> phrIterator = progressiveHitResults.iterator(); phrIterator.hasNext(); ) {
            ProgressiveHitResult phr = phrIterator.next();
            infof("    Progressive Hit Result: %s", phr);
            phr.reset();

            // The linked devices are fetched for each hit; if there are none, the whole check
            // fails on the first hit.
            Collection<ProgressiveDevice> progressiveDevices = getSource().getDeviceManager().getProgressiveDevices(gamePlayDevice);
            if (progressiveDevices.isEmpty()) {
                return UberCallResult.newError("        There are no Progressive Devices associated with Game Play Device " + gamePlayDevice.toDisplayable());
            }

            //  Crawl through all progressives and levels on this EGM to find the correct one
            Object selectedLevelProfile = null;
            ProgressiveDevice progressiveDevice = null;
            ProgressiveGameLevelConfig gameLevelConfig = null;

            //  If there is a .LogEntry on the phr then use that to lookup the correct progressive device and game level config
            if (traditionalProgressiveHit || phr.getLogEntry() == null) {
                //  EGM-CRAWL
                PROGRESSIVE_DEVICE:
                for (ProgressiveDevice progDev : progressiveDevices) {
                    // A zero device id on the hit lets any linked device pay it; otherwise only
                    // the device it names is considered.
                    infof("        Consider Progressive Device: %s", progDev);

                    //  Check if caller wanted to select only one progressive device for this progressive win
                    if (!phr.getProgressiveDeviceId().isZero() && !phr.getProgressiveDeviceId().equals(progDev.getDeviceId())) {
                        infof("            Filtered out by user selection.");
                        continue PROGRESSIVE_DEVICE;
                    }

                    PROGRESSIVE_DEVICE_GAME_LEVEL_PROFILE:
                    for (ProgressiveDeviceGameLevelProfile pl : progDev.getProfile().getGameLevelProfiles()) {
                        infof("            Consider Game Level Profile: %s", pl);

                        PROGRESSIVE_GAME_LEVEL_CONFIG:
                        for (ProgressiveGameLevelConfig glc : pl.getGameLevelConfigs()) {
                            infof("                Consider Progressive Game Level Config: %s", glc);

                            // A config matches only if its win level index, game play id, credit
                            // count and denom all equal those of this hit and wager. For example,
                            // a 5-credit config is skipped when 10 credits were wagered.
                            if (glc.getWinLevelIndex() != phr.getWinLevelIndex()) continue PROGRESSIVE_GAME_LEVEL_CONFIG;
                            if (!glc.getGamePlayId().equals(gamePlayDevice.getDeviceId())) continue PROGRESSIVE_GAME_LEVEL_CONFIG;
                            if (totalCreditsWagered != glc.getNumberOfCredits()) continue PROGRESSIVE_GAME_LEVEL_CONFIG;
                            if (!glc.getGameCombo().getDenomId().equals(denomId)) continue PROGRESSIVE_GAME_LEVEL_CONFIG;

                            // The game's own win level must exist and must also allow
                            // progressives, so a matching config is still skipped when the game
                            // forbids progressives at that level.
                            GamePlayWinLevel gamePlayWinLevel = gamePlayDevice.getProfile().getWinLevel(glc.getWinLevelIndex());
                            if (gamePlayWinLevel == null) continue PROGRESSIVE_GAME_LEVEL_CONFIG;
                            if (!gamePlayWinLevel.isProgressiveAllowed()) continue PROGRESSIVE_GAME_LEVEL_CONFIG;

                            infof("                    Selected Game Level Config.");
                            selectedLevelProfile = pl;
                            progressiveDevice = progDev;
                            gameLevelConfig = glc;
                            // The first match in device, then profile, then config order wins. The
                            // two checks below carry that match out of the outer loops.
                            break PROGRESSIVE_GAME_LEVEL_CONFIG;
                        }
                        if (selectedLevelProfile != null) break PROGRESSIVE_DEVICE_GAME_LEVEL_PROFILE;
                    }
                    if (selectedLevelProfile != null) break PROGRESSIVE_DEVICE;
                }
            } else {
                // Hits that have a log entry and are not traditional skip the search and are
                // resolved from the device and level recorded in the entry.
                ProgressiveLogEntry logEntry = phr.getLogEntry();
                progressiveDevice = getSource().getDeviceManager().getDevice(ProgressiveDevice.class, logEntry.getDeviceId());
                // When the log entry's device is unknown, the hit is dropped and the log entry is
                // marked with an undefined exception. The remaining hits are still examined in
                // this pass.
                if (progressiveDevice == null) {
                    phrIterator.remove();
                    logEntry.updateForPge106(G2SProgressiveException.UNDEFINED_EXCEPTION);
                    continue;
                }

                // The profile is matched on level id alone. Its config is then matched on game
                // play id and denom, and neither credits nor win level index is checked on this
                // path.
                PROFILES:
                for (ProgressiveDevice.ProgressiveDeviceGameLevelProfileImpl profile : progressiveDevice.getGameLevelProfiles()) {
                    if (profile.getLevelId() == logEntry.getLevelId()) {
                        selectedLevelProfile = profile;
                        for (ProgressiveGameLevelConfig config : profile.getGameLevelConfigs()) {
                            if (config.getGamePlayId().equals(logEntry.getGamePlayDeviceId()) &&
                                    config.getGameCombo().getDenomId().equals(denomId)) {
                                gameLevelConfig = config;
                                break PROFILES;
                            }
                        }
                    }
                    // The search stops at the first profile with the logged level id even when
                    // none of its configs matched. That leaves gameLevelConfig null, and the hit
                    // is dropped below.
                    if (selectedLevelProfile != null) {
                        break PROFILES;
                    }
                }

                // No config for this game and denom on the logged level is handled the same way as
                // an unknown device: the hit is dropped, the log entry is updated, and the next
                // hit is examined.
                if (gameLevelConfig == null) {
                    phrIterator.remove();
                    logEntry.updateForPge106(G2SProgressiveException.UNDEFINED_EXCEPTION);
                    continue;
                }

            }

            //  Check if we found a place to pay the win
            if (selectedLevelProfile == null) {
                // Only the search path can arrive here with no profile. The first unmatched hit
                // fails the whole check, and hits handled earlier keep the active values already
                // set on them.
                infof("        There is no Progressive level found for criteria: [%s, %d, %s, %d]",
                        gamePlayDevice.getDeviceId(), phr.getWinLevelIndex(), denomId, totalCreditsWagered);
                return UberCallResult.newError(TextUtil.format("There is no Progressive level found for criteria: [%s, %d, %s, %d]",
                        gamePlayDevice.getDeviceId(), phr.getWinLevelIndex(), denomId, totalCreditsWagered));
            }

            // The cast holds for the search path directly. On the log-entry path it relies on
            // ProgressiveDeviceGameLevelProfileImpl being assignable to
            // ProgressiveDeviceGameLevelProfile.
            phr.setActiveProgressiveLevel((ProgressiveDeviceGameLevelProfile) selectedLevelProfile);
            phr.setActiveProgressiveDevice(progressiveDevice);
            phr.setActiveGameLevelConfig(gameLevelConfig);
        }

        return UberCallResult.newInstance();
    }

    /**
     * Allows secondary games only when the device has them enabled and the primary win is
     * non-zero.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkSecondaryGame(final GamePlayDevice gamePlayDevice) {
        int secondaryGameCount = getSecondaryGameCount();
        G2sMeterValue primaryWin = getPrimaryWin();

        //  If caller specified a side-game then the enabled flag should be set
        if (secondaryGameCount > 0 && !gamePlayDevice.isSecondaryGameEnabled()) {
            // A secondaryGameCount of zero skips both tests, so a device with secondary games
            // disabled can still play plain games.
            return UberCallResult.newError("The game play device was not enabled for secondary game play.");
        }

        //  Side game requires a non-zero primary win
        if (secondaryGameCount > 0 && primaryWin.isZero()) {
            // isZero is used here, while the traditional progressive test uses
            // lessThanOrEqualTo(0L).
            return UberCallResult.newError("You cannot play a secondary game if the primary game win is zero.");
        }

        return UberCallResult.newInstance();
    }

    /**
     * Resolves each SPC hit to its SPC device, level profile and the progressive device linked to
     * that SPC device, failing on the first hit that has no match.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkSpcProgressiveHit(final GamePlayDevice gamePlayDevice) {
        List<SpcProgressiveHitResult> spcProgressiveHitResults = getSpcProgressiveHitResults();

        if (spcProgressiveHitResults.isEmpty()) {
            return UberCallResult.newInstance();
        }

        //  Validate that this EGM is configured as a progressive site
        if (!gamePlayDevice.getProfile().isProgressiveAllowed()) {
            // Unlike checkProgressiveHit, this message formats the whole device rather than its
            // displayable id.
            return UberCallResult.newError(TextUtil.format("%s is not currently configured for progressives.", gamePlayDevice));
        }

        // A plain for-each loop is enough here because no SPC hit is removed.
        for (SpcProgressiveHitResult phr : spcProgressiveHitResults) {
            infof(" Standalone progressive hit result: %s", phr);
            phr.reset();

            //  Crawl through all SPC devices and levels on this EGM to find the correct one
            Collection<SpcDevice> spcDevices = getSource().getDeviceManager().getSpcProgressiveDevices(gamePlayDevice);
            // The linked SPC devices are fetched again for each hit, and an empty set fails the
            // whole check.
            if (spcDevices.isEmpty()) {
                return UberCallResult.newError("        There are no SPC Devices associated with Game Play Device " + gamePlayDevice.toDisplayable());
            }

            SpcDeviceSpcLevelProfile activeSpcLevelProfile = null;
            SpcDevice activeSpcDevice = null;
            ProgressiveDevice activeProgressiveDevice = null;
            SPC_DEVICES:
            for (SpcDevice spcDevice : spcDevices) {
                infof("        Consider SPC Device: %s", spcDevice);

                //  Check if caller wanted to select only one SPC device for this progressive win
                if (!phr.getSpcDeviceId().equals(spcDevice.getDeviceId())) {
                    // The device id must match exactly; unlike progressive hits, a zero id does
                    // not stand for any device.
                    infof("            Filtered out by user selection.");
                    continue SPC_DEVICES;
                }

                LEVEL_PROFILES:
                for (SpcDeviceSpcLevelProfile levelProfile : spcDevice.getProfile().getSpcLevelProfiles()) {
                    infof("        Consider Level Profile: %s", levelProfile);

                    // Only the level id is compared; the win level index carried on the hit is not
                    // checked here.
                    if (levelProfile.getLevelId() != phr.getSpcLevelId()) {
                        continue LEVEL_PROFILES;
                    }

                    infof("                    Selected SPC Game Level Config.");
                    activeSpcLevelProfile = levelProfile;
                    activeSpcDevice = spcDevice;
                    // The level loop does not break after a match, so if two profiles share the
                    // level id, the last one is kept. The linked progressive device is looked up
                    // again on each match.
                    activeProgressiveDevice = getSource().getDeviceManager().getDevice(ProgressiveDevice.class, spcDevice.getProgressiveDeviceId());
                }
                // Once a device yields a level, the remaining SPC devices are not visited.
                if (activeSpcLevelProfile != null) {
                    break SPC_DEVICES;
                }

            }

            //  Check if we found a place to pay the win
            if (activeSpcLevelProfile == null || activeSpcDevice == null) {
                // The criteria are logged and also returned in the error so the failed lookup can
                // be traced.
                infof("        There is no SPC level found for criteria: [%s %s %s]", gamePlayDevice.getDeviceId(), phr.getSpcDeviceId(), phr.getSpcLevelId());
                return UberCallResult.newError(TextUtil.format("There is no SPC level found for criteria: [%s %s %s]",
                        gamePlayDevice.getDeviceId(), phr.getSpcDeviceId(), phr.getSpcLevelId()));
            }

            if (activeProgressiveDevice == null) {
                // A missing linked progressive device is only logged, and null is stored as the
                // active progressive device.
                infof("         The progressive device %s associated with the SPC device was not found.", activeSpcDevice.getProgressiveDeviceId());
            }

            // These active values are set on the hit object itself, which is how they are passed
            // on to later steps.
            phr.setActiveLevelProfile(activeSpcLevelProfile);
            phr.setActiveSpcDevice(activeSpcDevice);
            phr.setActiveProgressiveDevice(activeProgressiveDevice);
        }

        return UberCallResult.newInstance();
    }

    /**
     * The device's current wager category must be non-null; the check does not inspect the
     * category beyond that.
     */
    protected UberCallResult<SmartEgm.PullHandleSimpleResult> checkWagerCategory(final GamePlayDevice gamePlayDevice) {
        //  Validate that this device has a wager category
        WagerCategoryEntry wagerCategory = gamePlayDevice.getCurrentWagerCategory();
        if (wagerCategory == null) {
            return UberCallResult.newError("Somehow the Game Play Device " + gamePlayDevice.getDeviceId() + " does not have a wager category.   You cannot play this device.");
        }

        return UberCallResult.newInstance();
    }
}
