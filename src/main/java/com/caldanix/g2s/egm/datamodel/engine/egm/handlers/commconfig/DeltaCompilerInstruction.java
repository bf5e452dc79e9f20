/*
 * Base type for each step DeltaCompiler queues. It holds the EGM config to act on and an original
 * host ID that starts as HostId.ZERO until a subclass sets it. The comms on-line and off-line
 * flags default to false. getTargetHostId throws unless a subclass overrides it, and execute holds
 * the actual change.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

public abstract class DeltaCompilerInstruction extends LoggerProvider
{
   private final SmartEgmConfig egmConfig;
   private HostId originalHostId;
   
   protected DeltaCompilerInstruction(final SmartEgmConfig egmConfig, final ModernLogger logger) {
      super(logger);
      this.egmConfig = egmConfig;
      this.originalHostId = HostId.ZERO;
   }
   
   /**
    * Returns false here; subclasses whose step takes comms off line override it.
    */
   public boolean causesCommsOffLine() {
      return false;
   }
   
   public boolean causesCommsOnLine() {
      return false;
   }
   
   public abstract void execute(); 
   
   public HostId getOriginalHostId() {
      return originalHostId;
   }
   public HostId getTargetHostId() {
      // Only subclasses that have a target host override this, so calling it on any other
      // instruction throws.
      throw new IllegalStateException("You should not have invoked this method");
   }
   
   @Override
   public String toString() {
      return getClass().getSimpleName() + "( )";
   }
   
   
   protected SmartEgmConfig getEgmConfig() {
      return egmConfig;
   }


   protected void setOriginalHostId(HostId originalHostId)
   {
      this.originalHostId = originalHostId;
   }
   
   /**
    * Marks every communications device in the config as changed; no other device class is touched.
    */
   protected void updateDeviceStateFlags() {
      for (AbstractDevice device : egmConfig.getDevices()) {
         if (device instanceof CommunicationsDevice) {
            CommunicationsDevice commsDevice = (CommunicationsDevice) device;
            commsDevice.setDeviceChanged(true);
         }
      }
   }
}
