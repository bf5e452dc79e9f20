package com.caldanix.gsa.messagebus;

import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Holds one message bus per key (plus the meta bus for platform-wide events) and posts events on the bus
 * of their key.
 */
public final class MessageBusFactoryImpl {

    /** The key of the bus for events that concern the platform, not one EGM or system. */
    public static final MessageBusKey META_MESSAGE_BUS = new MessageBusKey() {

        @Override
        public String getMessageBusKeyValue() {
            // This value is the map key of the meta bus, so a plain key made from the same text
            // through getInstance(String) reaches this same bus.
            return "META_MESSAGE_BUS";
        }

        @Override
        public String toDisplayable() {
            return "Meta";
        }

        @Override
        public String toString() {
            return getMessageBusKeyValue();
        }
    };

    /**
     * Created when the class loads, so getInstance() needs no locking and always returns this one
     * factory.
     */
    private static final MessageBusFactoryImpl INSTANCE = new MessageBusFactoryImpl();

    /**
     * Buses are keyed by the key's value text, not by the key object, so two key objects with
     * equal values share one bus.
     */
    private final Map<String, MessageBus> buses = new ConcurrentHashMap<>();

    private MessageBusFactoryImpl() {
    }

    /**
     * Gets the factory.
     *
     * @return the factory
     */
    public static MessageBusFactoryImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the bus of a key, made on first use.
     *
     * @param key the key
     * @return the bus
     */
    public MessageBus getInstance(final MessageBusKey key) {
        // computeIfAbsent on a ConcurrentHashMap runs the factory at most once per value even when
        // threads race, so the bus keeps the key object of whichever call made it.
        return this.buses.computeIfAbsent(toMapKey(key), k -> new MessageBus(key));
    }

    /**
     * Gets the bus whose key has this value (e.g. an EGM id as text): the bus made for such a key when there is
     * one, else a bus for a plain key of that value, made on first use.
     *
     * @param keyValue the value of the key
     * @return the bus
     */
    public MessageBus getInstance(final String keyValue) {
        // A null value throws IllegalArgumentException from NamedKey. A bus already made for
        // another key type with this value is returned as it is.
        return getInstance(new NamedKey(keyValue));
    }

    /**
     * Registers a listener for the events of a class on the bus of a key.
     *
     * @param key the key
     * @param listener the listener
     * @param eventClass the event class
     */
    public void addListener(final MessageBusKey key, final MessageBus.MessageBusListener listener,
            final Class<? extends AbstractMBEvent> eventClass) {
        getInstance(key).addListener(listener, eventClass);
    }

    /**
     * Removes a listener from the bus of a key.
     *
     * @param key the key
     * @param listener the listener
     */
    public void removeListener(final MessageBusKey key, final MessageBus.MessageBusListener listener) {
        // Like every call here, this makes the bus when it is absent, so removing from an unused
        // key leaves a new, empty bus behind.
        getInstance(key).removeListener(listener);
    }

    /**
     * Delivers an event now on the bus of its key.
     *
     * @param event the event
     */
    public void post(final AbstractMBEvent event) {
        getInstance(event.getKey()).post(event);
    }

    /**
     * Queues an event on the bus of its key.
     *
     * @param event the event
     */
    public void postAsync(final AbstractMBEvent event) {
        getInstance(event.getKey()).postAsync(event);
    }

    /**
     * Waits until the events queued on the bus of a key have been delivered.
     *
     * @param key the key
     * @param timeout the longest wait
     * @param unit the unit of the timeout
     * @return true when they were delivered in time
     */
    public boolean waitToDrain(final MessageBusKey key, final long timeout, final TimeUnit unit) {
        // On a key that had no bus, this waits on a freshly made one.
        return getInstance(key).waitToDrain(timeout, unit);
    }

    /**
     * A key known only by its value.
     */
    private static final class NamedKey implements MessageBusKey {

        private final String value;

        NamedKey(final String value) {
            if (value == null) {
                throw new IllegalArgumentException("A message bus key needs a value");
            }
            this.value = value;
        }

        @Override
        public String getMessageBusKeyValue() {
            return this.value;
        }

        @Override
        public String toDisplayable() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    private static String toMapKey(final MessageBusKey key) {
        // ConcurrentHashMap refuses null keys, so a key whose value is null throws
        // NullPointerException on any lookup.
        return key.getMessageBusKeyValue();
    }
}
