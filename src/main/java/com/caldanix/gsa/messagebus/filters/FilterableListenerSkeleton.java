package com.caldanix.gsa.messagebus.filters;

import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A listener that passes on to the listener it wraps only the events its filter accepts.
 */
public abstract class FilterableListenerSkeleton implements MessageBus.MessageBusListener {

    private final MessageBus.MessageBusListener listener;

    /**
     * Wraps a listener.
     *
     * @param listener the listener that receives the accepted events
     */
    protected FilterableListenerSkeleton(final MessageBus.MessageBusListener listener) {
        // Not null-checked: a null listener fails only when the first event is accepted.
        this.listener = listener;
    }

    /**
     * Gets the wrapped listener.
     *
     * @return the listener
     */
    public MessageBus.MessageBusListener getListener() {
        return this.listener;
    }

    @Override
    public void post(final AbstractMBEvent event) {
        // Rejected events are dropped without notice; the wrapped listener never sees them through
        // this wrapper.
        if (shouldWePost(event)) {
            this.listener.post(event);
        }
    }

    /**
     * Decides whether an event reaches the wrapped listener.
     *
     * @param event the event
     * @return true to pass it on
     */
    protected abstract boolean shouldWePost(AbstractMBEvent event);

    @Override
    public String toString() {
        return "listener=" + this.listener;
    }
}
