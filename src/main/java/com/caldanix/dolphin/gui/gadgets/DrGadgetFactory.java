package com.caldanix.dolphin.gui.gadgets;

import com.jidesoft.dashboard.AbstractGadget;
import com.caldanix.common.gui.dashboard.GenericGadget;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.dolphin.apis.DrEngineEndpointService;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;

/**
 * Static factory for DR dashboard gadgets; it cannot be instantiated.
 */
public final class DrGadgetFactory {

	/**
	 * Ensure can't instantiate.
	 */
	private DrGadgetFactory() {
		super();
	}

	/**
	 * Create and get the EGM status gadget.
	 * 
	 * @param adminClient
	 *            control
	 * @param observable
	 *            to subscribe to for admin messages
	 * @return the egm status gadget
	 */
	public static AbstractGadget getEgmStatusGadget(final DrEngineEndpointService adminClient,
			final RgeAdminEndpointObservable observable) {
		AbstractGadget gd;
		// The gadget wraps a new EGM status panel; the panel gets the engine client and registers
		// itself on the given observable for admin messages.
		gd = new GenericGadget("EGM Selector", //$NON-NLS-1$
				new PnlDrEgmStatus(adminClient, observable), //
				CaldanixImageFactory.getProductionIcon("dashboard/hardware_24x24.png"), //$NON-NLS-1$
				CaldanixImageFactory.getProductionIcon("dashboard/hardware_48x48.png")); //$NON-NLS-1$
		return gd;

	}
}
