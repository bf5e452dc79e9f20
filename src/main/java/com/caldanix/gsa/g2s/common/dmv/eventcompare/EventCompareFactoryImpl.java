package com.caldanix.gsa.g2s.common.dmv.eventcompare;

import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.DMVSnapshot;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.logger.LoggerFacade;

/**
 * Gives the process's event compare manager, which snapshots the data model when an event asks for it and, when
 * asked, compares the new snapshot with an earlier one and writes the differences to a file. The work runs in the
 * background, one request after another.
 */
public final class EventCompareFactoryImpl {

    /**
     * Created eagerly, so the process has exactly one manager and one worker thread.
     */
    private static final EventCompareFactoryImpl INSTANCE = new EventCompareFactoryImpl();

    private final EventCompareManager manager = new EventCompareManager();

    private EventCompareFactoryImpl() {
    }

    public static EventCompareFactoryImpl getInstance() {
        return INSTANCE;
    }

    public EventCompareManager getEventCompareManager() {
        return this.manager;
    }

    /** Takes event snapshots and compares them in the background. */
    public static final class EventCompareManager {

        /**
         * A concurrent map, since getSnapshot is called from other threads while the worker thread
         * writes.
         */
        private final Map<String, DMVSnapshot> snapshots = new ConcurrentHashMap<>();
        private final AtomicInteger pending = new AtomicInteger();
        /**
         * One thread runs requests in the order they were submitted, so a compare sees every
         * capture submitted before it. Being a daemon, it does not keep the process alive, and
         * queued work is lost at exit.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "event-compare");
            thread.setDaemon(true);
            return thread;
        });

        EventCompareManager() {
        }

        /** Snapshots the EGM's entries of the repository under the name. */
        public void capture(final ModelRepository repository, final EgmId egmId, final String snapshotName) {
            // The repository is read when the work runs, not when this is called, so the snapshot
            // shows the model at that later moment.
            submit(() -> this.snapshots.put(snapshotName, new DMVSnapshot(snapshotName, egmId, repository)));
        }

        /**
         * Snapshots the repository under the name, then compares the earlier snapshot with it and writes the
         * differences to the file. A missing earlier snapshot is logged and nothing is written.
         */
        public void captureAndCompare(final ModelRepository repository, final EgmId egmId, final String snapshotName,
                final String firstSnapshotName, final String outputFileName) {
            submit(() -> {
                final DMVSnapshot second = new DMVSnapshot(snapshotName, egmId, repository);
                // Stored before the lookup: a snapshot taken under an existing name replaces it,
                // and an earlier name equal to the new one compares the snapshot with itself.
                this.snapshots.put(snapshotName, second);
                final DMVSnapshot first = this.snapshots.get(firstSnapshotName);
                if (first == null) {
                    LoggerFacade.warnf("Event compare: there is no snapshot '%s' to compare '%s' with",
                            firstSnapshotName, snapshotName);
                    return;
                }
                new DMVCompareSnapshotsResult(first, second).saveToDisk(outputFileName);
            });
        }

        /** The snapshot taken under the name, or null. */
        public DMVSnapshot getSnapshot(final String snapshotName) {
            return this.snapshots.get(snapshotName);
        }

        /** True when no capture or compare is waiting or running. */
        public boolean isEmpty() {
            // Counts queued and running work only, not stored snapshots.
            return this.pending.get() == 0;
        }

        private void submit(final Work work) {
            // Counted before being queued, so isEmpty cannot report empty between submission and
            // start; the finally block counts failed work down as well.
            this.pending.incrementAndGet();
            this.executor.execute(() -> {
                try {
                    work.run();
                } catch (final Exception e) {
                    LoggerFacade.errorf(e, "Event compare failed: %s", e.getMessage());
                } finally {
                    this.pending.decrementAndGet();
                }
            });
        }

        /** A piece of background work that may fail. */
        private interface Work {
            void run() throws Exception;
        }
    }
}
