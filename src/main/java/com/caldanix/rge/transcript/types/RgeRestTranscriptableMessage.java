package com.caldanix.rge.transcript.types;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Calendar;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;

public interface RgeRestTranscriptableMessage
{
	/**
	 * Helpers for transcriptable messages.
	 */
	public final static class Util
	{
		/**
		 * Generates a summary for the specified inputs.
		 */
		public static String generateSummary(final String transportInfo, final XmlContent message)
		{
			UberStringBuilder sb = new UberStringBuilder();

			State state = State.LOOKING_FOR_FIRST_LESS_THAN;

			// assume PingRequest
			if (message.isEmpty() && transportInfo.endsWith("/ping"))
			{
				return "PingRequest";
			}

			// assume ConnectedEgmsRequest
			if (message.isEmpty() && transportInfo.endsWith("/connectedEgms"))
			{
				return "ConnectedEgmsRequest";
			}

			// getName is the first element that appears in the message
			// note that this does not take into account embedded comments
			for (int i = 0; i < message.getLength() && state != State.DONE; i++)
			{
				char ch = message.charAt(i);

				switch (state)
				{
					case LOOKING_AFTER_FIRST_LESS_THAN:
						// A tag starting with '?' is skipped up to its '>', after which the next
						// '<' is awaited.
						if (ch == '?')
						{
							// it is some kind of meta tag thing
							state = State.LOOKING_FOR_GREATER_THAN;
						}
						else
						{
							sb.append(ch);
							state = State.READING_ELEMENT_NAME;
						}
						break;
					case LOOKING_FOR_FIRST_LESS_THAN:
						if (ch == '<')
						{
							state = State.LOOKING_AFTER_FIRST_LESS_THAN;
						}
						break;
					case LOOKING_FOR_GREATER_THAN:
						if (ch == '>')
						{
							state = State.LOOKING_FOR_SECOND_LESS_THAN;
						}
						break;
					case LOOKING_FOR_SECOND_LESS_THAN:
						if (ch == '<')
						{
							state = State.LOOKING_AFTER_FIRST_LESS_THAN;
						}
						break;
					case READING_ELEMENT_NAME:
						if (ch == ':')
						{
							// The prefix read so far is cleared, keeping only the local name.
							sb.setLength(0);
						}
						else if (Character.isLetterOrDigit(ch))
						{
							sb.append(ch);
						}
						else
						{
							// Any character that is neither a letter nor a digit ends the name,
							// including '-', '_' and '.'.
							state = State.DONE;
						}
						break;
					default:
						// ignored
						break;
				}
			}

			// A message with no element yields an empty summary.
			return sb.toString();
		}

		/**
		 * Prevent construction.
		 */
		private Util()
		{
			super();
		}

		/**
		 * The states of this parser.
		 */
		private enum State
		{
			DONE,
			LOOKING_AFTER_FIRST_LESS_THAN,
			LOOKING_FOR_FIRST_LESS_THAN,
			LOOKING_FOR_GREATER_THAN,
			LOOKING_FOR_SECOND_LESS_THAN,
			READING_ELEMENT_NAME
		}
	}

	/**
	 * @return the 'comment' attribute of this message
	 */
	public String getComment();

	/**
	 * @return when this message was received
	 */
	public Calendar getDateReceived();

	/**
	 * @return when this message was received, as a string
	 */
	public String getDateReceivedAsString();

	/**
	 * @return the {@code EgmId} for this message
	 */
	public EgmId getEgmId();

	/**
	 * @return {@code RgeRestEnd.RGE} or {@code RgeRestEnd.SYSTEM}, the end this message came from
	 */
	public RgeRestEnd getFromLocation();

	/**
	 * @return the content stored in this message
	 */
	public XmlContent getMessage();

	/**
	 * @return the unique identifier for this message
	 */
	public RgeRestMessageIdType getMessageId();

	/**
	 * @return the first element in message that is not a <?...?> element
	 */
	public String getName();

	/**
	 * @return the message type in shorter format (if possible)
	 */
	public String getSummary();

	/**
	 * @return {@code RgeRestEnd.RGE} or {@code RgeRestEnd.SYSTEM}, the end this message went to
	 */
	public RgeRestEnd getToLocation();

	/**
	 * @return the connection information related to this message
	 */
	public String getTransportInfo();

	/**
	 * @param message
	 *            the message to store in this message
	 */
	public void setTheMessage(XmlContent message);
}
