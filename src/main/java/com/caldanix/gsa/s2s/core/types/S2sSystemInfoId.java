/*
 * Long-valued id with ONE and ZERO constants; the String constructor uses Long.parseLong, so "42"
 * gives 42 and non-numeric text throws NumberFormatException.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.LongType;

public class S2sSystemInfoId extends LongType {

	public static final S2sSystemInfoId   ONE     = new S2sSystemInfoId(1L);
	public static final S2sSystemInfoId   ZERO    = new S2sSystemInfoId(0L);

	public S2sSystemInfoId(long value) { super(value); }
	public S2sSystemInfoId(String value) { super(Long.parseLong(value)); }

	}
