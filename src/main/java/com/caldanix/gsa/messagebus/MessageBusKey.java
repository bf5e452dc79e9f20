package com.caldanix.gsa.messagebus;

/**
 * The key of a message bus: each distinct key (an EGM, a remote system, the meta bus) has its own bus.
 */
public interface MessageBusKey {

    /**
     * Gets the text that identifies the key.
     *
     * @return the key value
     */
    String getMessageBusKeyValue();

    /**
     * Gets the key for display.
     *
     * @return the display text
     */
    String toDisplayable();

    /**
     * Gets the key in a form usable inside a JMX object name (no ':', ',', '=', '*', '?' or quotes).
     *
     * @return the MXBean name part
     */
    default String toMXBeanName() {
        // The character class also covers backslash and newline. Each match becomes one '_', so
        // "a:b,c" gives "a_b_c".
        return getMessageBusKeyValue().replaceAll("[:,=*?\"\\\\\\n]", "_");
    }
}
