/*
 * Holds a monetary amount as text, not as a number. Equality is a plain string match, so "1.00"
 * and "1" count as different amounts.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sMoney extends StringType {

	/**
	 * Unlike most wrappers here, the default wraps "0" instead of an empty value.
	 */
	public static final S2sMoney DEFAULT = new S2sMoney("0");
	private static final long serialVersionUID = 1L;

	public static S2sMoney getInstance(final String key) {
		return new S2sMoney(key);
	}

	private S2sMoney(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		// Null, or a non-money value, returns false.
		if(!(obj instanceof S2sMoney))
			return false;
		return getValue().equals(((S2sMoney)obj).getValue());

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
