/*
 * Extends the common smart host setup with the RGE's platform services: REST launcher, JDBC, HTTP
 * hosting, a REST transcript service and a transport service config derived from the first host
 * config. Host URIs come from that config's plain and SSL bind addresses and are grouped by port,
 * so each port number gets one Port holding one SOAP G2S transport per URI. A second, plain
 * TransportServiceConfig is built the same way only when the isAlwaysTrue check returns false.
 * Subclasses supply the concrete options type.
 */
package com.caldanix.rge.main;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfig.HostConfig;
import com.caldanix.g2s.smarthost.main.common.CommonConfigurationBuilder;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.gsa.common.services.http.HttpHostingServiceConfig;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig.Port;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig.Transport;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.common.transcript.TranscriptManager.End;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.rge.core.types.RgeConfigOptions;
import com.caldanix.rge.platform.services.transcript.RgeRestTranscript2ServiceConfig;
import com.caldanix.rge.platform.services.transport.RgeTransportServiceConfig;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.core.utils.UriUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.NetworkUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.UrlUtil;

public abstract class RgeConfigurationBuilder<T extends RgeConfigOptions> extends CommonConfigurationBuilder<T> {
    /**
     * The transport version string passed to every SOAP transport this builder adds.
     */
    private static final String TRANSPORT_VERSION = "1.1";

    private static final boolean USE_DERBY = false;

    protected RgeConfigurationBuilder(final T configOptions, final int maxEgms, final HostId hostId) {
        super(configOptions, maxEgms, hostId);
    }

    @Override
    protected void configurePlatformServices(final G2SSchemaVersion schemaVersion, final String configDir, final SmartHostConfig config) {
        // The common services are added before the RGE ones, with the transcript and transport
        // configs last; the transport step reads config's host configs, so these must exist by
        // then.
        super.configurePlatformServices(schemaVersion, configDir, config);

        config.add(new RestLauncherServiceConfig());
        config.add(new JdbcServiceConfig(true, USE_DERBY));
        config.add(new HttpHostingServiceConfig());
        configureTranscriptServices(schemaVersion, getHostId(), config);
        createTransportServiceConfig(config);
    }

    /**
     * Overridable hook; the hostId argument is ignored in favour of getHostId(), and the false
     * flag is passed unchanged to the transcript config.
     */
    protected void configureTranscriptServices(final G2SSchemaVersion schemaVersion, @SuppressWarnings("unused") final HostId hostId, final SmartHostConfig config) {
        config.add(new RgeRestTranscript2ServiceConfig(schemaVersion, getHostId(), false));
    }

    /**
     * Reads only the first host config; the last two entries are always the plain and SSL bind
     * URIs.
     */
    private Collection<URI> buildHostUris(final SmartHostConfig config) {
        final HostConfig hostConfig = CollectionUtil.getFirst(config.getHostConfigs());
        final URI hostUri = UriUtil.buildUri(hostConfig.getBindAddress());
        final URI sslHostUri = UriUtil.buildUri(hostConfig.getSslBindAddress());

        final List<URI> result = new ArrayList<URI>();

        if (SystemUtil.isAlwaysFalse("unknown")) {
            if ("0.0.0.0".equals(hostUri.getHost())) {
                for (String networkAddress : NetworkUtil.getAllNetworkAddresses()) {
                    String url = "http://" + networkAddress + ":" + hostUri.getPort() + hostUri.getPath();
                    result.add(UriUtil.buildUri(url));
                    url = "https://" + networkAddress + ":" + sslHostUri.getPort() + sslHostUri.getPath();
                    result.add(UriUtil.buildUri(url));
                }
            } else {
                result.add(hostUri);
            }
        }

        result.add(hostUri);
        result.add(sslHostUri);

        return result;
    }

