package com.caldanix.gsa.common.gui.transcript2;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2ProcessorFacade;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManager;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessageImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.s2s.transcript.reader.S2sTranscript;
import com.caldanix.gsa.s2s.transcript.reader.S2sTranscriptReader;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;

/**
 * The transcript viewer window: opens a transcript file written by the file transcript
 * ({@link FileTranscriptManager}, read with the transcript reader) and lists its messages, as the
 * live transcript panels do.
 */
public class PnlTranscript2Viewer extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * This is transient because the options interface is not Serializable.
     */
    private final transient TranscriptViewerConfigOptions options;

    private final PnlTranscript2 transcript;

    private final JLabel fileLabel = new JLabel("No transcript loaded");

    /**
     * Builds the window (not shown).
     *
     * @param options where the viewer last opened a transcript from
     */
    public PnlTranscript2Viewer(final TranscriptViewerConfigOptions options) {
        super("Transcript Viewer");
        this.options = options;
        final TranscriptConfig config = new TranscriptConfig("transcript-viewer");
        config.setClearDBVisible(false);
        // Realtime update is off, so the panel ignores live engine messages and lists only what
        // load gives it. The Clear button is hidden because loading already replaces the list.
        config.setRealtimeUpdate(false);
        this.transcript = new PnlTranscript2(config,
                new Transcript2ControlFactory.Transcript2ControlConfig.Builder().transcriptLines(0).build(), "VIEWER");
        final JButton open = new JButton("Open Transcript...");
        open.addActionListener(e -> chooseAndLoad());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(LayoutHelper.pinToTheWestAndCenter(open, this.fileLabel), BorderLayout.NORTH);
        getContentPane().add(this.transcript, BorderLayout.CENTER);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setSize(900, 600);
    }

    /** The panel listing the messages. */
    public PnlTranscript2 getTranscript() {
        return this.transcript;
    }

    private void chooseAndLoad() {
        // The interface allows a null location. JFileChooser then opens at the user's default
        // folder.
        final JFileChooser chooser = new JFileChooser(this.options.getLastTranscriptViewerLocation());
        chooser.setFileFilter(new FileNameExtensionFilter("Transcript files (*.xml)", "xml"));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final File file = chooser.getSelectedFile();
        // The folder is remembered before reading, so it is kept even when the file fails to load.
        this.options.setLastTranscriptViewerLocation(file.getParentFile());
        try {
            load(file);
        } catch (final IOException e) {
            LoggerFacade.errorf(e, "Unable to read transcript %s", file);
            DialogFacade.alertError(this, "Unable to read the transcript " + file + ":\n" + e.getMessage(), "Transcript Viewer");
        }
    }

    /**
     * Lists the messages of a transcript file in place of those listed (a file still being written
     * is read as far as it goes). Call on the event thread.
     *
     * @param file the transcript file
     * @return the number of messages listed
     * @throws IOException when the file cannot be read or is not a transcript
     */
    public int load(final File file) throws IOException {
        final List<TranscriptableMessage> messages = read(file);
        // The file is read before the list is cleared. A file that fails to read leaves the listed
        // messages untouched.
        this.transcript.reportClearDatabase();
        this.transcript.addMessages(messages);
        this.fileLabel.setText("  " + file.getAbsolutePath());
        return messages.size();
    }

    /**
     * Reads the messages of a transcript file with the transcript reader, each with the time it was
     * received.
     *
     * @param file the transcript file
     * @return the messages, in file order
     * @throws IOException when the file cannot be read or is not a transcript
     */
    static List<TranscriptableMessage> read(final File file) throws IOException {
        // A missing path or a folder is rejected here with an IOException before the reader is
        // created.
        if (!file.isFile()) {
            throw new IOException("No such file: " + file);
        }
        final S2sTranscript transcript;
        try {
            transcript = new S2sTranscriptReader(file.getPath()).execute();
        } catch (final S2sTranscriptReader.S2sTranscriptReaderException e) {
            // Reader failures become IOException so callers deal with a single exception type. The
            // cause is kept.
            throw new IOException("Not a transcript file: " + e.getMessage(), e);
        }
        final List<TranscriptableMessage> result = new ArrayList<>();
        for (final S2sTranscript.S2sTranscriptMessage message : transcript.getMessages()) {
            final String version = message.getProtocolVersion();
            // A missing or unrecognised protocol version falls back to the schema active at the
            // time of loading.
            final G2SSchemaVersion schemaVersion = G2SSchemaVersion.isValid(version) ? G2SSchemaVersion.getInstance(version)
                    : Transcript2ProcessorFacade.getActiveSchema();
            // The file's direction and end must be exact constant names of the enums. valueOf
            // throws IllegalArgumentException for any other value.
            final TranscriptManager.TranscriptGsaMessage recorded = new TranscriptManager.TranscriptGsaMessage(
                    message.getContent(), TranscriptManager.Direction.valueOf(message.getDirection()),
                    TranscriptManager.End.valueOf(message.getEnd()), schemaVersion);
            recorded.setComment(message.getComment());
            final TranscriptableMessageImpl listed = TranscriptableMessageImpl.newInstance(message.getSerialNumber(), recorded);
            // The date newInstance set is passed as the fallback for a received time that cannot
            // be parsed.
            listed.setDateReceived(DateUtil.parseXMLSilent(message.getReceivedOn(), listed.getDateReceived()));
            result.add(listed);
        }
        return result;
    }
}
