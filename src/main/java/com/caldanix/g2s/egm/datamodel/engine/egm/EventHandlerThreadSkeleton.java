/*
 * Base for threads that handle an EGM's event handler events, holding the statistics and lifecycle
 * flags they share. Counters are AtomicLongs and most flags are volatile, so worker threads can
 * update them while other threads, such as the JMX view, read them through the public getters.
 * Subclasses update the transmit, queue, discard and overwrite counters through protected
 * accessors that hand out the live AtomicLong objects. They also set the running, stop-requested,
 * done and working-on-one flags and supply the queue size.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstance;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.Displayable;
import uber.prime.utils.DateUtil;

public abstract class EventHandlerThreadSkeleton
	extends ShortRunningThread
{
	/**
	 * Averages and maxima are stored as separate values; nothing here computes them from the
	 * totals and counters, so whoever updates the totals sets these too.
	 */
	private final AtomicLong avgProcessTime;
	private final AtomicLong avgTransmitTime;
	private final AtomicBoolean channelUp;
	private final AtomicLong discardedEvents;
	/**
	 * The volatile flags are written through the protected setters and read from other threads,
	 * for example isRunning by the JMX view.
	 */
	private volatile boolean done;
	private final AtomicLong eventsQueued;
	private final AtomicLong maxProcessTime;
	/**
	 * Plain int set through setMaxQueueSize; unlike the counters it is not atomic.
	 */
	private int maxQueueSize;
	private final AtomicLong maxTransmitTime;
	private final AtomicLong overwrittenEvents;
	private final AtomicLong processCounter;
	/**
	 * Plain boolean read and written only through isReportedOutage and setReportedOutage.
	 */
	private boolean reportedOutage;
	private volatile boolean running;
	private final EventProcessorSource source;
	private final Calendar startedOn;
	private volatile boolean stopRequested;
	private final AtomicLong totalProcessTime;
	private final AtomicLong totalTransmitTime;
	private final AtomicLong transmitCounter;
	private volatile boolean workingOnOne;

	/**
	 * Every counter starts at zero and the channel starts as down; startedOn is captured once here
	 * and, being final, is never reassigned.
	 */
	protected EventHandlerThreadSkeleton(final EventProcessorSource source)
	{
		super(source);
		this.source = source;
		this.eventsQueued = new AtomicLong(0);
		this.overwrittenEvents = new AtomicLong(0);
		this.discardedEvents = new AtomicLong(0);
		this.startedOn = DateUtil.newInstance();
		this.avgProcessTime = new AtomicLong(0);
		this.maxProcessTime = new AtomicLong(0);
		this.avgTransmitTime = new AtomicLong(0);
		this.maxTransmitTime = new AtomicLong(0);
		this.channelUp = new AtomicBoolean(false);
		this.totalProcessTime = new AtomicLong(0);
		this.totalTransmitTime = new AtomicLong(0);
		this.transmitCounter = new AtomicLong(0);
		this.processCounter = new AtomicLong(0);
	}

	public long getAvgProcessTime()
	{
		return avgProcessTime.get();
	}

	public long getAvgTransmitTime()
	{
		return avgTransmitTime.get();
	}

	public long getDiscardedEvents()
	{
		return discardedEvents.get();
	}

	public EgmId getEgmId()
	{
		return source.getEgmId();
	}

	public long getEventsQueued()
	{
		return eventsQueued.get();
	}

	public long getMaxProcessTime()
	{
		return maxProcessTime.get();
	}

	public int getMaxQueueSize()
	{
		return maxQueueSize;
	}

	public long getMaxTransmitTime()
	{
		return maxTransmitTime.get();
	}

	public long getOverwrittenEvents()
	{
		return overwrittenEvents.get();
	}

	public long getProcessCount()
	{
		return processCounter.get();
	}

	/**
	 * Returns the running total, unlike getAvgProcessTime, which returns the stored average.
	 */
	public long getProcessTime()
	{
		return totalProcessTime.get();
	}

	/**
	 * Supplied by the subclass, which owns the actual queue.
	 */
	abstract public int getQueueSize();

	public Calendar getStartedOn()
	{
		return startedOn;
	}

	public boolean isChannelUp()
	{
		return channelUp.get();
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Zeroes only the queued count; discarded, overwritten and timing statistics keep
	 * accumulating.
	 */
	public void resetEventQueued()
	{
		eventsQueued.set(0);
	}

	/**
	 * Returns the live counter itself, so a subclass update shows up immediately in the getters
	 * and over JMX.
	 */
	protected AtomicLong getAvgTransmitTimeAsAtomicLong()
	{
		return avgTransmitTime;
	}

	protected AtomicBoolean getChannelUp()
	{
		return channelUp;
	}

	protected DestinationManager getDestinationManager()
	{
		return source.getDestinationManager();
	}

	protected AtomicLong getDiscardedEventsAsAtomicLong()
	{
		return discardedEvents;
	}

	protected AtomicLong getEventsQueuedAsAtomicLong()
	{
		return eventsQueued;
	}

	protected AtomicLong getMaxTransmitTimeAsAtomicLong()
	{
		return maxTransmitTime;
	}

	protected AtomicLong getOverwrittenEventsAsAtomicLong()
	{
		return overwrittenEvents;
	}

	protected EventProcessorSource getSource()
	{
		return source;
	}

	protected AtomicLong getTotalTransmitTime()
	{
		return totalTransmitTime;
	}

	protected AtomicLong getTransmitCounter()
	{
		return transmitCounter;
	}

	protected boolean isDone()
	{
		return done;
	}

	protected boolean isReportedOutage()
	{
		return reportedOutage;
	}

	protected boolean isStopRequested()
	{
		return stopRequested;
	}

	protected boolean isWorkingOnOne()
	{
		return workingOnOne;
	}

	protected void setDone(final boolean done)
	{
		this.done = done;
	}

	protected void setMaxQueueSize(final int maxQueueSize)
	{
		this.maxQueueSize = maxQueueSize;
	}

	protected void setReportedOutage(final boolean reportedOutage)
	{
		this.reportedOutage = reportedOutage;
	}

	protected void setRunning(final boolean running)
	{
		this.running = running;
	}

	protected void setStopRequested(final boolean stopRequested)
	{
		this.stopRequested = stopRequested;
	}

	protected void setWorkingOnOne(final boolean workingOnOne)
	{
		this.workingOnOne = workingOnOne;
	}

	/**
	 * Inner non-static class, so each entry belongs to an enclosing thread instance; it holds one
	 * event code raised by a source device together with its subscription.
	 */
	abstract class BaseEntry
		implements Displayable
	{
		private final String eventCode;
		private final String eventText;
		private final AbstractDevice sourceDevice;
		private final EventHandlerDeviceEventSubscriptionInstance subscription;

		BaseEntry(final AbstractDevice sourceDevice, final EventHandlerDeviceEventSubscriptionInstance subscription, final String eventCode)
		{
			this.eventCode = eventCode;
			this.sourceDevice = sourceDevice;
			this.subscription = subscription;
			// The event text is looked up once here and cached; a null sourceDevice makes this
			// line throw NullPointerException.
			this.eventText = this.sourceDevice.getEventText(this.eventCode);
		}

		public String getEventCode()
		{
			return eventCode;
		}

		public String toDisplayable()
		{
			// For event code X this yields "Event Code: X, Device: " followed by the device class
			// and id as formatted by G2sDeviceIdentifier.Utils.
			return "Event Code: " + eventCode + ", Device: " + G2sDeviceIdentifier.Utils.toDisplayable(sourceDevice.getDeviceClass(), sourceDevice.getDeviceId());
		}

		protected String getEventText()
		{
			return eventText;
		}

		protected AbstractDevice getSourceDevice()
		{
			return sourceDevice;
		}

		protected EventHandlerDeviceEventSubscriptionInstance getSubscription()
		{
			return subscription;
		}
	}
}
