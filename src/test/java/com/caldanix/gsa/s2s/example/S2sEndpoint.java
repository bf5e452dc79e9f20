package com.caldanix.gsa.s2s.example;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsOnLineEx;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsGetSystemInfo;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsSystemInfoList;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.engine.S2sEngine;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;
import com.caldanix.gsa.s2s.transport.S2sTransportCommandImpl;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.S2sTransportImpl;
import com.caldanix.gsa.s2s.transport.commandprocessor.S2sPtpCommandProcessorImpl;
import com.caldanix.gsa.s2s.transport.soap.S2sMessageProcessorImpl;
import com.caldanix.gsa.s2s.transport.soap.S2sPortManager;
import com.caldanix.gsa.s2s.transport.soap.S2sSoapService;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One S2S 1.5 endpoint on this machine: the library's transport wired in the order its constructors
 * require, served at http://127.0.0.1:port/s2s, with a small engine that keeps what it receives and
 * answers commsOnLineEx and getSystemInfo.
 */
public final class S2sEndpoint implements S2sEngine, AutoCloseable {

    private final S2sTransportConfig config;

    /**
     * Commands are appended in postS2sCommand while tests read them through getReceived. A
     * copy-on-write list lets readers iterate without locking against those appends.
     */
    private final List<S2sCommand> received = new CopyOnWriteArrayList<>();

    private final S2sTransportImpl transport;

    /**
     * Wires and starts an endpoint on a free loopback port.
     *
     * @return the endpoint
     */
    public static S2sEndpoint start() {
        return start(new S2sPortManager<>());
    }

    /**
     * Wires and starts an endpoint on a free loopback port, calling its peers through the given ports.
     *
     * @param ports the port manager for outbound calls
     * @return the endpoint
     */
    public static S2sEndpoint start(final S2sPortManager<S2SMessagePostPortType> ports) {
        final S2sEndpoint endpoint = new S2sEndpoint(freeUrl(), ports);
        // The constructor only wires the parts. Nothing is served until the transport starts, once
        // wiring is complete.
        endpoint.transport.start();
        return endpoint;
    }

    /**
     * Gets an unused loopback URL.
     *
     * @return the URL, e.g. http://127.0.0.1:40123/s2s
     */
    public static String freeUrl() {
        // Binding port 0 picks a free port. The socket closes on return, so the port is only known
        // to be free at the time of the check.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/s2s";
        } catch (final IOException e) {
            // The checked IOException is wrapped so that start() needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private S2sEndpoint(final String url, final S2sPortManager<S2SMessagePostPortType> ports) {
        // The order the constructors check: config, message processor, SOAP service, command
        // processor, engine, transport.
        this.config = new S2sTransportConfig.Builder(S2sSchemaVersion.S2S_1_5_0, S2sSystem.getInstance(url))
                .messageServiceFactory(ports).build();
        this.config.setMessageProcessor(new S2sMessageProcessorImpl(this.config));
        this.config.setSoapService(new S2sSoapService(this.config));
        this.config.setCommandProcessor(new S2sPtpCommandProcessorImpl(this.config));
        this.config.setEngine(this);
        this.transport = new S2sTransportImpl(this.config);
        // The transport's constructor already takes the config, so the transport can only be set
        // on the config after construction.
        this.config.setTransport(this.transport);
    }

    /**
     * Opens the channel to a peer: sends commsOnLineEx (then commsOnLine) until it is on-line.
     *
     * @param peer the peer's system id (its URL)
     */
    public void openChannel(final S2sSystem peer) {
        // This call gives no channel state back. Callers poll getChannelState for ONLINE.
        this.transport.startChannel(peer);
    }

    /**
     * Sends getSystemInfo to a peer and waits for its systemInfoList.
     *
     * @param peer the peer
     * @return the request, with its transport result and the peer's response
     */
    public S2sTransportCommand getSystemInfo(final S2sSystem peer) {
        final S2sTransportCommand request = new S2sTransportCommandImpl.Builder(peer, new CommunicationsGetSystemInfo(
                this.config.getSchemaVersion(), this.config.getPropertyId(), S2sClassType.ALL)).build();
        // The call result is not returned here. Callers read it, and the peer's response, from the
        // request object.
        this.transport.sendRequest(request, CommunicationsGetSystemInfo.EXPECTED_RESPONSE);
        return request;
    }

    /**
     * Gets the channel state towards a peer.
     *
     * @param peer the peer
     * @return the state's name, e.g. "ONLINE"
     */
    public String getChannelState(final S2sSystem peer) {
        return this.transport.getChannelState(peer).toString();
    }

    /**
     * Gets the commands received so far, in order.
     *
     * @return a copy of the list
     */
    public List<S2sCommand> getReceived() {
        return new ArrayList<>(this.received);
    }

    /**
     * Gets this endpoint's system id (its URL).
     *
     * @return the system
     */
    public S2sSystem getSystem() {
        return this.config.getSystem();
    }

    @Override
    public void postS2sCommand(final S2sTransportCommand command) {
        final S2sCommand s2s = command.getCommand();
        // Every command is recorded before any answer is built, including commands this engine
        // does not answer.
        this.received.add(s2s);
        // What a host does with a command is its own business; this one answers the two requests
        // the example uses.
        S2sCommand answer = null;
        if (s2s instanceof CommunicationsCommsOnLineEx) {
            // The ack carries this side's S2S version and system info id ONE.
            answer = new CommunicationsCommsOnLineAck(this.config.getSchemaVersion(), this.config.getPropertyId(),
                    this.config.getS2sVersion(), S2sSystemInfoId.ONE);
        } else if (s2s instanceof CommunicationsGetSystemInfo) {
            // The list has no entries; the tests check only its class.
            answer = new CommunicationsSystemInfoList(this.config.getSchemaVersion(), this.config.getPropertyId(),
                    getSystem(), S2sSystemInfoId.ONE, List.of());
        }
        // Any other command is only recorded, and no response is sent.
        if (answer != null) {
            // The answer goes back to the request's remote system and is sent as the response to
            // that request.
            sendResponse(new S2sTransportCommandImpl.Builder(command.getRemoteSystem(), answer).build(), command);
        }
    }

    @Override
    public S2sTransportCallResult sendCommand(final S2sTransportCommand command, final String expectedResponse) {
        return this.transport.sendRequest(command, expectedResponse);
    }

    @Override
    public S2sTransportCallResult sendResponse(final S2sTransportCommand response, final S2sTransportCommand request) {
        // The arguments swap order here: the engine takes (response, request), while the transport
        // takes (request, response).
        return this.transport.sendResponse(request, response);
    }

    @Override
    public boolean isS2s15Compatible(final S2sSystem system) {
        return this.transport.isS2s15Compatible(system);
    }

    @Override
    public S2sSchemaVersion getSchemaVersion() {
        return this.config.getSchemaVersion();
    }

    @Override
    public void close() {
        // Shutting the transport down here lets try-with-resources stop the endpoint.
        this.transport.shutdown();
    }
}
