package com.caldanix.gsa.messagebus;

import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import uber.prime.logger.LoggerFacade;

/**
 * The message bus of one key: listeners register for an event class, an event id or all events, and each
 * posted event reaches every listener registered for it here or on the meta bus, once, either in the poster's
 * thread ({@link #post}) or in the bus's own thread, in posting order ({@link #postAsync}).
 */
public class MessageBus {

    /**
     * Receives the events posted on a bus.
     */
    public interface MessageBusListener {

        /**
         * Handles a posted event.
         *
         * @param event the event
         */
        void post(AbstractMBEvent event);

        /**
         * Tells whether the listener belongs to a part that other products extend (a platform service that a
         * product builds upon); the bus delivers events the same either way.
         *
         * @return false unless the listener says so
         */
        default boolean isExtensible() {
            // The bus never reads this flag; delivery is the same either way.
            return false;
        }
    }

    /**
     * A listener base that counts the events it received and keeps an on/off flag that events switch.
     */
    public static class MessageBusListenerSkeleton implements MessageBusListener {

        /**
         * Atomic because post may run in posting threads and in the bus thread at once.
         */
        private final AtomicLong callCount = new AtomicLong();
        /**
         * Volatile so a flag set by one thread is seen by the threads delivering events.
         */
        private volatile boolean enabled = true;

        /**
         * Gets the number of events received.
         *
         * @return the count
         */
        public long getCallCount() {
            return this.callCount.get();
        }

        /**
         * Tells whether the listener is switched on.
         *
         * @return true until an event switches it off
         */
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void post(final AbstractMBEvent event) {
            // This only counts. A subclass that overrides post keeps the count only if it calls
            // super.post.
            this.callCount.incrementAndGet();
        }

        /**
         * Switches the listener on or off as the event says.
         *
         * @param event the event carrying the flag
         */
        public void setEnabled(final AbstractMBEvent event) {
            // The flag comes from the event, so an event can switch the listener off and back on.
            this.enabled = event.isEnabled();
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "( count=" + getCallCount() + " )";
        }
    }

    /** One registration: a listener and the events it wants. */
    private record Registration(MessageBusListener listener, Predicate<AbstractMBEvent> filter, String what) {
    }

    private final MessageBusKey key;

    /**
     * Copy-on-write lets listeners register or leave during a delivery. collect walks a snapshot,
     * so such a change affects only later events.
     */
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private final ThreadPoolExecutor executor;

    private volatile boolean chatty;

