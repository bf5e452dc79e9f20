package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfoRelative;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * Saved DFT and WAT transfer verbs are read back with the amounts they were saved with, also above the int range
 * (30,000.00 cashable and 25,000.00 non-cashable, in millicents); saved command verbs keep their serial number,
 * comment and flags.
 */
class RshdTransferVerbAmountsTest {

    private static final String AMOUNTS = " request-cashable-amount=\"3000000000\" request-promo-amount=\"1000\""
            + " request-non-cashable-amount=\"2500000000\"/>";

    private static Element parse(final String xml) throws Exception {
        return W3CUtils.parse(xml).getDocumentElement();
    }

    /** The verb's element as the verb saves it into a script. */
    private static Element saved(final Consumer<XmlContentBuilder.XElement> verb, final String elementName)
            throws Exception {
        final XmlContentBuilder builder = new XmlContentBuilder();
        verb.accept(builder.createRoot("script"));
        return (Element) parse(builder.build().getContent()).getElementsByTagName(elementName).item(0);
    }

    @Test
    void dftAmountsAboveTheIntRangeSurviveSaveAndReload() throws Exception {
        final RshdDftRequestDftTransfer read = new RshdDftRequestDftTransfer(
                parse("<dft-requestDftTransfer device-id=\"1\"" + AMOUNTS));
        final G2sAmount amount = new RshdDftRequestDftTransfer(saved(read::toXml, RshdDftRequestDftTransfer.ELEMENT_NAME))
                .getRequestDftTransferRelative().getReqAmt();

        assertEquals(3_000_000_000L, amount.getCashableAmount().getValue());
        assertEquals(1_000L, amount.getPromoAmount().getValue());
        assertEquals(2_500_000_000L, amount.getNonCashAmount().getValue());
    }

    @Test
    void watAmountsAboveTheIntRangeSurviveSaveAndReload() throws Exception {
        final RshdWatInitiateRequest read = new RshdWatInitiateRequest(
                parse("<wat-initiateRequest device-id=\"1\" account-id=\"A1\"" + AMOUNTS));
        final WatInitiateTransferInfoRelative info = new RshdWatInitiateRequest(saved(read::toXml, RshdWatInitiateRequest.ELEMENT_NAME))
                .getWatInitiateTransferInfo();

        assertEquals(3_000_000_000L, info.getRequestCashableAmount().getValue());
        assertEquals(1_000L, info.getRequestPromoAmount().getValue());
        assertEquals(2_500_000_000L, info.getRequestNonCashableAmount().getValue());
    }

    @Test
    void commandVerbsKeepSerialCommentAndFlagsOverSaveAndReload() throws Exception {
        final RshdHandpaySetRemoteKeyOff keyOff = new RshdHandpaySetRemoteKeyOff(false, "Custom Script", 0,
                KeyOffType.LOCAL_HANDPAY, G2sMeterValue.ZERO, G2sMeterValue.ZERO, G2sMeterValue.ZERO, false);
        final RshdSmartCardHostMsg hostMsg = new RshdSmartCardHostMsg(false, "Custom Script", DeviceId.FIRST, 7, "",
                "", false);
        final RshdSmartCardHostMsg read = new RshdSmartCardHostMsg(saved(hostMsg::toXml, RshdSmartCardHostMsg.ELEMENT_NAME));

        assertEquals(keyOff, new RshdHandpaySetRemoteKeyOff(saved(keyOff::toXml, RshdHandpaySetRemoteKeyOff.ELEMENT_NAME)));
        assertEquals(hostMsg, read);
        assertEquals(hostMsg.getSerialNumber(), read.getSerialNumber());
    }
}
