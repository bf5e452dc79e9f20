/*
 * Startup sequence for event handler devices: each device is first taken through the skeleton's
 * state processing and then asked for its supported events. Devices are handled one at a time in
 * the order returned, and the first failure stops the run with false.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetSupportedEvents;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventHandlerState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

public class IgtSbxDocumentedEventHandlerAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {

    public IgtSbxDocumentedEventHandlerAlgorithmInitializer(final IgtSbxDocumentedEventHandlerAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        return eventHandlerSetEventHandlerStatus();
    }

    private boolean eventHandlerSetEventHandlerStatus() {
        // With no event handler devices the loop does nothing and startup reports true; a failing
        // device leaves every later device unprocessed.
        for (AbstractDevice device : getTheDevices(DeviceClass.EVENT_HANDLER)) {
            if (!processDeviceStatus(EventHandlerSetEventHandlerState.class, device, "Event Handler Startup")) {
                return false;
            }
            if (!sendEventHandlerGetSupportedEvents(device)) {
                return false;
            }
        }
        return true;
    }

    private boolean sendEventHandlerGetSupportedEvents(final AbstractDevice device) {
        EventHandlerGetSupportedEvents request = new EventHandlerGetSupportedEvents(device);
        // Uses the same label as the state command sent just before it for the same device.
        request.setComment("Event Handler Startup");

        ResponseAPICallResult2<EventHandlerSupportedEvents> result =
                sendRequest(request, EventHandlerSupportedEvents.class);

        // The result is logged before the error check, so failed calls are logged too; the
        // returned events are not otherwise read here.
        logIt(result, request);
        if (result.isError()) {
            return false;
        }
        return true;
    }
}
