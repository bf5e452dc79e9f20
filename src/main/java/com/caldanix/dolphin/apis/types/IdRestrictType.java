/*
 * Enum of identifier restriction modes sent over the XML API; each constant carries a wire string
 * equal to its own name, which value() returns and fromValue maps back.
 */
package com.caldanix.dolphin.apis.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbEnum;

@XmlRootElement(name = "IdRestrictType", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlType(name = "IdRestrictType", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlEnum
public enum IdRestrictType implements JaxRsEndpointDataType, JaxbEnum {

	@XmlEnumValue("ANY_ID") ANY_ID("ANY_ID"),
	@XmlEnumValue("NONE") NONE("NONE"),
	@XmlEnumValue("THIS_ID") THIS_ID("THIS_ID");
	private final String value;

	/**
	 * Case-sensitive linear scan, so "this_id" does not match THIS_ID; null or unmatched input
	 * ends in IllegalArgumentException carrying v as its message.
	 */
	public static IdRestrictType fromValue(final String v) {
		for (final IdRestrictType c : IdRestrictType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	private IdRestrictType(final String v) {
		this.value = v;
	}

	@Override
	public String value() {
		return this.value;
	}

}
