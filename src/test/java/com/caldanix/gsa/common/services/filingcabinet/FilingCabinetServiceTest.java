package com.caldanix.gsa.common.services.filingcabinet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What is filed in the filing cabinet is found again by a cabinet started later on the same file.
 */
class FilingCabinetServiceTest {

    /** A value filed as a map of texts and read back through its map constructor. */
    public static final class Params implements FilingCabinetServiceApi.FilingCabinetRecord {
        final String requestId;

        public Params(final String requestId) {
            this.requestId = requestId;
        }

        /**
         * Used when the record is read back; the "Request ID" key must match the one
         * toFilingCabinetMap writes.
         */
        public Params(final FilingCabinetServiceApi.FilingCabinetMap map) {
            this(map.toMap().get("Request ID"));
        }

        @Override
        public FilingCabinetServiceApi.FilingCabinetMap toFilingCabinetMap() {
            return new FilingCabinetServiceApi.FilingCabinetMapImpl(Map.of("Request ID", this.requestId));
        }
    }

    @Test
    void filedValuesSurviveARestart(@TempDir final File directory) {
        final String file = new File(directory, "filing-cabinet.xml").getPath();
        final FilingCabinetService first = new FilingCabinetService(new FilingCabinetServiceConfig(file));
        first.init();
        first.getApi().updateValue(new FilingCabinetId("startupScript"), "startup.xml");
        first.getApi().updateValue(new FilingCabinetId(Params.class), new Params("17"));
        // Returns the value before adding. On a new file it returns 0 and stores 5, which the
        // second cabinet reads back.
        first.getApi().getAndIncrement(new FilingCabinetId(Params.class, "sequence"), 5);
        // Shut down before a second cabinet opens the same file.
        first.shutdown();

        final FilingCabinetService second = new FilingCabinetService(new FilingCabinetServiceConfig(file));
        second.init();
        final FilingCabinetServiceApi api = second.getApi();
        assertEquals("startup.xml", api.getValue(new FilingCabinetId("startupScript"), "none"));
        assertEquals("17", api.getValue(new FilingCabinetId(Params.class), Params.class).requestId);
        assertEquals(5, api.getAndIncrement(new FilingCabinetId(Params.class, "sequence"), 1));
        // Removal takes the record class's simple name and returns a count, here 1.
        assertEquals(1, api.removeDataByRecordClass("Params"));
        second.shutdown();
    }
}
