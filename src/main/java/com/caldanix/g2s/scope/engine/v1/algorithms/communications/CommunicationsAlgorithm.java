/*
 * RGS communications algorithm that reacts to one event code, RBG_CME102. Its inner handler
 * subscribes to that code, and wantsEvent accepts only that code. On each such report, the handler
 * looks up this host's communications device. When set-comms-state is enabled but the channel is
 * down, it logs the device state, sends a setCommsState request with the flag true, and logs the
 * response.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.communications;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import uber.prime.utils.ClassUtil;

public final class CommunicationsAlgorithm
    extends com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public CommunicationsAlgorithm(CommunicationsAlgorithmConfig config, CoreSmartHostEgm egm)
    {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm()
    {
        return true;
    }

    @Override
    public boolean wantsEvent(EventHandlerEventReport eventReport)
    {
        String eventCode = eventReport.getEventCode();
        return eventCode.equals("RBG_CME102");
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new CommunicationsCommandHandler(this));
    }
    
    
    
    public class CommunicationsCommandHandler
        extends com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsCommandHandler
    {
        /**
         * 15 * 1000 = 15000, passed as the timeout argument to sendRequest.
         */
        private static final int TIMEOUT = 15 * 1000;

        public CommunicationsCommandHandler(CommunicationsAlgorithm algorithm)
        {
            super(algorithm);
        }
        
        /**
         * Marked as invoked by reflection, so its name and parameter list are what dispatch relies
         * on. Keep both unchanged, or event reports may go unhandled.
         */
        @ClassUtil.InvokedByReflection
        public void eventHandlerEventReport(EventHandlerDevice device, G2sCommsManager commsManager,
                EventHandlerEventReport request)
        {
            getEgm();
            CommunicationsDevice commsDevice = getDevice(CommunicationsDevice.class,
                    getHostId());
            // All three conditions must hold: a device must exist for this host, its
            // set-comms-state option must be enabled, and its channel must be down. Otherwise the
            // report is ignored, so no request is sent while the channel is up.
            if (commsDevice != null && commsDevice.isSetCommsStateEnabled() && !commsDevice.isChannelUp())
            {
                infof("FB 7122: we are going to send an automatic setCommsState.");
                infof("    commsDevice       : %s", commsDevice);
                infof("    isChannelUp       : %s", commsDevice.isChannelUp());
                infof("    isCommunicationsUp: %s", commsDevice.isCommunicationsUp());
                infof("    isEgmEnabled      : %s", commsDevice.isEgmEnabled());
                infof("    isEnabled         : %s", commsDevice.isEnabled());
                infof("    isHostEnabled     : %s", commsDevice.isHostEnabled());

                // The request targets the same device with the flag true and a fixed comment text.
                // The result is only logged; nothing checks it or retries on failure or timeout.
                CommunicationsSetCommsState setCommsState = new CommunicationsSetCommsState(commsDevice, true,
                        "From Comms Algorithm");
                setCommsState.setComment("From Comms Algorithm");
                ResponseAPICallResult2<CommunicationsCommsStatus> result = sendRequest(TIMEOUT, setCommsState,
                        CommunicationsCommsStatus.class);
                infof("    result            : %s", result);
            }
        }

        
        @Override
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
        {
            EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
            // Keep this code in step with wantsEvent, which accepts the same single code.
            filterSet.add(filterSet.createFilter().eventCode("RBG_CME102"));
            return filterSet;
        }
        
        
        
    }

}
