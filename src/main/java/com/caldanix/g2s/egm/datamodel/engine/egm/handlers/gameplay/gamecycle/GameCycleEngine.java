package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.GameCycleStep;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.lang.reflect.Constructor;
import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * The GameCycleEngine drives the cycling of a game.
 *
 * As a game cycles, each of the steps added to the engine is executed in turn.
 */
public interface GameCycleEngine {

    /**
     * Executes a game cycle.
     *
     * @param ctx the game cycle context.
     * @throws GameCycleException if there was an problem while cycling the game.
     */
    void execute(GameCycleContext ctx) throws GameCycleException;


    /**
     * Abstract implementation of the game cycle engine.
     */
    abstract class GameCycleEngineSkeleton extends LoggerProvider implements GameCycleEngine {

        /**
         * The context driving the game cycle engine
         */
        private volatile GameCycleContext context;

        /** The list of game cycle steps. */
        private final List<Class<? extends GameCycleStep>> steps = CollectionUtil.newConcurrentArrayList("steps");

        /**
         * The class passed in is handed to the logger base, and this engine is later given to each
         * step's constructor as its ModernLogger.
         */
        protected GameCycleEngineSkeleton(final Class<? extends GameCycleEngineSkeleton> clazz) {
            super(clazz);
        }

        /**
         * Executes the game cycle untill the last expressed game cycle step has finished or an
         * exception has occured.
         *
         * @param ctx the game cycle context driving the executor.
         * @throws GameCycleException if there is a high level error during game cycle.
         */
        @Override
        public void execute(final GameCycleContext ctx) throws GameCycleException {

            // Check, verify and assign the context.
            if (ctx == null) {
                // This check comes before the context is captured, so a null call leaves any
                // earlier context in place.
                throw new GameCycleException("Game cycle context cannot be null.");
            }

            // capture the context.
            this.context = ctx;

            // validate everything.
            validate();

            // now run the steps, we'll continue through each step until the steps is empty
            // or an exception has occurred.
            while (!steps.isEmpty()) {
                // Steps are removed as they run, so the list drains and an engine instance runs
                // its steps at most once; a second execute call finds the list empty and runs no
                // steps.
                final Class<? extends GameCycleStep> step = steps.remove(0);
                try {
                    executeStep(step);
                } catch (final GameCycleException e) {
                    // On a failing step the cabinet's in-game-cycle flag is cleared before the
                    // exception is rethrown, so the cabinet is not left marked as mid-cycle; the
                    // steps still queued are left in the list.
                    final CabinetDevice cabinetDevice =
                            ctx.getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
                    if (cabinetDevice != null) {
                        cabinetDevice.setInGameCycle(false);
                    }
                    warnf("The game cycle will terminate.");
                    throw e;
                }
            }
        }

        /**
         * Adds a step to the game cycle
         *
         * @param step the step class to add.
         */
        protected void addStep(final Class<? extends GameCycleStep> step) {
            // The step class, not an instance, is queued; a new instance is built when the step
            // runs, and the order of addStep calls is the order of execution.
            debugf("Adding step %s", step.getSimpleName());
            steps.add(step);
        }

        /**
         * This returns the context captured by the latest execute call; before any call it is
         * null.
         */
        protected GameCycleContext getContext() {
            return this.context;
        }

