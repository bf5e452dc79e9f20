/*
 * Typed wrapper around a string whose identity for equals and hashCode is just its text; each
 * getInstance call returns a new object.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sStateProvMktId extends StringType {

	/**
	 * getInstance depends on no static field, so calling it during class initialisation works.
	 */
	public static final S2sStateProvMktId   DEFAULT    = S2sStateProvMktId.getInstance("");
	public static S2sStateProvMktId getInstance(String key) { return new S2sStateProvMktId(key); }

	private static final long serialVersionUID = 1L;

	private S2sStateProvMktId(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sStateProvMktId)) { return false; }
		return this.getValue().equals(((S2sStateProvMktId)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
