package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import com.caldanix.gsa.g2s.core.types.DeviceId;

/**
 * A meter subscription list as a meters device of the EGM runs it: the list and the device it belongs to.
 */
public interface MeterThreadSubscriptionList extends MetersSubscriptionList {

    /** The meters device that reports this list. */
    DeviceId getDeviceId();
}
