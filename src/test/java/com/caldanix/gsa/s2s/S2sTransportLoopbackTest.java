package com.caldanix.gsa.s2s;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoClientInfoAck;
import com.caldanix.gsa.s2s.commands.clientinfo.ClientInfoClientInfoUpdate;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsCommsError;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsGetSystemInfo;
import com.caldanix.gsa.s2s.commands.communications.CommunicationsSystemInfoList;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.example.S2sEndpoint;
import com.caldanix.gsa.s2s.message.S2sAck;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.channel.deliverymanager.S2sDeliveryManager;
import com.caldanix.gsa.s2s.transport.channel.deliverymanager.S2sDeliveryManagerFactoryImpl;
import com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager.S2sSessionManagerImpl;
import com.caldanix.gsa.s2s.transport.soap.S2sPortManager;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.RequestType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import uber.prime.types.XmlContent;

/**
 * Two S2S endpoints on loopback: the channel comes on-line, a request is answered, bad messages are
 * refused with their S2S error codes, a delivery the peer does not answer is retried, a request's
 * reply closes its session, and a channel is handed to a second caller only once it is initialized.
 */
class S2sTransportLoopbackTest {

    @Test
    void channelComesOnLineBetweenTwoEndpoints() throws Exception {
        try (S2sEndpoint client = S2sEndpoint.start(); S2sEndpoint host = S2sEndpoint.start()) {
            openBoth(client, host);
            await(() -> "ONLINE".equals(host.getChannelState(client.getSystem())));
        }
    }

    @Test
    void requestIsAnswered() throws Exception {
        try (S2sEndpoint client = S2sEndpoint.start(); S2sEndpoint host = S2sEndpoint.start()) {
            openBoth(client, host);
            final S2sTransportCommand request = client.getSystemInfo(host.getSystem());
            assertFalse(request.getTransportResult().isError(), request.getTransportResult().getMessage());
            assertInstanceOf(CommunicationsSystemInfoList.class, request.getResponse());
            assertTrue(host.getReceived().stream().anyMatch(CommunicationsGetSystemInfo.class::isInstance));
        }
    }

    @Test
    void malformedOrUnknownMessageIsRefusedWithItsErrorCode() throws Exception {
        try (S2sEndpoint client = S2sEndpoint.start(); S2sEndpoint host = S2sEndpoint.start()) {
            openBoth(client, host);
            // Well formed and accepted by the ack, then refused as a class the host does not know.
            final String unknownClass = "<s2s:s2sMessage xmlns:s2s=\"http://www.gamingstandards.com/s2s/schemas/v1.2.6/\">"
                    + "<s2s:s2sHeader s2s:toSystem=\"" + host.getSystem().getValue() + "\" s2s:fromSystem=\""
                    + client.getSystem().getValue() + "\" s2s:dateTimeSent=\"2026-01-01T00:00:00.000Z\" s2s:messageId=\"900\"/>"
                    + "<s2s:s2sBody><s2s:bogus s2s:propertyId=\"RNO\" s2s:commandId=\"900\" s2s:sessionId=\"0\">"
                    + "<s2s:ping/></s2s:bogus></s2s:s2sBody></s2s:s2sMessage>";
            assertEquals("MS05", ackErrorCode(post(host, unknownClass.substring(0, unknownClass.indexOf("<s2s:ping")))));
            assertEquals("", ackErrorCode(post(host, unknownClass)));
            await(() -> client.getReceived().stream().anyMatch(c -> isCommsError(c, "MS17")));
        }
    }

