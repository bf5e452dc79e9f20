package com.caldanix.g2s.egm.datamodel.common.services.egmsoapserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition.MessageDisruptionAction;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition.MessageModificationAction;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationManager;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.common.cxf.SoapServerCxf;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.G2sAckUtil;
import com.caldanix.gsa.g2s.transport.soap.G2sPortManager;
import com.gamingstandards.wsdl.g2s.v1.G2SRequestParameters;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A SmartEgm started as SmartEgmMain starts it (on free loopback ports, its host a plain G2S port that acknowledges
 * and keeps what the EGM sends): a message disruption added through GameApi answers the host's next keepAlive with
 * a g2sAck carrying G2S_MSX003, and a message modification added through GameApi changes the EGM's next response.
 */
class EgmSoapServerFaultInjectionTest {

    private static final String G2S = "http://www.gamingstandards.com/g2s/schemas/v1.0.3";

    private static final EgmId EGM_ID = EgmId.getInstance("CDX_SMARTEGM_0042");

    /**
     * The host's handler thread adds to this queue and the test thread takes from it, so it has to
     * be a blocking, thread-safe queue.
     */
    private static final BlockingQueue<String> SENT_TO_HOST = new LinkedBlockingQueue<>();

    @TempDir
    static Path dir;

    private static SoapServerCxf host;

    private static SmartEgm egm;

    private static G2SMessagePortType egmPort;

    @BeforeAll
    static void start() throws Exception {
        // Both properties must be set before SmartEgmMain runs, since the start reads them.
        System.setProperty("uber.core.root", dir.toString());
        System.setProperty("uber.core.config", SmartHostTestServices.confWithOutcome(dir).toString());
        final int egmPortNumber = SmartHostTestServices.freePort();
        final int hostPortNumber = SmartHostTestServices.freePort();
        host = new SoapServerCxf("http://127.0.0.1:" + hostPortNumber + "/RGS/api-services/G2SAPI",
                G2SMessagePortType.class, (G2SMessagePortType) request -> {
                    SENT_TO_HOST.add(request.getG2SRequest());
                    return G2sAckUtil.toXml(G2SSchemaVersion.getCurrentSchemaVersion(), HostId.ONE, EGM_ID,
                            G2sAckUtil.NO_ERROR, "");
                });
        // The host listens before the EGM starts, so the EGM's first messages find it.
        host.start(true);
        final String config = SmartHostTestServices.sampleConfig(hostPortNumber, egmPortNumber)
                .replace("CDX_SMARTEGM_0001", EGM_ID.getEgmId());
        SmartEgmMain.main(new String[] {Files.writeString(dir.resolve("smartegm-config.xml"), config).toString()});
        // Takes the instance SmartEgmMain registered under EGM_ID.
        egm = EgmManagerFactoryImpl.newInstance().getSmartEgmManager().getEGM(EGM_ID);
        egmPort = new G2sPortManager<>().getPort(
                new URL("http://127.0.0.1:" + egmPortNumber + "/SmartEGM/api-services/G2SAPI"), true);
    }

    @AfterAll
    static void stop() {
        // The EGM is null if start failed before the lookup; only a registered EGM is stopped and
        // removed.
        if (egm != null) {
            egm.stop();
            EgmManagerFactoryImpl.newInstance().getSmartEgmManager().remove(egm);
        }
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
        host.shutdown();
    }

    @Test
    void disruptionAnswersTheNextKeepAliveWithMsx003AndModificationChangesTheResponse() throws Exception {
        // A count of 1 applies the disruption to one keepAlive only.
        assertFalse(egm.getGameAPI().addMessageDisruptionDefinition("d1", MessageDisruptionAction.SEND_MSX003, 1,
                "keepAlive", "", "", "").isError());
        // The MSX003 comes back in the EGM's g2sAck itself, not in a later message to the host.
        assertEquals("G2S_MSX003", G2sAckUtil.parse(egmPort.sendG2SMessage(keepAlive(11))).getErrorCode());

        // the definition is used up: the next keepAlive is taken, and its keepAliveAck goes out modified
        assertFalse(egm.getGameAPI().addMessageModificationDefinition("m1", MessageModificationAction.SET, 1,
                "communications", MessageModificationManager.NAMESPACE_WILDCARD, "sessionId", "999",
                "sessionType=G2S_response").isError());
        // The request is acknowledged at once; the keepAliveAck reaches the host later on its own
        // connection.
        assertEquals(G2sAckUtil.NO_ERROR, G2sAckUtil.parse(egmPort.sendG2SMessage(keepAlive(12))).getErrorCode());
        String sent;
        // The host may receive other messages first; they are skipped. Each poll waits up to 10
        // seconds and fails the test if nothing arrives.
        do {
            sent = SENT_TO_HOST.poll(10, TimeUnit.SECONDS);
            assertNotNull(sent, "no keepAliveAck reached the host");
        } while (!sent.contains("keepAliveAck"));
        // The session id sent was 12, so 999 can only come from the modification.
        assertTrue(sent.contains("sessionId=\"999\""), sent);
    }

    /**
     * Builds a keepAlive request with the session number as both commandId and sessionId, so each
     * call is a distinct command.
     */
    private static G2SRequestParameters keepAlive(final int session) {
        final G2SRequestParameters request = new G2SRequestParameters();
        request.setG2SHostId(1);
        request.setG2SEgmId(EGM_ID.getEgmId());
        request.setG2SRequest("<g2s:g2sMessage xmlns:g2s=\"" + G2S + "\"><g2s:g2sBody g2s:hostId=\"1\" g2s:egmId=\""
                + EGM_ID.getEgmId() + "\" g2s:dateTimeSent=\"2026-12-12T12:00:00.000Z\"><g2s:communications"
                + " g2s:deviceId=\"1\" g2s:dateTime=\"2026-12-12T12:00:00.000Z\" g2s:commandId=\"" + session
                + "\" g2s:sessionType=\"G2S_request\" g2s:sessionId=\"" + session + "\" g2s:timeToLive=\"0\""
                + " g2s:sessionRetry=\"false\"><g2s:keepAlive/></g2s:communications></g2s:g2sBody></g2s:g2sMessage>");
        return request;
    }
}
