package com.caldanix.gsa.common.transcript2.engine;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.engine.processor.Transcript2Processor;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessageImpl;
import com.caldanix.gsa.core.types.GsaSchemaVersion;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerProvider;

/**
 * The transcript engine: records each message posted to it as its config says (kept in memory up
 * to a maximum), numbers it, and hands it, off the poster's thread and in order, to its listeners
 * and processors; a G2S/S2S message posted to it also goes to the {@link TranscriptManager}, which
 * the file transcript (started here when the config asks for it) listens to. Use
 * {@link Transcript2EngineImplFacade}.
 */
public final class Transcript2Engine extends LoggerProvider {

    /**
     * Receives each message the engine records.
     */
    public interface Transcript2EngineListener {

        /**
         * A message was recorded.
         *
         * @param message the message
         */
        void addNewMessage(TranscriptableMessage message);
    }

    private final GsaSchemaVersion schemaVersion;

    private final Transcript2EngineConfig config;

    /**
     * Ids start at 1 and are taken on every post, including messages that are later filtered or
     * posted while recording is disabled, so the kept ids can have gaps.
     */
    private final AtomicLong nextMessageId = new AtomicLong(1);

    /**
     * Guarded by its own monitor and ordered oldest first. record() trims it to maxRecords.
     */
    private final Deque<TranscriptableMessage> messages = new ArrayDeque<>();

    /**
     * Keyed, so registering again under the same key replaces the earlier listener. The delivery
     * thread iterates it while other threads add or remove entries.
     */
    private final Map<Long, Transcript2EngineListener> listeners = new ConcurrentHashMap<>();

    /**
     * The delivery thread iterates a snapshot, so register() or unregister() during a delivery
     * neither throws nor affects that delivery.
     */
    private final List<Transcript2Processor> processors = new CopyOnWriteArrayList<>();

    private final ExecutorService executor;

    /**
     * Creates an engine; use {@link Transcript2EngineImplFacade#start}.
     *
     * @param schemaVersion the schema version of the messages
     * @param config the config
     */
    Transcript2Engine(final GsaSchemaVersion schemaVersion, final Transcript2EngineConfig config) {
        super(Transcript2Engine.class);
        this.schemaVersion = schemaVersion;
        this.config = config;
        // A single thread keeps deliveries in posting order and off the poster's thread. As a
        // daemon it does not keep the JVM alive, so deliveries still queued at exit are lost
        // unless shutdown() runs.
        this.executor = Executors.newSingleThreadExecutor(r -> {
            final Thread thread = new Thread(r, "transcript2-engine");
            thread.setDaemon(true);
            return thread;
        });
        if (config.isDbTranscriptEnabled()) {
            warnf("The database transcript is not available; messages are kept in memory only");
        }
        if (config.isFileTranscriptEnabled()) {
            // Called only for its side effect. Creating the file manager registers it with the
            // TranscriptManager, and it stays registered for the life of the process.
            FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();
        }
    }

    /**
     * Gets the config.
     *
     * @return the config
     */
    public Transcript2EngineConfig getConfig() {
        return this.config;
    }

    /**
     * Gets the schema version the engine was started for.
     *
     * @return the schema version
     */
    public GsaSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Records a message and posts it to the transcript manager.
     *
     * @param message the message
     * @return the recorded message
     */
    public TranscriptableMessage postGsaMessage(final TranscriptManager.TranscriptGsaMessage message) {
        final TranscriptableMessageImpl recorded =
                TranscriptableMessageImpl.newInstance(this.nextMessageId.getAndIncrement(), message);
        // Posted before record(), whatever this engine's enabled flag and filters say, so the file
        // transcript also receives messages that the engine leaves out.
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().postMessage(message);
        record(recorded);
        return recorded;
    }

