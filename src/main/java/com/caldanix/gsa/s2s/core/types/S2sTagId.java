/*
 * Distinct string wrapper type: each getInstance call allocates a new object, and equals and
 * hashCode rely only on the wrapped text, so equal tags match in hashed collections.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sTagId extends StringType {

	public static final S2sTagId   DEFAULT    = new S2sTagId("");
	public static S2sTagId getInstance(String key) { return new S2sTagId(key); }

	private static final long serialVersionUID = 1L;

	private S2sTagId(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sTagId)) { return false; }
		return this.getValue().equals(((S2sTagId)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
