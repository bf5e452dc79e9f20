package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.LoggerProvider;

/**
 * The expiration worker ends the delays it found expired; a delay set for the same device in the
 * meantime stays.
 */
class GameDelayManagerExpiryTest {

    @Test
    void expiringAReplacedDelayKeepsTheNewOneAndEndsTheOldOnce() {
        // Two worker threads for the manager's tasks.
        final ExecutorUtil.UberExecutorService executor = ExecutorUtil.newFixedThreadPoolExecutor("game-delay-test", 2);
        final GameDelayManagerImpl manager = new GameDelayManagerImpl(new Source(executor));
        // The handler may be called from an executor thread, so the list is guarded by its own
        // lock.
        final List<GameDelay> ended = new ArrayList<>();
        final GameDelayCommandHandler handler = new GameDelayCommandHandler() {
            @Override
            public void delayPeriodEnded(final GameDelay delay) {
                synchronized (ended) {
                    ended.add(delay);
                }
            }

            @Override
            public void gameCycleEnded(final GameDelay delay) {
                // not used here
            }
        };
        // Both delays use this one device identifier, so setting the second replaces the first.
        final DeviceIdentifierImpl bonus = new DeviceIdentifierImpl(DeviceClass.BONUS, DeviceId.getInstance(1));
        // both delays hold for five more games
        final GameDelay first = new GameDelay(bonus, handler, 60000L, 5);
        final GameDelay second = new GameDelay(bonus, handler, 60000L, 5);
        try {
            manager.setGameDelay(first);
            // the host sets a new delay for the device: the first one is ended and replaced
            manager.setGameDelay(second);
            // Replacing ends the old delay at once, and only the old one.
            assertEquals(List.of(first), ended);

            // the expiration worker still holds the first delay from its last pass
            manager.expire(List.of(first));

            // The stale expire must neither remove the newer delay nor end the first one a second
            // time.
            assertEquals(1, manager.getSize());
            assertEquals(List.of(second), new ArrayList<>(manager.getGameDelays()));
            synchronized (ended) {
                assertEquals(1, ended.size());
            }
        } finally {
            // Shut down in finally so the executor's threads never outlive a failed assertion.
            manager.shutdown(1000L);
            executor.shutdownNow();
        }
    }

    /**
     * Gives the manager an EGM id and the test's executor.
     */
    private static final class Source extends LoggerProvider implements GameDelayManagerSource {

        private final ExecutorUtil.UberExecutorService executor;

        Source(final ExecutorUtil.UberExecutorService executor) {
            super(GameDelayManagerExpiryTest.class);
            this.executor = executor;
        }

        @Override
        public EgmId getEgmId() {
            return EgmId.getInstance("CDX_GAMEDELAY_0001");
        }

        @Override
        public ExecutorUtil.UberExecutorService getExecutorService() {
            return executor;
        }
    }
}
