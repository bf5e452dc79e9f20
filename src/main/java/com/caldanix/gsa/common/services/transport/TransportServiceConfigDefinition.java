package com.caldanix.gsa.common.services.transport;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ports a host's transport service opens, as a program describes them before the service exists: each port
 * (TCP port, host id, schema) carries transports (a URI, a protocol, a kind such as SOAP) with their encodings.
 */
public class TransportServiceConfigDefinition {

    /**
     * One transport of a port.
     */
    public static class TransportDef {

        private final URI uri;

        private final GsaProtocolType protocol;

        private final String schemaVersion;

        private final TranscriptManager.End end;

        private final GsaTransportType transportType;

        private final String transportVersion;

        private final int priority;

        /**
         * Insertion-ordered, so getEncodings lists encodings in the order they were first added.
         */
        private final Map<GsaEncodingType, Integer> encodings = new LinkedHashMap<>();

        /**
         * Package-private, so a transport is only made through PortDef.addTransport, which also
         * lists it on its port. No argument is checked.
         */
        TransportDef(final URI uri, final GsaProtocolType protocol, final String schemaVersion,
                final TranscriptManager.End end, final GsaTransportType transportType, final String transportVersion,
                final int priority) {
            this.uri = uri;
            this.protocol = protocol;
            this.schemaVersion = schemaVersion;
            this.end = end;
            this.transportType = transportType;
            this.transportVersion = transportVersion;
            this.priority = priority;
        }

        /**
         * Offers an encoding.
         *
         * @param encoding the encoding
         * @param encodingPriority its priority (higher first)
         * @return this transport
         */
        public TransportDef addEncoding(final GsaEncodingType encoding, final int encodingPriority) {
            // Adding an encoding again replaces its priority but keeps its first position in the
            // order.
            this.encodings.put(encoding, encodingPriority);
            return this;
        }

        public Map<GsaEncodingType, Integer> getEncodings() {
            // A read-only view, not a copy: encodings added later show up in maps already handed
            // out.
            return Collections.unmodifiableMap(this.encodings);
        }

        public TranscriptManager.End getEnd() {
            return this.end;
        }

        public int getPriority() {
            return this.priority;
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
    public static class PortDef {

        private final int port;

        private final HostId hostId;

        private final G2SSchemaVersion schemaVersion;

        private final boolean hostServiceDisabled;

        /**
         * Kept in the order the transports were added.
         */
        private final List<TransportDef> transports = new ArrayList<>();

        /**
         * Package-private, so a port is only made through addPort, which also lists it. No
         * argument is checked.
         */
        PortDef(final int port, final HostId hostId, final G2SSchemaVersion schemaVersion,
                final boolean hostServiceDisabled) {
            this.port = port;
            this.hostId = hostId;
            this.schemaVersion = schemaVersion;
            this.hostServiceDisabled = hostServiceDisabled;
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
         * @param priority its priority (higher first)
         * @return the transport
         */
        public TransportDef addTransport(final URI uri, final GsaProtocolType protocol, final String schemaVersion,
                final TranscriptManager.End end, final GsaTransportType transportType, final String transportVersion,
                final int priority) {
            final TransportDef transport = new TransportDef(uri, protocol, schemaVersion, end, transportType,
                    transportVersion, priority);
            this.transports.add(transport);
            return transport;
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

        public List<TransportDef> getTransports() {
            // A read-only live view: later addTransport calls show up in it.
            return Collections.unmodifiableList(this.transports);
        }

        /**
         * Tells whether the port's host service waits for {@code enableHostService}.
         *
         * @return true when it waits
         */
        public boolean isHostServiceDisabled() {
            return this.hostServiceDisabled;
        }
    }

    /**
     * Kept in the order added. addPort does not check port numbers, so the same number may appear
     * more than once.
     */
    private final List<PortDef> ports = new ArrayList<>();

    /**
     * An empty definition.
     */
    public TransportServiceConfigDefinition() {
    }

    /**
     * Adds a port.
     *
     * @param port the TCP port
     * @param hostId the host id served there
     * @param schemaVersion the schema served there
     * @param hostServiceDisabled true to serve only once {@code enableHostService} is called
     * @return the port
     */
    public PortDef addPort(final int port, final HostId hostId, final G2SSchemaVersion schemaVersion,
            final boolean hostServiceDisabled) {
        final PortDef def = new PortDef(port, hostId, schemaVersion, hostServiceDisabled);
        this.ports.add(def);
        return def;
    }

    public List<PortDef> getPorts() {
        // A read-only live view of the ports, not a copy.
        return Collections.unmodifiableList(this.ports);
    }
}
