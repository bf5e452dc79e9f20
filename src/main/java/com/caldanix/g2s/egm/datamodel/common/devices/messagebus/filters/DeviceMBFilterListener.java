/*
 * Wraps a message-bus listener, handed to the superclass, with a filter that accepts only events
 * of one event id raised by one particular device. The device and event id are fixed at
 * construction, and shouldWePost applies its checks in a fixed order, rejecting on the first one
 * that fails.
 */
package com.caldanix.g2s.egm.datamodel.common.devices.messagebus.filters;

import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.events.MBDeviceEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;
import com.caldanix.gsa.messagebus.filters.FilterableListenerSkeleton;

public class DeviceMBFilterListener extends FilterableListenerSkeleton {
	private final AbstractDevice	device;
	private final String			eventId;

	public DeviceMBFilterListener(final AbstractDevice device, final String eventId,
			final MessageBus.MessageBusListener listener) {
		super(listener);
		this.device = device;
		this.eventId = eventId;
	}

	/**
	 * Gives a readable form naming the device, the filtered event id and the wrapped listener.
	 * toString shows the superclass's string in place of the listener.
	 */
	public String toDisplayable() {
		return "Device MB Filter: device=" + device.toDisplayable() + ", eventId=" + eventId + ", " + "listener="
				+ getListener().toString();
	}

	@Override
	public String toString() {
		return "DeviceMBFilterListener( device=" + device.toDisplayable() + ", eventId=" + eventId + ", "
				+ super.toString() + " )";
	}

	// ================================================================
	// ================================================================
	// PROTECTED METHODS
	// ================================================================
	// ================================================================

	// ----------------------------------------------------------------
	/**
	 * <p>
	 * The event is posted only if it is a device event for this device's owner, raised by this device, and it matches
	 * the event id we are filtering on.
	 * </p>
	 */
	// ----------------------------------------------------------------
	protected boolean shouldWePost(final AbstractMBEvent event) {

		if (!(event instanceof MBDeviceEvent)) {
			return false;
		}

		// This check runs before the cast. The event's key must equal the owner of the device's
		// host, and a null key fails the equals test.
		if (!this.device.getHost().getOwner().equals(event.getKey())) {
			return false;
		}

		final MBDeviceEvent ev = (MBDeviceEvent) event;
		// This is an identity comparison, so only this very device instance passes, not one that
		// merely equals it.
		if (this.device != ev.getDevice()) {
			return false;
		}

		if (event.isEvent(this.eventId)) {
			return true;
		}

		return false;
	}

}
