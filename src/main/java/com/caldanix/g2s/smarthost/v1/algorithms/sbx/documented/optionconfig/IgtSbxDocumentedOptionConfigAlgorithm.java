/*
 * Option config algorithm for the documented SBX setup: it registers only its own SBX command
 * handler, and initAlgorithm reports success without doing any initialization work.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedOptionConfigAlgorithm extends OptionConfigAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedOptionConfigAlgorithm(final IgtSbxDocumentedOptionConfigAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // Unlike the note acceptor and note dispenser variants, no initializer runs here, so
        // initialization always succeeds.
        return true;
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedOptionConfigAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedOptionConfigCommandHandler(this));
    }
}
