/*
 * Sets the event subscriptions for the hopper algorithm: one filter that covers the hopper device
 * class with all flags set. Event reports addressed to the event handler are accepted and dropped
 * without any action. No hopper-specific command handlers are defined in this class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class HopperCommandHandler extends HostAlgorithmCommandHandlerSkeleton<HopperAlgorithmConfig> {
	// ========================================================================
	// Constructors
	// ========================================================================
	public HopperCommandHandler(final HopperAlgorithm algorithm) {
		super(algorithm);
	}
	
	// ========================================================================
	// Event Handler Event Report
	// ========================================================================
	/**
	 * Event reports destined for the event handler are ignored.
	 */
	@Override
	public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager, final EventHandlerEventReport request) {
	}
	
	// ========================================================================
	// Subscriptions
	// ========================================================================
	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		final EventSubscriptionFilterSet xFilterSet = new EventSubscriptionFilterSet();
		// A single filter matches events of the hopper device class, and allFlags(true) turns on
		// every flag the filter offers.
		xFilterSet.add(xFilterSet.createFilter()
			.deviceClass(DeviceClass.HOPPER)
			.allFlags(true)
		);
		return xFilterSet;
	}
}
