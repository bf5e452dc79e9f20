package com.caldanix.gsa.common.gui.transcript;

import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceApi;
import com.caldanix.gsa.common.transcript.Transcript1Facade;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessageImpl;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.UberOptional;

/**
 * Hands the messages of the transcript manager to the transcript panels, leaving out the kinds the
 * settings filter (transport acks, keep-alives, progressive and mystery values, bonus activity),
 * and keeps the SOAP, multicast and WebSocket listeners for the transports that post those.
 */
public class TranscriptProcessor implements TranscriptDisplayControl {

    /**
     * initTranscriptSubsystems sets the filters of this instance only. An instance made with the
     * package constructor keeps every filter off.
     */
    private static final TranscriptProcessor PROCESSOR = new TranscriptProcessor();

    /** The database transcript keeps every message: the oldest are never deleted. */
    private static final long KEEP_ALL = Long.MAX_VALUE / 2;

    private final List<TranscriptManager.SoapMessageRawListener> soapListeners = new CopyOnWriteArrayList<>();

    private final List<TranscriptManager.MulticastMessageListener> multicastListeners = new CopyOnWriteArrayList<>();

    private final List<TranscriptManager.WebSocketMessageListener> webSocketListeners = new CopyOnWriteArrayList<>();

    /**
     * The filters are volatile because init writes them on one thread while the wrappers read them
     * on whatever thread posts messages.
     */
    private volatile boolean filterAcks;

    private volatile boolean filterKeepAlives;

    private volatile boolean filterSetProgressiveValues;

    private volatile boolean filterBonusActivities;

    private volatile boolean filterSetMysteryValues;

    TranscriptProcessor() {
    }

    /** The processor the panels share. */
    public static TranscriptProcessor getProcessor() {
        return PROCESSOR;
    }

    /**
     * Starts the transcript subsystems (the older of the two start-ups, which also names whether
     * it starts the database itself; the JDBC platform service owns the database here).
     *
     * @param startDatabase whether the caller expects the database started here
     * @param derbyPort the port of the database
     * @param clearDatabase whether the stored transcript is emptied
     * @param filterAcks leave out transport acks
     * @param filterKeepAlives leave out keep-alives
     * @param filterSetProgressiveValues leave out setProgressiveValue
     * @param filterBonusActivities leave out bonus activity
     * @param filterSetMysteryValues leave out setMysteryValue
     * @param saveTranscriptToDatabase write the transcript to the database
     */
    public static void initTranscriptSubsystems(final boolean startDatabase, final int derbyPort,
            final boolean clearDatabase, final boolean filterAcks, final boolean filterKeepAlives,
            final boolean filterSetProgressiveValues, final boolean filterBonusActivities,
            final boolean filterSetMysteryValues, final boolean saveTranscriptToDatabase) {
        // startDatabase only reaches the log. Everything else goes to the other start-up
        // unchanged.
        LoggerFacade.infof("Transcript subsystems: database %s on port %d", startDatabase ? "started here" : "of the platform",
                derbyPort);
        initTranscriptSubsystems(derbyPort, clearDatabase, filterAcks, filterKeepAlives, filterSetProgressiveValues,
                filterBonusActivities, filterSetMysteryValues, saveTranscriptToDatabase);
    }

