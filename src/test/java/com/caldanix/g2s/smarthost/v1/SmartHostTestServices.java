package com.caldanix.g2s.smarthost.v1;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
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
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Test helper: host 1's platform services started as SmartHostPlatformMain builds them, with its G2S endpoint on a
 * loopback port, and a SmartEgm in its own process talking to it.
 */
public final class SmartHostTestServices {

    private SmartHostTestServices() {
    }

    /** A free loopback port. */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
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

    /** Starts a SmartEgm in its own process with the sample config moved to the given ports. */
    public static Process startSmartEgm(final File dir, final int hostPort, final int egmPort) throws Exception {
        final File conf = new File(dir, "conf");
        Files.createDirectories(conf.toPath());
        try (InputStream outcome = SmartHostTestServices.class.getResourceAsStream("/outcome.xml")) {
            Files.copy(outcome, new File(conf, "outcome.xml").toPath());
        }
        final String sample;
        try (InputStream in = SmartHostTestServices.class.getResourceAsStream("/smartegm-config.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        final File config = new File(dir, "smartegm-config.xml");
        Files.write(config.toPath(), sample.replace(":31101/", ":" + hostPort + "/")
                .replace(":31102/", ":" + egmPort + "/").replace(":31202/", ":" + freePort() + "/")
                .getBytes(StandardCharsets.UTF_8));
        return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duber.core.root=" + dir.getAbsolutePath(), "-Duber.core.config=" + conf.getAbsolutePath(),
                "-Dlog4j.configurationFile=" + SmartHostTestServices.class.getResource("/smarthost/conf/log4j2.xml"),
                "-cp", System.getProperty("java.class.path"),
                "com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain", config.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "smartegm.log")).start();
    }
}
