package com.caldanix.g2s.egm.datamodel.engine.tiger;

/**
 * The base of the game-API adapters that Tiger verbs call: it declares {@link TigerEngineEGM.TigerEngineEgmApi}, and
 * each adapter implements all of it.
 */
public abstract class TigerEngineEgmApiSkeleton implements TigerEngineEGM.TigerEngineEgmApi {

    /**
     * Protected, so only subclasses create instances; the base holds no state.
     */
    protected TigerEngineEgmApiSkeleton() {
        super();
    }
}
