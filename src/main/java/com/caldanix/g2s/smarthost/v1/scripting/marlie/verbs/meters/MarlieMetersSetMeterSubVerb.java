/*
 * Sends meter subscription requests to meters devices: it builds one MetersSetMeterSub command per
 * owned device for each stored subscription and submits it through the engine context.
 * Subscriptions are kept in a map keyed by MeterSubType, so each type has at most one. A
 * subscription comes either from the value constructors or from an XML file named by the verb.
 * When a non-empty filename is set, execute reloads that file before sending. Each
 * MeterSubscription holds its meters as GetMeter wrappers and converts them back into a
 * MetersSubscriptionList for each command.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.meters;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.meters.MetersSetMeterSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListSkeleton;
import com.caldanix.gsa.g2s.devices.AuditMetersDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

/**
 * The meters-setMeterSub command verb. Sends meter subscriptions, either given directly or loaded from a file,
 * to every owned meters device.
 */
public class MarlieMetersSetMeterSubVerb extends MarlieMetersVerb<MetersDevice> implements MarlieG2sCommandVerb,
        MarlieCommandVerbInfo {
	
	/**
	 * Tag that toXML writes for this verb.
	 */
	public static final String ELEMENT_NAME = "meters-setMeterSub";

	public static final class MarlieMetersSetMeterSubVerbException extends UberException {

		private static final long serialVersionUID = 1L;

		MarlieMetersSetMeterSubVerbException(final Exception e) {
			// Passing the message as an argument to "%s" keeps any '%' in the cause's message from
			// being read as a format directive.
			super(e, "%s", e.getMessage());
		}

	}

	/**
	 * One subscription of a single MeterSubType, with its trigger settings and four meter
	 * categories (currency, device, game-denom, wager), each held as a list of GetMeter wrappers.
	 */
	public static final class MeterSubscription {

		private final DeviceId deviceId;

		private final long eodBase;

		private final List<GetMeter> getCurrencyMeters;

		private final List<GetMeter> getDeviceMeters;

		private final List<GetMeter> getGameDenomMeters;

		private final List<GetMeter> getWagerMeters;

		/**
		 * Read by execute to decide whether a failed command submission ends the run or is only
		 * logged.
		 */
		private final boolean ignoreError;

		private final MeterSubType meterSubType;

		private final boolean onCoinDrop;

		private final boolean onDoorOpen;

		private final boolean onEOD;

		private final boolean onNoteDrop;

		private final long periodicBase;

		private final long periodicInterval;

		MeterSubscription(final DeviceId deviceId, final boolean ignoreErrors,
				final MetersSubscriptionList meterSubList) {
			// Copies every scalar setting and all four subscription collections from an existing
			// list, so the new object mirrors it.
			this(deviceId, ignoreErrors, meterSubList.getMeterSubType(), meterSubList.getPeriodicInterval(),
					meterSubList.getPeriodicBase(), meterSubList.getEodBase(), meterSubList.isOnEOD(),
					meterSubList.isOnCoinDrop(), meterSubList.isOnNoteDrop(), meterSubList.isOnDoorOpen(),
					meterSubList.getCurrencyMetersSubscriptions(), meterSubList.getDeviceMetersSubscriptions(),
					meterSubList.getGameDenomMetersSubscriptions(), meterSubList.getWagerMetersSubscriptions());
		}

		MeterSubscription(final DeviceId deviceId, final boolean ignoreErrors, final MeterSubType meterSubType,
				final long periodicInterval, final long periodicBase, final long eodBase, final boolean onEOD,
				final boolean onCoinDrop, final boolean onNoteDrop, final boolean onDoorOpen) {
			// Passes four empty collections, so the new subscription has no meters and isEmpty()
			// stays true until addGetMeter adds one; until then execute skips it with a warning.
			this(deviceId, ignoreErrors, meterSubType, periodicInterval, periodicBase, eodBase, onEOD, onCoinDrop,
					onNoteDrop, onDoorOpen, new ArrayList<G2sMeterSubscription>(),
					new ArrayList<G2sMeterSubscription>(), new ArrayList<G2sMeterSubscription>(),
					new ArrayList<G2sMeterSubscription>());
		}

		MeterSubscription(final DeviceId deviceId, final boolean ignoreErrors, final MeterSubType meterSubType,
				final long periodicInterval, final long periodicBase, final long eodBase, final boolean onEOD,
				final boolean onCoinDrop, final boolean onNoteDrop, final boolean onDoorOpen,
				final Collection<? extends G2sMeterSubscription> currencyMeters,
				final Collection<? extends G2sMeterSubscription> deviceMeters,
				final Collection<? extends G2sMeterSubscription> gameDenomMeters,
				final Collection<? extends G2sMeterSubscription> wagerMeters) {
			super();
			this.deviceId = deviceId;
			this.ignoreError = ignoreErrors;
			this.meterSubType = meterSubType;
			this.periodicInterval = periodicInterval;
			this.periodicBase = periodicBase;
			this.eodBase = eodBase;
			this.onEOD = onEOD;
			this.onCoinDrop = onCoinDrop;
			this.onNoteDrop = onNoteDrop;
			this.onDoorOpen = onDoorOpen;

			// Each incoming G2sMeterSubscription is wrapped in a GetMeter tagged with the element
			// name of its category; toList later turns each wrapper back into a subscription.
			this.getCurrencyMeters = new ArrayList<>();
			for (G2sMeterSubscription meterSub : currencyMeters) {
				this.getCurrencyMeters.add(new GetMeter("get-currency-meter", meterSub));
			}
			
			this.getDeviceMeters = new ArrayList<>();
			for (G2sMeterSubscription meterSub : deviceMeters) {
				this.getDeviceMeters.add(new GetMeter("get-device-meter", meterSub));
			}
			
			this.getGameDenomMeters = new ArrayList<>();
			for (G2sMeterSubscription meterSub : gameDenomMeters) {
				this.getGameDenomMeters.add(new GetMeter("get-game-denom-meter", meterSub));
			}
			
			this.getWagerMeters = new ArrayList<>();
			for (G2sMeterSubscription meterSub : wagerMeters) {
				this.getWagerMeters.add(new GetMeter("get-wager-meter", meterSub));
			}

		}

		
		public void addGetMeter(final GetMeter getMeter) {
			// Chooses the category list from the meter's own type; any type outside the four cases
			// hits the default branch and the meter is dropped without notice.
			switch (getMeter.getMeterType()) {
				case CURRENCY: {
					getCurrencyMeters.add(getMeter);
					break;
				}
				case DEVICE: {
					getDeviceMeters.add(getMeter);
					break;
				}
				case GAME_DENOM: {
					getGameDenomMeters.add(getMeter);
					break;
				}
				case WAGER: {
					getWagerMeters.add(getMeter);
					break;
				}
				default: {
					break;
				}
			}
		}
		
		/**
		 * @return The currencyMeters
		 */
		public Collection<GetMeter> getCurrencyMeters() {
			return getCurrencyMeters;
		}

		/**
		 * @return The deviceId
		 */
		public DeviceId getDeviceId() {
			return deviceId;
		}

		/**
		 * @return The deviceMeters
		 */
		public Collection<GetMeter> getDeviceMeters() {
			return getDeviceMeters;
		}

		/**
		 * @return The gameDenomMeters
		 */
		public Collection<GetMeter> getGameDenomMeters() {
			return getGameDenomMeters;
		}

		/**
		 * @return The wagerMeters
		 */
		public Collection<GetMeter> getWagerMeters() {
			return getWagerMeters;
		}

		@Override
		public String toString() {
			// Shows only the type and the three timing values; the trigger flags and meter lists
			// are left out.
			return "MeterSubscription( " + "meterSubType=" + meterSubType + ", " + "periodicBase=" + periodicBase
					+ ", " + "periodicInterval=" + periodicInterval + ", " + "eodBase=" + eodBase + " )";
		}

		protected long getEodBase() {
			return eodBase;
		}

		protected MeterSubType getMeterSubType() {
			return meterSubType;
		}

		protected long getPeriodicBase() {
			return periodicBase;
		}

		protected long getPeriodicInterval() {
			return periodicInterval;
		}

		protected boolean isIgnoreError() {
			return ignoreError;
		}

		protected boolean isOnCoinDrop() {
			return onCoinDrop;
		}

		protected boolean isOnDoorOpen() {
			return onDoorOpen;
		}

		protected boolean isOnEOD() {
			return onEOD;
		}

		protected boolean isOnNoteDrop() {
			return onNoteDrop;
		}

		protected List<GetMeter> toGetMeters(final Element root, final String elementName) {
			List<GetMeter> getMeters = new ArrayList<>();

			// Wraps each child element of root with the given name in a GetMeter; the result is
			// empty when no such child exists.
			for (Element element : W3CUtils.toElementIterator(root, elementName)) {
				getMeters.add(new GetMeter(element));
			}

			return getMeters;
		}

		boolean isEmpty() {
			// True only when all four categories are empty; a subscription with trigger flags set
			// but no meters still counts as empty and is not sent.
			return getCurrencyMeters.isEmpty() && getDeviceMeters.isEmpty() && getGameDenomMeters.isEmpty()
					&& getWagerMeters.isEmpty();
		}

		MetersSubscriptionList toSubscriptionList() {
			// Builds new lists on every call, so each command gets its own snapshot of the meters
			// as they are at that moment.
			List<G2sMeterSubscription> cms = toList(getCurrencyMeters);
			List<G2sMeterSubscription> dms = toList(getDeviceMeters);
			List<G2sMeterSubscription> gdms = toList(getGameDenomMeters);
			List<G2sMeterSubscription> wms = toList(getWagerMeters);

			return new MetersSubscriptionListImpl(cms, dms, gdms, wms);
		}

		private List<G2sMeterSubscription> toList(final List<GetMeter> getMeters) {
			List<G2sMeterSubscription> result = new ArrayList<>();
			for (GetMeter getMeter : getMeters) {
				result.add(getMeter.toSubscription());
			}
			return result;
		}

		/**
		 * Non-static inner class: the list contents are fixed at construction, but the type,
		 * timing and flag getters read through to the enclosing MeterSubscription.
		 */
		private class MetersSubscriptionListImpl extends MetersSubscriptionListSkeleton {

			private final List<G2sMeterSubscription> cms;

			private final List<G2sMeterSubscription> dms;

			private final List<G2sMeterSubscription> gdms;

			private final List<G2sMeterSubscription> wms;

			MetersSubscriptionListImpl(final List<G2sMeterSubscription> cms, final List<G2sMeterSubscription> dms,
					final List<G2sMeterSubscription> gdms, final List<G2sMeterSubscription> wms) {
				super();
				this.cms = cms;
				this.dms = dms;
				this.gdms = gdms;
				this.wms = wms;
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
				return cms;
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
				return dms;
			}

			@Override
			public long getEodBase() {
				return MeterSubscription.this.getEodBase();
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
				return gdms;
			}

			@Override
			public MeterSubType getMeterSubType() {
				return MeterSubscription.this.getMeterSubType();
			}

			@Override
			public long getPeriodicBase() {
				return MeterSubscription.this.getPeriodicBase();
			}

			@Override
			public long getPeriodicInterval() {
				return MeterSubscription.this.getPeriodicInterval();
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
				return wms;
			}

			@Override
			public boolean isOnCoinDrop() {
				return MeterSubscription.this.isOnCoinDrop();
			}

			@Override
			public boolean isOnDoorOpen() {
				return MeterSubscription.this.isOnDoorOpen();
			}

			@Override
			public boolean isOnEOD() {
				return MeterSubscription.this.isOnEOD();
			}

			@Override
			public boolean isOnNoteDrop() {
				return MeterSubscription.this.isOnNoteDrop();
			}

		}
	}

	/**
	 * Null for the value constructor, and "" from the XML constructor when the attribute is
	 * absent; execute loads a file only when this is non-null and non-empty.
	 */
	private final String fileName;

	/**
	 * Holds one subscription per type; a put for an existing type replaces the earlier entry.
	 */
	private final Map<MeterSubType, MeterSubscription> meterSubs;

	public MarlieMetersSetMeterSubVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
			final MeterSubType meterSubType, final long periodicInterval, final long periodicBase, final long eodBase) {
			// Shorthand that turns on only the end-of-day trigger (onEOD true, coin, note and door
			// triggers false).
			this(serialNumber, deviceId, ignoreError, meterSubType, periodicInterval, periodicBase, eodBase, true, false, false, false);
	}
	
	public MarlieMetersSetMeterSubVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
			final MeterSubType meterSubType, final long periodicInterval, final long periodicBase, final long eodBase, 
			final boolean onEOD, final boolean onCoinDrop, final boolean onNoteDrop, final boolean onDoorOpen) {
		super(serialNumber, "meters.setMeterSub", MetersDevice.class, deviceId, ignoreError, false);

		this.fileName = null;
		this.meterSubs = CollectionUtil.newMap("meterSubs", MeterSubType.class);
		// The map starts with exactly one subscription, stored under the type that was passed in.
		this.meterSubs.put(meterSubType, new MeterSubscription(deviceId, ignoreError, meterSubType, periodicInterval, 
				periodicBase, eodBase, onEOD, onCoinDrop, onNoteDrop, onDoorOpen));

	}

	public MarlieMetersSetMeterSubVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
			final String fileName) {
		super(serialNumber, "meters.setMeterSub", MetersDevice.class, deviceId, ignoreError, false);
		// The map stays empty until execute calls loadMeterSubscriptions.
		this.fileName = fileName;
		this.meterSubs = CollectionUtil.newMap("meterSubs", MeterSubType.class);
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieMetersSetMeterSubVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super("meters.setMeterSub", MetersDevice.class, mode, root);
		// The filename attribute falls back to "", which disables file loading in execute.
		this.fileName = W3CUtils.getAttribute(root, "filename", "");
		this.meterSubs = CollectionUtil.newMap("meterSubs", MeterSubType.class);
	}

	/*
	 * All instances of this verb compare equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MarlieMetersSetMeterSubVerb)) {
			return false;
		}

		// Any two instances compare equal whatever their filename or subscriptions, matching the
		// class-constant hashCode.
		return true;
	}

	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context) {
		// The file is read again on every execute; entries from it replace same-type entries in
		// the map, and entries of other types are kept.
		if (fileName != null && !fileName.isEmpty()) {
			try {
				loadMeterSubscriptions();
			} catch (MarlieMetersSetMeterSubVerbException e) {
				// A load failure stops the verb before any command is sent.
				return new MarlieEngineResult(
						"Unable to file " + fileName + " for meters.getMeterInfo - " + e.getMessage(), e);
			}
		}

		// Counts submitted commands, including those whose result is an error.
		int commandsExecuted = 0;
		List<MarlieEngineResult.CommandWrapper> responses = new ArrayList<>();

		for (MeterSubscription meterSub : meterSubs.values()) {

			// A subscription with no matching meters device is skipped silently, without a
			// warning.
			Collection<MetersDevice> devices = context.getDevices(MetersDevice.class, meterSub.getDeviceId());
			if (devices.isEmpty()) {
				continue;
			}

			// ON_AUDIT subscriptions also need an AuditMetersDevice under the host's own id;
			// without one the subscription is skipped for every device.
			if (meterSub.getMeterSubType().equals(MeterSubType.ON_AUDIT)) {
				Collection<AuditMetersDevice> auditMetersDevices = context.getDevices(AuditMetersDevice.class,
						DeviceId.getInstance(context.getHostId()));
				if (auditMetersDevices.isEmpty()) {
					context.warnf(
							"We have an Audit meter subscription but we do not own an Audit Meters device.  " +
									"Subscription will not be sent.");
					continue;
				}
			}

			// Checked after the device lookups, so an empty subscription is reported only when
			// matching devices exist.
			if (meterSub.isEmpty()) {
				context.warnf("The %s Meter Subscription was empty and was therefore not sent.",
						meterSub.getMeterSubType());
				continue;
			}

			for (MetersDevice device : devices) {
				// Devices owned by another host are skipped and not counted.
				if (!device.isOwner(context.getHostId())) {
					continue;
				}

				MetersSetMeterSub command = new MetersSetMeterSub(device, meterSub.toSubscriptionList());
				command.setComment(getComment());

				try {
					// The context's time-to-live is passed for both timing arguments.
					ResponseAPICallResult2<?> result = context.submitCommand(context.getTimeToLive(),
							context.getTimeToLive(), command);
					commandsExecuted++;
					if (result.isError()) {
						// Without ignoreError the first failed result ends execute, returning the
						// count so far (this failure included) and that result; devices and
						// subscriptions not yet reached are not sent.
						if (!meterSub.isIgnoreError()) {
							context.warnf("Failed to deliver G2S Command %s: %s", command.getQualifiedCommandName(),
									result.getMessage());
							return new MarlieEngineResult(commandsExecuted,
									(ResponseAPICallResult2<? extends AbstractG2SCommand>) result);
						}
						context.warnf("Ignored failure to deliver G2S Command %s: %s", command.getQualifiedCommandName(),
								result.getMessage());
					}

					// A failed but ignored result still adds its response when one is present.
					if (result.getResponse() != null) {
						responses.add(new MarlieEngineResult.CommandWrapper(result.getResponse()));
					}

				}
				catch (Exception e) {
					// Any exception during submission ends the whole run at once, discarding the
					// responses gathered so far.
					return new MarlieEngineResult(
							"Unable to execute command verb meters.getMeterInfo - " + e.getMessage(), e);
				}
			}

		}

		// Example: ON_EOD and ON_AUDIT subscriptions, three owned devices and no audit meters
		// device gives three EOD commands, so commandsExecuted is 3.
		return new MarlieEngineResult(commandsExecuted, responses);
	}

	@Override
	public Attributes getAttributes() {
		Attributes attrs = super.getAttributes();
		// An empty filename from the XML constructor is still non-null and is therefore added.
		if (fileName != null) {
			attrs.add("Filename", fileName);
		}
		return attrs;
	}

	/**
	 * @return The filename
	 */
	public String getFilename() {
		return fileName;
	}

	public MeterSubscription getMeterSub(final MeterSubType mst) {
	    // Returns null when no subscription of that type is stored.
	    return meterSubs.get(mst);
	}
	
	@Override
	public int hashCode() {
		int retval = 17;
		// Depends only on the class, so all instances share one hash, in line with equals.
		retval = (retval * 37) + MarlieMetersSetMeterSubVerb.class.hashCode();
		return retval;
	}

	public void loadMeterSubscriptions() throws MarlieMetersSetMeterSubVerbException {
		try {
			// Parse failures reach the catch below and are rethrown as the verb's own exception.
			Document document = W3CUtils.parse(new File(fileName));

			for (Element meterSubscriptionListElement : W3CUtils.toElementIterator(document.getDocumentElement(),
					"meter-subscriptions-list")) {
				// Each meter-subscriptions-list child becomes one subscription; a missing
				// meter-sub-type attribute defaults to the ON_EOD facet.
				MeterSubType ms = MeterSubType.getInstance(W3CUtils.getAttribute(meterSubscriptionListElement,
						"meter-sub-type", MeterSubType.ON_EOD.getFacet()));
				// Missing timing attributes default to 900000 for the interval and 0 for both
				// bases; the triggers default to on-eod true and the other three false.
				long periodicInterval = W3CUtils.getAttribute(meterSubscriptionListElement, "periodic-interval",
						900000L);
				long periodicBase = W3CUtils.getAttribute(meterSubscriptionListElement, "periodic-base",
						0L);
				long eodBase = W3CUtils.getAttribute(meterSubscriptionListElement, "eod-base",
						0L);
				boolean onEOD = W3CUtils.getAttribute(meterSubscriptionListElement, "on-eod",
						true);
				boolean onCoinDrop = W3CUtils.getAttribute(meterSubscriptionListElement, "on-coin-drop",
						false);
				boolean onNoteDrop = W3CUtils.getAttribute(meterSubscriptionListElement, "on-note-drop",
						false);
				boolean onDoorOpen = W3CUtils.getAttribute(meterSubscriptionListElement, "on-door-open",
						false);

				Collection<G2sMeterSubscription> currencyMeters = loadMeterSubs(meterSubscriptionListElement,
						"currency-meter-subscriptions");
				Collection<G2sMeterSubscription> deviceMeters = loadMeterSubs(meterSubscriptionListElement,
						"device-meter-subscriptions");
				Collection<G2sMeterSubscription> gameDenomMeters = loadMeterSubs(meterSubscriptionListElement,
						"game-denom-meter-subscriptions");
				Collection<G2sMeterSubscription> wagerMeters = loadMeterSubs(meterSubscriptionListElement,
						"wager-meter-subscriptions");

				// Device id and ignore-error come from the verb, not the file, so every loaded
				// subscription targets the same devices.
				MeterSubscription meterSub = new MeterSubscription(this.getDeviceId(), this.isIgnoreError(), ms,
						periodicInterval, periodicBase, eodBase, onEOD, onCoinDrop, onNoteDrop, onDoorOpen,
						currencyMeters, deviceMeters, gameDenomMeters, wagerMeters);

				// Two lists in one file with the same type leave only the later one.
				this.meterSubs.put(meterSub.getMeterSubType(), meterSub);

			}

		}
		catch (W3CUtils.W3CUtilsException e) {
			// Wraps the parse or attribute error so execute can report it as a load failure.
			throw new MarlieMetersSetMeterSubVerbException(e);
		}
	}

	@Override
	public String toNaturalString() {
		// Fixed text, whatever the verb's filename or subscriptions.
		return "meters.setMeterSub";
	}

	@Override
	public String toString() {
		return "MarlieMetersSetMeterSubVerb( " + "fileName=" + fileName + " )";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
		// Writes only the filename attribute, and only when it is non-empty, before the extra
		// elements are added.
		if ((fileName != null) && !fileName.isEmpty()) {
			xelement.addAttribute("filename", fileName);
		}

		addExtraElements(xelement);
	}

	@Override
	protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final MetersDevice device) {
		// execute builds and submits each command itself rather than going through this hook, so
		// this implementation only throws.
		throw new UberRuntimeException("This method should never be called.");
	}

	/**
	 * Loads the meter subscriptions from the element.
	 */
	private Collection<G2sMeterSubscription> loadMeterSubs(final Element root, final String elementName) {
		List<G2sMeterSubscription> result = new ArrayList<>();

		// Several container elements with the same name are merged: their meter-sub children are
		// all added to one result in document order.
		for (Element meterRoot : W3CUtils.toElementIterator(root, elementName)) {
			for (Element meterSubElement : W3CUtils.toElementIterator(meterRoot, "meter-sub")) {
				// Missing attributes default to device class G2S_all, the all-devices id and no
				// meter definitions.
				DeviceClass deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(meterSubElement,
						"device-class", "G2S_all"));
				DeviceId deviceId = DeviceId.getInstance(W3CUtils.getAttribute(meterSubElement, "device-id",
						DeviceId.ALL_DEVICES.getValue()));
				boolean includeMeterDefinitions = W3CUtils.getAttribute(meterSubElement, "meter-definitions", false);

				result.add(new G2sMeterSubscriptionImpl(deviceClass, deviceId, includeMeterDefinitions));
			}
		}

		return result;
	}

}
