package com.caldanix.gsa.common.gui.transcript;

import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.common.gui.xmleditor.PnlXMLViewer;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptMessage;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * A transcript panel of the raw messages a transport records (SOAP envelopes, multicast or
 * WebSocket messages): lists them, newest last, up to its line limit; a double click shows one.
 */
public class PnlRawTranscript extends JPanel implements TranscriptManager.SoapMessageRawListener,
        TranscriptManager.MulticastMessageListener, TranscriptManager.WebSocketMessageListener {

    private static final long serialVersionUID = 1L;

    /** A row of the table. */
    public static final class Row {

        private final long number;

        private final TranscriptMessage message;

        Row(final long number, final TranscriptMessage message) {
            this.number = number;
            this.message = message;
        }

        /**
         * The # column is the panel's own running number, not a position in the list.
         */
        @AnnotationPresentation(name = "#", displayIndex = 0, maxWidth = 80)
        public long getNumber() {
            return this.number;
        }

        @AnnotationPresentation(name = "Time", displayIndex = 1)
        public String getDate() {
            return this.message.getDateNew();
        }

        @AnnotationPresentation(name = "Direction", displayIndex = 2, maxWidth = 90)
        public String getDirection() {
            return this.message.getGSADirection();
        }

        @AnnotationPresentation(name = "From", displayIndex = 3)
        public String getFrom() {
            return this.message.getFromLocation();
        }

        @AnnotationPresentation(name = "To", displayIndex = 4)
        public String getTo() {
            return this.message.getToLocation();
        }

        @AnnotationPresentation(name = "Size", displayIndex = 5, maxWidth = 90)
        public int getSize() {
            return this.message.getMessage().getLength();
        }

        /** The message. */
        public TranscriptMessage getMessage() {
            return this.message;
        }
    }

    private final int transcriptLines;

    private final List<Row> rows = new ArrayList<>();

    private final GenericFilterEntryTable<Row> table;

    private final JCheckBox realtimeUpdate = new JCheckBox("Realtime Update", true);

    private long nextNumber = 1;

    /**
     * Builds the panel.
     *
     * @param transcriptLines the most messages kept (0 or less: no limit)
     */
    public PnlRawTranscript(final int transcriptLines) {
        super(new BorderLayout());
        this.transcriptLines = transcriptLines;
        // The indices 2, 3 and 4 match the display indices of Direction, From and To.
        this.table = new GenericFilterEntryTable<>(Row.class, this.rows, new int[] {2, 3, 4}, "*", false);
        this.table.setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Only a double click with a row selected opens the message. Other clicks are left
                // to the table.
                if (e.getClickCount() == 2 && PnlRawTranscript.this.table.isSomethingSelected()) {
                    final Row row = PnlRawTranscript.this.table.getSelectedObject();
                    JOptionPane.showMessageDialog(PnlRawTranscript.this, new PnlXMLViewer(row.getMessage().getMessage()),
                            "Transcript Message #" + row.getNumber(), JOptionPane.PLAIN_MESSAGE);
                }
            }
        });
        final JButton clear = new JButton("Clear");
        clear.addActionListener(e -> clear());
        add(LayoutHelper.pinToTheWestAndEast(clear, this.realtimeUpdate), BorderLayout.NORTH);
        add(this.table, BorderLayout.CENTER);
    }

    /** A recorded message: listed on the event thread while realtime update is ticked. */
    @Override
    public void post(final TranscriptMessage message) {
        // Messages that arrive while realtime update is unticked are dropped, not queued, so
        // ticking it again does not bring them back.
        if (message == null || !this.realtimeUpdate.isSelected()) {
            return;
        }
        // rows and nextNumber are changed only in this event-thread task, so the increment and the
        // trim need no lock.
        SwingUtilities.invokeLater(() -> {
            // Numbers keep rising through trimming and Clear, so # counts the messages listed
            // since the panel was built.
            this.rows.add(new Row(this.nextNumber++, message));
            if (this.transcriptLines > 0 && this.rows.size() > this.transcriptLines) {
                // The oldest rows are at the front and are cut there. With a limit of 500 and 501
                // rows, index 0 goes and the newest 500 stay.
                this.rows.subList(0, this.rows.size() - this.transcriptLines).clear();
            }
            this.table.fireUpdate();
        });
    }

    /** Empties the list. */
    public void clear() {
        // nextNumber is not reset, so numbering carries on after a clear.
        this.rows.clear();
        this.table.fireUpdate();
    }

    /** The number of messages listed. */
    public int getMessageCount() {
        return this.rows.size();
    }
}