    /**
     * Records the reply to an earlier message.
     *
     * @param message the reply
     * @param request the recorded message it answers
     * @return the recorded reply
     */
    public TranscriptableMessage postGsaMessage(final TranscriptManager.TranscriptGsaMessage message,
            final TranscriptableMessage request) {
        // Sets the comment on the caller's message object, so both the TranscriptManager and the
        // recorded copy carry it. For example, a request with id 7 gives "reply to #7".
        if (request != null && message.getComment().isEmpty()) {
            message.setComment("reply to #" + request.getMessageId().getValue());
        }
        return postGsaMessage(message);
    }

    /**
     * Records a message recorded elsewhere, under a number of this engine.
     *
     * @param message the message
     * @return the recorded message
     */
    public TranscriptableMessage postGsaMessage(final TranscriptableMessage message) {
        // Unlike the other overloads, this one does not post to the TranscriptManager.
        final TranscriptableMessageImpl recorded =
                TranscriptableMessageImpl.newInstance(this.nextMessageId.getAndIncrement(), message);
        record(recorded);
        return recorded;
    }

    /**
     * Registers a listener under a key; a listener registered under the same key is replaced.
     *
     * @param key the key, such as the listener's serial number
     * @param listener the listener
     */
    public void addListener(final long key, final Transcript2EngineListener listener) {
        this.listeners.put(key, listener);
    }

    /**
     * Removes the listener registered under a key.
     *
     * @param key the key
     */
    public void removeListener(final long key) {
        this.listeners.remove(key);
    }

    /**
     * Registers a processor.
     *
     * @param processor the processor
     */
    public void register(final Transcript2Processor processor) {
        this.processors.add(processor);
    }

    /**
     * Removes a processor.
     *
     * @param processor the processor
     */
    public void unregister(final Transcript2Processor processor) {
        this.processors.remove(processor);
    }

    /**
     * Searches the messages kept in memory.
     *
     * @param request what to look for
     * @return the messages found, in recording order
     */
    public Transcript2SearchResponse search(final Transcript2SearchRequest request) {
        final List<TranscriptableMessage> all;
        synchronized (this.messages) {
            all = new ArrayList<>(this.messages);
        }
        final List<TranscriptableMessage> found = new ArrayList<>();
        // An empty start marker starts matching at the oldest kept message. Otherwise matching
        // starts at the first message whose comment equals the marker, and that message itself is
        // tested too.
        boolean started = request.getStartTranscriptMarker().isEmpty();
        for (final TranscriptableMessage message : all) {
            if (!started) {
                started = request.getStartTranscriptMarker().equals(message.getComment());
                if (!started) {
                    continue;
                }
            }
            if (matches(request, message)) {
                found.add(message);
                // When getMaxRecords() is 0 or less, the first match is still returned and the
                // search stops there.
                if (found.size() >= request.getMaxRecords()) {
                    break;
                }
            }
            // Checked after the match test, so the marker message is included when it matches.
            if (!request.getEndTranscriptMarker().isEmpty()
                    && request.getEndTranscriptMarker().equals(message.getComment())) {
                break;
            }
        }
        // The second value is the number of messages kept in memory, not the number found.
        return new Transcript2SearchResponse(found, all.size());
    }

