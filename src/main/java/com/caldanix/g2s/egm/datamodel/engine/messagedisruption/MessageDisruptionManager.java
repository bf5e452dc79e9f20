package com.caldanix.g2s.egm.datamodel.engine.messagedisruption;

import java.util.Collection;

import uber.prime.types.XmlContent;

/**
 * Manages message disruption definitions.
 * 
 */
public interface MessageDisruptionManager {

    /**
     * This listener is notified on changes to the message disruption of the manager.
     */
    public interface MessageDisruptionManagerListener {

        /**
         * Called when a disruption definition is added to the manager.
         * 
         * @param definition
         */
        void notifyAdd(MessageDisruptionDefinition definition);

        /**
         * Called when a disruption definition is modified.
         * 
         * @param definition
         */
        void notifyChange(MessageDisruptionDefinition definition);

        /**
         * Called when a disruption definition is removed from the manager.
         * 
         * @param definition
         */
        void notifyRemove(MessageDisruptionDefinition definition);
    }

    /**
     * Wildcard matching any attribute name.
     */
    public static final String ATTRIBUTE_NAME_WILDCARD = "<ANY-ATTRIBUTE>";

    /**
     * Wildcard matching any element at the command level.
     */
    public static final String COMMAND_LEVEL_WILDCARD = "<ANY-COMMAND>";

    /**
     * Wildcard matching any element directly below the g2sBody element.
     */
    public static final String ELEMENT_LEVEL_WILDCARD = "<ANY-ELEMENT>";

    /**
     * Wildcard matching any attribute namespace.
     */
    public static final String NAMESPACE_WILDCARD = "<ANY-NAMESPACE>";

    /**
     * Adds a definition to this store.
     *
     * @param id
     *            - the definition id
     * @param action
     *            - the action to apply
     * @param elementName
     *            - the element name
     * @param attributeNamespaceURI
     *            - the attribute namespace URI (wildcard name is <code>&lt;ANY-NAMESPACE></code> )
     * @param attributeName
     *            - the attribute name (<code>&lt;ANY-ATTRIBUTE></code> means any attribute)
     * @param attributeValue
     *            - the attribute value
     * @param interval
     */
    void add(String id, MessageDisruptionDefinition.MessageDisruptionAction action, String elementName, String attributeNamespaceURI, String attributeName,
                    String attributeValue, int interval);

    /**
     * Adds a definition store listener.
     * 
     * @param listener
     *            the listener to add
     */
    void addListener(MessageDisruptionManagerListener listener);

    /**
     * Delete all the definitions known by this store.
     *
     */
    void deleteAllDefinitions();

    /**
     * Deletes all definitions matching the passed in id.
     *
     * @param id
     *            the identifier to delete on
     * @return true if successfully removed, otherwise false.
     */
    boolean deleteDisruptions(String id);

    /**
     * Returns the definitions known by this store.
     *
     * @return the definitions known by this store
     */
    Collection<MessageDisruptionDefinition> getAllDefinitions();

    /**
     * Returns the list of definitions matching the id.
     * 
     * @param id
     *            - the id of the definitions to retrieve
     * @return the definitions matching the id.
     */
    Collection<MessageDisruptionDefinition> getDefinition(String id);

    /**
     * The store is empty.
     *
     * @return true if empty, otherwise, false.
     */
    boolean isEmpty();

    /**
     * This method should be called for each message processed.
     * 
     * @param content
     *            - the content to be processed
     * @return the disruption action to apply, else null if normal behavior.
     */
    MessageDisruptionDefinition.MessageDisruptionAction processMessage(XmlContent content);

    /**
     * Removes listener.
     * 
     * @param listener
     *            - the listener to remove
     */
    void removeListener(MessageDisruptionManagerListener listener);
}
