package com.caldanix.gsa.common.gui.logging;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import uber.core.utils.ZipUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.RendezvousAppender;
import uber.prime.logger.UberLocationInfo;
import uber.prime.logger.UberLogLevel;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * A console of log events: lists the events reported to it (by a log4j appender or a remote
 * service), newest last, up to its queue size; a double click shows an event with its stack trace.
 * Its Export button zips the debug folders into the debug file.
 */
public class PnlLoggerConsole extends JPanel implements RendezvousAppender.RondezvousAppenderListener {

    private static final long serialVersionUID = 1L;

    /** A row of the table: one event. */
    public static final class LogRecord {

        private final Calendar date;

        private final String logClass;

        private final String message;

        private final UberLogLevel level;

        private final UberLocationInfo location;

        private final String[] throwableInformation;

        LogRecord(final Calendar date, final String logClass, final String message, final UberLogLevel level,
                final UberLocationInfo location, final String[] throwableInformation) {
            this.date = date;
            this.logClass = logClass;
            this.message = message;
            this.level = level;
            this.location = location;
            // Never null, so toLines can add it without a check.
            this.throwableInformation = (throwableInformation == null) ? new String[0] : throwableInformation;
        }

        @AnnotationPresentation(name = "Time", displayIndex = 0)
        public String getTime() {
            // A new SimpleDateFormat per call, as its instances are not safe to share between
            // threads.
            return (this.date == null) ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(this.date.getTime());
        }

        @AnnotationPresentation(name = "Level", displayIndex = 1, maxWidth = 70)
        public String getLevel() {
            return (this.level == null) ? "" : this.level.name();
        }

        @AnnotationPresentation(name = "Logger", displayIndex = 2)
        public String getLogClass() {
            return this.logClass;
        }

        @AnnotationPresentation(name = "Message", displayIndex = 3)
        public String getMessage() {
            return this.message;
        }

        /** The event as text: its columns, its location and its stack trace. */
        public List<String> toLines() {
            final List<String> lines = new ArrayList<>();
            // The header reads the same as the Time, Level and Logger columns, blank where those
            // are empty.
            lines.add(getTime() + " " + getLevel() + " " + this.logClass);
            lines.add(this.message);
            if (this.location != null) {
                lines.add("at " + this.location.getClassName() + "." + this.location.getMethodName() + "("
                        + this.location.getFileName() + ":" + this.location.getLineNumber() + ")");
            }
            lines.addAll(Arrays.asList(this.throwableInformation));
            return lines;
        }
    }

    private final int queueSize;

    private final List<LogRecord> records = new ArrayList<>();

    private final GenericFilterEntryTable<LogRecord> table;

    private final JButton export = new JButton("Export Debug File");

    private final JButton clear = new JButton("Clear");

    private final JPanel buttons;

    /**
     * Volatile: may be set from any thread and is read when the Export button is pressed.
     */
    private volatile String debugFilename = "Debug.zip";

    private volatile List<String> debugFolders = new ArrayList<>();

    /**
     * Builds the console.
     *
     * @param queueSize the most events kept (0 or less: no limit)
     */
    public PnlLoggerConsole(final int queueSize) {
        super(new BorderLayout());
        this.queueSize = queueSize;
        this.table = new GenericFilterEntryTable<>(LogRecord.class, this.records, new int[] {1, 2, 3}, "*", false);
        this.table.setFilterHintText("Type here to filter the log");
        this.table.setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Needs two clicks with a row selected; a single click only selects.
                if (e.getClickCount() == 2 && PnlLoggerConsole.this.table.isSomethingSelected()) {
                    final LogRecord record = PnlLoggerConsole.this.table.getSelectedObject();
                    DialogFacade.showTextBox(PnlLoggerConsole.this, record.getLevel() + " " + record.getLogClass(),
                            "Log Event", record.toLines(), 700, 400);
                }
            }
        });
        this.clear.addActionListener(e -> clear());
        this.export.addActionListener(e -> exportDebugFile());
        this.buttons = LayoutHelper.pinToTheWestAndEast(this.clear, this.export);
        add(this.buttons, BorderLayout.NORTH);
        add(this.table, BorderLayout.CENTER);
    }

    /** A log4j event (from {@link RendezvousAppender}): reported as any other. */
    @Override
    public void post(final Calendar date, final String logClass, final String msg, final UberLogLevel level,
            final UberLocationInfo location, final String[] throwableInformation) {
        report(date, logClass, msg, level, location, throwableInformation);
    }

    /**
     * Lists an event (on the event thread), dropping the oldest beyond the queue size.
     *
     * @param date when it happened
     * @param logClass the logger
     * @param msg the message
     * @param level the level
     * @param location where it was logged
     * @param throwableInformation the stack trace lines, or none
     */
    public void report(final Calendar date, final String logClass, final String msg, final UberLogLevel level,
            final UberLocationInfo location, final String[] throwableInformation) {
        // Built on the calling thread, so the values are taken at the time of the call.
        final LogRecord record = new LogRecord(date, logClass, msg, level, location, throwableInformation);
        // Posted even when already on the event thread, so events are listed in the order they
        // were reported.
        SwingUtilities.invokeLater(() -> {
            this.records.add(record);
            // A queue size of 0 or less keeps every event.
            if (this.queueSize > 0 && this.records.size() > this.queueSize) {
                // Drops the oldest to get back to the queue size: with a queue size of 100 and 103
                // records, the first 3 go.
                this.records.subList(0, this.records.size() - this.queueSize).clear();
            }
            this.table.fireUpdate();
        });
    }

    /** The events listed, oldest first; read on the event thread. */
    public List<LogRecord> getRecords() {
        // A copy, so the caller can keep it while events keep arriving.
        return new ArrayList<>(this.records);
    }

    /** Empties the console. */
    public void clear() {
        this.records.clear();
        this.table.fireUpdate();
    }

    /**
     * Titles the console (no title for an empty text).
     *
     * @param title the title
     */
    public void setTitle(final String title) {
        setBorder((title == null || title.isEmpty()) ? null : BorderFactory.createTitledBorder(title));
    }

    /** Shows or hides the Export button. */
    public void showExport(final boolean show) {
        this.export.setVisible(show);
    }

    /**
     * Sets what the Export button zips.
     *
     * @param filename the zip file written
     * @param folders the folders put in it
     */
    public void setDebugFolders(final String filename, final List<String> folders) {
        this.debugFilename = filename;
        // Copied, so later changes to the caller's list don't change what is zipped; folders must
        // not be null.
        this.debugFolders = new ArrayList<>(folders);
    }

    /** Zips the debug folders into the debug file and tells the user where it is. */
    public void exportDebugFile() {
        // A relative name resolves against the working directory.
        final File file = new File(this.debugFilename).getAbsoluteFile();
        try {
            ZipUtil.createZip(file.getAbsolutePath(), this.debugFolders);
            LoggerFacade.infof("Debug file written to %s", file);
            DialogFacade.showInformational(this, "The debug file was written to " + file, "Export Debug File");
        } catch (final ZipUtil.ZipUtilException e) {
            LoggerFacade.errorf(e, "Unable to write the debug file %s", file);
            DialogFacade.alertError(this, "Unable to write the debug file " + file + ":\n" + e.getMessage(),
                    "Export Debug File");
        }
    }

    /** Shows the events in the fixed-width font. */
    public void setDisplayFont() {
        this.table.getTable().setFont(FontFacade.FIXED_FONT);
    }

    /**
     * Lets the user clear the console, or not.
     *
     * @param editable true to show the Clear button
     */
    public void setEditState(final boolean editable) {
        this.clear.setVisible(editable);
    }
}
