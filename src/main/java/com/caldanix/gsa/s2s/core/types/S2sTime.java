/*
 * Holds a time as unparsed text: getInstance stores the string as given, so equality is an exact
 * text match and "9:00" differs from "09:00".
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public final class S2sTime extends StringType {

	public static final S2sTime   DEFAULT    = S2sTime.getInstance("00:00:00");
	public static S2sTime getInstance(String key) { return new S2sTime(key); }

	private static final long serialVersionUID = 1L;

	private S2sTime(String value) {
		super(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof S2sTime)) { return false; }
		return this.getValue().equals(((S2sTime)obj).getValue());
	}

	public int hashCode() { return getValue().hashCode(); }

	public String toString() {
		return this.getValue();
	}
}
