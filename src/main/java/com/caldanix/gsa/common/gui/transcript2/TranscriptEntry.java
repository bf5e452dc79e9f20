package com.caldanix.gsa.common.gui.transcript2;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.LongType;
import uber.prime.types.XmlContent;

/**
 * A row of a transcript table: a recorded message, with the getters that make the table's columns.
 */
public final class TranscriptEntry implements TranscriptableMessage {

    /**
     * Rows delegate to this message. The getters carrying AnnotationPresentation make the table
     * columns, ordered by displayIndex 0 to 6.
     */
    private final TranscriptableMessage message;

    /**
     * Wraps a recorded message.
     *
     * @param message the message
     */
    public TranscriptEntry(final TranscriptableMessage message) {
        this.message = message;
    }

    @AnnotationPresentation(name = "#", displayIndex = 0, maxWidth = 80)
    public long getNumber() {
        // The # column shows the message id's value.
        return this.message.getMessageId().getValue();
    }

    @AnnotationPresentation(name = "Time", displayIndex = 1)
    public String getTime() {
        final Calendar date = this.message.getDateReceived();
        // A message with no received date shows an empty cell.
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is made on each call because SimpleDateFormat is not thread-safe.
        // It uses the date's own time zone, so the time shows as recorded rather than converted to
        // the local zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(date.getTimeZone());
        return format.format(date.getTime());
    }

    @AnnotationPresentation(name = "Direction", displayIndex = 2, maxWidth = 90)
    public String getDirectionText() {
        // A null direction shows as empty. Otherwise the cell holds the enum constant name.
        return (this.message.getDirection() == null) ? "" : this.message.getDirection().name();
    }

    /**
     * The "host" view group ties this column to the table's view setting, so the column hides when
     * the host list is off.
     */
    @AnnotationPresentation(name = "Host", displayIndex = 3, viewGroup = "host")
    public String getHostText() {
        // Null ids show as empty cells. Otherwise the cell holds the id's value as text.
        return (this.message.getHostId() == null) ? "" : String.valueOf(this.message.getHostId().getValue());
    }

    @AnnotationPresentation(name = "EGM", displayIndex = 4)
    public String getEgmText() {
        return (this.message.getEgmId() == null) ? "" : String.valueOf(this.message.getEgmId().getValue());
    }

    @AnnotationPresentation(name = "Command", displayIndex = 5)
    public String getCommandText() {
        // The qualified command name is shown as given, and hidden commands are filtered on it
        // elsewhere.
        return this.message.getQualifiedCommandName();
    }

    @AnnotationPresentation(name = "Summary", displayIndex = 6)
    @Override
    public String getSummary() {
        return this.message.getSummary();
    }

    /** The message wrapped. */
    public TranscriptableMessage getWrapped() {
        return this.message;
    }

    /**
     * This and every interface method below return the wrapped message's value unchanged.
     */
    @Override
    public MessageIdType getMessageId() {
        return this.message.getMessageId();
    }

    @Override
    public XmlContent getMessage() {
        return this.message.getMessage();
    }

    @Override
    public TranscriptManager.Direction getDirection() {
        return this.message.getDirection();
    }

    @Override
    public TranscriptManager.End getEnd() {
        return this.message.getEnd();
    }

    @Override
    public Calendar getDateReceived() {
        return this.message.getDateReceived();
    }

    @Override
    public String getComment() {
        return this.message.getComment();
    }

    @Override
    public String getCommandClass() {
        return this.message.getCommandClass();
    }

    @Override
    public String getQualifiedCommandName() {
        return this.message.getQualifiedCommandName();
    }

    @Override
    public boolean isCommand(final String qualifiedCommandName) {
        return this.message.isCommand(qualifiedCommandName);
    }

    @Override
    public LongType getCommandId() {
        return this.message.getCommandId();
    }

    @Override
    public LongType getSessionId() {
        return this.message.getSessionId();
    }

    @Override
    public G2sSessionType getSessionType() {
        return this.message.getSessionType();
    }

    @Override
    public EgmId getEgmId() {
        return this.message.getEgmId();
    }

    @Override
    public HostId getHostId() {
        return this.message.getHostId();
    }

    @Override
    public String getDeviceId() {
        return this.message.getDeviceId();
    }

    @Override
    public String getErrorCode() {
        return this.message.getErrorCode();
    }

    @Override
    public String getErrorText() {
        return this.message.getErrorText();
    }

    @Override
    public String getEventCode() {
        return this.message.getEventCode();
    }

    @Override
    public String getEventText() {
        return this.message.getEventText();
    }

    @Override
    public String getEventId() {
        return this.message.getEventId();
    }

    @Override
    public String getEventDateTime() {
        return this.message.getEventDateTime();
    }

    @Override
    public String getFromLocation() {
        return this.message.getFromLocation();
    }

    @Override
    public String getToLocation() {
        return this.message.getToLocation();
    }

    @Override
    public long getTimeToLive() {
        return this.message.getTimeToLive();
    }

    @Override
    public long getTransactionId() {
        return this.message.getTransactionId();
    }

    @Override
    public String toString() {
        return "TranscriptEntry( " + this.message + " )";
    }
}
