/*
 * Typed string key: instances come only from getInstance, which never caches, and two are equal
 * when both are this class and their texts match, case included.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sWorldMktId extends StringType {

	public static final S2sWorldMktId   DEFAULT    = S2sWorldMktId.getInstance("");
	public static S2sWorldMktId getInstance(String key) { return new S2sWorldMktId(key); }

	private static final long serialVersionUID = 1L;

	private S2sWorldMktId(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sWorldMktId)) { return false; }
		return this.getValue().equals(((S2sWorldMktId)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
