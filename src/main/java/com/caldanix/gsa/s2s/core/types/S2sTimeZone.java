/*
 * Keeps the designator as raw text with no parsing, so equals and hashCode compare exact strings;
 * the shared DEFAULT is built once through getInstance, while every other call returns a new
 * object.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sTimeZone extends StringType {

	public static final S2sTimeZone   DEFAULT    = S2sTimeZone.getInstance("Z");
	public static S2sTimeZone getInstance(String key) { return new S2sTimeZone(key); }

	private static final long serialVersionUID = 1L;

	private S2sTimeZone(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sTimeZone)) { return false; }
		return this.getValue().equals(((S2sTimeZone)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
