/*
 * Keeps an ordered list of message disruption definitions and, for each incoming XML message, asks
 * them in insertion order which disruption action to take. Definitions are added by add, removed
 * by id, or dropped after a message is processed once their count falls below one. Every addition,
 * removal and successful match is reported to the registered listeners. The methods that touch the
 * definition list are synchronized on the manager, so for one message the matching, the count
 * expiry and the listener callbacks all happen under a single lock.
 */
package com.caldanix.g2s.egm.datamodel.engine.messagedisruption;

import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition.MessageDisruptionAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

public final class MessageDisruptionManagerImpl extends LoggerProvider implements MessageDisruptionManager {
	/*
	 * Members
	 */

	private final List<MessageDisruptionDefinition> definitions;
	private final List<MessageDisruptionManagerListener> listeners;
	/**
	 * Serial number for the next definition. It is post-incremented in add, so the first
	 * definition gets 0, the next 1, and so on.
	 */
	private int nextSerialNumber;

	public MessageDisruptionManagerImpl() {
		super(MessageDisruptionManagerImpl.class, "mdm");
		this.definitions = CollectionUtil.newArrayList("definitions");
		this.nextSerialNumber = 0;
		this.listeners = new ArrayList<MessageDisruptionManagerListener>();
	}

	@Override
	public synchronized void add(final String id, final MessageDisruptionAction action, final String elementName, final String attributeNamespaceURI,
			final String attributeName, final String attributeValue, final int count) {
		add(new MessageDisruptionDefinition(id, action, elementName, attributeNamespaceURI, attributeName, attributeValue, count, this.nextSerialNumber
				++));
	}

	@Override
	public void addListener(final MessageDisruptionManagerListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public synchronized void deleteAllDefinitions() {
		// Ids are copied first because deleteDisruptions removes from the same list, and removing
		// inside this for-each loop would throw a ConcurrentModificationException. A repeated id
		// is fully deleted on its first pass, and later passes for it find nothing.
		final List<String> ids = new ArrayList<String>();
		for (final MessageDisruptionDefinition definition : this.definitions) {
			ids.add(definition.getId());
		}
		for (final String id : ids) {
			deleteDisruptions(id);
		}
	}

	@Override
	public synchronized boolean deleteDisruptions(final String id) {
		boolean result = false;
		// Removes every definition with this id, not just the first, and sends one remove
		// notification for each entry removed. The iterator's own remove is used so the list can
		// be edited while it is being walked.
		for (final Iterator<MessageDisruptionDefinition> i = this.definitions.iterator(); i.hasNext();) {
			final MessageDisruptionDefinition definition = i.next();
			if (definition.getId().equals(id)) {
				i.remove();
				result = true;
				reportRemove(definition);
			}
		}
		return result;
	}

	@Override
	public synchronized Collection<MessageDisruptionDefinition> getAllDefinitions() {
		// Returns a copy of the list so callers can iterate it while the manager keeps changing
		// its own list. The definition objects themselves are shared.
		return new ArrayList<MessageDisruptionDefinition>(this.definitions);
	}

	@Override
	public synchronized Collection<MessageDisruptionDefinition> getDefinition(final String id) {
		final List<MessageDisruptionDefinition> result = new ArrayList<MessageDisruptionDefinition>();
		for (final MessageDisruptionDefinition definition : this.definitions) {
			if (definition.getId().equals(id)) {
				result.add(definition);
			}
		}
		return result;
	}

	@Override
	public synchronized boolean isEmpty() {
		return this.definitions.isEmpty();
	}

	@Override
	public MessageDisruptionAction processMessage(final XmlContent content) {
		// Skips XML parsing entirely when no definitions exist.
		if (isEmpty()) {
			return MessageDisruptionAction.NORMAL;
		}
		try {
			final Document document = W3CUtils.parse(content);
			return processMessage(document);
		}
		catch (final W3CUtils.W3CUtilsException e) {
			return MessageDisruptionAction.NORMAL;
		}
	}

	@Override
	public void removeListener(final MessageDisruptionManagerListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public String toString() {
		return "MessageDisruptionManagerImpl( definitions=" + this.definitions.size() + " )";
	}

	/*
	 * Implementation
	 */

	private void add(final MessageDisruptionDefinition newDefinition) {
		this.definitions.add(newDefinition);
		reportAdd(newDefinition);
	}

	/**
	 * Runs after every processed message while the caller holds the lock. It removes each
	 * definition whose count has dropped below one and notifies listeners of each removal.
	 */
	private void flushDeadSoldiers() {
		for (final Iterator<MessageDisruptionDefinition> i = this.definitions.iterator(); i.hasNext();) {
			final MessageDisruptionDefinition definition = i.next();
			if (definition.getCount() < 1) {
				i.remove();
				reportRemove(definition);
			}
		}
	}

	private synchronized MessageDisruptionAction processMessage(final Document document) {
		// Starts at NORMAL, so an empty list yields NORMAL with no definition to report. In the
		// loop each definition's answer replaces it, and null means that definition did not claim
		// the message.
		MessageDisruptionAction result = MessageDisruptionDefinition.MessageDisruptionAction.NORMAL;
		MessageDisruptionDefinition lastDefinition = null;
		for (final MessageDisruptionDefinition definition : this.definitions) {
			lastDefinition = definition;
			result = definition.processMessage(document);
			// The first non-null action wins, so earlier-added definitions take priority, and
			// lastDefinition is then the one that produced it.
			if (result != null) {
				break;
			}
		}
		
		// Listeners hear of a change only when some definition returned an action. The flush
		// afterwards removes any definition this message used up.
		final MessageDisruptionAction action = reportChange(lastDefinition, result);
		flushDeadSoldiers();
		return action;
	}

	private void reportAdd(final MessageDisruptionDefinition definition) {
		for (final MessageDisruptionManagerListener listener : this.listeners) {
			listener.notifyAdd(definition);
		}
	}

	private void reportChange(final MessageDisruptionDefinition definition) {
		for (final MessageDisruptionManagerListener listener : this.listeners) {
			listener.notifyChange(definition);
		}
	}

	private MessageDisruptionAction reportChange(final MessageDisruptionDefinition definition, final MessageDisruptionAction result) {
		if ((result != null) && (definition != null)) {
			reportChange(definition);
		}
		// A null result, meaning no definition claimed the message, is returned to the caller as
		// NORMAL.
		return result == null ? MessageDisruptionAction.NORMAL : result;
	}

	private void reportRemove(final MessageDisruptionDefinition definition) {
		for (final MessageDisruptionManagerListener listener : this.listeners) {
			listener.notifyRemove(definition);
		}
	}
}
