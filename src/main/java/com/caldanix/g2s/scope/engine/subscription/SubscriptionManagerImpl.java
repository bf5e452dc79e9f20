/*
 * Keeps event and meter subscriptions in one in-memory Subscriptions object and mirrors that
 * object to an XML file chosen at construction. Every mutating call changes the in-memory object
 * and then writes the whole object back with save, while the bulk getters first call load so they
 * return what is currently on disk. The constructor must pick the file, note whether it already
 * existed, load it and, on a first run, write the initial empty state so the file exists
 * afterwards. Read and write failures are logged and leave the in-memory state as it was.
 */
package com.caldanix.g2s.scope.engine.subscription;

import com.caldanix.core.utils.SerializationUtil;
import com.caldanix.g2s.scope.engine.events.G2sEventManager;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceClassSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.xml.XmlSerializationException;

/**
 * The standard implementation of the <code>SubscriptionManager</code>
 */
public final class SubscriptionManagerImpl implements SubscriptionManager 
{
	/**
	 * Joined to whichever directory the constructor picks.
	 */
	private static final String FILE_NAME = "subscription-manager.xml";
	private final transient File file;
	/**
	 * True when the file was absent at construction; it is fixed for the life of the object, so
	 * later saves do not change it.
	 */
	private final boolean firstRun;

	/**
	 * Replaced wholesale by load whenever the file is read, so references taken into the old
	 * object do not see later reloads.
	 */
	private Subscriptions subscriptions = new Subscriptions();
	
	/**
	 * The unit written to and read from XML; the outer class delegates each operation to it and
	 * adds persistence.
	 */
	@SerializationUtil.SerializationUtilObject
	private class Subscriptions
	{
		/**
		 * Kept in insertion order, and both lookups return the first match in that order.
		 */
		private final List<EventHandlerDeviceEventSubscriptionImpl> eventSubscriptions;
		/**
		 * One entry per meter subtype, because add keys each list by its subtype; adding a list
		 * for a subtype already present replaces the old one.
		 */
		private final Map<MeterSubType, MetersSubscriptionListImpl> meterSubscriptions;
		
		Subscriptions()
		{
			this.eventSubscriptions = new ArrayList<EventHandlerDeviceEventSubscriptionImpl>();
			this.meterSubscriptions = CollectionUtil.<MeterSubType, MetersSubscriptionListImpl>newMap("meterSubscriptions", MeterSubType.class);
		}

		public void add(final EventHandlerDeviceEventSubscriptionImpl subscription)
		{
			this.eventSubscriptions.add(subscription);
		}
		
		/**
		 * Replaces rather than appends: existing event subscriptions are dropped first, so passing
		 * an empty list leaves none.
		 */
		public void add(final List<EventHandlerDeviceEventSubscriptionImpl> newSubscriptions)
		{
			clearEventSubscriptions();
			eventSubscriptions.addAll(newSubscriptions);
		}
		
		public void add(final MetersSubscriptionListImpl subscription)
		{
			this.meterSubscriptions.put(subscription.getMeterSubType(), subscription);
		}
		
		public void clear()
		{
			clearEventSubscriptions();
			clearMeterSubscriptions();
		}
		
		public void clearEventSubscriptions()
		{
			this.eventSubscriptions.clear();
		}
		
		public void clearMeterSubscriptions()
		{
			this.meterSubscriptions.clear();
		}
		
		public EventHandlerDeviceEventSubscriptionImpl getEventSubscription(final G2sEventManager.G2sEvent event)
		{
			for (EventHandlerDeviceEventSubscriptionImpl sub : eventSubscriptions)
			{
				// Both the event code and the device class must match, so a subscription with the
				// right code but another device class is skipped; null is returned when nothing
				// matches.
				if (sub.getEventCode().equals(event.getEventCode()) && sub.getDeviceClass().equals(event.getDeviceClass()))
				{
					return sub;
				}
			}
			return null;
		}
		
		/**
		 * Matches on event code alone, so when the same code exists for several device classes the
		 * earliest added one is returned.
		 */
		public EventHandlerDeviceEventSubscriptionImpl getEventSubscription(final String eventCode)
		{
			for (EventHandlerDeviceEventSubscriptionImpl sub : eventSubscriptions)
			{
				if (sub.getEventCode().equals(eventCode))
				{
					return sub;
				}
			}
			return null;			
		}
		
		public List<EventHandlerDeviceEventSubscriptionImpl> getEventSubscriptions()
		{
			// Returns the live list rather than a copy.
			return this.eventSubscriptions;
		}
		
		public Map<MeterSubType, MetersSubscriptionListImpl> getMeterSubscriptions()
		{
			return this.meterSubscriptions;
		}
		
		public MetersSubscriptionListImpl getMeterSubscriptions(final MeterSubType meterSubType)
		{
			return this.meterSubscriptions.get(meterSubType);
		}
		
		public void removeAll(final Collection<EventHandlerDeviceEventSubscriptionImpl> subsToDelete)
		{
			this.eventSubscriptions.removeAll(subsToDelete);
		}
		@Override
		public String toString()
		{
			return "Subscriptions( events=" + eventSubscriptions.size() + ", meters=" + meterSubscriptions.size() + " )"; 
		}
	}
	
