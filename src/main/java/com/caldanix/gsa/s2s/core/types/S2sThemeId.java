/*
 * Wraps a string as its own key type; getInstance never reuses objects, so compare instances with
 * equals, which checks the class and then the text, not with ==.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sThemeId extends StringType {

	public static final S2sThemeId   DEFAULT    = new S2sThemeId("");
	public static S2sThemeId getInstance(String key) { return new S2sThemeId(key); }

	private static final long serialVersionUID = 1L;

	private S2sThemeId(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sThemeId)) { return false; }
		return this.getValue().equals(((S2sThemeId)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
