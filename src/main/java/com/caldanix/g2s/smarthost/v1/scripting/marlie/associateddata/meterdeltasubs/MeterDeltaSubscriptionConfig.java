/*
 * Loads, holds and writes a set of meter delta subscriptions stored as XML, each entry naming a
 * device class, device id and meter name. The factories accept a file name, stream, parsed content
 * or DOM element, and every path that carries XML ends in parseData. parseData validates against
 * the schema, builds the metadata and adds one entry per meter-delta-sub element. newInstance
 * instead starts an empty config with fresh metadata. Callers then change the one shared set
 * through update, delete and clearAll, and save hands a file name to the base type's saveAs while
 * appendBodyContent supplies the sorted body. The nested list and meter-sub classes parse and
 * write a separate meter-subscriptions-list form with their own equality rules.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscriptionImpl;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class MeterDeltaSubscriptionConfig extends MetadataBasedType<MeterDeltaSubscriptionConfigMetadata> {

	/**
	 * Holds one meter subscription list: a sub type, its timing and trigger settings, and four
	 * lists of per-device subscriptions. Equality, hashing and ordering all use only meterSubType,
	 * so two lists of the same type with different contents are equal, and a set of these keeps at
	 * most one list per type.
	 */
	public class MetersSubscriptionListImpl extends MetersSubscriptionListSkeleton implements Comparable<MetersSubscriptionListImpl> {

		/**
		 * One subscription to a device's meters, plus a flag asking for meter definitions.
		 * Equality, hashing and ordering use only the device, so two subscriptions for the same
		 * device that differ only in that flag are equal and sort together.
		 */
		public class G2sMeterSubscriptionImpl extends G2sMeterSubscriptionSkeleton implements Comparable<G2sMeterSubscriptionImpl> {

			private final G2sDeviceIdentifier device;
			private final boolean meterDefinitions;

			/**
			 * Reads the device-class, device-id and meter-definitions attributes of a meter-sub
			 * element; -1 and false are the fallbacks passed for a missing id and flag.
			 */
			G2sMeterSubscriptionImpl(final Element root) {
				DeviceClass deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class"));
				DeviceId deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", -1));
				this.device = new DeviceIdentifierImpl(deviceClass, deviceId);
				this.meterDefinitions = W3CUtils.getAttribute(root, "meter-definitions", false);
			}

			/**
			 * Takes the device reference and flag from any G2sMeterSubscription, so the lists hold
			 * only this type, which they can sort and write.
			 */
			G2sMeterSubscriptionImpl(final G2sMeterSubscription newMeterSub) {
				this.device = newMeterSub.getDevice();
				this.meterDefinitions = newMeterSub.isIncludeMeterDefinitions();
			}

			@Override
			public int compareTo(final G2sMeterSubscriptionImpl sub) {
				// Delegates to the identifier utility so ordering compares the same field that
				// equals compares.
				return G2sDeviceIdentifier.Utils.compareTo(this.device, sub.device);
			}

			@Override
			public boolean equals(final Object obj) {
				if (obj == null) {
					return false;
				} else if (obj == this) {
					return true;
				} else if (obj instanceof G2sMeterSubscriptionImpl) {
					G2sMeterSubscriptionImpl sub = (G2sMeterSubscriptionImpl) obj;
					return G2sDeviceIdentifier.Utils.equals(this.device, sub.device);
				} else {
					return false;
				}
			}

			@Override
			public G2sDeviceIdentifier getDevice() {
				return this.device;
			}

			@Override
			public int hashCode() {
				// Hashes only the device, the one field equals looks at; 17 and 37 are the seed
				// and multiplier.
				int retval = 17;
				retval = retval * 37 + this.device.hashCode();
				return retval;
			}

			public boolean isIncludeClassMeters() {
				// True only when the device id is the CLASS_LEVEL constant; the list-level
				// isIncludeClassMeters ORs this over all four lists.
				return this.device.getDeviceId() == DeviceId.CLASS_LEVEL;
			}

			@Override
			public boolean isIncludeMeterDefinitions() {
				return this.meterDefinitions;
			}

			/**
			 * Appends one meter-sub element under root, passing the ALL_DEVICES value and false as
			 * the defaults for device-id and meter-definitions.
			 */
			void toXml(final XElement root) {
				XElement meterSubElement = root.addElement("meter-sub");
				meterSubElement.addAttribute("device-class", this.device.getDeviceClass().getFacet());
				meterSubElement.addAttribute("device-id", this.device.getDeviceId().getValue(), DeviceId.ALL_DEVICES.getValue());
				meterSubElement.addAttribute("meter-definitions", this.meterDefinitions, false);

			}

		}

		private final List<G2sMeterSubscriptionImpl> currencyMeterSubs;

		private final List<G2sMeterSubscriptionImpl> deviceMeterSubs;

		private long eodBase = 0;

		private final List<G2sMeterSubscriptionImpl> gameDenomMeterSubs;

		/**
		 * Decides which attributes toXml writes, and is the only field behind this list's equals,
		 * hashCode and compareTo.
		 */
		private MeterSubType meterSubType;
		private boolean onCoinDrop;
		private boolean onDoorOpen;
		private boolean onEOD;
		private boolean onNoteDrop;
		private long periodicBase = 0;
		/**
		 * 15 * 60 * 1000 = 900000, computed as int and widened; the parsing constructor and toXml
		 * use the same product as their default, so an untouched interval reads and writes back
		 * unchanged.
		 */
		private long periodicInterval = 15 * 60 * 1000;
		private final List<G2sMeterSubscriptionImpl> wagerMeterSubs;

		/**
		 * Builds a list from a meter-subscriptions-list element. Delegating to the type
		 * constructor first is needed: it creates the four final lists the loop below fills, and
		 * leaves the ON_EOD defaults in place when root is null.
		 */
		MetersSubscriptionListImpl(final Element root) {
			this(MeterSubType.ON_EOD);
			if (root == null) {
				return;
			}

			// Checks the element's local name before any attribute is read.
			ValidateUtils.isTrue("meter-subscriptions-list".equals(root.getLocalName()));
			// Each fallback matches what the type constructor set, so a bare element yields ON_EOD
			// with onEOD true and the other three flags false.
			this.meterSubType = MeterSubType.getInstance(W3CUtils.getAttribute(root, "meter-sub-type", MeterSubType.ON_EOD.getFacet()));
			this.eodBase = W3CUtils.getAttribute(root, "eod-base", 0L);
			this.periodicBase = W3CUtils.getAttribute(root, "periodic-base", 0L);
			this.periodicInterval = W3CUtils.getAttribute(root, "periodic-interval", 15 * 60 * 1000L);
			this.onEOD = W3CUtils.getAttribute(root, "on-eod", true);
			this.onCoinDrop = W3CUtils.getAttribute(root, "on-coin-drop", false);
			this.onNoteDrop = W3CUtils.getAttribute(root, "on-note-drop", false);
			this.onDoorOpen = W3CUtils.getAttribute(root, "on-door-open", false);
			// Children are matched by local name; any other child is skipped, and a repeated group
			// of the same kind is appended to the earlier one rather than replacing it.
			for (Element child : W3CUtils.toElementIterator(root)) {
				if ("currency-meter-subscriptions".equals(child.getLocalName())) {
					this.currencyMeterSubs.addAll(parseMeters(child));
				} else if ("device-meter-subscriptions".equals(child.getLocalName())) {
					this.deviceMeterSubs.addAll(parseMeters(child));
				} else if ("game-denom-meter-subscriptions".equals(child.getLocalName())) {
					this.gameDenomMeterSubs.addAll(parseMeters(child));
				} else if ("wager-meter-subscriptions".equals(child.getLocalName())) {
					this.wagerMeterSubs.addAll(parseMeters(child));
				}
			}
		}

		/**
		 * Copies every setting from another MetersSubscriptionList and rebuilds its four lists as
		 * new collections of G2sMeterSubscriptionImpl, so adding to or removing from newSub's
		 * collections later does not change this one.
		 */
		MetersSubscriptionListImpl(final MetersSubscriptionList newSub) {
			this(MeterSubType.ON_EOD);
			this.meterSubType = newSub.getMeterSubType();
			this.periodicInterval = newSub.getPeriodicInterval();
			this.periodicBase = newSub.getPeriodicBase();
			this.eodBase = newSub.getEodBase();
			this.onEOD = newSub.isOnEOD();
			this.onCoinDrop = newSub.isOnCoinDrop();
			this.onNoteDrop = newSub.isOnNoteDrop();
			this.onDoorOpen = newSub.isOnDoorOpen();

			this.currencyMeterSubs.addAll(cloneList(newSub.getCurrencyMetersSubscriptions()));
			this.deviceMeterSubs.addAll(cloneList(newSub.getDeviceMetersSubscriptions()));
			this.gameDenomMeterSubs.addAll(cloneList(newSub.getGameDenomMetersSubscriptions()));
			this.wagerMeterSubs.addAll(cloneList(newSub.getWagerMetersSubscriptions()));
		}

		/**
		 * Base for the other two constructors: sets onEOD alone among the trigger flags and
		 * creates the four empty lists; the base and interval fields keep their initialisers.
		 */
		MetersSubscriptionListImpl(final MeterSubType meterSubType) {
			this.onEOD = true;
			this.onCoinDrop = false;
			this.onNoteDrop = false;
			this.onDoorOpen = false;
			this.meterSubType = meterSubType;
			this.currencyMeterSubs = new ArrayList<G2sMeterSubscriptionImpl>();
			this.deviceMeterSubs = new ArrayList<G2sMeterSubscriptionImpl>();
			this.gameDenomMeterSubs = new ArrayList<G2sMeterSubscriptionImpl>();
			this.wagerMeterSubs = new ArrayList<G2sMeterSubscriptionImpl>();
		}

		@Override
		public int compareTo(final MetersSubscriptionListImpl sub) {
			return this.meterSubType.compareTo(sub.meterSubType);
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == null) {
				return false;
			} else if (obj == this) {
				return true;
			} else if (obj instanceof MetersSubscriptionListImpl) {
				MetersSubscriptionListImpl sub = (MetersSubscriptionListImpl) obj;
				return this.meterSubType.equals(sub.meterSubType);
			} else {
				return false;
			}
		}

		@Override
		public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
			return this.currencyMeterSubs;
		}

		@Override
		public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
			return this.deviceMeterSubs;
		}

		@Override
		public long getEodBase() {
			return this.eodBase;
		}

		@Override
		public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
			return this.gameDenomMeterSubs;
		}

		@Override
		public MeterSubType getMeterSubType() {
			return this.meterSubType;
		}

		@Override
		public long getPeriodicBase() {
			return this.periodicBase;
		}

		@Override
		public long getPeriodicInterval() {
			return this.periodicInterval;
		}

		@Override
		public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
			return this.wagerMeterSubs;
		}

		@Override
		public int hashCode() {
			int retval = 17;
			retval = retval * 37 + this.meterSubType.hashCode();
			return retval;
		}

		@Override
		public boolean isOnCoinDrop() {
			return this.onCoinDrop;
		}

		@Override
		public boolean isOnDoorOpen() {
			return this.onDoorOpen;
		}

		@Override
		public boolean isOnEOD() {
			return this.onEOD;
		}

		@Override
		public boolean isOnNoteDrop() {
			return this.onNoteDrop;
		}

		@Override
		public String toString() {
			return "MetersSubscriptionListImpl( meterSubType=" + this.meterSubType + ", periodicBase=" + this.periodicBase + ", periodicInterval="
					+ this.periodicInterval + ", eodBase=" + this.eodBase + " )";
		}

		boolean isIncludeClassMeters() {
			// True as soon as one subscription in any of the four lists is at class level; the
			// lists are checked in the order written and the first hit stops the search.
			if (isIncludeClassMeters(this.currencyMeterSubs) || isIncludeClassMeters(this.deviceMeterSubs)
					|| isIncludeClassMeters(this.gameDenomMeterSubs) || isIncludeClassMeters(this.wagerMeterSubs)) {
				return true;
			}
			return false;
		}

		boolean isIncludeMeterDefinitions() {
			// Same pattern as isIncludeClassMeters, true as soon as one subscription in any list
			// asks for meter definitions.
			if (isIncludeMeterDefinitions(this.currencyMeterSubs) || isIncludeMeterDefinitions(this.deviceMeterSubs)
					|| isIncludeMeterDefinitions(this.gameDenomMeterSubs) || isIncludeMeterDefinitions(this.wagerMeterSubs)) {
				return true;
			}
			return false;
		}

		/**
		 * Writes only the attributes that apply to the sub type: ON_PERIODIC gets periodic-base
		 * and periodic-interval, every other type gets eod-base, and only ON_EOD also gets the
		 * four trigger flags. A type that is neither writes eod-base and no flags, so reading it
		 * back gives the flag defaults from the parsing constructor.
		 */
		void toXml(final XElement root) {
			XElement meterSubscriptionsListElement = root.addElement("meter-subscriptions-list");
			meterSubscriptionsListElement.addAttribute("meter-sub-type", this.meterSubType);
			if (this.meterSubType.equals(MeterSubType.ON_PERIODIC)) {
				meterSubscriptionsListElement.addAttribute("periodic-base", this.periodicBase, 0L);
				meterSubscriptionsListElement.addAttribute("periodic-interval", this.periodicInterval, 15 * 60 * 1000L);
			}
			if (!this.meterSubType.equals(MeterSubType.ON_PERIODIC)) {
				meterSubscriptionsListElement.addAttribute("eod-base", this.eodBase, 0L);
			}
			if (this.meterSubType.equals(MeterSubType.ON_EOD)) {
				meterSubscriptionsListElement.addAttribute("on-eod", this.onEOD, true);
				meterSubscriptionsListElement.addAttribute("on-coin-drop", this.onCoinDrop, false);
				meterSubscriptionsListElement.addAttribute("on-note-drop", this.onNoteDrop, false);
				meterSubscriptionsListElement.addAttribute("on-door-open", this.onDoorOpen, false);
			}
			// All four group elements are added even when a list is empty, and each group is
			// written in device order from a sorted copy.
			addMeterSubs(meterSubscriptionsListElement, "currency-meter-subscriptions", sort(this.currencyMeterSubs));
			addMeterSubs(meterSubscriptionsListElement, "device-meter-subscriptions", sort(this.deviceMeterSubs));
			addMeterSubs(meterSubscriptionsListElement, "game-denom-meter-subscriptions", sort(this.gameDenomMeterSubs));
			addMeterSubs(meterSubscriptionsListElement, "wager-meter-subscriptions", sort(this.wagerMeterSubs));
		}

		private void addMeterSubs(final XElement root, final String elementName, final List<G2sMeterSubscriptionImpl> meterSubs) {
			XElement meterSubsElement = root.addElement(elementName);
			for (G2sMeterSubscriptionImpl meterSub : meterSubs) {
				meterSub.toXml(meterSubsElement);
			}
		}

		/**
		 * Wraps each incoming subscription in a new G2sMeterSubscriptionImpl; an empty collection
		 * gives an empty list.
		 */
		private List<G2sMeterSubscriptionImpl> cloneList(final Collection<? extends G2sMeterSubscription> newMeterSubs) {
			List<G2sMeterSubscriptionImpl> result = new ArrayList<G2sMeterSubscriptionImpl>();
			for (G2sMeterSubscription newMeterSub : newMeterSubs) {
				result.add(new G2sMeterSubscriptionImpl(newMeterSub));
			}
			return result;
		}

		private boolean isIncludeClassMeters(final Collection<G2sMeterSubscriptionImpl> meterSubs) {
			for (G2sMeterSubscriptionImpl meterSub : meterSubs) {
				if (meterSub.isIncludeClassMeters()) {
					return true;
				}
			}
			return false;
		}

		private boolean isIncludeMeterDefinitions(final Collection<G2sMeterSubscriptionImpl> meterSubs) {
			for (G2sMeterSubscriptionImpl meterSub : meterSubs) {
				if (meterSub.isIncludeMeterDefinitions()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Builds one subscription per meter-sub child returned by the iterator, in the order it
		 * returns them.
		 */
		private List<G2sMeterSubscriptionImpl> parseMeters(final Element root) {
			List<G2sMeterSubscriptionImpl> result = new ArrayList<G2sMeterSubscriptionImpl>();

			for (Element meterSubElement : W3CUtils.toElementIterator(root, "meter-sub")) {
				result.add(new G2sMeterSubscriptionImpl(meterSubElement));
			}

			return result;
		}

		/**
		 * Sorts a copy by device through compareTo, leaving the held list's order unchanged.
		 */
		private List<G2sMeterSubscriptionImpl> sort(final Collection<G2sMeterSubscriptionImpl> meterSubs) {
			List<G2sMeterSubscriptionImpl> sortedSubs = new ArrayList<G2sMeterSubscriptionImpl>(meterSubs);
			Collections.sort(sortedSubs);
			return sortedSubs;
		}

	}

	/**
	 * One meter delta subscription held by the config. Identity, ordering and the device and meter
	 * accessors come from G2sMeterDeltaSubscriptionImpl; this class adds reading from and writing
	 * to a meter-delta-sub element.
	 */
	private static class LocalG2sMeterDeltaSubscriptionImpl extends G2sMeterDeltaSubscriptionImpl {

		/**
		 * Passes the device-class, device-id and meter-name attribute values unchanged to the
		 * superclass constructor.
		 */
		LocalG2sMeterDeltaSubscriptionImpl(final Element child) {
			super(W3CUtils.getAttribute(child, "device-class"), W3CUtils.getAttribute(child, "device-id"), W3CUtils.getAttribute(child, "meter-name"));
		}

		LocalG2sMeterDeltaSubscriptionImpl(final G2sMeterDeltaSubscription newSub) {
			super(newSub);
		}

		/**
		 * Writes all three attributes with no default, matching the three the element constructor
		 * reads, so an entry round-trips.
		 */
		public void toXml(final XElement root) {
			XElement element = root.addElement("meter-delta-sub");
			element.addAttribute("device-class", getDeviceClass().getFacet());
			element.addAttribute("device-id", getDeviceId().getValue());
			element.addAttribute("meter-name", getMeterName());
		}

	}

	public static final class MeterDeltaSubscriptionConfigException extends UberException {
		private static final long serialVersionUID = 1L;

		MeterDeltaSubscriptionConfigException(final String msg) {
			super(msg);
		}

		MeterDeltaSubscriptionConfigException(final Throwable t) {
			// The message is passed as an argument to the "%s" pattern, so a percent sign inside
			// it is not read as a format directive.
			super(t, "%s", t.getMessage());
		}

	}

	public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/meter-delta-subscriptions/schemas/v1.0.0";

	public static final String ROOT_ELEMENT_NAME = "meter-delta-subscription-config";

	public static final String XSD_FILE = "MeterDeltaSubscriptionConfig.xsd";

	/**
	 * Opens the named file and parses it; a missing file becomes a config exception, and the
	 * stream is closed in finally whether parsing succeeds or throws.
	 */
	public static MeterDeltaSubscriptionConfig getInstance(final String fileName) throws MeterDeltaSubscriptionConfigException {
		InputStream is = null;
		try {
			is = new FileInputStream(fileName);
			return getInstance(fileName, is);
		} catch (FileNotFoundException e) {
			throw new MeterDeltaSubscriptionConfigException(e);
		} finally {
			FileUtil.close(is);
		}
	}

	public static MeterDeltaSubscriptionConfig getInstance(final String fileName, final Element root) throws MeterDeltaSubscriptionConfigException {
		// Parses a DOM element already in memory; fileName is still required because validation
		// and the metadata both use it.
		return new MeterDeltaSubscriptionConfig(fileName, root);
	}

	/**
	 * Takes ownership of is: it is closed here after construction, success or not, so callers must
	 * not reuse it.
	 */
	public static MeterDeltaSubscriptionConfig getInstance(final String fileName, final InputStream is) throws MeterDeltaSubscriptionConfigException {
		try {
			return new MeterDeltaSubscriptionConfig(fileName, is);
		} finally {
			FileUtil.close(is);
		}
	}

	/**
	 * Declares plain Exception because the content parse in the matching constructor is not
	 * wrapped, unlike the stream parse.
	 */
	public static MeterDeltaSubscriptionConfig getInstance(final String fileName, final XmlContent content) throws Exception {
		return new MeterDeltaSubscriptionConfig(fileName, content);
	}

	/**
	 * Creates an empty config with new metadata and no subscriptions, without reading or
	 * validating any file.
	 */
	public static MeterDeltaSubscriptionConfig newInstance(final String fileName, final String name, final G2SSchemaVersion schemaVersion) {
		return new MeterDeltaSubscriptionConfig(fileName, name, schemaVersion);
	}

	private MeterDeltaSubscriptionConfigMetadata metadata;

	/**
	 * The one shared store of subscriptions: parseData, update, delete and clearAll change it, and
	 * appendBodyContent reads it. As a Set, adding an entry equal to one already held keeps the
	 * held one.
	 */
	private final Set<LocalG2sMeterDeltaSubscriptionImpl> meterDeltaSubscriptions = CollectionUtil.newSet("meterDeltaSubscriptions",
			LocalG2sMeterDeltaSubscriptionImpl.class);

	private MeterDeltaSubscriptionConfig() {
		// Passes the class, schema file, prefix strings, namespace and root element name to the
		// base type; every other constructor starts here.
		super(MeterDeltaSubscriptionConfig.class, XSD_FILE, "MS", "ms", NAMESPACE_URI, ROOT_ELEMENT_NAME);
	}

	private MeterDeltaSubscriptionConfig(final String fileName, final Element root) throws MeterDeltaSubscriptionConfigException {
		this();
		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(root);
		parseData(fileName, root);
	}

	/**
	 * Null arguments are checked before parsing, and a W3CUtils parse failure is wrapped in a
	 * config exception.
	 */
	private MeterDeltaSubscriptionConfig(final String fileName, final InputStream is) throws MeterDeltaSubscriptionConfigException {
		this();
		try {
			ValidateUtils.notNull(fileName, "fileName cannot be null");
			ValidateUtils.notNull(is, "is cannot be null");
			Document document;
			try {
				document = W3CUtils.parse(is);
			} catch (W3CUtils.W3CUtilsException e) {
				throw new MeterDeltaSubscriptionConfigException(e);
			}
			Element root = document.getDocumentElement();
			parseData(fileName, root);
		} finally {
			FileUtil.close(is);
		}
	}

	/**
	 * Sets metadata directly; the subscription set stays empty until update is called.
	 */
	private MeterDeltaSubscriptionConfig(final String fileName, final String name, final G2SSchemaVersion schemaVersion) {
		this();
		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(name);
		this.metadata = new MeterDeltaSubscriptionConfigMetadata(fileName, name, schemaVersion);
	}

	private MeterDeltaSubscriptionConfig(final String fileName, final XmlContent content) throws Exception {
		this();
		ValidateUtils.notNull(fileName);
		ValidateUtils.notNull(content);
		Document document = W3CUtils.parse(content);
		Element root = document.getDocumentElement();
		parseData(fileName, root);
	}

	public void clearAll() {
		this.meterDeltaSubscriptions.clear();
	}

	/**
	 * Removes by equality: the argument is wrapped in a fresh local copy so a caller's own
	 * implementation of the interface can match a held entry. Nothing changes if no equal entry is
	 * held.
	 */
	public void delete(final G2sMeterDeltaSubscription sub) {
		LocalG2sMeterDeltaSubscriptionImpl meterDeltaSub = new LocalG2sMeterDeltaSubscriptionImpl(sub);
		this.meterDeltaSubscriptions.remove(meterDeltaSub);
	}

	@Override
	public MeterDeltaSubscriptionConfigMetadata getMetadata() {
		return this.metadata;
	}

	/**
	 * Returns a new array of the set's current entries in the set's iteration order, not the
	 * sorted order used when saving.
	 */
	public G2sMeterDeltaSubscription[] getMeterDeltaSubscriptionList() {
		return this.meterDeltaSubscriptions.toArray(new G2sMeterDeltaSubscription[0]);
	}

	/**
	 * Returns the live set, so later update, delete and clearAll calls show through this view.
	 */
	public Collection<? extends G2sMeterDeltaSubscription> getMeterDeltaSubscriptions() {
		return this.meterDeltaSubscriptions;
	}

	public void save() throws MeterDeltaSubscriptionConfigException {
		// Read-only metadata stops saving with an exception before any file name is built.
		if (this.metadata.isReadOnly()) {
			throw new MeterDeltaSubscriptionConfigException("This Meter Delta Subscription is read-only.  It cannot be saved to disk.");
		}
		String finalFileName;
		// Uses the absolute file name when the metadata has one; otherwise joins the component
		// directory and the plain file name, so directory cfg and file subs.xml give cfg/subs.xml
		// where the separator is a slash.
		finalFileName = this.metadata.getAbsoluteFileName() != null ? this.metadata.getAbsoluteFileName() : MeterDeltaSubscriptionConfigMetadata
				.getComponentDir()
				+ File.separator
				+ this.metadata.getFileName();
		try {
			saveAs(finalFileName);
		} catch (MetadataBasedType.MetadataBaseTypeException e) {
			throw new MeterDeltaSubscriptionConfigException(e);
		}
	}

	@Override
	public String toString() {
		return "MeterDeltaSubscriptionConfig( name=" + getMetadata().getName() + " )";
	}

	public void update(final G2sMeterDeltaSubscription newSub) {
		// If an entry equal to the new one is already held, the set keeps the old entry and this
		// call changes nothing.
		LocalG2sMeterDeltaSubscriptionImpl meterDeltaSub = new LocalG2sMeterDeltaSubscriptionImpl(newSub);
		this.meterDeltaSubscriptions.add(meterDeltaSub);
	}

	/**
	 * Sorts a copy of the set before writing, so the saved file lists entries in the same order
	 * whatever the set's iteration order.
	 */
	protected void appendBodyContent(final XElement root) {
		XElement element = root.addElement("meter-delta-subscriptions-list");
		List<LocalG2sMeterDeltaSubscriptionImpl> subs = new ArrayList<LocalG2sMeterDeltaSubscriptionImpl>(this.meterDeltaSubscriptions);
		Collections.sort(subs);
		for (LocalG2sMeterDeltaSubscriptionImpl meterSub : subs) {
			meterSub.toXml(element);
		}
	}

	/**
	 * Order matters: the element is validated against the schema before metadata or subscriptions
	 * are read, so a schema failure leaves both unset. Without a metadata child, fileName serves
	 * as both the file name and the name, with the default schema version.
	 */
	private void parseData(final String fileName, final Element root) throws MeterDeltaSubscriptionConfigException {
		try {
			validate(new File(fileName), root);
		} catch (MetadataBasedType.MetadataBaseTypeException e) {
			throw new MeterDeltaSubscriptionConfigException(e);
		}
		Element metadataElement = W3CUtils.getChild(root, "metadata");
		if (metadataElement == null) {
			this.metadata = new MeterDeltaSubscriptionConfigMetadata(fileName, fileName, G2SSchemaVersion.getDefault());
		} else {
			this.metadata = new MeterDeltaSubscriptionConfigMetadata(fileName, metadataElement);
		}
		// Every meter-delta-subscriptions-list element contributes, so entries from several lists
		// merge into the one set and equal entries collapse to one.
		for (Element element : W3CUtils.toElementIterator(root, "meter-delta-subscriptions-list")) {
			for (Element child : W3CUtils.toElementIterator(element, "meter-delta-sub")) {
				LocalG2sMeterDeltaSubscriptionImpl sub = new LocalG2sMeterDeltaSubscriptionImpl(child);
				this.meterDeltaSubscriptions.add(sub);
			}
		}
	}

}
