package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.Color;

/**
 * A message to show to the player, for a time, with a priority and a colour.
 */
public class PlayerMessageMBEvent extends AbstractMBEvent {

    private final String message;

    private final long duration;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param message the message
     * @param duration the duration
     */
    public PlayerMessageMBEvent(final MessageBusKey key, final String eventId, final String message, final long duration) {
        super(key, eventId);
        this.message = message;
        // The duration is taken as given, with no range check. The other constructors document it
        // in milliseconds.
        this.duration = duration;
    }

    public String getMessage() {
        return this.message;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * This is set only by the priority constructor and is otherwise 0.
     */
    private int priority;

    /**
     * This is set only by the colour constructor and is otherwise null. No constructor sets both a
     * priority and a colour.
     */
    private Color color;

    /**
     * Creates the event of a message with a priority.
     *
     * @param key the key
     * @param eventId the eventId
     * @param message the message
     * @param duration how long to show it, in milliseconds
     * @param priority the priority
     */
    public PlayerMessageMBEvent(final MessageBusKey key, final String eventId, final String message,
            final long duration, final int priority) {
        // Chaining leaves the final fields with one assignment path. Only the non-final extra is
        // set here.
        this(key, eventId, message, duration);
        this.priority = priority;
    }

    /**
     * Creates the event of a message in a colour.
     *
     * @param key the key
     * @param eventId the eventId
     * @param message the message
     * @param duration how long to show it, in milliseconds
     * @param color the colour
     */
    public PlayerMessageMBEvent(final MessageBusKey key, final String eventId, final String message,
            final long duration, final Color color) {
        this(key, eventId, message, duration);
        this.color = color;
    }

    public int getPriority() {
        return this.priority;
    }

    public Color getColor() {
        return this.color;
    }
}
