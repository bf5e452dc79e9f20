package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.datamodel;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.DataModelWaitForHandpayKeyOffType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.Calendar;

import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;

/***************************************************************************************************
 * This class represents an TigerScript verb to wait until the player has keyed off a pending
 * handpay.
 */
public class VerbDataModelWaitForHandpayKeyOff extends EgmTigerScriptVerb {

	// ********************************************************************************************
	// Fields
	// ********************************************************************************************
	private final int timeout;

	// ********************************************************************************************
	// Constructors
	// ********************************************************************************************

	/***********************************************************************************************
	 * Constructor
	 *
	 *
	 * @param p_schemaRoot The root class of the schema.
	 * @param p_node The generated JAXB object that acts as the wrapper for this TigerScript verb.
	 */
	public VerbDataModelWaitForHandpayKeyOff(
			final Class<?> p_schemaRoot, final DataModelWaitForHandpayKeyOffType p_node)
	{
		super(p_schemaRoot, p_node);

		timeout = p_node.getTimeout();
	}

	// ********************************************************************************************
	// 'Public' methods
	// ********************************************************************************************

	/***********************************************************************************************
	 * {@inheritDoc}<BR>
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContext p_context) {
		final Calendar endTime = DateUtil.newInstance();
		// The timeout is in milliseconds and is measured from the start of execution.
		endTime.add(Calendar.MILLISECOND, timeout);

		// A timeout of 0 or less fails without checking the handpay at all.
		while (DateUtil.before(endTime)) {
			// Success means no handpay is outstanding at poll time, including when none was
			// pending when the verb started.
			if (!p_context.getConfig().getEGM().getHandpayManager().isHandpayOutstanding()) {
				return new VerbExecuteResult(this);
			}

			// Polling is every 500 ms, so the result can come up to about 500 ms after the handpay
			// is keyed off, or after the deadline has passed.
			UberDuration.C_500_MILLISECONDS.sleep();
		}

		return new VerbExecuteResult(this, true,
				"Handpay was not keyed off in the given timeout period.");
	}

	/***********************************************************************************************
	 * Returns the expected execution time in milliseconds.
	 */
	public long getExpectedExecutionTime() {
		return timeout;
	}

	/***********************************************************************************************
	 * {@inheritDoc}<BR>
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VerbDataModelWaitForHandpayKeyOff("
				+ " " + super.toString()
				+ ", "
				+ "timeout=" + timeout
				+ " "
				+ ")";
	}
}
