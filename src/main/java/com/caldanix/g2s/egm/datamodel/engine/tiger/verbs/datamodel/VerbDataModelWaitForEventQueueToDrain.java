/*
 * A TigerScript verb that polls the EGM's event queue until it is empty or a timeout passes. It
 * first sleeps for preDelay, then checks getEventQueueSize every sleepInterval milliseconds. Once
 * the size is zero it sleeps for postDelay and returns success. An interrupt during the polling or
 * post-delay sleeps returns a failure result; the preDelay sleep goes through ThreadUtil and is
 * outside those handlers.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.datamodel;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.DataModelWaitForEventQueueToDrainType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;

/***************************************************************************************************
 * This class represents an TigerScript verb to wait for the event queue to drain.
 */
public class VerbDataModelWaitForEventQueueToDrain extends EgmTigerScriptVerb {

	// ********************************************************************************************
	// Fields
	// ********************************************************************************************
	private final int postDelay;
	/**
	 * Each value is copied from the script node as is. timeout, sleepInterval and postDelay are
	 * used as milliseconds.
	 */
	private final int preDelay;
	private final int sleepInterval;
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
	@ClassUtil.NewInstanceConstructor
	public VerbDataModelWaitForEventQueueToDrain(
			final Class<?> p_schemaRoot, final DataModelWaitForEventQueueToDrainType p_node)
	{
		super(p_schemaRoot, p_node);

		timeout = p_node.getTimeout();
		preDelay = p_node.getPreDelay();
		postDelay = p_node.getPostDelay();
		sleepInterval = p_node.getSleepInterval();
	}

	// ********************************************************************************************
	// 'Public' methods
	// ********************************************************************************************

	/***********************************************************************************************
	 * {@inheritDoc}<BR>
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContext p_context) {
		// The deadline is computed after this sleep, so the pre-delay does not count against
		// timeout.
		ThreadUtil.sleep(preDelay);

		final long endTime = DateUtil.getCurrentTimeMillis() + timeout;
		// For example, with timeout 2000 and sleepInterval 500, the queue is checked at about 0,
		// 500, 1000 and 1500 ms. If it is still not empty, the loop exits near 2000 ms with a
		// failure. A zero timeout skips the loop, so it fails without ever checking the queue.
		while (DateUtil.getCurrentTimeMillis() < endTime) {
			if (p_context.getConfig().getEGM().getTigerEngineAPI().getEventQueueSize() == 0) {
				try {
					// The queue is not checked again after this delay, so events queued during it
					// do not change the successful result.
					Thread.sleep(postDelay);
				} catch (final InterruptedException e) {
					return new VerbExecuteResult(this, true,
							"waitForEventQueueToDrain was interrupted unexpectedly");
				}

				return new VerbExecuteResult(this);
			}

			try {
				Thread.sleep(sleepInterval);
			} catch (final InterruptedException e) {
				return new VerbExecuteResult(this, true,
						"waitForEventQueueToDrain was interrupted unexpectedly");
			}
		}

		// This is reached only when the deadline passes without the queue ever being seen empty.
		return new VerbExecuteResult(this, true,
				"Event Queue failed to drain in the given timeout period.");
	}

	/***********************************************************************************************
	 * Returns the expected execution time in milliseconds.
	 */
	public long getExpectedExecutionTime() {
		// Only timeout is returned, so preDelay, postDelay and the final sleepInterval are not
		// included.
		return timeout;
	}

	/***********************************************************************************************
	 * {@inheritDoc} <BR>
	 */
	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( sleepInterval=" + sleepInterval + " )";
	}

	/***********************************************************************************************
	 * {@inheritDoc}<BR>
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VerbDataModelWaitForEventQueueToDrain("
				+ " " + super.toString()
				+ ", "
				+ "sleepInterval=" + sleepInterval
				+ " "
				+ ")";
	}
}
