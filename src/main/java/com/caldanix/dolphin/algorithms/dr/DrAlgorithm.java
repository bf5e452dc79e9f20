/*
 * Adapts one EGM connection to the DR service: it tracks communication and activity state and
 * forwards selected EGM events. init() must run first, because it builds the business logic and
 * the command handler around one shared DrServiceApi and links them. After that, comms state
 * changes arrive through notifyCommsStateChange and are mapped onto EgmState in the business
 * logic. Event reports reach the command handler, which also wakes the business logic's idle
 * timer. An MXBean exposes the counters that both objects keep.
 */
package com.caldanix.dolphin.algorithms.dr;

import com.caldanix.dolphin.apis.types.EgmState;
import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBeanSkeleton;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import uber.prime.utils.ClassUtil;

/**
 * This algorithm tracks the EGM state and forwards EGM events to the DR service.
 */
public class DrAlgorithm extends HostAlgorithm<DrAlgorithmConfig> {

	/**
	 * These three constants tell the command handler where to find the game-won meter in a
	 * G2S_GPE112 event report: the cabinet class, device ZERO, and this meter name.
	 */
	public static final DeviceClass DR_DEVICE_CLASS = DeviceClass.CABINET;
	public static final DeviceId DR_DEVICE_ID = DeviceId.ZERO;
	public static final String DR_GAME_WON_METER_NAME = "G2S_egmPaidGameWonAmt";

	// The business logic for this algorithm
	private volatile DrAlgorithmBusinessLogic businessLogic;
	/**
	 * Stays null until init() runs, so the guarded callers below do nothing before then.
	 */
	private volatile DrAlgorithmCommandHandler commandHandler;
	private volatile DrServiceApi serviceApi;

	/**
	 * Constructor may only be invoked by reflection
	 * 
	 * @param config
	 *            The configuration for the algorithm
	 * @param egm
	 *            The csh egm
	 */
	@ClassUtil.NewInstanceConstructor
	public DrAlgorithm(final DrAlgorithmConfig config, final CoreSmartHostEgm egm) {
		// Passes a null service API, so init() fetches the DR service from the platform services
		// manager.
		this(config, egm, null);
	}

	/**
	 * Lets a caller supply the service API directly. A non-null value makes init() skip the
	 * platform lookup.
	 */
	public DrAlgorithm(final DrAlgorithmConfig config, final CoreSmartHostEgm egm, final DrServiceApi serviceApi) {
		super(config, egm);
		this.serviceApi = serviceApi;
	}

	@Override
	public DrAlgorithmBusinessLogic getBusinessLogicMain() {
		return businessLogic;
	}

	@Override
	public void init() throws HostAlgorithmException {
		super.init(); // HostAlgorithm init
		// A service injected through the three-argument constructor is kept. Only a null one
		// triggers the lookup.
		if (serviceApi == null) {
			// Look up the DR service from the platform services manager
			serviceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
					.getServiceApi(DrServiceApi.class).get();
		}
		businessLogic = new DrAlgorithmBusinessLogic(this, serviceApi);
		commandHandler = new DrAlgorithmCommandHandler(this, serviceApi);

		// This link lets each accepted event report release the business logic's semaphore.
		// Without it, the handler skips eventReportReceived and the EGM would always time out to
		// IDLE.
		commandHandler.setBusinessLogic(businessLogic);
	}

	@Override
	public boolean initAlgorithm() {

		if (!super.initAlgorithm()) { // HostAlgorithm init
			return false;
		}

		// The DR-specific initializer runs only when the base initialisation succeeded.
		return new DrAlgorithmInitializer(this).execute();
	}

	public void notifyCommsStateChange(final CommunicationsState newCommsState) {
		debugf("Step #1. Dolphin sees the new Comms State: %s (%s)", newCommsState, getEgmId().getEgmId());

		// Notifications that arrive before init() are dropped rather than queued.
		if (businessLogic == null) {
			warnf("DR Business Logic is null.  Will ignore the new comms state.");

			return;
		}

		// ONLINE maps to ONLINE, and both CLOSED and LOST map to OFFLINE. Every other comms state
		// leaves the EGM state unchanged.
		switch (newCommsState) {
		case ONLINE:
			businessLogic.setEgmState(EgmState.ONLINE);
			break;
		case CLOSED:
		case LOST:
			businessLogic.setEgmState(EgmState.OFFLINE);
			break;
		default:
			break;
		}
	}

	/**
	 * A meter value given before init() creates the handler is discarded. The handler then keeps
	 * its zero baseline.
	 */
	public void setInitialGameWonAmount(final G2sMeterValue meterValue) {
		if (commandHandler != null) {
			commandHandler.setInitialGameWonAmount(meterValue);
		}
	}

	@Override
	public String toString() {
		return "DrAlgorithm( " + super.toString() + " )";
	}

	/**
	 * Checks whether this algorithm wants the given event.
	 * 
	 * @param eventReport
	 *            The event to check for
	 * @return true if the algorithm can handle the event, false otherwise.
	 */
	public boolean wantsEvent(final EventHandlerEventReport eventReport) {

		// With EGM event forwarding on, every report is accepted. Otherwise the handler decides
		// from its subscription, which makes init() a precondition here.
		if (getConfig().isSendEgmEvents()) {
			return true;
		}

		return getCommandHandler().wantsEvent(eventReport);
	}

	@Override
	protected DrAlgorithmMXBeanImpl createMBean() {
		return new DrAlgorithmMXBeanImpl(this);
	}

	protected DrAlgorithmCommandHandler getCommandHandler() {
		return commandHandler;
	}

	protected void registerCommandHandlers() {

		registerCommandHandler(commandHandler);
	}

	/**
	 * MBean interface implementation...
	 * 
	 */
	private class DrAlgorithmMXBeanImpl extends HostAlgorithmMXBeanSkeleton<DrAlgorithm> implements DrAlgorithmMXBean {

		/**
		 * Every getter reads the live objects of the enclosing algorithm on each call, so the
		 * values reflect the current state.
		 */
		DrAlgorithmMXBeanImpl(final DrAlgorithm algorithm) {
			super(algorithm);
		}

		@Override
		public String getEgmId() {
			return DrAlgorithm.this.getEgm().getEgmId().getEgmId();
		}

		@Override
		public long getEgmIdleTimeOut() {
			return DrAlgorithm.this.getBusinessLogicMain().getEgmIdleTimeOut();
		}

		@Override
		public String getEgmState() {
			return DrAlgorithm.this.getBusinessLogicMain().getEgmState().name();
		}

		@Override
		public long getEgmStateChangeCount() {
			return DrAlgorithm.this.getBusinessLogicMain().getEgmStateChangeCount();
		}

		@Override
		public long getEventsReported() {
			return DrAlgorithm.this.getBusinessLogicMain().getEventsReported();
		}

		@Override
		public long getGameWonCount() {
			return DrAlgorithm.this.getCommandHandler().getGameWonCount();
		}

		@Override
		public long getLastEventId() {
			return DrAlgorithm.this.getCommandHandler().getLastEventId();
		}

		@Override
		public long getServiceLampCount() {
			return DrAlgorithm.this.getCommandHandler().getServiceLampCount();
		}

		public String toDisplayable() {
			return "DrAlgorithmMXBeanImpl";
		}
	};
}
