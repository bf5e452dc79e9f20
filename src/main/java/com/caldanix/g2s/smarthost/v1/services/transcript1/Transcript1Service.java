/*
 * Defines the Transcript1 platform service, built from its config. Its API is an inner class that
 * adds nothing to the skeleton base, and getApi returns the same instance that was created with
 * the service.
 */
package com.caldanix.g2s.smarthost.v1.services.transcript1;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import uber.prime.utils.ClassUtil;

public final class Transcript1Service
    extends G2sPlatformService<Transcript1ServiceConfig, Transcript1ServiceApi> {

    private final Transcript1ServiceApiImpl api = new Transcript1ServiceApiImpl();

    @ClassUtil.NewInstanceConstructor
    public Transcript1Service(final Transcript1ServiceConfig config) {
        super(config);
    }

    @Override
    public Transcript1ServiceApi getApi() {
        return api;
    }

    private class Transcript1ServiceApiImpl
        extends PlatformServiceApiSkeleton
        implements Transcript1ServiceApi {
    }
}
