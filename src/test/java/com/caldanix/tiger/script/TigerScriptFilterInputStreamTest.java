package com.caldanix.tiger.script;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The script filter stamps prefixed start tags with their line and file, read as the engine reads it. */
class TigerScriptFilterInputStreamTest {

    @Test
    void aNonAsciiFileNameComesThroughTheReader() throws Exception {
        final byte[] script = ("<tiger:tiger xmlns:core=\"http://www.caldanix.com/tiger/core/schemas/v1.0.0/\">"
                + "<core:log/></tiger:tiger>").getBytes(StandardCharsets.US_ASCII);
        final StringWriter read = new StringWriter();

        // TigerScript reads the filter through an InputStreamReader in the default charset.
        new InputStreamReader(new TigerScriptFilterInputStream(new ByteArrayInputStream(script), "caf\u00e9-\u20ac.xml"))
                .transferTo(read);

        assertTrue(read.toString().contains("<core:log core:line-number=\"1\" core:file-name=\"caf\u00e9-\u20ac.xml\"/>"),
                read.toString());
    }

    @Test
    void aSingleQuotedCoreDeclarationIsNotDeclaredTwice() throws Exception {
        final String root = "<tiger:tiger xmlns:core='http://www.caldanix.com/tiger/core/schemas/v1.0.0/'>";
        final byte[] script = (root + "<core:log/></tiger:tiger>").getBytes(StandardCharsets.US_ASCII);

        final String read = new String(new TigerScriptFilterInputStream(new ByteArrayInputStream(script), "t.xml")
                .readAllBytes(), StandardCharsets.US_ASCII);

        assertFalse(read.contains("xmlns:core=\""), read);
    }
}
