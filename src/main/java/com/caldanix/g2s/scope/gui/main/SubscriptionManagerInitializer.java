/*
 * Seeds default subscriptions the first time the subscription manager runs. execute fetches the
 * manager and, only when the manager reports a first run, adds one event subscription per event
 * known to the current vendor's event manager and one meter subscription list for each of two
 * meter subtypes. On later runs nothing is added, so previously saved subscriptions stay as they
 * are.
 */
package com.caldanix.g2s.scope.gui.main;

import com.caldanix.g2s.scope.engine.events.G2sEventManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManagerFactoryImpl;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionImpl;

class SubscriptionManagerInitializer
{
	void execute()
	{
		configureSubscriptionManager();
	}
	
    private void configureSubscriptionManager()
    {
        final SubscriptionManager subManager = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();
        if (subManager.isFirstRun())
        {
        	createDefaultEventSubscriptions(subManager);
        	createDefaultMeterSubs(subManager);
        }
    }
    
	private void createDefaultEventSubscriptions(final SubscriptionManager subManager)
	{
		G2sEventManager eventManager = VendorGuiComponentRegistryFactory.getInstance(GuiDataModelFacade.getSchemaVersion()).getEventManager();
		
		for (G2sEventManager.G2sEventGroup eventGroup : eventManager.getEventGroups())
		{
			// Every event in every group gets one subscription covering all devices of that
			// event's device class.
			for (G2sEventManager.G2sEvent event : eventGroup.getEvents())
			{
				// default is deviceId=ALL
				subManager.add(new SubscriptionManager.EventHandlerDeviceEventSubscriptionImpl(event.getDeviceClass(), DeviceId.ALL_DEVICES, event.getEventCode()));
			}
		}
	}
	
	private SubscriptionManager.MetersSubscriptionListImpl createDefaultMeterSub(final MeterSubType meterSubType)
	{
		// Both subtypes get the same settings; only the subtype differs.
		SubscriptionManager.MetersSubscriptionListImpl meterSub = new SubscriptionManager.MetersSubscriptionListImpl(meterSubType, 900000L, 0L, 0);
		// All four meter kinds are subscribed with ALL.
		meterSub.addCurrencyMeterSub(G2sMeterSubscriptionImpl.ALL); 
		meterSub.addDeviceMeterSub(G2sMeterSubscriptionImpl.ALL); 
		meterSub.addGameDenomMeterSub(G2sMeterSubscriptionImpl.ALL); 
		meterSub.addWagerMeterSub(G2sMeterSubscriptionImpl.ALL);
		return meterSub;
	}
	
	private void createDefaultMeterSubs(final SubscriptionManager subManager)
	{
		// The end-of-day and periodic lists are added separately, each under its own subtype.
		subManager.add(createDefaultMeterSub(MeterSubType.ON_EOD));
		subManager.add(createDefaultMeterSub(MeterSubType.ON_PERIODIC));
	}
}
