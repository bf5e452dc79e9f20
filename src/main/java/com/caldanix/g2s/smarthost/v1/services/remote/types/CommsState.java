/*
 * Lists G2S communication states and binds each one to the mixed-case string that JAXB reads and
 * writes. fromValue turns such a string back into a constant.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbEnum;

@XmlType(name = "CommsState")
public enum CommsState implements JaxRsEndpointDataType, JaxbEnum {

	@XmlEnumValue("G2S_closed") G_2_S_CLOSED("G2S_closed"),
	@XmlEnumValue("G2S_closing") G_2_S_CLOSING("G2S_closing"),
	@XmlEnumValue("G2S_onLine") G_2_S_ON_LINE("G2S_onLine"),
	@XmlEnumValue("G2S_opening") G_2_S_OPENING("G2S_opening"),
	@XmlEnumValue("G2S_overflow") G_2_S_OVERFLOW("G2S_overflow"),
	@XmlEnumValue("G2S_sync") G_2_S_SYNC("G2S_sync"),
	@XmlEnumValue("RBG_lost") RBG_LOST("RBG_lost");

	/**
	 * Repeats G_2_S_ON_LINE's string as a compile-time constant, because annotation attributes
	 * such as a JAXB defaultValue cannot call value().
	 */
	public static final String G2S_ONLINE_STR = "G2S_onLine";

	public static CommsState fromValue(final String v) {

		for (final CommsState c : values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}

		// Matching is exact and case-sensitive, so "g2s_online" or null matches nothing, and the
		// bad input becomes the exception message.
		throw new IllegalArgumentException(v);
	}

	private final String value;

	private CommsState(final String v) {
		value = v;
	}

	@ClassUtil.InvokedByReflection
	public String value() {
		return value;
	}
}
