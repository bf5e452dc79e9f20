/*
 * Sets up the cabinet host algorithm. The constructor creates one stats bean. That bean is
 * returned by getStats, serves as the management bean, and is shared with the command handler
 * registered here. Initialization runs the base setup first and then, if the config asks for it, a
 * cabinet initializer.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class CabinetAlgorithm extends HostAlgorithm<CabinetAlgorithmConfig> {

    private final CabinetAlgorithmStatsMXBeanImpl stats;

    @ClassUtil.NewInstanceConstructor
    public CabinetAlgorithm(final CabinetAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
        stats = new CabinetAlgorithmStatsMXBeanImpl(this);
    }

    @Override
    public BusinessLogic<CabinetAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    public CabinetAlgorithmStatsMXBeanImpl getStats() {
        return stats;
    }

    @Override
    public boolean initAlgorithm() {
        if (!super.initAlgorithm()) {
            return false;
        }
        // The base setup failing ends initialization with false. Otherwise the initializer's
        // result decides, and if the config turns the initializer off this step returns true
        // without building one.
        if (getConfig().runInitializer()) {
            return new CabinetAlgorithmInitializer(this).execute();
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format("CabinetAlgorithm( %s )", super.toString());
    }

    @Override
    protected CabinetAlgorithmStatsMXBeanImpl createMBean() {
        return stats;
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new CabinetCommandHandler(this));
    }
}