	SubscriptionManagerImpl()
	{
		// A configured property wins and its directory is created first; inside the IDE or a CI
		// run the temp directory is used; otherwise the conf directory one level above the working
		// directory.
		if (PropertiesUtil.isPropertyDefined("uber.core.config"))
		{
			FileUtil.mkDirByProperty("uber.core.config");
			file = new File(PropertiesUtil.getProperty("uber.core.config") + File.separator + FILE_NAME);
		}
		else if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration())
		{
			file = new File(FileUtil.getRealTempDir() + File.separator + FILE_NAME);
		}
		else
		{
			file = new File(FileUtil.getPwd() + File.separator + "../conf/" + FILE_NAME);
		}

		// Must be computed before load and save, since save creates the file and would make every
		// run look like a first run.
		firstRun = !file.exists();
		load();
		if (firstRun)
		{
			// Writes the default empty state so the file exists at the next start.
			save();
		}
	}
	
	@Override
	public void add(final EventHandlerDeviceEventSubscriptionImpl subscription)
	{
		subscriptions.add(subscription);
		// Saved right after each change so the file holds the latest mutation; every mutator below
		// follows the same pattern.
		save();
	}
	
	@Override
	public void add(final List<EventHandlerDeviceEventSubscriptionImpl> newSubscriptions)
	{
		subscriptions.add(newSubscriptions);
		save();
	}
	
	@Override
	public void add(final MetersSubscriptionListImpl subscription)
	{
		subscriptions.add(subscription);
		save();
	}
	
	@Override
	public void clearEventSubscriptions()
	{
		subscriptions.clearEventSubscriptions();
		save();
	}
	
	@Override
	public void clearMeterSubscriptions()
	{
		subscriptions.clearMeterSubscriptions();
		save();
	}
	
	@Override
	public EventHandlerDeviceEventSubscriptionImpl getEventSubscription(final G2sEventManager.G2sEvent event)
	{
		return subscriptions.getEventSubscription(event);
	}

	@Override
	public EventHandlerDeviceEventSubscriptionImpl getEventSubscription(final String eventCode)
	{
		return subscriptions.getEventSubscription(eventCode);
	}

	@Override
	public Collection<EventHandlerDeviceEventSubscriptionImpl> getEventSubscriptions()
	{
		// Reloads so the result reflects the file's current contents; a failed read keeps the
		// previous in-memory list.
		load(); // reload from disk
		return subscriptions.getEventSubscriptions();
	}
	
	@Override
	public MetersSubscriptionListImpl getMeterSubscription(final MeterSubType meterSubType)
	{
		load(); // reload from disk
		return subscriptions.getMeterSubscriptions(meterSubType);
	}
	
	@Override
	public Map<MeterSubType, MetersSubscriptionListImpl> getMeterSubscriptions()
	{
		load(); // reload from disk
		return subscriptions.getMeterSubscriptions();
	}
	
	@Override
	public boolean isFirstRun()
	{
		return firstRun;
	}
	
	@Override
	public void removeAll(final Collection<EventHandlerDeviceEventSubscriptionImpl> subsToDelete)
	{
		subscriptions.removeAll(subsToDelete);
		save();
	}
	
	@Override
	public void removeAll(final G2SSchemaVersion schemaVersion)
	{
		// Goes through getEventSubscriptions, so this starts from the on-disk state.
		final Collection<EventHandlerDeviceEventSubscriptionImpl> subs = getEventSubscriptions();
		final G2sDeviceClassSet deviceClassSet = schemaVersion.getDeviceClasses();
		
		// remove all subs for classes we no longer support
		final Set<EventHandlerDeviceEventSubscriptionImpl> subsToDelete = CollectionUtil.newSet("subsToDelete", EventHandlerDeviceEventSubscriptionImpl.class);
		
		// Candidates are gathered in a separate set and removed afterwards, because removing from
		// the list while iterating it would throw a concurrent modification error.
		for (EventHandlerDeviceEventSubscriptionImpl sub : subs)
		{
			if (!deviceClassSet.isDefined(sub.getDeviceClass()))
			{
				subsToDelete.add(sub);
			}
		}
		
		// Delegates to removeAll(Collection), which removes the whole batch and saves once.
		removeAll(subsToDelete);
	}
	
	@Override
	public void shutdown()
	{
		// Default timeout of thirty seconds, passed in milliseconds.
		shutdown(UberDuration.C_30_SECONDS.asMilliseconds());
	}
	
	public void shutdown(final long timeout)
	{
		// do nothing
	}
	
	private void load()
	{
		if (file == null)
		{
			subscriptions.clear();
		}
		else
		{
			if (file.exists())
			{
				try
				{
					// Replaces the whole object; when the file is missing the current state is
					// kept, which on first construction is the empty default.
					this.subscriptions = (Subscriptions) SerializationUtil.readFromXml(file);
				}
				catch (XmlSerializationException e)
				{
					// A read failure only logs, leaving the previous subscriptions in memory.
					LoggerFacade.errorf(e, "Unable to read Subscriptions from disk [%s]", file);
				}
			}
		}
	}
	
	private void save()
	{
		if (file == null)
		{
			return; // persistence disabled
		}
		else
		{
			try
			{
				// Writes the entire object each time; any exception, not just a serialization
				// error, is logged and swallowed, so callers never see a write failure.
				SerializationUtil.writeToXml(file, subscriptions);
			}
			catch (Exception e)
			{
				LoggerFacade.errorf(e, "Unable to write Subscriptions to disk [%s]", file);
			}
		}
	}
}
