package com.caldanix.gsa.g2s.datamodel.bindings.communications;

import com.caldanix.gsa.g2s.core.types.MulticastId;

/**
 * Names a multicast end point by its multicast group ({@code multicastId}).
 */
public interface CommunicationsDeviceMulticastEndPointId {

    /**
     * The multicast group is the only value this interface gives to identify the end point.
     */
    MulticastId getMulticastId();
}
