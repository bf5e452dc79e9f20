package com.caldanix.g2s.smarthost.v1.hosts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A smart host definition saved by CaldaNixSmartHostDef (as the host and the Tester Toolkit editor save scripts)
 * is found again by SmartHostDefMetadata, which the script runner uses to find scripts.
 */
class SmartHostDefSaveTest {

    @TempDir
    Path dir;

    @Test
    void savedDefinitionIsFoundByItsMetadata() throws Exception {
        final File file = this.dir.resolve("saved.xml").toFile();
        // saveAs writes the definition to the file under the name "Saved" with script type CUSTOM.
        new CaldaNixSmartHostDef("saved.xml", "Saved", SmartHostType.CALDANIX_GSA, SmartHostScriptType.CUSTOM)
                .saveAs(file);

        // The lookup passes the same script type the definition was saved with.
        final SmartHostDefMetadata read = SmartHostDefMetadata.getInstanceByFile(G2SSchemaVersion.getDefault(),
                SmartHostScriptType.CUSTOM, file);
        assertNotNull(read);
        assertEquals("Saved", read.getName());
        // The metadata names the class that saved the file by its canonical name.
        assertEquals(CaldaNixSmartHostDef.class.getCanonicalName(), read.getConfigClass());
    }
}
