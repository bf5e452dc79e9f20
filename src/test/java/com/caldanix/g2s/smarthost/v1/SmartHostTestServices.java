package com.caldanix.g2s.smarthost.v1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmManagerImpl;
import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManagerFactoryImpl;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.main.platform.SmartHostPlatformMain;
import com.caldanix.g2s.smarthost.main.platform.VirtualEgmTransportServiceConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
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
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helper: host 1's platform services started as SmartHostPlatformMain builds them, with its G2S endpoint on a
 * loopback port, and a SmartEgm in its own process talking to it (or SmartHostPlatformMain and SmartEgmMain in this
 * JVM), and their stop; the sample SmartEgm config on given ports, free ports, waiting for a condition and putting
 * system properties back.
 */
public final class SmartHostTestServices {

    private SmartHostTestServices() {
    }

    /** A free loopback port. */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Waits up to 20 s for the condition; fails the test if it does not come true. */
    public static void awaitTrue(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try {
                Thread.sleep(100L);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Keeps the current values of the system properties; the answer puts them back (clears those that were unset). */
    public static Runnable keepProperties(final String... names) {
        final Properties saved = new Properties();
        for (final String name : names) {
            if (System.getProperty(name) != null) {
                saved.setProperty(name, System.getProperty(name));
            }
        }
        return () -> {
            for (final String name : names) {
                if (saved.containsKey(name)) {
                    System.setProperty(name, saved.getProperty(name));
                } else {
                    System.clearProperty(name);
                }
            }
        };
    }

    /**
     * Starts the filing cabinet, executor, EGM builder, the extra services and host 1's G2S transport on the port;
     * algorithms adds host algorithm configs to the host's config.
     */
    public static void startHost(final int port, final File filingCabinet, final Consumer<SmartHostConfig> algorithms,
            final PlatformServiceConfig... extra) throws Exception {
        final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getDefault();
        final String hostUrl = "http://127.0.0.1:" + port + "/RGS/api-services/G2SAPI";
        final SmartHostConfig config = new SmartHostConfigIO().newEmptyConfig(schemaVersion,
                PlatformBasedEgmFactory.class.getCanonicalName());
        config.addHostConfig(HostId.ONE, schemaVersion, hostUrl, "");
        algorithms.accept(config);
        final CommsManagerEgmFactory egmFactory = new PlatformBasedEgmFactory();

        final TransportServiceConfigDefinition transports = new TransportServiceConfigDefinition();
        transports.addPort(port, HostId.ONE, schemaVersion, false)
                .addTransport(URI.create(hostUrl), GsaProtocolType.G2S, "3.0", TranscriptManager.End.HOST,
                        GsaTransportType.SOAP, "1.2", 0)
                .addEncoding(GsaEncodingType.GZIP, 1)
                .addEncoding(GsaEncodingType.TEXT, 0);

        final List<PlatformServiceConfig> configs = new ArrayList<>(Arrays.asList(
                new FilingCabinetServiceConfig(filingCabinet.getAbsolutePath()),
                new ExecutorServiceConfig(),
                new GsaEgmBuilderServiceConfig.Builder(schemaVersion, HostId.ONE).build()));
        configs.addAll(Arrays.asList(extra));
        configs.add(new VirtualEgmTransportServiceConfig(transports, egmFactory, config));
        launch(config, egmFactory, configs);
        PlatformServicesManagerFactoryImpl.getServiceApi(TransportServiceApi.class, true)
                .ifPresent(TransportServiceApi::enableHostService);
    }

    /** Starts the services of the configs for a host of this config and EGM factory. */
    public static void launch(final SmartHostConfig config, final CommsManagerEgmFactory egmFactory,
            final List<PlatformServiceConfig> configs) throws Exception {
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
    }

    /**
     * The sample SmartEgm config (CDX_SMARTEGM_0001) with host 1 at hostPort and the EGM at egmPort (its TLS bind URL,
     * which is not served, on a free port).
     */
    public static String sampleConfig(final int hostPort, final int egmPort) throws Exception {
        try (InputStream in = SmartHostTestServices.class.getResourceAsStream("/smartegm-config.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(":31101/", ":" + hostPort + "/")
                    .replace(":31102/", ":" + egmPort + "/").replace(":31202/", ":" + freePort() + "/");
        }
    }

    /** dir/conf (made if missing) with the outcome.xml SmartEgm reads from its config folder; answers dir/conf. */
    public static Path confWithOutcome(final Path dir) throws Exception {
        final Path conf = Files.createDirectories(dir.resolve("conf"));
        try (InputStream outcome = SmartHostTestServices.class.getResourceAsStream("/outcome.xml")) {
            Files.copy(outcome, conf.resolve("outcome.xml"));
        }
        return conf;
    }

    /**
     * Keeps the JVM-wide settings that starting SmartHost and SmartEgmMain in this JVM makes (the root, the config
     * folder and SmartEgmMain's transport); the answer puts them back.
     */
    public static Runnable keepStartProperties() {
        return keepProperties("uber.core.root", "uber.core.config", SmartEgmManagerImpl.PROPERTY_TRANSPORT_COMMON,
                TransportManagerFactoryImpl.FACTORY_CONFIGURATION_PROPERTY, CommsManagerFactoryImpl.FACTORY_PROPERTY);
    }

    /**
     * Starts SmartHost in this JVM as SmartHostPlatformMain does (its G2S endpoint on its fixed port 31101), with dir as
     * the root and dir/conf (holding outcome.xml, for a SmartEgm of this JVM) as the config folder; answers what puts
     * back the JVM-wide settings that this start and SmartEgmMain's make.
     */
    public static Runnable startPlatformHost(final Path dir) throws Exception {
        final Runnable restore = keepStartProperties();
        System.setProperty("uber.core.root", dir.toString());
        System.setProperty("uber.core.config", confWithOutcome(dir).toString());
        SmartHostPlatformMain.main(new String[0]);
        return restore;
    }

    /** Runs SmartEgmMain in this JVM on the config (written to dir/smartegm-config.xml); answers its EGM CDX_SMARTEGM_0001. */
    public static SmartEgm startSmartEgmMain(final Path dir, final String config) throws Exception {
        SmartEgmMain.main(new String[] {Files.writeString(dir.resolve("smartegm-config.xml"), config).toString()});
        return EgmManagerFactoryImpl.newInstance().getSmartEgmManager().getEGM(EgmId.getInstance("CDX_SMARTEGM_0001"));
    }

    /** Runs SmartEgmMain as startSmartEgmMain does and waits until the host has put the EGM's comms on-line. */
    public static SmartEgm startSmartEgmOnLine(final Path dir, final String config) throws Exception {
        final SmartEgm egm = startSmartEgmMain(dir, config);
        awaitOnLine(egm);
        return egm;
    }

    /** Waits until the EGM's comms with host 1 are on-line. */
    public static void awaitOnLine(final SmartEgm egm) {
        awaitTrue(() -> egm.getDeviceManager().getDevice(CommunicationsDevice.class, HostId.ONE).getCommsState()
                == CommunicationsState.ONLINE);
    }

    /** Stops the EGM (when one was started) and the platform's services, then puts the settings back. */
    public static void stop(final SmartEgm egm, final Runnable restoreProperties) {
        if (egm != null) {
            egm.stop();
        }
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
        restoreProperties.run();
    }

    /** Stops the SmartEgm's process (when one was started, waiting up to 10 s for it) and the platform's services. */
    public static void stop(final Process smartEgm) throws Exception {
        if (smartEgm != null) {
            smartEgm.destroy();
            smartEgm.waitFor(10, TimeUnit.SECONDS);
        }
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
    }

    /**
     * Starts SmartHost with this response-manager config in dir's logs, and then a SmartEgm in its own process (answered);
     * the host's voucher messages go to the queue from the host's start on.
     */
    public static Process startWithResponseManager(final Path dir, final String responseManagerConfig,
            final BlockingQueue<TranscriptableMessage> voucher) throws Exception {
        System.setProperty("uber.core.root", dir.toString());
        Files.createDirectories(dir.resolve("logs"));
        Files.write(dir.resolve("logs/response-manager-config.xml"),
                responseManagerConfig.getBytes(StandardCharsets.UTF_8));
        Transcript2EngineImplFacade.getEngine().addListener(1L, message -> {
            if ("voucher".equals(message.getCommandClass())) {
                voucher.add(message);
            }
        });
        final int hostPort = freePort();
        startHost(hostPort, dir.resolve("filing-cabinet.xml").toFile(), config -> { });
        return startSmartEgm(dir.resolve("egm").toFile(), hostPort, freePort());
    }

    /** The queue's first message of that command, waiting up to 60 s for each message; null when none came. */
    public static TranscriptableMessage nextCommand(final BlockingQueue<TranscriptableMessage> messages,
            final String command) throws Exception {
        TranscriptableMessage message = messages.poll(60, TimeUnit.SECONDS);
        while (message != null && !message.isCommand(command)) {
            message = messages.poll(60, TimeUnit.SECONDS);
        }
        return message;
    }

    /** Starts a SmartEgm in its own process with the sample config moved to the given ports. */
    public static Process startSmartEgm(final File dir, final int hostPort, final int egmPort) throws Exception {
        final Path config = Files.createDirectories(dir.toPath()).resolve("smartegm-config.xml");
        Files.write(config, sampleConfig(hostPort, egmPort).getBytes(StandardCharsets.UTF_8));
        return startSmartEgm(dir, config.toFile());
    }

    /**
     * Starts SmartEgmMain in its own process on the config file, with dir as its root and dir/conf (holding
     * outcome.xml) as its config folder, logging as SmartHost's log4j2.xml has it (info) into dir/smartegm.log.
     */
    public static Process startSmartEgm(final File dir, final File config) throws Exception {
        final Path conf = confWithOutcome(dir.toPath());
        return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duber.core.root=" + dir.getAbsolutePath(), "-Duber.core.config=" + conf.toAbsolutePath(),
                "-Dlog4j.configurationFile=" + SmartHostTestServices.class.getResource("/smarthost/conf/log4j2.xml"),
                "-cp", System.getProperty("java.class.path"),
                "com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain", config.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "smartegm.log")).start();
    }
}
