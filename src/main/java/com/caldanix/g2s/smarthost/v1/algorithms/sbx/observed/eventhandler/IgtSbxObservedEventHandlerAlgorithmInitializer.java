/*
 * Initializes each event-handler device for the SBX observed setup. For every device it first runs
 * the inherited device-status step with the set-event-handler-state command, then asks the device
 * for its supported events. Devices are handled one after another. The first failed step stops the
 * loop and makes execute return false, so later devices are not touched.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetSupportedEvents;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventHandlerState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

public class IgtSbxObservedEventHandlerAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton
{
    public IgtSbxObservedEventHandlerAlgorithmInitializer(final IgtSbxObservedEventHandlerAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    public boolean execute()
    {
        return eventHandlerSetEventHandlerStatus();
    }

    private boolean eventHandlerSetEventHandlerStatus()
    {
        // With no event-handler devices the loop is skipped and the result is true.
        for (AbstractDevice device : getTheDevices(DeviceClass.EVENT_HANDLER))
        {
            // The status step must succeed before supported events are requested for the same
            // device.
            if (!processDeviceStatus(EventHandlerSetEventHandlerState.class, device))
            {
                return false;
            }

            if (!sendEventHandlerGetSupportedEvents(device))
            {
                return false;
            }
        }

        return true;
    }

    private boolean sendEventHandlerGetSupportedEvents(final AbstractDevice device)
    {
        EventHandlerGetSupportedEvents request = new EventHandlerGetSupportedEvents(device);

        ResponseAPICallResult2<EventHandlerSupportedEvents> result = sendRequest(request, EventHandlerSupportedEvents.class);

        // Logging comes before the error check, so failed requests are recorded too.
        logIt(result, request);

        // Only the error flag decides the result; the supported-events payload is not read here.
        if (result.isError())
        {
            return false;
        }

        return true;
    }
}
