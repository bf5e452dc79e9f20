/*
 * Tracks at most one game delay per device and lets a caller block until the stored delays have
 * elapsed. setGameDelay stores, replaces or removes a device's delay and starts a background
 * expiration worker that polls every 100 ms and drops delays whose calculated remaining delay has
 * reached zero. restartGameDelay starts one sleeping worker per stored delay, and all of them
 * count down one shared latch sized to the number of delays. waitForGameDelay then awaits that
 * latch for at most the longest delay value, stops the workers, tells each delay its game cycle
 * ended and clears the latch, while skipGameDelay releases one device's worker early. Most state
 * changes also send an optional listener a diagnostic snapshot on a separate thread.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.TwoTuple;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

/**
 * Several game delays may exist at one time, one per device.  If more than
 * one delay is outstanding, we wait until the longest one has completed
 * before moving forward.
 *
 * We provide a method to "skip" a device's game delay.  When this method is
 * invoked we terminate that device's game delay waiting.
 */
public class GameDelayManagerImpl extends LoggerProvider implements GameDelayManager {

    /**
     * Current delay per device, with one entry per device key; setting a delay that computes to
     * zero removes the entry.
     */
    private final Map<GameDelayKey, GameDelay> delays;
    private final GameDelayManagerSource source;
    /**
     * Workers started by the latest restartGameDelay, keyed like delays; emptied when
     * waitForGameDelay or shutdown finishes.
     */
    private final Map<GameDelayKey, GameDelayWorker> workers;
    private volatile GameDelayExpirationWorker expirationWorker;
    /**
     * Present from restartGameDelay until waitForGameDelay ends; its count equals the number of
     * delays when it was created, and each worker counts it down once.
     */
    private volatile UberOptional<CountDownLatch> latch;
    private volatile GameDelayManagerListener listener;

    GameDelayManagerImpl(final GameDelayManagerSource source) {
        super(GameDelayManagerImpl.class, source.getEgmId().getEgmId() + "-game-delay-mgr");
        this.source = source;
        this.delays = CollectionUtil.newConcurrentMap("delays", GameDelayKey.class);
        this.workers = CollectionUtil.newConcurrentMap("workers", GameDelayKey.class);
        this.latch = UberOptional.empty();
    }

    public int getSize() {
        return delays.size();
    }

    public boolean isEmpty() {
        return delays.isEmpty();
    }

    @Override
    public void restartGameDelay() {
        infof("Restart game delay");
        if (delays.isEmpty()) {
            infof("\tThere are no outstanding game delays.  Nothing to do.");
            return;
        }

        // Old workers are stopped first, which releases their slots on the old latch, and then a
        // fresh latch is created for the new workers; for example, three stored delays give a
        // latch of 3 and three new workers.
        synchronized (this) {
            workers.values().forEach(GameDelayWorker::stop);
            this.latch = createLatch(delays.size());
            delays.entrySet().stream()
                .map(entry -> new TwoTuple<>(entry.getKey(), new GameDelayWorker(this, entry.getValue(), latch.get())))
                .forEach(entry -> {
                    workers.put(entry.getA(), entry.getB());
                });

            workers.values().forEach(source.getExecutorService()::execute);
            notifyListener();
        }
    }

    @Override
    public void setGameDelay(final GameDelay gameDelay) {
        ValidateUtils.notNull(gameDelay, "Game delay cannot be null. This is a programmer error.");
        infof("Set game delay %s", gameDelay);

        final GameDelayKey key = new GameDelayKey(gameDelay.getDevice());
        GameDelay previous = null;

        synchronized (this) {
            // A delay that computes to zero clears the device's entry rather than storing a delay
            // that has already expired.
            if (gameDelay.calculateDelay() == 0) {
                infof("\tRemoving game delay %s", gameDelay);
                previous = delays.remove(key);
            }
            else {
                infof("\tAdding game delay %s", gameDelay);
                previous = delays.put(key, gameDelay);
            }
        }

        // The expiration worker is started only if something remains to expire; if one is already
        // running, it is reused.
        if (!delays.isEmpty()) {
            startExpirationWorker();
        }

        // The replaced or removed delay is ended after the lock is released, so its
        // delayPeriodEnded runs without holding the monitor.
        if (previous != null) {
            infof("\tEnding previous game delay for %s", gameDelay);
            previous.delayPeriodEnded();
        }

        synchronized (this) {
            notifyListener();
        }
    }