    @Test
    void deliveryIsRetriedWhenPeerDoesNotAnswer() throws Exception {
        // A peer that accepts the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            final String silentUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/s2s";
            final AtomicInteger attempts = new AtomicInteger();
            final S2sPortManager<S2SMessagePostPortType> ports = new S2sPortManager<>(500, 500) {
                @Override
                public S2SMessagePostPortType getPort(final URL url, final boolean newPort) {
                    if (url.toExternalForm().equals(silentUrl)) {
                        attempts.incrementAndGet();
                    }
                    return super.getPort(url, newPort);
                }
            };
            try (S2sEndpoint client = S2sEndpoint.start(ports)) {
                client.openChannel(S2sSystem.getInstance(silentUrl));
                await(() -> attempts.get() >= 2);
                assertEquals("OPENING", client.getChannelState(S2sSystem.getInstance(silentUrl)));
            }
        }
    }

    @Test
    void clientInfoUpdateSessionIsClosedByItsAck() {
        final S2sSessionManagerImpl sessions = new S2sSessionManagerImpl();
        final S2sCommand ack = new ClientInfoClientInfoAck.Builder(S2sSchemaVersion.S2S_1_5_0, S2sPropertyId.ALL).build();
        ack.setSessionId(sessions.processRequest(
                new ClientInfoClientInfoUpdate.Builder(S2sSchemaVersion.S2S_1_5_0, S2sPropertyId.ALL).build()));
        assertTrue(sessions.processResponse(ack));
    }

    @Test
    void secondCallerGetsTheChannelOnlyOnceItIsInitialized() throws Exception {
        final S2sTransportConfig config = new S2sTransportConfig.Builder(S2sSchemaVersion.S2S_1_5_0,
                S2sSystem.getInstance("http://127.0.0.1:1/s2s")).build();
        final S2sSystem remote = S2sSystem.getInstance("http://127.0.0.1:2/s2s");
        final CountDownLatch initializing = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicBoolean initialized = new AtomicBoolean();
        // The channel's initialize asks for its delivery manager; the first one is held back.
        config.setDeliveryManagerFactory(new S2sDeliveryManagerFactoryImpl(config) {
            @Override
            public S2sDeliveryManager getDeliveryManager(final S2sChannelType type, final S2sSystem system) {
                initializing.countDown();
                try {
                    release.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                final S2sDeliveryManager manager = super.getDeliveryManager(type, system);
                initialized.set(true);
                return manager;
            }
        });
        final Thread first = new Thread(() -> config.getChannelFactory().getChannel(S2sChannelType.POINT_TO_POINT, remote));
        first.start();
        assertTrue(initializing.await(15, TimeUnit.SECONDS));
        final AtomicBoolean initializedWhenSeen = new AtomicBoolean();
        final Thread second = new Thread(() -> {
            config.getChannelFactory().getChannel(S2sChannelType.POINT_TO_POINT, remote);
            initializedWhenSeen.set(initialized.get());
        });
        second.start();
        second.join(1000);
        release.countDown();
        first.join();
        second.join();
        assertTrue(initializedWhenSeen.get());
        config.getChannelFactory().getChannel(S2sChannelType.POINT_TO_POINT, remote).shutdown();
    }

    private static void openBoth(final S2sEndpoint client, final S2sEndpoint host) throws InterruptedException {
        host.openChannel(client.getSystem());
        client.openChannel(host.getSystem());
        await(() -> "ONLINE".equals(client.getChannelState(host.getSystem())));
    }

    private static String post(final S2sEndpoint to, final String message) throws Exception {
        final RequestType request = new RequestType();
        request.setRequest(message);
        return new S2sPortManager<>().getPort(new URL(to.getSystem().getValue()), true).s2SMessagePostOperation(request)
                .getResponse();
    }

    private static String ackErrorCode(final String ack) throws Exception {
        return new S2sAck(S2sMessageFactory.getInstance(new XmlContent(ack), S2sSchemaVersion.S2S_1_5_0)).getErrorCode();
    }

    private static boolean isCommsError(final S2sCommand command, final String code) {
        return (command instanceof CommunicationsCommsError)
                && code.equals(((CommunicationsCommsError) command).getCommandErrorCode());
    }

    private static void await(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; (i < 150) && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "condition not met within 15 s");
    }
}
