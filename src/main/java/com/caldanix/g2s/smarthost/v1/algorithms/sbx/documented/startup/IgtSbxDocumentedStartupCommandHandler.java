/*
 * Logs every event report the startup algorithm receives and, for two event codes, also logs the
 * cabinet's cashable credit meter carried in the report. Codes starting with RBG_ are logged at
 * debug level and all others at info level. Reports are accepted without filtering, and the
 * subscription filter set is created empty.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class IgtSbxDocumentedStartupCommandHandler extends HostAlgorithmCommandHandlerSkeleton<IgtSbxDocumentedStartupAlgorithmConfig> {

	public IgtSbxDocumentedStartupCommandHandler(final IgtSbxDocumentedStartupAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager, final EventHandlerEventReport request) {
		String eventCode = request.getEventCode();
		// The event code must be non-null, since startsWith is called on it directly. Example:
		// RBG_01 is logged at debug, while G2S_GPE112 is logged at info before its meter lookup.
		if (eventCode.startsWith("RBG_")) {
			debugf("Received Event Report %s [%s]", eventCode, request.getEventReport().getEventText());
		} else {
			infof("Received Event Report %s [%s]", eventCode, request.getEventReport().getEventText());
		}
		
		// G2S_GPE112: a game ended; log the cashable credit meter
		if (eventCode.equals("G2S_GPE112")) {
			// The meter is looked up on the first cabinet device. When the report carries no such
			// meter the lookup gives null, and only the generic log line above is written.
			SimpleMeter playerCashableAmt = request.getEventReport().getSimpleMeter(DeviceClass.CABINET, DeviceId.FIRST, "G2S_playerCashableAmt");
			if (playerCashableAmt != null) {
				infof("Game ended.  Cashable credit meter: %s", playerCashableAmt.getMeterValue().format());
			}
			// Returning here skips the remaining code check, which could not match anyway.
			return;
		}
		
		// G2S_NAE114: a note was stacked; log the cashable credit meter
		if (eventCode.equals("G2S_NAE114")) {
			SimpleMeter playerCashableAmt = request.getEventReport().getSimpleMeter(DeviceClass.CABINET, DeviceId.FIRST, "G2S_playerCashableAmt");
			if (playerCashableAmt != null) {
				infof("Note Stacked.  Cashable credit meter: %s", playerCashableAmt.getMeterValue().format());
			}
			return;
		}
	}

	@Override
	public boolean wantsEvent(final EventHandlerEventReport eventReport) {
		return true;
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		// Supplies a new filter set with no entries added.
		return new EventSubscriptionFilterSet();
	}

}
