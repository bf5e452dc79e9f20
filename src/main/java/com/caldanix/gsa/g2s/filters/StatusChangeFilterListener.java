package com.caldanix.gsa.g2s.filters;

import com.caldanix.gsa.g2s.events.StatusChangeMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;
import com.caldanix.gsa.messagebus.filters.FilterableListenerSkeleton;

/**
 * Passes on only the status change events; bound to a key, only those of that key (the meta bus key lets the
 * status changes of every key through).
 */
public class StatusChangeFilterListener extends FilterableListenerSkeleton {

    private final MessageBusKey key;

    /**
     * Wraps a listener.
     *
     * @param key the key whose events pass, or {@link MessageBusFactoryImpl#META_MESSAGE_BUS} for all keys
     * @param listener the listener
     */
    public StatusChangeFilterListener(final MessageBusKey key, final MessageBus.MessageBusListener listener) {
        super(listener);
        this.key = key;
    }

    @Override
    protected boolean shouldWePost(final AbstractMBEvent event) {
        // Anything other than a status change is dropped, whatever its key.
        if (!(event instanceof StatusChangeMBEvent)) {
            return false;
        }
        // The meta key is matched by identity, so only that exact constant lets every key through.
        // Other keys are compared by value, so two distinct key objects with the same value match.
        return (this.key == MessageBusFactoryImpl.META_MESSAGE_BUS)
                || this.key.getMessageBusKeyValue().equals(event.getKey().getMessageBusKeyValue());
    }

    @Override
    public String toString() {
        return "StatusChangeFilterListener( key=" + this.key.toDisplayable() + ", " + super.toString() + " )";
    }
}
