/*
 * Defines the contract that game cycle steps implement, plus a base class that holds the shared
 * checks. A subclass passes its accepted play states to the constructor and calls super.execute
 * first in its own execute. It then uses the stored context to reach the source's command
 * handlers, log manager and event generation. The base execute throws GameCycleException for a
 * null context or for a play state outside the accepted list, which stops the subclass before it
 * does any work.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Arrays;
import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

/**
 * Interface for all steps involved in a gamecycle.
 */
public interface GameCycleStep {
    void execute(GameCycleContext ctx) throws GameCycleException;

    /**
     * Convenience abstract class that all game cycle steps can extend from to gain some boilerplate code.
     */
    abstract class GameCycleStepSkeleton extends LoggerProvider implements GameCycleStep {
        /**
         * Play states this step may run from, fixed at construction; if no states are given the
         * list is empty and every execution is rejected.
         */
        private final List<PlayState> acceptableStates;
        /**
         * Set on each execute call and read by the helpers below; it stays null until the first
         * execute, so the event and log helpers must not be called before then.
         */
        private volatile GameCycleContext context;

        public GameCycleStepSkeleton(final ModernLogger log, final PlayState... playStates) {
            super(log);
            acceptableStates = Arrays.asList(playStates);
        }

        public void execute(final GameCycleContext ctx) throws GameCycleException {
            if (ctx == null) {
                throw new GameCycleException("Context cannot be null.");
            }

            // The context is stored before the state check, so a rejected call still replaces the
            // previously kept context.
            this.context = ctx;
            if (!acceptableStates.contains(ctx.getPlayState())) {
                this.warnf("Expected playState of %s cannot be executed by %s.", ctx.getPlayState(), getClass().getSimpleName());
                throw new GameCycleException("Expected playState of %s cannot be executed by %s.", ctx.getPlayState(), getClass().getSimpleName());
            }
        }

        protected void generateEvent(final AbstractDevice device, final String event) {
            context.getSource().generateEvent(device, event);
        }

        protected void generateEvent(final AbstractDevice device, final String event, final AbstractDevice[] associatedDevices) {
            context.getSource().generateEvent(device, event, associatedDevices);
        }

        protected void generateEvent(final AbstractDevice device, final String event,
                                     final AbstractDevice[] associatedDevices, final long transactionId) {
            context.getSource().generateEvent(device, event, associatedDevices, transactionId);
        }

        protected GameCycleContext getContext() {
            return context;
        }

        protected LogManager getLogManager() {
            return context.getSource().getLogManager();
        }
    }
}
