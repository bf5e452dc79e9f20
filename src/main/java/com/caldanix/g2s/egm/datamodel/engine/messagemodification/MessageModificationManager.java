package com.caldanix.g2s.egm.datamodel.engine.messagemodification;

import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sEvent;

import java.util.Collection;

import uber.prime.types.XmlContent;

/**
 * Applies ordered attribute modifications to G2S XML messages, optionally limited to chosen
 * commands and events.
 */
public interface MessageModificationManager {

	/*
	 * Constants
	 */

	public static final String EMPTY = "<EMPTY>";
	/**
	 * Matches any element at class depth, meaning direct children of g2sBody.
	 */
	public static final String CLASS_LEVEL_WILDCARD = "<ANY-CLASS>";
	/**
	 * Matches any element at command depth, one level below a class element.
	 */
	public static final String COMMAND_LEVEL_WILDCARD = "<ANY-COMMAND>";
	/**
	 * Given as a namespace, it acts on the attribute name in every namespace.
	 */
	public static final String NAMESPACE_WILDCARD = "<ANY-NAMESPACE>";
	/**
	 * Given as an element selector, it disables the attribute filter.
	 */
	public static final String ELEMENT_SELECTOR_WILDCARD = "<ALL>";
	
	/*
	 * Interface: MessageModificationManagerListener
	 */

	public interface MessageModificationManagerListener {
		void notifyAdd(final MessageModificationDefinition definition);

		/**
		 * result carries the ids of the definition that ran, including nextId for chaining.
		 */
		void notifyChange(final MessageModificationDefinition definition, MessageModificationDefinition.ProcessResult result);

		void notifyRemove(final MessageModificationDefinition definition);
	}

	/**
	 * This method adds a MessageModificationDefinition that removes an attribute name from a particular G2S Class, Command, or Event type.
	 *
	 * @param id
	 *            The ID of the action.  You use this id to delete modifications later on.
	 * @param elementName
	 *            The element name.  This can be a G2S Class, Command, or Event type. This can be the value {@link #CLASS_LEVEL_WILDCARD}
	 *            , which matches any G2S Class.
	 * @param attributeNamespaceURI
	 *            The namespace URI of the attribute, or {@link #EMPTY}, which means this is a no-namespace URI. This can be the value {@link #NAMESPACE_WILDCARD}.
	 * @param attributeName
	 *            The attribute name to modify.
	 * @param count
	 *            The number of instances of this type to consume.
	 * @param nextId
	 *            The next ID in the modification chain execution.  If null, this is the last definition in the modification chain execution.
	 */
	void add(String uniqueId, final String id, final String elementName, final String attributeNamespaceURI, final String attributeName, final int count,
			final String nextId, final String elementSelector);

	/**
	 * This method adds a MessageModificationDefinition that sets a particular G2S Class, Command, or Event type to a specified value.
	 *
	 * @param id
	 *            The ID of the action. You use this id to delete modifications later on.
	 * @param elementName
	 *            The element name.  This can be a G2S Class, Command, or Event type.
	 * @param attributeNamespaceURI
	 *            The namespace URI of the attribute, or {@link #EMPTY}, which means this is a no-namespace URI.  This can be the value {@link #NAMESPACE_WILDCARD}.
	 * @param attributeName
	 *            The attribute name to modify.
	 * @param attributeValue
	 *            The attribute value that the system will change to.
	 * @param count
	 *            The number of instances of this type to consume.
	 * @param nextId
	 *            The next ID in the modification chain execution.  If null, this is the last definition in the modification chain execution.
	 */
	void add(String uniqueId, final String id, final String elementName, final String attributeNamespaceURI, final String attributeName,
			final String attributeValue, final int count, final String nextId, final String elementSelector);

	/**
	 * This method adds a MessageModificationDefinition that performs the given action.
	 *
	 * @param id
	 *            The ID of the action.  You use this id to delete modifications later on.
	 * @param action
	 *            The {@link MessageModificationDefinition.MessageModificationAction}
	 * @param elementName
	 *            The element name.  This can be a G2S Class, Command, or Event type.  This can be the value
	 *            {@link #CLASS_LEVEL_WILDCARD}, which matches any G2S Class.
	 * @param attributeNamespaceURI
	 *            The namespace URI of the attribute, or {@link #EMPTY}, which means this is a no-namespace URI.  This can be the value {@link #NAMESPACE_WILDCARD}.
	 * @param attributeName
	 *            The attribute name to modify.
	 * @param attributeValue
	 *            The attribute value that the system will change to.
	 * @param count
	 *            The number of instances of this type to consume.
	 * @param nextId
	 *            The next ID in the modification chain execution.  If null, this is the last definition in the modification chain execution.
	 */
	void add(String uniqueId, final String id, MessageModificationDefinition.MessageModificationAction action, final String elementName, final String attributeNamespaceURI,
			final String attributeName, final String attributeValue, final int count, final String nextId, final String elementSelector);

	/**
	 * Adds a {@link MessageModificationManagerListener}.
	 *
	 * @param listener
	 *            The listener to add.
	 */
	void addListener(MessageModificationManagerListener listener);

	/**
	 * Deletes all {@link MessageModificationDefinition}s.
	 */
	void deleteAllDefinitions();

	/**
	 * Deletes a {@link MessageModificationDefinition}.
	 *
	 * @param id
	 *            The ID of the action given when it was added.
	 *
	 * @return Returns True if the system found and deleted the action.
	 */
	boolean deleteModifications(String id);

	/**
	 * Returns the collection of {@link MessageModificationDefinition}s.
	 *
	 * @return the collection of MessageModificationDefinitions
	 */
	Collection<MessageModificationDefinition> getAllDefinitions();

	/**
	 * An empty collection disables command filtering.
	 */
	Collection<G2sCommandInfo> getSelectedCommands();

	/**
	 * An empty collection disables event filtering; the filter applies only to eventReport
	 * elements.
	 */
	Collection<G2sEvent> getSelectedEvents();

	/**
	 * Returns True if the collection of {@link MessageModificationDefinition}s is empty.
	 *
	 * @return true if there are no definitions
	 */
	boolean isEmpty();

	/**
	 * Modifies the content of an XML message.
	 *
	 * @param content
	 *            The XML message.
	 *
	 * @return If the system performed a modification, returns a modified message otherwise returns the content.
	 */
	XmlContent processMessage(XmlContent content);

	/**
	 * Removes a {@link MessageModificationManagerListener}.
	 *
	 * @param listener
	 *            The listener to remove.
	 */
	void removeListener(MessageModificationManagerListener listener);

	void setSelectedG2sCommandInfo(Collection<G2sCommandInfo> selectedCommands);

	void setSelectedG2sEvents(Collection<G2sEvent> selectedEvents);
}
