/*
 * Command handler for the start-up algorithm that logs every event report it is given. Codes
 * starting with "RBG_" are logged at debug level and all others at info. For two specific event
 * codes it also logs the player cashable amount meter of the first cabinet device, labelled as a
 * game end or a stacked note. It accepts all events and supplies an empty subscription filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class IgtSbxObservedStartupCommandHandler
	extends HostAlgorithmCommandHandlerSkeleton<IgtSbxObservedStartupAlgorithmConfig>
{
	// Constructors
	public IgtSbxObservedStartupCommandHandler(IgtSbxObservedStartupAlgorithm hostAlgorithm)
	{
		super(hostAlgorithm);
	}

	// ** EventHandlerDevice **
	@Override
	public void eventHandlerEventReport(EventHandlerDevice device, G2sCommsManager commsManager, EventHandlerEventReport request)
	{
		String eventCode = request.getEventCode();
		// Only "RBG_" reports go to debug, so info-level output shows every other code.
		if(eventCode.startsWith("RBG_"))
		{
			debugf("Received Event Report %s [%s]", eventCode, request.getEventReport().getEventText());
		}
		else
		{
			infof("Received Event Report %s [%s]", eventCode, request.getEventReport().getEventText());
		}
		if(eventCode.equals("G2S_GPE112"))
		{
			// The meter is looked up by name on the first cabinet device. When the report has no
			// such meter, only the first log line is written.
			SimpleMeter playerCashableAmt = request.getEventReport().getSimpleMeter(DeviceClass.CABINET, DeviceId.FIRST, "G2S_playerCashableAmt");
			if(playerCashableAmt != null)
			{
				infof("Game ended.  Cashable credit meter: %s", playerCashableAmt.getMeterValue().format());
			}
			// The two matched codes end handling here. Any other code is only logged above.
			return;
		}
		if(eventCode.equals("G2S_NAE114"))
		{
			SimpleMeter playerCashableAmt = request.getEventReport().getSimpleMeter(DeviceClass.CABINET, DeviceId.FIRST, "G2S_playerCashableAmt");
			if(playerCashableAmt != null)
			{
				infof("Note Stacked.  Cashable credit meter: %s", playerCashableAmt.getMeterValue().format());
			}
			return;
		}
	}

	
	
	@Override
	public boolean wantsEvent(EventHandlerEventReport eventReport)
	{
		
		return true;
	}

	
	
	// ** Filter **
	
	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		// A new, empty set, so this handler adds no subscription filters of its own.
		return new EventSubscriptionFilterSet();
	}
}
