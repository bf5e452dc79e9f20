/*
 * Host algorithm for progressive devices that links the EGM to a ProgressiveServiceApi. The
 * service is either passed to the constructor or looked up from the platform services manager in
 * init. If initAlgorithm runs ProgressiveAlgorithmInitializer and it succeeds, the EGM and each
 * progressive device's progressive id are registered with the service. stopAlgorithm unregisters
 * the EGM. The command handler receives the same service instance.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

public class ProgressiveAlgorithm extends HostAlgorithm<ProgressiveAlgorithmConfig>
        implements ProgressiveAlgorithmSource {

    /**
     * Written in the constructor or in init and read later by lifecycle and handler code; volatile
     * makes the write in init visible to other threads.
     */
    private volatile ProgressiveServiceApi progressiveServiceApi;

    @ClassUtil.NewInstanceConstructor
    public ProgressiveAlgorithm(final ProgressiveAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // Passing null defers the service lookup to init.
        this(config, egm, null);
    }

    public ProgressiveAlgorithm(final ProgressiveAlgorithmConfig config,
                                final CoreSmartHostEgm egm,
                                final ProgressiveServiceApi progressiveServiceApi) {
        super(config, egm);
        this.progressiveServiceApi = progressiveServiceApi;
    }

    @Override
    public BusinessLogic<ProgressiveAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public void init() throws HostAlgorithmException {
        super.init();
        // The lookup happens only when no service was injected; an injected service is kept as is.
        if (progressiveServiceApi == null) {
            UberOptional<ProgressiveServiceApi> api = PlatformServicesManagerFactoryImpl
                    .newInstance().getInstance().getServiceApi(ProgressiveServiceApi.class);
            // Without a registered service, init fails with ProgressiveAlgorithmException, which
            // is a HostAlgorithmException.
            if (api.isMissing())
                throw new ProgressiveAlgorithmException("There is no Progressive Database Service platform service registered");
            this.progressiveServiceApi = api.get();
        }
    }

    @Override
    public boolean initAlgorithm() {
        if (!super.initAlgorithm()) return false;
        // If the initializer is disabled, the EGM is not registered with the service here, and
        // true is returned.
        if (getConfig().runInitializer()) {
            boolean result = new ProgressiveAlgorithmInitializer(this).execute();
            // Here the EGM is registered only after a successful initializer run, so its device
            // profiles have just been refreshed.
            if (result) registerEgm();
            return result;
        }
        return true;
    }

    @Override
    public void stopAlgorithm() {
        // The EGM is unregistered before the base stop, whether or not registerEgm ran.
        unregisterEgm();
        super.stopAlgorithm();
    }

    @Override
    public String toString() {
        return "ProgressiveAlgorithm( " + super.toString() + " )";
    }

    protected ProgressiveServiceApi getProgressiveServiceApi() {
        return progressiveServiceApi;
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler gets whatever service the field holds at this call. With the two-argument
        // constructor that is null until init has run.
        registerCommandHandler(new ProgressiveCommandHandler(this, getProgressiveServiceApi()));
    }

    private void registerEgm() {
        // The EGM is registered before any device update is sent for it.
        getProgressiveServiceApi().register(getEgm());
        for (ProgressiveDevice device : getEgm().getAllDevices(ProgressiveDevice.class))
            getProgressiveServiceApi().update(getEgm(), device.getDeviceId(), device.getProfile().getProgId());
    }

    private void unregisterEgm() {
        getProgressiveServiceApi().unregister(getEgm());
    }

    public static final class ProgressiveAlgorithmException extends HostAlgorithmException {
        private static final long serialVersionUID = 1L;
        ProgressiveAlgorithmException(final String msg) {
            super(msg);
        }
    }

}
