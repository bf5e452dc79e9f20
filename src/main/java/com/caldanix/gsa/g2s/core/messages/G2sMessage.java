package com.caldanix.gsa.g2s.core.messages;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.Semaphore;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * One inbound G2S command as read from a {@code g2sMessage} document: the body attributes (host id, EGM id, time
 * sent), the attributes of its class element (device id, command id, session type and id, time-to-live, error) and
 * the command element itself, from which the typed command decodes its own fields.
 */
public interface G2sMessage extends TransportMessageInbound {

    /**
     * Thrown when a document is not a G2S message this library can read.
     */
    class G2sMessageException extends Exception {

        private static final long serialVersionUID = 1L;

        public G2sMessageException(final String message) {
            super(message);
        }

        public G2sMessageException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /** The class element name, e.g. {@code cabinet}. */
    String getClassName();

    /** The class element (with the session attributes). */
    Element getClassNode();

    /**
     * In G2sMessageImpl this is the commandId attribute of the class element, 0 when absent.
     */
    long getCommandId();

    /**
     * The command, qualified by its class: {@code class.command}, e.g. {@code cabinet.getCabinetStatus}; the command
     * part is {@code error} for a class element with only an error, empty for one with neither.
     */
    String getCommandName();

    /** The command element; null when the class element holds none. */
    Element getCommandNode();

    /** The time the class element was stamped ({@code dateTime}); null when absent or not a date. */
    Calendar getDateTime();

    /** The device class and device id the command is addressed to. */
    G2sCommandDevice getDevice();

    /** The whole {@code g2sMessage} document. */
    Document getDocument();

    /** The whole {@code g2sMessage} document the command came in (the same as {@link #getDocument()}). */
    @Override
    default Document getDOM() {
        // Overrides the TransportMessageInbound accessor, so both names give the same document.
        return getDocument();
    }

    /**
     * In G2sMessageImpl this is read from the egmId attribute of the body, empty when absent.
     */
    EgmId getEgmId();

    /** The time the message was sent ({@code dateTimeSent} of the body, else {@code dateTime} of the class element, else now). */
    Calendar getMessageCreationDateTime();

    /** The multicast group the message came in on; empty when none. */
    MulticastId getMulticastId();

    /** The whole message as XML text. */
    XmlContent getXmlContent();

    /** True when the class element holds no command and no error. */
    boolean isEmpty();

    /** True when this is the command of this name: qualified ({@code cabinet.getCabinetStatus}) or bare. */
    boolean isCommand(String commandName);

    /** One message for each class element of the document, in document order. */
    Collection<G2sMessage> split() throws G2sMessageException;

    /** The G2S error code on the class element; empty when none. */
    String getErrorCode();

    /**
     * The errorText attribute of the class element; G2sMessageImpl gives empty when it is absent.
     */
    String getErrorText();

    /**
     * Read from the hostId attribute of the body; G2sMessageImpl uses 0 when it is absent.
     */
    HostId getHostId();

    /** The transcript's id of the message carrying this command; null until set. */
    MessageIdType getMessageId();

    /** {@code class.command}, e.g. {@code cabinet.getCabinetStatus}. */
    String getQualifiedCommandName();

    G2SSchemaVersion getSchemaVersion();

    /**
     * G2sMessageImpl gives 0 when the class element has no sessionId attribute.
     */
    long getSessionId();

    /**
     * G2sMessageImpl takes the request type when the sessionType attribute is absent, so
     * isRequest() is then true.
     */
    G2sSessionType getSessionType();

    /** The signal a synchronous sender waits on until the command has been handled; never null (a fresh one by default). */
    Semaphore getSynchronousSignal();

    /** The time-to-live in milliseconds; 0 when absent. */
    long getTimeToLive();

    /** True when the class element carries an error code other than the no-error code. */
    boolean isError();

    /** True when the message came in on a multicast channel. */
    boolean isMulticast();

    boolean isNotification();

    /** True when the commands of this message may be handled out of order. */
    boolean isReorder();

    boolean isRequest();

    boolean isResponse();

    void setMessageId(MessageIdType messageId);

    /**
     * In G2sMessageImpl this overrides the value read from multicastId and changes how
     * getCommandName() renders a name ending in Multicast.
     */
    void setMulticast(boolean multicast);

    /**
     * Not read from the document; in G2sMessageImpl it stays false until set.
     */
    void setReorder(boolean reorder);

    /** Sets the signal to release once handled; null gives a fresh one that nobody waits on. */
    void setSynchronousSignal(Semaphore signal);

    /** One line naming the command, device and session. */
    String toSummary();
}
