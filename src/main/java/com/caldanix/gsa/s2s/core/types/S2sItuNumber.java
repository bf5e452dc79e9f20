/*
 * Wraps a phone number string as its own type. Two numbers are equal only when their text matches
 * exactly, and toString gives back the raw value.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sItuNumber extends StringType {

	public static final S2sItuNumber DEFAULT = new S2sItuNumber("");
	private static final long serialVersionUID = 1L;

	public static S2sItuNumber getInstance(final String key) {
		return new S2sItuNumber(key);
	}

	private S2sItuNumber(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof S2sItuNumber))
			return false;
		// "555 0100" and "5550100" compare unequal, because no normalisation is applied.
		return getValue().equals(((S2sItuNumber)obj).getValue());

	}

	@Override
	public int hashCode() {
		return getValue().hashCode();
	}

	@Override
	public String toString() {
		return getValue();
	}
}
