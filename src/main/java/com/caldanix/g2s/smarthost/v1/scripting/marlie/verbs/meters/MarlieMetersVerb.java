/*
 * Base for script verbs that carry meter requests. toGetMeters turns each element matched under a
 * script element into a GetMeter, addGetMeters writes such a list back out as child elements, and
 * toList turns the list into meter subscriptions for a command. Each GetMeter holds a tag name, a
 * device class, a device id and a meter-definitions flag. It can be made by its Builder, parsed
 * from an element, or copied from an existing subscription. The class-level toXML writes nothing
 * itself.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.meters;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSelectMeters;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public abstract class MarlieMetersVerb<T extends AbstractDevice> extends MarlieSendCommandVerbSkeleton<T> {
	protected MarlieMetersVerb(final long serialNumber, final String commandName, final Class<T> deviceClass, final DeviceId deviceId, final boolean ignoreError,
                               final boolean ignorePermission) {
		super(serialNumber, commandName, deviceClass, deviceId, ignoreError, ignorePermission);
	}

	protected MarlieMetersVerb(final String commandName, final Class<T> deviceClass, final MarlieEngineContext.MarlieMode mode, final Element root) {
		super(commandName, deviceClass, mode, root);
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {}

	/**
	 * Appends one child element per request, in list order; an empty list adds nothing to
	 * xelement.
	 */
	protected void addGetMeters(final XmlContentBuilder.XElement xelement, final List<GetMeter> getMeters) {
		for (GetMeter getMeter : getMeters)
			getMeter.toXML(xelement);
	}

	/**
	 * Wraps each element that W3CUtils.toElementIterator yields for root and elementName, in
	 * iteration order. Each GetMeter keeps its element's own local name, so addGetMeters later
	 * writes the same tag back. The result is an empty list when nothing matches.
	 */
	protected List<GetMeter> toGetMeters(final Element root, final String elementName) {
		final List<GetMeter> getMeters = new ArrayList<>();
		for (Element element : W3CUtils.toElementIterator(root, elementName))
			getMeters.add(new GetMeter(element));

		return getMeters;
	}

	/**
	 * Returns one subscription per request, in the same order and of the same size, each made by
	 * GetMeter.toSubscription.
	 */
	protected List<G2sMeterSubscription> toList(final List<GetMeter> getMeters) {
		final List<G2sMeterSubscription> result = new ArrayList<>();
		for (GetMeter getMeter : getMeters)
			result.add(getMeter.toSubscription());

		return result;
	}

	public static class GetMeter {
        /**
         * Ties each meter kind to the tag a GetMeter uses when written as XML; for example, WAGER
         * is written as get-wager-meter.
         */
        public enum MeterType {
            CURRENCY("get-currency-meter"),
            DEVICE("get-device-meter"),
            GAME_DENOM("get-game-denom-meter"),
            WAGER("get-wager-meter");


            public String getElementName() {
                return elementName;
            }

            private final String elementName;

            MeterType(final String elementName) { this.elementName = elementName; }
        }
		/**
		 * Gathers the values for a GetMeter. Each setter returns the builder, so calls can be
		 * chained before build().
		 */
		public static class Builder {
			private DeviceClass deviceClass;
			private DeviceId deviceId;
			private boolean meterDefinitions;
			private final MeterType meterType;

			/**
			 * Starts from all device classes, all devices and no meter definitions. For example,
			 * new Builder(MeterType.DEVICE).build() asks for device meters of every device.
			 */
			public Builder(final MeterType meterType) {
				this.meterType = meterType;
				this.deviceClass = DeviceClass.ALL;
				this.deviceId = DeviceId.ALL_DEVICES;
				this.meterDefinitions = false;
			}

            /**
             * Seeds device class, device id and the definitions flag from an existing
             * subscription's device. The setters can still override them before build().
             */
            public Builder(final MeterType meterType, final G2sMeterSubscription ms) {
                this.meterType = meterType;
                this.deviceClass = ms.getDevice().getDeviceClass();
                this.deviceId = ms.getDevice().getDeviceId();
                this.meterDefinitions = ms.isIncludeMeterDefinitions();
            }

			public GetMeter build() {
				return new GetMeter(this);
			}

			public Builder deviceClass(final DeviceClass newDeviceClass) {
				this.deviceClass = newDeviceClass;
				return this;
			}

			public Builder deviceId(final DeviceId newDeviceId) {
				this.deviceId = newDeviceId;
				return this;
			}

			public Builder meterDefinitions(final boolean newMeterDefinitions) {
				this.meterDefinitions = newMeterDefinitions;
				return this;
			}

			protected final DeviceClass getDeviceClass() {
				return this.deviceClass;
			}

			protected final DeviceId getDeviceId() {
				return this.deviceId;
			}

			protected final MeterType getMeterType() {
				return this.meterType;
			}

			protected final boolean isMeterDefinitions() {
				return this.meterDefinitions;
			}
		}

		private MeterType meterType;
		/**
		 * The tag that toXML writes. It comes from the meter type's element name, the parsed
		 * element's local name, or the name the caller passes.
		 */
		private final String elementName;
		private final DeviceClass deviceClass;
		private final DeviceId targetDeviceId;
		private final boolean meterDefinitions;

		/**
		 * Copies every builder value and derives the tag from the builder's meter type.
		 */
		GetMeter(final Builder builder) {
			this.meterType = builder.getMeterType();
			this.elementName = builder.getMeterType().getElementName();
			this.deviceClass = builder.getDeviceClass();
			this.targetDeviceId = builder.getDeviceId();
			this.meterDefinitions = builder.isMeterDefinitions();
		}

        public MeterType getMeterType() {
            return this.meterType;
        }

		/**
		 * Reads the request from a script element, keeping its local name as the tag. A missing
		 * device-class attribute becomes "G2S_all", a missing device-id becomes -1, and a missing
		 * meter-definitions becomes false.
		 */
		GetMeter(final Element root) {
			this.elementName = root.getLocalName();
			this.deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class", "G2S_all"));
			this.targetDeviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", -1));
			this.meterDefinitions = W3CUtils.getAttribute(root, "meter-definitions", false);
		}

        /**
         * Uses the caller's tag name and copies the device class, device id and definitions flag
         * from the subscription's device.
         */
        GetMeter(final String elementName, final G2sMeterSubscription meterSub) {
            this.elementName = elementName;
            this.deviceClass = meterSub.getDevice().getDeviceClass();
            this.targetDeviceId = meterSub.getDevice().getDeviceId();
            this.meterDefinitions = meterSub.isIncludeMeterDefinitions();
        }

		/**
		 * Wraps the class and id in a new DeviceIdentifierImpl and returns a MetersSelectMeters
		 * that carries the definitions flag.
		 */
		G2sMeterSubscription toSubscription() {
			final DeviceIdentifierImpl device = new DeviceIdentifierImpl(this.deviceClass, this.targetDeviceId);
			return new MetersSelectMeters(device, this.meterDefinitions);
		}

		/**
		 * Writes one element named elementName with all three attributes present. A parsed element
		 * written this way can therefore be read back by the Element constructor.
		 */
		void toXML(final XmlContentBuilder.XElement root) {
			final XmlContentBuilder.XElement getMeterElement = root.addElement(this.elementName);
			getMeterElement.addAttribute("device-class", this.deviceClass);
			getMeterElement.addAttribute("device-id", this.targetDeviceId);
			getMeterElement.addAttribute("meter-definitions", this.meterDefinitions);
		}
	}
}
