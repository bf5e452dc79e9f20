package com.caldanix.g2s.smarthost.v1.services.scriptrunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.main.platform.VirtualEgmTransportServiceConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents.ResponseManagerSetActiveMBEvent;
import com.caldanix.g2s.smarthost.v1.services.G2sPlatformServiceSource;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.GsaEgmBuilderServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.RunScriptParameters;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceApi.RunScriptResult;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.executor.ExecutorServiceConfig;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceApi;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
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

    private static final BlockingQueue<String> ACTIVATED = new LinkedBlockingQueue<>();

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
        assertTrue(scripts.mkdirs() && dir.resolve("conf").toFile().mkdirs());
        Files.write(new File(scripts, "hello.xml").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        // A script cut short is not well-formed XML.
        Files.write(new File(scripts, "broken.xml").toPath(),
                SCRIPT.substring(0, SCRIPT.indexOf("</startup-script>")).getBytes(StandardCharsets.UTF_8));
        previousConfigDir = System.setProperty("uber.core.config", dir.resolve("conf").toString());
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                .addListener(LISTENER, ResponseManagerSetActiveMBEvent.class);

        final int hostPort = freePort();
        final int egmPort = freePort();
        startHost(hostPort, dir.resolve("filing-cabinet.xml").toFile());
        runner = PlatformServicesManagerFactoryImpl.getServiceApi(ScriptRunnerServiceApi.class).get();
        smartEgm = startSmartEgm(dir.resolve("egm").toFile(), hostPort, egmPort);

        // The runner learns the EGM once its comms channel is up.
        final long end = System.currentTimeMillis() + 20_000;
        while (!runner.isEgmValid(EGM) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(runner.isEgmValid(EGM), "the SmartEgm did not connect to the host");
    }

    @AfterAll
    static void stop() throws Exception {
        if (smartEgm != null) {
            smartEgm.destroy();
            smartEgm.waitFor(10, TimeUnit.SECONDS);
        }
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).removeListener(LISTENER);
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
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

        assertTrue(runner.waitForScript(started.getScriptId(), 20, TimeUnit.SECONDS));
        final RunScriptResult status = runner.getScriptStatus(started.getScriptId().getValue());
        assertEquals(ScriptStatus.RC_SUCCESS, status.getRunStatus());
        assertEquals("100", status.getPercentageDone());
        assertEquals("runner-test.xml", ACTIVATED.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void refusesAScriptItCannotLoadAndAnUnknownScriptId() {
        final RunScriptResult broken = runner.runScript(new RunScriptParameters(EGM, "broken.xml"));
        assertEquals(RunScriptResult.ErrorCode.SCRIPT_NOT_FOUND, broken.getErrorCode());
        assertEquals(ScriptStatus.RC_ERROR, runner.getScriptStatus(broken.getScriptId()).getRunStatus());

        assertEquals(RunScriptResult.ErrorCode.INVALID_SCRIPT_ID,
                runner.getScriptStatus(new ScriptRunnerServiceApi.ScriptId()).getErrorCode());
    }

    /**
     * Starts the platform services the runner needs, with host 1's G2S endpoint built as
     * SmartHostPlatformMain builds it, on a loopback port.
     */
    private static void startHost(final int port, final File filingCabinet) throws Exception {
        final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getDefault();
        final String hostUrl = "http://127.0.0.1:" + port + "/RGS/api-services/G2SAPI";
        final SmartHostConfig config = new SmartHostConfigIO().newEmptyConfig(schemaVersion,
                PlatformBasedEgmFactory.class.getCanonicalName());
        config.addHostConfig(HostId.ONE, schemaVersion, hostUrl, "");
        final CommsManagerEgmFactory egmFactory = new PlatformBasedEgmFactory();

        final TransportServiceConfigDefinition transports = new TransportServiceConfigDefinition();
        transports.addPort(port, HostId.ONE, schemaVersion, false)
                .addTransport(URI.create(hostUrl), GsaProtocolType.G2S, "3.0", TranscriptManager.End.HOST,
                        GsaTransportType.SOAP, "1.2", 0)
                .addEncoding(GsaEncodingType.GZIP, 1)
                .addEncoding(GsaEncodingType.TEXT, 0);

        final List<PlatformServiceConfig> configs = Arrays.asList(
                new FilingCabinetServiceConfig(filingCabinet.getAbsolutePath()),
                new ExecutorServiceConfig(),
                new GsaEgmBuilderServiceConfig.Builder(schemaVersion, HostId.ONE).build(),
                new ScriptRunnerServiceConfig(schemaVersion, HostId.ONE),
                new VirtualEgmTransportServiceConfig(transports, egmFactory, config));
        new PlatformServicesLauncher(configs, new G2sPlatformServiceSource() {
            @Override
            public SmartHostConfig getConfig() {
                return config;
            }

            @Override
            public CommsManagerEgmFactory getEgmFactory() {
                return egmFactory;
            }
        }).execute();
        PlatformServicesManagerFactoryImpl.getServiceApi(TransportServiceApi.class, true)
                .ifPresent(TransportServiceApi::enableHostService);
    }

    /**
     * Starts a SmartEgm in its own process with the sample config moved to the given ports.
     */
    private static Process startSmartEgm(final File dir, final int hostPort, final int egmPort) throws Exception {
        final File conf = new File(dir, "conf");
        assertTrue(conf.mkdirs());
        try (InputStream outcome = ScriptRunnerServiceTest.class.getResourceAsStream("/outcome.xml")) {
            Files.copy(outcome, new File(conf, "outcome.xml").toPath());
        }
        final String sample;
        try (InputStream in = ScriptRunnerServiceTest.class.getResourceAsStream("/smartegm-config.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        final File config = new File(dir, "smartegm-config.xml");
        Files.write(config.toPath(), sample.replace(":31101/", ":" + hostPort + "/")
                .replace(":31102/", ":" + egmPort + "/").replace(":31202/", ":" + freePort() + "/")
                .getBytes(StandardCharsets.UTF_8));
        return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duber.core.root=" + dir.getAbsolutePath(), "-Duber.core.config=" + conf.getAbsolutePath(),
                "-cp", System.getProperty("java.class.path"),
                "com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain", config.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "smartegm.log")).start();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
