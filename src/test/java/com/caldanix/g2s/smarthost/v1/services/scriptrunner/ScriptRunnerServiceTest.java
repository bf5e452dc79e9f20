package com.caldanix.g2s.smarthost.v1.services.scriptrunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents.ResponseManagerSetActiveMBEvent;
import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.RunScriptParameters;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.RunScriptResult;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Marlie script is run on an EGM through the script runner: the platform starts the runner next
 * to the host's G2S endpoint, a SmartEgm connects to the host, and the runner loads the
 * custom script by its file name, runs its verbs on the EGM and reports its status.
 */
class ScriptRunnerServiceTest {

    /**
     * The runner must report this id as valid within 20 seconds of the SmartEgm starting, or setup
     * fails.
     */
    private static final EgmId EGM = EgmId.getInstance("CDX_SMARTEGM_0001");

    /** A custom script: a log line, then the active response configuration is set. */
    private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<smart-host-def xmlns=\"http://www.caldanix.com/g2s/hdk/host-def/schemas/v1.0.0\">\n"
            + "  <metadata>\n"
            + "    <name>Hello</name>\n"
            + "    <g2s-protocol-version>1.0.3</g2s-protocol-version>\n"
            + "    <config-xsd>CaldaNix-SmartHostDef.xsd</config-xsd>\n"
            + "    <smart-host-type>CaldaNix-GSA</smart-host-type>\n"
            + "    <config-class>com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef</config-class>\n"
            + "    <script-type>CUSTOM</script-type>\n"
            + "  </metadata>\n"
            + "  <configuration xmlns=\"http://www.caldanix.com/g2s/hdk/host-def/caldanix/schemas/v1.0.0\">\n"
            + "    <startup-script>\n"
            + "      <log level=\"info\">hello from the script runner</log>\n"
            + "      <set-active-response-configuration file-name=\"runner-test.xml\"/>\n"
            + "    </startup-script>\n"
            + "  </configuration>\n"
            + "</smart-host-def>\n";

    /** A regression macro on the EGM's cabinet; its WAT test takes the player service that init() fetches. */
    private static final String REGRESSION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<script-config xmlns=\"http://www.caldanix.com/g2s/hdk/scripts/schemas/v1.0.0\">\n"
            + "  <metadata>\n"
            + "    <name>Regression</name>\n"
            + "    <g2s-protocol-version>1.0.3</g2s-protocol-version>\n"
            + "    <config-xsd>RegressionScriptConfig.xsd</config-xsd>\n"
            + "    <script-type>RegressionTest</script-type>\n"
            + "    <config-class>com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig</config-class>\n"
            + "  </metadata>\n"
            + "  <configuration><device device-class=\"G2S_cabinet\"/></configuration>\n"
            + "</script-config>\n";

    /**
     * Holds the file names from set-active events on the meta bus. Only hello.xml publishes one,
     * because macro.xml's regex replacement removes its set-active element.
     */
    private static final BlockingQueue<String> ACTIVATED = new LinkedBlockingQueue<>();

    /**
     * The cast holds because the listener is registered for ResponseManagerSetActiveMBEvent only.
     */
    private static final MessageBus.MessageBusListener LISTENER = event -> ACTIVATED
            .add(((ResponseManagerSetActiveMBEvent) event).getSetActiveResponseConfigureFileName());

    @TempDir
    static Path dir;

    private static String previousConfigDir;

    private static Process smartEgm;

    private static ScriptRunnerServiceApi runner;

