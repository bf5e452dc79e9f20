package com.caldanix.gsa.g2s.common.dmv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffControl;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Snapshot compare finds the changed meter, and the diff analyzer checks meter changes against control data.
 */
class SnapshotAnalysisTest {

    /**
     * The bracket with spaces is kept exactly as written. The compare reports this path with EGM_1
     * replaced by ${egm-id}.
     */
    private static final String METER = "EGM_1.devices.cabinet.cabinet[ class-info ].class-meters.G2S_playerCashableAmt";
    private static final String STATE = "EGM_1.devices.cabinet.cabinet[1].status.egmState";

    @Test
    void compareFindsTheChangedMeterOnly() {
        final ModelRepository repository = new ModelRepository();
        final EgmId egm = EgmId.getInstance("EGM_1");
        // One repository is reused. The snapshot taken here must keep 1000 after the value changes
        // to 6000, or the compare would find no difference.
        repository.registerOrUpdate(new ModelNotation(METER), 1000L);
        // STATE is the same in both snapshots, so it must not produce a delta. That is why exactly
        // one delta is expected.
        repository.registerOrUpdate(new ModelNotation(STATE), "G2S_enabled");
        final DMVSnapshot before = new DMVSnapshot("before", egm, repository);
        repository.registerOrUpdate(new ModelNotation(METER), 6000L);
        final DMVSnapshot after = new DMVSnapshot("after", egm, repository);

        final List<DMVCompareSnapshotsResult.Delta> deltas = new DMVCompareSnapshotsResult(before, after).getDeltas();

        assertEquals(1, deltas.size());
        assertEquals(DMVCompareSnapshotsResult.Change.CHANGED, deltas.get(0).getChange());
        assertEquals("${egm-id}.devices.cabinet.cabinet[ class-info ].class-meters.G2S_playerCashableAmt",
                deltas.get(0).getNotation());
        // Delta values come back as strings, not numbers.
        assertEquals("1000", deltas.get(0).getFirstValue());
        assertEquals("6000", deltas.get(0).getSecondValue());
    }

    @Test
    void analyzerPassesTheExpectedChangeAndFailsAnotherOne() {
        final ModelRepository repository = new ModelRepository();
        final EgmId egm = EgmId.getInstance("EGM_1");
        repository.registerOrUpdate(new ModelNotation(METER), 1000L);
        final DMVSnapshot before = new DMVSnapshot("before", egm, repository);
        repository.registerOrUpdate(new ModelNotation(METER), 6000L);
        final DMVSnapshot after = new DMVSnapshot("after", egm, repository);
        // Control entries use the ${egm-id} form of the path, not the id of one EGM.
        final String controlled = "${egm-id}.devices.cabinet.cabinet[ class-info ].class-meters.G2S_playerCashableAmt";

        final SsDiffControl right = new SsDiffControl();
        // The meter goes from 1000 to 6000, a change of 5000, so this control passes. The control
        // of 100 below must fail.
        right.getEntries().add(new SsDiffControl.SsDiffControlEntryLong(controlled, "Cashable", 5000L));
        final SsDiffControl wrong = new SsDiffControl();
        wrong.getEntries().add(new SsDiffControl.SsDiffControlEntryLong(controlled, "Cashable", 100L));

        assertTrue(new SsDiffAnalyzerResult(before, after, right).isPassed());
        assertFalse(new SsDiffAnalyzerResult(before, after, wrong).isPassed());
    }
}