    @Override
    public void shutdown() {
        // The default shutdown waits up to five seconds, passed in milliseconds.
        shutdown(UberDuration.C_5_SECONDS.asMilliseconds());
    }

    public void shutdown(final long timeout) {
        infof("We have been asked to shutdown (timeout=%s).", timeout);
        if (expirationWorker != null && expirationWorker.isRunning()) {
            expirationWorker.shutdown(timeout);
            expirationWorker = null;
        }

        // Workers are stopped before the delays are ended, so their latch slots are released and
        // their sleeps are interrupted.
        workers.values().forEach(GameDelayWorker::stop);
        workers.clear();
        delays.values().forEach(GameDelay::delayPeriodEnded);
        delays.clear();
        infof("Shutdown complete.");
    }

    @Override
    public void skipGameDelay(final G2sDeviceIdentifier device) {
        ValidateUtils.notNull(device, "Device identifier cannot be null. This is a programmer error.");
        infof("We have been asked to skip game delay for %s.", device);

        GameDelayKey key = new GameDelayKey(device);
        synchronized (this) {
            // Only a worker started by restartGameDelay can be skipped; the stored delay stays in
            // delays until it expires or is replaced.
            if (workers.containsKey(key)) {
                workers.get(key).skipGameDelay();
            }

            notifyListener();
        }
    }

    @Override
    public void waitForGameDelay() {
        infof("Waiting for game delay");
        if (latch.isPresent()) {
            // The wait is bounded by the largest stored delay value, read as milliseconds, or by 0
            // when no delays are stored.
            long longestDelay = findLongestDelay();
            infof("\tThe longest delay is %d.", longestDelay);

            try {
                final boolean zeroCount = latch.get().await(longestDelay, TimeUnit.MILLISECONDS);
                // false means at least one worker had not released its slot by the deadline; the
                // method still goes on to end the cycle.
                if (!zeroCount) {
                    warnf("Timed out waiting for game delay threads to expire");
                }
            }
            catch (InterruptedException e) {
                warnf("Interrupted while waiting for game delay to finish.");
            }
        }
        else {
            infof("\tNo game delay.");
        }

        // Stopping releases any worker that is still sleeping and interrupts it, so no worker
        // outlives the wait.
        if (!workers.isEmpty()) {
            synchronized (this) {
                workers.values().forEach(GameDelayWorker::stop);
                workers.clear();
            }
        }

        if (!delays.isEmpty()) {
            synchronized (this) {
                // Each delay still stored is told the cycle ended; delays that already expired
                // were removed by the expiration worker.
                delays.values().forEach(GameDelay::gameCycleEnded);
            }
        }

        // With the latch cleared, a later waitForGameDelay returns at once until restartGameDelay
        // runs again.
        this.latch = UberOptional.empty();
        infof("\tFinished game delay");

        synchronized (this) {
            notifyListener();
        }
    }

    UberOptional<CountDownLatch> createLatch(final int count) {
        return UberOptional.of(new CountDownLatch(count));
    }

    /**
     * Drops each delay still held in the map for its device and ends it, all under the lock.
     * GameDelay equals compares only the device, so the held delay is matched by identity.
     */
    void expire(final Collection<GameDelay> expired) {
        synchronized (this) {
            for (final GameDelay entity : expired) {
                final GameDelayKey key = new GameDelayKey(entity.getDevice());
                if (delays.get(key) == entity) {
                    delays.remove(key);
                    entity.delayPeriodEnded();
                }
            }

            notifyListener();
        }
    }

    /**
     * Returns a list copied under the lock, so the caller can iterate it while the map changes.
     */
    Collection<GameDelay> getGameDelays() {
        synchronized (this) {
            return delays.values().stream().collect(Collectors.toList());
        }
    }

    UberOptional<CountDownLatch> getLatch() {
        return latch;
    }

