/*
 * Reads, holds, edits and writes back a set of event-handler subscriptions stored as XML in its
 * own namespace and checked against an XSD. Every factory except newInstance ends in parseData,
 * which validates the root, reads the optional metadata element and builds a map of subscriptions
 * keyed by event code plus displayable device. newInstance starts instead from fresh metadata and
 * an empty map. Callers may add subscriptions taken from other EventHandlerDeviceEventSubscription
 * objects, where a matching key replaces the old entry. save resolves a target path and calls
 * saveAs, and appendBodyContent writes the subscriptions in device-then-event-code order.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstanceSkeleton;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class EventSubscriptionConfig extends MetadataBasedType<EventSubscriptionConfigMetadata>
{
	public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/event-subscriptions/schemas/v1.0.0";

	public static final String ROOT_ELEMENT_NAME = "event-subscription-config";

	public static final String XSD_FILE = "EventSubscriptionConfig.xsd";


	/**
	 * Fixed snapshot of one subscription. Equality, hashing and ordering use only the device and
	 * event code, so two entries that differ only in their send flags count as equal. The force
	 * flags are always false, the event handler device is null and the event text is empty.
	 */
	public static class EventSubscription extends EventHandlerDeviceEventSubscriptionInstanceSkeleton
																				implements Comparable<EventSubscription>
	{
		private final DeviceIdentifierImpl device;
		private final String eventCode;
		private final boolean eventPersist;
		private final String key;
		private final boolean sendClassMeters;
		private final boolean sendDeviceMeters;
		private final boolean sendDeviceStatus;
		private final boolean sendTransaction;
		private final boolean sendUpdatableMeters;

		/**
		 * The element must be named event-subscription. A missing device-id falls back to
		 * ALL_DEVICES, and each of the six boolean attributes defaults to true when absent.
		 */
		EventSubscription(final Element root)
		{
			ValidateUtils.notNull(root);
			ValidateUtils.isTrue("event-subscription".equals(root.getLocalName()));

 			final DeviceClass deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class"));
			final DeviceId deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.ALL_DEVICES.getValue()));
			this.device = new DeviceIdentifierImpl(deviceClass, deviceId);

			this.eventCode = W3CUtils.getAttribute(root, "event-code");
			this.eventPersist = W3CUtils.getAttribute(root, "event-persist", true);
			this.sendClassMeters = W3CUtils.getAttribute(root, "send-class-meters", true);
			this.sendDeviceMeters = W3CUtils.getAttribute(root, "send-device-meters", true);
			this.sendDeviceStatus = W3CUtils.getAttribute(root, "send-device-status", true);
			this.sendTransaction = W3CUtils.getAttribute(root, "send-transaction", true);
			this.sendUpdatableMeters = W3CUtils.getAttribute(root, "send-updatable-meters", true);

			// The key is built last because it reads eventCode and device. Calling it earlier
			// would dereference a null device.
			this.key = generateKey();
		}

		EventSubscription(final EventHandlerDeviceEventSubscription eventSub)
		{
			ValidateUtils.notNull(eventSub);

			// The source device is wrapped in a new DeviceIdentifierImpl so the field keeps its
			// concrete type whatever implementation the source returns.
			this.device = new DeviceIdentifierImpl(eventSub.getDevice());
			this.eventCode = eventSub.getEventCode();
			this.eventPersist = eventSub.isEventPersist();
			this.sendClassMeters = eventSub.isSendClassMeters();
			this.sendDeviceMeters = eventSub.isSendDeviceMeters();
			this.sendDeviceStatus = eventSub.isSendDeviceStatus();
			this.sendTransaction = eventSub.isSendTransaction();
			this.sendUpdatableMeters = eventSub.isSendUpdatableMeters();

			this.key = generateKey();
		}

		@Override
		public int compareTo(final EventSubscription sub)
		{
			// Sorts by device first and only falls back to event code when devices tie.
			int x = G2sDeviceIdentifier.Utils.compareTo(this.device, sub.device);
			if (x != 0)
			{
				return x;
			}

			// eventCode must be non-null here, as in equals and hashCode. Parsed elements take it
			// straight from the event-code attribute.
			return this.eventCode.compareTo(sub.eventCode);
		}

		@Override
		public boolean equals(final Object obj)
		{
			if (obj == null)
			{
				return false;
			}

			if (obj == this)
			{
				return true;
			}

			if (obj instanceof EventSubscription)
			{
				EventSubscription eventSub = (EventSubscription)obj;

				if (this.eventCode.equals(eventSub.eventCode) == false)
				{
					return false;
				}

				return G2sDeviceIdentifier.Utils.equals(this.device, eventSub.device);
			}

			return false;
		}

		public G2sDeviceIdentifier getDevice() {return this.device;}
	
		public String getEventCode() {return this.eventCode;}
	
		/**
		 * These getters fill out the subscription interface with fixed values, since none of them
		 * are stored or written to XML.
		 */
		public EventHandlerDevice getEventHandlerDevice() {return null;}
	
		public String getEventText() {return "";}

		@Override
		public int hashCode()
		{
			// Combines the event code and then the device with the usual 17/37 scheme, over the
			// same two fields that equals compares.
			int retval = 17;
			retval = retval*37 + this.eventCode.hashCode();
			retval = retval*37 + this.device.hashCode();

			return retval;
		}

		public boolean isEventPersist() {return this.eventPersist;}

		public boolean isForceClassMeters() {return false;}

		public boolean isForceDeviceMeters() {return false;}

		public boolean isForceDeviceStatus() {return false;}

		public boolean isForcePersist() {return false;}

		public boolean isForceTransaction() {return false;}

		public boolean isForceUpdatableMeters() {return false;}

		public boolean isSendClassMeters() {return this.sendClassMeters;}

		public boolean isSendDeviceMeters() {return this.sendDeviceMeters;}

		public boolean isSendDeviceStatus() {return this.sendDeviceStatus;}

		public boolean isSendTransaction() {return this.sendTransaction;}

		public boolean isSendUpdatableMeters() {return this.sendUpdatableMeters;}

		String getKey() {return this.key;}

		void toXml(final XmlContentBuilder.XElement root)
		{
			XmlContentBuilder.XElement eventSubscriptionElement = root.addElement("event-subscription");
			eventSubscriptionElement.addAttribute("event-code", this.eventCode);
			eventSubscriptionElement.addAttribute("device-class", this.device.getDeviceClass());
			eventSubscriptionElement.addAttribute("device-id", this.device.getDeviceId());
			// The trailing true matches the default that the parsing constructor applies when the
			// attribute is absent.
			eventSubscriptionElement.addAttribute("event-persist", this.eventPersist, true);
			eventSubscriptionElement.addAttribute("send-class-meters", this.sendClassMeters, true);
			eventSubscriptionElement.addAttribute("send-device-meters", this.sendDeviceMeters, true);
			eventSubscriptionElement.addAttribute("send-device-status", this.sendDeviceStatus, true);
			eventSubscriptionElement.addAttribute("send-transaction", this.sendTransaction, true);
			eventSubscriptionElement.addAttribute("send-updatable-meters", this.sendUpdatableMeters, true);
		}

		// Map key: event code plus the displayable device identifier
		private String generateKey()
		{
			// For example, event code E1 and a device displayed as D give the key "E1::D". Two
			// subscriptions with the same code and device therefore share a map slot.
			return this.eventCode + "::" + this.device.toDisplayable();
		}
	}

	/**
	 * The stream is opened here and closed in finally whether parsing succeeds or fails. A missing
	 * file surfaces as EventSubscriptionConfigException.
	 */
	public static EventSubscriptionConfig getInstance(final String fileName) throws EventSubscriptionConfigException
	{
		InputStream is = openInputStream(fileName);

		try
		{
			return new EventSubscriptionConfig(fileName, is);
		}
		finally
		{
			FileUtil.close(is);
		}
	}

	public static EventSubscriptionConfig getInstance(final String fileName, final Element root)
																throws EventSubscriptionConfigMetadata.EventSubscriptionConfigMetadataException
	{
		return new EventSubscriptionConfig(fileName, root);
	}

	/**
	 * The caller's stream is closed by this method, so it cannot be reused afterwards.
	 */
	public static EventSubscriptionConfig getInstance(final String fileName, final InputStream is) throws Exception
	{
		try
		{
			return new EventSubscriptionConfig(fileName, is);
		}
		finally
		{
			FileUtil.close(is);
		}
	}

	/**
	 * Parse and validation failures propagate unwrapped, unlike the stream-based factories.
	 */
	public static EventSubscriptionConfig getInstance(final String fileName, final XmlContent content) throws Exception
	{
		return new EventSubscriptionConfig(fileName, content);
	}

	public static EventSubscriptionConfig newInstance(final String fileName, final String name, final G2SSchemaVersion schemaVersion)
	{
		return new EventSubscriptionConfig(fileName, name, schemaVersion);
	}

	private static InputStream openInputStream(final String fileName)
																			throws EventSubscriptionConfigException
	{
		try
		{
			return new FileInputStream(fileName);
		}
		catch (FileNotFoundException e)
		{
			// Wrapping keeps the file-opening failure inside the same exception type that parse
			// errors use.
			throw new EventSubscriptionConfigException(e);
		}
	}

	/**
	 * Keyed by EventSubscription.getKey. It stays null until parseData or the newInstance
	 * constructor assigns it.
	 */
	private Map<String, EventSubscription> eventSubscriptions;
	private EventSubscriptionConfigMetadata metadata;

	private EventSubscriptionConfig()
	{
		// Every constructor chains here first, so the base type always knows the schema file,
		// namespace and root element name before any parsing.
		super(EventSubscriptionConfig.class, XSD_FILE, "EV", "es", NAMESPACE_URI, ROOT_ELEMENT_NAME);
	}

	private EventSubscriptionConfig(final String fileName, final Element root)
														throws EventSubscriptionConfigMetadata.EventSubscriptionConfigMetadataException
	{
		this();

		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(root);

		parseData(fileName, root);
	}

	/**
	 * Null arguments, parse errors and validation errors all end up wrapped in one
	 * EventSubscriptionConfigException.
	 */
	private EventSubscriptionConfig(final String fileName, final InputStream is) throws EventSubscriptionConfigException
	{
		this();

		try
		{
			ValidateUtils.notNull(fileName, "fileName cannot be null");
			ValidateUtils.notNull(is, "is cannot be null");

			Document document = W3CUtils.parse(is);
			Element root = document.getDocumentElement();
	
			parseData(fileName, root);
		}
		catch (Exception e)
		{
			throw new EventSubscriptionConfigException(e);
		}
	}

	private EventSubscriptionConfig(final String fileName,final String name, final G2SSchemaVersion schemaVersion)
	{
		this();

		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(name);

		this.metadata = new EventSubscriptionConfigMetadata(fileName, name, schemaVersion);
		// A tree map keeps entries ordered by key string.
		this.eventSubscriptions = CollectionUtil.newTreeMap("eventSubscriptions", String.class);
	}

	/**
	 * Unlike the stream constructor, this one lets its exceptions pass through unwrapped.
	 */
	private EventSubscriptionConfig(final String fileName,final XmlContent content) throws Exception
	{
		this();

		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(content);

		Document document = W3CUtils.parse(content);
		Element root = document.getDocumentElement(); 
	
		parseData(fileName, root);
	}

	/**
	 * Entries are added one by one in iteration order, so a later entry with the same key
	 * overwrites an earlier one.
	 */
	public void add(final Collection<? extends EventHandlerDeviceEventSubscription> eventSubs)
	{
		for (EventHandlerDeviceEventSubscription eventSub : eventSubs)
		{
			add(eventSub);
		}
	}

	public void add(final EventHandlerDeviceEventSubscription eventSub)
	{
		// Put replaces any entry that has the same event code and displayable device.
		EventSubscription newEventSub = new EventSubscription(eventSub);
		this.eventSubscriptions.put(newEventSub.getKey(), newEventSub);
	}

	public void clearSubscriptions()
	{
		// Uses newMap instead of newTreeMap. Written output stays sorted anyway because
		// appendBodyContent sorts its own copy.
		this.eventSubscriptions = CollectionUtil.newMap("eventSubscriptions", String.class);
	}

	public EventSubscription getByEventCode(final DeviceClass deviceClass, final String eventCode)
	{
		// Linear scan that ignores device id. When several devices of the class share the code,
		// the first in map iteration order wins, and null means no match.
		for (EventSubscription ev : this.eventSubscriptions.values())
		{
			if (ev.getDevice().getDeviceClass().equals(deviceClass) && ev.getEventCode().equals(eventCode))
			{
				return ev;
			}
		}

		return null;
	}

	public Collection<? extends EventHandlerDeviceEventSubscription> getEventSubscriptions()
	{
		// Map.values() is a view, so later add calls show through it. After clearSubscriptions
		// swaps in a new map, a view taken earlier no longer tracks this config.
		return this.eventSubscriptions.values();
	}

	@Override
	public EventSubscriptionConfigMetadata getMetadata()
	{
		return this.metadata;
	}

	public boolean isEmpty()
	{
		return this.eventSubscriptions.isEmpty();
	}

	public void save() throws EventSubscriptionConfigException
	{
		// Read-only metadata stops the save before any path is resolved.
		if (this.metadata.isReadOnly())
		{
			throw new EventSubscriptionConfigException(
								"This Event Subscription is read-only.  It cannot be saved to disk.");
		}

		// An absolute file name wins when set. Otherwise, with component dir /c and file name
		// a.xml on a '/' platform, the target is /c/a.xml.
		String finalFileName = (this.metadata.getAbsoluteFileName() != null) 
			? this.metadata.getAbsoluteFileName()
			: EventSubscriptionConfigMetadata.getComponentDir() + File.separator
					+ this.metadata.getFileName();

		try
		{
			saveAs(finalFileName);
		}
		catch (MetadataBasedType.MetadataBaseTypeException e)
		{
			throw new EventSubscriptionConfigException(e);
		}
	}

	@Override
	public String toString()
	{
		return "EventSubscriptionConfig( name=" + getMetadata().getName() + " )";
	}

	protected void appendBodyContent(final XmlContentBuilder.XElement root)
	{
		XmlContentBuilder.XElement eventSubscriptionsElement  = root.addElement("event-subscriptions");

		// Copying to a list and sorting with compareTo orders the output by device then event
		// code, whatever ordering the backing map has.
		List<EventSubscription> subs = new ArrayList<EventSubscription>(this.eventSubscriptions.values());
		Collections.sort(subs);

		for (EventSubscription eventSub : subs)
		{
			eventSub.toXml(eventSubscriptionsElement);
		}
	}

	private void parseData(final String fileName, final Element root)
																throws EventSubscriptionConfigMetadata.EventSubscriptionConfigMetadataException
	{
		try
		{
			// The file name is only passed to validate as a File. Any validation failure is
			// rewrapped as a metadata exception.
			validate(new File(fileName), root);
		}
		catch (Exception e)
		{
			throw new EventSubscriptionConfigMetadata.EventSubscriptionConfigMetadataException(e);
		}
		
		Element metadataElement = W3CUtils.getChild(root, "metadata");

		// Without a metadata element, the file name doubles as the config name and the default
		// schema version is used.
		if (metadataElement == null)
		{
			this.metadata = new EventSubscriptionConfigMetadata(fileName, fileName, G2SSchemaVersion.getDefault());
		}
		else
		{
			this.metadata = new EventSubscriptionConfigMetadata(fileName, metadataElement);
		}

		this.eventSubscriptions = parseSubscriptions(root);
	}

	private Map<String, EventSubscription> parseSubscriptions(final Element root)
	{
		Map<String, EventSubscription> result = CollectionUtil.newTreeMap("result", String.class);

		Element eventSubscriptionsElement = W3CUtils.getChild(root, "event-subscriptions");

		// A missing container element yields an empty map rather than an error.
		if (eventSubscriptionsElement == null)
		{
			return result;
		}

		for (Element eventSubscrptionElement : W3CUtils.toElementIterator(eventSubscriptionsElement, "event-subscription"))
		{
			EventSubscription newEventSub = new EventSubscription(eventSubscrptionElement);
			// Elements that produce the same key silently overwrite one another, so the last one
			// in document order is kept.
			result.put(newEventSub.getKey(), newEventSub);
		}

		return result;
	}



	/**
	 * The constructors are package-private, so only code in this package creates these. They carry
	 * either a cause or a message.
	 */
	public static final class EventSubscriptionConfigException extends UberException
	{
		private static final long serialVersionUID = 1L;

		EventSubscriptionConfigException(final Exception e)
		{
			super(e);
		}

		EventSubscriptionConfigException(final String msg)
		{
			super(msg);
		}
	}

}
