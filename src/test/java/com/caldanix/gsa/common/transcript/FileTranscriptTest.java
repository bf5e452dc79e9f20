package com.caldanix.gsa.common.transcript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.common.transcript.file.FileTranscriptManager;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.engine.Transcript2Engine;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.engine.Transcript2SearchRequest;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.s2s.transcript.reader.S2sTranscript;
import com.caldanix.gsa.s2s.transcript.reader.S2sTranscriptReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uber.prime.types.XmlContent;

/**
 * Each message in and out is recorded where the config says: the file transcript writes the
 * messages posted to the transcript manager to a file that reads back, and the transcript engine
 * keeps and numbers the messages it is given, leaving out the filtered command classes.
 */
class FileTranscriptTest {

    /**
     * The commandId 42 and egmId EGM_1 are asserted by the engine test, and hostId 1 comes back as
     * the from-location of the outbound host message.
     */
    private static final String STATUS = "<g2s:g2sMessage xmlns:g2s='http://www.gamingstandards.com/g2s/schemas/v1.0.3'>"
            + "<g2s:g2sBody g2s:hostId='1' g2s:egmId='EGM_1'><g2s:cabinet g2s:deviceId='1' g2s:commandId='42'"
            + " g2s:sessionType='G2S_request' g2s:sessionId='9'><g2s:getCabinetStatus/></g2s:cabinet>"
            + "</g2s:g2sBody></g2s:g2sMessage>";

    /**
     * A communications keepAlive, the command class the engine test filters out.
     */
    private static final String KEEP_ALIVE = "<g2s:g2sMessage xmlns:g2s='http://www.gamingstandards.com/g2s/schemas/v1.0.3'>"
            + "<g2s:g2sBody g2s:hostId='1' g2s:egmId='EGM_1'><g2s:communications g2s:deviceId='1' g2s:commandId='43'>"
            + "<g2s:keepAlive/></g2s:communications></g2s:g2sBody></g2s:g2sMessage>";

    @AfterEach
    void reset() {
        // The transcript config and engine are shared across tests, so each test puts back the
        // default directory and disabled state and stops the engine.
        FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager().shutdown();
        FileTranscriptManagerConfig.getInstance().setDirectory(new File("transcripts"));
        FileTranscriptManagerConfig.getInstance().setEnabled(false);
        Transcript2EngineImplFacade.shutdown();
    }

    @Test
    void aPostedMessageIsWrittenToTheFileTranscriptAndReadBack(@TempDir final File directory) throws Exception {
        // Points the shared config at the temporary directory and enables it before the manager is
        // obtained and the message posted.
        FileTranscriptManagerConfig.getInstance().setDirectory(directory);
        FileTranscriptManagerConfig.getInstance().setEnabled(true);
        final FileTranscriptManager fileTranscript = FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();

        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().postMessage(new TranscriptManager.TranscriptGsaMessage(
                new XmlContent(STATUS), TranscriptManager.Direction.OUTBOUND, TranscriptManager.End.HOST, G2SSchemaVersion.getDefault()));
        // The file is written some time after posting, so the test polls every 20 ms for up to 5
        // s. After the timeout the loop ends anyway and the assertions below fail.
        final long end = System.currentTimeMillis() + 5000;
        while ((fileTranscript.getFile() == null
                || !Files.readString(fileTranscript.getFile().toPath(), StandardCharsets.UTF_8).contains("getCabinetStatus"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        final File file = fileTranscript.getFile();
        // Shut down before the reader parses the file, so the file is no longer being written.
        fileTranscript.shutdown();

        final List<S2sTranscript.S2sTranscriptMessage> messages =
                new ArrayList<>(new S2sTranscriptReader(file.getPath()).execute().getMessages());
        assertEquals(1, messages.size());
        assertEquals("OUTBOUND", messages.get(0).getDirection());
        assertEquals("HOST", messages.get(0).getEnd());
        assertEquals("1", messages.get(0).getFromLocation());
        // Both sides go through XmlContent, so the comparison does not depend on how the text was
        // formatted.
        assertEquals(new XmlContent(STATUS).getContent(), messages.get(0).getContent().getContent());
    }

    @Test
    void theEngineKeepsPostedMessagesExceptFilteredClasses() {
        Transcript2EngineImplFacade.start(G2SSchemaVersion.getDefault(),
                Transcript2EngineConfig.builder().filter(CommunicationsKeepAlive.class).build());
        final Transcript2Engine engine = Transcript2EngineImplFacade.getEngine();

        final TranscriptableMessage status = engine.postGsaMessage(new TranscriptManager.TranscriptGsaMessage(
                new XmlContent(STATUS), TranscriptManager.Direction.INBOUND, TranscriptManager.End.CLIENT, G2SSchemaVersion.getDefault()));
        // The keepAlive is posted like any other message; only the filter keeps it out of the
        // search results.
        engine.postGsaMessage(new TranscriptManager.TranscriptGsaMessage(
                new XmlContent(KEEP_ALIVE), TranscriptManager.Direction.INBOUND, TranscriptManager.End.CLIENT, G2SSchemaVersion.getDefault()));

        assertEquals("cabinet.getCabinetStatus", status.getQualifiedCommandName());
        assertEquals(42, status.getCommandId().getValue());
        assertEquals("EGM_1", status.getEgmId().getValue());
        // An empty search request matches everything kept, so the count of 1 proves the keepAlive
        // was not stored.
        final List<TranscriptableMessage> kept = engine.search(new Transcript2SearchRequest.Builder().build()).getMessages();
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).isCommand("cabinet.getCabinetStatus"));
    }
}
