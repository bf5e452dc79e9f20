/*
 * A TigerScript verb that blocks until one device's host-enabled flag equals the expected value or
 * the timeout runs out. execute registers the verb as an EGM listener and looks up the device by
 * class and id. It then waits on a private lock, which changedState wakes whenever any device
 * changes state, and rechecks the flag after each wake-up. The listener is removed in a finally
 * block, so every return path unregisters it. A missing device or a flag that still differs at the
 * end is reported as a result built with a true flag and a message, not as an exception.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.datamodel;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineEGM;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.DataModelWaitForDeviceStateType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.utils.ClassUtil;

/***************************************************************************************************
 * This class represents an TigerScript verb to wait for the device state to go to a certain value.
 */
public class VerbDataModelWaitForDeviceState extends EgmTigerScriptVerb implements
		TigerEngineEGM.TigerEngineEgmListener
{
	// ********************************************************************************************
	// Fields
	// ********************************************************************************************

	private final DeviceClass deviceClass;

	private final DeviceId deviceId;

	/** The host enabled state to wait for. */
	private final boolean expectedValue;

	/** Notified whenever a device changes state. */
	private final Object lock;

	/** Time to wait in milliseconds. */
	private final int timeout;

	// ********************************************************************************************
	// Constructors
	// ********************************************************************************************

	/***********************************************************************************************
	 * Constructor
	 *
	 * @param p_schemaRoot The root class of the schema.
	 * @param p_node The generated JAXB object that acts as the wrapper for this TigerScript verb.
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbDataModelWaitForDeviceState(
			final Class<?> p_schemaRoot, final DataModelWaitForDeviceStateType p_node)
	{
		super(p_schemaRoot, p_node);

		deviceClass = toDeviceClass(p_node.getDeviceClass());
		deviceId = toDeviceId(p_node.getDeviceId());
		timeout = p_node.getTimeout();
		expectedValue = p_node.isExpectedValue();
		// A new lock for each instance, so changedState only wakes the thread waiting inside this
		// verb's own execute.
		lock = new Object();
	}

	// ********************************************************************************************
	// 'Public' methods
	// ********************************************************************************************

	/***********************************************************************************************
	 *
	 * {@inheritDoc} <BR>
	 *
	 * @see com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineEGM.TigerEngineEgmListener#changedState(AbstractDevice)
	 */
	@Override
	public void changedState(final AbstractDevice p_device) {
		// This fires for a change on any device, not only the watched one. The wait loop rechecks
		// the flag, so an unrelated wake-up just waits again. The lock must be held to call
		// notifyAll.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/***********************************************************************************************
	 * {@inheritDoc} <BR>
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContext p_context) {
		// The listener is registered before the first check. The loop reads the flag while holding
		// the lock, and changedState cannot notify until wait releases it, so no change made after
		// this call can be missed.
		p_context.getConfig().getEGM().addListener(this);

		try {
			final AbstractDevice device = p_context.getConfig().getEGM().getDeviceManager()
					.getDevice(deviceClass, deviceId);

			if (device == null) {
				return new VerbExecuteResult(this, true, "There is no device "
						+ G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId));
			}

			// Wait for changed event or timeout to occur.
			synchronized (lock) {
				// The deadline is computed once, and each wait uses only what is left of it. For
				// example, with a 5000 ms timeout and a wake-up after 1200 ms, the next call is
				// wait(3800).
				final long endTime = System.currentTimeMillis() + timeout;
				while (device.isHostEnabled() != expectedValue) {
					final long remaining = endTime - System.currentTimeMillis();
					// The check must come before waiting, because lock.wait(0) would block with no
					// time limit instead of returning at once. A zero or negative timeout
					// therefore leaves the loop at once.
					if (remaining <= 0) {
						break;
					}
					try {
						lock.wait(remaining);
					} catch (final InterruptedException e) {
						// An interrupt also ends the wait early. The flag is checked once more
						// below, so an interrupt that arrives while the value still differs is
						// reported as a timeout.
						break;
					}
				}
			}

			// The loop can end by a break on timeout or interrupt, so the flag has to be checked
			// again to decide between success and failure.
			if (device.isHostEnabled() != expectedValue) {
				return new VerbExecuteResult(this, true, "Timed out waiting for the "
						+ deviceClass.getFacet() + " Host Enabled status to become "
						+ expectedValue);
			}

			return new VerbExecuteResult(this);
		} finally {
			p_context.getConfig().getEGM().removeListener(this);
		}
	}

	/***********************************************************************************************
	 * Returns the expected execution time in milliseconds.
	 */
	public long getExpectedExecutionTime() {
		// The script's timeout is also the upper bound on how long the wait loop runs.
		return timeout;
	}

	/***********************************************************************************************
	 * {@inheritDoc} <BR>
	 */
	@Override
	public String toDisplayable() {
		return super.toDisplayable()
				+ " ( "
				+ "device= '"
				+ G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId)
				+ "' "
				+ ")";
	}

	/***********************************************************************************************
	 * {@inheritDoc} <BR>
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VerbDataModelWaitForDeviceState("
				+ " " + super.toString()
				+ ", "
				+ "device="
				+ G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId)
				+ ", "
				+ "expectedValue="
				+ expectedValue
				+ " "
				+ ")";
	}
}
