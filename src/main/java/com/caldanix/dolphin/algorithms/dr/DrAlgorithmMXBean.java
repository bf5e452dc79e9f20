package com.caldanix.dolphin.algorithms.dr;

/**
 * Interface to {@link DrAlgorithm} JMX bean.
 *
 */
public interface DrAlgorithmMXBean {

	/** @return the EGM ID to which this algorithm is assigned. */
	String getEgmId();

	/** @return the EGM idle timeout value. */
	long getEgmIdleTimeOut();

	/** @return the current state of the EGM. */
	String getEgmState();

	/** @return the number of EGM state changes that have occurred. */
	long getEgmStateChangeCount();

	/** @return the number of events that we have sent to DR. */
	long getEventsReported();

	/** @return the number of "game won" callbacks. */
	long getGameWonCount();

	/** @return the last reported event id. */
	long getLastEventId();

	/** @return the number of times the EGM attendant service lamp was lit. */
	long getServiceLampCount();
}
