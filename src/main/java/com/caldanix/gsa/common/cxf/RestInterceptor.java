package com.caldanix.gsa.common.cxf;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.io.CacheAndWriteOutputStream;
import org.apache.cxf.io.CachedOutputStream;
import org.apache.cxf.io.CachedOutputStreamCallback;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * CXF interceptors that see the XML bodies of REST exchanges: the in interceptor reads the body
 * it receives (and leaves it for the rest of the chain), the out interceptor hands the body it
 * sends to {@link RestOutInterceptor#reportContent} once it is written.
 */
public abstract class RestInterceptor extends AbstractPhaseInterceptor<Message> {

    /**
     * Sees the bodies received.
     */
    public abstract static class RestInInterceptor extends RestInterceptor {

        /**
         * Creates the interceptor, in the receive phase.
         */
        protected RestInInterceptor() {
            super(Phase.RECEIVE);
        }

        /**
         * Reads the body of a received message and puts it back for the rest of the chain.
         *
         * @param message the message
         * @return the body, empty when there is none
         */
        protected XmlContent captureMessage(final Message message) {
            // A message with no input stream has no body to read.
            final InputStream in = message.getContent(InputStream.class);
            if (in == null) {
                return XmlContent.EMPTY;
            }
            try {
                // Reading drains the stream, so a fresh stream over the same bytes must go back,
                // or later interceptors and the unmarshaller find nothing. The whole body is held
                // in memory.
                final byte[] body = in.readAllBytes();
                message.setContent(InputStream.class, new ByteArrayInputStream(body));
                // Decoded as UTF-8, whatever charset the message declares.
                return new XmlContent(new String(body, StandardCharsets.UTF_8));
            } catch (final IOException e) {
                // Throwing a Fault stops the chain for this message.
                throw new Fault(e);
            }
        }
    }

    /**
     * Sees the bodies sent: the body is written through to the wire and also kept, and when the
     * stream closes the callback hands the kept copy to {@link #reportContent}.
     */
    public abstract static class RestOutInterceptor extends RestInterceptor {

        /**
         * Called when the body of a sent message has been written.
         */
        public static class RestOutInterceptorCallBack implements CachedOutputStreamCallback {

            private final RestOutInterceptor owner;

            private final Message message;

            private final OutputStream origStream;

            /**
             * Creates the callback.
             *
             * @param owner the interceptor to report to
             * @param message the message
             * @param origStream the stream the body goes to
             */
            public RestOutInterceptorCallBack(final RestOutInterceptor owner, final Message message,
                    final OutputStream origStream) {
                this.owner = owner;
                this.message = message;
                this.origStream = origStream;
            }

            @Override
            public void onFlush(final CachedOutputStream cos) {
                // Nothing to do until the body is complete.
            }

            @Override
            public void onClose(final CachedOutputStream cos) {
                try {
                    final StringBuilder body = new StringBuilder();
                    // Runs once the copy is closed, so the cache holds the whole body already
                    // written through to the wire.
                    cos.writeCacheTo(body, StandardCharsets.UTF_8.name());
                    this.owner.reportContent(this.message, new XmlContent(body.toString()));
                } catch (final IOException | RuntimeException e) {
                    LoggerFacade.errorf(e, "Unable to report a sent REST body: %s", e.getMessage());
                }
                try {
                    // Flushed after reporting; a failing flush is logged at debug level only.
                    this.origStream.flush();
                } catch (final IOException e) {
                    LoggerFacade.debugf("Flushing the REST stream: %s", e.getMessage());
                }
            }
        }

        /**
         * Creates the interceptor, in the pre-stream phase.
         */
        protected RestOutInterceptor() {
            super(Phase.PRE_STREAM);
        }

        @Override
        public void handleMessage(final Message message) throws Fault {
            final OutputStream out = message.getContent(OutputStream.class);
            // No output stream yet means nothing to copy; the message passes on unchanged.
            if (out == null) {
                return;
            }
            dumpHeaders("OUTBOUND", message);
            // Writes go to the original stream and to a cache. Replacing the content makes later
            // interceptors write through the copy; this has to happen before the stream phase,
            // hence PRE_STREAM.
            final CacheAndWriteOutputStream copy = new CacheAndWriteOutputStream(out);
            message.setContent(OutputStream.class, copy);
            // The callback keeps the original stream so it can flush it when the copy closes.
            copy.registerCallback(createCallback(message, out));
        }

        /**
         * Creates the callback that reports the body once written.
         *
         * @param message the message
         * @param out the stream the body goes to
         * @return the callback
         */
        protected RestOutInterceptorCallBack createCallback(final Message message, final OutputStream out) {
            return new RestOutInterceptorCallBack(this, message, out);
        }

        /**
         * Logs the protocol headers of a message at debug level.
         *
         * @param msgType "OUTBOUND" or "INBOUND"
         * @param message the message
         */
        @SuppressWarnings("unchecked")
        protected void dumpHeaders(final String msgType, final Message message) {
            // Checked first, so nothing is cast or looped over when debug is off.
            if (!LoggerFacade.isDebugEnabled()) {
                return;
            }
            final Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
            if (headers != null) {
                for (final Map.Entry<String, List<String>> header : headers.entrySet()) {
                    LoggerFacade.debugf("%s header %s: %s", msgType, header.getKey(), header.getValue());
                }
            }
        }

        /**
         * Handles the body of a sent message.
         *
         * @param message the message
         * @param content the body
         */
        protected abstract void reportContent(Message message, XmlContent content);
    }

    /**
     * Creates the interceptor.
     *
     * @param phase the CXF phase it runs in
     */
    protected RestInterceptor(final String phase) {
        super(phase);
    }

    /**
     * Finds the EGM a body is about: the first {@code egmId} attribute or element in it.
     *
     * @param content the body
     * @return the EGM id, {@link EgmId#UNDEFINED} when the body names none or is not XML
     */
    protected EgmId computeEgmId(final XmlContent content) {
        // Null or empty content gives UNDEFINED without parsing.
        if (content == null || content.isEmpty()) {
            return EgmId.UNDEFINED;
        }
        try {
            final Document document = W3CUtils.parse(content);
            final String found = find(document.getDocumentElement());
            return (found == null) ? EgmId.UNDEFINED : EgmId.getInstance(found);
        } catch (final W3CUtils.W3CUtilsException | RuntimeException e) {
            return EgmId.UNDEFINED;
        }
    }

    /**
     * Depth-first in document order: an element's attributes, then the element itself, then its
     * children. Names match ignoring case and prefix. For <a><b egmId="7"/><egmId>9</egmId></a>
     * the result is "7". Attribute values are returned untrimmed.
     */
    private static String find(final Element element) {
        final NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("egmId".equalsIgnoreCase(localName(attributes.item(i)))) {
                return attributes.item(i).getNodeValue();
            }
        }
        if ("egmId".equalsIgnoreCase(localName(element))) {
            // The text content includes the text of every descendant.
            return element.getTextContent().trim();
        }
        final NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                final String found = find((Element) children.item(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String localName(final Node node) {
        // The prefix is stripped whether or not the parser was namespace aware: "ns:egmId" becomes
        // "egmId".
        final String name = (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
        final int colon = name.indexOf(':');
        return (colon < 0) ? name : name.substring(colon + 1);
    }
}
