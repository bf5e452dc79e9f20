package com.caldanix.gsa.g2s.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAliveAck;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.EquipmentType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEgmSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactorySkeleton;
import com.caldanix.gsa.g2s.transport.soap.EgmSoapServer;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServerConfig;
import com.caldanix.gsa.g2s.transport.soap.HostSoapService;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * The G2S transport between a host and an EGM over SOAP on 127.0.0.1: a request is acknowledged at once and
 * answered by its response message, which sendRequestMessage waits for; a silent peer is retried and timed out as
 * the send parameters say.
 */
class G2sTransportTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getCurrentSchemaVersion();

    private static final HostId HOST_ID = HostId.getInstance(1);

    /**
     * Run in reverse order on tear-down, so channels stop before the servers started ahead of
     * them.
     */
    private final List<Runnable> cleanUp = new ArrayList<>();

    /** An EGM that answers keepAlive with keepAliveAck. */
    private static final class AnsweringEgm extends CommsManagerEgmSkeleton {

        AnsweringEgm(final EgmId egmId) {
            super(AnsweringEgm.class, "test-egm-" + egmId.getEgmId(), HOST_ID, egmId);
        }

        /**
         * Only keepAlive is answered, through sendResponseMessage. Any other command gets no
         * response.
         */
        @Override
        public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
            if (command instanceof CommunicationsKeepAlive) {
                commsManager.sendResponseMessage(new GsaSendParameters(), command, new CommunicationsKeepAliveAck(
                        command.getSchemaVersion(), new ResponseAdapter(command), null, command.getDevice()));
            }
        }
    }

    @AfterEach
    void tearDown() {
        for (int i = this.cleanUp.size() - 1; i >= 0; i--) {
            this.cleanUp.get(i).run();
        }
    }

    @Test
    void requestIsAcknowledgedAndAnsweredByItsResponse() throws IOException {
        // Each test starts the EGM server, then the EGM channel, then the host service, then the
        // host channel.
        final String egmUrl = "http://127.0.0.1:" + freePort() + "/egm";
        final String hostUrl = "http://127.0.0.1:" + freePort() + "/host";
        final EgmId egmId = EgmId.getInstance("EGM_REQ");
        startEgmServer(egmUrl);
        startChannel(egmUrl, hostUrl, egmId, true, new AnsweringEgm(egmId));
        startHostService(hostUrl, null);
        final G2sCommsManager host = startChannel(hostUrl, egmUrl, egmId, false, new AnsweringEgm(egmId));

        // The answer is matched to the request and comes back typed as CommunicationsKeepAliveAck.
        final ResponseAPICallResult2<CommunicationsKeepAliveAck> result = host.sendRequestMessage(
                new GsaSendParameters(5000L, 5000L, 1), new CommunicationsKeepAlive(host.getCommsDevice()),
                CommunicationsKeepAliveAck.class);

        assertFalse(result.isError(), result.getMessage());
        assertInstanceOf(CommunicationsKeepAliveAck.class, result.getResponse());
        // The response was built on the EGM's channel, so it carries EGM_REQ.
        assertEquals(egmId, result.getResponse().getEgmId());
    }

    @Test
    void responseHandedToSendRequestMessageArrivesAsTheResponseInTheRequestsSession() throws IOException {
        final String egmUrl = "http://127.0.0.1:" + freePort() + "/egm";
        final String hostUrl = "http://127.0.0.1:" + freePort() + "/host";
        final EgmId egmId = EgmId.getInstance("EGM_RSP");
        startEgmServer(egmUrl);
        final G2sCommsManager egm = startChannel(egmUrl, hostUrl, egmId, true,
                new CommsManagerEgmSkeleton(getClass(), "rsp", HOST_ID, egmId) {
                    @Override
                    public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
                        final TransportMessageOutbound ack = new CommunicationsKeepAliveAck(command.getSchemaVersion(),
                                new ResponseAdapter(command), null, command.getDevice());
                        // The EGM hands its ack to sendRequestMessage with "*" rather than to
                        // sendResponseMessage. The host must still take it as the response in the
                        // keepAlive's session.
                        commsManager.sendRequestMessage(new GsaSendParameters(5000L, 5000L, 1), ack, "*");
                    }
                });
        // The automatic keepAliveAck is switched off, so the ack the host receives is the one
        // dispatch sends.
        egm.getCommsDevice().setAutoSendKeepAliveAck(false);
        startHostService(hostUrl, null);
        final G2sCommsManager host = startChannel(hostUrl, egmUrl, egmId, false, new AnsweringEgm(egmId));
        final CommunicationsKeepAlive keepAlive = new CommunicationsKeepAlive(host.getCommsDevice());

        final ResponseAPICallResult2<CommunicationsKeepAliveAck> result = host.sendRequestMessage(
                new GsaSendParameters(5000L, 5000L, 1), keepAlive, CommunicationsKeepAliveAck.class);

        assertFalse(result.isError(), result.getMessage());
        assertTrue(result.getResponse().isResponse());
        assertEquals(keepAlive.getSessionId(), result.getResponse().getSessionId());
    }

    @Test
    void commsOnLineOfAnUnknownEgmMakesItsChannelAndIsAnsweredByTheHost() throws IOException {
        final String egmUrl = "http://127.0.0.1:" + freePort() + "/egm";
        final String hostUrl = "http://127.0.0.1:" + freePort() + "/host";
        final EgmId egmId = EgmId.getInstance("EGM_NEW");
        final List<CommsManagerEGM> made = new ArrayList<>();
        startEgmServer(egmUrl);
        final G2sCommsManager egm = startChannel(egmUrl, hostUrl, egmId, true, new AnsweringEgm(egmId));
        // getEGM knows no EGM, so the host has to create one. createEGM is expected to be called
        // once, with the URL of the EGM that came online.
        startHostService(hostUrl, new CommsManagerEgmFactorySkeleton() {
            @Override
            public CommsManagerEGM createEGM(final CommsManagerEgmFactory.CommsManagerEGMConfig config,
                    final String remoteUrl) {
                assertEquals(egmUrl, remoteUrl);
                final CommsManagerEGM newEgm = new AnsweringEgm(config.getEgmId());
                made.add(newEgm);
                return newEgm;
            }

            @Override
            public CommsManagerEGM getEGM(final HostId hostId, final EgmId id) {
                return null;
            }
        });
        final CommunicationsCommsOnLine commsOnLine = new CommunicationsCommsOnLine(SCHEMA,
                new Host(hostUrl, HOST_ID, egmId), destination(egmId), egm.getCommsDevice(), egmUrl, EquipmentType.EGM, false, true,
                false, false);

        final ResponseAPICallResult2<CommunicationsCommsOnLineAck> result = egm.sendRequestMessage(
                new GsaSendParameters(5000L, 5000L, 1), commsOnLine, CommunicationsCommsOnLineAck.class);

        assertFalse(result.isError(), result.getMessage());
        assertEquals(1, made.size());
        // The new channel is registered under the host URL, host id and EGM id.
        final G2sCommsManager host = CommsManagerFactoryImpl.findCommsManager(hostUrl, HOST_ID, egmId);
        assertNotNull(host);
        // The ack's syncTimeout is taken from the sync timer of the host's comms device.
        assertEquals(host.getCommsDevice().getSyncTimer(), result.getResponse().getSyncTimeout());
        // The host channel is left in SYNC, with its device list marked changed.
        assertEquals(CommunicationsState.SYNC, host.getCommsDevice().getCommsState());
        assertTrue(host.isDeviceListChanged());
    }

    @Test
    void silentPeerIsRetriedThenTimedOutAndTheChannelLost() throws IOException {
        final AtomicInteger posts = new AtomicInteger();
        // Counts every post and answers each with 503 and no body, so nothing is ever
        // acknowledged.
        final HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        silent.createContext("/egm", exchange -> {
            posts.incrementAndGet();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        silent.start();
        this.cleanUp.add(() -> silent.stop(0));
        final String egmUrl = "http://127.0.0.1:" + silent.getAddress().getPort() + "/egm";
        final String hostUrl = "http://127.0.0.1:" + freePort() + "/host";
        // No host service is started here; only the outgoing side is exercised.
        final G2sCommsManager host = startChannel(hostUrl, egmUrl, EgmId.getInstance("EGM_SILENT"), false,
                new AnsweringEgm(EgmId.getInstance("EGM_SILENT")));
        final long start = System.currentTimeMillis();

        // The assertions read the third argument as the number of attempts and the fourth as the
        // gap between them: three posts with two 200 ms gaps take at least 400 ms.
        final ResponseAPICallResult2<CommunicationsKeepAliveAck> result = host.sendRequestMessage(
                new GsaSendParameters(30000L, 2000L, 3, 200L), new CommunicationsKeepAlive(host.getCommsDevice()),
                CommunicationsKeepAliveAck.class);

        assertTrue(result.isError());
        assertEquals(3, posts.get());
        assertTrue(System.currentTimeMillis() - start >= 400L);
        // Running out of attempts leaves the channel LOST.
        assertEquals(CommunicationsState.LOST, host.getCommsDevice().getCommsState());
    }

    @Test
    void unansweredRequestTimesOutAndAStoppedChannelRefusesSends() throws IOException {
        final String egmUrl = "http://127.0.0.1:" + freePort() + "/egm";
        final String hostUrl = "http://127.0.0.1:" + freePort() + "/host";
        final EgmId egmId = EgmId.getInstance("EGM_MUTE");
        startEgmServer(egmUrl);
        startChannel(egmUrl, hostUrl, egmId, true, new CommsManagerEgmSkeleton(getClass(), "mute", HOST_ID, egmId) {
            @Override
            public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
                // acknowledged by the transport, never answered
            }
        });
        final G2sCommsManager host = startChannel(hostUrl, egmUrl, egmId, false, new AnsweringEgm(egmId));
        final long start = System.currentTimeMillis();

        // Acknowledged but never answered, so it fails after no less than the 1000 ms given as the
        // second argument.
        final ResponseAPICallResult2<CommunicationsKeepAliveAck> unanswered = host.sendRequestMessage(
                new GsaSendParameters(30000L, 1000L, 1), new CommunicationsKeepAlive(host.getCommsDevice()),
                CommunicationsKeepAliveAck.class);
        // After the stop, the next send is refused with G2S_MSX003.
        host.stopChannel("test", 1000L);
        final ResponseAPICallResult2<CommunicationsKeepAliveAck> refused = host.sendRequestMessage(
                new GsaSendParameters(30000L, 1000L, 1), new CommunicationsKeepAlive(host.getCommsDevice()),
                CommunicationsKeepAliveAck.class);

        assertTrue(unanswered.isError());
        assertTrue(System.currentTimeMillis() - start >= 1000L);
        assertTrue(refused.isError());
        assertEquals("G2S_MSX003", refused.getErrorCode());
    }

    /**
     * A fixed destination for commsOnLine: this EGM and host 1. Command ids are never reset.
     */
    private static G2sCommandDestination destination(final EgmId egmId) {
        return new G2sCommandDestination() {
            @Override
            public EgmId getEgmId() {
                return egmId;
            }

            @Override
            public HostId getHostId() {
                return HOST_ID;
            }

            @Override
            public void resetCommandId() {
                // no command ids kept
            }
        };
    }

    private void startEgmServer(final String url) {
        final EgmSoapServer server = new EgmSoapServer(new EgmSoapServer.EgmSoapServerConfig(SCHEMA, url, null));
        server.start();
        this.cleanUp.add(server::shutdown);
    }

    private void startHostService(final String url, final CommsManagerEgmFactory factory) {
        final HostSoapService service = new HostSoapService(new HostSoapServerConfig(url, HOST_ID, SCHEMA, factory));
        service.start();
        this.cleanUp.add(service::shutdown);
    }

    private G2sCommsManager startChannel(final String localUrl, final String remoteUrl, final EgmId egmId,
            final boolean egmEnd, final CommsManagerEGM egm) {
        final CommunicationsDevice device = new CommunicationsDevice(SCHEMA, LoggerFacade.getInstance(),
                new Host(remoteUrl, HOST_ID, egmId));
        device.setLocalUrl(localUrl);
        device.setEgmEnd(egmEnd);
        final G2sCommsManager manager = CommsManagerFactoryImpl.newInstance().getCommsManager(device);
        assertFalse(manager.startChannel(egm, 1000L).isError());
        // The manager is also removed from the factory, so no manager for this device outlives the
        // test.
        this.cleanUp.add(() -> {
            manager.shutdown();
            CommsManagerFactoryImpl.newInstance().removeCommsManager(device);
        });
        return manager;
    }

    /**
     * The OS picks a free port for port 0, and the socket closes before a server binds it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
