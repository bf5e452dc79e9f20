/*
 * Typed wrapper for a group id string. getInstance always builds a new object, so compare ids with
 * equals rather than ==.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sGroupId extends StringType {

	public static final S2sGroupId DEFAULT = new S2sGroupId("");
	private static final long serialVersionUID = 1L;

	public static S2sGroupId getInstance(final String key) {
		return new S2sGroupId(key);
	}

	private S2sGroupId(final String value) {
		super(value);
	}

	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof S2sGroupId))
			return false;
		return getValue().equals(((S2sGroupId)obj).getValue());

	}

	/**
	 * Hashes the same string that equals compares, so equal ids find each other in hash-based maps
	 * and sets.
	 */
	@Override
	public int hashCode() {
		return getValue().hashCode();
	}

	@Override
	public String toString() {
		return getValue();
	}

}
