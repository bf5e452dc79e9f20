package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.main.platform.VirtualEgmTransportServiceConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.services.G2sPlatformServiceSource;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.GsaEgmBuilderServiceConfig;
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

    private static final BlockingQueue<MarlieEngineResult> DONE = new LinkedBlockingQueue<>();

    private static final Map<String, Boolean> VERBS = new ConcurrentHashMap<>();

    @TempDir
    static Path dir;

    private static Process smartEgm;

    @BeforeAll
    static void startHostAndEgm() throws Exception {
        final File script = dir.resolve("current-startup-script.xml").toFile();
        Files.write(script.toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        StartupAlgorithmInitializer.setStepperInterface(new Recorder());
        final int hostPort = freePort();
        startHost(hostPort, script);
        smartEgm = startSmartEgm(dir.resolve("egm").toFile(), hostPort, freePort());
    }

    @AfterAll
    static void stop() throws Exception {
        StartupAlgorithmInitializer.setStepperInterface(null);
        if (smartEgm != null) {
            smartEgm.destroy();
            smartEgm.waitFor(10, TimeUnit.SECONDS);
        }
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
    }

    @Test
    void startupScriptCommandsAreAnsweredByTheEgm() throws Exception {
        final MarlieEngineResult result = DONE.poll(60, TimeUnit.SECONDS);
        assertNotNull(result, "the start-up script did not run");
        assertFalse(result.isError(), result.toString());
        assertEquals(3, result.getCommandsExecuted(), result.toString());
        assertEquals("communications.setKeepAliveAck",
                result.getResponses().iterator().next().getQualifiedCommandName());
        assertEquals(3, VERBS.size());
    }

    /** Starts host 1 with the start-up algorithm on the script file, its G2S endpoint on a loopback port. */
    private static void startHost(final int port, final File script) throws Exception {
        final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getDefault();
        final String hostUrl = "http://127.0.0.1:" + port + "/RGS/api-services/G2SAPI";
        final SmartHostConfig config = new SmartHostConfigIO().newEmptyConfig(schemaVersion,
                PlatformBasedEgmFactory.class.getCanonicalName());
        config.addHostConfig(HostId.ONE, schemaVersion, hostUrl, "");
        config.add(new StartupAlgorithmConfig(schemaVersion, HostId.ONE, script.getAbsolutePath(), false));
        final CommsManagerEgmFactory egmFactory = new PlatformBasedEgmFactory();

        final TransportServiceConfigDefinition transports = new TransportServiceConfigDefinition();
        transports.addPort(port, HostId.ONE, schemaVersion, false)
                .addTransport(URI.create(hostUrl), GsaProtocolType.G2S, "3.0", TranscriptManager.End.HOST,
                        GsaTransportType.SOAP, "1.2", 0)
                .addEncoding(GsaEncodingType.GZIP, 1)
                .addEncoding(GsaEncodingType.TEXT, 0);

        final List<PlatformServiceConfig> configs = Arrays.asList(
                new FilingCabinetServiceConfig(dir.resolve("filing-cabinet.xml").toString()),
                new ExecutorServiceConfig(),
                new GsaEgmBuilderServiceConfig.Builder(schemaVersion, HostId.ONE).build(),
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

    /** Starts a SmartEgm in its own process with the sample config moved to the given ports. */
    private static Process startSmartEgm(final File dir, final int hostPort, final int egmPort) throws Exception {
        final File conf = new File(dir, "conf");
        Files.createDirectories(conf.toPath());
        try (InputStream outcome = MarlieStartupScriptTest.class.getResourceAsStream("/outcome.xml")) {
            Files.copy(outcome, new File(conf, "outcome.xml").toPath());
        }
        final String sample;
        try (InputStream in = MarlieStartupScriptTest.class.getResourceAsStream("/smartegm-config.xml")) {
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
            return evaluateVerb(egmId, verb, 0, TimeUnit.SECONDS);
        }

        @Override
        public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb,
                final long timeout, final TimeUnit timeUnit) {
            VERBS.put(verb.toNaturalString(), Boolean.TRUE);
            return MarlieEngineApi.MarlieNextStep.NEXT;
        }
    }
}
