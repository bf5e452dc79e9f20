package com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mystery awards database writes its default controller only over a missing or empty file:
 * a file it cannot read is left as it is.
 */
class MysteryAwardsDatabaseTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeDatabase() {
        MysteryAwardsDatabase.reset();
    }

    @Test
    void unreadableFileIsNotReplacedByTheDefaults() throws Exception {
        // Cut off mid-element, the file exists and is not empty but is not well-formed.
        final Path file = dir.resolve("mystery-awards-database.xml");
        // cut short, as a write stopped half way leaves it
        final String content = "<mystery-awards-database>\n"
                + "<mystery-controller mystery-id=\"7\" name=\"Floor Pool\">\n"
                + "<mystery-level level-id=\"1\" level-name=\"Grand\" mystery-value-amt=\"250000000\" ";
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));

        // The returned instance is not used; only what happens to the file matters.
        MysteryAwardsDatabase.getInstance(file.toString());

        // Compared byte for byte, so any rewrite of the file fails the test.
        assertEquals(content, new String(Files.readAllBytes(file), StandardCharsets.UTF_8),
                "the file was overwritten");
    }
}
