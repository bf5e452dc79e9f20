/*
 * Callbacks a LockManager needs from its owner: creating named monitor threads, generating device
 * events, and logging through ModernLogger.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.UberThread;

public interface LockManagerSource extends ModernLogger
{
    /**
     * LockManager starts the returned thread itself.
     */
    public Thread createThread( UberThread runnable, String name );

    public void generateEvent( AbstractDevice device, String eventName, boolean conditional );

    public void generateEvent( AbstractDevice device, String eventName, boolean conditionA, boolean conditionB );

    public void generateEvent( AbstractDevice device, String eventName, AbstractDevice[] associatedDevices );

}
