package com.caldanix.dolphin.main;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.freePort;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.dolphin.apis.DrRgeEndpointService;
import com.caldanix.dolphin.apis.types.AwardBonus;
import com.caldanix.dolphin.apis.types.CreditType;
import com.caldanix.dolphin.apis.types.IdRestrictType;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.rge.transcript.reader.RgeRestTranscriptImpl;
import com.caldanix.rge.transcript.reader.RgeRestTranscriptReaderToMemory;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import dr.client.app.DrContext;
import dr.client.rest.RestRgeFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uber.prime.logger.ModernLogger;

/**
 * The DR engine's jobs tried from behind its licence check (DrEngineBehindLicenceCheck: the steps DrSmartHostMain.start
 * runs after validateLicense and validate, in its own process started as the README starts the engine), with the
 * example system client's REST server (dr.client) as the system.
 */
class DrSmartHostMainTest {

    /** What the system client was told, as it logs it. */
    private static final List<String> SYSTEM = new CopyOnWriteArrayList<>();

    /** What the system read from the engine's raw socket feed. */
    private static final StringBuffer RAW_FEED = new StringBuffer();

    private static final String EGM = "CDX_SMARTEGM_0001";

    private static File root;

    private static ServerSocket rawFeed;

    private static Process egm;

    /** The GameApi actions DrSmartEgmMain takes, one a line. */
    private static PrintStream egmActions;

    /** The engine's /rge interface, as the system calls it. */
    private static DrRgeEndpointService rge;

    private static Process engine;

    private static dr.client.rest.RestServer system;

