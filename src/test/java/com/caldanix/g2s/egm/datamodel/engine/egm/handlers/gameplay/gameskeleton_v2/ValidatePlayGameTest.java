package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SmartHost and a SmartEgm (sample config with a progressive linked to its game: win level 1 at 1 credit of $0.01,
 * win level 2 at 1 credit of $0.05) in one JVM: a progressive hit that names no progressive, on a wager that no level
 * takes, is played without a progressive.
 */
class ValidatePlayGameTest {

    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    @BeforeAll
    static void start() throws Exception {
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);
        final String config = SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort())
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_progressive\" deviceId=\"1\""
                        + " ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\" progId=\"1\">"
                        + "<gameLevelProfile levelId=\"1\"><gameLevelConfig gamePlayId=\"1\" winLevelIndex=\"1\""
                        + " numberOfCredits=\"1\" gameCombo=\"T1/P1/1000\"/></gameLevelProfile>"
                        + "<gameLevelProfile levelId=\"2\"><gameLevelConfig gamePlayId=\"1\" winLevelIndex=\"2\""
                        + " numberOfCredits=\"1\" gameCombo=\"T1/P1/5000\"/></gameLevelProfile></device>"
                        + "<device deviceClass=\"G2S_handpay\"");
        egm = SmartHostTestServices.startSmartEgmOnLine(dir, config);
        egm.getDeviceManager().getDevice(GamePlayDevice.class, DeviceId.ONE).getProfile().setProgressiveAllowed(true);
        egm.getDeviceManager().getDevice(ProgressiveDevice.class, DeviceId.ONE).associate(DeviceId.ONE);
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void aProgressiveHitThatNoLevelTakesIsPlayedWithoutAProgressive() {
        final GameApi api = egm.getGameAPI();
        assertFalse(api.insertNote(DeviceId.ONE, new G2sMoneyImpl("USD", 2000000L), GameApi.NoteAction.DROP).isError());

        // win level 1 takes 1 credit, not 5
        final GameApi.ApiResult moreCredits = playWithProgressiveHit(5, 1);
        assertFalse(moreCredits.isError(), moreCredits.getMessage());
        // win level 2 takes $0.05 credits, not $0.01
        final GameApi.ApiResult otherDenom = playWithProgressiveHit(1, 2);
        assertFalse(otherDenom.isError(), otherDenom.getMessage());
    }

    private static GameApi.ApiResult playWithProgressiveHit(final int credits, final int winLevelIndex) {
        return egm.getGameAPI().playSimpleGame(DeviceId.ONE, G2sDenomId.DEFAULT, credits, 0, 0,
                G2sMeterValue.getInstance(10000L), 0, false, false, KeyOffType.LOCAL_CREDIT, 0, true, winLevelIndex, 0,
                0);
    }
}