    /**
     * Creates the bus of a key; use {@link MessageBusFactoryImpl#getInstance(MessageBusKey)}.
     *
     * @param key the key
     */
    MessageBus(final MessageBusKey key) {
        this.key = key;
        // One worker keeps asynchronous events in order; it ends when idle and comes back on the next post.
        this.executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            final Thread t = new Thread(r, "message-bus-" + key.toMXBeanName());
            // A daemon thread does not keep the JVM alive, so async events still queued at exit
            // may go undelivered.
            t.setDaemon(true);
            return t;
        });
        // Lets the single worker end after 30 idle seconds; the next execute starts a new one.
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Registers a listener for every event of the bus.
     *
     * @param listener the listener
     */
    public void addListener(final MessageBusListener listener) {
        // "*" is the registration key for all events. addListener(listener, "*") with an event id
        // counts as the same registration and is dropped.
        add(listener, event -> true, "*");
    }

    /**
     * Registers a listener for the events of a class (subclasses included).
     *
     * @param listener the listener
     * @param eventClass the event class
     */
    public void addListener(final MessageBusListener listener, final Class<? extends AbstractMBEvent> eventClass) {
        Objects.requireNonNull(eventClass, "eventClass");
        // isInstance matches subclasses too. The key is the simple name, so two classes that share
        // it, or an event id equal to it, count as one registration for a listener.
        add(listener, eventClass::isInstance, eventClass.getSimpleName());
    }

    /**
     * Registers a listener for the events with an event id.
     *
     * @param listener the listener
     * @param eventId the event id
     */
    public void addListener(final MessageBusListener listener, final String eventId) {
        Objects.requireNonNull(eventId, "eventId");
        add(listener, event -> event.isEvent(eventId), eventId);
    }

    /**
     * Gets the key of the bus.
     *
     * @return the key
     */
    public MessageBusKey getKey() {
        return this.key;
    }

    /**
     * Delivers an event to its listeners now, in the caller's thread.
     *
     * @param event the event
     */
    public void post(final AbstractMBEvent event) {
        Objects.requireNonNull(event, "event");
        // The set delivers a listener once even when several of its registrations, or both this
        // bus and the meta bus, match. Local listeners come first, in registration order, then
        // meta-bus ones.
        final Set<MessageBusListener> targets = new LinkedHashSet<>();
        collect(event, targets);
        // Compared by identity, so only the META_MESSAGE_BUS instance itself skips the meta
        // collection.
        if (this.key != MessageBusFactoryImpl.META_MESSAGE_BUS) {
            // the meta bus is the bus of all buses: its listeners hear the events of every key too
            MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).collect(event, targets);
        }
        if (this.chatty) {
            LoggerFacade.infof("[%s] %s -> %d listener(s)", this.key.getMessageBusKeyValue(), event, targets.size());
        }
        for (final MessageBusListener listener : targets) {
            try {
                listener.post(event);
            } catch (final RuntimeException e) {
                LoggerFacade.errorf(e, "Listener %s failed on %s", listener, event);
            }
        }
    }

    /** Adds the listeners registered here for the event to the targets, in registration order. */
    private void collect(final AbstractMBEvent event, final Set<MessageBusListener> targets) {
        for (final Registration registration : this.registrations) {
            if (registration.filter().test(event)) {
                targets.add(registration.listener());
            }
        }
    }

    /**
     * Queues an event for delivery in the bus's own thread; events are delivered in the order posted.
     *
     * @param event the event
     */
    public void postAsync(final AbstractMBEvent event) {
        // A null event is rejected here, in the caller's thread, and not later in the worker.
        Objects.requireNonNull(event, "event");
        // The single worker runs queued posts one by one, so async events are delivered in posting
        // order. Events sent with post() bypass this queue.
        this.executor.execute(() -> post(event));
    }

    /**
     * Waits until the events queued by {@link #postAsync} before this call have been delivered.
     *
     * @param timeout the longest wait
     * @param unit the unit of the timeout
     * @return true when they were delivered in time
     */
    public boolean waitToDrain(final long timeout, final TimeUnit unit) {
        final CountDownLatch drained = new CountDownLatch(1);
        // The latch task queues behind every earlier postAsync event. With one worker, it runs
        // only after all of them were delivered.
        this.executor.execute(drained::countDown);
        try {
            // False on timeout does not cancel anything; the queued events and the latch task
            // still run later.
            return drained.await(timeout, unit);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that await cleared, so the caller can still see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Removes every registration of a listener.
     *
     * @param listener the listener
     */
    public void removeListener(final MessageBusListener listener) {
        // Matches by identity and drops every filter the listener was registered with.
        this.registrations.removeIf(registration -> registration.listener() == listener);
    }

    /**
     * Switches the logging of each posted event.
     *
     * @param chatty true to log each event
     */
    public void setChatty(final boolean chatty) {
        this.chatty = chatty;
    }

    private void add(final MessageBusListener listener, final Predicate<AbstractMBEvent> filter, final String what) {
        Objects.requireNonNull(listener, "listener");
        for (final Registration registration : this.registrations) {
            // A second registration of the same listener with the same key is ignored; one with
            // another key adds a filter.
            if ((registration.listener() == listener) && registration.what().equals(what)) {
                return;
            }
        }
        this.registrations.add(new Registration(listener, filter, what));
    }

    @Override
    public String toString() {
        return "MessageBus( key=" + this.key.getMessageBusKeyValue() + ", registrations=" + this.registrations.size() + " )";
    }
}
