/*
 * Connects bonus handling to the host framework: it creates one BonusBusinessLogic per instance on
 * first request, optionally runs BonusAlgorithmInitializer after base initialization succeeds, and
 * registers BonusCommandHandler for incoming commands.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Implements the business logic that deals with bonus devices.
 *
 */
public class BonusAlgorithm extends HostAlgorithm<BonusAlgorithmConfig> {

	private BonusBusinessLogic businessLogic;

    /**
     * Creates a new instance.
     *
     * @param config the algorithm configuration
     * @param egm the EGM owning this algorithm
     */
    @ClassUtil.NewInstanceConstructor
    public BonusAlgorithm(final BonusAlgorithmConfig config, final CoreSmartHostEgm egm) {
    	super(config, egm);
    }

	@Override
	public synchronized BusinessLogic<BonusAlgorithmConfig> getBusinessLogicMain() {
		// The method is synchronized, so concurrent first callers share one business-logic
		// instance instead of each creating their own.
		if (businessLogic == null) {
			businessLogic = new BonusBusinessLogic(this);
		}
		return businessLogic;
	}

	@Override
	public  boolean initAlgorithm() {
		if (!super.initAlgorithm()) {
			return false;
		}

		// The initializer runs only after base init succeeds and only when the config enables it;
		// its result becomes the init result.
		if (getConfig().runInitializer()) {
			return new BonusAlgorithmInitializer(this).execute();
		}
		return true;
	}

	@Override
    public String toString() {
        return "BonusAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void checkIfInit() {
    }

    @Override
	protected void registerCommandHandlers() {
        registerCommandHandler(new BonusCommandHandler(this));
    }
}
