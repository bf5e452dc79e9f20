/*
 * Defines an RGS download algorithm with the same simple name as its library superclass, which is
 * why that superclass is written fully qualified. It passes construction through and reports
 * initialisation as successful without doing any work. It wraps the parent's toString and
 * registers only the DownloadCommandHandler from this package.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.download;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class DownloadAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public DownloadAlgorithm(final DownloadAlgorithmConfig downloadConfig, final CoreSmartHostEgm egm) {
        super(downloadConfig, egm);
    }

    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        return "RgsDownloadAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new DownloadCommandHandler(this));
    }
}
