/*
 * Works out which event subscriptions must be sent, by comparing a required set from
 * createSbxRequiredEvents with the subscriptions currently reported. compare() indexes the current
 * subscriptions by event code and checks each required one in turn. It collects those that are
 * missing or whose six send and persist flags differ, and appends them to newEventSubs, which
 * getNewEventSubs returns. A required subscription with code G2S_all is always collected.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.common;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

public abstract class IgtSbxEventSubComparator
    extends LoggerProvider {
  private final EventHandlerEventSubList currentEventSubs;
  private final List<EventHandlerDeviceEventSubscriptionImpl> newEventSubs;

  protected IgtSbxEventSubComparator(final ModernLogger logger,
                                     final EventHandlerEventSubList currentEventSubs) {
    super(logger);
    this.currentEventSubs = currentEventSubs;
    // Filled only by compare, which appends to it and never clears it.
    this.newEventSubs = new ArrayList<>();
  }

  /**
   * Returns true only when at least one subscription was collected. For example, required
   * {G2S_all, A} with A present and matching gives finalSubs {G2S_all} and true, so any required
   * set containing G2S_all always returns true.
   */
  public boolean compare() {
    Collection<EventHandlerDeviceEventSubscriptionImpl> requiredEventSubs = createSbxRequiredEvents();
    Collection<EventHandlerDeviceEventSubscriptionImpl> finalSubs = areThereDifferences(requiredEventSubs);
    if (!finalSubs.isEmpty()) {
      newEventSubs.addAll(finalSubs);
      return true;
    }
    return false;
  }

  /**
   * Returns the field itself, so callers see the list compare has filled.
   */
  public Collection<? extends EventHandlerDeviceEventSubscription> getNewEventSubs() {
    return newEventSubs;
  }

  /**
   * Subclass hook that defines the required subscriptions; each must carry a non-null event code,
   * because processRequiredEventSub calls equals on it.
   */
  protected abstract Collection<EventHandlerDeviceEventSubscriptionImpl> createSbxRequiredEvents();

  private Collection<EventHandlerDeviceEventSubscriptionImpl> areThereDifferences(final Collection<EventHandlerDeviceEventSubscriptionImpl> requiredEventSubs) {
    List<EventHandlerDeviceEventSubscriptionImpl> finalSubs = new ArrayList<>();
    // Keyed by event code, so if the current list holds two subscriptions with the same code, the
    // later one replaces the earlier and only it is compared.
    Map<String, EventHandlerDeviceEventSubscription> existingSubs = CollectionUtil.newMap("existingSubs", String.class);
    for (EventHandlerDeviceEventSubscription sub : currentEventSubs.getEventSubscriptions()) {
      existingSubs.put(sub.getEventCode(), sub);
    }
    // finalSubs keeps the iteration order of the required collection.
    for (EventHandlerDeviceEventSubscriptionImpl requiredEventSub : requiredEventSubs) {
      processRequiredEventSub(finalSubs, existingSubs, requiredEventSub);
    }
    return finalSubs;
  }

  private void processRequiredEventSub(final List<EventHandlerDeviceEventSubscriptionImpl> finalSubs,
                                       final Map<String, EventHandlerDeviceEventSubscription> existingSubs,
                                       final EventHandlerDeviceEventSubscriptionImpl requiredEventSub) {
    // The G2S_all subscription is always included.
    final String eventCode = requiredEventSub.getEventCode();
    if (eventCode.equals("G2S_all")) {
      finalSubs.add(requiredEventSub);
      return;
    }
    // If the event code is not in the existing list at all then it is a problem.
    EventHandlerDeviceEventSubscription existingSub = existingSubs.get(eventCode);
    if (existingSub == null) {
      debugf("Event code %s is not yet set", eventCode);
      finalSubs.add(requiredEventSub);
      return;
    }
    // If the event is already in the list then make sure all the
    // settings are the same.
    if (requiredEventSub.isSendDeviceStatus() != existingSub.isSendDeviceStatus()) {
      debugf("Event Code %s is different: isSendDeviceStatus", eventCode);
      finalSubs.add(requiredEventSub);
      return;
    }
    if (requiredEventSub.isSendTransaction() != existingSub.isSendTransaction()) {
      debugf("Event Code %s: isSendTransaction", eventCode);
      finalSubs.add(requiredEventSub);
      return;
    }
    if (requiredEventSub.isSendClassMeters() != existingSub.isSendClassMeters()) {
      debugf("Event Code %s is different: isSendClassMeters", eventCode);
      finalSubs.add(requiredEventSub);
      return;
    }
    if (requiredEventSub.isSendDeviceMeters() != existingSub.isSendDeviceMeters()) {
      debugf("Event Code %s is different: isSendDeviceMeters", eventCode);
      finalSubs.add(requiredEventSub);
      return;
    }
    if (requiredEventSub.isSendUpdatableMeters() != existingSub.isSendUpdatableMeters()) {
      debugf("Event Code %s is different: isSendUpdatableMeters", eventCode);
      finalSubs.add(requiredEventSub);
      return;
    }
    if (requiredEventSub.isEventPersist() != existingSub.isEventPersist()) {
      debugf("Event Code %s is different: isEventPersist", eventCode);
      finalSubs.add(requiredEventSub);
      return;
    }
    // All six flags match, so nothing is added and this subscription is not resent.
    debugf("Event Code %s is properly set", eventCode);
  }
}
