package com.caldanix.rge.transcript.reader;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

public class RgeRestTranscriptImpl extends RgeRestTranscriptSkeleton {
	
	/**
	 * Only messages with a non-empty name are kept here. A later message with the same name
	 * replaces the earlier one.
	 */
	private final Map<String, RgeRestTranscriptableMessage> namedMessages;
	
	/*
	 * Constructors
	 */
	
	public RgeRestTranscriptImpl() {
		this.namedMessages = CollectionUtil.newMap("namedMessages", String.class);
	}
	
	/*
	 * Public Interface Methods
	 */
	
	/**
	 * Add a message to the transcript.
	 * 
	 * @param theMessage the message to add.
	 */
	@Override
	public void addMessage(final RgeRestTranscriptableMessage theMessage) {
		ValidateUtils.notNull(theMessage);
		super.addMessage(theMessage);
		
		// Named messages are also indexed by their name.
		if (!theMessage.getName().isEmpty()) {
			this.namedMessages.put(theMessage.getName(), theMessage);
		}
	}
	
	/**
	 * Returns the content of all the named messages contained in the transcript.
	 * 
	 * @return the message contents.
	 */
	public Collection<XmlContent> getEntries() {
		List<XmlContent> entries = new ArrayList<XmlContent>();
		for (String key : this.namedMessages.keySet()) {
			RgeRestTranscriptableMessage entry = this.namedMessages.get(key);
			entries.add(entry.getMessage());
		}
		return entries;
	}
	
	/**
	 * Returns the content of the message stored in the transcript with the given name
	 * 
	 * @param entryName The name of the message to find.
	 * @return the message content.
	 */
	public XmlContent getEntry(final String entryName) {
		RgeRestTranscriptableMessage entry = this.namedMessages.get(entryName);
		if (entry == null) {
			// Unlike getMessage, a missing name is an error here, not null.
			throw new UberRuntimeException("Unable to locate transcript entry with name " + entryName);
		}
		return entry.getMessage();
	}
	
	/**
	 * Returns a message by name
	 * @param name the name of the message in the transcript.
	 * @return the message, or null if there is none with that name.
	 */
	public RgeRestTranscriptableMessage getMessage(final String name) {
		return this.namedMessages.get(name);
	}
}
