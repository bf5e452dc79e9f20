package com.caldanix.g2s.smarthost.v1.scriptrunner.regression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * The time-to-live that a regression script configuration holds on its configuration element, where toXml writes
 * it, is the one the configuration runs with.
 */
class RegressionScriptConfigTest {

    private static final long TIME_TO_LIVE = 45000L;

    @Test
    void readsTheTimeToLiveFromTheConfigurationElement() throws Exception {
        // The value must differ from the default; otherwise a config that ignored the attribute
        // would still pass.
        assertNotEquals(MarlieCommandVerb.DEFAULT_TIME_TO_LIVE, TIME_TO_LIVE);
        final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<script-config xmlns=\"http://www.caldanix.com/g2s/hdk/scripts/schemas/v1.0.0\">\n"
                + "  <metadata>\n"
                + "    <name>Regression</name>\n"
                + "    <g2s-protocol-version>1.0.3</g2s-protocol-version>\n"
                + "    <config-xsd>RegressionScriptConfig.xsd</config-xsd>\n"
                + "    <script-type>RegressionTest</script-type>\n"
                + "    <config-class>" + RegressionScriptConfig.class.getName() + "</config-class>\n"
                + "  </metadata>\n"
                + "  <configuration timeToLive=\"" + TIME_TO_LIVE + "\"><device device-class=\"G2S_cabinet\"/></configuration>\n"
                + "</script-config>\n";

        // The time-to-live sits only on the configuration element, so this checks that element is
        // read.
        final RegressionScriptConfig config = RegressionScriptConfig.getInstance("regression.xml",
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        assertEquals(TIME_TO_LIVE, config.getTimeToLive());
    }
}
