/*
 * Wraps a geographic id string in its own type so it cannot be passed where another id type is
 * expected. Instances compare, hash and print by the wrapped value.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sGeographicId extends StringType {

	public static final S2sGeographicId DEFAULT = new S2sGeographicId("");
	private static final long serialVersionUID = 1L;

	public static S2sGeographicId getInstance(final String key) {
		return new S2sGeographicId(key);
	}

	private S2sGeographicId(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		// A null argument, or an id of another wrapper type holding the same text, gives false.
		if(!(obj instanceof S2sGeographicId))
			return false;
		return getValue().equals(((S2sGeographicId)obj).getValue());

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
