/*
 * Wraps the inherited IGT/SBX documented cabinet algorithm for RGS use. Construction requires the
 * RGS cabinet config, and initialization succeeds without extra setup. Command handling goes
 * through a single RGS cabinet handler that is built around this instance.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet.IgtSbxDocumentedCabinetAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * IGT/SBX-Documented RGS Algorithm for cabinet handling
 */
public class RgsIgtSbxDocumentedCabinetAlgorithm extends IgtSbxDocumentedCabinetAlgorithm {

    /**
     * Takes the RGS-specific config type, so only that config can create this algorithm; both
     * arguments go straight to the superclass.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedCabinetAlgorithm(final RgsIgtSbxDocumentedCabinetAlgorithmConfig config,
                                               final CoreSmartHostEgm egm) {

        super(config, egm);
    }

    /**
     * Always returns true, with no setup done here.
     */
    @Override
    public boolean initAlgorithm() {

        return true;
    }

    /**
     * Wraps the superclass text so that log output names this subtype.
     */
    public String toString() {

        return "RgsIgtSbxDocumentedCabinetAlgorithm( " + super.toString() + " )";
    }

    /**
     * Replaces the superclass registration with one RGS cabinet handler tied to this algorithm.
     */
    @Override
    protected void registerCommandHandlers() {

        registerCommandHandler(new RgsIgtSbxDocumentedCabinetCommandHandler(this));
    }
}
