package com.caldanix.gsa.g2s.datamodel.bindings.spc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A standalone progressive level starts at its startup amount, and a hit wins that amount.
 */
class SpcDeviceSpcLevelStatusTest {

    private static Element newElement(final String name) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        final Document document = factory.newDocumentBuilder().newDocument();
        final Element element = document.createElementNS(G2sXml.G2S_NAMESPACE, "G:" + name);
        document.appendChild(element);
        return element;
    }

    @Test
    void initializedLevelStartsAtItsStartupAmountAndAHitWinsIt() throws Exception {
        final Element statusElement = newElement("spcLevelStatus");
        statusElement.setAttribute("levelId", "1");
        statusElement.setAttribute("currentStartupAmount", "500000");
        final Element profileElement = newElement("spcLevelProfile");
        profileElement.setAttribute("levelId", "1");
        final SpcDeviceSpcLevelStatus level = SpcDeviceSpcLevelStatus.fromElement(statusElement);

        level.initialize(SpcDeviceSpcLevelProfile.fromElement(profileElement));

        assertEquals(500000L, level.getCurrentLevelAmount().getValue());
        assertEquals(500000L, level.hit().getValue());
    }
}
