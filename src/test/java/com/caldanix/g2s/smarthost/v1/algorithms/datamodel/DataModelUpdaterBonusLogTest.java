package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelUpdater;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogList;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLog;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.EventCompareMBEvent;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;

/**
 * A SmartEgm with a bonus device and an empty bonus log, and SmartHost with the data model algorithm, as the DR
 * engine configures it: the EGM's reply to the host's bonus.getBonusLog (as DrBonusAlgorithmInitializer sends it)
 * goes through the data model updater to the host's bonus device without an error.
 */
class DataModelUpdaterBonusLogTest {

    private static final EgmId EGM_ID = EgmId.getInstance("CDX_SMARTEGM_0001");

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    /** Puts back the JVM-wide settings the two starts make. */
    private static final Runnable RESTORE_PROPERTIES = SmartHostTestServices.keepStartProperties();

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, RESTORE_PROPERTIES);
    }

    @Test
    void anEmptyBonusLogReachesTheHostsBonusDevice() throws Exception {
        System.setProperty("uber.core.root", dir.toString());
        System.setProperty("uber.core.config", SmartHostTestServices.confWithOutcome(dir).toString());
        final int hostPort = SmartHostTestServices.freePort();
        SmartHostTestServices.startHost(hostPort, dir.resolve("filing-cabinet.xml").toFile(),
                config -> config.add(new DataModelAlgorithmConfig(G2SSchemaVersion.getDefault(), HostId.ONE)));
        final String config = SmartHostTestServices.sampleConfig(hostPort, SmartHostTestServices.freePort())
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_bonus\" deviceId=\"1\""
                        + " ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\"/>"
                        + "<device deviceClass=\"G2S_handpay\"");
        egm = SmartHostTestServices.startSmartEgmMain(dir, config);

        final EgmBuilderServiceApi builder = PlatformServicesManagerFactoryImpl.getServiceApi(EgmBuilderServiceApi.class)
                .get();
        awaitTrue(() -> builder.getEgm(HostId.ONE, EGM_ID) != null);
        final CoreSmartHostEgm hostEgm = (CoreSmartHostEgm) builder.getEgm(HostId.ONE, EGM_ID);
        awaitTrue(() -> hostEgm.getCommsState() == CommunicationsState.ONLINE
                && hostEgm.isDeviceKnown(DeviceClass.BONUS, DeviceId.getInstance(1)));
        final BonusDevice device = (BonusDevice) hostEgm.getDevice(DeviceClass.BONUS, DeviceId.getInstance(1));

        // the request DrBonusAlgorithmInitializer sends at start-up; a fresh EGM answers with no entries
        final ResponseAPICallResult2<BonusBonusLogList> result =
                hostEgm.sendRequest(new BonusGetBonusLog(device, 0, 0), BonusBonusLogList.class);
        assertFalse(result.isError());
        assertTrue(result.getResponse().getLog().isEmpty());

        // the data model algorithm's own updater takes the reply (a failing update is logged and not counted)
        final DataModelUpdaterSkeleton updater =
                hostEgm.getAlgorithm(DataModelAlgorithm.class).getDataModelUpdater(hostEgm);
        updater.update(result.getResponse());
        assertEquals(0L, updater.getMissCount());
        assertEquals(1L, updater.getProcessCount());
        assertNull(device.getLatestLogEntry());
    }

    /** A command for a device the host does not know still reaches the EGM's session handling. */
    @Test
    void aCommandForAnUnknownDeviceReachesTheSession() {
        final List<AbstractG2SCommand> session = new ArrayList<>();
        final CoreSmartHostEgm hostEgm = (CoreSmartHostEgm) Proxy.newProxyInstance(CoreSmartHostEgm.class.getClassLoader(),
                new Class<?>[] { CoreSmartHostEgm.class }, (proxy, method, args) -> {
                    if (method.getName().equals("sessionUpdate")) {
                        session.add((AbstractG2SCommand) args[0]);
                    }
                    return method.getName().equals("getSchemaVersion") ? G2SSchemaVersion.getDefault()
                            : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        final BonusGetBonusLog command = new BonusGetBonusLog(G2sCommandDevice.of(DeviceClass.BONUS, DeviceId.FIRST), 0, 0);
        new DataModelUpdater(hostEgm, new G2sCommandDispatcher.DispatcherDeviceSourceSkeleton() { }).update(command);
        assertEquals(List.of(command), session);
    }

    /**
     * Each event registered for an event compare is compared with the snapshot taken at the event before it, in
     * SmartHost's updater and in the scope engine's.
     */
    @Test
    void eachEventCompareIsWithTheSnapshotBeforeIt() throws Exception {
        final EgmId egmId = EgmId.getInstance("EGM_COMPARE");
        final CoreSmartHostEgm hostEgm = (CoreSmartHostEgm) Proxy.newProxyInstance(CoreSmartHostEgm.class.getClassLoader(),
                new Class<?>[] { CoreSmartHostEgm.class }, (proxy, method, args) -> method.getName().equals("getEgmId")
                        ? egmId : method.getName().equals("getSchemaVersion") ? G2SSchemaVersion.getDefault()
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        final List<String> compares = new ArrayList<>();
        MessageBusFactoryImpl.getInstance().addListener(egmId, event -> compares.add(
                ((EventCompareMBEvent) event).getFirstSnapshotName() + ">" + ((EventCompareMBEvent) event)
                        .getEventSnapshotName()), EventCompareMBEvent.class);
        final DataModelUpdater updater = new DataModelUpdater(hostEgm,
                new G2sCommandDispatcher.DispatcherDeviceSourceSkeleton() { });
        final RgsDataModelUpdater rgsUpdater = new RgsDataModelUpdater(hostEgm,
                new G2sCommandDispatcher.DispatcherDeviceSourceSkeleton() { });
        updater.registerEventSnapshot(true, "start", List.of(new EventToWaitFor(DeviceClass.CABINET, "G2S_CBE101")));
        rgsUpdater.registerEventSnapshot(true, "start", List.of(new EventToWaitFor(DeviceClass.CABINET, "G2S_CBE101")));
        final EventHandlerDevice device = new EventHandlerDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(),
                new Host("http://127.0.0.1:31101/", HostId.ONE, egmId));
        final RgsEventHandlerDevice rgsDevice = new RgsEventHandlerDevice(device);
        for (int eventId = 1; eventId <= 2; eventId++) {
            final EventHandlerEventReport report = new EventHandlerEventReport(G2SMessageFactory.getInstance(new XmlContent(
                    "<G:g2sMessage xmlns:G=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\"><G:g2sBody"
                    + " G:hostId=\"1\" G:egmId=\"EGM_COMPARE\" G:dateTimeSent=\"2026-01-02T03:04:05.678Z\">"
                    + "<G:eventHandler G:deviceId=\"1\" G:dateTime=\"2026-01-02T03:04:05.678Z\" G:commandId=\"1\""
                    + " G:sessionType=\"G2S_request\" G:sessionId=\"1\" G:timeToLive=\"30000\"><G:eventReport"
                    + " G:deviceClass=\"G2S_cabinet\" G:deviceId=\"1\" G:eventCode=\"G2S_CBE101\" G:eventId=\""
                    + eventId + "\" G:eventDateTime=\"2026-01-02T03:04:05.678Z\"/></G:eventHandler></G:g2sBody>"
                    + "</G:g2sMessage>"), G2SSchemaVersion.getDefault()));
            updater.update(device, report);
            rgsUpdater.update(rgsDevice, report);
        }
        assertTrue(MessageBusFactoryImpl.getInstance().waitToDrain(egmId, 5, TimeUnit.SECONDS));
        final String first = "start>eventCompare.G2S_CBE101.000001";
        final String second = "eventCompare.G2S_CBE101.000001>eventCompare.G2S_CBE101.000002";
        assertEquals(List.of(first, first, second, second), compares);
    }
}
