/*
 * Enum of EGM states sent over the XML API; each constant carries a wire string equal to its own
 * name, which value() returns and fromValue maps back.
 */
package com.caldanix.dolphin.apis.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbEnum;

@XmlRootElement(name = "EgmState", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlType(name = "EgmState", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlEnum
public enum EgmState implements JaxRsEndpointDataType, JaxbEnum {

	@XmlEnumValue("ACTIVE") ACTIVE("ACTIVE"),
	@XmlEnumValue("IDLE") IDLE("IDLE"),
	@XmlEnumValue("OFFLINE") OFFLINE("OFFLINE"),
	@XmlEnumValue("ONLINE") ONLINE("ONLINE");
	private final String value;

	/**
	 * Case-sensitive linear scan, so "online" does not match ONLINE; null or unmatched input ends
	 * in IllegalArgumentException carrying v as its message.
	 */
	public static EgmState fromValue(final String v) {
		for (final EgmState c : EgmState.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	private EgmState(final String v) {
		this.value = v;
	}

	@Override
	public String value() {
		return this.value;
	}

}
