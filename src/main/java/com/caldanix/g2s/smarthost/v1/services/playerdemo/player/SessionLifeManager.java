package com.caldanix.g2s.smarthost.v1.services.playerdemo.player;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.CallbackManager;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.UberThreadFactoryImpl;
import uber.prime.utils.CollectionUtil;

/**
 * Manages the lives of the EGM player sessions for the player demo: when an EGM receives no update within the session
 * life, its callback is told that the player session has timed out.
 */
public class SessionLifeManager extends CallbackManager {

    /**
     * 5 minutes is the default time span.
     */
    private static final int                                           DEFAULT_SESSION_LIFE = 5;

	private class LocalThreadPoolExecutor extends
		ScheduledThreadPoolExecutor {

		LocalThreadPoolExecutor() {
		    // Two threads run the timeout monitors for all EGMs.
		    super(2, UberThreadFactoryImpl.newInstance("SessionLifeManager"));
		}

        @Override
        protected void afterExecute(final Runnable r, final Throwable t) {
    		super.afterExecute(r, t);
    		// Scheduled tasks reach this hook wrapped as futures. The linear search removes the
    		// map entry of a monitor that has finished, so the map holds only pending timeouts.
    		if ( r instanceof ScheduledFuture<?> ) {
    			ScheduledFuture<?> theFuture = (ScheduledFuture<?>) r;

    			// Remove the finished future from this class's map of EGMs.
    			for (EgmId egmId : getEgms().keySet()) {
                    final ScheduledFuture<?> future = getEgms().get(egmId);
                    if (theFuture.equals(future)) {
                        getEgms().remove(egmId);
                        break;
                    }
                }
            }
        }
	}

	/**
     * Reports a player session timeout to the callback of an EGM.
     */
    private class Monitor extends ShortRunningThread {

        /** EGM ID associated with this Monitor thread instance. */
        private final EgmId egmId;

        Monitor(final LoggerProvider logger, final EgmId egmId) {
            super(logger);
            this.egmId = egmId;
        }

        protected void execute() throws Exception {

            // The callback of the EGM may already have been removed.
            final PlayerDemoAlgorithmCallback callback = getCallback(this.egmId);
            // The callback of the EGM may already have been removed by the time the timeout fires.
            if (callback == null) {
                errorf("[%s] Somehow we lost track of the EGM", this.egmId);
                return;
            }

            warnf("[%s] The session has timed out.", this.egmId);

            callback.playerSessionHasTimedOut();
        }
    }

    /**
     * A simple map for maintaining EGM objects and associated timeout monitors.
     */
    private final Map<EgmId, ScheduledFuture<?>> egms;

    /**
     * A thread pool that runs the scheduled session timeout monitors.
     */
	private final ScheduledExecutorService       executor;

    /**
     * The prescribed life time of a session.
     */
    private volatile long                        sessionLife;

    /**
     * The time unit associated with the session life.
     */
    private volatile TimeUnit                    timeUnit;

    /**
     * Create a manager instance with default lifetime parameters.
     */
    public SessionLifeManager() {
        this(DEFAULT_SESSION_LIFE, TimeUnit.MINUTES);
    }

    /**
     * Create a manager instance.
     * 
     * @param sessionLife
     *            An EGM player session time span.
     * @param timeUnit
     *            The temporal resolution associated with a session.
     */
    public SessionLifeManager(final long sessionLife, final TimeUnit timeUnit) {
        super(SessionLifeManager.class, "SessionLifeManager");
        this.sessionLife = sessionLife;
        this.timeUnit = timeUnit;
        this.egms = CollectionUtil.newMap("egms", EgmId.class);
		this.executor = new LocalThreadPoolExecutor();
    }

    /**
     * Forgets the session of an EGM that has disconnected.
     * 
     * @param egmId
     *            The EGM that has disconnected.
     */
    public void egmHasDisconnected(final EgmId egmId) {

        forget(egmId);
    }

    /**
     * <p>
     * Cancels a pending session timeout of the indicated EGM and removes it from the set of currently active EGM
     * identifiers.
     * </p>
     * 
     * @param egmId
     *            An EGM identifier.
     */
    public void forget(final EgmId egmId) {

        final ScheduledFuture<?> future = this.egms.get(egmId);

        // A future that is already done is left in the map. Its entry is removed by afterExecute
        // or overwritten by the next schedule.
        if (future != null && !future.isDone()) {

            // A monitor that is already running is not interrupted.
            future.cancel(false);

            this.egms.remove(egmId);
        }
    }

    @Override
    public int getSize() {
        return this.egms.size();
    }

    /**
     * Changes the session life used for sessions scheduled from now on.
     * 
     * @param sessionLife
     *            An EGM player session time span.
     * @param timeUnit
     *            The time unit of the session life.
     */
    public void setConfiguration(final long sessionLife, final TimeUnit timeUnit) {
        // Timeouts that are already scheduled keep their old delay.
        this.sessionLife = sessionLife;
        this.timeUnit = timeUnit;
        infof("Session Life Manager Configuration: %s %s", Long.toString(sessionLife), timeUnit);

    }

    /**
     * <p>
     * Cancels all EGM session monitors and shuts down the executor.
     * </p>
     */
    public void shutdown() {

        // The keys are copied first because forget removes entries during the loop.
        final Collection<EgmId> keys = new ArrayList<EgmId>(this.egms.keySet());
        for (final EgmId egmId : keys) {
            forget(egmId);
        }

		// The executor is shut down only after the timeouts are canceled, so that no canceled
		// monitor fires.
		this.executor.shutdown();
    }

    /**
     * <p>
     * Restarts the session timeout of the given EGM.
     * </p>
     * 
     * @param egmId
     *            An EGM identifier whose monitoring thread should be started.
     */
    public void update(final EgmId egmId) {
        // Canceling before rescheduling makes each update push the timeout a full session life
        // into the future.
        forget(egmId);
        schedule(egmId);
    }

    protected final Map<EgmId, ScheduledFuture<?>> getEgms() {
        return this.egms;
    }

    /**
     * Schedule an egmId for timeout monitoring.
     * 
     * @param egmId
     *            A non-<tt>null</tt> EGM identifier.
     */
    private void schedule(final EgmId egmId) {
		final ScheduledFuture<?> future =
			this.executor.schedule(new Monitor(this, egmId),
				this.sessionLife, this.timeUnit);
        // The new future replaces any previous entry for this EGM.
        this.egms.put(egmId, future);
    }
}
