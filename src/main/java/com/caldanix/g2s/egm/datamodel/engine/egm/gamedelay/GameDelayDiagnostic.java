/*
 * Weak-reference view of a game delay manager's delays, workers, latch and expiration worker, so
 * holding it does not keep those objects reachable.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import uber.prime.utils.UberOptional;

class GameDelayDiagnostic
{
    /**
     * Fields are package-private and not final, so code in this package can replace the
     * references.
     */
    WeakReference<GameDelayManagerImpl.GameDelayExpirationWorker> expirationWorker;

    WeakReference<Collection<GameDelay>> gameDelays;

    WeakReference<UberOptional<CountDownLatch>> latch;

    WeakReference<Collection<GameDelayManagerImpl.GameDelayWorker>> workers;

    GameDelayDiagnostic(final Collection<GameDelay> collection,
                        final Collection<GameDelayManagerImpl.GameDelayWorker> workers,
                        final UberOptional<CountDownLatch> latch,
                        final GameDelayManagerImpl.GameDelayExpirationWorker expirationWorker)
    {
        this.gameDelays = new WeakReference<Collection<GameDelay>>(collection);
        this.workers = new WeakReference<Collection<GameDelayManagerImpl.GameDelayWorker>>(workers);
        this.latch = new WeakReference<UberOptional<CountDownLatch>>(latch);
        this.expirationWorker = new WeakReference<GameDelayManagerImpl.GameDelayExpirationWorker>(expirationWorker);
    }

    /**
     * Wraps whatever the reference holds, giving an empty optional once the worker has been
     * collected.
     */
    UberOptional<GameDelayManagerImpl.GameDelayExpirationWorker> getExpirationWorker()
    {
        return UberOptional.ofNullable(expirationWorker.get());
    }

    Collection<GameDelay> getGameDelays()
    {
        // A cleared reference yields an empty list; a live one returns the manager's own
        // collection, not a copy.
        return gameDelays.get() == null ? Collections.<GameDelay>emptyList() : gameDelays.get();
    }

    UberOptional<CountDownLatch> getLatch()
    {
        // Returns the stored optional itself, or empty once the reference is cleared.
        return latch.get() == null ? UberOptional.<CountDownLatch>empty() : latch.get();
    }

    Collection<GameDelayManagerImpl.GameDelayWorker> getWorkers()
    {
        return workers.get() == null ? Collections.<GameDelayManagerImpl.GameDelayWorker>emptyList() : workers.get();
    }
}
