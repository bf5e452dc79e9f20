package com.caldanix.gsa.common.gui.transcript2;

import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2ProcessorFacade;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2Support;
import com.caldanix.gsa.common.transcript2.engine.Transcript2Engine;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A transcript panel: lists the G2S messages the transcript engine records, newest last, up to its
 * line limit, while its Realtime Update box is ticked; a double click opens a message, the right
 * button opens the menu of the selected ones.
 * It is an engine listener: register it with {@code Transcript2EngineImplFacade.getEngine()
 * .addListener(panel.getSerialNumber(), panel)}.
 */
public class PnlTranscript2 extends JPanel implements Transcript2Engine.Transcript2EngineListener {

    private static final long serialVersionUID = 1L;

    /** The key of the shared transcript settings in the configurator. */
    public static final String CONFIG_NAME = "RGS-GSA-TRANSCRIPT";

    /**
     * The counter is shared by all panels and starts at 1, so each panel in the process gets its
     * own serial number. The engine keys its listeners by that number.
     */
    private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1);

    private final long serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();

    private final TranscriptConfig configOptions;

    private final Transcript2ControlFactory.Transcript2ControlConfig config;

    /**
     * The same list backs the table. Every change happens under this list's lock, and the table is
     * told with fireUpdate only after the lock is released.
     */
    private final List<TranscriptableMessage> list = new ArrayList<>();

    private final GenericFilterEntryTable<TranscriptableMessage> table;

    private final JCheckBox realtimeUpdate;

    private final JLabel count = new JLabel();

    /**
     * Builds the panel.
     *
     * @param configOptions the display settings
     * @param config the transcript settings (line limit, host column)
     * @param filterKey the name of the panel
     */
    @SuppressWarnings("unchecked")
    public PnlTranscript2(final TranscriptConfig configOptions, final Transcript2ControlFactory.Transcript2ControlConfig config,
            final String filterKey) {
        super(new BorderLayout());
        // A null argument falls back to a new default config under the shared key. It is not the
        // instance stored in the configurator.
        this.configOptions = (configOptions == null) ? new TranscriptConfig(CONFIG_NAME) : configOptions;
        // The builder defaults are a 1000-line limit with the host column shown.
        this.config = (config == null) ? new Transcript2ControlFactory.Transcript2ControlConfig.Builder().build() : config;
        setName(filterKey);
        // The double cast lets TranscriptEntry's class stand for the element type. addMessages
        // wraps anything else, so every row really is a TranscriptEntry. The view group is "*"
        // when the host column shows and "egm" otherwise; the Host column is in group "host".
        this.table = new GenericFilterEntryTable<>((Class<TranscriptableMessage>) (Class<?>) TranscriptEntry.class, this.list,
                new int[] {2, 3, 4, 5, 6}, this.config.isShowHostList() ? "*" : "egm", true);
        this.table.setFilterHintText("Type here to filter the transcript");
        this.table.setMouseListener(createMouseAdapter(this.table, this.configOptions));
        this.realtimeUpdate = new JCheckBox("Realtime Update", this.configOptions.isRealtimeUpdate());
        this.realtimeUpdate.setFocusPainted(false);
        final JButton clear = new JButton("Clear");
        clear.setVisible(this.configOptions.isClearDBVisible());
        // Clearing empties only this panel's list.
        clear.addActionListener(e -> reportClearDatabase());
        add(LayoutHelper.pinToTheWestAndCenterAndEast(clear, this.count, this.realtimeUpdate), BorderLayout.NORTH);
        add(this.table, BorderLayout.CENTER);
        updateCount();
    }

    /** Puts the shared transcript settings in the configurator, once. */
    public static synchronized void registerWithConfigurator() {
        if (ConfiguratorFacade.getConfigurator().retrieveConfig(CONFIG_NAME) == null) {
            ConfiguratorFacade.getConfigurator().storeConfig(CONFIG_NAME, new TranscriptConfig(CONFIG_NAME));
        }
    }

    /** The number that keys this panel among the engine's listeners. */
    public long getSerialNumber() {
        return this.serialNumber;
    }

    /** The table of messages. */
    public GenericFilterEntryTable<TranscriptableMessage> getTable() {
        return this.table;
    }

    /** The messages listed, oldest first. */
    public List<TranscriptableMessage> getMessages() {
        synchronized (this.list) {
            return new ArrayList<>(this.list);
        }
    }

    /**
     * The engine recorded a message: it is listed (on the event thread) unless realtime update is
     * off or its command is hidden.
     */
    @Override
    public void addNewMessage(final TranscriptableMessage message) {
        // This runs on the engine's thread when a message arrives. Messages that come while the
        // box is unticked, or whose command is hidden for the active schema, are dropped rather
        // than queued. Ticking the box later does not bring them back.
        if (message == null || !this.realtimeUpdate.isSelected()
                || this.configOptions.isHidden(Transcript2ProcessorFacade.getActiveSchema(), message.getQualifiedCommandName())) {
            return;
        }
        // The list and the table are changed only on the event thread. List.of rejects null, which
        // the check above already rules out.
        SwingUtilities.invokeLater(() -> addMessages(List.of(message)));
    }

    /**
     * Lists messages, dropping the oldest beyond the line limit; call on the event thread.
     *
     * @param messages the messages
     */
    protected void addMessages(final Collection<? extends TranscriptableMessage> messages) {
        // A limit of 0 or less means no limit.
        final int limit = this.config.getTranscriptLines();
        synchronized (this.list) {
            for (final TranscriptableMessage message : messages) {
                // Entries already wrapped are kept as they are, so a row is never wrapped twice.
                this.list.add((message instanceof TranscriptEntry) ? message : new TranscriptEntry(message));
            }
            if (limit > 0 && this.list.size() > limit) {
                // The oldest messages go from the front. With a limit of 1000 and 1003 listed, the
                // first 3 are removed. A single batch larger than the limit keeps only its last
                // 1000.
                this.list.subList(0, this.list.size() - limit).clear();
            }
        }
        this.table.fireUpdate();
        updateCount();
    }

    /**
     * Turns listing messages as they arrive on or off.
     *
     * @param realtime true to list them
     */
    public void setRealtimeUpdate(final boolean realtime) {
        this.realtimeUpdate.setSelected(realtime);
    }

    /** Empties the list. */
    public void reportClearDatabase() {
        synchronized (this.list) {
            this.list.clear();
        }
        this.table.fireUpdate();
        updateCount();
    }

    private void updateCount() {
        // The size is read without the lock. It is called after each change on the event thread
        // and from the constructor, so it shows the list as last changed.
        this.count.setText("  " + this.list.size() + " messages");
    }

    /**
     * Creates the mouse handling of the table.
     *
     * @param sourceTable the table
     * @param options the display settings
     * @return the handler
     */
    protected MouseAdapter createMouseAdapter(final GenericFilterEntryTable<TranscriptableMessage> sourceTable,
            final TranscriptConfig options) {
        return new Transcript2Support.TranscriptMouseAdapter(sourceTable, options);
    }

    @Override
    public String toString() {
        return "PnlTranscript2( serialNumber=" + this.serialNumber + " )";
    }
}
