/*
 * Plugs an observed WAT variant into the WAT algorithm base. Construction passes the config, the
 * EGM and three optional service APIs up to WatAlgorithm. Initialisation is delegated to
 * IgtSbxObservedWatAlgorithmInitializer, and IgtSbxObservedWatCommandHandler is registered as its
 * command handler.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;

public class IgtSbxObservedWatAlgorithm extends WatAlgorithm {

    public IgtSbxObservedWatAlgorithm(final IgtSbxObservedWatAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // The two-argument form passes null for every service API and leaves their handling to
        // WatAlgorithm.
        this(config, egm, null, null, null);
    }

    public IgtSbxObservedWatAlgorithm(
        final IgtSbxObservedWatAlgorithmConfig config,
        final CoreSmartHostEgm egm,
        final KeyPairServiceApi keyPairServiceApi,
        final PlayerServiceApi playerServiceApi,
        final WatDatabaseServiceApi watDatabaseServiceApi) {

        super(config, egm, keyPairServiceApi, playerServiceApi, watDatabaseServiceApi);
    }

    @Override
    public boolean initAlgorithm() {
        return new IgtSbxObservedWatAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxObservedWatAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        // The service APIs are read back through the base-class getters when handlers are
        // registered, rather than kept in fields of this class.
        registerCommandHandler(new IgtSbxObservedWatCommandHandler(
            this,
            this.getWatDatabaseServiceApi(),
            this.getPlayerServiceApi(),
            this.getKeyPairServiceApi()));
    }
}
