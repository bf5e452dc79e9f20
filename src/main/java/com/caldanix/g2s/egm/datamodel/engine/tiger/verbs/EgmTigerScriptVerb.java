package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.DeviceClassBaseType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import org.apache.commons.lang.Validate;

import uber.prime.types.APICallResult;

/**
 * The Class EgmTigerScriptVerb.
 */
public abstract class EgmTigerScriptVerb extends TigerScriptVerb
{
   /**
    * Instantiates a new Egm tiger script verb.
    *
    * @param schemaRoot the schema root
    * @param node the node
    */
   protected EgmTigerScriptVerb(final Class<?> schemaRoot, final AbstractVerbType node)
   {
      // The raw cast passes schemaRoot to the generic superclass constructor.
      super((Class) schemaRoot, node);
   }

   /**
    * Execute.
    *
    * @param context the context
    * @return the verb execute result
    */
   public VerbExecuteResult execute(final TigerEngineContext context)
   {
      // Fallback for verbs that do not override it: logs a warning and returns a plain result.
      context.getLogger().warnf("The following verb is not implemented: %s", this);

      return new VerbExecuteResult(this);
   }


   /**
    * Delegates to the EGM specific execute method.
    *
    * @param context the context
    * @return the verb execute result
    */
   public final VerbExecuteResult execute(final TigerEngineContextSkeleton context)
   {
      // The engine calls this overload; the cast assumes the context is always a
      // TigerEngineContext and fails with ClassCastException otherwise.
      return execute((TigerEngineContext) context);
   }


   /**
    * Convenience method to convert from bound xml DeviceClassType enumeration to core application
    * DeviceClass.
    *
    * @param deviceClass Value from the DeviceClassType bound enumeration
    * @return the corresponding {@link DeviceClass}
    */
   public DeviceClass toDeviceClass(final DeviceClassBaseType deviceClass)
   {
      // deviceClass must not be null, since value() is called on it directly.
      return DeviceClass.getInstance(deviceClass.value());
   }

   /**
    * Convenience method to convert an int deviceId from bound xml to DeviceId.
    *
    * @param deviceId the device id
    * @return the corresponding {@link DeviceId}
    */
   public DeviceId toDeviceId(final int deviceId)
   {
      return DeviceId.getInstance(deviceId);
   }

   /**
    * Convenience method to create a device identifier from schema DeviceClassBaseType and int deviceId
    *
    * @param deviceClass the device class
    * @param deviceId the device id
    * @return a new {@link G2sDeviceIdentifier} with the corresponding {@link DeviceClass} and {@link DeviceId}
    */
   public G2sDeviceIdentifier toDeviceIdentifier(final DeviceClassBaseType deviceClass, final int deviceId)
   {
      Validate.notNull(deviceClass, "deviceClass cannot be null");
      return new DeviceIdentifierImpl(toDeviceClass(deviceClass), toDeviceId(deviceId));
   }

   /**
    * Validates the verb in the given context.
    *
    * @param context the context
    * @return the validation result
    */
   public APICallResult validateVerbInContext(final TigerEngineContext context)
   {
      // Default accepts every verb; subclasses override it to report problems.
      return new APICallResult();
   }
}
