/*
 * Reply body for a ping request. Each instance captures the product name and version from the
 * Version singleton, plus a Calendar from DateUtil.newInstance(), at construction. All three
 * fields are final and have no setters, so a response keeps the values it was built with. After
 * construction those values are only read, by the getters or by the XML binder, which reaches the
 * fields directly.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.dolphin.core.types.Version;
import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.DateUtil;

/**
 * The server will respond with this response when a Ping request is received.
 */
@XmlRootElement(name = "PingResponse", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PingResponse", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
public class PingResponse implements RgeApiRootElement, JaxRsEndpointDataType {

	// *********************************************************************************************************************************************
	// Field Implementation
	// *********************************************************************************************************************************************

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
	private final String productName;

	/**
	 * Set once in the constructor, so a response kept and sent later still reports the date it was
	 * created with.
	 */
	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
	private final Calendar serverDate;

	@XmlElement(namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
	private final String version;

	// *********************************************************************************************************************************************
	// Method Implementation
	// *********************************************************************************************************************************************

	/**
	 * Instantiates a new PingResponse.
	 */
	public PingResponse() {
		// Name and version both come from the Version singleton, read at construction; nothing
		// here caches or checks them.
		this.productName = Version.getInstance().getProductName();
		this.serverDate = DateUtil.newInstance();
		this.version = Version.getInstance().getVersion();
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return this.productName;
	}

	/**
	 * @return the serverDate
	 */
	public Calendar getServerDate() {
		// Returns the Calendar the constructor stored, not a copy, so a caller that mutates it
		// changes this response's date.
		return this.serverDate;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return this.version;
	}
}
