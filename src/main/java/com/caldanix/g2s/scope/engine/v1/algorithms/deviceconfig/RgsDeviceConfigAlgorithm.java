/*
 * Plugs the RGS variant into the inherited device-config algorithm. Construction goes straight to
 * the superclass, and initialisation reports success without doing any work. The only command
 * handler it registers is the RGS device-config handler, bound to this algorithm.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.deviceconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.deviceconfig.DeviceConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsDeviceConfigAlgorithm extends DeviceConfigAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsDeviceConfigAlgorithm(final RgsDeviceConfigAlgorithmConfig config,
                                    final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new RgsDeviceConfigCommandHandler(this));
    }

}
