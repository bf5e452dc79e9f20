package com.caldanix.g2s.egm.datamodel.engine.tiger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.transport.soap.G2sPortManager;
import com.gamingstandards.wsdl.g2s.v1.G2SRequestParameters;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tiger scripts run through the engine against a SmartEgm started as SmartEgmMain starts it (the sample config on
 * free loopback ports, no host): their verbs act on the EGM's devices; a disruption verb faults the next matching
 * message the EGM receives at its SOAP port; a script failing its schema, a verb failing on the EGM and a verb whose
 * feature is switched off are reported and stop the script.
 */
class TigerEngineEgmTest {

    private static final String HEAD = "<tiger:tiger xmlns:tiger=\"http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/\""
            + " xmlns:core=\"http://www.caldanix.com/tiger/core/schemas/v1.0.0/\">\n";

    /** Another id than the sample's, so the EGM does not clash with one another test left in the EGM manager. */
    private static final String EGM_ID = "CDX_TIGERTEST_0001";

    /** Puts back the JVM-wide settings SmartEgmMain makes. */
    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    private static String egmUrl;

    @BeforeAll
    static void startEgm() throws Exception {
        restoreProperties = SmartHostTestServices.keepStartProperties();
        final String config = SmartHostTestServices.sampleConfig(SmartHostTestServices.freePort(),
                SmartHostTestServices.freePort()).replace("CDX_SMARTEGM_0001", EGM_ID);
        SmartEgmMain.main(new String[] {Files.writeString(dir.resolve("smartegm-config.xml"), config).toString()});
        egm = EgmManagerFactoryImpl.newInstance().getSmartEgmManager().getEGM(EgmId.getInstance(EGM_ID));
        egmUrl = egm.getConfig().getBindUrl();
    }

    @AfterAll
    static void stopEgm() {
        MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().deleteAllDefinitions();
        egm.stop();
        EgmManagerFactoryImpl.newInstance().getSmartEgmManager().remove(egm);
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
        restoreProperties.run();
    }

    @Test
    void scriptVerbsActOnTheEgm() {
        final TigerEngine.TigerEngineResult result = run(Map.of(),
                "<tiger:Human.changeDoorState tiger:doorName='CABINET' tiger:action='OPEN'/>");

        assertFalse(result.isError(), result.getMessage());
        assertEquals(1, result.getVerbsExecuted());
        assertTrue(cabinet().getStatus().isCabinetDoorOpen());
    }

    @Test
    void disruptionVerbFaultsTheNextMatchingMessageTheEgmReceives() throws Exception {
        final TigerEngine.TigerEngineResult result = run(Map.of(), "<tiger:MessageDisruptionDefinition.add tiger:id='t1'"
                + " tiger:action='SEND_MSX003' tiger:elementName='keepAlive'/>");
        assertFalse(result.isError(), result.getMessage());

        assertTrue(sendKeepAlive(1).contains("errorCode=\"G2S_MSX003\""));
        assertTrue(sendKeepAlive(2).contains("errorCode=\"G2S_none\""));
    }

    @Test
    void failuresAreReportedAndStopTheScript() {
        TigerEngine.TigerEngineResult result = run(Map.of(),
                "<tiger:Human.changeDoorState tiger:doorName='logic' tiger:action='OPEN'/>");
        assertEquals("We were unable to load script", result.getMessage());
        assertEquals(0, result.getVerbsExecuted());

        result = run(Map.of(), "<tiger:Human.insertNote tiger:device-id='7' tiger:denom-id='5000000'/>\n"
                + "<tiger:Human.changeDoorState tiger:doorName='LOGIC' tiger:action='OPEN'/>");
        assertTrue(result.isError());
        assertEquals("There is no Note Acceptor Device with an ID of 7", result.getMessage());
        assertEquals(2, result.getLineNumber());
        assertEquals(1, result.getVerbsExecuted());
        assertFalse(cabinet().getStatus().isLogicDoorOpen());

        result = run(Map.of("testerToolkit", "false"), "<tiger:MessageDisruptionDefinition.add tiger:id='t2'/>");
        assertTrue(result.isError());
        assertTrue(MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().isEmpty());
    }

    private static TigerEngine.TigerEngineResult run(final Map<String, String> features, final String verbs) {
        return new TigerEngine(new TigerEngineConfig(egm, features)).execute(new ByteArrayInputStream(
                (HEAD + verbs + "\n</tiger:tiger>").getBytes(StandardCharsets.UTF_8)), "test.xml");
    }

    private static CabinetDevice cabinet() {
        return egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
    }

    /** Sends communications.keepAlive from host 1 to the EGM's SOAP port, as a host does, and gives its g2sAck. */
    private static String sendKeepAlive(final int id) throws Exception {
        final G2SRequestParameters request = new G2SRequestParameters();
        request.setG2SEgmId(EGM_ID);
        request.setG2SHostId(1);
        request.setG2SRequest("<g2s:g2sMessage xmlns:g2s=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\">"
                + "<g2s:g2sBody g2s:hostId=\"1\" g2s:egmId=\"" + EGM_ID + "\" g2s:dateTimeSent=\"2026-01-01T00:00:00.000Z\">"
                + "<g2s:communications g2s:deviceId=\"1\" g2s:dateTime=\"2026-01-01T00:00:00.000Z\" g2s:commandId=\"" + id
                + "\" g2s:sessionType=\"G2S_request\" g2s:sessionId=\"" + id + "\" g2s:timeToLive=\"30000\">"
                + "<g2s:keepAlive/></g2s:communications></g2s:g2sBody></g2s:g2sMessage>");
        return new G2sPortManager<>().getPort(new URL(egmUrl), true).sendG2SMessage(request);
    }
}
