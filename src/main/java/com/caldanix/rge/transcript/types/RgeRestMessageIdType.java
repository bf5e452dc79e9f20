package com.caldanix.rge.transcript.types;

import java.math.BigDecimal;

import uber.prime.types.LongType;

/**
 * {@code RgeRestMessageIdType} represents the ID of a message in some kind of RGE traffic type.
 * 
 */
public class RgeRestMessageIdType extends LongType
{
	/**
	 * the constant zero value
	 */
	public static final RgeRestMessageIdType ZERO = new RgeRestMessageIdType(0);

	/**
	 * Construct a new instance of {@code RgeRestMessageIdType}.
	 */
    public RgeRestMessageIdType()
	{
	}

	/**
	 * Construct a new instance of {@code RgeRestMessageIdType} with value.
	 * @param value the value to assign to this instance; cannot be {@code null}
	 */
	public RgeRestMessageIdType(final BigDecimal value)
	{
		// The fractional part is discarded by longValue, and values outside the long range are not
		// rejected.
		this(value.longValue());
	}

	/**
	 * Construct a new instance of {@code RgeRestMessageIdType} with value.
	 * @param value the value to assign to this instance.
	 */
	public RgeRestMessageIdType(final long value)
	{
		super(value);
	}

	/**
	 * Construct a new instance of {@code RgeRestMessageIdType} with value.
	 * @param value the value to assign to this instance.
	 */
	public RgeRestMessageIdType(final Long value)
	{
		super(value);
	}

	/**
	 * Construct a new instance of {@code RgeRestMessageIdType} with value.
	 * 
	 * @param value
	 *            the value to assign to this instance; cannot be {@code null}
	 */
	public RgeRestMessageIdType(final LongType value)
	{
		super(value);
	}

	/**
	 * Construct a new instance of {@code RgeRestMessageIdType} with value.
	 * 
	 * @param value
	 *            the value to assign to this instance; cannot be {@code null}
	 */
	public RgeRestMessageIdType(final String value)
	{
		// Text that is not a valid long throws NumberFormatException.
		this(Long.parseLong(value));
	}

	/**
	 * Returns a preceding value to this value.
	 * 
	 * @return a decremented value of this instance
	 */
    public RgeRestMessageIdType decrement()
	{
		// No bounds are checked, so decrementing Long.MIN_VALUE wraps around to Long.MAX_VALUE.
		return new RgeRestMessageIdType(getValue() - 1L);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof RgeRestMessageIdType))
		{
			return false;
		}

		RgeRestMessageIdType mit = (RgeRestMessageIdType) obj;
		// Only the numeric value is compared, so IDs created by different constructors are equal
		// when their values match.
		return getValue() == mit.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		int retval = 17;
		// Mixing in the superclass hash keeps IDs that are equal under equals on the same hash.
		retval = retval * 37 + super.hashCode();
		return retval;
	}

	/**
	 * Returns a subsequent value to this value.
	 * 
	 * @return an incremented value of this instance
	 */
    public RgeRestMessageIdType increment()
	{
		// Incrementing Long.MAX_VALUE wraps around to Long.MIN_VALUE.
		return new RgeRestMessageIdType(getValue() + 1L);
	}
}
