package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.concurrent.TimeUnit;

/**
 * The Class AbstractCommandVerb.
 */
public abstract class AbstractCommandVerb extends EgmTigerScriptVerb
{
   /** The device id. */
   private final DeviceId deviceId;

   /**
    * Instantiates a new abstract command verb.
    *
    * @param schemaRoot the schema root
    * @param node the node
    */
   protected AbstractCommandVerb(final Class<?> schemaRoot, final com.caldanix.g2s.egm_data_model.schemas.v1_0.AbstractCommandVerb node)
   {
      super(schemaRoot, node);

      this.deviceId = toDeviceId(node.getDeviceId());
   }

   /**
    * Gets the device id.
    *
    * @return the device id
    */
   public final DeviceId getDeviceId()
   {
      return deviceId;
   }


   /**
    * Gets the expected execution time.
    *
    * @return the expected execution time in milliseconds
    */
   public long getExpectedExecutionTime()
   {
      // Default of 30 seconds, given as 30000 milliseconds; subclasses may override it.
      return TimeUnit.SECONDS.toMillis(30);
   }
}
