package com.caldanix.g2s.egm.datamodel.engine.tiger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition.MessageDisruptionAction;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionManager;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionManagerFactoryImpl;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uber.prime.types.XmlContent;

/**
 * Tiger scripts run through the engine against the sample SmartEgm (added to the EGM manager, not started): their
 * verbs act on the EGM's devices and on its message disruption; a script failing its schema, a verb failing on the
 * EGM and a verb whose feature is switched off are reported and stop the script.
 */
class TigerEngineEgmTest {

    private static final String HEAD = "<tiger:tiger xmlns:tiger=\"http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/\""
            + " xmlns:core=\"http://www.caldanix.com/tiger/core/schemas/v1.0.0/\">\n";

    private static SmartEgm egm;

    private static CabinetDevice cabinet;

    @BeforeAll
    static void addEgm() throws Exception {
        egm = EgmManagerFactoryImpl.newInstance().getSmartEgmManager().add(new XmlEgmConfigurator()
                .load(new File("src/main/resources/smartegm-config.xml"), "http://localhost/").iterator().next());
        cabinet = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
    }

    @AfterAll
    static void removeEgm() {
        EgmManagerFactoryImpl.newInstance().getSmartEgmManager().remove(egm);
    }

    @AfterEach
    void clearDisruptions() {
        MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().deleteAllDefinitions();
    }

    @Test
    void scriptVerbsActOnTheEgm() {
        final TigerEngine.TigerEngineResult result = run(Map.of(),
                "<tiger:Human.changeDoorState tiger:doorName='CABINET' tiger:action='OPEN'/>");

        assertFalse(result.isError(), result.getMessage());
        assertEquals(1, result.getVerbsExecuted());
        assertTrue(cabinet.getStatus().isCabinetDoorOpen());
    }

    @Test
    void disruptionVerbFaultsTheNextMatchingMessage() {
        final MessageDisruptionManager manager = MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager();
        final TigerEngine.TigerEngineResult result = run(Map.of(), "<tiger:MessageDisruptionDefinition.add tiger:id='t1'"
                + " tiger:action='SEND_MSX003' tiger:elementName='keepAlive'/>");

        assertFalse(result.isError(), result.getMessage());
        assertEquals(MessageDisruptionAction.NORMAL, manager.processMessage(message("<getDescriptor/>")));
        assertEquals(MessageDisruptionAction.SEND_MSX003, manager.processMessage(message("<keepAlive/>")));
        assertEquals(MessageDisruptionAction.NORMAL, manager.processMessage(message("<keepAlive/>")));
        assertTrue(manager.isEmpty());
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
        assertFalse(cabinet.getStatus().isLogicDoorOpen());

        result = run(Map.of("testerToolkit", "false"), "<tiger:MessageDisruptionDefinition.add tiger:id='t2'/>");
        assertTrue(result.isError());
        assertTrue(MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().isEmpty());
    }

    private static TigerEngine.TigerEngineResult run(final Map<String, String> features, final String verbs) {
        return new TigerEngine(new TigerEngineConfig(egm, features)).execute(new ByteArrayInputStream(
                (HEAD + verbs + "\n</tiger:tiger>").getBytes(StandardCharsets.UTF_8)), "test.xml");
    }

    private static XmlContent message(final String command) {
        return new XmlContent("<g2sMessage xmlns='http://www.gamingstandards.com/g2s/schemas/v1.0.3'><g2sBody hostId='1'"
                + " egmId='CDX_SMARTEGM_0001'><communications deviceId='1' commandId='1'>" + command
                + "</communications></g2sBody></g2sMessage>");
    }
}
