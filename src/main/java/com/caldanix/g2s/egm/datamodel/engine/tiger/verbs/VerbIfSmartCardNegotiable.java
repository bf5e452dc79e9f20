/*
 * Decides the branch of an if-then script verb from a smart card device. The device id is read
 * from the script node when the verb is built, the device is looked up in the device manager when
 * the verb runs, and the then branch is chosen only if that device exists and reports that it is
 * negotiable.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.IfSmartCardNegotiableType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;

import uber.prime.utils.ClassUtil;

/**
 * <p>Defines the implementation of a TigerScript verb that extends the {@link IfThenVerbSkeleton} which implements the {@code if-then} framework.
 * This one, however, concentrates on the logic to evaluate the condition.</p>
 *
 */
public class VerbIfSmartCardNegotiable extends IfThenVerbSkeleton {

	/**
	 * Copied from the node in the constructor and reused on every execution.
	 */
	private final int deviceId;

	@ClassUtil.NewInstanceConstructor
	public VerbIfSmartCardNegotiable( final Class<?> schemaRoot, final AbstractTigerScript script, final IfSmartCardNegotiableType node ) throws TigerCoreException {
		super( schemaRoot, script, node );
		
		this.deviceId = node.getDeviceId();
	}

	
	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( device-id=" + deviceId + " )";
	}
	
	@Override
	public String toString() {
		return "VerbIfSmartCardNegotiable( " + super.toString() + ", device-id=" + deviceId + " )";
	}

	
	@Override
	protected ConditionalResult executeConditional( TigerEngineContext context ) {
		SmartCardDevice device = context.getConfig().getEGM().getDeviceManager().getDevice( SmartCardDevice.class, DeviceId.getInstance( deviceId ) );
		// A missing device is not treated as an error; it takes the else branch, just like a
		// device that is not negotiable.
		return (device == null) || !device.isSmartCardNegotiable() ? ConditionalResult.ELSE : ConditionalResult.THEN;
	}

}
