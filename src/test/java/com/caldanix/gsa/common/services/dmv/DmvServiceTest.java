package com.caldanix.gsa.common.services.dmv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.DMVSnapshotSummary;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.types.EgmId;

import org.junit.jupiter.api.Test;

/**
 * Snapshots captured through the DMV service are found by name, compared value by value and deleted by id.
 */
class DmvServiceTest {

    @Test
    void capturedSnapshotsAreComparedByNameAndDeletedById() {
        final DmvService service = new DmvService(new DmvServiceConfig());
        // init comes before getApi.
        service.init();
        final DmvServiceApi api = service.getApi();
        final EgmId egmId = EgmId.getInstance("CDX_0001");
        final ModelRepository repository = new ModelRepository();
        repository.registerOrUpdate(new ModelNotation("CDX_0001.cabinet.1.egmState"), "G2S_enabled");
        // A second EGM's value sits in the same repository, so the capture for CDX_0001 has to
        // leave it out.
        repository.registerOrUpdate(new ModelNotation("CDX_0002.cabinet.1.egmState"), "G2S_enabled");

        final DMVSnapshotSummary before = api.captureSnapshot(repository, egmId, "before");
        repository.registerOrUpdate(new ModelNotation("CDX_0001.cabinet.1.egmState"), "G2S_hostDisabled");
        repository.registerOrUpdate(new ModelNotation("CDX_0002.cabinet.1.egmState"), "G2S_hostDisabled");
        api.captureSnapshot(repository, egmId, "after");

        final DMVCompareSnapshotsResult result = api.compareSnapshots("before", "after");
        assertEquals(1, result.getDeltas().size(), "only the EGM's own value is captured");
        assertEquals(DMVCompareSnapshotsResult.Change.CHANGED, result.getDeltas().get(0).getChange());
        assertEquals("G2S_hostDisabled", result.getDeltas().get(0).getSecondValue());
        // Comparing with a snapshot name never captured gives null, not an exception.
        assertNull(api.compareSnapshots("before", "never-taken"));

        // Deletion is by the id from the capture's summary; the other snapshot stays.
        api.deleteSnapshots(new int[] {before.getSnapshotId()});
        assertFalse(api.doesSnapshotExist("before"));
        assertTrue(api.doesSnapshotExist("after"));
        assertEquals(1, api.getSnapshotList().size());
    }
}
