/*
 * Serves as the device-config command handler for the RGS algorithm. It keeps all inherited
 * command handling and overrides only the event subscription filter hook, which returns a freshly
 * constructed filter set with nothing added.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.deviceconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.deviceconfig.DeviceConfigCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class RgsDeviceConfigCommandHandler extends DeviceConfigCommandHandler {

    public RgsDeviceConfigCommandHandler(final RgsDeviceConfigAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }

}
