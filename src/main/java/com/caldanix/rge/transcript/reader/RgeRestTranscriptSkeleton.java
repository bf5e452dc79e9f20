package com.caldanix.rge.transcript.reader;

import com.caldanix.rge.transcript.types.RgeRestMessageIdType;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Base model of an RGE REST transcript.
 * 
 */
public abstract class RgeRestTranscriptSkeleton implements UberCollection
{
	/**
	 * The header of a transcript.
	 */
	public static class RgeRestTranscriptHeader
	{
		private String cpuList;
		private String javaHome;
		private String javaJvmVersion;
		private String javaVersion;
		private final List<String> macAddresses;
		private String osArch;
		private String osName;
		private String osPatchLevel;
		private String osVersion;
		private final Map<String, String> paramValue;
		private String protocol;
		private String startedOn;
		private String username;

		RgeRestTranscriptHeader()
		{
			// With this constructor the protocol starts as "GSA", while the element constructor
			// substitutes "G2S" when the protocol element is empty.
			protocol = "GSA";
			macAddresses = new ArrayList<>();
			// Values set by the setters are stored under display labels such as "OS Name", whereas
			// parsed values are stored under element names.
			paramValue = CollectionUtil.newMap("paramValue", String.class);
		}

		/**
		 * Constructs a header from the specified element.
		 * 
		 * @param root
		 *            the element from which to obtain the data
		 */
		RgeRestTranscriptHeader(final Element root)
		{
			this.macAddresses = new ArrayList<>();
			this.paramValue = CollectionUtil.newMap("paramValue", String.class);

			for (Element element : W3CUtils.toElementIterator(root))
			{
				// Every child element, including unrecognised ones, is recorded by its local name,
				// and a later duplicate overwrites an earlier one.
				this.paramValue.put(element.getLocalName(), element.getTextContent());

				// Local names are compared, so the header must be parsed by a namespace-aware DOM;
				// otherwise getLocalName can be null.
				if (element.getLocalName().equals("started-on"))
				{
					startedOn = element.getTextContent();
				}
				else if (element.getLocalName().equals("protocol"))
				{
					String value = element.getTextContent();
					this.protocol = (value.isEmpty() ? "G2S" : element.getTextContent());
				}
				else if (element.getLocalName().equals("java-version"))
				{
					this.javaVersion = element.getTextContent();
				}
				else if (element.getLocalName().equals("java-jvm-version"))
				{
					this.javaJvmVersion = element.getTextContent();
				}
				else if (element.getLocalName().equals("java-home"))
				{
					this.javaHome = element.getTextContent();
				}
				else if (element.getLocalName().equals("username"))
				{
					this.username = element.getTextContent();
				}
				else if (element.getLocalName().equals("os-name"))
				{
					this.osName = element.getTextContent();
				}
				else if (element.getLocalName().equals("os-arch"))
				{
					this.osArch = element.getTextContent();
				}
				else if (element.getLocalName().equals("os-version"))
				{
					this.osVersion = element.getTextContent();
				}
				else if (element.getLocalName().equals("os-patch-level"))
				{
					this.osPatchLevel = element.getTextContent();
				}
				else if (element.getLocalName().equals("cpu-list"))
				{
					this.cpuList = element.getTextContent();
				}
				else if (element.getLocalName().equals("mac-addresses"))
				{
					for (Element element2 : W3CUtils.toElementIterator(element))
					{
						// Only direct child elements of the MAC list are collected, in document
						// order.
						this.macAddresses.add(element2.getTextContent());
					}
				}
				else
				{
					// Unknown elements are only logged; their text is still kept in the parameter
					// map.
					LoggerFacade.warnf("RgeRestTranscriptHeader: Not handling header element: %s", element);
				}
			}
		}

		public String getCpuList()
		{
			return cpuList;
		}

		public String getJavaHome()
		{
			return javaHome;
		}

		public String getJavaJvmVersion()
		{
			return javaJvmVersion;
		}

		public String getJavaVersion()
		{
			return javaVersion;
		}

		public Collection<String> getMacAddresses()
		{
			// This returns the live list, so callers that change it also change the header.
			return macAddresses;
		}

		public String getOsArch()
		{
			return osArch;
		}

		public String getOsName()
		{
			return osName;
		}

		public String getOsPatchLevel()
		{
			return osPatchLevel;
		}

		public String getOsVersion()
		{
			return osVersion;
		}

		public Map<String, String> getParamValues()
		{
			return paramValue;
		}

		public String getProtocol()
		{
			return protocol;
		}

		public String getStartedOn()
		{
			return startedOn;
		}

		public String getUsername()
		{
			return username;
		}

		public void setCpuList(final String cpuList)
		{
			this.cpuList = cpuList;
			this.paramValue.put("CPU List", cpuList);
		}

		public void setJavaHome(final String javaHome)
		{
			this.javaHome = javaHome;
			this.paramValue.put("Java Home", javaHome);
		}

		public void setJavaJvmVersion(final String javaJvmVersion)
		{
			this.javaJvmVersion = javaJvmVersion;
			this.paramValue.put("Java JVM Version", javaJvmVersion);
		}

		public void setJavaVersion(final String javaVersion)
		{
			this.javaVersion = javaVersion;
			this.paramValue.put("Java Version", javaVersion);
		}

