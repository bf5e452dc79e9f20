/*
 * Carries a message-bus status-change event naming an EGM and the comm-config device whose host
 * list changed. The constructor tags the event with a fixed name and keeps the device.
 * getCommHostList asks that device for its list on each call, because the event stores no list of
 * its own.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.mbevents;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigCommHostList;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.events.StatusChangeMBEvent;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class CommHostListChangedMBEvent extends AbstractMBEvent implements StatusChangeMBEvent {
    private final RgsCommConfigDevice device;

    public CommHostListChangedMBEvent(final EgmId egmId, final RgsCommConfigDevice newDevice) {
        super(egmId, "CommHostListChangedMBEvent");
        device = newDevice;
    }

    public RgsCommConfigCommHostList getCommHostList() {
        return device.getCommHostList2();
    }

    public RgsCommConfigDevice getDevice() {
        return device;
    }

    @Override
    public String toDisplayable() {
        return "CommHostListChangedMBEvent";
    }

    @Override
    public String toString() {
        // Calls toDisplayable on the held device, so toString throws if the event was built with a
        // null device.
        return "CommHostListChangedMBEvent( " + super.toString() + ", device=" + device.toDisplayable() + " )";
    }

}
