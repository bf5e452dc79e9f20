package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfoImpl;

import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An event report gives the meter of a named device from the meters it carries, and tells whether it is of any of
 * several event codes.
 */
class EventReportPayloadTest {

    @Test
    void reportGivesTheMeterOfTheNamedDeviceAndMatchesAnyOfSeveralCodes() throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        final Document document = factory.newDocumentBuilder().newDocument();
        // The report root must be in the G2S namespace with prefix "G", as the payload reads it.
        final Element report = document.createElementNS(G2sXml.G2S_NAMESPACE, "G:eventReport");
        document.appendChild(report);
        G2sXml.write(report, "eventCode", "G2S_GPE112");
        // The meters sit at eventReport/meterList/meterInfo. The payload looks them up there.
        final Element meterInfo = G2sXml.addChild(G2sXml.addChild(report, "meterList"), "meterInfo");
        new MeterInfoImpl(MeterInfoType.ON_DEMAND, Calendar.getInstance(), List.of(
                new MeterDeviceMeter(G2sCommandDevice.of(DeviceClass.CABINET, DeviceId.FIRST),
                        List.of(new SimpleMeter("G2S_playerCashableAmt", G2sMeterValue.getInstance(2500L))))),
                List.of(), List.of(), List.of()).writeTo(meterInfo);

        final EventHandlerDeviceEventReportPayload payload = new EventHandlerDeviceEventReportPayload(report);
        // A meter is found by device class, device id and meter name together.
        assertEquals(2500L, payload.getSimpleMeter(DeviceClass.CABINET, DeviceId.FIRST, "G2S_playerCashableAmt")
                .getMeterValue().getValue());
        // No device 2 is in the report, so the lookup gives null rather than throwing.
        assertNull(payload.getSimpleMeter(DeviceClass.CABINET, DeviceId.getInstance(2), "G2S_playerCashableAmt"));
        // Only the second code matches the event code written above. One match among the codes
        // given is enough.
        assertTrue(payload.isEvent("G2S_PRE102", "G2S_GPE112"));
    }
}
