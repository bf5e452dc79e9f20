/*
 * Keeps an ordered list of message modification definitions, applies them to XML messages, and
 * notifies registered listeners whenever a definition is added, applied successfully or removed.
 * Every public method except the constructor and toString locks the instance, so adds, deletes,
 * selection changes and message processing never interleave, and listener callbacks run while that
 * lock is held. processMessage parses the content and lets each definition try the document
 * against the selected commands and events. It then drops definitions whose count has fallen below
 * one and serializes the result.
 */
package com.caldanix.g2s.egm.datamodel.engine.messagemodification;

import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.W3CUtils;

/**
 * Manage one or more message modification definitions.
 *
 */
public final class MessageModificationManagerImpl extends LoggerProvider implements MessageModificationManager {

  /**
   * The order of insertion is the order in which definitions are applied and reported.
   */
  private final List<MessageModificationDefinition> definitions = CollectionUtil.newArrayList("definitions");
  private final List<MessageModificationManagerListener> listeners = new ArrayList<MessageModificationManagerListener>();
  private final List<G2sCommandInfo> selectedCommands = new ArrayList<G2sCommandInfo>();
  private final List<G2sEvent> selectedEvents = new ArrayList<G2sEvent>();
  /**
   * Serial numbers start at 0 and rise by one per add, so the first definition gets 0 and the
   * second gets 1.
   */
  private volatile int nextSerialNumber = 0;

  public MessageModificationManagerImpl() {
    super(MessageModificationManagerImpl.class, "mmm");
  }

  @Override
  public synchronized void add(String uniqueId, String id, MessageModificationDefinition.MessageModificationAction action, String elementName, String attributeNamespaceURI, String attributeName, String attributeValue, int count, String nextId, String elementSelector) {
    // The serial number is taken and incremented inside the monitor, so two concurrent adds
    // receive different values.
    add(new MessageModificationDefinition(uniqueId, id, action, elementName, attributeNamespaceURI, attributeName, attributeValue, count, nextSerialNumber++, nextId, elementSelector));
  }

  @Override
  public synchronized void add(String uniqueId, String id, String elementName, String attributeNamespaceURI, String attributeName, int count, String nextId, String elementSelector) {
    add(new MessageModificationDefinition(uniqueId, id, elementName, attributeNamespaceURI, attributeName, count, nextSerialNumber++, nextId, elementSelector));
  }

  @Override
  public synchronized void add(String uniqueId, String id, String elementName, String attributeNamespaceURI, String attributeName, String attributeValue, int count, String nextId, String elementSelector) {
    add(new MessageModificationDefinition(uniqueId, id, elementName, attributeNamespaceURI, attributeName, attributeValue, count, nextSerialNumber++, nextId, elementSelector));
  }

  @Override
  public synchronized void addListener(MessageModificationManagerListener listener) {
    listeners.add(listener);
  }

  @Override
  public synchronized void deleteAllDefinitions() {
    // The ids are gathered first because deleteModifications removes entries from the definitions
    // list, and removing during a for-each over that list would throw
    // ConcurrentModificationException. When several definitions share an id, the first call
    // removes them all and later calls for that id find nothing.
    List<String> ids = new ArrayList<String>();
    for (MessageModificationDefinition definition : definitions) {
      ids.add(definition.getId());
    }
    for (String id : ids) {
      deleteModifications(id);
    }
  }

  @Override
  public synchronized boolean deleteModifications(String id) {
    // Go through all definitions and remove any with that id
    boolean result = false;
    Iterator<MessageModificationDefinition> i = definitions.iterator();
    while (i.hasNext()) {
      MessageModificationDefinition definition = i.next();
      if (definition.getId().equals(id)) {
        // Iterator.remove lets the list shrink during the walk, and each removed definition is
        // reported at once.
        i.remove();
        result = true;
        reportRemove(definition);
      }
    }
    return result;
  }

