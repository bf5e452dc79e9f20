package com.caldanix.gsa.common.services.dmv;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.DMVSnapshot;
import com.caldanix.gsa.g2s.common.dmv.DMVSnapshotSummary;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffControl;
import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Keeps the data model snapshots that scripts and start-up algorithms capture, numbered in capture order, and
 * compares or analyzes two of them found by name (the latest capture of a name wins).
 */
public class DmvService extends PlatformService<DmvServiceConfig, DmvServiceApi> {

    /**
     * Comparing and existence checks match a name across every EGM; analysis and balanced-meter
     * checks match only snapshots of the given EGM.
     */
    private final class DmvServiceApiImpl extends PlatformServiceApiSkeleton implements DmvServiceApi {

        @Override
        public DMVSnapshotSummary captureSnapshot(final ModelRepository repository, final EgmId egmId,
                final String snapshotName) {
            return DmvService.this.captureSnapshot(repository, egmId, snapshotName);
        }

        @Override
        public DMVCompareSnapshotsResult compareSnapshots(final String firstName, final String secondName) {
            // A null EGM lets any EGM's snapshot match, so if two EGMs share a name, the latest
            // capture of either one is used.
            final DMVSnapshot first = find(null, firstName);
            final DMVSnapshot second = find(null, secondName);
            // Returns null when either name has no stored snapshot.
            return ((first == null) || (second == null)) ? null : new DMVCompareSnapshotsResult(first, second);
        }

        @Override
        public SsDiffAnalyzerResult analyzeSnapshots(final EgmId egmId, final String firstName,
                final String secondName, final String controlDataFileName) {
            return DmvService.this.analyzeSnapshots(egmId, firstName, secondName, controlDataFileName);
        }

        @Override
        public SsBalancedMetersAnalyzerResult balancedMetersAnalyzeSnapshots(final EgmId egmId,
                final String firstName, final String secondName) {
            // Both snapshots must belong to the given EGM; a snapshot of the same name taken on
            // another EGM is not used.
            final DMVSnapshot first = find(egmId, firstName);
            final DMVSnapshot second = find(egmId, secondName);
            return ((first == null) || (second == null)) ? null : new SsBalancedMetersAnalyzerResult(first, second);
        }

        @Override
        public boolean doesSnapshotExist(final String snapshotName) {
            return find(null, snapshotName) != null;
        }

        @Override
        public Collection<DMVSnapshotSummary> getSnapshotList() {
            final List<DMVSnapshotSummary> result = new ArrayList<>();
            // Ascending keys mean capture order. The concurrent map lets captures and deletes run
            // during this loop without failing it, though they may or may not show up in the list.
            for (final Map.Entry<Integer, DMVSnapshot> entry : DmvService.this.snapshots.entrySet()) {
                final DMVSnapshot snapshot = entry.getValue();
                result.add(new DMVSnapshotSummary(entry.getKey(), snapshot.getName(), snapshot.getEgmId(),
                        snapshot.getTakenOn()));
            }
            return result;
        }

        @Override
        public void deleteSnapshots(final int[] snapshotIds) {
            // A null array throws a NullPointerException. Unknown ids are skipped silently; only
            // actual removals are logged.
            for (final int id : snapshotIds) {
                if (DmvService.this.snapshots.remove(id) != null) {
                    debugf("Deleted DMV snapshot #%d", id);
                }
            }
        }
    }

    /**
     * Keyed by snapshot id. The sorted map keeps capture order for listing and for finding the
     * latest, and the concurrent map allows reads while other threads capture.
     */
    private final Map<Integer, DMVSnapshot> snapshots = new ConcurrentSkipListMap<>();

    /**
     * Ids start at 1 and are never reused: deleting snapshots or clearing them on shutdown leaves
     * the counter alone.
     */
    private final AtomicInteger nextSnapshotId = new AtomicInteger(1);

    /**
     * Stays null until init, so getApi returns null before then.
     */
    private volatile DmvServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public DmvService(final DmvServiceConfig config) {
        super(config);
    }

    @Override
    public DmvServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        this.api = new DmvServiceApiImpl();
    }

    @Override
    public void shutdown() {
        this.snapshots.clear();
        super.shutdown();
    }

    DMVSnapshotSummary captureSnapshot(final ModelRepository repository, final EgmId egmId,
            final String snapshotName) {
        // The arguments are checked before an id is drawn.
        ValidateUtils.notNull(repository, "repository");
        ValidateUtils.notNull(egmId, "egmId");
        ValidateUtils.notNull(snapshotName, "snapshotName");
        final DMVSnapshot snapshot = new DMVSnapshot(snapshotName, egmId, repository);
        // Each capture gets its own id, even when a name repeats. Capturing "before" twice stores
        // ids 1 and 2, and lookups then find id 2.
        final int id = this.nextSnapshotId.getAndIncrement();
        this.snapshots.put(id, snapshot);
        infof("Captured DMV snapshot #%d '%s' of %s (%d values)", id, snapshotName, egmId,
                snapshot.getValues().size());
        return new DMVSnapshotSummary(id, snapshotName, egmId, snapshot.getTakenOn());
    }

    SsDiffAnalyzerResult analyzeSnapshots(final EgmId egmId, final String firstName, final String secondName,
            final String controlDataFileName) {
        final DMVSnapshot first = find(egmId, firstName);
        final DMVSnapshot second = find(egmId, secondName);
        if ((first == null) || (second == null)) {
            warnf("Unable to analyze DMV snapshots '%s' and '%s' of %s: not both captured", firstName, secondName,
                    egmId);
            return null;
        }
        final SsDiffControl control;
        // Any exception while building the control is logged and reported as null, the same result
        // as an unknown snapshot.
        try {
            control = new SsDiffControl(new File(controlDataFileName));
        } catch (final Exception e) {
            errorf(e, "Unable to read the DMV control file %s", controlDataFileName);
            return null;
        }
        return new SsDiffAnalyzerResult(first, second, control);
    }

    /**
     * The latest snapshot of a name, of the EGM when one is given (else of any EGM).
     */
    private DMVSnapshot find(final EgmId egmId, final String snapshotName) {
        // Values run in ascending id order, and the last match is kept, so the latest capture
        // wins. Every lookup scans all snapshots.
        DMVSnapshot found = null;
        for (final DMVSnapshot snapshot : this.snapshots.values()) {
            if (snapshot.getName().equals(snapshotName)
                    && ((egmId == null) || egmId.equals(snapshot.getEgmId()))) {
                found = snapshot;
            }
        }
        return found;
    }
}
