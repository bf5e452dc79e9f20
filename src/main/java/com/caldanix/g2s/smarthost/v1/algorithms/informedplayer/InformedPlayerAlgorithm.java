/*
 * Runs the host side of the informed player device class. It holds an InformedPlayerServiceApi
 * that is either passed to the three-argument constructor or looked up from the platform services
 * manager in init(). initAlgorithm() runs the base setup first and then, only if that succeeds and
 * the config asks for it, an initializer that queries and sets each device's state. Incoming
 * commands go to an InformedPlayerCommandHandler that shares the same service. When built through
 * the two-argument constructor, init() must run before initAlgorithm(), register() or
 * registerCommandHandlers(), because each of them needs the service.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;

public class InformedPlayerAlgorithm extends HostAlgorithm<InformedPlayerAlgorithmConfig> {
    // Member fields
    private volatile InformedPlayerServiceApi informedPlayerServiceApi;

    // Constructor
    @ClassUtil.NewInstanceConstructor
    public InformedPlayerAlgorithm(final InformedPlayerAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // Reflective construction path: passing null makes init() look the service up.
        this(config, egm, null);
    }

    public InformedPlayerAlgorithm(final InformedPlayerAlgorithmConfig config, final CoreSmartHostEgm egm,
            final InformedPlayerServiceApi informedPlayerServiceApi) {
        super(config, egm);

        // May be null here; init() fills it in.
        this.informedPlayerServiceApi = informedPlayerServiceApi;
    }

    // Public methods
    // This algorithm has no main business logic; the work is done by the command handler
    @Override
    public BusinessLogic<InformedPlayerAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public void init() throws HostAlgorithmException {
        super.init();

        // The lookup happens only when nothing was injected, so an injected service is never
        // replaced.
        if (informedPlayerServiceApi == null) {
            informedPlayerServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                    .getServiceApi(InformedPlayerServiceApi.class).get();
        }
    }

    @Override
    public boolean initAlgorithm() {
        boolean result = super.initAlgorithm();
        // A failed base initialization returns early, so the initializer is never built or run.
        if (!result) {
            return result;
        }

        // When runInitializer() is false, the method reports success without sending anything to
        // the devices.
        if (getConfig().runInitializer()) {
            return new InformedPlayerAlgorithmInitializer(this, informedPlayerServiceApi).execute();
        }
        return true;
    }

    @Override
    public String toString() {
        return "G2sIpAlgorithm( " + super.toString() + " )";
    }

    // Protected methods
    protected void register(final CoreSmartHostEgm egm) {
        informedPlayerServiceApi.register(egm);
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler gets this algorithm's service instance, and its constructor rejects null.
        InformedPlayerCommandHandler commandHandler = new InformedPlayerCommandHandler(this, informedPlayerServiceApi);
        registerCommandHandler(commandHandler);
    }
}
