/*
 * Ties the handpay config, initializer and command handler into one host algorithm bound to an
 * EGM. Initialization first runs the base class setup and returns false if that fails. Only after
 * that, and only when the config asks for it, does it run a HandpayAlgorithmInitializer and return
 * that run's result. Commands coming in from the EGM reach the algorithm through the one
 * HandpayCommandHandler that registerCommandHandlers adds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class HandpayAlgorithm extends HostAlgorithm<HandpayAlgorithmConfig> {
	// ========================================================================
	// Constructors
	// ========================================================================
	@ClassUtil.NewInstanceConstructor
	public HandpayAlgorithm(final HandpayAlgorithmConfig config, final CoreSmartHostEgm egm) {
		super(config, egm);
	}

	// ========================================================================
	// Initializer
	// ========================================================================
	@Override
	public boolean initAlgorithm() {
		// The base setup must succeed first; returning here means no handpay command is ever sent
		// after a failed base setup.
		if (!super.initAlgorithm()) {
			return false;
		}

		// Create the initializer and kick it off.
		if (getConfig().runInitializer()) {
			// A false from any device exchange in the initializer fails the whole initialization.
			return new HandpayAlgorithmInitializer(this).execute();
		} else {
			// With the initializer switched off, no status, profile or set-state command is sent,
			// and initialization still reports success.
			return true;
		}		
	}

	// ========================================================================
	// BusinessLogic
	// ========================================================================
	@Override
	public BusinessLogic<HandpayAlgorithmConfig> getBusinessLogicMain() {
		return null;
	}

	// ========================================================================
	// CommandHandler
	// ========================================================================
	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new HandpayCommandHandler(this));
	}

	// ========================================================================
	// Utilities
	// ========================================================================
	@Override
	public String toString() {
		return "HandpayAlgorithm( " + super.toString() + " )";
	}
}