    /**
     * Stops handing messages to listeners and forgets the kept ones.
     */
    void shutdown() {
        this.executor.shutdown();
        try {
            // Deliveries still running after 5 seconds are not stopped; the clearing below goes
            // ahead regardless.
            this.executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
        synchronized (this.messages) {
            this.messages.clear();
        }
        this.listeners.clear();
        this.processors.clear();
    }

    private void record(final TranscriptableMessage message) {
        // Disabled or filtered messages are neither kept nor delivered, but they have already used
        // up an id.
        if (!this.config.isEnabled() || isFiltered(message)) {
            return;
        }
        synchronized (this.messages) {
            this.messages.addLast(message);
            // A negative maxRecords acts as 0: nothing is kept, but listeners and processors still
            // receive the message.
            while (this.messages.size() > Math.max(this.config.getMaxRecords(), 0)) {
                this.messages.removeFirst();
            }
        }
        // No task is queued when nothing is registered, so a listener added just afterwards never
        // sees this message.
        if (this.listeners.isEmpty() && this.processors.isEmpty()) {
            return;
        }
        this.executor.execute(() -> {
            for (final Transcript2EngineListener listener : this.listeners.values()) {
                try {
                    listener.addNewMessage(message);
                } catch (final RuntimeException e) {
                    errorf(e, "Transcript listener %s failed", listener);
                }
            }
            for (final Transcript2Processor processor : this.processors) {
                try {
                    processor.process(message);
                } catch (final RuntimeException e) {
                    errorf(e, "Transcript processor %s failed", processor);
                }
            }
        });
    }

    /**
     * A message is left out when its command's class is filtered ("communications.keepAlive" is the
     * class CommunicationsKeepAlive), or when it is an acknowledgement without an error and good
     * acknowledgements are filtered.
     */
    private boolean isFiltered(final TranscriptableMessage message) {
        final String name = message.getQualifiedCommandName();
        // A name ending in "Ack" with no dot counts as an acknowledgement. Such a name is never
        // tested against the class filters, and one with a non-empty error code is always kept.
        if (name.endsWith("Ack") && name.indexOf('.') < 0) {
            return this.config.isFilterGoodG2sAcks() && message.getErrorCode().isEmpty();
        }
        if (this.config.getFilters().isEmpty() || name.isEmpty()) {
            return false;
        }
        // Capitalises each dot-separated part and joins them, so "cabinet.status" gives
        // "CabinetStatus". Only the simple class name is compared, so the filter class's package
        // does not matter.
        final StringBuilder simpleName = new StringBuilder(name.length());
        for (final String part : name.split("\\.")) {
            if (!part.isEmpty()) {
                simpleName.append(Character.toUpperCase(part.charAt(0))).append(part, 1, part.length());
            }
        }
        for (final Class<?> filter : this.config.getFilters()) {
            if (filter.getSimpleName().equals(simpleName.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every given criterion must hold, and a null or empty criterion does not restrict. Id and
     * date limits include their end values.
     */
    private static boolean matches(final Transcript2SearchRequest request, final TranscriptableMessage message) {
        final long id = message.getMessageId().getValue();
        if (request.getStartMessageId() != null && id < request.getStartMessageId()) {
            return false;
        }
        if (request.getEndMessageId() != null && id > request.getEndMessageId()) {
            return false;
        }
        if (request.getStartDate() != null && message.getDateReceived().before(request.getStartDate())) {
            return false;
        }
        if (request.getEndDate() != null && message.getDateReceived().after(request.getEndDate())) {
            return false;
        }
        if (!request.getEgmId().isEmpty() && !request.getEgmId().equals(message.getEgmId().getValue())) {
            return false;
        }
        // Widened to long before boxing, because a boxed Integer never equals a boxed Long in
        // contains().
        if (!request.getHostIds().isEmpty()
                && !request.getHostIds().contains((long) message.getHostId().getValue())) {
            return false;
        }
        // Acknowledgements skip the command class and device checks, so they pass whenever
        // includeG2sAcks is set.
        final boolean ack = message.getQualifiedCommandName().endsWith("Ack")
                && message.getQualifiedCommandName().indexOf('.') < 0;
        if (ack && !request.isIncludeG2sAcks()) {
            return false;
        }
        if (!request.getCommandClass().isEmpty() && !ack && !request.getCommandClass().equals(message.getCommandClass())) {
            return false;
        }
        // The device id is compared as text.
        return request.getDeviceId() == null || ack
                || String.valueOf(request.getDeviceId()).equals(message.getDeviceId());
    }

    @Override
    public String toString() {
        return "Transcript2Engine( " + this.config + " )";
    }
}