    @BeforeAll
    static void startEngineAndSystem() throws Exception {
        // Each run uses its own temporary root.
        root = Files.createTempDirectory("dr-engine").toFile();
        assertTrue(new File(root, "conf").mkdirs());
        final int rgePort = freePort();
        rge = JAXRSClientFactory.create("http://127.0.0.1:" + rgePort, DrRgeEndpointService.class);
        final int systemPort = freePort();
        final int hostPort = freePort();
        // The extras set the ping interval to 30000 ms and switch on sending of the events, meters
        // and player sessions that the tests expect.
        DrEngineBehindLicenceCheck.writeConfig(root, hostPort, rgePort, systemPort,
                "<rge-ping-interval>30000</rge-ping-interval><rge-send-egm-events>true</rge-send-egm-events>"
                + "<rge-send-meters-updates>true</rge-send-meters-updates>"
                + "<rge-send-player-session>true</rge-send-player-session>");
        // The system: the example client's REST server, with a logger recording what it is told.
        final ModernLogger recorder = (ModernLogger) Proxy.newProxyInstance(ModernLogger.class.getClassLoader(),
                new Class<?>[] { ModernLogger.class }, (proxy, method, args) -> {
                    if (method.getName().equals("infof")) {
                        // args[1] holds infof's varargs array. Only infof calls are recorded.
                        SYSTEM.add(String.format((String) args[0], (Object[]) args[1]));
                    }
                    // Boolean methods answer false and all others null. A method returning any
                    // other primitive would fail on that null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        system = new RestRgeFactory().createServer(
                new DrContext(new URL("http://127.0.0.1:" + systemPort), recorder, new RestRgeFactory(), false, false));
        // The system listens before the engine starts, so the engine's first calls reach it.
        system.init();

        // The system's raw socket feed reader, where the engine sends it (localhost:7778).
        rawFeed = new ServerSocket(7778, 5, InetAddress.getLoopbackAddress());
        final Thread reader = new Thread(() -> {
            // Only the first connection is read. Each byte is taken as one char, which holds for
            // ASCII text.
            try (Socket socket = rawFeed.accept(); InputStream in = socket.getInputStream()) {
                for (int c = in.read(); c >= 0; c = in.read()) {
                    RAW_FEED.append((char) c);
                }
            } catch (final Exception e) {
                // closed at the end
            }
        });
        reader.setDaemon(true);
        reader.start();

        // The engine, in its own process as the README starts it, behind its licence check.
        engine = DrEngineBehindLicenceCheck.start(root);
        // The setup fails unless the engine reported itself initialized.
        assertTrue(new String(Files.readAllBytes(new File(root, "engine.log").toPath())).contains("DR engine running: true"));

        // The EGM: a SmartEgm in its own process (the sample config with bonus, ID reader and player devices), host 1
        // at this engine.
        final File egmDir = new File(root, "egm");
        assertTrue(new File(egmDir, "conf").mkdirs());
        SmartHostTestServices.confWithOutcome(egmDir.toPath());
        final File egmConfig = new File(egmDir, "smartegm-config.xml");
        // The bonus, ID reader and player devices are inserted just before the handpay device.
        // This relies on the sample config containing that exact text.
        Files.write(egmConfig.toPath(), SmartHostTestServices.sampleConfig(hostPort, freePort())
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_bonus\" deviceId=\"1\" ownerId=\"1\""
                        + " configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\"/><device deviceClass=\"G2S_idReader\""
                        + " deviceId=\"1\" ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\""
                        + " egmPhysicallyControls=\"true\" idReaderType=\"G2S_magCard\"/><device deviceClass=\"G2S_player\""
                        + " deviceId=\"1\" ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\""
                        + " idReaderId=\"1\"/><device deviceClass=\"G2S_handpay\"")
                .getBytes(StandardCharsets.UTF_8));
        // No working directory is set, so the child inherits this one and the class path can be
        // passed unchanged.
        egm = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duber.core.root=" + egmDir, "-Duber.core.config=" + new File(egmDir, "conf"),
                "-cp", System.getProperty("java.class.path"), DrSmartEgmMain.class.getName(), egmConfig.getPath())
                .redirectErrorStream(true).redirectOutput(new File(egmDir, "smartegm.log")).start();
        // Auto-flush sends each println to the EGM at once.
        egmActions = new PrintStream(egm.getOutputStream(), true, StandardCharsets.UTF_8);
    }

    @AfterAll
    static void stop() throws Exception {
        if (egm != null) {
            egm.destroy();
            egm.waitFor(10, TimeUnit.SECONDS);
        }
        if (rawFeed != null) {
            // Closing the server socket ends the reader with an exception, which the reader
            // ignores.
            rawFeed.close();
        }
        if (engine != null) {
            engine.destroy();
            // The engine gets 30 s to stop before it is killed.
            if (!engine.waitFor(30, TimeUnit.SECONDS)) {
                engine.destroyForcibly().waitFor();
            }
        }
        if (system != null) {
            system.shutdown();
        }
    }

    /** The system awards a bonus through /rge; the EGM takes it and its result comes back to the system. */
    @Test
    void bonusFromTheSystemReachesTheEgmAndItsResultComesBack() throws Exception {
        final String result = awardUntilTaken(1001);
        assertTrue(result.startsWith("RGE Engine is calling bonus result. (" + EGM + " ") && result.endsWith(" COMMITTED)"), result);
    }

    /** The EGM's events (here those of a bonus) reach the system's REST endpoint and the raw socket feed. */
    @Test
    void egmEventsReachTheSystemAndTheRawFeed() throws Exception {
        // Each test uses its own bonus ids (1001, 2001), since SYSTEM is shared and keeps earlier
        // tests' lines.
        awardUntilTaken(2001);
        assertEquals("RGE Engine is calling egm event. (" + EGM + " G2S_BNE103)",
                await("RGE Engine is calling egm event. (" + EGM + " G2S_BNE103"));
        // The loop waits up to 100 × 50 ms = 5 s for the feed to show the event.
        for (int i = 0; i < 100 && !RAW_FEED.toString().contains("G2S_BNE103"); i++) {
            Thread.sleep(50);
        }
        assertTrue(RAW_FEED.toString().contains("\"egmId\":\"" + EGM + "\""), RAW_FEED.toString());
        assertTrue(RAW_FEED.toString().contains("G2S_BNE103"), RAW_FEED.toString());
    }

    /** A note taken by the EGM moves its cabinet meters; their end-of-day report reaches the system's metersUpdate. */
    @Test
    void metersUpdateReachesTheSystem() throws Exception {
        final String prefix = "Received meter update for " + EGM + ".";
        String update = "";
        // The EGM's start-up subscribes to the meters last; repeat until a report reaches the system.
        for (int i = 0; i < 30 && !update.startsWith(prefix); i++) {
            egmActions.println("note");
            // Each note waits 20 × 50 ms = 1 s for a report, over up to 30 notes.
            update = await(prefix, 20);
        }
        // The report must also be non-zero, showing that the note moved the meters.
        assertTrue(update.startsWith(prefix) && !update.endsWith(" = 0"), update);
    }

    /** A player's card in and out of the EGM's ID reader: the session's start and end reach the system. */
    @Test
    void playerSessionReachesTheSystem() throws Exception {
        final String session = "RGE Engine is calling player session method.";
        // The EGM's start-up reads its player device last; repeat until a session reaches the system.
        for (int i = 0; i < 30 && !await(session, 20).equals(session); i++) {
            egmActions.println("card");
        }
        // A start and an end make two matching lines. The loop waits up to 5 s for both.
        for (int i = 0; i < 100 && SYSTEM.stream().filter(session::equals).count() < 2; i++) {
            Thread.sleep(50);
        }
        assertTrue(SYSTEM.stream().filter(session::equals).count() >= 2, SYSTEM.toString());
    }

    /** A bonus for an EGM the engine does not know fails, and the system is told so. */
    @Test
    void bonusForAnUnknownEgmComesBackFailed() throws Exception {
        // The EGM id is unknown to the engine, so the award must come back FAILED.
        rge.awardBonus(new AwardBonus(100000, CreditType.CASHABLE, 4711, "CDX_NOSUCH_0001", "", "G2S_none", IdRestrictType.NONE));
        assertEquals("RGE Engine is calling bonus result. (CDX_NOSUCH_0001 4711 FAILED)",
                await("RGE Engine is calling bonus result. (CDX_NOSUCH_0001"));
    }

    /** The REST call is in the engine's file transcript (<root>/logs, through the REST-API logger) and reads back. */
    @Test
    void restMessageIsInTheFileTranscript() throws Exception {
        rge.awardBonus(new AwardBonus(100000, CreditType.CASHABLE, 815, "CDX_TRANSCRIBED_0001", "", "G2S_none", IdRestrictType.NONE));
        await("RGE Engine is calling bonus result. (CDX_TRANSCRIBED_0001");
        try (InputStream in = new FileInputStream(new File(root, "logs/rge-rest-transcript.xml"))) {
            final RgeRestTranscriptImpl transcript = new RgeRestTranscriptReaderToMemory(in, null, true).execute();
            final RgeRestTranscriptableMessage award = transcript.getMessages().stream()
                    .filter(m -> m.getMessage().toString().contains("CDX_TRANSCRIBED_0001")).findFirst().get();
            assertEquals("AwardBonus", award.getSummary());
        }
    }

    /**
     * Awards bonuses from bonusId on until the EGM takes one (it refuses them until its start-up has read its
     * bonus device); returns what the system was told of the one taken.
     */
    private static String awardUntilTaken(final long bonusId) throws Exception {
        String result = "";
        // The loop tries up to 60 ids, with 500 ms between refusals.
        for (long id = bonusId; id < bonusId + 60 && !result.endsWith(" COMMITTED)"); id++) {
            rge.awardBonus(new AwardBonus(100000, CreditType.CASHABLE, id, EGM, "", "G2S_none", IdRestrictType.NONE));
            // The id is followed by a space, so the prefix for 1001 cannot match a line for 10010.
            result = await("RGE Engine is calling bonus result. (" + EGM + " " + id + " ");
            if (!result.endsWith(" COMMITTED)")) {
                Thread.sleep(500);
            }
        }
        return result;
    }

    private static String await(final String prefix) throws InterruptedException {
        // This waits 200 × 50 ms = 10 s.
        return await(prefix, 200);
    }

    private static String await(final String prefix, final int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            // The list's iterator is a snapshot, so the server may add lines meanwhile.
            for (final String line : SYSTEM) {
                // The earliest matching line wins, including lines left by earlier tests.
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        // This text never starts with prefix, so callers' startsWith checks fail, and it doubles
        // as the assertion message.
        return "nothing starting with " + prefix + " in " + SYSTEM;
    }
}