        /**
         * Validates everything necessary to drive the game step to completion. We will either throw
         * an exception, or ensure that an entirely executable context has been created.
         *
         * @throws GameCycleException if there was a problem.
         */
        protected void validate() throws GameCycleException {
            // The order of checks matters: the game play and cabinet checks run before the denom
            // lookup, the current game denom is set before the denom's active check, and
            // validateContext always runs last.
            debugf("Validatation started");

            // locate the cabinet device which is the main "hardware".
            final CabinetDevice cabinet = context.getSource().getDeviceManager()
                    .getFirstDevice(CabinetDevice.class);
            // The cabinet is looked up with getFirstDevice, so only the first cabinet device is
            // checked.
            if (cabinet == null) {
                throw new GameCycleException("There is no cabinet device.  Cannot play a game.");
            }

            // locate the gamep play device in context.
            final GamePlayDevice gamePlay = context.getSource().getDeviceManager()
                    .getDevice(GamePlayDevice.class, context.getGamePlayId());
            if (gamePlay == null) {
                throw new GameCycleException("There is no game play with device ID of %s",
                        context.getGamePlayId());
            }

            debugf("   Cabinet   : ", cabinet);
            debugf("   Game Play : ", gamePlay);

            // ok.   We have our game play and cabinet, now let's start examining.   The following
            // checks will tell us that we're going to play this. or that we can't play it.
            validateGamePlay(gamePlay);
            validateCabinet(cabinet);

            // find the game denom.   If we find this, we'll set this as our current game denom.
            final G2sGameDenom gameDenom = gamePlay.getGameDenom(context.getDenomToWager());
            // A null denom to wager is reported as "<null>" here rather than failing while
            // building the message.
            if (gameDenom == null) {
                throw new GameCycleException("Game play %s does not support Denomination ID %s.",
                        context.getGamePlayId(),
                        context.getDenomToWager() != null
                                ? context.getDenomToWager().toDisplayable()
                                : "<null>");
            }
            // The current game denom is set on the game play before it is checked for being
            // active, so an inactive denom stays set when validation fails.
            gamePlay.setCurrentGameDenom(gameDenom);
            validateGameDenom(gameDenom);

            // you can't win less than 0
            if (context.getCreditsPrimaryWin() < 0) {
                warnf("You cannot win less than zero credits.");
                throw new GameCycleException("You cannot win less than zero credits.");
            }

            // and you can't wager more than the max total credits.
            final int maxTotalCredits =
                    gamePlay.getProfile().getMaxNumberOfLines() * gamePlay.getProfile()
                            .getMaxCreditsPerLine();
            // A product of zero, from zero lines or zero credits per line, turns this limit off.
            // For example, 5 lines at 10 credits per line allows up to 50 credits.
            if (maxTotalCredits != 0 && context.getTotalCreditsWagered() > maxTotalCredits) {
                final String errorMessage = TextUtil.format(
                        "The total credits wagered %s is greater than the max total credits allowed %s.",
                        context.getTotalCreditsWagered(), maxTotalCredits);
                warnf("%s", errorMessage);
                throw new GameCycleException(errorMessage);
            }

            // now validate the wager.
            validateWager(cabinet, gamePlay);

            // find the wager category for this denom and make this the current wager category.
            final WagerCategoryEntry wagerCategory = context.getWagerCategory()
                    .orElseThrow(() -> new GameCycleException(
                            "Somehow the Game Denom ID " + String.valueOf(gamePlay.getDeviceId())
                                    + " does not have a wager category."
                                    + "   You cannot play this device."));
            // The wager category is only set after the wager checks have passed.
            gamePlay.setCurrentWagerCategory(wagerCategory);

            // finally additional items that need to be adhered to before we can begin the game
            // cycle.
            validateContext();
        }

        /**
         * This method is invoked during the overall validation on the contents of the context.  It
         * will be invoked after everything else in the super class is validated.
         *
         * @throws GameCycleException on any errors during validation.
         */
        protected abstract void validateContext() throws GameCycleException;

        /**
         * Executes a step.
         *
         * @param step to use when locating the class to execute.
         * @throws GameCycleException on errors.
         */
        void executeStep(final Class<? extends GameCycleStep> step) throws GameCycleException {
            infof("  Executing %s (%s)", step.getSimpleName(), context.getPlayState());

            // Now create it.
            try {
                // Each step class must have a public constructor that takes a ModernLogger;
                // getConstructor throws when there is none.
                final Constructor<? extends GameCycleStep> constructor = step
                        .getConstructor(ModernLogger.class);
                if (constructor == null) {
                    throw new GameCycleException("Could not instantiate %s", step.getSimpleName());
                }
                final GameCycleStep cycleStep = constructor.newInstance(this);

                // and execute.
                cycleStep.execute(context);

                infof("  Finished %s (%s)", step.getSimpleName(), context.getPlayState());
            } catch (final Exception e) {
                // Every exception from building or running the step is wrapped, so a
                // GameCycleException thrown by a step reaches the caller wrapped inside a second
                // one.
                throw new GameCycleException(e, "Error executing step %s", step.getSimpleName());
            }
        }