		public void setMacAddress(final String macAddress)
		{
			this.macAddresses.add(macAddress);
			// Keys are numbered from 1 by list size: the second address added is stored under "MAC
			// Address #2".
			this.paramValue.put("MAC Address #" + this.macAddresses.size(), macAddress);
		}

		public void setOsArch(final String osArch)
		{
			this.osArch = osArch;
			this.paramValue.put("OS Arch", osArch);
		}

		public void setOsName(final String osName)
		{
			this.osName = osName;
			this.paramValue.put("OS Name", osName);
		}

		public void setOsPatchLevel(final String osPatchLevel)
		{
			this.osPatchLevel = osPatchLevel;
			this.paramValue.put("OS Patch Level", osPatchLevel);
		}

		public void setOsVersion(final String osVersion)
		{
			this.osVersion = osVersion;
			this.paramValue.put("OS Version", osVersion);
		}

		public void setProtocol(final String protocol)
		{
			this.protocol = protocol;
			this.paramValue.put("Protocol", protocol);
		}

		public void setStartedOn(final String startedOn)
		{
			this.startedOn = startedOn;
			this.paramValue.put("Started On", startedOn);
		}

		public void setUsername(final String username)
		{
			this.username = username;
			this.paramValue.put("User Name", username);
		}
	}

	private RgeRestTranscriptHeader header;

	// sorted by ascending message ID
	private final Map<RgeRestMessageIdType, RgeRestTranscriptableMessage> numberedMessages;

	/**
	 * General constructor
	 */
	protected RgeRestTranscriptSkeleton()
	{
		// The tree map keeps messages sorted by ID, which the index-based getters depend on.
		this.numberedMessages = CollectionUtil.newTreeMap("numberedMessages", RgeRestMessageIdType.class);
	}

	/**
	 * Stores the specified values into this instance.
	 * 
	 * @param header
	 *            a header in this transcript
	 */
	public void addHeader(final RgeRestTranscriptHeader header)
	{
		this.header = header;
	}

	/**
	 * Stores the specified values into this instance.
	 * 
	 * @param msg
	 *            a message in this transcript
	 */
	public void addMessage(final RgeRestTranscriptableMessage msg)
	{
		// Messages are keyed by ID, so a message whose ID is already present replaces the earlier
		// one.
		this.numberedMessages.put(msg.getMessageId(), msg);
	}

	/**
	 * Obtains the first message in the transcript.
	 * 
	 * @return the {@code RgeRestTranscriptableMessage} with the lowest message ID
	 * @see #getLastMessage()
	 */
	public RgeRestTranscriptableMessage getFirstMessage()
	{
		// An empty transcript fails validation here instead of returning null.
		return getMessage(0);
	}

	/**
	 * @return the header of this transcript
	 */
	public RgeRestTranscriptHeader getHeader()
	{
		return this.header;
	}

	/**
	 * Obtains the last message in the transcript.
	 * 
	 * @return the {@code RgeRestTranscriptableMessage} with the highest message ID
	 * @see #getFirstMessage()
	 */
	public RgeRestTranscriptableMessage getLastMessage()
	{
		// On an empty transcript the index is -1, which fails validation.
		return getMessage(getSize() - 1);
	}

	/**
	 * Obtains the message at a specific index in this transcript.
	 * 
	 * @param index
	 *            the index of the message to obtain; must be within range
	 * @return the {@code Message} at that index
	 */
	public RgeRestTranscriptableMessage getMessage(final int index)
	{
		// no easy way to do this with a Map
		ValidateUtils.isTrue(index >= 0 && index < this.numberedMessages.size());
		// Values are walked in ID order, so each lookup by index takes linear time.
		return CollectionUtil.get(this.numberedMessages.values(), index);
	}

	/**
	 * Obtains the message with the specified message ID.
	 * 
	 * @param messageId
	 *            the ID of the message to obtain
	 * @return the {@code Message}, or {@code null} if no such message
	 */
	public RgeRestTranscriptableMessage getMessage(final RgeRestMessageIdType messageId)
	{
		return this.numberedMessages.get(messageId);
	}

	public Collection<RgeRestTranscriptableMessage> getMessages()
	{
		return getMessagesAscending();
	}

	public Collection<RgeRestTranscriptableMessage> getMessagesAscending()
	{
		// This returns a copy, so changing the list leaves the transcript unchanged.
		return new ArrayList<RgeRestTranscriptableMessage>(this.numberedMessages.values());
	}

	public Collection<RgeRestTranscriptableMessage> getMessagesDescending()
	{
		List<RgeRestTranscriptableMessage> result = new ArrayList<RgeRestTranscriptableMessage>(
				this.numberedMessages.values());
		// The comparison is reversed by hand, which also avoids the overflow that negating an int
		// comparison result could cause.
		Collections.sort(result, new Comparator<RgeRestTranscriptableMessage>()
		{
			@Override
			public int compare(final RgeRestTranscriptableMessage o1, final RgeRestTranscriptableMessage o2)
			{
				int x = o1.getMessageId().compareTo(o2.getMessageId());
				if (x < 0)
				{
					return 1;
				}
				else if (x > 0)
				{
					return -1;
				}
				return 0;
			}
		});
		return result;
	}

	public int getSize()
	{
		return this.numberedMessages.size();
	}

	public boolean isEmpty()
	{
		return this.numberedMessages.isEmpty();
	}
}
