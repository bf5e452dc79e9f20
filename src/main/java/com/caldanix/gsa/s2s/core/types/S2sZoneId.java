/*
 * Wraps an id string in its own type; the private constructor leaves getInstance as the only way
 * in from outside, each call yields a new object, and equality uses the text alone.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public class S2sZoneId extends StringType {

	public static final S2sZoneId   DEFAULT    = new S2sZoneId("");
	public static S2sZoneId getInstance(String key) { return new S2sZoneId(key); }

	private static final long serialVersionUID = 1L;

	private S2sZoneId(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sZoneId)) { return false; }
		return this.getValue().equals(((S2sZoneId)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
