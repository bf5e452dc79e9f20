package com.caldanix.gsa.g2s.datamodel.bindings.player;


/**
 * Base for PlayerDevicePlayerSessionStartAck data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerDevicePlayerSessionStartAckSkeleton implements PlayerDevicePlayerSessionStartAck {
    /**
     * The interface declares no getters, so there is nothing here to default.
     */
    protected PlayerDevicePlayerSessionStartAckSkeleton() {
    }
}
