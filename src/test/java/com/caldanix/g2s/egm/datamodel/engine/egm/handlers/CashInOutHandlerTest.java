package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.coinacceptor.CoinAcceptorDeviceCoinData;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * SmartHost and a SmartEgm (sample config, with a coin acceptor and a $10.00 credit limit) in one JVM: coins that
 * together pass the credit limit are refused, and a handpay cash out that the handpay device refuses gives the
 * whole amount back to the cash-out chain.
 */
class CashInOutHandlerTest {

    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    @BeforeAll
    static void start() throws Exception {
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);
        // maxCreditMeter 1,000,000 is $10.00 at 100,000 per dollar; the coin acceptor goes in just
        // before the handpay device.
        final String config = SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort())
                .replace("currencyId=\"USD\"/>", "currencyId=\"USD\" maxCreditMeter=\"1000000\"/>")
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_coinAcceptor\" deviceId=\"1\""
                        + " ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\"/>"
                        + "<device deviceClass=\"G2S_handpay\"");
        egm = SmartHostTestServices.startSmartEgmOnLine(dir, config);
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void coinsThatTogetherPassTheCreditLimitAreRefused() {
        final CabinetDevice cabinet = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
        final CoinAcceptorDevice coinAcceptor = egm.getDeviceManager().getDevice(CoinAcceptorDevice.class, DeviceId.FIRST);
        final Element coin = G2sDom.newDocument().createElement("coinAcceptorData");
        coin.setAttribute("currencyId", "USD");
        // 100,000 is a $1.00 coin.
        coin.setAttribute("denomId", "100000");
        coin.setAttribute("baseCashableAmount", "100000");
        coin.setAttribute("coinActive", "true");
        // Coin data is set before waiting on the device, so the enabled acceptor takes this coin.
        coinAcceptor.getProfile().setCoinData(List.of(CoinAcceptorDeviceCoinData.fromElement(coin)));
        awaitTrue(() -> cabinet.getEgmState() == EgmState.ENABLED && coinAcceptor.isEnabled());
        // Kept to show that none of the eleven coins was credited.
        final G2sMeterValue before = cabinet.getCreditMeter();

        // eleven $1.00 coins on a $10.00 limit: each coin alone fits, the eleven don't
        final GameApi.ApiResult result = egm.getMasterCommandHandler().getCoinAcceptorCommandHandler().insertCoins(
                DeviceId.FIRST, new G2sMoneyImpl(CurrencyId.USD, G2sDenomId.getInstance("100000")),
                GameApi.CoinAction.DROP, 11, false);

        assertTrue(result.isError(), "eleven coins were taken past the credit limit");
        // All or nothing: the credit meter does not move at all.
        assertEquals(before, cabinet.getCreditMeter());
    }

    @Test
    void aRefusedHandpayCashOutGivesTheAmountBack() {
        final HandpayDevice handpay = egm.getDeviceManager().getFirstDevice(HandpayDevice.class);
        // The EGM is shared with the other test, so the setting is saved and put back in finally.
        final boolean localHandpay = handpay.getProfile().isEnabledLocalHandpay();
        // no handpay method allowed while the device is enabled: the handpay request is refused
        handpay.getProfile().setEnabledLocalHandpay(false);
        try {
            // 500,000 is $5.00 cashable; the other two amounts are zero.
            final G2sAmount amount = G2sAmount.getInstance(500000L, 0L, 0L);
            final G2sAmount left = egm.getMasterCommandHandler().getHandpayCommandHandler().cashOut(amount,
                    new CashOutManagerCallBack.CashOutManagerCallBackSkeleton());
            // The refused handpay returns the whole amount, unchanged, as still to be paid.
            assertEquals(amount, left);
        } finally {
            handpay.getProfile().setEnabledLocalHandpay(localHandpay);
        }
    }
}