        /**
         * Besides the cabinet state and lock, this checks whether the context source has game play
         * enabled.
         */
        private void validateCabinet(final CabinetDevice cabinet) throws GameCycleException {
            // the EGM must be in the ENABLED or DEMO_MODE state, otherwise we throw an exception.
            if (!cabinet.getStatus().getEgmState().equals(EgmState.ENABLED) && !cabinet.getStatus()
                    .getEgmState().equals(EgmState.DEMO_MODE)) {
                warnf("You can't pull the handle.  The EGM is not in the ENABLED or DEMO_MODE state. [current state = %s].",
                        cabinet.getStatus().getEgmState());
                throw new GameCycleException(
                        "You can't pull the handle.  The EGM is not in the ENABLED or DEMO_MODE state. [current state = %s].",
                        cabinet.getStatus().getEgmState());
            }

            if (cabinet.isLocked()) {
                warnf("You can't pull the handle. The cabinet is LOCKED.");
                throw new GameCycleException("You can't pull the handle. The cabinet is LOCKED.");
            }

            if (!context.getSource().isGamePlayEnabled()) {
                warnf(
                        "Game play has been disabled on the EGM.  You cannot play a game at this time.");
                throw new GameCycleException(
                        "Game play has been disabled on the EGM.  You cannot play a game at this time.");
            }
        }

        private void validateGameDenom(final G2sGameDenom gameDenom) throws GameCycleException {
            if (!gameDenom.isActive()) {
                warnf(
                        "The game denom %s on game play %s is disabled.  You cannot play this denom.",
                        gameDenom.toDisplayable(), context.getGamePlayId());
                throw new GameCycleException(
                        "The game denom %s on game play %s is disabled.  You cannot play this denom.",
                        gameDenom.toDisplayable(), context.getGamePlayId());
            }
        }

        /**
         * The secondary game checks apply only when the secondary game count is positive, and they
         * also need a nonzero primary win.
         */
        private void validateGamePlay(final GamePlayDevice gamePlay) throws GameCycleException {
            if (!gamePlay.isHostEnabled()) {
                warnf("The game play device %s is not host enabled.", context.getGamePlayId());
                throw new GameCycleException("The game play device %s is not host enabled.",
                        context.getGamePlayId());
            }

            if (!gamePlay.isEgmEnabled()) {
                warnf("The game play device %s is not EGM enabled.", context.getGamePlayId());
                throw new GameCycleException("The game play device %s is not EGM enabled.",
                        context.getGamePlayId());
            }

            // if this is a secondary game,  this has to be validated.
            if (context.getSecondaryGameCount() > 0) {

                // is this enabled at the game play device.
                if (!gamePlay.isSecondaryGameEnabled()) {
                    warnf("The game play device was not enabled for secondary game play.");
                    throw new GameCycleException(
                            "The game play device was not enabled for secondary game play.");
                }

                // is this enabled at the profile.
                if (!gamePlay.getProfile().isSecondaryAllowed()) {
                    warnf("The game play device profile was not enabled for secondary game play.");
                    throw new GameCycleException(
                            "The game play device profile was not enabled for secondary game play.");
                }

                // you cannot play a secondary if the primary win is zero.
                if (context.getCreditsPrimaryWin() == 0) {
                    warnf(
                            "You cannot play a secondary game if the primary game win is zero.");
                    throw new GameCycleException(
                            "You cannot play a secondary game if the primary game win is zero.");
                }
            }
        }

