/*
 * Virtual EGM that adds nothing to SmartHostEgmSkeleton beyond passing its class, config and
 * remote URL to the base constructor.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmSkeleton;

public class GsaVirtualEgm extends SmartHostEgmSkeleton {

    public GsaVirtualEgm(final SmartHostEgmConfig config, final String remoteUrl) {
        this(GsaVirtualEgm.class, config, remoteUrl);
    }

    /**
     * Subclasses use this constructor to pass their own class instead of GsaVirtualEgm.
     */
    protected GsaVirtualEgm(final Class<? extends GsaVirtualEgm> clazz,
                            final SmartHostEgmConfig config,
                            final String remoteUrl) {
        super(clazz, config, remoteUrl);
    }
}// com/caldanix/g2s/smarthost/v1/egm/datamodel/GsaVirtualEgm
