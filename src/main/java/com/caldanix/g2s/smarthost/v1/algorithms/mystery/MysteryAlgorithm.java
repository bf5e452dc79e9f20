package com.caldanix.g2s.smarthost.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.devices.MysteryDevice;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

/**
 * Mystery Algorithm class. This is the algorithm with all the windows and doors (e.g. algorithm config, business logic, algorithm initializer,
 * command handlers, etc.) A simplistic Mystery smart host algorithm who's task is to provide mystery functionality for a games-to-system EGM.
 */
public class MysteryAlgorithm extends HostAlgorithm<MysteryAlgorithmConfig> {

    private MysteryBusinessLogic businessLogic;

    /**
     * Volatile because init() may set this on a different thread from the one that later reads it
     * through getMysteryServiceApi().
     */
    private volatile MysteryServiceApi mysteryServiceApi;

    /**
     * Constructor.
     *
     * @param config the algorithm configuration
     * @param egm    the EGM
     */
    @ClassUtil.NewInstanceConstructor
    public MysteryAlgorithm(final MysteryAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // A null service here is resolved from the platform services manager during init().
        this(config, egm, null);
    }

    /**
     * Constructor.
     *
     * @param config             the algorithm configuration
     * @param egm                the EGM
     * @param mysteryServiceApi the mystery service
     */
    public MysteryAlgorithm(final MysteryAlgorithmConfig config, final CoreSmartHostEgm egm, final MysteryServiceApi mysteryServiceApi) {
        // Passing a non-null service skips the platform lookup in init(), so a caller can supply
        // its own implementation.
        super(config, egm);
        this.mysteryServiceApi = mysteryServiceApi;
    }

    @Override
    public synchronized BusinessLogic<MysteryAlgorithmConfig> getBusinessLogicMain() {
        if (businessLogic == null) {
            businessLogic = new MysteryBusinessLogic(this);
        }
        return businessLogic;
    }

    @Override
    public void init() throws HostAlgorithmException {
        // The base init runs first; the service lookup only happens if it completes without
        // throwing.
        super.init();

        // Only looked up when no service was given to the constructor; a missing registration
        // fails init with MysteryAlgorithmException.
        if (mysteryServiceApi == null) {
            UberOptional<MysteryServiceApi> api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi
                    (MysteryServiceApi.class);
            if (api.isMissing()) {
                throw new MysteryAlgorithmException("There is no Mystery Service platform service registered");
            }
            mysteryServiceApi = api.get();
        }
    }

    @Override
    public boolean initAlgorithm() {

        if (!super.initAlgorithm()) {
            return false;
        }

        // The EGM is registered with the service only when the initializer runs and succeeds. A
        // failed initializer still returns true, so the algorithm starts without registration.
        if (getConfig().runInitializer()) {
            boolean result = new MysteryAlgorithmInitializer(this).execute();
            if (result) {
                registerEgm();
            }
        }

        return true;
    }

    @Override
    public void stopAlgorithm() {
        // Unregister before the base stop so the service drops the EGM while this algorithm still
        // holds it.
        unregisterEgm();
        super.stopAlgorithm();
    }

    @Override
    public String toString() {
        return "MysteryAlgorithm( " + super.toString() + " )";
    }

    /**
     * Left empty so calls made before init() completes do not fail while the service is still
     * null.
     */
    @Override
    protected void checkIfInit() {
        // Intentionally EMPTY BLOCK.
        //
        // The service may still be null prior to init.
    }

    protected MysteryServiceApi getMysteryServiceApi() {
        return mysteryServiceApi;
    }

    /**
     * Register the command handler(s) for this algorithm.
     */
    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new MysteryCommandHandler(this));
    }

    private void registerEgm() {

        // Guards against the service still being null when init() has not run.
        if (getMysteryServiceApi() == null) {
            // No Mystery Service available
            return;
        }

        // Provide the service with a reference to the EGM and the mystery ID of each mystery device.
        getMysteryServiceApi().register(getEgm());
        // One update per mystery device, pairing its device ID with the mystery ID from its
        // profile; with no mystery devices only the register call is made.
        for (MysteryDevice device : getEgm().getAllDevices(MysteryDevice.class)) {
            getMysteryServiceApi().update(getEgm(), device.getDeviceId(), device.getProfile().getMysteryId());
        }
    }

    private void unregisterEgm() {
        // Stopping without a service is a no-op, so stop is harmless after a failed init.
        if (getMysteryServiceApi() == null) {
            return;
        }
        getMysteryServiceApi().unregister(getEgm());
    }


    public static final class MysteryAlgorithmException extends HostAlgorithmException {
        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         *
         * @param msg  a detail message
         */
        MysteryAlgorithmException(final String msg) {
            super(msg);
        }
    }

}
