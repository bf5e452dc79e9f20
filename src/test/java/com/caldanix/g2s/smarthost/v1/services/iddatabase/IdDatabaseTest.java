package com.caldanix.g2s.smarthost.v1.services.iddatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ID database keeps its records in its XML file: a record added in one run is found again
 * when the file is opened anew.
 */
class IdDatabaseTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeDatabase() {
        // getInstance hands out a shared instance. Reset drops it so the next test opens its file
        // anew.
        IdDatabase.reset();
    }

    @Test
    void recordIsKeptInTheFileAndReadBack() {
        final String fileName = new File(dir.toFile(), "id-database.xml").getAbsolutePath();

        final IdDatabase first = IdDatabase.getInstance(fileName, false);
        // The file does not exist yet, so the database reports itself as new.
        assertTrue(first.isNewDatabase());
        first.add(new IdDatabase.IdInfo("12345678", IdReaderType.MAGNETIC_CARD, IdType.PLAYER, "P-12345678",
                "Elvis Presley", "Elvis"));
        // Without this reset, the second getInstance could return the same in-memory instance and
        // never read the file.
        IdDatabase.reset();

        final IdDatabase second = IdDatabase.getInstance(fileName, false);
        assertFalse(second.isNewDatabase());
        // Looked up by player id, not ID number, so both fields must survive the round trip.
        final IdDatabase.IdInfo found = second.getIdInfoByPlayerId("P-12345678");
        assertNotNull(found);
        assertEquals("Elvis Presley", found.getFullName());
        assertEquals("12345678", found.getIdNumber().getIdNumber());
    }
}
