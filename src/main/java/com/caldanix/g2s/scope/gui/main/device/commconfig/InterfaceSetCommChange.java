/*
 * Callback with a single no-argument update method for implementers.
 */
package com.caldanix.g2s.scope.gui.main.device.commconfig;

public interface InterfaceSetCommChange {

	void update();

}
