/*
 * Answers the handpay commands that the EGM sends to the host and sets which events the algorithm
 * subscribes to. A handpay request and a keyed-off message are each logged field by field. Each is
 * then acknowledged with an ack that carries the same transaction ID, sent as the response to the
 * incoming request. Event reports addressed to the event handler are accepted and dropped. The
 * subscription set has one filter, which covers the handpay device class with all flags set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayAck;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayRequest;
import com.caldanix.gsa.g2s.commands.handpay.HandpayKeyedOff;
import com.caldanix.gsa.g2s.commands.handpay.HandpayKeyedOffAck;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class HandpayCommandHandler extends HostAlgorithmCommandHandlerSkeleton<HandpayAlgorithmConfig> {
	// ========================================================================
	// Constructors
	// ========================================================================
	public HandpayCommandHandler(final HandpayAlgorithm algorithm) {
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
	// Handpay
	// ========================================================================
	public void handpayHandpayRequest(final HandpayDevice device, final G2sCommsManager commsManager, final HandpayHandpayRequest request) {
		infof("The EGM sent a Handpay Request");
		// The %d format needs an integral transaction ID; the same value is echoed back in the ack
		// below.
		infof("* Transaction ID       : %d", request.getHandpayRequest().getTransactionId());
		infof("* Handpay Type         : %s", request.getHandpayRequest().getHandpayType().getFacet());
		// The requested amount is split into cashable, promotional and non-cashable parts, and
		// each part is shown through its own format().
		infof("* Request Cashable     : %s", request.getHandpayRequest().getRequestAmount().getCashableAmount().format());
		infof("* Request Promo        : %s", request.getHandpayRequest().getRequestAmount().getPromoAmount().format());
		infof("* Request Non-Cashable : %s", request.getHandpayRequest().getRequestAmount().getNonCashAmount().format());
		// The ID number and player ID are logged as they arrive, with no check that they are
		// present.
		infof("* ID Number            : %s", request.getHandpayRequest().getIdNumber());
		infof("* Player ID Number     : %s", request.getHandpayRequest().getPlayerId());
		
		// Acknowledge receipt of this request.
		final HandpayHandpayAck response = new HandpayHandpayAck(device, request.getHandpayRequest().getTransactionId());
		sendResponse(request, response);
	}

	public void handpayKeyedOff(final HandpayDevice device, final G2sCommsManager commsManager, final HandpayKeyedOff request) {
		infof("The EGM sent a Handpay Keyed Off Request");
		// Keyed-off messages have their own transaction ID, and the ack below echoes it in the
		// same way.
		infof("* Transaction ID       : %d", request.getKeyedOffRequest().getTransactionId());
		infof("* Key Off Type         : %s", request.getKeyedOffRequest().getKeyOffType().getFacet());
		// The key-off amount is broken into the same three parts as a handpay request amount.
		infof("* Key Off Cashable     : %s", request.getKeyedOffRequest().getKeyOffAmount().getCashableAmount().format());
		infof("* Key Off Promo        : %s", request.getKeyedOffRequest().getKeyOffAmount().getPromoAmount().format());
		infof("* Key Off Non-Cashable : %s", request.getKeyedOffRequest().getKeyOffAmount().getNonCashAmount().format());
		// The date and time are logged through their string form, with no formatter applied.
		infof("* Key Off Date/Time    : %s", request.getKeyedOffRequest().getKeyOffDateTime());

		// Acknowledge receipt of this event
		final HandpayKeyedOffAck response = new HandpayKeyedOffAck(device, request.getKeyedOffRequest().getTransactionId());
		sendResponse(request, response);
	}
	
	// ========================================================================
	// Subscriptions
	// ========================================================================
	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		final EventSubscriptionFilterSet xFilterSet = new EventSubscriptionFilterSet();
		// One filter matches events of the handpay device class, and allFlags(true) turns on every
		// flag the filter offers.
		xFilterSet.add(xFilterSet.createFilter()
			.deviceClass(DeviceClass.HANDPAY)
			.allFlags(true)
		);
		return xFilterSet;
	}
}
