package com.caldanix.gsa.g2s.transport.types;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Calendar;

import org.w3c.dom.Document;

import uber.prime.types.XmlContent;

/**
 * A message the transport sends: it is addressed (host, EGM), put in a session and numbered by the transport,
 * then written as a whole {@code g2sMessage}. The defaults suit a plain message: no overrides of the SOAP ids,
 * one class element, standard SOAP behaviour, no test markers.
 */
public interface TransportMessageOutbound {

    /**
     * How the SOAP layer treats the message.
     */
    enum SoapLayerBehavior {

        /** Posted and acknowledged normally. */
        STANDARD,

        /** Posted without waiting for the acknowledgement. */
        NO_ACK_WAIT
    }

    /** Forgets the source the message was built from, so it is addressed afresh by the transport. */
    default void clearSource() {
        // nothing kept by default
    }

    /** Drops cached renderings of the message. */
    default void freeMemory() {
        // nothing cached by default
    }

    /**
     * Gets the number of class elements the message holds.
     *
     * @return the count
     */
    default int getClassCount() {
        // A plain message holds one class element; TransportMessageOutboundContainer overrides
        // this with its command count.
        return 1;
    }

    String getComment();

    /**
     * Gets the message as a {@code g2sMessage} document.
     *
     * @return the document
     * @throws Exception when it cannot be written
     */
    Document getDOM() throws Exception;

    /**
     * Gets the character encoding of the message.
     *
     * @return the encoding
     */
    default String getEncoding() {
        // UTF-8 unless an implementation names another encoding.
        return "UTF-8";
    }

    HostId getHostId();

    /**
     * Gets the EGM id to put in the SOAP request instead of the EGM's own.
     *
     * @return the id, null or empty for none
     */
    default String getOverrideSoapEgmId() {
        // Both null and "" mean no override, and the EGM's own id is used.
        return null;
    }

    /**
     * Gets the host id to put in the SOAP request instead of the target host's.
     *
     * @return the id, negative for none
     */
    default int getOverrideSoapHostId() {
        // Any negative value means no override. 0 is a real override, so -1 sends the target
        // host's id and 0 sends host id 0.
        return -1;
    }

    /**
     * Gets the transcript's number of the message.
     *
     * @return the number, null when not recorded
     */
    default MessageIdType getMessageId() {
        // A message that is not recorded has no number, so callers must allow null.
        return null;
    }

    /** {@code class.command}, e.g. {@code cabinet.getCabinetStatus}. */
    String getQualifiedCommandName();

    /**
     * The transport sets this through setSessionId when it puts the message in a session.
     */
    long getSessionId();

    /**
     * Gets how the SOAP layer treats the message.
     *
     * @return the behaviour
     */
    default SoapLayerBehavior getSoapLayerBehavior() {
        // STANDARD waits for the SOAP acknowledgement. NO_ACK_WAIT posts without waiting.
        return SoapLayerBehavior.STANDARD;
    }

    boolean isCommand(String commandName);

    boolean isCommandIdNeeded();

    boolean isError();

    /**
     * Tells whether the message is a deliberately wrong one (a test of the peer).
     *
     * @return true when intentional
     */
    default boolean isErrorIntentional() {
        // By default a message is a real one, not a test of the peer.
        return false;
    }

    boolean isExpired(long timeToLive);

    boolean isNotification();

    boolean isReorder();

    boolean isRequest();

    boolean isResponse();

    /**
     * Tells whether the message only marks a place in the transcript and is not sent.
     *
     * @return true for a marker
     */
    default boolean isTranscriptMarker() {
        // Markers only place an entry in the transcript and are never sent.
        return false;
    }

    void setCommandId(long commandId);

    void setComment(String comment);

    /**
     * Records when the message was sent.
     *
     * @param dateTimeSent the time
     */
    default void setDateTimeSent(final Calendar dateTimeSent) {
        // not kept by default
    }

    void setEgmId(EgmId egmId);

    void setHostId(HostId hostId);

    /**
     * Records the transcript's number of the message.
     *
     * @param messageId the number
     */
    default void setMessageId(final MessageIdType messageId) {
        // not kept by default
    }

    void setSchemaVersion(G2SSchemaVersion schemaVersion);

    void setSessionId(long sessionId);

    /**
     * Marks the message as a retry of its session.
     *
     * @param sessionRetry true for a retry
     */
    default void setSessionRetry(final boolean sessionRetry) {
        // not kept by default
    }

    void setSessionType(G2sSessionType sessionType);

    /**
     * Tags the message with the test step it belongs to.
     *
     * @param stepId the step
     */
    default void setStepId2(final String stepId) {
        // not kept by default
    }

    /**
     * Tags the message with the test case it belongs to.
     *
     * @param testCaseId the test case
     */
    default void setTestCaseId2(final String testCaseId) {
        // not kept by default
    }

    /**
     * Tags the message with the test session it belongs to.
     *
     * @param testSessionId the test session
     */
    default void setTestSessionId2(final String testSessionId) {
        // not kept by default
    }

    void setTimeToLive(long timeToLive);

    String toDisplayable();

    String toSummary();

    XmlContent toXML();
}
