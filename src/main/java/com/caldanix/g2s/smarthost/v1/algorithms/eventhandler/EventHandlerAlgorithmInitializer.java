/*
 * Sends a set-state request with true to each owned event handler device in turn and logs each
 * result. It returns false at the first error result, so the devices after a failure are not
 * contacted.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSource;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventHandlerState;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * EventHandlerAlgorithmInitializer class.
 * <p/>
 */
public class EventHandlerAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    /**
     * Constructor Method
     *
     * @param    algorithm
     */
    public EventHandlerAlgorithmInitializer( final AlgorithmInitializerSource algorithm ) {
        super( algorithm );
    }

    /**
     * @return false as soon as one device fails to be enabled
     */
    @Override
	public boolean execute() {
        // Devices are handled one at a time, and the loop ends early on the first failed send.
        for ( EventHandlerDevice device : getAllOwnedDevices( EventHandlerDevice.class ) ) {
            if ( !sendSetEventHandlerState( device ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * sendSetEventHandlerState
     *
     * @param    device
     * @return   false if the command could not be delivered
     */
    private boolean sendSetEventHandlerState( final EventHandlerDevice device ) {
        EventHandlerSetEventHandlerState request = new EventHandlerSetEventHandlerState( device, true, "" );
        // Uses its own caller label, distinct from the other initializers, so the requests show
        // which initializer sent them.
        ResponseAPICallResult2<EventHandlerEventHandlerStatus> result = sendRequest( request, EventHandlerEventHandlerStatus.class, "EH Initializer" );
        logIt( result, "Failed to deliver the eventHandler.setEventHandlerState command" );
        // Only the error flag matters here. The returned status is not applied to the device.
        if ( result.isError() ) {
            return false;
        }
        return true;
    }
}
