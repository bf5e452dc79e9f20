package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SmartHost and a SmartEgm (sample config) in one JVM: a win meant for a handpay that the handpay device refuses
 * goes to the credit meter.
 */
class PlayGameSkeletonTest {

    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    @BeforeAll
    static void start() throws Exception {
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);
        egm = SmartHostTestServices.startSmartEgmOnLine(dir,
                SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort()));
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void aWinWhoseHandpayIsRefusedIsCredited() {
        assertFalse(egm.getGameAPI().insertNote(DeviceId.getInstance(1), new G2sMoneyImpl("USD", 2000000L),
                GameApi.NoteAction.DROP).isError());
        final CabinetDevice cabinet = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
        final HandpayDevice handpay = egm.getDeviceManager().getFirstDevice(HandpayDevice.class);
        // no handpay method allowed while the device is enabled: the handpay request is refused
        handpay.getProfile().setEnabledLocalHandpay(false);
        final G2sMeterValue before = cabinet.getCreditMeter();

        // 1 credit of $0.01 wagered, $0.10 won and meant for a handpay
        final PlayGameSkeleton game = new PlayGameSkeleton((SmartEgmCommandHandlerSource) egm,
                DeviceId.getInstance(1), G2sDenomId.DEFAULT, 1, 0, 0, true, KeyOffType.LOCAL_HANDPAY, 0, false, 0,
                0, 0, new ArrayList<>()) {

            @Override
            protected SmartEgm.PullHandleSimpleResult checkDevice(final GamePlayDevice device) {
                return null;
            }

            @Override
            protected SmartEgm.PullHandleSimpleResult escrowPrimaryGame(final GamePlayDevice device,
                    final G2sGameDenom gameDenom, final WagerCategoryEntry wagerCategory,
                    final CabinetDevice cabinetDevice) {
                return null;
            }

            @Override
            protected void reportWager(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom) {
            }
        };
        game.setPrimaryWin(G2sMeterValue.getInstance(10000L));

        assertFalse(game.execute().isError());
        assertEquals(before.getValue() - 1000L + 10000L, cabinet.getCreditMeter().getValue());
    }
}
