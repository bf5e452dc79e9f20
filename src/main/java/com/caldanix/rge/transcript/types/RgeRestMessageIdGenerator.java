package com.caldanix.rge.transcript.types;

import java.util.concurrent.atomic.AtomicLong;

import uber.core.utils.PreferencesUtil;
import uber.prime.types.GUID;

/**
 * {@code RgeRestMessageIdGenerator} provides the ability to create unique {@code RgeRestMessageIdType}s for a given
 * "host".
 * 
 */
public final class RgeRestMessageIdGenerator
{

	private static final String MESSAGE_ID = "RgeRestMessageId";

	/**
	 * Counter used only while no host has been registered; it starts at 1 and moves in steps of 2.
	 */
	private static final AtomicLong NEXT_GSA_MESSAGE_ID = new AtomicLong(1);

	/**
	 * Class registered by the server that uses this generator.
	 */
	private static volatile Class<?> registrationClass;

	/**
	 * Identifier of the host.
	 */
	private static volatile String uniqueIdentifier;

	/**
	 * Identifies a host that is responsible for generating unique identifiers.
	 * 
	 * @param newRegistrationClass
	 *            to identify the server so we cannot have multiple servers over-writing ids.
	 * @param newUniqueIdentifier
	 *            the identifier of the host.
	 */
	public static void initialize(final Class<?> newRegistrationClass, final GUID newUniqueIdentifier)
	{
		registrationClass = newRegistrationClass;
		// The GUID is stored as a string and, together with the class, is the preferences key that
		// decides whether persistence is on.
		uniqueIdentifier = newUniqueIdentifier.toString();
	}

	/**
	 * Obtains the next message ID.
	 * 
	 * @return a unique and sequential {@code RgeRestMessageIdType}
	 */
	public static synchronized RgeRestMessageIdType nextMessageId()
	{
		long messageId;

		if (isEnabled())
		{
			// the stored value defaults to 1
			messageId = PreferencesUtil.getValue(registrationClass, uniqueIdentifier, MESSAGE_ID, 1L);

			// step by 2
			PreferencesUtil.putValue(registrationClass, uniqueIdentifier, MESSAGE_ID, messageId + 2);
		}
		else
		{
			// The IDs produced run 1, 3, 5, and so on, so in this mode every ID is odd.
			messageId = NEXT_GSA_MESSAGE_ID.getAndAdd(2);
		}

		return new RgeRestMessageIdType(messageId);
	}

	/**
	 * Resets this incrementer to its original state.
	 */
	public static void reset()
	{
		if (isEnabled())
		{
			// The stored preference goes back to 1 before the registration is cleared, since
			// afterwards isEnabled would be false.
			PreferencesUtil.putValue(registrationClass, uniqueIdentifier, MESSAGE_ID, 1);
		}

		registrationClass = null;
		uniqueIdentifier = null;
		NEXT_GSA_MESSAGE_ID.set(1);
	}

	/**
	 * Sets the next message ID used when this incrementer is not enabled.
	 * 
	 * @param nextMessageId
	 *            the next message ID
	 */
	public static synchronized void setMessageId(final RgeRestMessageIdType nextMessageId)
	{
		// This has no effect on the persisted counter while a host is registered.
		NEXT_GSA_MESSAGE_ID.set(nextMessageId.getValue());
	}

	/**
	 * Determines whether this incrementer is enabled.
	 * 
	 * @return {@code true} if this incremented is enabled; otherwise, {@code false}
	 */
	private static boolean isEnabled()
	{
		// Both the class and the identifier are needed; after reset, IDs come from the in-memory
		// counter again.
		return registrationClass != null && uniqueIdentifier != null;
	}

	/**
	 * Prevent construction.
	 */
	private RgeRestMessageIdGenerator()
	{
		super();
	}
}
