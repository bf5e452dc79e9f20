package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import static com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext.MarlieMode.STARTUP;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdGatDoVerificationVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusAwardMulticastVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatDoVerificationVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.handpay.MarlieHandpaySetRemoteKeyOffVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.player.MarliePlayerGetMeterDeltaSubVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.smartcard.MarlieSmartCardHostMsg;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import uber.prime.utils.W3CUtils;

/** Script verbs read back from a saved Marlie script keep their target device, flags, comment and components. */
class MarlieVerbSaveReloadTest {

    private static final String FLAGS = " device-id=\"3\" ignore-error=\"false\" comment=\"Custom Script\"/>";

    private static Element parse(final String xml) throws Exception {
        return W3CUtils.parse(xml).getDocumentElement();
    }

    /** The verb's element as a saved script holds it. */
    private static Element saved(final MarlieVerb verb) throws Exception {
        final MarlieScript script = MarlieScript.newScript(STARTUP);
        script.add(verb);
        return (Element) W3CUtils.getFirstChild(parse(script.toXML().getContent()), Node.ELEMENT_NODE);
    }

    @Test
    void targetDeviceFlagsAndCommentSurviveSaveAndReload() throws Exception {
        final MarlieSmartCardHostMsg hostMsg = new MarlieSmartCardHostMsg(STARTUP, parse("<smartCard-hostMsg" + FLAGS));
        final MarliePlayerGetMeterDeltaSubVerb deltaSub = new MarliePlayerGetMeterDeltaSubVerb(STARTUP,
                parse("<player-getMeterDeltaSub" + FLAGS));
        final MarlieBonusSetBonusAwardMulticastVerb award = new MarlieBonusSetBonusAwardMulticastVerb(STARTUP,
                parse("<bonusMulticast-setBonusAward multicast-id=\"M1\"" + FLAGS));
        final MarlieHandpaySetRemoteKeyOffVerb keyOff = new MarlieHandpaySetRemoteKeyOffVerb(STARTUP,
                parse("<handpay-setRemoteKeyOff" + FLAGS));

        assertEquals(hostMsg.getAttributes(), new MarlieSmartCardHostMsg(STARTUP, saved(hostMsg)).getAttributes());
        assertEquals(deltaSub.getAttributes(),
                new MarliePlayerGetMeterDeltaSubVerb(STARTUP, saved(deltaSub)).getAttributes());
        assertEquals(award.getAttributes(),
                new MarlieBonusSetBonusAwardMulticastVerb(STARTUP, saved(award)).getAttributes());
        assertEquals(keyOff.getAttributes(),
                new MarlieHandpaySetRemoteKeyOffVerb(STARTUP, saved(keyOff)).getAttributes());
    }

    @Test
    void everyGatComponentSurvivesSaveAndReload() throws Exception {
        final MarlieGatDoVerificationVerb verb = new MarlieGatDoVerificationVerb(0, DeviceId.ALL_DEVICES, true, false,
                new RshdGatDoVerificationVerb(parse("<gat-doVerification><component component-id=\"A\"/>"
                        + "<component component-id=\"B\"/></gat-doVerification>")).getComponents());

        assertEquals(verb, new MarlieGatDoVerificationVerb(STARTUP, saved(verb)));
    }
}
