/*
 * Typed wrapper for a junket representative id string. Each getInstance call returns a new object,
 * and equality, hashing and printing go through the wrapped value.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sJunketRepId extends StringType {

	public static final S2sJunketRepId DEFAULT = new S2sJunketRepId("");
	private static final long serialVersionUID = 1L;

	public static S2sJunketRepId getInstance(final String key) {
		return new S2sJunketRepId(key);
	}

	private S2sJunketRepId(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		// Only another S2sJunketRepId can match; an S2sJunketId with identical text returns false.
		if(!(obj instanceof S2sJunketRepId))
			return false;
		return getValue().equals(((S2sJunketRepId)obj).getValue());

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
