package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The script filter stamps start tags with their line and file, and leaves CDATA text as it is. */
class MarlieScriptFilterInputStreamTest {

    @Test
    void cdataWithSingleBracketsAndAGreaterThanIsLeftAsItIs() throws Exception {
        final String cdata = "<![CDATA[a] b] c > d <e>]]>";
        final byte[] script = ("<script>" + cdata + "<f/></script>").getBytes(StandardCharsets.UTF_8);

        final String read = new String(new MarlieScriptFilterInputStream(new ByteArrayInputStream(script), "s.xml")
                .readAllBytes(), StandardCharsets.UTF_8);

        assertTrue(read.contains(cdata), read);
        assertTrue(read.contains("<f line-number=\"1\" file-name=\"s.xml\"/>"), read);
    }

    @Test
    void aSingleQuotedRootValueWithASlashIsLeftAsItIs() throws Exception {
        final String read = filter("<script a='http://x/y'><f/></script>", "s.xml");

        assertTrue(read.contains("<script a='http://x/y' xmlns:g2s103="), read);
        final String declared = filter("<script xmlns:g2s103='http://www.gamingstandards.com/g2s/schemas/v1.0.3'>"
                + "<f/></script>", "s.xml");
        assertFalse(declared.contains("xmlns:g2s103=\""), declared);
    }

    @Test
    void aTabEndsTheElementNameBeforeAQuotedValueWithASpace() throws Exception {
        final String read = filter("<script><f\tb=\"c d\"/></script>", "s.xml");

        assertTrue(read.contains("<f line-number=\"1\" file-name=\"s.xml\"\tb=\"c d\"/>"), read);
    }

    @Test
    void aNonAsciiFileNameComesThroughAsItsUtf8Bytes() throws Exception {
        final String read = filter("<script><f/></script>", "caf\u00e9-\u20ac.xml");

        assertTrue(read.contains("<f line-number=\"1\" file-name=\"caf\u00e9-\u20ac.xml\"/>"), read);
    }

    private static String filter(final String script, final String fileName) throws Exception {
        return new String(new MarlieScriptFilterInputStream(new ByteArrayInputStream(
                script.getBytes(StandardCharsets.UTF_8)), fileName).readAllBytes(), StandardCharsets.UTF_8);
    }
}
