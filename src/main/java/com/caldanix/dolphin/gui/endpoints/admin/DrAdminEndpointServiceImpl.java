/*
 * Receives DR EGM state-changed posts and passes them asynchronously to registered listeners,
 * recording delivery times in a stats bean published over JMX. init must run before post, because
 * each delivery task updates the stats object that init creates. post submits one task for each
 * unit of the burst simulation factor. Each task notifies only the listeners that implement
 * DrAdminEndpointListener, then updates the stats with the task's start date.
 */
package com.caldanix.dolphin.gui.endpoints.admin;

import com.caldanix.dolphin.apis.DrAdminEndpointService;
import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointListener;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointServiceSkeleton;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointServiceStatsMXBean;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointServiceStatsMXBeanSkeleton;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.types.ElapsedTimeStatsInfo;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * Implementation of the {@link DrAdminEndpointService} and
 * {@link DrAdminEndpointServiceStatusMXBean}.
 */
public class DrAdminEndpointServiceImpl extends RgeAdminEndpointServiceSkeleton implements DrAdminEndpointService {

	/**
	 * MXBean view that adds EGM state-changed delivery timings to the inherited admin endpoint
	 * stats.
	 */
	public interface DrAdminEndpointServiceStatusMXBean extends RgeAdminEndpointServiceStatsMXBean {

		/**
		 * Get the stats for EGM state changed. Ie. how long do it take to
		 * notify the listeners?
		 * 
		 * @return The stats for EGM state changed.
		 */
		ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getEgmStateChangedStats();
	}

	/**
	 * Implementation of {@link DrAdminEndpointServiceStatusMXBean}
	 */
	private class DrAdminEndpointServiceStatusMXBeanImpl extends
			RgeAdminEndpointServiceStatsMXBeanSkeleton<DrAdminEndpointServiceImpl> implements
			DrAdminEndpointServiceStatusMXBean {

		/** egm state changed stats */
		private final ElapsedTimeStats egmStateChangedStats = new ElapsedTimeStats("EGM State Changed Stats");

		public DrAdminEndpointServiceStatusMXBeanImpl(final DrAdminEndpointServiceImpl service) {
			super(service);
		}

		@Override
		public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getEgmStateChangedStats() {
			return this.egmStateChangedStats.toMXBean();
		}
	}

	/**
	 * Set by init and null until then, so getStats and the tasks submitted by post depend on init
	 * having run.
	 */
	private DrAdminEndpointServiceStatusMXBeanImpl stats;

	public void init() {
		// create stats instance
		this.stats = new DrAdminEndpointServiceStatusMXBeanImpl(this);

		// register as mbean
		try {
			// A publish failure only prints the stack trace; the stats object still exists and
			// post keeps working without a registered MBean.
			JMXUtil.publish("com.caldanix:Thing=DR,Services=DR Admin Service", stats);
		} catch (final JMXUtilException e) {
			SystemUtil.printStackTrace(e);
		}
	}

	@Override
	public void post(final DrEgm drEgmStateChanged) {
		LoggerFacade.debugf("Received DR EGM State Changed Message [%s][%s][%s]", drEgmStateChanged.getEgmId(),
				drEgmStateChanged.getCommunicationsState(), drEgmStateChanged.getRgeEgmState());

		// if no listeners then short-circuit
		if (this.getListeners().isEmpty()) {
			return;
		}

		// With a factor of 3, the same message is delivered in three separate tasks; a factor of 0
		// or less submits nothing.
		for (int ii = 0; ii < getBurstSimulationFactor(); ii++) {
			submit(new ShortRunningThread() {

				protected void execute() {
					// notify listeners in dolphin
					for (final RgeAdminEndpointListener listener : DrAdminEndpointServiceImpl.this.getListeners()) {
						// The listener list is read again when the task runs rather than when post
						// was called. Listeners held only as RgeAdminEndpointListener are skipped
						// for this DR-specific message.
						if (listener instanceof DrAdminEndpointListener) {
							((DrAdminEndpointListener) listener).drEgmStateChanged(drEgmStateChanged);
						}
					}

					// update stats
					DrAdminEndpointServiceImpl.this.getStats().update(drEgmStateChanged, this.getStartDate());
				}
			});
		}
	}

	/**
	 * Narrows the skeleton's return type to the DR stats class; returns null before init.
	 */
	@Override
	protected DrAdminEndpointServiceStatusMXBeanImpl getStats() {
		return this.stats;
	}
}
