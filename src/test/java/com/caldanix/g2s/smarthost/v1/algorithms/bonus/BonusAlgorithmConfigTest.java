package com.caldanix.g2s.smarthost.v1.algorithms.bonus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * A bonus algorithm config saved in a smart host definition is read back, as the host loads it, with the settings
 * it was saved with.
 */
class BonusAlgorithmConfigTest {

    @Test
    void aSavedConfigReadsBackWithItsCreditTypeReaderTypeAndInterval() throws Exception {
        // Each setting gets its own value, so every assertion below checks one field read back
        // from the saved XML. The interval is in milliseconds: 5000 is 5 s.
        final BonusAlgorithmConfig saved = new BonusAlgorithmConfig.Builder(G2SSchemaVersion.getDefault(), HostId.ONE)
                .creditType(CreditType.PROMO)
                .idReaderType(IdReaderType.MAGNETIC_CARD)
                .interval(5000L)
                .build();
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("algorithm-list");
        // toXML appends an algorithm element under the fresh root, so the only child named
        // algorithm is this config's.
        saved.toXML(root);
        final Element algorithm = W3CUtils.getChild(root.getElement(), "algorithm");

        final AlgorithmDefinition definition = new AlgorithmDefinition(G2SSchemaVersion.getDefault(), algorithm);
        // The config is built from the element only by selfLoad, as the host does at load, so
        // getAlgorithmConfig is read after it.
        definition.selfLoad(HostId.ONE);
        // The cast fails if the saved element loads back as a different config class.
        final BonusAlgorithmConfig read = (BonusAlgorithmConfig) definition.getAlgorithmConfig();

        // the award is paid as promo credits to a carded player, every 5 s, as saved
        assertEquals(CreditType.PROMO, read.getCreditType());
        assertEquals(IdReaderType.MAGNETIC_CARD, read.getIdReaderType());
        assertEquals(5000L, read.getInterval());
    }
}
