package com.caldanix.dolphin.algorithms.dr;

import com.caldanix.common.activity.Activity;
import com.caldanix.common.activity.ActivityManager;
import com.caldanix.dolphin.apis.types.EgmState;
import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This type implements the business logic that tracks whether an EGM is active, idle, online or offline.
 * 
 * <p/>
 * State changes are reported to the DR service.
 */
public class DrAlgorithmBusinessLogic extends BusinessLogic<DrAlgorithmConfig> {

	// The activity manager for this algorithm
	private ActivityManager activityManager;

	private final long egmIdleTimeOut;
	private volatile EgmState egmState;
	private final AtomicLong egmStateChangeCount;
	private final AtomicLong eventsReported;

	private final Semaphore semaphore;
	private final DrServiceApi serviceApi;

	/**
	 * Creates the business logic for the given algorithm.
	 * 
	 * @param algorithm
	 *            The host algorithm
	 * @param serviceApi
	 *            The global services API
	 */
	public DrAlgorithmBusinessLogic(final HostAlgorithm<DrAlgorithmConfig> algorithm, final DrServiceApi serviceApi) {

		super("dr-algorithm-business-logic", algorithm);

		this.serviceApi = serviceApi;

		egmIdleTimeOut = algorithm.getConfig().getEgmIdleTimeOut();

		egmState = EgmState.OFFLINE;

		semaphore = new Semaphore(0);

		egmStateChangeCount = new AtomicLong(0);
		eventsReported = new AtomicLong(0);
	}

	public void eventReportReceived() {
		eventsReported.incrementAndGet();

		// One permit per report wakes the idle wait in execute(), marking the EGM active.
		semaphore.release();
	}

	public void execute() {

		try {
			/*
			 * Consume all the latent permits.
			 */
			semaphore.drainPermits();

			/*
			 * The semaphore blocks the thread until the idle time out, and then runs the logic.
			 */
			final boolean result = semaphore.tryAcquire(egmIdleTimeOut, TimeUnit.MILLISECONDS);

			if (!result) {
				/*
				 * Time expired before the semaphore was invoked, which means the egm is idle.
				 */
				setEgmState(EgmState.IDLE);
			} else {
				/*
				 * Time did not expire before semaphore was invoked, which means the egm is active.
				 */
				setEgmState(EgmState.ACTIVE);
			}

		} catch (final InterruptedException e) {

			/*
			 * In case the service is shutdown during the timeout period, stop running so the thread can be
			 * shutdown.
			 */
			setRunning(false);
		}
	}

	public long getEgmIdleTimeOut() {
		return egmIdleTimeOut;
	}

	public EgmState getEgmState() {
		return egmState;
	}

	public long getEgmStateChangeCount() {
		return egmStateChangeCount.get();
	}

	public long getEventsReported() {
		return eventsReported.get();
	}

	@Override
	public void init() {

		// The activity manager is created before the base init, so it already exists when the
		// logic starts.
		initActivityManager();

		super.init();
	}

	public void prepShutdown() {

		infof("Prep Shutdown DR Business Algorithm (%s)", getEgmId());

		if (activityManager != null) {
			activityManager.shutdown();
			activityManager = null;
		}
	}

	public void setEgmState(final EgmState state) {

		debugf("Step #2. Set EGM State in the DR Business Algorithm (%s,  %s)", getEgmId(), state);

		// The counter grows on every call, including ignored and unchanged states, not only on
		// real transitions.
		egmStateChangeCount.incrementAndGet();

		/*
		 * Activity does not change the state of an offline EGM.
		 */
		switch (state) {
		// Only ONLINE and OFFLINE can bring an EGM out of the offline state; activity cannot.
		case ACTIVE: {
			if (egmState == EgmState.OFFLINE) {
				/*
				 * An offline EGM stays offline; ignore the change to active.
				 */
				return;
			}
			break;
		}
		case IDLE: {
			if (egmState == EgmState.OFFLINE) {
				/*
				 * An offline EGM stays offline; ignore the change to idle.
				 */
				return;
			}
			break;
		}
		default:
			break;
		}

		/*
		 * Only when the EGM changes state will the system change the last status.
		 */
		if (state != egmState) {
			// Only real transitions are sent, so repeated ACTIVE results from execute() produce
			// one service call.
			egmState = state;// do this before doing IO as we must publish the
			// 'state' field change to other threads
			if (serviceApi != null) {
				// Sending goes through the activity manager so that service IO runs off the
				// caller's thread.
				submitToActivityManager(state);
			}
		}
	}

	@Override
	public String toString() {
		return "DrAlgorithmBusinessLogic( " + super.toString() + " )";
	}

	protected DrServiceApi getServiceApi() {
		return serviceApi;
	}

	/**
	 * Synchronized so that concurrent callers create at most one activity manager; after
	 * prepShutdown a later state change creates a new one.
	 */
	private synchronized void initActivityManager() {
		if (activityManager == null) {
			activityManager = new ActivityManager("DL Business Logic for " + getEgmId(), this);
		}
	}

	private void submitToActivityManager(final EgmState state) {

		initActivityManager();

		activityManager.submit(new EgmStateChangedActivity(state));
	}

	/**
	 * This activity runs on the activity manager threads SUBMITTED By: submitToActivityManager(...)
	 */
	private class EgmStateChangedActivity implements Activity {

		private final EgmState state;

		EgmStateChangedActivity(final EgmState state) {
			this.state = state;
		}

		public void doActivity() {
			debugf("Step #3. Activity: EGM State for %s has changed to %s.", getEgmId(), state);
			getServiceApi().sendEgmStateChanged(getEgmId(), state);
		}
	}
}