    void notifyListener() {
        if (listener != null) {
            // The diagnostic is built and delivered on a newly started thread, so listener code
            // runs neither on the caller's thread nor under the lock the caller holds.
            ThreadManagerUtil.newInstance(() -> listener.diagnosticUpdated(new GameDelayDiagnostic(delays.values(), workers.values(), latch, expirationWorker))).start();
        }
    }

    void setListener(final GameDelayManagerListener listener) {
        this.listener = listener;
    }

    private long findLongestDelay() {
        synchronized (this) {
            return delays.values().stream()
                .mapToLong(GameDelay::getDelayValue)
                .max()
                .orElse(0L);
        }
    }

    private void startExpirationWorker() {
        // A new worker is created only when there is none or the previous one has stopped running;
        // a running worker is reused.
        if (expirationWorker == null || !expirationWorker.isRunning()) {
            expirationWorker = new GameDelayExpirationWorker(this);
            source.getExecutorService().execute(expirationWorker);
        }
    }

    class GameDelayExpirationWorker extends LongRunningThreadSkeleton {

        GameDelayExpirationWorker(final ModernLogger logger) {
            super("expiration-worker", logger);
        }

        @Override
        public void execute() throws Exception {
            Collection<GameDelay> gameDelays = getGameDelays();
            if (!gameDelays.isEmpty()) {
                Collection<GameDelay> expired = gameDelays.stream()
                    .filter(entity -> entity.calculateDelay() == 0L)
                    .collect(Collectors.toList());

                if (!expired.isEmpty()) {
                    infof("Expiring %s", expired);
                    expire(expired);
                    // The sleep is skipped after an expiry.
                    return;
                }
            }

            try {
                ThreadUtil.sleepWithException(UberDuration.C_100_MILLISECONDS);
            }
            catch (InterruptedException e) {
                setRunning(false);
            }
        }
    }

    /**
     * Map key for a device; compareTo orders keys by device class, then by device id.
     */
    class GameDelayKey extends G2sDeviceIdentifierSkeleton
    implements G2sDeviceIdentifier, Comparable<GameDelayKey> {

        GameDelayKey(final G2sDeviceIdentifier device) {
            super(device);
        }

        @Override
        public int compareTo(final GameDelayKey other) {
            int rc = getDeviceClass().compareTo(other.getDeviceClass());

            if (rc == 0) {
                rc = getDeviceId().compareTo(other.getDeviceId());
            }

            return rc;
        }
    }

    class GameDelayWorker
    extends ShortRunningThread {

        private final CountDownLatch countDownLatch;
        private volatile Thread current;
        private final GameDelay delay;
        /**
         * Ensures each worker counts the latch down only once, whichever of completion, skip or
         * stop comes first.
         */
        private final AtomicBoolean released = new AtomicBoolean(false);

        GameDelayWorker(final ModernLogger logger, final GameDelay delay, final CountDownLatch countDownLatch) {
            super(logger);
            this.delay = delay;
            this.countDownLatch = countDownLatch;
        }

        @Override
        protected void execute() throws Exception {
            // Recorded so that skip and stop can interrupt the sleep; if they run before this
            // assignment, they release the slot but have no thread to interrupt.
            current = Thread.currentThread();
            try {
                ThreadUtil.sleepWithException(delay.getDelayValue());
            }
            catch (InterruptedException e) {
                warnf("Interrupted game delay for %s", delay.getDevice());
            }
            finally {
                // Runs whether the sleep finished or was interrupted, so the worker gives up its
                // latch slot in either case; after a skip or stop it does nothing.
                release("Game delay completed for %s", delay.getDevice());
            }
        }

        /**
         * Releases the slot before interrupting, so the waiter can move on even if the sleep has
         * not started yet.
         */
        void skipGameDelay() {
            release("Skip game delay for %s", delay.getDevice());
            if (current != null) {
                current.interrupt();
            }
        }

        public void stop() {
            release("Stopping %s",  delay.getDevice());
            if (current != null) {
                current.interrupt();
            }
        }

        private void release(final String fmt, final Object...args) {
            if (released.compareAndSet(false, true)) {
                infof(fmt, args);
                countDownLatch.countDown();
            }
        }
    }
}
