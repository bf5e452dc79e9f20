/*
 * Exposes the data model thread's queue size, EGM class, timing and running status over JMX.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import uber.prime.types.ElapsedTimeStatsInfo;

public interface EgmDataModelThreadStatsMXBean {

	int getCurrentQueueSize();

	String getEgmClass();

	ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getThreadStats();

	boolean isRunning();
}
