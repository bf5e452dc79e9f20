/*
 * Carries an EGM state change notification over the XML API: the EGM identifier string, the new
 * EgmState and a Calendar time stamp. Every constructor stamps the object with
 * DateUtil.newInstance() when it is created, and the setters can replace any field afterwards.
 * equals and hashCode both look only at egmId and egmState. Two notifications for the same EGM and
 * state therefore match even when their time stamps differ.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.gsa.g2s.core.types.EgmId;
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
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * EGM state change notification.
 */
@XmlRootElement(name = "EgmStateChanged", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EgmStateChanged", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", propOrder = { "egmId",
		"egmState", "timeStamp" })
public final class EgmStateChanged implements RgeApiRootElement, JaxRsEndpointDataType {

	// **************************************************************************
	// Field Implementation
	// **************************************************************************

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}", documentation = "EGM identifier of the EGM that had a state change.")
	private String egmId;

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbPojoRestriction(documentation = "New state of the EGM.")
	private EgmState egmState;

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1", required = true)
	@JaxbPojoRestriction(documentation = "Time stamp of the EGM state change.")
	private Calendar timeStamp;

	// **************************************************************************
	// Method Implementation
	// **************************************************************************

	/**
	 * Instantiates a new EGM state changed.
	 */
	public EgmStateChanged() {
		// Defaults for an object built empty and filled in later: a placeholder identifier,
		// OFFLINE, and a fresh time stamp.
		this.egmId = "RBG_UNDEFINED";
		this.egmState = EgmState.OFFLINE;
		this.timeStamp = DateUtil.newInstance();
	}

	/**
	 * Instantiates a new EGM state changed.
	 *
	 * @param egmId the EGM identifier
	 * @param egmState the EGM state
	 */
	public EgmStateChanged(final EgmId egmId, final EgmState egmState) {
		// Delegates with the string form of the identifier; a null EgmId throws
		// NullPointerException here before any field is set.
		this(egmId.getEgmId(), egmState);
	}

	/**
	 * Instantiates a new EGM state changed.
	 *
	 * @param egmId the EGM identifier
	 * @param egmState the EGM state
	 */
	public EgmStateChanged(final String egmId, final EgmState egmState) {
		// Neither argument is checked for null or against the identifier pattern; equals and
		// hashCode still run with a null egmId.
		this.egmId = egmId;
		this.egmState = egmState;
		this.timeStamp = DateUtil.newInstance();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The class is final, so this exact-class test accepts the same objects an instanceof test
		// would.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final EgmStateChanged other = (EgmStateChanged) obj;
		if (this.egmId == null) {
			if (other.egmId != null) {
				return false;
			}
		} else if (!this.egmId.equals(other.egmId)) {
			return false;
		}
		// Enum constants are singletons, so comparing references is enough, and two null states
		// count as equal.
		if (this.egmState != other.egmState) {
			return false;
		}
		// timeStamp is not compared, which keeps equals in line with hashCode, which also leaves
		// it out.
		return true;
	}

	/**
	 * @return the egmId
	 */
	@ClassUtil.InvokedByReflection
	public String getEgmId() {
		return this.egmId;
	}

	/**
	 * @return the egmState
	 */
	@ClassUtil.InvokedByReflection
	public EgmState getEgmState() {
		return this.egmState;
	}

	/**
	 * @return the timeStamp
	 */
	@ClassUtil.InvokedByReflection
	public Calendar getTimeStamp() {
		return this.timeStamp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Same 17/37 mix as the other types here, over egmId and egmState only, so objects that
		// are equal get equal hashes whatever their time stamps.
		int retval = 17;
		retval = retval * 37 + HashUtil.calculate(this.egmId);
		retval = retval * 37 + HashUtil.calculate(this.egmState);
		return retval;
	}

	/**
	 * @param egmId the egmId to set
	 */
	public void setEgmId(final String egmId) {
		this.egmId = egmId;
	}

	/**
	 * @param egmState the egmState to set
	 */
	public void setEgmState(final EgmState egmState) {
		this.egmState = egmState;
	}

	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(final Calendar timeStamp) {
		this.timeStamp = timeStamp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The text labels the state rgeEgmState rather than egmState, and renders the time stamp
		// through DateUtil.formatXML.
		return "EgmStateChanged [egmId=" + this.egmId + ", rgeEgmState=" + this.egmState + ", timestamp="
				+ DateUtil.formatXML(this.timeStamp) + "]";
	}

}
