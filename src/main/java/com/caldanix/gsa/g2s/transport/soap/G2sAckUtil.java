package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Writes and reads the g2sAck a receiver answers each g2sMessage with: a {@code g2sMessage} holding one
 * {@code g2sAck} element, whose error code is {@code G2S_none} when the message was taken.
 */
public final class G2sAckUtil {

    /** The error code of a message that was taken. */
    public static final String NO_ERROR = "G2S_none";

    private static final String ACK = "g2sAck";

    /**
     * Millisecond precision with the zone offset, written like +01:00, or Z for UTC.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /**
     * A g2sAck as read.
     */
    public static final class Ack {

        private final String errorCode;

        private final String errorText;

        Ack(final String errorCode, final String errorText) {
            this.errorCode = errorCode;
            this.errorText = errorText;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public String getErrorText() {
            return this.errorText;
        }

        /**
         * Tells whether the message was refused.
         *
         * @return true for an error
         */
        public boolean isError() {
            // Only the exact code G2S_none counts as taken. Any other text, null included, is an
            // error.
            return !NO_ERROR.equals(this.errorCode);
        }
    }

    private G2sAckUtil() {
    }

    /**
     * Writes a g2sAck.
     *
     * @param schemaVersion the schema
     * @param hostId the host of the channel
     * @param egmId the EGM of the channel
     * @param errorCode the error code, {@link #NO_ERROR} when the message was taken
     * @param errorText the error text
     * @return the XML text
     */
    public static String toXml(final G2SSchemaVersion schemaVersion, final HostId hostId, final EgmId egmId,
            final String errorCode, final String errorText) {
        final String ns = schemaVersion.getNamespaceURI();
        final Document document = G2sDom.newDocument();
        final Element root = document.createElementNS(ns, G2sDom.PREFIX + ":" + G2sDom.MESSAGE);
        document.appendChild(root);
        final Element ack = document.createElementNS(ns, G2sDom.PREFIX + ":" + ACK);
        G2sDom.setAttribute(ack, "hostId", Integer.toString(hostId.getValue()));
        G2sDom.setAttribute(ack, "egmId", egmId.getEgmId());
        // The time the ack is built, at the local offset, cut to whole milliseconds to match the
        // pattern's three fraction digits.
        G2sDom.setAttribute(ack, "dateTimeSent", OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME));
        // A null code is written as G2S_none, so passing null means the message was taken.
        G2sDom.setAttribute(ack, "errorCode", (errorCode == null) ? NO_ERROR : errorCode);
        // A null or empty text writes no errorText attribute at all.
        if ((errorText != null) && !errorText.isEmpty()) {
            G2sDom.setAttribute(ack, "errorText", errorText);
        }
        root.appendChild(ack);
        return G2sDom.toString(document);
    }

    /**
     * Reads a g2sAck.
     *
     * @param xml the text answered
     * @return the ack, null when the text is not one
     */
    public static Ack parse(final String xml) {
        if ((xml == null) || xml.isEmpty()) {
            return null;
        }
        try {
            final Element root = G2sDom.parse(xml).getDocumentElement();
            final List<Element> children = G2sDom.children(root);
            // Only local names are compared, not namespaces, so an ack in any schema version is
            // read. Only the first child is looked at.
            if (!G2sDom.MESSAGE.equals(root.getLocalName()) || children.isEmpty()
                    || !ACK.equals(children.get(0).getLocalName())) {
                return null;
            }
            final Element ack = children.get(0);
            return new Ack(G2sDom.getAttribute(ack, "errorCode", NO_ERROR), G2sDom.getAttribute(ack, "errorText", ""));
        } catch (final SAXException | IOException e) {
            return null;
        }
    }
}
