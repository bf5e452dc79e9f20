/*
 * Maps a game cycle type to an engine: STANDARD builds a new RegularGameCycleEngine, while CENTRAL
 * and OUTCOME return null, so callers must check the result before calling execute.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle;

import uber.prime.exceptions.UberRuntimeException;

public interface GameCycleEngineFactory {
    public static GameCycleEngine newInstance(final GameCycleType type) {
        switch (type) {
            case CENTRAL:
                return null;
            case OUTCOME:
                return null;
            case STANDARD:
                return new RegularGameCycleEngine();
            default:
                throw new UberRuntimeException("Unknown game cycle type: " + type);
        }
    }


    enum GameCycleType {
        CENTRAL, OUTCOME, STANDARD
    }

}
