package com.caldanix.rge.transcript.types;

import uber.prime.exceptions.UberRuntimeException;

/**
 * Which end did this thing come from
 * 
 * 
 */
public enum RgeRestEnd
{
	RGE,
	SYSTEM;

    /**
	 * Returns the {@code RgeRestEnd} that corresponds to the specified {@code value}.
	 * 
	 * @param value
	 *            the value for which to return the corresponding {@code RgeRestEnd}
	 * @return the {@code RgeRestEnd} that corresponds to the specified {@code value}.
	 * @throws UberRuntimeException
	 *             if {@code value} is not recognized
	 */
	public static RgeRestEnd getInstance(final String value)
	{
		// Matching ignores case, so "Rge" and "SYSTEM" are both accepted; a null value throws
		// NullPointerException.
		if (value.equalsIgnoreCase("rge"))
		{
			return RGE;
		}
		if (value.equalsIgnoreCase("system"))
		{
			return SYSTEM;
		}
		throw new UberRuntimeException("We got an unknown RgeRestEnd value '" + value + "'");
	}
}
