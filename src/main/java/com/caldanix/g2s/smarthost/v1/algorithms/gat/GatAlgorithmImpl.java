/*
 * Implements the GAT host algorithm by delegating component-list and verification work to a
 * GatCommandHandler. init builds the handler through the overridable createCommandHandler and
 * keeps it in a field, and registerCommandHandlers hands that same instance to the base class. The
 * delegating methods look a handler up again by class through getCommandHandler and return an
 * error result when none is found, while setVerificationResult uses the field directly.
 * initAlgorithm can run GatAlgorithmInitializer after the base initialisation, and stopAlgorithm
 * detaches the config from the message bus.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.devices.GATDevice;

import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;

public class GatAlgorithmImpl extends HostAlgorithm<GatAlgorithmConfig> implements GatAlgorithm {
    private final GatAlgorithmConfig gatAlgorithmConfig;
    /**
     * Volatile because it is assigned in init and read by setVerificationResult and
     * registerCommandHandlers, which may run on other threads.
     */
    private volatile GatCommandHandler gatCommandHandler;

    @ClassUtil.NewInstanceConstructor
    public GatAlgorithmImpl(final GatAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);

        this.gatAlgorithmConfig = config;
    }

    @Override
    public APICallResult doVerification(final GATDevice com, final String packageId, final G2sHashAlgorithm algorithm, final UberDuration timeout) {
        // The handler is looked up by class among those registered with the base class rather than
        // read from the field. A failed lookup yields a failed APICallResult instead of an
        // exception.
        GatCommandHandler handler = getCommandHandler(GatCommandHandler.class);
        if (handler == null) {
            return new APICallResult("Unable to locate a GAT Command Handler");
        }

        return handler.doVerification(com, packageId, algorithm, timeout);

    }

    @Override
    public APICallResult doVerification(final GATDevice COM, final String componentId, final G2sHashAlgorithm algorithm, final UberDuration timeout, final int startOffset, final int endOffset, final long verificationId) {
        GatCommandHandler handler = getCommandHandler(GatCommandHandler.class);
        if (handler == null) {
            return new APICallResult("Unable to locate a GAT Command Handler");
        }

        return handler.doVerification(COM, componentId, algorithm, timeout, startOffset, endOffset, verificationId);
    }

    /**
     * Null signals that no main business logic is attached to this algorithm.
     */
    @Override
    public BusinessLogic<GatAlgorithmConfig> getBusinessLogicMain() {
        //-- No main business logic required
        return null;
    }

    @Override
    public void init() throws HostAlgorithm.HostAlgorithmException {
        super.init();

        this.gatCommandHandler = createCommandHandler();
    }

    @Override
    public boolean initAlgorithm() {
        if (!super.initAlgorithm()) {
            return false;
        }

        // The initializer runs only if the base initialisation succeeded and the config asks for
        // it, and its outcome becomes this method's result.
        if (getConfig().runInitializer()) {
            return new GatAlgorithmInitializer(this).execute();
        }
        return true;
    }

    @Override
    public APICallResult populateComponentList(final GATDevice invoker) {
        GatCommandHandler handler = getCommandHandler(GatCommandHandler.class);
        if (handler == null) {
            return new APICallResult("Unable to locate a GAT Command Handler");
        }

        return handler.populateComponentList(invoker);

    }

    @Override
    public APICallResult setVerificationResult(final GatAlgorithm.VerificationResult result) {
        // Uses the handler created in init, so this is valid only after init has run.
        return this.gatCommandHandler.setVerificationResult(result);
    }

    @Override
    public void stopAlgorithm() {
        // The config leaves the message bus before the base class stops.
        this.gatAlgorithmConfig.stop();
        super.stopAlgorithm();
    }

    @Override
    public String toString() {
        return "GatAlgorithm( " +
                super.toString() + " " +
                ")";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Accepts only event reports raised by a device of class GAT; the chain of getters expects
        // the report, its event and its device to be non-null.
        return eventReport.getEventReport().getDevice().getDeviceClass().equals(DeviceClass.GAT);
    }

    /**
     * Subclasses may override this to supply a different handler; init calls it once each time it
     * runs.
     */
    protected GatCommandHandler createCommandHandler() {
        return new GatCommandHandler(this);
    }

    @Override
    protected void registerCommandHandlers() {
        super.registerCommandHandler(this.gatCommandHandler);
    }

}
