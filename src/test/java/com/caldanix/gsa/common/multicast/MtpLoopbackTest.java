package com.caldanix.gsa.common.multicast;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.DefaultMulticastGroup;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivityMulticast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValue;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValueMulticast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import uber.prime.types.APICallResult;

/**
 * Multicast on this machine's loopback ({@link MTPUtils#PROPERTY_INTERFACE} at 127.0.0.1, so it runs wherever the
 * default route leads): host 1 with the MTP service as the scope's ConfigurationBuilder configures it, and a SmartEgm
 * with bonus and progressive devices in the same JVM. The host's MTP service joins the EGM's devices to its groups and
 * posts a bonus activity and a progressive value to them, which the EGM acts on; a join for its cabinet, which takes
 * no multicast, is refused.
 */
class MtpLoopbackTest {

    /**
     * Must match the egmId in the sample config, because the host looks the EGM up under this id.
     */
    private static final EgmId EGM_ID = EgmId.getInstance("CDX_SMARTEGM_0001");

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    private static CoreSmartHostEgm hostEgm;

    private static MtpServiceApi mtp;

    @BeforeAll
    static void start() throws Exception {
        // The interface property is set after init and before startHost, so the MTP service the
        // host starts sends on 127.0.0.1.
        MTPUtils.init();
        System.setProperty(MTPUtils.PROPERTY_INTERFACE, "127.0.0.1");
        // Both properties point into the temp directory before anything starts, so host and EGM
        // read their config and state from there.
        System.setProperty("uber.core.root", dir.toString());
        System.setProperty("uber.core.config", SmartHostTestServices.confWithOutcome(dir).toString());

        final int hostPort = SmartHostTestServices.freePort();
        final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        SmartHostTestServices.startHost(hostPort, dir.resolve("filing-cabinet.xml").toFile(), config -> { },
                new MtpServiceConfig(G2SSchemaVersion.getDefault(), HostId.ONE, dataModel.getTimeToLive(),
                        dataModel.isAutomateMulticast()));
        mtp = PlatformServicesManagerFactoryImpl.getServiceApi(MtpServiceApi.class).get();

        // The bonus and progressive devices are inserted ahead of the handpay device. If the
        // sample config lacks that exact text, nothing is replaced and the device lookups in the
        // test fail. Progressive id 7 and level 1 here are the values the posted level value has
        // to match.
        final String config = SmartHostTestServices.sampleConfig(hostPort, SmartHostTestServices.freePort())
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_bonus\" deviceId=\"1\""
                        + " ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\"/>"
                        + "<device deviceClass=\"G2S_progressive\" deviceId=\"1\" ownerId=\"1\" configurationId=\"1\""
                        + " hostEnabled=\"true\" egmEnabled=\"true\" progId=\"7\"><gameLevelProfile levelId=\"1\">"
                        + "<gameLevelConfig gamePlayId=\"1\" winLevelIndex=\"1\" numberOfCredits=\"1\"/>"
                        + "</gameLevelProfile></device>"
                        + "<device deviceClass=\"G2S_handpay\"");
        egm = SmartHostTestServices.startSmartEgmOnLine(dir, config);
        final EgmBuilderServiceApi builder = PlatformServicesManagerFactoryImpl.getServiceApi(EgmBuilderServiceApi.class)
                .get();
        // The EGM comes online on its own schedule, so wait until the host's builder knows it
        // before reading and casting it.
        awaitTrue(() -> builder.getEgm(HostId.ONE, EGM_ID) != null);
        hostEgm = (CoreSmartHostEgm) builder.getEgm(HostId.ONE, EGM_ID);
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, () -> { });
    }

    @Test
    void hostJoinsTheEgmsDevicesToItsGroupsAndTheEgmActsOnTheirMulticasts() throws Exception {
        // the bonus device joins the MTP service's default bonus group; the host's bonus activity sent to the group
        // (bonus active) makes the EGM watch the bonus host's heart beat, and the host is active on the EGM
        final DefaultMulticastGroup bonusGroup = mtp.getDefaultBonusMulticastGroup();
        final APICallResult joined = mtp.join(hostEgm.getCommsManager(),
                G2sCommandDevice.of(DeviceClass.BONUS, DeviceId.getInstance(1)), bonusGroup, "test");
        assertFalse(joined.isError(), joined.toString());
        final BonusDevice bonus = egm.getDeviceManager().getDevice(BonusDevice.class, DeviceId.getInstance(1));
        // Checked first so that the await below shows the multicast, not the setup, made the host
        // active.
        assertFalse(bonus.isHostActive());
        assertFalse(mtp.post(new BonusBonusActivityMulticast(bonusGroup.getMulticastId(), true)).isError());
        awaitTrue(bonus::isHostActive);

        // the progressive device (progressive 7, level 1 from its config) joins a group of its own, as the scope's
        // join panel asks it; a value sent to the group for progressive 7 sets its level
        final ProgressiveDevice progressive =
                egm.getDeviceManager().getDevice(ProgressiveDevice.class, DeviceId.getInstance(1));
        // The same id is used for the join and the post; a value posted to any other group would
        // not reach the device.
        final MulticastId progressiveGroup = new MulticastId("Progressive_7");
        // The location needs a multicast address and a port to be valid. A free port gives each
        // run its own.
        final APICallResult progressiveJoined = mtp.join(hostEgm.getCommsManager(), new CommunicationsJoinMcast(
                hostEgm.getCommsManager().getCommsDevice(), DeviceClass.PROGRESSIVE, DeviceId.getInstance(1),
                progressiveGroup, new MulticastLocation("com-gamingstandards-mtps://239.129.0.7:"
                        + SmartHostTestServices.freePort()), MTPCore.createMTPCoordination()));
        assertFalse(progressiveJoined.isError(), progressiveJoined.toString());
        // progressiveId 7 and levelId 1 must match the device's progId and gameLevelProfile, or
        // the level is left unchanged.
        assertFalse(mtp.post(new ProgressiveSetProgressiveValueMulticast(progressiveGroup, List.of(
                new ProgressiveSetProgressiveValue.LevelValueImpl(element("progressiveId", "7", "levelId", "1",
                        "progressiveLevelSequence", "1", "progressiveValueAmount", "123450000"))))).isError());
        // Awaited because the multicast is handled asynchronously; the amount is compared as a
        // meter value of 123450000.
        awaitTrue(() -> G2sMeterValue.getInstance(123450000L)
                .equals(progressive.getGameLevelProfiles().get(0).getProgressiveValueAmount()));

        // the cabinet takes no multicast
        final APICallResult cabinet = mtp.join(hostEgm.getCommsManager(),
                G2sCommandDevice.of(DeviceClass.CABINET, DeviceId.getInstance(1)), bonusGroup, "test");
        assertEquals("G2S_CMX008", cabinet.getErrorCode(), cabinet.toString());
    }

    /**
     * Attributes come as name, value pairs on a levelValue element: ("a", "1", "b", "2") sets
     * a="1" and b="2". An odd count fails on the last name.
     */
    private static Element element(final String... attributes) {
        final Element element = G2sDom.newDocument().createElement("levelValue");
        for (int i = 0; i < attributes.length; i += 2) {
            element.setAttribute(attributes[i], attributes[i + 1]);
        }
        return element;
    }
}
