/*
 * Gives a string its own value type: getInstance builds a new object on every call, while equality
 * and hashing use only the wrapped text, so equal texts act as the same map key.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sStateProvCode extends StringType {

	public static final S2sStateProvCode   DEFAULT    = new S2sStateProvCode("");
	public static S2sStateProvCode getInstance(String key) { return new S2sStateProvCode(key); }

	private static final long serialVersionUID = 1L;

	private S2sStateProvCode(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sStateProvCode)) { return false; }
		return this.getValue().equals(((S2sStateProvCode)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
