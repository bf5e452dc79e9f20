/*
 * Exposes an event handler thread's statistics over JMX by passing each getter through to the
 * wrapped EventHandlerThreadSkeleton. The JMX object name combines the given type with the
 * thread's EGM id and is cached after the first request.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import java.util.Date;

import javax.management.ObjectName;

import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

public class EventHandlerThreadMXBeanImpl
	implements EventHandlerThreadMXBean
{
	/**
	 * Volatile so a name cached by one thread is visible to later callers on other threads.
	 */
	private volatile ObjectName objectName;
	private final EventHandlerThreadSkeleton thread;
	private final String type;

	public EventHandlerThreadMXBeanImpl(final EventHandlerThreadSkeleton thread, final String type)
	{
		this.thread = thread;
		this.type = type;
	}

	@Override
	public long getAvgProcessTime()
	{
		return thread.getAvgProcessTime();
	}

	@Override
	public long getAvgTransmitTime()
	{
		return thread.getAvgTransmitTime();
	}

	@Override
	public long getDiscardedEvents()
	{
		return thread.getDiscardedEvents();
	}

	@Override
	public long getEventsQueued()
	{
		return thread.getEventsQueued();
	}

	@Override
	public long getMaxProcessTime()
	{
		return thread.getMaxProcessTime();
	}

	@Override
	public int getMaxQueueSize()
	{
		return thread.getMaxQueueSize();
	}

	@Override
	public long getMaxTransmitTime()
	{
		return thread.getMaxTransmitTime();
	}

	public ObjectName getObjectName()
		throws JMXUtilException
	{
		if (objectName == null)
		{
			// Built lazily without a lock, so concurrent first calls may each create a name; the
			// last write is the one kept.
			objectName = JMXUtil.newObjectName("com.caldanix:Thing=SmartEGM,Type=" + type + ",EgmId=" + thread.getEgmId().toMXBeanName());
		}
		return objectName;
	}

	@Override
	public long getOverwrittenEvents()
	{
		return thread.getOverwrittenEvents();
	}

	@Override
	public int getQueueSize()
	{
		return thread.getQueueSize();
	}

	@Override
	public Date getStartedOn()
	{
		// Converts the thread's start Calendar to a Date, the type this JMX attribute exposes.
		return thread.getStartedOn().getTime();
	}

	@Override
	public boolean isChannelUp()
	{
		return thread.isChannelUp();
	}

	@Override
	public boolean isRunning()
	{
		return thread.isRunning();
	}
}
