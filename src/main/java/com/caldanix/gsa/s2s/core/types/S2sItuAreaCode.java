/*
 * Wraps an area code string as a distinct type. Instances are equal exactly when their wrapped
 * strings are equal, and toString returns that string unchanged.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sItuAreaCode extends StringType {

	public static final S2sItuAreaCode DEFAULT = new S2sItuAreaCode("");
	private static final long serialVersionUID = 1L;

	public static S2sItuAreaCode getInstance(final String key) {
		return new S2sItuAreaCode(key);
	}

	private S2sItuAreaCode(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof S2sItuAreaCode))
			return false;
		// Case-sensitive and exact, so leading zeros or spaces make two codes differ.
		return getValue().equals(((S2sItuAreaCode)obj).getValue());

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
