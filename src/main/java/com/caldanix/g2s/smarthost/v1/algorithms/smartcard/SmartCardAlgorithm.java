/*
 * Host algorithm for smart card devices; it holds the SmartCardServiceApi that its command handler
 * needs. The API comes either from the test constructor or, if still null, from the platform
 * services manager during init(), which throws when no such service is registered. initAlgorithm()
 * runs the base step and then, if the config asks for it, SmartCardAlgorithmInitializer.
 * registerCommandHandlers() hands the handler whatever value the API field holds at that moment.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.smartcard;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceApi;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

public class SmartCardAlgorithm extends HostAlgorithm<SmartCardAlgorithmConfig> {

    @SuppressWarnings("CdiManagedBeanInconsistencyInspection")
    private volatile SmartCardServiceApi smartCardServiceApi;

    // Constructor called by reflection code (do not remove)
    @SuppressWarnings({"unused"})
    @ClassUtil.NewInstanceConstructor
    public SmartCardAlgorithm(final SmartCardAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    public SmartCardAlgorithm(
        final SmartCardAlgorithmConfig config, final CoreSmartHostEgm egm, final SmartCardServiceApi smartCardServiceApi) {

        super(config, egm);
        // This constructor is gated by ValidateUtils.callerImplements with a unit-test type name,
        // which keeps the injected-service path for test callers.
        ValidateUtils.callerImplements("uber.core.junit.extension.UnitTest");
        this.smartCardServiceApi = smartCardServiceApi;
    }

    @Override
    public BusinessLogic<SmartCardAlgorithmConfig> getBusinessLogicMain() {
        // Callers of getBusinessLogicMain get null for this algorithm.
        return null;  // not implemented
    }

    @Override
    public void init() throws HostAlgorithmException {
        super.init();

        // The platform service is looked up only when none was injected, so a test-supplied API is
        // kept.
        if (smartCardServiceApi == null) {
            UberOptional<SmartCardServiceApi> api = PlatformServicesManagerFactoryImpl
                .newInstance()
                .getInstance()
                .getServiceApi(SmartCardServiceApi.class);

            // A missing service is a hard failure: init() throws instead of leaving the field
            // null.
            if (api.isMissing()) {
                throw new SmartCardAlgorithmException(
                    "There is no SmartCard Service platform service registered");
            }

            this.smartCardServiceApi = api.get();
        }
    }

    @SuppressWarnings("LoopStatementThatDoesntLoop")
    @Override
    public boolean initAlgorithm() {
        if (!super.initAlgorithm()) {
            return false;
        }

        // This point is reached only after the base initAlgorithm() succeeded. If runInitializer()
        // is false, the method returns true without running the initializer.
        if (this.getConfig().runInitializer()) {
            return new SmartCardAlgorithmInitializer(this).execute();
        }

        return true;
    }

    @Override
    public String toString() {
        return "SmartCardAlgorithm( " + super.toString() + " )";
    }

    @SuppressWarnings("unused")
    protected SmartCardServiceApi getSmartCardServiceApi() {
        return this.smartCardServiceApi;
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler keeps the field's value at this moment, so a later change to
        // smartCardServiceApi does not reach it.
        registerCommandHandler(new SmartCardAlgorithmCommandHandler(this, this.smartCardServiceApi));
    }

    /**
     * Thrown by init() when no smart card platform service is registered. The package-private
     * constructor limits creation to this package.
     */
    public static final class SmartCardAlgorithmException extends HostAlgorithmException {

        private static final long serialVersionUID = 1L;

        @SuppressWarnings("SameParameterValue")
        SmartCardAlgorithmException(final String msg) {
            super(msg);
        }
    }
}
