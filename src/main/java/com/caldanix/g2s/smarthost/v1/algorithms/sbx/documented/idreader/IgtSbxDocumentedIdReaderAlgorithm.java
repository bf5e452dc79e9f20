/*
 * Binds the SBX documented ID reader variant to its initializer and command handler, and carries
 * an optional PlayerServiceApi to that handler. initAlgorithm builds a new initializer on each
 * call and returns its result. registerCommandHandlers passes the handler whatever
 * getPlayerServiceApi() returns.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedIdReaderAlgorithm extends IdReaderAlgorithm {

    /**
     * The constructor marked with ClassUtil.NewInstanceConstructor takes only config and egm and
     * passes null for the player service.
     */
    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedIdReaderAlgorithm(final IgtSbxDocumentedIdReaderAlgorithmConfig config, final CoreSmartHostEgm egm) {
        this(config, egm, null);
    }

    /**
     * Use this constructor when a PlayerServiceApi is available; it is handed to IdReaderAlgorithm
     * unchanged.
     */
    public IgtSbxDocumentedIdReaderAlgorithm(final IgtSbxDocumentedIdReaderAlgorithmConfig config, final CoreSmartHostEgm egm, final PlayerServiceApi playerServiceApi) {
        super(config, egm, playerServiceApi);
    }

    @Override
    public boolean initAlgorithm() {
        return new IgtSbxDocumentedIdReaderAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedIdReaderAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        // With the two-argument constructor, the player service given to the superclass was null.
        registerCommandHandler(new IgtSbxDocumentedIdReaderCommandHandler(this, getPlayerServiceApi()));
    }
}
