package com.caldanix.gsa.g2s.datamodel.bindings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelStatus;

/**
 * What one side writes as G2S XML, the other side reads back with the same values.
 */
class BindingXmlTest {

    /**
     * Each call builds a new namespace-aware document whose root is the named element in the G2S
     * namespace with the prefix "G". Without namespace awareness, createElementNS would not carry
     * the namespace on the element.
     */
    private static Element newElement(final String name) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        final Document document = factory.newDocumentBuilder().newDocument();
        final Element element = document.createElementNS(G2sXml.G2S_NAMESPACE, "G:" + name);
        document.appendChild(element);
        return element;
    }

    @Test
    void meterReportRoundTripsThroughItsElement() throws Exception {
        final MeterDeviceMeter cabinet = new MeterDeviceMeter(new DeviceIdentifierImpl(DeviceClass.CABINET, DeviceId.FIRST),
            List.of(new SimpleMeter("G2S_playerCashableAmt", G2sMeterValue.getInstance(12345L)),
                new SimpleMeter("G2S_gamesSinceInitCnt", G2sMeterValue.getInstance(7L))));
        final MeterGameDenomMeter denom = new MeterGameDenomMeter(new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, DeviceId.FIRST),
            G2sDenomId.getInstance(1000L), List.of(new SimpleMeter("G2S_wageredAmt", G2sMeterValue.getInstance(500L))));
        // The report has no date (the null second argument). It has one cabinet device meter and
        // one game denom meter, and the last two meter groups are empty.
        final MeterInfoImpl sent = new MeterInfoImpl(MeterInfoType.ON_DEMAND, null, List.of(cabinet), List.of(denom),
            Collections.emptyList(), Collections.emptyList());

        final Element element = newElement("meterInfo");
        sent.writeTo(element);
        // The element written above is read back under the default schema version. A value lost or
        // renamed on either side fails the asserts below.
        final MeterInfoImpl read = new MeterInfoImpl(G2SSchemaVersion.getDefault(), element);

        assertEquals(MeterInfoType.ON_DEMAND, read.getMeterInfoType());
        // Each group holds one entry, so the first entry from the iterator is the one written.
        final MeterDeviceMeter readCabinet = read.getDeviceMeters().iterator().next();
        assertEquals(DeviceClass.CABINET, readCabinet.getDevice().getDeviceClass());
        assertEquals(DeviceId.FIRST, readCabinet.getDevice().getDeviceId());
        assertEquals(12345L, readCabinet.getSimpleMeter("G2S_playerCashableAmt").getMeterValue().getValue());
        assertEquals(7L, readCabinet.getSimpleMeter("G2S_gamesSinceInitCnt").getMeterValue().getValue());
        final MeterGameDenomMeter readDenom = read.getGameDenomMeters().iterator().next();
        assertEquals(1000L, readDenom.getDenomId().getValue());
        // With a null argument, the list holds just the one wagered meter written above, at index
        // 0.
        assertEquals(500L, readDenom.getSimpleMeters(null).get(0).getMeterValue().getValue());
    }

    @Test
    void authorizeItemKeepsAHostIdTextThatIsNotAValidHostId() throws Exception {
        final Element element = newElement("authorizeItem");
        // "-1" cannot be a valid host id, yet reading must not fail. The raw attribute text is
        // kept as it was.
        element.setAttribute("hostId", "-1");

        final G2sAuthorizeItem item = G2sAuthorizeItemImpl.fromElement(element);

        assertEquals("-1", item.getHostIdText());
        // No timeout date attribute was written, so the date reads as null.
        assertNull(item.getTimeoutDate());
    }

    /** A standalone progressive level read from its element starts at its startup amount, and a hit wins that amount. */
    @Test
    void initializedSpcLevelStartsAtItsStartupAmountAndAHitWinsIt() throws Exception {
        // Only the status carries an amount: a startup amount of 500000. The profile names the
        // same level 1 and nothing else.
        final Element statusElement = newElement("spcLevelStatus");
        statusElement.setAttribute("levelId", "1");
        statusElement.setAttribute("currentStartupAmount", "500000");
        final Element profileElement = newElement("spcLevelProfile");
        profileElement.setAttribute("levelId", "1");
        final SpcDeviceSpcLevelStatus level = SpcDeviceSpcLevelStatus.fromElement(statusElement);

        // Initializing from the profile sets the current level amount to the startup amount. A hit
        // then pays that amount, 500000.
        level.initialize(SpcDeviceSpcLevelProfile.fromElement(profileElement));

        assertEquals(500000L, level.getCurrentLevelAmount().getValue());
        assertEquals(500000L, level.hit().getValue());
    }
}
