package com.caldanix.g2s.egm.datamodel.engine.egm;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngine;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineConfig;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SmartHost and a SmartEgm in one JVM, started as SmartHostPlatformMain and SmartEgmMain start them (the host on its
 * fixed port 31101, the EGM on a free loopback port), with the sample SmartEgm config: the start-up exchange runs to
 * its end, a game played through GameApi moves the meters the host reads back, a win is paid, wagers keep to the
 * game play profile's limits, and the slot-floor engine started from a Tiger script plays a player session.
 */
class SmartEgmSmartHostTest {

    private static final EgmId EGM_ID = EgmId.getInstance("CDX_SMARTEGM_0001");

    /** Puts back the JVM-wide settings the two starts make. */
    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    private static CoreSmartHostEgm hostEgm;

    @BeforeAll
    static void start() throws Exception {
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);

        // the host on its fixed port 31101, as in the sample
        final String config = SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort())
                .replace("<device deviceClass=\"G2S_commConfig\" deviceId=\"1\" ownerId=\"1\" configurationId=\"1\"",
                        "<device deviceClass=\"G2S_commConfig\" deviceId=\"1\" ownerId=\"1\" configurationId=\"7\"");
        // The host enables the EGM's comms (which puts it on-line) as the last step of its start-up.
        egm = SmartHostTestServices.startSmartEgmOnLine(dir, config);
        // Blocks until the host has registered its EGM builder service.
        final EgmBuilderServiceApi builder = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .waitForServiceApi(EgmBuilderServiceApi.class).get();
        // The host-side view of the EGM, used to read meters and state from the host's side.
        hostEgm = (CoreSmartHostEgm) builder.getEgm(HostId.ONE, EGM_ID);
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void egmComesOnLineAndAnswersTheHostStartUp() {
        // the EGM's commsStatus answering setCommsState puts the host's end on-line too
        awaitTrue(() -> hostEgm.getCommsDevice().getCommsState() == CommunicationsState.ONLINE);
        // commConfig.getCommConfigProfile answered from the EGM's device (configuration 7 in its config)
        final CommConfigDevice commConfig =
                (CommConfigDevice) hostEgm.getDevice(DeviceClass.COMM_CONFIG, DeviceId.getInstance(1));
        assertEquals(7, commConfig.getProfile().getConfigurationId());
        // meters.setMeterSub (periodic) accepted: its base lies below its interval
        final MetersSubscriptionList periodic = egm.getDeviceManager()
                .getDevice(MetersDevice.class, DeviceId.getInstance(1)).getSubscriptionList(MeterSubType.ON_PERIODIC);
        assertNotNull(periodic);
        assertTrue(periodic.getPeriodicBase() < periodic.getPeriodicInterval());
    }

    @Test
    void gamePlayedThroughGameApiMovesTheMetersTheHostReads() {
        final GameApi api = egm.getGameAPI();
        final long events = hostEgm.getAlgorithm(EventHandlerAlgorithm.class).getStats().getEventCount();
        // Tests share one EGM and run in no fixed order, so meters are compared against values
        // read beforehand.
        final long before = hostMeter("G2S_playerCashableAmt");

        // Amounts are in units of 100,000 per dollar: 2,000,000 is $20.00 and one $0.01 credit is
        // 1,000.
        assertFalse(api.insertNote(DeviceId.getInstance(1), new G2sMoneyImpl("USD", 2000000L),
                GameApi.NoteAction.DROP).isError());
        assertFalse(playSimpleGame(1, 0L).isError());

        // $20.00 in, one credit of $0.01 wagered and lost; the note and game events reach the host
        assertEquals(before + 2000000L - 1000L, hostMeter("G2S_playerCashableAmt"));
        // Events reach the host asynchronously, so the count is awaited, not read once.
        awaitTrue(() -> hostEgm.getAlgorithm(EventHandlerAlgorithm.class).getStats().getEventCount() > events);
    }

    @Test
    void winIsPaidAndWagersKeepToTheProfileLimits() {
        final GameApi api = egm.getGameAPI();
        assertFalse(api.insertNote(DeviceId.getInstance(1), new G2sMoneyImpl("USD", 2000000L),
                GameApi.NoteAction.DROP).isError());
        // Read after the note, so only the game's effect is measured.
        final long credits = hostMeter("G2S_playerCashableAmt");
        final long paid = hostMeter("G2S_egmPaidGameWonAmt");

        // 5 credits of $0.01 wagered, $0.10 won: the win goes to the credit meter as paid by the EGM
        assertFalse(playSimpleGame(5, 10000L).isError());
        // 5 × 1,000 = 5,000 wagered and 10,000 won: the credit meter gains 5,000 net.
        assertEquals(credits - 5000L + 10000L, hostMeter("G2S_playerCashableAmt"));
        assertEquals(paid + 10000L, hostMeter("G2S_egmPaidGameWonAmt"));

        // Six credits is one above the profile's maximum of five, so the game is refused.
        final GameApi.ApiResult refused = playSimpleGame(6, 0L);
        assertTrue(refused.isError());
        assertTrue(refused.getMessage().contains("allowed 5"), refused.getMessage());
    }

    @Test
    void slotFloorEngineStartedFromATigerScriptPlaysAPlayerSession() throws Exception {
        // Written before the script runs; a zero delay and one game per session keep the session
        // to a single game.
        Files.writeString(dir.resolve("conf/slot-floor-config.xml"),
                "<slot-floor-config end-of-session-delay=\"0\" max-games-per-session=\"1\"/>");
        // the voucher device is enabled once the host's validation data has come in after the start-up
        awaitTrue(() -> egm.getDeviceManager().getDevice(VoucherDevice.class, DeviceId.getInstance(1)).isEnabled());
        // Empties the credit meter so the session's note and cash-out can be checked against zero.
        egm.getGameAPI().cashOut(DeviceId.getInstance(1), GameApi.CashOutAction.VOUCHER, false);
        assertEquals(0L, hostMeter("G2S_playerCashableAmt"));
        final long games = hostMeter("G2S_gamesSinceInitCnt");

        final String script = "<tiger:tiger xmlns:tiger=\"http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/\">"
                + "<tiger:Snippet.java tiger:classname=\"com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorSnippet\"/>"
                + "</tiger:tiger>";
        final TigerEngine.TigerEngineResult result = new TigerEngine(new TigerEngineConfig(egm)).execute(
                new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "slot-floor.xml");

        // a player funded the cabinet with a note, played a reels game and cashed out
        assertFalse(result.isError(), result.getMessage());
        // Exactly one game, as max-games-per-session allows.
        assertEquals(games + 1, hostMeter("G2S_gamesSinceInitCnt"));
        // The player's cash-out leaves the credit meter at zero again.
        assertEquals(0L, hostMeter("G2S_playerCashableAmt"));
    }

    /**
     * Plays one game on game play device 1 at the default denomination, paying the win to the
     * credit meter.
     */
    private static GameApi.ApiResult playSimpleGame(final int credits, final long win) {
        return egm.getGameAPI().playSimpleGame(DeviceId.getInstance(1), G2sDenomId.DEFAULT, credits, 0, 0,
                G2sMeterValue.getInstance(win), 0, false, false, KeyOffType.LOCAL_CREDIT, 0, false, 0, 0, 0);
    }

    /** Reads a cabinet meter from the host with a meters.getMeterInfo to the EGM. */
    private static long hostMeter(final String name) {
        // A real meters.getMeterInfo round trip, so the value is what the host sees, not the EGM's
        // local meter.
        final ResponseAPICallResult2<MetersMeterInfo> result = hostEgm.sendRequest(
                new MetersGetMeterInfo(hostEgm.getDevice(DeviceClass.METERS, DeviceId.getInstance(1))),
                MetersMeterInfo.class);
        assertFalse(result.isError(), result.getMessage());
        final SimpleMeter meter =
                result.getResponse().getMeterInfo().getSimpleMeter(DeviceClass.CABINET, DeviceId.getInstance(1), name);
        // a meter still at zero may be left out of the report
        return (meter == null) ? 0L : meter.getMeterValue().getValue();
    }
}
