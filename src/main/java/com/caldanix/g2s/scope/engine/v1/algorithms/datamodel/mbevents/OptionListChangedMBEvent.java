/*
 * Carries a message-bus status-change event raised for an option-config device, together with the
 * EGM that device belongs to and the option list that changed. The device goes to the skeleton
 * superclass and the option list is stored as passed. The EGM is kept only so that getDevice can
 * look up other devices of that same EGM for whoever handles the event.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.mbevents;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigOptionList;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.events.MBDeviceEventSkeleton;
import com.caldanix.gsa.g2s.events.StatusChangeMBEvent;

public class OptionListChangedMBEvent extends MBDeviceEventSkeleton implements StatusChangeMBEvent {
    private final CoreSmartHostEgm egm;
    private final RgsOptionConfigOptionList optionList;

    public OptionListChangedMBEvent(final CoreSmartHostEgm egm,
                                    final OptionConfigDevice device,
                                    final RgsOptionConfigOptionList optionList) {
        super(device, "OptionListChangedMBEvent");
        this.egm = egm;
        this.optionList = optionList;
    }

    /**
     * Wraps the class and id in a new identifier and hands the lookup to the EGM. nullIsOk is
     * passed through unchanged, so the EGM decides how a missing device is reported.
     */
    public AbstractDevice getDevice(final DeviceClass deviceClass, final DeviceId deviceId, final boolean nullIsOk) {
        return egm.getDevice(new DeviceIdentifierImpl(deviceClass, deviceId), nullIsOk);
    }

    public RgsOptionConfigOptionList getOptionList() { return optionList; }

    @Override
    public String toDisplayable() {
        return "OptionListChangedMBEvent";
    }

    @Override
    public String toString() {
        return "OptionListChangedMBEvent( " + super.toString() + " )";
    }

}
