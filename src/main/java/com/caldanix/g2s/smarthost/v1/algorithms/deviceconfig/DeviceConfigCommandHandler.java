/*
 * Handles Device Config traffic for the algorithm. It acknowledges each device change status the
 * EGM sends, subscribes to events from the DEVICE_CONFIG class, and takes no action on event
 * reports.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.deviceconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeStatusAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

/**
 * The command handler for the Device Config algorithm.
 */
public class DeviceConfigCommandHandler extends
        HostAlgorithmCommandHandlerSkeleton<DeviceConfigAlgorithmConfig> {

    public DeviceConfigCommandHandler(DeviceConfigAlgorithm algorithm) {
        super(algorithm);
    }

    // ============================================================================================
    // Automatic response methods.
    // ============================================================================================

    public void deviceConfigDeviceChangeStatus(DeviceConfigDevice device,
            G2sCommsManager commsManager, DeviceConfigDeviceChangeStatus command) {

        // Logged on every change status received, before the acknowledgement is built.
        infof("The EGM sent us a Device Change Status");
        
        // The ack echoes the configuration id and transaction id from the incoming change status,
        // which ties it to that particular change.
        final DeviceConfigDeviceChangeStatusAck response = new DeviceConfigDeviceChangeStatusAck(
                device, command.getChangeStatus().getConfigurationId(),
                command.getChangeStatus().getTransactionId());
        
        // Sent as the response to the incoming command rather than as a new request.
        sendResponse(command, response);
    }
    
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        final EventSubscriptionFilterSet eventSubscriptionFilterSet = new EventSubscriptionFilterSet();

        // A single filter covers the whole DEVICE_CONFIG class with every flag turned on, and this
        // one-filter set is what the method returns.
        eventSubscriptionFilterSet.add(eventSubscriptionFilterSet.createFilter().deviceClass(
                DeviceClass.DEVICE_CONFIG).allFlags(true));

        return eventSubscriptionFilterSet;
    }

    // ============================================================================================
    // Automatic handler methods.
    // ============================================================================================

    @Override
    public void eventHandlerEventReport(EventHandlerDevice device, G2sCommsManager commsManager,
            EventHandlerEventReport command) {
    }
}
