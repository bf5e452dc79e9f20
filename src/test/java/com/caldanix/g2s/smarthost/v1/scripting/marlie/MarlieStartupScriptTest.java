package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host's Marlie start-up script runs on an EGM coming on-line: the start-up algorithm loads the script file,
 * each command verb builds its G2S command from the script's attributes through the command's
 * (device, CommandParams) constructor, sends it to the SmartEgm and gets its answer.
 */
class MarlieStartupScriptTest {

    /**
     * Only results for this EGM reach DONE. The SmartEgm started in setup must come on-line under
     * this id, or the poll in the test returns null after 60 seconds.
     */
    private static final EgmId EGM = EgmId.getInstance("CDX_SMARTEGM_0001");

    /** The start-up script in the form the host's script builder writes it. */
    private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<marlie:script xmlns:marlie=\"http://www.caldanix.com/g2s/hdk/marlie/schemas/v1.0.0\">\n"
            + "  <marlie:command device-id=\"-1\" ignore-permission=\"true\" name=\"communications.getDescriptor\">\n"
            + "    <marlie:attribute name=\"Filter Device Class\" value=\"G2S_all\"/>\n"
            + "    <marlie:attribute name=\"Filter Device ID\" value=\"-1\"/>\n"
            + "  </marlie:command>\n"
            + "  <marlie:command device-id=\"-1\" ignore-permission=\"true\" name=\"communications.setCommsState\">\n"
            + "    <marlie:attribute name=\"Enable\" value=\"true\"/>\n"
            + "    <marlie:attribute name=\"Disable Text\" value=\"\"/>\n"
            + "  </marlie:command>\n"
            + "  <marlie:command device-id=\"-1\" ignore-permission=\"true\" name=\"communications.setKeepAlive\">\n"
            + "    <marlie:attribute name=\"Interval\" value=\"30000\"/>\n"
            + "  </marlie:command>\n"
            + "</marlie:script>\n";

    /**
     * Static because the stepper is installed process-wide on StartupAlgorithmInitializer and
     * outlives any test instance.
     */
    private static final BlockingQueue<MarlieEngineResult> DONE = new LinkedBlockingQueue<>();

    /**
     * Keyed by the verb's natural string, so a verb evaluated more than once counts once; the test
     * expects three distinct verbs.
     */
    private static final Map<String, Boolean> VERBS = new ConcurrentHashMap<>();

    @TempDir
    static Path dir;

    private static Process smartEgm;

    @BeforeAll
    static void startHostAndEgm() throws Exception {
        final File script = dir.resolve("current-startup-script.xml").toFile();
        Files.write(script.toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        // Installed before the host starts, so the start-up algorithm already has it when the EGM
        // comes on-line.
        StartupAlgorithmInitializer.setStepperInterface(new Recorder());
        final int hostPort = SmartHostTestServices.freePort();
        SmartHostTestServices.startHost(hostPort, dir.resolve("filing-cabinet.xml").toFile(),
                config -> config.add(new StartupAlgorithmConfig(G2SSchemaVersion.getDefault(), HostId.ONE,
                        script.getAbsolutePath(), false)));
        smartEgm = SmartHostTestServices.startSmartEgm(dir.resolve("egm").toFile(), hostPort,
                SmartHostTestServices.freePort());
    }

    @AfterAll
    static void stop() throws Exception {
        // Clears the process-wide stepper so later tests in this JVM do not record into this
        // class's queues.
        StartupAlgorithmInitializer.setStepperInterface(null);
        SmartHostTestServices.stop(smartEgm);
    }

    @Test
    void startupScriptCommandsAreAnsweredByTheEgm() throws Exception {
        // Null here means scriptIsDone was never called for EGM within the wait.
        final MarlieEngineResult result = DONE.poll(60, TimeUnit.SECONDS);
        assertNotNull(result, "the start-up script did not run");
        assertFalse(result.isError(), result.toString());
        assertEquals(3, result.getCommandsExecuted(), result.toString());
        // setKeepAlive is the script's last command, so the first response returned is the answer
        // to the last command sent.
        assertEquals("communications.setKeepAliveAck",
                result.getResponses().iterator().next().getQualifiedCommandName());
        assertEquals(3, VERBS.size());
    }

    /** The start-up algorithm's stepper: lets every verb run, keeps the verbs and the script's result. */
    private static final class Recorder implements MarlieScriptStepper {

        @Override
        public void postMessage(final EgmId egmId, final String message) {
        }

        @Override
        public void aboutToStart(final EgmId egmId) {
        }

        @Override
        public void scriptIsDone(final EgmId egmId, final MarlieEngineResult result) {
            if (EGM.equals(egmId)) {
                DONE.add(result);
            }
        }

        @Override
        public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb) {
            // Delegates with a zero timeout so both overloads record the verb the same way.
            return evaluateVerb(egmId, verb, 0, TimeUnit.SECONDS);
        }

        @Override
        public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb,
                final long timeout, final TimeUnit timeUnit) {
            VERBS.put(verb.toNaturalString(), Boolean.TRUE);
            // NEXT lets every verb run, so all three commands reach the EGM.
            return MarlieEngineApi.MarlieNextStep.NEXT;
        }
    }
}
