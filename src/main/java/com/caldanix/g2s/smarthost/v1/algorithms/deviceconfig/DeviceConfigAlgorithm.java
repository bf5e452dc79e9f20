package com.caldanix.g2s.smarthost.v1.algorithms.deviceconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Host algorithm for the device config class; its only work is the command handler and an optional
 * initializer.
 */
public class DeviceConfigAlgorithm extends HostAlgorithm<DeviceConfigAlgorithmConfig> {

    // ============================================================================================
    // Construction & Configuration.
    // ============================================================================================

    @ClassUtil.NewInstanceConstructor
    public DeviceConfigAlgorithm(DeviceConfigAlgorithmConfig config, CoreSmartHostEgm egm) {

        super(config, egm);
    }

    // ============================================================================================
    // HostAlgorithm methods.
    // ============================================================================================

    @Override
    protected void registerCommandHandlers() {
        
        this.registerCommandHandler(new DeviceConfigCommandHandler(this));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {

        return String.format("%s( %s )", DeviceConfigAlgorithm.class.getSimpleName(),
                super.toString());
    }

    
    /*
     * (non-Javadoc)
     * @see
     * com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm#getBusinessLogicMain()
     */
    @Override
    public BusinessLogic<DeviceConfigAlgorithmConfig> getBusinessLogicMain() {
        // There is no business logic for the Device Config algorithm.
        return null;
    }

    /**
     * Runs the initializer when configured to do so.
     */
    @Override
    public boolean initAlgorithm() {

        // The base initialization must succeed first; if it fails, the initializer never runs and
        // false is returned.
        if (!super.initAlgorithm()) {
            return false;
        }

        // When the config turns the initializer off, the algorithm still counts as started with no
        // device queries sent.
        if (getConfig().runInitializer()) {
            // Query each device config device and send it the enter device config mode command.
            return new DeviceConfigAlgorithmInitializer(this).execute();
        }

        return true;
    }
}