    /**
     * Starts the transcript subsystems: sets the filters and, when asked, writes the transcript to
     * the database of the JDBC service (emptied first when asked).
     *
     * @param derbyPort the port of the database
     * @param clearDatabase whether the stored transcript is emptied
     * @param filterAcks leave out transport acks
     * @param filterKeepAlives leave out keep-alives
     * @param filterSetProgressiveValues leave out setProgressiveValue
     * @param filterBonusActivities leave out bonus activity
     * @param filterSetMysteryValues leave out setMysteryValue
     * @param saveTranscriptToDatabase write the transcript to the database
     */
    public static void initTranscriptSubsystems(final int derbyPort, final boolean clearDatabase, final boolean filterAcks,
            final boolean filterKeepAlives, final boolean filterSetProgressiveValues, final boolean filterBonusActivities,
            final boolean filterSetMysteryValues, final boolean saveTranscriptToDatabase) {
        // The filters are set before the database check, so they apply whether or not the
        // transcript is saved.
        PROCESSOR.filterAcks = filterAcks;
        PROCESSOR.filterKeepAlives = filterKeepAlives;
        PROCESSOR.filterSetProgressiveValues = filterSetProgressiveValues;
        PROCESSOR.filterBonusActivities = filterBonusActivities;
        PROCESSOR.filterSetMysteryValues = filterSetMysteryValues;
        if (!saveTranscriptToDatabase) {
            return;
        }
        // The worker and the clearing are reached only when the transcript is saved to the
        // database.
        Transcript1Facade.startTranscriptWorker(KEEP_ALL);
        final UberOptional<JdbcServiceApi> jdbc = PlatformServicesManagerFactoryImpl.getServiceApi(JdbcServiceApi.class, true);
        // Without the JDBC service, or with Derby not running, a requested clear is skipped and
        // the stored transcript is kept.
        if (clearDatabase && !jdbc.isMissing() && jdbc.get().isDerbyRunning()) {
            jdbc.get().execute(connection -> {
                // The table name is the facade's constant, and there is no WHERE, so every stored
                // row goes.
                try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + Transcript1Facade.TABLE_NAME)) {
                    delete.executeUpdate();
                }
            });
        }
    }

    /** Registers a G2S/S2S message listener with the transcript manager, behind the filters. */
    @Override
    public void addListener(final TranscriptManager.GsaMessageRawListener listener) {
        // Each call wraps the listener anew, so registering the same panel twice delivers every
        // message to it twice. The filters are read per message, so a later change applies from
        // the next message on.
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().addListener(message -> {
            // Number 0 is only a placeholder so the name can be read for the filter. The listener
            // gets the unwrapped message and numbers it itself.
            if (!isFiltered(TranscriptableMessageImpl.newInstance(0, message))) {
                listener.post(message);
            }
        });
    }

    @Override
    public void addListener(final TranscriptManager.MulticastMessageListener listener) {
        // Copy-on-write lists let transports walk the listeners while panels register, without a
        // lock. The same listener can be added more than once.
        this.multicastListeners.add(listener);
    }

    @Override
    public void addListener(final TranscriptManager.SoapMessageRawListener listener) {
        this.soapListeners.add(listener);
    }

    @Override
    public void addListener(final TranscriptManager.WebSocketMessageListener listener) {
        this.webSocketListeners.add(listener);
    }

    /**
     * Answers whether the settings leave a message out.
     *
     * @param message the message
     * @return true when filtered
     */
    public boolean isFiltered(final TranscriptableMessage message) {
        final String name = message.getQualifiedCommandName();
        // A message with no command name is never filtered.
        if (name == null) {
            return false;
        }
        // Only unqualified names count: "fooAck" is left out, while "cls.fooAck" is kept.
        if (this.filterAcks && name.endsWith("Ack") && name.indexOf('.') < 0) {
            return true;
        }
        // This is a prefix match, so keepAliveAck is left out along with keepAlive.
        if (this.filterKeepAlives && name.startsWith("communications.keepAlive")) {
            return true;
        }
        if (this.filterSetProgressiveValues && name.startsWith("progressive.setProgressiveValue")) {
            return true;
        }
        // A bonus command is left out when Activity or KeepAlive appears anywhere in its name.
        if (this.filterBonusActivities && name.startsWith("bonus.")
                && (name.contains("Activity") || name.contains("KeepAlive"))) {
            return true;
        }
        // Any class matches, and so do names that only start with setMysteryValue, such as its
        // Ack.
        return this.filterSetMysteryValues && name.contains(".setMysteryValue");
    }
}
