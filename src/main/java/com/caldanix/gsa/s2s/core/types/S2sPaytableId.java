/*
 * Wraps a paytable id string as a distinct type. Each getInstance call makes a new instance, and
 * equality and hashing depend only on the wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sPaytableId extends StringType {

	public static final S2sPaytableId DEFAULT = new S2sPaytableId("");
	private static final long serialVersionUID = 1L;

	public static S2sPaytableId getInstance(final String key) {
		return new S2sPaytableId(key);
	}

	private S2sPaytableId(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		// A null argument or another id type gives false.
		if(!(obj instanceof S2sPaytableId))
			return false;
		return getValue().equals(((S2sPaytableId)obj).getValue());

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