    @BeforeAll
    static void startHostAndEgm() throws Exception {
        final File scripts = dir.resolve("custom-config/custom-scripting").toFile();
        // mkdirs returns false for a directory that already exists, so both directories must be
        // new.
        assertTrue(scripts.mkdirs() && dir.resolve("conf").toFile().mkdirs());
        Files.write(new File(scripts, "hello.xml").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        // A script cut short is not well-formed XML.
        Files.write(new File(scripts, "broken.xml").toPath(),
                SCRIPT.substring(0, SCRIPT.indexOf("</startup-script>")).getBytes(StandardCharsets.UTF_8));
        // (?s) lets .* span lines, and greedy matching runs to the last "/>". That replaces both
        // the log line and the set-active element with a single run-macro.
        Files.write(new File(scripts, "macro.xml").toPath(), SCRIPT.replaceAll("(?s)<log.*/>",
                "<run-macro macro-name=\"regression.xml\"/>").getBytes(StandardCharsets.UTF_8));
        final File macros = dir.resolve("custom-config/script-runner").toFile();
        assertTrue(macros.mkdirs());
        // The run-macro's macro-name names this file.
        Files.write(new File(macros, "regression.xml").toPath(), REGRESSION.getBytes(StandardCharsets.UTF_8));
        final String conf = dir.resolve("conf").toString();
        // setProperty returns the previous value, which stop() restores.
        previousConfigDir = System.setProperty("uber.core.config", conf);
        // Registered before the host starts, so no set-active event is missed.
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                .addListener(LISTENER, ResponseManagerSetActiveMBEvent.class);

        final int hostPort = SmartHostTestServices.freePort();
        final int egmPort = SmartHostTestServices.freePort();
        // The runner started next to host 1's G2S endpoint, and the player service (with the databases it
        // waits for) that a regression macro's init() fetches.
        final G2SSchemaVersion version = G2SSchemaVersion.getDefault();
        SmartHostTestServices.startHost(hostPort, dir.resolve("filing-cabinet.xml").toFile(), config -> { },
                new ScriptRunnerServiceConfig(version, HostId.ONE),
                new IdDatabaseServiceConfig(version, HostId.ONE, IdDatabaseMode.LOOKUP, conf + "/id-database.xml"),
                new WatDatabaseServiceConfig(version, HostId.ONE, conf + "/wat-database.xml"),
                new InformedPlayerDatabaseServiceConfig(version, HostId.ONE, conf + "/ip-database.xml"),
                new EmployeeServiceConfig(version, HostId.ONE, conf + "/employee-database.xml"),
                new PlayerServiceConfig(version, HostId.ONE, conf + "/player-session-database.xml"));
        runner = PlatformServicesManagerFactoryImpl.getServiceApi(ScriptRunnerServiceApi.class).get();
        smartEgm = SmartHostTestServices.startSmartEgm(dir.resolve("egm").toFile(), hostPort, egmPort);

        // The runner learns the EGM once its comms channel is up.
        final long end = System.currentTimeMillis() + 20_000;
        while (!runner.isEgmValid(EGM) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // Checked again after the deadline, so the failure message names the cause.
        assertTrue(runner.isEgmValid(EGM), "the SmartEgm did not connect to the host");
    }

    @AfterAll
    static void stop() throws Exception {
        // The message bus is process-wide, so the listener is removed to keep later tests from
        // feeding this queue.
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).removeListener(LISTENER);
        SmartHostTestServices.stop(smartEgm);
        // System.setProperty rejects a null value, so a property that was unset before is cleared
        // instead.
        if (previousConfigDir == null) {
            System.clearProperty("uber.core.config");
        } else {
            System.setProperty("uber.core.config", previousConfigDir);
        }
    }

    @Test
    void runsTheScriptOnTheEgmToItsEnd() throws Exception {
        final RunScriptResult started = runner.runScript(new RunScriptParameters(EGM, "hello.xml"));
        assertEquals(RunScriptResult.ErrorCode.OK, started.getErrorCode(), started.getErrorText());

        // waitForScript returns false if the script is still running at the timeout.
        assertTrue(runner.waitForScript(started.getScriptId(), 20, TimeUnit.SECONDS));
        final RunScriptResult status = runner.getScriptStatus(started.getScriptId().getValue());
        assertEquals(ScriptStatus.RC_SUCCESS, status.getRunStatus());
        // The percentage is reported as a string.
        assertEquals("100", status.getPercentageDone());
        // Null if no set-active event arrives within 5 seconds.
        assertEquals("runner-test.xml", ACTIVATED.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void runsARegressionMacroFromAScriptToItsEnd() throws Exception {
        final RunScriptResult started = runner.runScript(new RunScriptParameters(EGM, "macro.xml"));
        assertEquals(RunScriptResult.ErrorCode.OK, started.getErrorCode(), started.getErrorText());

        // The macro gets a longer wait than the plain script.
        assertTrue(runner.waitForScript(started.getScriptId(), 60, TimeUnit.SECONDS));
        assertEquals(ScriptStatus.RC_SUCCESS, runner.getScriptStatus(started.getScriptId().getValue()).getRunStatus());
    }

    @Test
    void refusesAScriptItCannotLoadAndAnUnknownScriptId() {
        final RunScriptResult broken = runner.runScript(new RunScriptParameters(EGM, "broken.xml"));
        // A script that is not well-formed is reported as SCRIPT_NOT_FOUND, the same as a missing
        // one.
        assertEquals(RunScriptResult.ErrorCode.SCRIPT_NOT_FOUND, broken.getErrorCode());
        // The refused run still gets an id, and its status is RC_ERROR.
        assertEquals(ScriptStatus.RC_ERROR, runner.getScriptStatus(broken.getScriptId()).getRunStatus());

        // A freshly made ScriptId was never issued by the runner, so it gives INVALID_SCRIPT_ID.
        assertEquals(RunScriptResult.ErrorCode.INVALID_SCRIPT_ID,
                runner.getScriptStatus(new ScriptRunnerServiceApi.ScriptId()).getErrorCode());
    }
}
