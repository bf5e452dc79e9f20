package com.caldanix.gsa.common.gui.transcript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManager;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;

/**
 * The transcript viewer lists the messages of a transcript file written by the file transcript, each
 * with the time the file recorded for it;
 * a live transcript panel lists the messages the transcript engine records, keeping the newest
 * up to its line limit.
 */
class PnlTranscript2ViewerTest {

    /**
     * Two messages with different commands, so the order in which they are listed can be checked.
     */
    private static final String STATUS = "<g2s:g2sMessage xmlns:g2s='http://www.gamingstandards.com/g2s/schemas/v1.0.3'>"
            + "<g2s:g2sBody g2s:hostId='1' g2s:egmId='EGM_1'><g2s:cabinet g2s:deviceId='1' g2s:commandId='42'"
            + " g2s:sessionType='G2S_request' g2s:sessionId='9'><g2s:getCabinetStatus/></g2s:cabinet>"
            + "</g2s:g2sBody></g2s:g2sMessage>";

    private static final String KEEP_ALIVE = "<g2s:g2sMessage xmlns:g2s='http://www.gamingstandards.com/g2s/schemas/v1.0.3'>"
            + "<g2s:g2sBody g2s:hostId='1' g2s:egmId='EGM_1'><g2s:communications g2s:deviceId='1' g2s:commandId='43'>"
            + "<g2s:keepAlive/></g2s:communications></g2s:g2sBody></g2s:g2sMessage>";

    @BeforeEach
    void needsADisplay() {
        // Swing panels need a display, so the tests are skipped on a headless JVM.
        assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @AfterEach
    void reset() {
        // The file transcript, its config and the engine are shared singletons. They are shut down
        // and set back to the "transcripts" directory, disabled, so later tests start clean.
        FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager().shutdown();
        FileTranscriptManagerConfig.getInstance().setDirectory(new File("transcripts"));
        FileTranscriptManagerConfig.getInstance().setEnabled(false);
        Transcript2EngineImplFacade.shutdown();
    }

    private static TranscriptManager.TranscriptGsaMessage message(final String xml) {
        return new TranscriptManager.TranscriptGsaMessage(new XmlContent(xml), TranscriptManager.Direction.OUTBOUND,
                TranscriptManager.End.HOST, G2SSchemaVersion.getDefault());
    }

    private static List<String> commands(final List<TranscriptableMessage> messages) {
        final List<String> result = new ArrayList<>();
        for (final TranscriptableMessage m : messages) {
            result.add(m.getQualifiedCommandName());
        }
        return result;
    }

    @Test
    void theViewerListsTheMessagesOfATranscriptFile(@TempDir final File directory) throws Exception {
        // Pointed at the temp directory and enabled before any message is posted.
        FileTranscriptManagerConfig.getInstance().setDirectory(directory);
        FileTranscriptManagerConfig.getInstance().setEnabled(true);
        final FileTranscriptManager fileTranscript = FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().postMessage(message(STATUS));
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().postMessage(message(KEEP_ALIVE));
        // The file is written asynchronously and may be null until the first write. This waits up
        // to 5 seconds for the second message to appear.
        final long end = System.currentTimeMillis() + 5000;
        while ((fileTranscript.getFile() == null
                || !Files.readString(fileTranscript.getFile().toPath(), StandardCharsets.UTF_8).contains("keepAlive"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        final File file = fileTranscript.getFile();
        final List<Long> receivedOn = new ArrayList<>();
        // The received-on times are read from the file in order, one per message.
        final Matcher m = Pattern.compile("received-on=\"([^\"]+)\"").matcher(Files.readString(file.toPath()));
        while (m.find()) {
            receivedOn.add(DateUtil.parseXML(m.group(1)).getTimeInMillis());
        }
        // Lets the load time drift from the recorded times, so a viewer that stamps messages with
        // the load time fails the comparison below.
        Thread.sleep(50);

        final AtomicReference<PnlTranscript2Viewer> viewer = new AtomicReference<>();
        final AtomicReference<Integer> count = new AtomicReference<>();
        // The viewer is built and loaded on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            viewer.set(new PnlTranscript2Viewer(new TranscriptViewerConfigOptions.TranscriptViewerConfigOptionsImpl()));
            try {
                count.set(viewer.get().load(file));
            } catch (final java.io.IOException e) {
                // The Runnable cannot throw the checked IOException, so it is wrapped;
                // invokeAndWait then reports it as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });

        assertEquals(2, count.get());
        assertEquals(List.of("cabinet.getCabinetStatus", "communications.keepAlive"),
                commands(viewer.get().getTranscript().getMessages()));
        // The table is read on the event thread.
        SwingUtilities.invokeAndWait(() -> assertEquals(2, viewer.get().getTranscript().getTable().getRowCount()));
        // each message is listed with the time the file recorded for it, not the time it was loaded
        final List<Long> listed = new ArrayList<>();
        for (final TranscriptableMessage message : viewer.get().getTranscript().getMessages()) {
            listed.add(message.getDateReceived().getTimeInMillis());
        }
        assertEquals(receivedOn, listed);
        SwingUtilities.invokeAndWait(viewer.get()::dispose);
    }

    @Test
    void aLivePanelListsTheEngineMessagesUpToItsLineLimit() throws Exception {
        final AtomicReference<PnlTranscript2> panel = new AtomicReference<>();
        // A line limit of 2 against three messages posted below.
        SwingUtilities.invokeAndWait(() -> panel.set(new PnlTranscript2(null,
                new Transcript2ControlFactory.Transcript2ControlConfig.Builder().transcriptLines(2).build(), "TEST")));
        // Added before posting, so the panel receives all three messages.
        Transcript2EngineImplFacade.getEngine().addListener(panel.get().getSerialNumber(), panel.get());

        Transcript2EngineImplFacade.getEngine().postGsaMessage(message(STATUS));
        Transcript2EngineImplFacade.getEngine().postGsaMessage(message(KEEP_ALIVE));
        // With a limit of 2, STATUS, KEEP_ALIVE, STATUS leaves KEEP_ALIVE, STATUS: the oldest is
        // dropped.
        Transcript2EngineImplFacade.getEngine().postGsaMessage(message(STATUS));
        final long end = System.currentTimeMillis() + 5000;
        // Waits until the second entry is the last status message, which means the third post has
        // reached the panel.
        while (System.currentTimeMillis() < end && (panel.get().getMessages().size() < 2
                || !"cabinet.getCabinetStatus".equals(panel.get().getMessages().get(1).getQualifiedCommandName()))) {
            Thread.sleep(20);
            // Drains the event queue so updates posted there are applied before the next check.
            SwingUtilities.invokeAndWait(() -> { });
        }

        assertEquals(List.of("communications.keepAlive", "cabinet.getCabinetStatus"), commands(panel.get().getMessages()));
    }
}