    private void createTransportServiceConfig(final SmartHostConfig config) {
        final HostConfig hostConfig = CollectionUtil.getFirst(config.getHostConfigs());

        final TransportServiceConfigDefinition tscd = new TransportServiceConfigDefinition();
        final RgeTransportServiceConfig transportServiceConfig = createTransportServiceConfig(tscd, config);

        Port port;
        // Keyed by port number so URIs that share a port reuse one Port. With the two URIs above,
        // ports 8080 and 8443 each get one Port and one transport, and a duplicated URI adds a
        // second transport to the same Port.
        final Map<Integer, Port> ports = CollectionUtil.newMap("ports", Integer.class);
        URL url;
        for (final URI hostUri : buildHostUris(config)) {
            url = UrlUtil.newInstance(hostUri);
            port = ports.get(url.getPort());
            if (port == null) {
                // Each new Port gets its own PlatformBasedEgmFactory plus the first host config's
                // id and schema version.
                port = transportServiceConfig.addPort(url.getPort(), hostConfig.getHostId(), hostConfig.getSchemaVersion(), false, new PlatformBasedEgmFactory());
                ports.put(port.getPort(), port);
            }
            final Transport transport = port.addTransport(hostUri, GsaProtocolType.G2S, hostConfig.getSchemaVersion().getSchemaVersionAsString(), End.HOST, GsaTransportType.SOAP, TRANSPORT_VERSION);
            // Encodings are added in the order GZIP, GZIP_PAYLOAD, TEXT.
            transport.addEncoding(GsaEncodingType.GZIP);
            transport.addEncoding(GsaEncodingType.GZIP_PAYLOAD);
            transport.addEncoding(GsaEncodingType.TEXT);
            try {
                // Serves the exi config file under /static on each URI; a bad URL is logged and
                // the loop moves on, keeping the transport it has already added.
                port.addStaticContent(hostUri.toURL(), UberEnvironment.getConfigFile("exi"), "/static");
            } catch (MalformedURLException e) {
                LoggerFacade.errorf(e, "Unable to build EXI URL %s", hostUri);
            }
        }
        config.add(transportServiceConfig);

        // When this returns true, only the RGE transport config is added and the method ends here.
        if (SystemUtil.isAlwaysTrue("unknown")) {
            return;
        }

        // Unlike the loop above, one malformed URL here skips the remaining URIs, and newConfig is
        // never added to config.
        try {
            final TransportServiceConfig newConfig = new TransportServiceConfig();

            final Map<Integer, Port> newPorts = CollectionUtil.newMap("ports", Integer.class);
            for (final URI hostUri : buildHostUris(config)) {
                url = UrlUtil.newInstance(hostUri);
                port = newPorts.get(url.getPort());
                if (port == null) {
                    port = newConfig.addPort(url.getPort(), hostConfig.getHostId(), hostConfig.getSchemaVersion(), false, new PlatformBasedEgmFactory());
                    newPorts.put(port.getPort(), port);
                }
                final Transport transport = port.addTransport(hostUri, GsaProtocolType.G2S, hostConfig.getSchemaVersion().getSchemaVersionAsString(), End.HOST, GsaTransportType.SOAP, TRANSPORT_VERSION);
                transport.addEncoding(GsaEncodingType.GZIP);
                transport.addEncoding(GsaEncodingType.GZIP_PAYLOAD);
                transport.addEncoding(GsaEncodingType.TEXT);
                port.addStaticContent(hostUri.toURL(), UberEnvironment.getConfigFile("exi"), "/static");
            }
            config.add(newConfig);

        } catch (MalformedURLException e) {
            LoggerFacade.errorf(e, "Unable to build ");
        }
    }

    /**
     * Wraps the definition with a fresh PlatformBasedEgmFactory and the smart host config.
     */
    private RgeTransportServiceConfig createTransportServiceConfig(final TransportServiceConfigDefinition transportServiceConfigDef, final SmartHostConfig smartHostConfig) {
        return new RgeTransportServiceConfig(transportServiceConfigDef, new PlatformBasedEgmFactory(), smartHostConfig);
    }

}
