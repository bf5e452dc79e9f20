package com.caldanix.gsa.common.services.transport;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The config of a {@link TransportService}: its ports, each with the factory of the EGMs that reach it, and the
 * transports served on each.
 */
public class TransportServiceConfig extends PlatformServiceConfig {

    /**
     * One transport of a port.
     */
    public static class Transport {

        private final URI uri;

        private final GsaProtocolType protocol;

        private final String schemaVersion;

        private final TranscriptManager.End end;

        private final GsaTransportType transportType;

        private final String transportVersion;

        /**
         * Encodings in order of preference, each at most once.
         */
        private final List<GsaEncodingType> encodings = new ArrayList<>();

        /**
         * Package-private: transports are made through Port.addTransport, so each belongs to a
         * port's list.
         */
        Transport(final URI uri, final GsaProtocolType protocol, final String schemaVersion,
                final TranscriptManager.End end, final GsaTransportType transportType, final String transportVersion) {
            this.uri = uri;
            this.protocol = protocol;
            this.schemaVersion = schemaVersion;
            this.end = end;
            this.transportType = transportType;
            this.transportVersion = transportVersion;
        }

        /**
         * Offers an encoding, after the ones offered before.
         *
         * @param encoding the encoding
         * @return this transport
         */
        public Transport addEncoding(final GsaEncodingType encoding) {
            // A repeated encoding keeps its first position. For example, adding A, B, then A
            // leaves [A, B].
            if (!this.encodings.contains(encoding)) {
                this.encodings.add(encoding);
            }
            return this;
        }

        public List<GsaEncodingType> getEncodings() {
            // A read-only view, so later addEncoding calls show through it.
            return Collections.unmodifiableList(this.encodings);
        }

        public TranscriptManager.End getEnd() {
            return this.end;
        }

        public GsaProtocolType getProtocol() {
            return this.protocol;
        }

        public String getSchemaVersion() {
            return this.schemaVersion;
        }

        public GsaTransportType getTransportType() {
            return this.transportType;
        }

        public String getTransportVersion() {
            return this.transportVersion;
        }

        public URI getUri() {
            return this.uri;
        }
    }

    /**
     * One port.
     */
    public static class Port {

        private final int port;

        private final HostId hostId;

        private final G2SSchemaVersion schemaVersion;

        /**
         * When true, the host service is created but not started until enableHostService is
         * called.
         */
        private final boolean hostServiceDisabled;

        private final CommsManagerEgmFactory egmFactory;

        private final List<Transport> transports = new ArrayList<>();

        /**
         * Each entry holds three strings: the URL, the directory and the context path.
         */
        private final List<String[]> staticContent = new ArrayList<>();

        /**
         * Package-private: ports are made through addPort, so each is in the config's list.
         */
        Port(final int port, final HostId hostId, final G2SSchemaVersion schemaVersion, final boolean hostServiceDisabled,
                final CommsManagerEgmFactory egmFactory) {
            this.port = port;
            this.hostId = hostId;
            this.schemaVersion = schemaVersion;
            this.hostServiceDisabled = hostServiceDisabled;
            this.egmFactory = egmFactory;
        }

        /**
         * Adds a transport.
         *
         * @param uri where it is served
         * @param protocol the protocol
         * @param schemaVersion the schema version, as text
         * @param end which end of the conversation this is
         * @param transportType the kind of transport
         * @param transportVersion the version of the transport
         * @return the transport
         */
        public Transport addTransport(final URI uri, final GsaProtocolType protocol, final String schemaVersion,
                final TranscriptManager.End end, final GsaTransportType transportType, final String transportVersion) {
            final Transport transport = new Transport(uri, protocol, schemaVersion, end, transportType, transportVersion);
            // Transports are served in the order added; the same URI may be added twice.
            this.transports.add(transport);
            return transport;
        }

        /**
         * Serves the files of a directory under a context path of the port.
         *
         * @param url a URL of the port
         * @param directory the directory
         * @param contextPath the path they are served under
         */
        public void addStaticContent(final URL url, final String directory, final String contextPath) {
            // The URL is stored as text; a null URL throws here.
            this.staticContent.add(new String[] {url.toExternalForm(), directory, contextPath});
        }

        public CommsManagerEgmFactory getEgmFactory() {
            return this.egmFactory;
        }

        public HostId getHostId() {
            return this.hostId;
        }

        public int getPort() {
            return this.port;
        }

        public G2SSchemaVersion getSchemaVersion() {
            return this.schemaVersion;
        }

        /**
         * Gets the static content: each entry is the URL, the directory and the context path.
         *
         * @return the entries
         */
        public List<String[]> getStaticContent() {
            return Collections.unmodifiableList(this.staticContent);
        }

        public List<Transport> getTransports() {
            return Collections.unmodifiableList(this.transports);
        }

        public boolean isHostServiceDisabled() {
            return this.hostServiceDisabled;
        }
    }

    /**
     * Empty after the two plain constructors, so a TransportService with such a config serves
     * nothing.
     */
    private final List<Port> ports = new ArrayList<>();

    /**
     * A config of the plain {@link TransportService} with no ports.
     */
    public TransportServiceConfig() {
        super(TransportService.class, "Transport", "transport");
    }

    /**
     * A copy of a generic config (e.g. read from a config file), with no ports.
     *
     * @param config the config
     */
    public TransportServiceConfig(final PlatformServiceConfig config) {
        // Only the generic settings are copied; ports are not.
        super(config);
    }

    /**
     * A config built from a definition; every port uses the given EGM factory.
     *
     * @param platformServiceClass the service class
     * @param title the title
     * @param loggerTitle the log name
     * @param definition the ports
     * @param egmFactory the factory of the EGMs
     */
    @SuppressWarnings("rawtypes")
    public TransportServiceConfig(final Class platformServiceClass, final String title, final String loggerTitle,
            final TransportServiceConfigDefinition definition, final CommsManagerEgmFactory egmFactory) {
        super(platformServiceClass, title, loggerTitle);
        // Every port in the definition gets the same EGM factory.
        for (final TransportServiceConfigDefinition.PortDef def : definition.getPorts()) {
            final Port port = addPort(def.getPort(), def.getHostId(), def.getSchemaVersion(), def.isHostServiceDisabled(),
                    egmFactory);
            for (final TransportServiceConfigDefinition.TransportDef transportDef : def.getTransports()) {
                final Transport transport = port.addTransport(transportDef.getUri(), transportDef.getProtocol(),
                        transportDef.getSchemaVersion(), transportDef.getEnd(), transportDef.getTransportType(),
                        transportDef.getTransportVersion());
                // Offers the encodings highest value first. For example, {X=1, Y=5} gives Y, then
                // X.
                transportDef.getEncodings().entrySet().stream()
                        .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                        .forEach(e -> transport.addEncoding(e.getKey()));
            }
        }
    }

    /**
     * Adds a port.
     *
     * @param port the TCP port
     * @param hostId the host id served there
     * @param schemaVersion the schema served there
     * @param hostServiceDisabled true to serve only once {@code enableHostService} is called
     * @param egmFactory the factory of the EGMs that reach the port
     * @return the port
     */
    public Port addPort(final int port, final HostId hostId, final G2SSchemaVersion schemaVersion,
            final boolean hostServiceDisabled, final CommsManagerEgmFactory egmFactory) {
        final Port result = new Port(port, hostId, schemaVersion, hostServiceDisabled, egmFactory);
        this.ports.add(result);
        return result;
    }

    public List<Port> getPorts() {
        return Collections.unmodifiableList(this.ports);
    }
}
