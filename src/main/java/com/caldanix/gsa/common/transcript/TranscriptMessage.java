package com.caldanix.gsa.common.transcript;

import com.caldanix.gsa.core.utils.GsaMessageUtils;

import java.util.Calendar;

import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;

/**
 * One entry of a transcript: a G2S or S2S message as it passed, with the header fields read from it
 * (locations, command and session ids), its direction and the time it was recorded.
 */
public class TranscriptMessage {

    private final Calendar dateNew;

    private final String direction;

    private final XmlContent message;

    private final String fromLocation;

    private final String toLocation;

    private String comment = "";

    /**
     * Records a message.
     *
     * @param message the message
     * @param direction "INBOUND" or "OUTBOUND"
     * @param fromLocation where it came from
     * @param toLocation where it went
     */
    public TranscriptMessage(final XmlContent message, final String direction, final String fromLocation,
            final String toLocation) {
        // A null message is stored as XmlContent.EMPTY, so the getters can call getContent()
        // without checking for null.
        this.message = (message == null) ? XmlContent.EMPTY : message;
        this.direction = direction;
        // Null locations are stored as "", so the getters and toString never return or print null.
        this.fromLocation = (fromLocation == null) ? "" : fromLocation;
        this.toLocation = (toLocation == null) ? "" : toLocation;
        // The time is taken when the entry is built, not when it is read or written.
        this.dateNew = DateUtil.newInstance();
    }

    /**
     * Gets the command id of the first command, 0 when there is none.
     *
     * @return the command id
     */
    public long getCommandId() {
        // An absent or non-numeric attribute gives 0; for example " 42 " gives 42 and "abc" gives
        // 0.
        return parseLong(GsaMessageUtils.getAttributeValue(this.message.getContent(), "commandId"));
    }

    /**
     * Gets the comment.
     *
     * @return the comment, "" when none
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Gets the time the entry was recorded, in XML date-time form.
     *
     * @return the time
     */
    public String getDateNew() {
        return DateUtil.formatXML(this.dateNew, true);
    }

    /**
     * Gets where the message came from.
     *
     * @return the location
     */
    public String getFromLocation() {
        return this.fromLocation;
    }

    /**
     * Gets the direction of the message.
     *
     * @return "INBOUND" or "OUTBOUND"
     */
    public String getGSADirection() {
        return this.direction;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    public XmlContent getMessage() {
        return this.message;
    }

    /**
     * Gets the session id of the first command, 0 when there is none.
     *
     * @return the session id
     */
    public long getSessionId() {
        // As with getCommandId, 0 stands both for "no attribute" and for "not a number".
        return parseLong(GsaMessageUtils.getAttributeValue(this.message.getContent(), "sessionId"));
    }

    /**
     * Gets the session type of the first command ("request", "response" or "notification").
     *
     * @return the session type, "" when there is none
     */
    public String getSessionType() {
        final String type = GsaMessageUtils.getAttributeValue(this.message.getContent(), "sessionType");
        return (type == null) ? "" : type;
    }

    /**
     * Gets where the message went.
     *
     * @return the location
     */
    public String getToLocation() {
        return this.toLocation;
    }

    /**
     * Sets the comment.
     *
     * @param comment the comment
     */
    public void setComment(final String comment) {
        // A null comment is stored as "", so getComment() never returns null.
        this.comment = (comment == null) ? "" : comment;
    }

    /**
     * Reads an attribute of the message by local name, whatever its prefix.
     *
     * @param localName the attribute's local name
     * @return the value, or null when absent
     */
    protected String getAttribute(final String localName) {
        return GsaMessageUtils.getAttributeValue(this.message.getContent(), localName);
    }

    /**
     * Trims the text first. Null or unparsable text, including numbers beyond the long range,
     * returns 0 rather than throwing.
     */
    private static long parseLong(final String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "TranscriptMessage( " + this.direction + ", from=" + this.fromLocation + ", to=" + this.toLocation + " )";
    }
}
