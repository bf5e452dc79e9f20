/*
 * Read-only JMX view of an event handler thread, covering queue sizes, event counts, processing
 * and transmit timings, start time, channel status and running flag.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import java.util.Date;

import javax.management.MXBean;

@MXBean
public interface EventHandlerThreadMXBean
{
	long getAvgProcessTime();

	long getAvgTransmitTime();

	long getDiscardedEvents();

	long getEventsQueued();

	long getMaxProcessTime();

	int getMaxQueueSize();

	long getMaxTransmitTime();

	long getOverwrittenEvents();

	int getQueueSize();

	Date getStartedOn();

	boolean isChannelUp();

	boolean isRunning();
}
