/*
 * Implements the comms manager's EGM factory by handing each operation to the platform's
 * EgmBuilderServiceApi. The service is looked up through PlatformServicesManagerFactoryImpl on
 * every call rather than held in a field. The factory keeps no state of its own, so its shutdown
 * methods have nothing to release. Factory listeners are wrapped in an adapter before they reach
 * the service. Wrapper equality follows the wrapped listener, which lets removeListener match the
 * wrapper that addListener registered.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactorySkeleton;

import uber.prime.utils.ClassUtil;

/**
 * The Platform based EGM Factory
 */
public final class PlatformBasedEgmFactory extends CommsManagerEgmFactorySkeleton {

    @ClassUtil.NewInstanceConstructor
    public PlatformBasedEgmFactory() {
    }

    /**
     * Each call registers a new wrapper, so adding the same listener twice gives the service two
     * wrappers that compare equal.
     */
    @Override
    public void addListener(final CommsManagerEgmFactory.EgmFactoryListener listener) {
        final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
                EgmBuilderServiceApi.class).get();

        api.addListener(new EgmBuilderServiceListenerSkeletonImpl(listener));
    }

    @Override
    public CommsManagerEGM createEGM(final CommsManagerEgmFactory.CommsManagerEGMConfig config,
                                     final String remoteUrl) {
        final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
                EgmBuilderServiceApi.class).get();

        return api.createEgm(config, remoteUrl);
    }

    /**
     * The lock is on this factory only, so concurrent getEGM calls run one at a time while the
     * other methods are not serialised.
     */
    @Override
    public synchronized CommsManagerEGM getEGM(final HostId hostId, final EgmId egmId) {

        final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
                EgmBuilderServiceApi.class).get();

        return api.getEgm(hostId, egmId);
    }

    @Override
    public boolean hasRoom(final HostId hostId, final EgmId egmId) {
        final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
                EgmBuilderServiceApi.class).get();

        return api.hasRoom(hostId, egmId);
    }

    /**
     * Removal builds a fresh wrapper, which equals the one addListener registered for the same
     * listener object.
     */
    @Override
    public void removeListener(final CommsManagerEgmFactory.EgmFactoryListener listener) {
        final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
                EgmBuilderServiceApi.class).get();

        api.removeListener(new EgmBuilderServiceListenerSkeletonImpl(listener));
    }

    /**
     * No-op, since the factory holds nothing of its own; individual EGMs are shut down through
     * shutdownEGM.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public void shutdown(final long timeout) {
    }

    @Override
    public void shutdownEGM(final HostId hostId, final EgmId egmId) {
        final EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
                EgmBuilderServiceApi.class).get();

        api.shutdownEgm(hostId, egmId);
    }

    @Override
    public String toString() {
        return "PlatformBasedEgmFactory()";
    }

    /**
     * Adapter that forwards each builder-service event unchanged to the comms manager factory
     * listener it wraps.
     */
    private class EgmBuilderServiceListenerSkeletonImpl extends
            EgmBuilderServiceApi.EgmBuilderServiceListenerSkeleton {

        private final CommsManagerEgmFactory.EgmFactoryListener listener;

        EgmBuilderServiceListenerSkeletonImpl(final CommsManagerEgmFactory.EgmFactoryListener listener) {
            this.listener = listener;
        }

        /**
         * Equal only to another wrapper around the very same listener instance; identity is
         * compared, not the listener's own equals.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            } else if (obj == this) {
                return true;
            } else if (!(obj instanceof EgmBuilderServiceListenerSkeletonImpl)) {
                return false;
            }
            EgmBuilderServiceListenerSkeletonImpl l = (EgmBuilderServiceListenerSkeletonImpl) obj;
            return listener == l.listener;
        }

        /**
         * Built from the wrapped listener's hash, so wrappers that are equal by identity also hash
         * alike; a listener hash of 5 gives 17 * 37 + 5 = 634.
         */
        @Override
        public int hashCode() {
            int retval = 17;
            retval = retval * 37 + listener.hashCode();
            return retval;
        }

        @Override
        public void reportCommsDisabled(final CommsManagerEGM egm) {
            listener.reportCommsDisabled(egm);
        }

        @Override
        public void reportEgmConnected(final CommsManagerEGM egm) {
            listener.reportEgmConnected(egm);
        }

        @Override
        public void reportEgmDisconnected(final CommsManagerEGM egm) {
            listener.reportEgmDisconnected(egm);
        }

        @Override
        public void reportNewEgm(final CommsManagerEGM egm) {
            listener.reportNewEgm(egm);
        }

        @Override
        public String toString() {
            return "PlatformBasedEgmFactory.EgmBuilderServiceListenerSkeletonImpl()";
        }

    }// PlatformBasedEgmFactory.EgmBuilderServiceListenerSkeletonImpl

}// com/caldanix/g2s/smarthost/v1/egm/datamodel/PlatformBasedEgmFactory
