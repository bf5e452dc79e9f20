package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.dft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.g2s.core.enums.DftEgmException;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * SmartHost and a SmartEgm (sample config with a DFT device, a $10.00 credit limit and a voucher limit of 1) in one
 * JVM: a pay-any transfer to the EGM that no method can pay is aborted and leaves the credits as they were.
 */
class DftCommandHandlerTest {

    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    @BeforeAll
    static void start() throws Exception {
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);
        final String config = SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort())
                .replace("currencyId=\"USD\"/>", "currencyId=\"USD\" maxCreditMeter=\"1000000\"/>")
                .replace("maxOnLinePayOut=\"100000000000\"", "maxOnLinePayOut=\"1\"")
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_dft\" deviceId=\"1\" ownerId=\"1\""
                        + " configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\" timeToLive=\"5000\"/>"
                        + "<device deviceClass=\"G2S_handpay\"");
        egm = SmartHostTestServices.startSmartEgmOnLine(dir, config);
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void aPayAnyTransferThatNoMethodPaysIsAborted() {
        final CabinetDevice cabinet = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
        // no handpay method allowed: the handpay request is refused
        egm.getDeviceManager().getFirstDevice(HandpayDevice.class).getProfile().setEnabledLocalHandpay(false);
        final G2sMeterValue before = cabinet.getCreditMeter();
        // $20.00 passes the credit limit and the voucher limit
        final Element transfer = G2sDom.newDocument().createElement("dftLog");
        transfer.setAttribute("deviceId", "1");
        transfer.setAttribute("direction", "G2S_toEgm");
        transfer.setAttribute("payMethod", "G2S_payAny");
        transfer.setAttribute("hostException", "0");
        transfer.setAttribute("egmException", "0");
        transfer.setAttribute("authCashableAmt", "2000000");
        final DftLogEntry logEntry = DftLogEntry.fromElement(transfer);

        egm.getMasterCommandHandler().getDftCommandHandler().performTransfer(logEntry);

        assertEquals(DftEgmException.TRANSFER_ABORTED, logEntry.getEgmException());
        assertEquals(before, cabinet.getCreditMeter());
    }
}
