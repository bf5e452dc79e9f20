package com.caldanix.gsa.messagebus.events;

import com.caldanix.gsa.messagebus.MessageBusKey;

/**
 * An event carrying a message, e.g. a text to pop up in a GUI.
 */
public class SimpleMBMessageEvent extends SimpleMBEvent {

    private final Object message;

    /**
     * Creates the event.
     *
     * @param key the key of the bus
     * @param eventId the event id
     * @param message the message (a text or an object whose string form is shown)
     */
    public SimpleMBMessageEvent(final MessageBusKey key, final String eventId, final Object message) {
        super(key, eventId);
        this.message = message;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    public Object getMessage() {
        return this.message;
    }

    /**
     * Gets the message as text.
     *
     * @return the text, or null when there is no message
     */
    public String getMessageText() {
        // For a Throwable the text is its own message, not its class name, and that may be null
        // even when a message object is set.
        return this.message == null ? null
                : (this.message instanceof Throwable ? ((Throwable) this.message).getMessage() : this.message.toString());
    }

    @Override
    public String toString() {
        // A missing message shows as the word null.
        return super.toString() + " " + getMessageText();
    }
}
