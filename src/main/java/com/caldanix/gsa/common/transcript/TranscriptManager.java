package com.caldanix.gsa.common.transcript;

import com.caldanix.gsa.core.types.GsaSchemaVersion;
import com.caldanix.gsa.core.utils.GsaMessageUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;

/**
 * Takes the G2S and S2S messages the transports send and receive and hands them, in order and off the
 * transport's thread, to the listeners that record or show them.
 */
public class TranscriptManager {

    /** The direction of a message, seen from this side. */
    public enum Direction implements Displayable {
        /** Received. */
        INBOUND,
        /** Sent. */
        OUTBOUND;

        @Override
        public String toDisplayable() {
            return name();
        }
    }

    /** The side of the protocol this party plays. */
    public enum End implements Displayable {
        /** A host (G2S) or host system (S2S). */
        HOST,
        /** An EGM (G2S) or client system (S2S). */
        CLIENT,
        /** Not known to the poster. */
        UNKNOWN;

        @Override
        public String toDisplayable() {
            return name();
        }
    }

    /**
     * Receives every message posted to the transcript.
     */
    public interface GsaMessageRawListener {

        /**
         * Handles a message.
         *
         * @param message the message
         */
        void post(TranscriptGsaMessage message);
    }

    /**
     * Receives the raw SOAP envelopes a SOAP transport records.
     */
    public interface SoapMessageRawListener {

        /**
         * Handles an envelope.
         *
         * @param message the envelope, with its direction and locations
         */
        void post(TranscriptMessage message);
    }

    /**
     * Receives the multicast (MTP) messages a multicast transport records.
     */
    public interface MulticastMessageListener {

        /**
         * Handles a message.
         *
         * @param message the message, with its direction and locations
         */
        void post(TranscriptMessage message);
    }

    /**
     * Receives the messages a WebSocket transport records.
     */
    public interface WebSocketMessageListener {

        /**
         * Handles a message.
         *
         * @param message the message, with its direction and locations
         */
        void post(TranscriptMessage message);
    }

    /**
     * A G2S or S2S message posted to the transcript, with its direction, end and schema version. Its
     * locations are read from the message: the S2S header systems, or the G2S host and EGM ids.
     */
    public static class TranscriptGsaMessage extends TranscriptMessage {

        private final End end;

        private final Direction gsaDirection;

        private final GsaSchemaVersion schemaVersion;

        /**
         * Records a message.
         *
         * @param content the message
         * @param direction its direction
         * @param end the side of the poster
         * @param schemaVersion the schema version of the message
         */
        public TranscriptGsaMessage(final XmlContent content, final Direction direction, final End end,
                final GsaSchemaVersion schemaVersion) {
            // The direction must not be null, as its name is taken here; a null content is read as
            // empty text.
            super(content, direction.name(), from(content, direction, end), to(content, direction, end));
            this.gsaDirection = direction;
            this.end = end;
            this.schemaVersion = schemaVersion;
        }

        /**
         * Gets the direction.
         *
         * @return the direction
         */
        public Direction getDirection() {
            return this.gsaDirection;
        }

        /**
         * Gets the side of the poster.
         *
         * @return the end
         */
        public End getEnd() {
            return this.end;
        }

        /**
         * Gets the schema version.
         *
         * @return the schema version
         */
        public GsaSchemaVersion getSchemaVersion() {
            return this.schemaVersion;
        }

        private static String from(final XmlContent content, final Direction direction, final End end) {
            final String text = (content == null) ? "" : content.getContent();
            // S2S headers carry fromSystem and toSystem; when absent, the G2S egmId or hostId is
            // used according to which side sent the message.
            final String s2s = GsaMessageUtils.getAttributeValue(text, "fromSystem");
            if (s2s != null) {
                return s2s;
            }
            return GsaMessageUtils.getAttributeValue(text, egmSends(direction, end) ? "egmId" : "hostId");
        }

        private static String to(final XmlContent content, final Direction direction, final End end) {
            final String text = (content == null) ? "" : content.getContent();
            final String s2s = GsaMessageUtils.getAttributeValue(text, "toSystem");
            if (s2s != null) {
                return s2s;
            }
            return GsaMessageUtils.getAttributeValue(text, egmSends(direction, end) ? "hostId" : "egmId");
        }

        private static boolean egmSends(final Direction direction, final End end) {
            // The EGM sent the message when a host received it or a client sent it: HOST with
            // INBOUND and CLIENT with OUTBOUND give true. UNKNOWN is treated like CLIENT.
            return (end == End.HOST) == (direction == Direction.INBOUND);
        }
    }

    private final ThreadPoolExecutor executor;

    /**
     * Copy-on-write so listeners can be added or removed during delivery; a listener added twice
     * gets each message twice.
     */
    private final List<GsaMessageRawListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Creates a manager; use {@link TranscriptManagerFactoryImpl#getTranscriptManager()}.
     */
    TranscriptManager() {
        // One thread and an unbounded queue: listeners get messages in posting order, posting
        // never blocks or is rejected, and the queue grows while listeners lag.
        this.executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            final Thread t = new Thread(r, "transcript-manager");
            // Daemon, so the transcript never keeps the JVM alive; messages still queued at exit
            // may be lost.
            t.setDaemon(true);
            return t;
        });
        // The single thread ends after 30 seconds idle, and a new one is started for the next
        // message.
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Registers a listener.
     *
     * @param listener the listener
     */
    public void addListener(final GsaMessageRawListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener
     */
    public void removeListener(final GsaMessageRawListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Posts a message; the listeners get it in posting order, in the manager's thread. Nothing is
     * passed on while {@link TranscriptManagerConfig} has the transcript turned off.
     *
     * @param message the message
     */
    public void postMessage(final TranscriptGsaMessage message) {
        // Checked at posting time: a message posted while the transcript is off or nobody listens
        // is dropped, not queued.
        if (this.listeners.isEmpty() || !TranscriptManagerConfig.getInstance().isEnabled()) {
            return;
        }
        this.executor.execute(() -> {
            // The listeners are read when the task runs, so one added after posting may still get
            // the message.
            for (final GsaMessageRawListener listener : this.listeners) {
                try {
                    listener.post(message);
                } catch (final RuntimeException e) {
                    LoggerFacade.errorf(e, "Transcript listener %s failed", listener);
                }
            }
        });
    }
}