        /**
         * Each credit count is turned into an amount with the denom and compared with its player
         * meter. The original wager and the original plus the change amount are checked on their
         * own.
         */
        private void validateWager(
                final CabinetDevice cabinet,
                final GamePlayDevice gamePlay) throws GameCycleException {

            // now obtain the total number of credits wagered.
            final int totalCreditsWagered = context.getTotalCreditsWagered();

            // A total of zero or less is rejected here, so a wager can never be empty.
            if (totalCreditsWagered < 1) {
                warnf("You cannot wager less than 1 credit");
                throw new GameCycleException("You cannot wager less than 1 credit.");
            }

            // cannot wager more than the max allowed for the profile.
            if (totalCreditsWagered > gamePlay.getProfile().getMaxWagerCredits()) {
                warnf(
                        "You cannot wager more than " + gamePlay.getProfile().getMaxWagerCredits()
                                + " credits.");
                throw new GameCycleException("You cannot wager more than "
                        + gamePlay.getProfile().getMaxWagerCredits() + " credits.");
            }

            // now obtain the denom to wager.
            final G2sDenomId denomToWager = context.getDenomToWager();

            // check to see if cashable is greater than cashable meter value.
            if (denomToWager.multiplyBy(context.getCreditsToWagerCashable())
                    .greaterThan(cabinet.getSimpleMeter("G2S_playerCashableAmt")
                            .getMeterValue())) {
                warnf("Your cashable wager of " + denomToWager
                        .multiplyBy(context.getCreditsToWagerCashable()).format()
                        + " is greater than your current cashable meter value of " + cabinet
                        .getSimpleMeter("G2S_playerCashableAmt").getMeterValue().format()
                        + ".");
                throw new GameCycleException("Your cashable wager of " + denomToWager
                        .multiplyBy(context.getCreditsToWagerCashable()).format()
                        + " is greater than your current cashable meter value of " + cabinet
                        .getSimpleMeter("G2S_playerCashableAmt").getMeterValue().format()
                        + ".");
            }

            // The changed cashable wager is measured against the same meter. For example, 3
            // credits plus 2 more credits must still fit within the cashable meter.
            if (denomToWager.multiplyBy(context.getCreditsToWagerCashable()
                    + context.getCreditsToChangeWagerCashable()).greaterThan(
                    cabinet.getSimpleMeter("G2S_playerCashableAmt").getMeterValue())) {
                warnf("Your additional cashable wager of " + denomToWager
                                .multiplyBy(context.getCreditsToChangeWagerCashable()).format()
                                + " plus the original cashable wager is greater than your current "
                                + "cashable meter.");
                throw new GameCycleException("Your additional cashable wager of " + denomToWager
                        .multiplyBy(context.getCreditsToChangeWagerCashable()).format()
                        + " plus the original cashable wager is greater than your current "
                        + "cashable meter.");
            }

            // check to see if non-cashable wager is greater than non-cashable meter value.
            if (denomToWager.multiplyBy(context.getCreditsToWagerNonCashable())
                    .greaterThan(cabinet.getSimpleMeter("G2S_playerNonCashAmt")
                            .getMeterValue())) {
                warnf("Your non-cashable wager of " + denomToWager
                        .multiplyBy(context.getCreditsToWagerNonCashable()).format()
                        + " is greater than your current non-cashable meter value of "
                        + cabinet.getSimpleMeter("G2S_playerNonCashAmt").getMeterValue()
                        .format() + ".");
                throw new GameCycleException("Your non-cashable wager of " + denomToWager
                        .multiplyBy(context.getCreditsToWagerNonCashable()).format()
                        + " is greater than your current non-cashable meter value of "
                        + cabinet.getSimpleMeter("G2S_playerNonCashAmt").getMeterValue()
                        .format() + ".");
            }

            if (denomToWager.multiplyBy(context.getCreditsToWagerNonCashable()
                    + context.getCreditsToChangeWagerNonCashable()).greaterThan(
                    cabinet.getSimpleMeter("G2S_playerNonCashAmt").getMeterValue())) {
                warnf("Your additional non-cashable wager of " + denomToWager
                                .multiplyBy(context.getCreditsToChangeWagerNonCashable()).format()
                                + " plus the original non-cashable wager is greater than your "
                                + "current non-cashable meter.");
                throw new GameCycleException("Your additional non-cashable wager of "
                        + denomToWager.multiplyBy(context.getCreditsToChangeWagerNonCashable())
                        .format() + " plus the original non-cashable wager is greater than your "
                        + "current non-cashable meter.");
            }

            // check to see if promo wager is greater than promo meter value.
            if (denomToWager.multiplyBy(context.getCreditsToWagerPromo()).greaterThan(
                    cabinet.getSimpleMeter("G2S_playerPromoAmt").getMeterValue())) {
                warnf(
                        "Your promo wager of " + denomToWager.multiplyBy(context.getCreditsToWagerPromo())
                                .format()
                                + " is greater than your current promo meter value of " + cabinet
                                .getSimpleMeter("G2S_playerPromoAmt").getMeterValue()
                                .format() + ".");
                throw new GameCycleException("Your promo wager of " + denomToWager
                        .multiplyBy(context.getCreditsToWagerPromo()).format()
                        + " is greater than your current promo meter value of " + cabinet
                        .getSimpleMeter("G2S_playerPromoAmt").getMeterValue().format()
                        + ".");
            }

            if (denomToWager.multiplyBy(
                    context.getCreditsToWagerPromo() + context.getCreditsToChangeWagerPromo())
                    .greaterThan(
                            cabinet.getSimpleMeter("G2S_playerPromoAmt").getMeterValue())) {
                warnf("Your additional promo wager of " + denomToWager
                                .multiplyBy(context.getCreditsToChangeWagerPromo()).format()
                                + " plus the original promo wager is greater than your current "
                                + "promo meter value.");
                throw new GameCycleException("Your additional promo wager of " + denomToWager
                        .multiplyBy(context.getCreditsToChangeWagerPromo()).format()
                        + " plus the original promo wager is greater than your current "
                        + "promo meter value.");
            }
        }
    }

}
