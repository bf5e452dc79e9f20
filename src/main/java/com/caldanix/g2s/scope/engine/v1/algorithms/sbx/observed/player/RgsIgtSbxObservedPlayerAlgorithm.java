/*
 * Keeps the player behaviour of IgtSbxObservedPlayerAlgorithm but registers its own command
 * handler in place of the inherited one. It is built either without a player service or with one
 * given explicitly. At registration, the algorithm and the service returned by getPlayerServiceApi
 * are passed into the new handler.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.player;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.player.IgtSbxObservedPlayerAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedPlayerAlgorithm extends IgtSbxObservedPlayerAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedPlayerAlgorithm(final RgsIgtSbxObservedPlayerAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // Passes null for the player service; the three-argument constructor is the way to supply
        // one.
        this(config, egm, null);
    }

    public RgsIgtSbxObservedPlayerAlgorithm(final RgsIgtSbxObservedPlayerAlgorithmConfig config, final CoreSmartHostEgm egm, final PlayerServiceApi playerServiceApi) {
        super(config, egm, playerServiceApi);
    }

    @Override
    public String toString() {
        return "RgsIgtSbxObservedPlayerAlgorithm( " + super.toString() + " )";
    }

    /**
     * The superclass version is not called, so this method registers just the one handler below.
     */
    @Override
    protected void registerCommandHandlers() {

        // Replace IgtSbxObservedPlayerCommandHandler with RgsIgtSbxObservedPlayerCommandHandler
        //
        registerCommandHandler(new RgsIgtSbxObservedPlayerCommandHandler(this, getPlayerServiceApi()));

    }

}
