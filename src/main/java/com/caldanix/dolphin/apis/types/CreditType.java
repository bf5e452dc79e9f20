/*
 * Enum of credit kinds sent over the XML API; each constant carries a wire string equal to its own
 * name, which value() returns and fromValue maps back.
 */
package com.caldanix.dolphin.apis.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbEnum;

/**
 * Both the XML root element and type are named AmountType, so the schema knows this enum by that
 * name.
 */
@XmlRootElement(name = "AmountType", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlType(name = "AmountType", namespace = "http://www.caldanix.com/g2s/dr/api/schemas/v1.0.1")
@XmlEnum
public enum CreditType implements JaxRsEndpointDataType, JaxbEnum {

	@XmlEnumValue("CASHABLE") CASHABLE("CASHABLE"),
	@XmlEnumValue("NON_CASH") NON_CASH("NON_CASH"),
	@XmlEnumValue("PROMO") PROMO("PROMO");
	private final String value;

	/**
	 * Case-sensitive linear scan; null or unmatched input ends in IllegalArgumentException
	 * carrying v as its message.
	 */
	public static CreditType fromValue(final String v) {
		for (final CreditType c : CreditType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	private CreditType(final String v) {
		this.value = v;
	}

	@Override
	public String value() {
		return this.value;
	}

}
