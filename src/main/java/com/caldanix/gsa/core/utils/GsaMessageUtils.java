package com.caldanix.gsa.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the G2S and S2S message code: a cheap summary of a raw message, read without parsing it.
 */
public class GsaMessageUtils {

    /**
     * A short description of a message (its kind and first command) with its message id.
     */
    public static final class MessageSummary {

        private final long messageId;

        private final String summary;

        /**
         * Creates a summary.
         *
         * @param summary the text
         * @param messageId the message id, 0 when none was found
         */
        public MessageSummary(final String summary, final long messageId) {
            this.summary = summary;
            this.messageId = messageId;
        }

        /**
         * Gets the message id.
         *
         * @return the id, 0 when none was found
         */
        public long getMessageId() {
            return this.messageId;
        }

        /**
         * Gets the summary text.
         *
         * @return the text
         */
        public String getSummary() {
            return this.summary;
        }

        @Override
        public String toString() {
            return this.summary;
        }
    }

    /**
     * Captures a start tag's local name and drops any prefix. The name must be followed by a
     * blank, "/" or ">". Since "?", "!" and "/" are not name characters, "<?xml", "<!--" and end
     * tags never match.
     */
    private static final Pattern START_TAG = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)[\\s/>]");

    /**
     * Lists the local names of the element start tags of a raw message, in document order, skipping the
     * XML declaration, comments and processing instructions.
     *
     * @param content the raw message
     * @param max the number of names wanted at most
     * @return the names
     */
    public static java.util.List<String> getStartTagNames(final CharSequence content, final int max) {
        final java.util.List<String> names = new java.util.ArrayList<>();
        final Matcher m = START_TAG.matcher(content);
        // Stops after max names, so a large message is scanned only as far as needed. A max of
        // zero or less gives an empty list.
        while ((names.size() < max) && m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    /**
     * Reads the value of the first attribute with a local name, whatever its prefix.
     *
     * @param content the raw message
     * @param localName the attribute's local name
     * @return the value, or null when absent
     */
    public static String getAttributeValue(final CharSequence content, final String localName) {
        // The name must follow a blank or a colon, so "id" does not match inside "messageId". The
        // value ends at the first quote of either kind, e.g. ' s2s:messageId="42"' gives "42" for
        // messageId. The pattern is compiled on every call.
        final Matcher m = Pattern.compile("[\\s:]" + Pattern.quote(localName) + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(content);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Only static helpers, and a base for the protocol helpers.
     */
    protected GsaMessageUtils() {
    }
}
