package com.caldanix.gsa.g2s.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEgmSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.soap.EgmSoapServer;
import com.caldanix.gsa.g2s.transport.soap.G2sAckUtil;
import com.caldanix.gsa.g2s.transport.soap.G2sPortManager;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServerConfig;
import com.caldanix.gsa.g2s.transport.soap.HostSoapService;
import com.gamingstandards.wsdl.g2s.v1.G2SRequestParameters;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * What a host's SOAP endpoint on 127.0.0.1 does with a g2sMessage it cannot take, by the G2S codes the project
 * names (001 {@code MessageDisruptionDefinition}): XML that is not well-formed, or not in the G2S namespace, is
 * refused in the g2sAck with {@code G2S_MSX004} (Incomplete/Malformed XML) and processed no further; a request of
 * an unknown class or command is acknowledged and answered with an error, {@code G2S_APX014} (Unknown Class
 * Encountered) or {@code G2S_APX015} (Unknown Command Encountered), as 001's voucher handler expects from a host. A
 * message for a host the endpoint does not serve is refused with {@code G2S_MSX001}, one for an EGM it has no channel
 * for with {@code G2S_MSX002}.
 */
class G2sAckRefusalTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getCurrentSchemaVersion();

    private static final String NS = SCHEMA.getNamespaceURI();

    private static final HostId HOST_ID = HostId.getInstance(1);

    private static final EgmId EGM_ID = EgmId.getInstance("EGM_REFUSE");

    /**
     * Run in reverse order on tear-down, so each channel stops before the server started ahead of
     * it.
     */
    private final List<Runnable> cleanUp = new ArrayList<>();

    /** Commands the host's channel handed to its EGM. */
    private final List<AbstractG2SCommand> hostReceived = new CopyOnWriteArrayList<>();

    /** Commands the EGM's channel took in. */
    private final List<AbstractG2SCommand> egmReceived = new CopyOnWriteArrayList<>();

    private G2SMessagePortType hostPort;

    @BeforeEach
    void setUp() throws IOException {
        // Ports come from binding port 0 and closing the socket at once. The servers bind them
        // afterwards.
        final String hostUrl = "http://127.0.0.1:" + freePort() + "/host";
        final String egmUrl = "http://127.0.0.1:" + freePort() + "/egm";
        final EgmSoapServer egmServer = new EgmSoapServer(new EgmSoapServer.EgmSoapServerConfig(SCHEMA, egmUrl, null));
        egmServer.start();
        this.cleanUp.add(egmServer::shutdown);
        // Every command the EGM's channel is advised of is recorded before the default handling.
        // This is how the G2SError requests the host sends show up in egmReceived.
        startChannel(egmUrl, hostUrl, true, new CommsManagerEgmSkeleton(getClass(), "egm", HOST_ID, EGM_ID) {
            @Override
            public AdviseResult advise(final G2sCommsManager manager, final AbstractG2SCommand command) {
                G2sAckRefusalTest.this.egmReceived.add(command);
                return super.advise(manager, command);
            }

            @Override
            public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
                // requests to the EGM are not part of this test
            }
        });
        final HostSoapService service = new HostSoapService(new HostSoapServerConfig(hostUrl, HOST_ID, SCHEMA, null));
        service.start();
        this.cleanUp.add(service::shutdown);
        startChannel(hostUrl, egmUrl, false, new CommsManagerEgmSkeleton(getClass(), "host", HOST_ID, EGM_ID) {
            @Override
            public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
                G2sAckRefusalTest.this.hostReceived.add(command);
            }
        });
        // A client port straight to the host's endpoint. Each post plays the EGM's side of a
        // g2sMessage.
        this.hostPort = new G2sPortManager<>().getPort(new URL(hostUrl), true);
    }

    @AfterEach
    void tearDown() {
        for (int i = this.cleanUp.size() - 1; i >= 0; i--) {
            this.cleanUp.get(i).run();
        }
    }

    @Test
    void malformedMessagesAreRefusedWithMsx004AndNotProcessed() throws InterruptedException {
        final String valid = message(NS, "communications", "keepAlive", 5);

        // The message ends in the 27 characters </G:g2sBody></G:g2sMessage>, so cutting 20 leaves
        // the body and the message unclosed.
        assertEquals("G2S_MSX004", post(valid.substring(0, valid.length() - 20)).getErrorCode());
        // Well-formed, but in a namespace other than G2S.
        assertEquals("G2S_MSX004", post(message("urn:not-g2s", "communications", "keepAlive", 6)).getErrorCode());
        assertFalse(post(valid).isError());

        // After the valid message arrives, 300 ms more gives a wrongly accepted one time to show
        // up before the count is checked.
        waitFor(this.hostReceived, 1);
        Thread.sleep(300L);
        assertEquals(1, this.hostReceived.size(), "only the valid message is processed: " + this.hostReceived);
        // Command id 5 marks the valid message.
        assertEquals(5L, this.hostReceived.get(0).getCommandId());
    }

    @Test
    void messageForAnUnknownHostOrEgmIsRefusedWithMsx001OrMsx002() {
        final String valid = message(NS, "communications", "keepAlive", 9);

        // One above the served host id gives MSX001. The served host with an EGM it has no channel
        // for gives MSX002.
        assertEquals("G2S_MSX001", post(HOST_ID.getValue() + 1, EGM_ID.getEgmId(), valid).getErrorCode());
        assertEquals("G2S_MSX002", post(HOST_ID.getValue(), "EGM_UNKNOWN", valid).getErrorCode());
    }

    @Test
    void unknownClassAndCommandRequestsAreAnsweredWithApx014AndApx015() throws InterruptedException {
        // Both are acknowledged without error. The refusal comes later, as a G2SError request sent
        // to the EGM.
        assertFalse(post(message(NS, "noSuchClass", "keepAlive", 7)).isError());
        assertFalse(post(message(NS, "communications", "noSuchCommand", 8)).isError());

        final List<G2SError> errors = new ArrayList<>();
        // Polls for up to 5 s and rebuilds the list on each pass, since the EGM's channel adds
        // commands concurrently.
        final long end = System.currentTimeMillis() + 5000L;
        while (errors.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            errors.clear();
            for (final AbstractG2SCommand command : this.egmReceived) {
                if (command instanceof G2SError) {
                    errors.add((G2SError) command);
                }
            }
        }
        assertEquals(2, errors.size(), "errors sent to the EGM: " + this.egmReceived);
        // Arrival order is not fixed. message() uses the id as both commandId and sessionId, so
        // sessions 7 and 8 name the two requests.
        errors.sort((a, b) -> Long.compare(a.getSessionId(), b.getSessionId()));
        assertEquals(7L, errors.get(0).getSessionId());
        assertEquals("G2S_APX014", errors.get(0).getErrorCode());
        assertEquals(8L, errors.get(1).getSessionId());
        assertEquals("G2S_APX015", errors.get(1).getErrorCode());
        assertTrue(this.hostReceived.isEmpty(), "nothing unknown reaches the host: " + this.hostReceived);
    }

    /** A g2sMessage from the EGM holding one request. */
    private static String message(final String namespace, final String classTag, final String commandTag,
            final long id) {
        final String stamp = "2026-01-01T00:00:00.000Z";
        return "<G:g2sMessage xmlns:G=\"" + namespace + "\"><G:g2sBody G:hostId=\"" + HOST_ID.getValue()
                + "\" G:egmId=\"" + EGM_ID.getEgmId() + "\" G:dateTimeSent=\"" + stamp + "\"><G:" + classTag
                + " G:deviceId=\"1\" G:commandId=\"" + id + "\" G:dateTime=\"" + stamp
                + "\" G:sessionType=\"G2S_request\" G:sessionId=\"" + id + "\" G:timeToLive=\"30000\"><G:" + commandTag
                + "/></G:" + classTag + "></G:g2sBody></G:g2sMessage>";
    }

    private G2sAckUtil.Ack post(final String xml) {
        return post(HOST_ID.getValue(), EGM_ID.getEgmId(), xml);
    }

    /**
     * The SOAP parameters carry their own host and EGM ids, apart from those inside the XML. The
     * unknown host and EGM refusals above differ only in these.
     */
    private G2sAckUtil.Ack post(final int hostId, final String egmId, final String xml) {
        final G2SRequestParameters request = new G2SRequestParameters();
        request.setG2SHostId(hostId);
        request.setG2SEgmId(egmId);
        request.setG2SRequest(xml);
        final String answer = this.hostPort.sendG2SMessage(request);
        final G2sAckUtil.Ack ack = G2sAckUtil.parse(answer);
        assertNotNull(ack, "not a g2sAck: " + answer);
        return ack;
    }

    /**
     * The device's host points at the far end's URL, and egmEnd tells which side of the channel
     * this one plays.
     */
    private void startChannel(final String localUrl, final String remoteUrl, final boolean egmEnd,
            final CommsManagerEGM egm) {
        final CommunicationsDevice device = new CommunicationsDevice(SCHEMA, LoggerFacade.getInstance(),
                new Host(remoteUrl, HOST_ID, EGM_ID));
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
    }

    /**
     * Returns quietly on timeout, leaving the caller's assertion to report the shortfall.
     */
    private static void waitFor(final List<?> list, final int size) throws InterruptedException {
        final long end = System.currentTimeMillis() + 5000L;
        while (list.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
