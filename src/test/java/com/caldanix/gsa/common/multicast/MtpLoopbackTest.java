package com.caldanix.gsa.common.multicast;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcastAck;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayTextMulticast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEgmSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.mtp.MtpTransportManager;
import com.caldanix.gsa.g2s.transport.soap.EgmSoapServer;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServerConfig;
import com.caldanix.gsa.g2s.transport.soap.HostSoapService;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * A host's multicast command reaches an EGM's receiver on this machine's loopback: the EGM device joins the group
 * (joinMcast over SOAP on 127.0.0.1), the host posts the command to the group, and the receiver takes the packet
 * with a valid MAC under the group's security parameters. The MTP classes send and join on the machine's default
 * multicast interface, so the test runs only where multicast works on loopback and the group's route is loopback
 * (e.g. a network namespace with {@code ip route add 239.0.0.0/8 dev lo src 127.0.0.1}); elsewhere it is
 * skipped, so no packet leaves the machine.
 */
class MtpLoopbackTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getCurrentSchemaVersion();

    private static final HostId HOST_ID = HostId.getInstance(1);

    private static final EgmId EGM_ID = EgmId.getInstance("EGM_MCAST");

    private static final String GROUP = "239.129.0.17";

    private final List<Runnable> cleanUp = new ArrayList<>();

    /** An EGM that accepts joinMcast. */
    private static final class JoiningEgm extends CommsManagerEgmSkeleton {

        JoiningEgm() {
            super(JoiningEgm.class, "mcast-egm", HOST_ID, EGM_ID);
        }

        @Override
        public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
            if (command instanceof CommunicationsJoinMcast) {
                commsManager.sendResponseMessage(new GsaSendParameters(), command, new CommunicationsJoinMcastAck(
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
    void joinedGroupReceivesTheHostsMulticastCommandSigned() throws Exception {
        MTPUtils.init();
        final int udpPort = freeUdpPort();
        assumeTrue(loopbackJoins(udpPort), "this machine does not join multicast groups on loopback");
        assumeTrue(groupRoutesViaLoopback(udpPort), "multicast to " + GROUP + " leaves by a non-loopback interface");
        final MulticastLocation location = new MulticastLocation("com-gamingstandards-mtps://" + GROUP + ":" + udpPort);
        final MulticastId multicastId = new MulticastId("mcast-test");
        final G2sCommsManager host = startHostAndEgm();
        final MtpTransportManager mtp = new MtpTransportManager();

        assertFalse(mtp.join(host, multicastId, location, DeviceClass.SIGN, DeviceId.getInstance(1), "test").isError());
        final LinkedBlockingQueue<MTPPacket> packets = new LinkedBlockingQueue<>();
        final MTPReceiver receiver = new MTPReceiver(multicastId, location, packets::add);
        receiver.setMTPCoordination(mtp.getSecurityParameters(multicastId));
        receiver.start();
        this.cleanUp.add(receiver::stop);
        final SignSetDisplayTextMulticast command = new SignSetDisplayTextMulticast(multicastId, List.of());
        assertFalse(mtp.post(command).isError());

        final MTPPacket packet = packets.poll(5, TimeUnit.SECONDS);
        assertNotNull(packet, "no packet came on " + location);
        assertTrue(packet.isMacValid());
        assertEquals(1L, packet.getMessageId());
        assertArrayEquals(command.toXML().getContent().getBytes(StandardCharsets.UTF_8), packet.getPayload());
    }

    private G2sCommsManager startHostAndEgm() throws IOException {
        final String egmUrl = "http://127.0.0.1:" + freePort() + "/egm";
        final String hostUrl = "http://127.0.0.1:" + freePort() + "/host";
        final EgmSoapServer egmServer = new EgmSoapServer(new EgmSoapServer.EgmSoapServerConfig(SCHEMA, egmUrl, null));
        egmServer.start();
        this.cleanUp.add(egmServer::shutdown);
        startChannel(egmUrl, hostUrl, true, new JoiningEgm());
        final HostSoapService service = new HostSoapService(new HostSoapServerConfig(hostUrl, HOST_ID, SCHEMA, null));
        service.start();
        this.cleanUp.add(service::shutdown);
        return startChannel(hostUrl, egmUrl, false, new JoiningEgm());
    }

    private G2sCommsManager startChannel(final String localUrl, final String remoteUrl, final boolean egmEnd,
            final CommsManagerEGM egm) {
        final CommunicationsDevice device = new CommunicationsDevice(SCHEMA, LoggerFacade.getInstance(),
                new Host(remoteUrl, HOST_ID, EGM_ID));
        device.setLocalUrl(localUrl);
        device.setEgmEnd(egmEnd);
        final G2sCommsManager manager = CommsManagerFactoryImpl.newInstance().getCommsManager(device);
        assertFalse(manager.startChannel(egm, 1000L).isError());
        this.cleanUp.add(() -> {
            manager.shutdown();
            CommsManagerFactoryImpl.newInstance().removeCommsManager(device);
        });
        return manager;
    }

    /** Tries to join the group on the loopback interface (no packet is sent). */
    private static boolean loopbackJoins(final int udpPort) {
        try (MulticastSocket socket = new MulticastSocket(udpPort)) {
            final NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
            socket.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), 0), loopback);
            return true;
        } catch (final IOException | RuntimeException e) {
            return false;
        }
    }

    /** Tells whether the default route to the group is loopback (a UDP connect only looks the route up). */
    private static boolean groupRoutesViaLoopback(final int udpPort) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName(GROUP), udpPort));
            return socket.getLocalAddress().isLoopbackAddress();
        } catch (final IOException | RuntimeException e) {
            return false;
        }
    }

    private static int freeUdpPort() throws IOException {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
