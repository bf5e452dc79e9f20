/*
 * Pauses the thread for the game-play device's game end delay and then passes the device to the
 * mystery command handler, if one is available. The sleep always finishes before the handler is
 * called, so any mystery delay handling starts only after the game end delay has passed.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery.MysteryCommandHandler;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ThreadUtil;

/**
 * Waits for the game end delay and then lets the mystery handler act on the game.
 */
public class ProcessGameResultDelay extends PlayGameStepSkeleton {

    public ProcessGameResultDelay(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

        //-----------------------------------------------------------
        // Get the gamePlay device for the next steps
        //===========================================================
        GamePlayDevice gamePlayDevice = getGamePlayDevice();

        // The delay is read from the device on every run, so a changed game end delay applies from
        // the next game.
        ThreadUtil.sleep(gamePlayDevice.getGameEndDelay());

        //-----------------------------------------------------------
        // Call mystery game
        //===========================================================
        processMysteryGameDelay(gamePlayDevice);

        return UberCallResult.newInstance();
    }

    //--------------------------------------------------------
    // Methods
    //========================================================

    protected void processMysteryGameDelay(final GamePlayDevice gamePlayDevice) {
        //-----------------------------------------------------------
        // Call mystery game
        //===========================================================
        MysteryCommandHandler mysteryCommandHandler = this.getMysteryCommandHandler();
        // A missing handler is not an error: the step just returns success after the delay.
        if (mysteryCommandHandler != null) {
            mysteryCommandHandler.gpMysteryGameDelay(gamePlayDevice);
        }
    }

}
