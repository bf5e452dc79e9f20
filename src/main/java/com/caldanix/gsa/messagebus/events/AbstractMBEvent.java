package com.caldanix.gsa.messagebus.events;

import com.caldanix.gsa.messagebus.MessageBusKey;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the events posted on a message bus: the key of the bus it belongs to and an event id.
 */
public abstract class AbstractMBEvent {

    /**
     * Shared by every event class, so numbers are unique across all buses in the process and rise
     * in creation order.
     */
    private static final AtomicLong SEQUENCE_NUMBERS = new AtomicLong();

    private final String eventId;

    /**
     * This is taken in the field initializer, before the constructor body runs, so an event whose
     * key is null still uses up a number before requireNonNull throws.
     */
    private final long sequenceNumber = SEQUENCE_NUMBERS.incrementAndGet();

    private final MessageBusKey key;

    private final long timestamp = System.currentTimeMillis();

    /**
     * Creates an event.
     *
     * @param key the key of the bus the event belongs to
     * @param eventId the event id, e.g. an event code or "device.deviceOptionsChanged"
     */
    protected AbstractMBEvent(final MessageBusKey key, final String eventId) {
        // The key is required because the factory routes each event on it. The event id may be
        // null.
        this.key = Objects.requireNonNull(key, "key");
        this.eventId = eventId;
    }

    /**
     * Gets the event id.
     *
     * @return the event id
     */
    public String getEventId() {
        return this.eventId;
    }

    /**
     * Gets the key of the bus the event belongs to.
     *
     * @return the key
     */
    public MessageBusKey getKey() {
        return this.key;
    }

    /**
     * Gets the number of the event: events are numbered in the order they are made, from 1.
     *
     * @return the sequence number
     */
    public long getSequenceNumber() {
        return this.sequenceNumber;
    }

    /**
     * Gets the time the event was made, in milliseconds since the epoch.
     *
     * @return the timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Tells whether the event switches its listeners on; an event that turns a feature on or off overrides this
     * with its flag, every other event answers true.
     *
     * @return true to switch on
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Tells whether the event has one of the given ids.
     *
     * @param eventIds the ids to test
     * @return true when the event id equals one of them
     */
    public boolean isEvent(final String... eventIds) {
        for (final String id : eventIds) {
            // Objects.equals lets a null id match a null event id. With no arguments the loop
            // never runs, and the result is false.
            if (Objects.equals(this.eventId, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the event for display.
     *
     * @return the display text
     */
    public String toDisplayable() {
        return this.eventId + " [" + this.key.toDisplayable() + "]";
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( key=" + this.key.getMessageBusKeyValue() + ", eventId=" + this.eventId + " )";
    }
}
