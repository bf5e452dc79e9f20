package com.caldanix.gsa.common.transcript2.types;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Calendar;

import uber.prime.types.LongType;
import uber.prime.types.XmlContent;

/**
 * A message as the transcript engine recorded it: the message itself, its number, direction and
 * time, and the header and command fields read from it.
 */
public interface TranscriptableMessage {

    /**
     * Gets the number the engine gave the message.
     *
     * @return the message id
     */
    MessageIdType getMessageId();

    /**
     * Gets the message.
     *
     * @return the message
     */
    XmlContent getMessage();

    /**
     * Gets the direction, seen from the recording side.
     *
     * @return the direction
     */
    TranscriptManager.Direction getDirection();

    /**
     * Gets the side the recording party plays.
     *
     * @return the end
     */
    TranscriptManager.End getEnd();

    /**
     * Gets the time the message was recorded.
     *
     * @return the time
     */
    Calendar getDateReceived();

    /**
     * Gets the comment.
     *
     * @return the comment, "" when none
     */
    String getComment();

    /**
     * Gets the command class, such as "cabinet"; "g2sAck" for an acknowledgement.
     *
     * @return the class, "" when the message holds no command
     */
    String getCommandClass();

    /**
     * Gets "class.command", such as "cabinet.getCabinetStatus".
     *
     * @return the qualified name, "" when the message holds no command
     */
    String getQualifiedCommandName();

    /**
     * Tells whether the message holds the named command.
     *
     * @param qualifiedCommandName "class.command"
     * @return true when it does
     */
    boolean isCommand(String qualifiedCommandName);

    /**
     * Gets the command id.
     *
     * @return the command id, 0 when none
     */
    LongType getCommandId();

    /**
     * Gets the session id.
     *
     * @return the session id, 0 when none
     */
    LongType getSessionId();

    /**
     * Gets the session type.
     *
     * @return the session type
     */
    G2sSessionType getSessionType();

    /**
     * Gets the EGM.
     *
     * @return the EGM id
     */
    EgmId getEgmId();

    /**
     * Gets the host.
     *
     * @return the host id
     */
    HostId getHostId();

    /**
     * Gets the device id of the command.
     *
     * @return the device id, "" when none
     */
    String getDeviceId();

    /**
     * Gets the error code of the command or acknowledgement.
     *
     * @return the error code, "" when none
     */
    String getErrorCode();

    /**
     * Gets the error text.
     *
     * @return the error text, "" when none
     */
    String getErrorText();

    /**
     * Gets the event code of an event report.
     *
     * @return the event code, "" when none
     */
    String getEventCode();

    /**
     * Gets the event text of an event report.
     *
     * @return the event text, "" when none
     */
    String getEventText();

    /**
     * Gets the event id of an event report.
     *
     * @return the event id, "" when none
     */
    String getEventId();

    /**
     * Gets the event time of an event report.
     *
     * @return the event time, "" when none
     */
    String getEventDateTime();

    /**
     * Gets where the message came from.
     *
     * @return the location
     */
    String getFromLocation();

    /**
     * Gets where the message went.
     *
     * @return the location
     */
    String getToLocation();

    /**
     * Gets a one-line summary.
     *
     * @return the summary
     */
    String getSummary();

    /**
     * Gets the time to live of the command.
     *
     * @return the time to live in milliseconds, 0 when none
     */
    long getTimeToLive();

    /**
     * Gets the transaction id of the command.
     *
     * @return the transaction id, 0 when none
     */
    long getTransactionId();
}
