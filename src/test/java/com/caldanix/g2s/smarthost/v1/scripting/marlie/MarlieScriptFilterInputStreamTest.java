package com.caldanix.g2s.smarthost.v1.scripting.marlie;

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
}