  @Override
  public synchronized Collection<MessageModificationDefinition> getAllDefinitions() {
    // A copy is returned, so callers can iterate it while definitions are added or deleted.
    return new ArrayList<MessageModificationDefinition>(definitions);
  }

  @Override
  public synchronized Collection<G2sCommandInfo> getSelectedCommands() {
    // Unlike getAllDefinitions, this returns the internal list itself, so the caller sees later
    // setSelectedG2sCommandInfo changes.
    return selectedCommands;
  }

  @Override
  public synchronized Collection<G2sEvent> getSelectedEvents() {
    return selectedEvents;
  }

  @Override
  public synchronized boolean isEmpty() {
    return definitions.isEmpty();
  }

  @Override
  public synchronized XmlContent processMessage(XmlContent content) {
    // With no definitions, the content is returned as is, without parsing or serializing. Calling
    // the synchronized isEmpty here is allowed because Java monitors are reentrant.
    if (isEmpty()) {
      return content;
    }
    try {
      Document document = W3CUtils.parse(content);
      processMessage(document);
      // The definitions change the document in place. Even when none of them matched, this is a
      // re-serialized copy, not the original object.
      return new XmlContent(document);
    }
    catch (W3CUtils.W3CUtilsException e) {
      // Something has gone wrong... return the original content
      return content;
    }
  }

  @Override
  public synchronized void removeListener(MessageModificationManagerListener listener) {
    listeners.remove(listener);
  }

  @Override
  public synchronized void setSelectedG2sCommandInfo(Collection<G2sCommandInfo> selectedCommands) {
    // The setters are synchronized, so a message being processed at the same time sees either the
    // old or the new selection.
    this.selectedCommands.clear();
    // The old selection is replaced, not merged, so an empty collection clears it.
    this.selectedCommands.addAll(selectedCommands);
  }

  @Override
  public synchronized void setSelectedG2sEvents(Collection<G2sEvent> selectedEvents) {
    this.selectedEvents.clear();
    this.selectedEvents.addAll(selectedEvents);
  }

  @Override
  public String toString() {
    return "MessageModificationManagerImpl( definitions=" + definitions.size() + " )";
  }

  private synchronized void add(MessageModificationDefinition newDefinition) {
    definitions.add(newDefinition);
    reportAdd(newDefinition);
  }

  /**
   * A definition with count 0 or -1 is removed and reported, while one with count 1 stays. This
   * method has no lock of its own; its only caller is processMessage, which already holds the
   * lock.
   */
  private void flushDeadSoldiers() {
    Iterator<MessageModificationDefinition> i = definitions.iterator();
    while (i.hasNext()) {
      MessageModificationDefinition definition = i.next();
      if (definition.getCount() < 1) {
        i.remove();
        reportRemove(definition);
      }
    }
  }

  private void processMessage(Document document) {
    for (MessageModificationDefinition definition : definitions) {
      // All definitions work on the same document, so changes made by earlier ones are visible to
      // later ones.
      MessageModificationDefinition.ProcessResult result = definition.processMessage(document, selectedCommands, selectedEvents);
      if (result.isSuccess()) {
        reportChange(definition, result);
      }
    }
    // Pruning waits until after the loop because removing from definitions inside the for-each
    // would throw ConcurrentModificationException.
    flushDeadSoldiers();
  }

  /**
   * Listeners are called in registration order on the calling thread. A listener that throws stops
   * the remaining ones and passes the exception to the caller.
   */
  private void reportAdd(MessageModificationDefinition definition) {
    for (MessageModificationManagerListener listener : listeners) {
      listener.notifyAdd(definition);
    }
  }

  private void reportChange(MessageModificationDefinition definition, MessageModificationDefinition.ProcessResult result) {
    for (MessageModificationManagerListener listener : listeners) {
      listener.notifyChange(definition, result);
    }
  }

  private void reportRemove(MessageModificationDefinition definition) {
    for (MessageModificationManagerListener listener : listeners) {
      listener.notifyRemove(definition);
    }
  }

}
