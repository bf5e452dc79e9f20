/*
 * Wraps a kiosk id string in its own type. Instances compare by value rather than identity, which
 * lets them serve as keys in maps and sets.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sKioskId extends StringType {

	public static final S2sKioskId DEFAULT = new S2sKioskId("");
	private static final long serialVersionUID = 1L;

	public static S2sKioskId getInstance(final String key) {
		return new S2sKioskId(key);
	}

	private S2sKioskId(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof S2sKioskId))
			return false;
		return getValue().equals(((S2sKioskId)obj).getValue());

	}

	@Override
	public int hashCode() {
		return getValue().hashCode();
	}

	/**
	 * Returns the bare value with no type prefix, so the output matches the text passed to
	 * getInstance.
	 */
	@Override
	public String toString() {
		return getValue();
	}
}
