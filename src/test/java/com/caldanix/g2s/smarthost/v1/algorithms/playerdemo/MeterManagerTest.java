package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.messages.G2sMessageImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * The player demo reports the player's balances from each event report; a report that carries no balance meters
 * leaves the last reported balances as they were.
 */
class MeterManagerTest {

    /**
     * This wraps an eventReport in a full g2sMessage. The meters text is inserted as given, so ""
     * yields a report with no meterList at all.
     */
    private static EventHandlerEventReport report(final String eventCode, final String meters) throws Exception {
        final String xml = "<g2s:g2sMessage xmlns:g2s=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\">"
                + "<g2s:g2sBody g2s:hostId=\"1\" g2s:egmId=\"CDX_SMARTEGM_0001\">"
                + "<g2s:eventHandler g2s:deviceId=\"1\" g2s:commandId=\"1\" g2s:sessionId=\"1\" g2s:sessionType=\"G2S_request\">"
                + "<g2s:eventReport g2s:deviceClass=\"G2S_cabinet\" g2s:deviceId=\"1\" g2s:eventCode=\"" + eventCode
                + "\" g2s:eventId=\"1\">" + meters + "</g2s:eventReport>"
                + "</g2s:eventHandler></g2s:g2sBody></g2s:g2sMessage>";
        return new EventHandlerEventReport(new G2sMessageImpl(G2SSchemaVersion.getDefault(),
                W3CUtils.parse(new XmlContent(xml))));
    }

    @Test
    void aReportWithoutBalanceMetersKeepsTheLastReportedBalances() throws Exception {
        final List<G2sAmount> reported = new ArrayList<>();
        // The proxy records the second argument of each reportMeters call. Every other call
        // returns null, which throws if the service method returns a primitive.
        final PlayerDemoServiceApi service = (PlayerDemoServiceApi) Proxy.newProxyInstance(
                PlayerDemoServiceApi.class.getClassLoader(), new Class<?>[] {PlayerDemoServiceApi.class},
                (proxy, method, args) -> {
                    if ("reportMeters".equals(method.getName())) {
                        reported.add((G2sAmount) args[1]);
                    }
                    return null;
                });
        // Amounts are in millicents: 500000 is 5.00, 100000 is 1.00 and 200000 is 2.00.
        final MeterManager manager = new MeterManager(LoggerFacade.getInstance(MeterManagerTest.class),
                EgmId.getInstance("CDX_SMARTEGM_0001"), service);

        // a game ends with 5.00 cashable, 1.00 promo and 2.00 non-cashable on the credit meter
        manager.handleGameEnd(report("G2S_GPE112", "<g2s:meterList><g2s:meterInfo>"
                + "<g2s:deviceMeters g2s:deviceClass=\"G2S_cabinet\" g2s:deviceId=\"0\">"
                + "<g2s:simpleMeter g2s:meterName=\"G2S_playerCashableAmt\" g2s:meterValue=\"500000\"/>"
                + "<g2s:simpleMeter g2s:meterName=\"G2S_playerPromoAmt\" g2s:meterValue=\"100000\"/>"
                + "<g2s:simpleMeter g2s:meterName=\"G2S_playerNonCashAmt\" g2s:meterValue=\"200000\"/>"
                + "</g2s:deviceMeters></g2s:meterInfo></g2s:meterList>"));
        // then a voucher is issued, reported with no meters
        manager.handleVoucherIssued(report("G2S_VCE103", ""));

        // There is one report per handled event. The second comes from the voucher report with no
        // meters, yet it still holds the game-end balances rather than zeros.
        assertEquals(2, reported.size());
        assertEquals(500000L, reported.get(0).getCashableAmount().getValue());
        assertEquals(500000L, reported.get(1).getCashableAmount().getValue());
        assertEquals(100000L, reported.get(1).getPromoAmount().getValue());
        assertEquals(200000L, reported.get(1).getNonCashAmount().getValue());
    }
}
