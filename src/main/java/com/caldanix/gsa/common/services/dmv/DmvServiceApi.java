package com.caldanix.gsa.common.services.dmv;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.DMVSnapshotSummary;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Collection;

/**
 * The API of the {@link DmvService}: captures named snapshots of an EGM's data model values and compares or
 * analyzes two of them, found by name.
 */
public interface DmvServiceApi extends PlatformServiceApi {

    /**
     * Captures the repository's values of an EGM under a name.
     *
     * @param repository the data model values
     * @param egmId the EGM
     * @param snapshotName the name
     * @return the summary of the stored snapshot
     */
    DMVSnapshotSummary captureSnapshot(ModelRepository repository, EgmId egmId, String snapshotName);

    /**
     * Compares two snapshots.
     *
     * @param firstName the name of the earlier snapshot
     * @param secondName the name of the later snapshot
     * @return the differences, null when either snapshot is unknown
     */
    DMVCompareSnapshotsResult compareSnapshots(String firstName, String secondName);

    /**
     * Checks the changes between two snapshots of an EGM against the expected changes of a control file.
     *
     * @param egmId the EGM
     * @param firstName the name of the earlier snapshot
     * @param secondName the name of the later snapshot
     * @param controlDataFileName the control file
     * @return the outcome per control entry, null when a snapshot is unknown or the control file unreadable
     */
    SsDiffAnalyzerResult analyzeSnapshots(EgmId egmId, String firstName, String secondName,
            String controlDataFileName);

    /**
     * Checks that the meters of two snapshots of an EGM moved in balance.
     *
     * @param egmId the EGM
     * @param firstName the name of the earlier snapshot
     * @param secondName the name of the later snapshot
     * @return the outcome per meter group, null when either snapshot is unknown
     */
    SsBalancedMetersAnalyzerResult balancedMetersAnalyzeSnapshots(EgmId egmId, String firstName, String secondName);

    /**
     * Tells whether a snapshot of that name is stored.
     *
     * @param snapshotName the name
     * @return true when one is
     */
    boolean doesSnapshotExist(String snapshotName);

    /**
     * Lists the stored snapshots in the order they were captured.
     *
     * @return the summaries
     */
    Collection<DMVSnapshotSummary> getSnapshotList();

    /**
     * Deletes stored snapshots; unknown ids are ignored.
     *
     * @param snapshotIds the ids (as the summaries give them)
     */
    void deleteSnapshots(int[] snapshotIds);
}
