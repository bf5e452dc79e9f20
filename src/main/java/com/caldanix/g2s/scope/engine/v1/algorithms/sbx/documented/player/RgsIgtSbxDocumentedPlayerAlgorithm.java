/*
 * Adapts the IGT/SBX documented player algorithm for RGS, changing which command handler gets
 * registered. Both constructors end in the superclass with the config, the EGM and a player
 * service; the annotated constructor supplies null for the service. The handler built in
 * registerCommandHandlers gets this algorithm and the result of getPlayerServiceApi(), so it sees
 * whatever service the superclass holds at that moment.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.player;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.player.IgtSbxDocumentedPlayerAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

import uber.prime.utils.ClassUtil;

/**
 * Documented IGT/SBX player algorithm that registers {@link RgsIpSbxDocumentedPlayerCommandHandler}.
 */
public class RgsIgtSbxDocumentedPlayerAlgorithm extends IgtSbxDocumentedPlayerAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedPlayerAlgorithm(RgsIgtSbxDocumentedPlayerAlgorithmConfig config,
                                               CoreSmartHostEgm egm) {
        // Passes a null PlayerServiceApi to the three-argument constructor rather than creating a
        // service here.
        this(config, egm, null);
    }

    public RgsIgtSbxDocumentedPlayerAlgorithm(RgsIgtSbxDocumentedPlayerAlgorithmConfig config,
                                   CoreSmartHostEgm egm,
                                   PlayerServiceApi playerServiceApi) {
        super(config, egm, playerServiceApi);
    }

    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        // Wraps the superclass text: a base string X becomes "RgsIgtSbxDocumentedPlayerAlgorithm(
        // X )".
        return "RgsIgtSbxDocumentedPlayerAlgorithm( " + super.toString() + " )";
    }

    /**
     * Builds a new handler on each call, reading the player service at call time rather than at
     * construction.
     */
    protected void registerCommandHandlers() {
        // Only the RGS player command handler is registered.
        registerCommandHandler(new RgsIpSbxDocumentedPlayerCommandHandler(this, getPlayerServiceApi()));
    }
}
