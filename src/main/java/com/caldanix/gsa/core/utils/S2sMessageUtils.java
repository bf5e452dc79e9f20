package com.caldanix.gsa.core.utils;

import java.util.List;

import uber.prime.types.XmlContent;

/**
 * Helpers for raw S2S messages.
 */
public final class S2sMessageUtils extends GsaMessageUtils {

    /**
     * Summarises a raw S2S message: "s2sAck" or the first command as "class.command", with the message id
     * of its header.
     *
     * @param message the raw message
     * @return the summary
     */
    public static MessageSummary generateSummary(final XmlContent message) {
        final String content = message.getContent();
        // Stays 0 when the header has no messageId attribute or its value is not a whole number.
        long messageId = 0;
        final String id = getAttributeValue(content, "messageId");
        if (id != null) {
            try {
                messageId = Long.parseLong(id.trim());
            } catch (final NumberFormatException e) {
                messageId = 0;
            }
        }
        // s2sMessage, s2sHeader, then s2sAck or s2sBody, class, command
        final List<String> names = getStartTagNames(content, 5);
        final String text;
        // An s2sAck anywhere among the first five tags wins over any body.
        if (names.contains("s2sAck")) {
            text = "s2sAck";
        } else if ((names.size() >= 5) && "s2sBody".equals(names.get(2))) {
            text = names.get(3) + "." + names.get(4);
        } else if ((names.size() >= 4) && "s2sBody".equals(names.get(2))) {
            text = names.get(3);
        } else {
            // Anything else falls back to the root tag's name, or to "(not XML)" when no start tag
            // is found.
            text = names.isEmpty() ? "(not XML)" : names.get(0);
        }
        return new MessageSummary(text + " [messageId=" + messageId + "]", messageId);
    }

    private S2sMessageUtils() {
    }
}
