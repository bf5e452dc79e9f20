/*
 * Connects the observed download algorithm to its own command handler and replaces the inherited
 * initialization with a no-op that succeeds. All other behavior comes from the download algorithm
 * base.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.download;

import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedDownloadAlgorithm extends DownloadAlgorithm {
    public IgtSbxObservedDownloadAlgorithm(final IgtSbxObservedDownloadAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        return "IgtSbxObservedDownloadAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxObservedDownloadCommandHandler(this));
    }
}
