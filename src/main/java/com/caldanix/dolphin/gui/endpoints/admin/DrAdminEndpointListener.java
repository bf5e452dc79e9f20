package com.caldanix.dolphin.gui.endpoints.admin;

import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointListener;

/**
 * Listener for DR EGM state changes; it extends the RGE admin listener so it can be registered on
 * the same observable and picked out by type when a message arrives.
 */
public interface DrAdminEndpointListener extends RgeAdminEndpointListener {

	/**
	 * Handle DR EGM State Changed.
	 * 
	 * @param state
	 */
	public void drEgmStateChanged(DrEgm state);
}
