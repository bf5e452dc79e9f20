/*
 * Declares the getters a JMX client can read from a comms manager thread, covering comms and
 * transport state, enable and overflow flags, timing statistics, timer values and thread identity,
 * plus one operation that resets the statistics.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import uber.prime.types.ElapsedTimeStats;

/**
 * The MX Bean for monitoring the Comm Manager Threads.
 */
public interface CommsManagerThreadMXBean {
	ElapsedTimeStats getCommsOnlineTimeStats();

	String getCommsState();

	long getDeviceId();

	ElapsedTimeStats getInitialCommsOnlineTimeStats();

	String getLastCommsClosing();

	String getLastCommsDisabled();

	String getLastCommsOnline();

	long getSyncTimer();

	long getThreadId();

	String getTransportState();

	boolean isCommsEgmEnabled();

	boolean isCommsHostEnabled();

	boolean isInboundOverflow();

	boolean isOutboundOverflow();

	boolean isRestartComms();

	boolean isRunning();

	/**
	 * reset the statistics.
	 */
	void resetStats();
}
