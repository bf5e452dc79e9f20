/*
 * Wraps a string in a dedicated type so it cannot be passed where another string key is expected;
 * equals and hashCode depend on the text alone.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sStationId extends StringType {

	public static final S2sStationId   DEFAULT    = new S2sStationId("");
	public static S2sStationId getInstance(String key) { return new S2sStationId(key); }

	private static final long serialVersionUID = 1L;

	private S2sStationId(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sStationId)) { return false; }
		return this.getValue().equals(((S2sStationId)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
