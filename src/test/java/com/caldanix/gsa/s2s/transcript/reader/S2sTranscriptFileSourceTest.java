package com.caldanix.gsa.s2s.transcript.reader;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A transcript file that cannot be read gives a source with no messages.
 */
class S2sTranscriptFileSourceTest {

    @Test
    void aMissingTranscriptFileHasNoMessages(@TempDir final File directory) {
        final S2sTranscriptFileSource source =
                new S2sTranscriptFileSource(new File(directory, "missing-transcript.xml").getPath());

        assertFalse(source.hasNext());
        // The second call requires the missing file to keep giving false, not only on the first
        // call.
        assertFalse(source.hasNext());
    }
}
