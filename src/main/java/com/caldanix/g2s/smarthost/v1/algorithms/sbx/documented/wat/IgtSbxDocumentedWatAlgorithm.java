/*
 * Defines a WAT host algorithm that runs IgtSbxDocumentedWatAlgorithmInitializer at startup and
 * sends command handling to one IgtSbxDocumentedWatCommandHandler. The config, the EGM and the
 * key-pair, player and WAT-database service APIs are handed to WatAlgorithm at construction. When
 * handlers are registered, whatever the inherited getters return for those services is passed on
 * to the handler.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;

import uber.prime.utils.ClassUtil;

/**
 * <p>The implementation class for an IGT SBX documented WAT algorithm.</p>
 */
public class IgtSbxDocumentedWatAlgorithm extends WatAlgorithm
{
    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedWatAlgorithm(final IgtSbxDocumentedWatAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        // Marked for ClassUtil instance creation, where only config and EGM are at hand; the three
        // service APIs reach the main constructor as null.
        this(config, egm, null, null, null);
    }

    public IgtSbxDocumentedWatAlgorithm(
            final IgtSbxDocumentedWatAlgorithmConfig config,
            final CoreSmartHostEgm egm,
            final KeyPairServiceApi keyPairServiceApi,
            final PlayerServiceApi playerServiceApi,
            final WatDatabaseServiceApi watDatabaseServiceApi)
    {
        super(config, egm, keyPairServiceApi, playerServiceApi, watDatabaseServiceApi);
    }

    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    public boolean initAlgorithm()
    {
        // A new initializer is built on each call; the result is true only if every WAT device
        // passes the state step, and false at the first one that fails.
        return new IgtSbxDocumentedWatAlgorithmInitializer(this).execute();
    }

    public String toString()
    {
        // If super.toString() returns X, the result is "IgtSbxDocumentedWatAlgorithm( X )".
        return IgtSbxDocumentedWatAlgorithm.class.getSimpleName() + "( " + super.toString() + " )";
    }

    //	------------------------------------------------
    //	FETCH HANDLERS
    //	------------------------------------------------

    @Override
    protected void registerCommandHandlers()
    {
        // Argument order differs from this class's constructor: WAT database, player, then key
        // pair, matching the handler's parameters.
        registerCommandHandler(new IgtSbxDocumentedWatCommandHandler(
                this,
                getWatDatabaseServiceApi(),
                getPlayerServiceApi(),
                getKeyPairServiceApi()));
    }
}
