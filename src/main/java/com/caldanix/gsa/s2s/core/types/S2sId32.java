/*
 * Typed wrapper for a string id. Each call to getInstance makes a new object, and equality depends
 * only on the wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sId32 extends StringType {

	/**
	 * Built through getInstance; the resulting object wraps an empty value.
	 */
	public static final S2sId32 DEFAULT = S2sId32.getInstance("");
	private static final long serialVersionUID = 1L;

	public static S2sId32 getInstance(final String key) {
		return new S2sId32(key);
	}

	private S2sId32(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		// Also handles null, which fails instanceof.
		if(!(obj instanceof S2sId32))
			return false;
		return getValue().equals(((S2sId32)obj).getValue());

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
