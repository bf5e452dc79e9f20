/*
 * Keeps at most one event subscription for each device and event-code pair. add builds a text key
 * from the device's displayable form and the event code, stores a new subscription under it, or
 * merges it with the one already there. getSubscription rebuilds the same key from an identifier
 * and a code to find the stored entry.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;

import java.util.Collection;
import java.util.Map;

import uber.prime.types.StringType;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Stores event subscriptions and makes sure that the subscriptions are
 * combined together whenever possible.
 */
public class EventSubscriptionSet {
    /**
     * Key text is the device display form, a colon, then the event code; for example, display form
     * D and code E1 give "D:E1". Both constructors must build the same form, or getSubscription
     * would miss entries that add stored.
     */
    private class Key extends StringType {
        private static final long serialVersionUID = 1L;

        public Key(EventHandlerDeviceEventSubscription subscription) {
            super(subscription.getDevice().toDisplayable() + ":" + subscription.getEventCode());
        }

        public Key(G2sDeviceIdentifier device, String eventCode) {
            super(device.toDisplayable() + ":" + eventCode);
        }
    }

    private final Map<Key, EventHandlerDeviceEventSubscription> subscriptionMap;

    public EventSubscriptionSet() {
        subscriptionMap = CollectionUtil.newMap("subscriptionMap", Key.class);
    }

    public void add(EventHandlerDeviceEventSubscription eventSub) {
        // DeviceClass.ALL is refused before any key is built, so no wildcard entry is ever stored.
        ValidateUtils.notEqual(eventSub.getDevice().getDeviceClass(), DeviceClass.ALL,
            "You cannot use DevlceClass.ALL in an Event Subscription Set");

        Key key = new Key(eventSub);
        // On a duplicate key, the stored entry is replaced by the merge of the existing
        // subscription (first) and the new one (second), so the size does not grow.
        if (subscriptionMap.containsKey(key)) {
            EventHandlerDeviceEventSubscription existingEventSub = subscriptionMap.get(key);

            subscriptionMap.put(key, merge(existingEventSub, eventSub));
        } else {
            subscriptionMap.put(key, eventSub);
        }
    }

    public void addAll(Collection<? extends EventHandlerDeviceEventSubscription> subscriptions) {
        for (EventHandlerDeviceEventSubscription eventSub : subscriptions) {
            add(eventSub);
        }
    }

    public int getSize() {
        return subscriptionMap.size();
    }

    public EventHandlerDeviceEventSubscription getSubscription(G2sDeviceIdentifier device, String eventCode) {
        Key key = new Key(device, eventCode);
        return subscriptionMap.get(key);
    }

    public Collection<? extends EventHandlerDeviceEventSubscription> getSubscriptions() {
        // Returns the map's values collection directly rather than building a new list.
        return subscriptionMap.values();
    }

    public boolean isEmpty() {
        return subscriptionMap.isEmpty();
    }

    private EventHandlerDeviceEventSubscription merge(EventHandlerDeviceEventSubscription eventSub1,
        EventHandlerDeviceEventSubscription eventSub2) {
        return new EventHandlerDeviceEventSubscriptionImpl.Merger(eventSub1, eventSub2).merge();
    }
}
