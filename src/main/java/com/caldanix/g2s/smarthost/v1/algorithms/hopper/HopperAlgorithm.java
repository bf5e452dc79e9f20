/*
 * Ties the hopper config, initializer and command handler into one host algorithm bound to an EGM.
 * The base class setup must succeed first. After that, a HopperAlgorithmInitializer runs only when
 * the config enables it, and its result becomes the result of initialization. The
 * HopperCommandHandler registered here takes the commands and subscriptions for the hopper device
 * class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class HopperAlgorithm extends HostAlgorithm<HopperAlgorithmConfig> {
	// ========================================================================
	// Constructors
	// ========================================================================
	@ClassUtil.NewInstanceConstructor
	public HopperAlgorithm(final HopperAlgorithmConfig config, final CoreSmartHostEgm egm) {
		super(config, egm);
	}

	// ========================================================================
	// Initializer
	// ========================================================================
	@Override
	public boolean initAlgorithm() {
		// A failed base setup stops everything here, before any hopper command is sent.
		if (!super.initAlgorithm()) {
			return false;
		}

        // Create the initializer and kick it off.
		if (getConfig().runInitializer()) {
			// Any failed device exchange inside the initializer turns initialization as a whole
			// into a failure.
			return new HopperAlgorithmInitializer(this).execute();
		} else {
		    // Skipping the initializer still counts as success, and no status, profile or
		    // set-state command goes to the EGM.
		    return true;
		}		
	}
	
	// ========================================================================
	// BusinessLogic
	// ========================================================================
	@Override
	public BusinessLogic<HopperAlgorithmConfig> getBusinessLogicMain() {
		return null;
	}

	// ========================================================================
	// CommandHandler
	// ========================================================================
	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new HopperCommandHandler(this));
	}

	// ========================================================================
	// Utilities
	// ========================================================================
	@Override
	public String toString() {
		return "HopperAlgorithm( " + super.toString() + " )";
	}
}
