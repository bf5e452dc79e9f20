package com.caldanix.gsa.g2s.datamodel.bindings.communications;

import com.caldanix.gsa.g2s.core.types.MulticastId;

/**
 * The G2S CommunicationsDeviceMulticastEndPointId data: its attributes, as carried in G2S XML.
 */
public class CommunicationsDeviceMulticastEndPointId {
    private MulticastId multicastId;

    public CommunicationsDeviceMulticastEndPointId() {
    }

    public MulticastId getMulticastId() {
        return this.multicastId;
    }
}
