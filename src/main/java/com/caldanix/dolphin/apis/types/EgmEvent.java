package com.caldanix.dolphin.apis.types;

import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jaxb.JaxbIntegerRestriction;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * EGM generated event.
 */
@XmlRootElement(name = "EgmEvent", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EgmEvent", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", propOrder = { "deviceClass",
		"deviceId", "egmId", "eventCode", "eventId", "eventText", "eventTimeStamp" })
public final class EgmEvent implements RgeApiRootElement, JaxRsEndpointDataType {

	// **************************************************************************
	// Field Implementation
	// **************************************************************************

	private static final String EVENT_CODE_PATTERN = "[A-Z0-9]{3}_[ -~]{1,6}";
	// Upper bound on eventText length, exposed through the restriction annotation on eventText
	// below.
	private static final int EVENT_TEXT_MAX_LENGTH = 256;

	// Pattern allows a three-character uppercase or digit prefix, an underscore, then 1 to 60
	// printable ASCII characters.
	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,60}", documentation = "Device class associated with this EGM event.")
	private String deviceClass;

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbIntegerRestriction(minInclusive = 1, documentation = "Identifier of the device that generated this EGM event.")
	private int deviceId;

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}", documentation = "EGM identifier that generated this EGM event.")
	private String egmId;

	// Event codes reuse EVENT_CODE_PATTERN, which allows only 1 to 6 characters after the prefix.
	// For example, "RBG_UNK001" fits with six.
	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbStringRestriction(pattern = EgmEvent.EVENT_CODE_PATTERN, documentation = "Event code for this EGM event.")
	private String eventCode;

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbLongRestriction(minInclusive = 1, documentation = "EGM specified event identifier.")
	private long eventId;

	// An empty string is valid here (minLength 0), which is why the default constructor uses "".
	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbStringRestriction(minLength = 0, maxLength = EgmEvent.EVENT_TEXT_MAX_LENGTH, documentation = "Textual representation of the EGM generated event.")
	private String eventText;

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbPojoRestriction(documentation = "Time stamp when the event was generated.")
	private Calendar eventTimeStamp;

	// **************************************************************************
	// Method Implementation
	// **************************************************************************

	/**
	 * Instantiates a new EGM event.
	 */
	public EgmEvent() {
		// Defaults are picked to satisfy every field restriction: ids of at least 1 and codes that
		// match their patterns.
		this.egmId = "RBG_UNDEFINED";
		this.deviceClass = "RBG_UNKNOWN";
		this.deviceId = 1;
		this.eventCode = "RBG_UNK001";
		this.eventText = "";
		this.eventId = 1;
		// Shared constant instance. Callers that mutate the returned timestamp would alter it for
		// every default-built event.
		this.eventTimeStamp = DateUtil.ZERO_CALENDAR;
	}

	/**
	 * Instantiates a new EGM event with the specified dynamic fields.
	 *
	 * @param egmId the EGM identifier
	 * @param deviceClass the abstract device class reported by the EGM that generated this event
	 * @param deviceId the identifier of the device that generated this event
	 * @param eventCode the EGM reported event code
	 * @param eventText the EGM reported textual representation of the EGM generated event
	 * @param eventId the event identifier
	 * @param eventTimeStamp the time stamp when the event was generated
	 */
	public EgmEvent(final String egmId, final String deviceClass, final int deviceId, final String eventCode, final String eventText,
			final long eventId, final Calendar eventTimeStamp) {
		// eventText and eventTimeStamp are checked here too, because equals and hashCode
		// dereference every object field. Nothing checks ids or patterns at this point.
		ValidateUtils.notNull(egmId);
		ValidateUtils.notNull(deviceClass);
		ValidateUtils.notNull(eventCode);
		ValidateUtils.notNull(eventText);
		ValidateUtils.notNull(eventTimeStamp);
		this.egmId = egmId;
		this.deviceClass = deviceClass;
		this.deviceId = deviceId;
		this.eventCode = eventCode;
		this.eventText = eventText;
		this.eventId = eventId;
		this.eventTimeStamp = eventTimeStamp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// Uses instanceof rather than getClass. The class is final, so both forms behave the same
		// here.
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		}
		// not the same class
		else if (!(obj instanceof EgmEvent)) {
			return false;
		}
		final EgmEvent other = (EgmEvent) obj;
		// All object fields are assumed non-null. A setter that stores null makes equals throw
		// NullPointerException.
		if (!this.deviceClass.equals(other.deviceClass)) {
			return false;
		}
		if (this.deviceId != other.deviceId) {
			return false;
		}
		if (!this.egmId.equals(other.egmId)) {
			return false;
		}
		if (!this.eventCode.equals(other.eventCode)) {
			return false;
		}
		if (this.eventId != other.eventId) {
			return false;
		}
		if (!this.eventText.equals(other.eventText)) {
			return false;
		}
		// Timestamps are compared by their string form rather than Calendar.equals, so only what
		// toCalString renders affects equality. hashCode uses the same form to stay consistent.
		return DateUtil.toCalString(this.eventTimeStamp).equals(DateUtil.toCalString(other.eventTimeStamp));

	}

	/**
	 * @return the deviceClass
	 */
	@ClassUtil.InvokedByReflection
	public String getDeviceClass() {
		return this.deviceClass;
	}

	/**
	 * @return the deviceId
	 */
	@ClassUtil.InvokedByReflection
	public int getDeviceId() {
		return this.deviceId;
	}

	/**
	 * @return the egmId
	 */
	@ClassUtil.InvokedByReflection
	public String getEgmId() {
		return this.egmId;
	}

	/**
	 * @return the eventCode
	 */
	@ClassUtil.InvokedByReflection
	public String getEventCode() {
		return this.eventCode;
	}

	/**
	 * @return the eventId
	 */
	@ClassUtil.InvokedByReflection
	public long getEventId() {
		return this.eventId;
	}

	/**
	 * @return the eventText
	 */
	@ClassUtil.InvokedByReflection
	public String getEventText() {
		return this.eventText;
	}

	/**
	 * @return the eventTimeStamp
	 */
	@ClassUtil.InvokedByReflection
	public Calendar getEventTimeStamp() {
		return this.eventTimeStamp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Every field that equals compares is mixed in, including the timestamp string. Adding a
		// field to one method without the other breaks hash-based collections.
		int result = 17;
		result = result * 37 + HashUtil.calculate(this.deviceClass);
		result = result * 37 + HashUtil.calculate(this.deviceId);
		result = result * 37 + HashUtil.calculate(this.egmId);
		result = result * 37 + HashUtil.calculate(this.eventCode);
		result = result * 37 + HashUtil.calculate(this.eventId);
		result = result * 37 + HashUtil.calculate(this.eventText);
		result = result * 37 + HashUtil.calculate(DateUtil.toCalString(this.eventTimeStamp));

		return result;
	}

	/**
	 * @param deviceClass the deviceClass to set
	 */
	public void setDeviceClass(final String deviceClass) {
		this.deviceClass = deviceClass;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(final int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @param egmId the egmId to set
	 */
	public void setEgmId(final String egmId) {
		this.egmId = egmId;
	}

	/**
	 * @param eventCode the eventCode to set
	 */
	public void setEventCode(final String eventCode) {
		this.eventCode = eventCode;
	}

	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(final long eventId) {
		this.eventId = eventId;
	}

	/**
	 * @param eventText the eventText to set
	 */
	public void setEventText(final String eventText) {
		this.eventText = eventText;
	}

	/**
	 * @param eventTimeStamp the eventTimeStamp to set
	 */
	public void setEventTimeStamp(final Calendar eventTimeStamp) {
		this.eventTimeStamp = eventTimeStamp;
	}

}
