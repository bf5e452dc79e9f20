/*
 * Stores a site string as a typed value with no format checks; getInstance returns a fresh
 * instance on each call, and equals and hashCode compare the exact wrapped text.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sWebSite extends StringType {

	public static final S2sWebSite   DEFAULT    = new S2sWebSite("");
	public static S2sWebSite getInstance(String key) { return new S2sWebSite(key); }

	private static final long serialVersionUID = 1L;

	private S2sWebSite(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sWebSite)) { return false; }
		return this.getValue().equals(((S2sWebSite)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
