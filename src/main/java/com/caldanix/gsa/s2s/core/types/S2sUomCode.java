/*
 * Wraps a code string in its own type; getInstance creates a new object each time, and equals
 * matches only instances of this class with identical text, which makes it usable as a map key.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sUomCode extends StringType {

	public static final S2sUomCode   DEFAULT    = new S2sUomCode("");
	public static S2sUomCode getInstance(String key) { return new S2sUomCode(key); }

	private static final long serialVersionUID = 1L;

	private S2sUomCode(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sUomCode)) { return false; }
		return this.getValue().equals(((S2sUomCode)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
