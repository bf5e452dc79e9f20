/*
 * Handles EGM event reports for the DR algorithm. Reports whose ID is not above the last accepted
 * ID are dropped. Each accepted report updates lastEventId, wakes the business logic's idle timer,
 * and is then checked for service lamp, game-won and generic EGM events, each according to its own
 * config flag. The game-won check sends the increase of a cumulative meter against a remembered
 * baseline. The subscription filter set asks the EGM only for the events these checks need.
 */
package com.caldanix.dolphin.algorithms.dr;

import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

public class DrAlgorithmCommandHandler extends HostAlgorithmCommandHandlerSkeleton<DrAlgorithmConfig> {

	/**
	 * Kept as the concrete DrAlgorithm type so the handler can read the DR-specific config flags.
	 */
	private final DrAlgorithm algorithm;

	private volatile DrAlgorithmBusinessLogic businessLogic;
	private final AtomicLong egmEventCount;
	private final AtomicLong gameWonCount;

	/**
	 * Starts at zero, so a report whose event ID is zero or negative is treated as out of order.
	 */
	private volatile long lastEventId;
	/**
	 * Baseline for the cumulative game-won meter. It starts at ZERO, can be seeded through
	 * setInitialGameWonAmount, and is replaced after every GPE112 report that carries the meter.
	 */
	private volatile G2sMeterValue lastGameWonAmount;

	private final DrServiceApi serviceApi;

	private final AtomicLong serviceLampCount;

	public DrAlgorithmCommandHandler(final DrAlgorithm algorithm, final DrServiceApi serviceApi) {
		super(algorithm);
		// Unlike the algorithm, the handler rejects a missing service API at construction time.
		ValidateUtils.notNull(serviceApi);
		this.serviceApi = serviceApi;
		this.algorithm = algorithm;

		lastGameWonAmount = G2sMeterValue.ZERO;

		serviceLampCount = new AtomicLong(0);
		gameWonCount = new AtomicLong(0);
		egmEventCount = new AtomicLong(0);

	}

	/**
	 * Handles an event report from the EGM.
	 * 
	 * @param device
	 *            The context device for this request
	 * 
	 * @param commsManager
	 *            The comms manager.
	 * 
	 * @param request
	 *            The request object
	 */
	@ClassUtil.InvokedByReflection
	public void eventHandlerEventReport(final EventHandlerDevice device, final G2sCommsManager commsManager, final EventHandlerEventReport request) {

		// Example: after event 42 is accepted, a repeat of 42 or a late 41 is only logged. Neither
		// reaches the counters or the DR service.
		if (request.getEventReport().getEventId() <= lastEventId) {
			infof("Event IDs are out of order. (Last ID %d, Current ID %d, Message ID %s)", lastEventId,
					request.getEventReport().getEventId(), request.getMessageId());

			return;
		}

		// The ID is recorded before any forwarding. A later failure in a send call therefore still
		// marks this event as handled.
		lastEventId = request.getEventReport().getEventId();

		// Releasing a permit here is what lets a waiting execute() cycle mark the EGM ACTIVE.
		if (businessLogic != null) {
			businessLogic.eventReportReceived();
		}

		// The three checks are independent, so one report can trigger a lamp event and a generic
		// EGM event.
		if (algorithm.getConfig().isSendServiceLampEvents()) {
			checkServiceLampEvents(request);
		}

		if (algorithm.getConfig().isSendGameWonEvents()) {
			checkGameWonMeter(request);
		}

		if (algorithm.getConfig().isSendEgmEvents()) {
			sendEgmEvent(request);
		}
	}

	public long getGameWonCount() {
		return gameWonCount.get();
	}

	public long getLastEventId() {
		return lastEventId;
	}

	public long getLastGameWonAmount() {
		return lastGameWonAmount.getValue();
	}

	public long getServiceLampCount() {
		return serviceLampCount.get();
	}

	public void setBusinessLogic(final DrAlgorithmBusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}

	public void setInitialGameWonAmount(final G2sMeterValue lastJackpotAmount) {
		lastGameWonAmount = lastJackpotAmount;
	}

	@Override
	public String toString() {
		return "DrAlgorithmCommandHandler()";
	}

	@Override
	public boolean wantsEvent(final EventHandlerEventReport eventReport) {

		if (getConfig().isSendEgmEvents()) {
			return true;
		} else {
			return super.wantsEvent(eventReport);
		}
	}

	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

		final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

		// The cabinet lamp events are subscribed only when lamp forwarding is on. The game-play
		// event below is always requested, with meters, device status and transaction, because the
		// game-won check reads its class meters.
		if (algorithm.getConfig().isSendServiceLampEvents()) {
			filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.CABINET).eventCode("G2S_CBE301")
					.eventPersist(true).sendClassMeters(false).sendDeviceStatus(false).sendTransaction(false));

			filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.CABINET).eventCode("G2S_CBE302")
					.eventPersist(true).sendClassMeters(false).sendDeviceStatus(false).sendTransaction(false));
		}

		filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.GAME_PLAY).eventCode("G2S_GPE112")
				.eventPersist(true).sendClassMeters(true).sendDeviceStatus(true).sendTransaction(true));

		return filterSet;
	}

	protected DrServiceApi getServiceApi() {
		return serviceApi;
	}

	private void checkGameWonMeter(final EventHandlerEventReport request) {
		// TODO - check that this de-dupes correctly
		if (request.getEventReport().getEventCode().equals("G2S_GPE112")) {
			final SimpleMeter currentGameWonAmount = request.getEventReport().getSimpleMeter(DrAlgorithm.DR_DEVICE_CLASS, DrAlgorithm.DR_DEVICE_ID,
					DrAlgorithm.DR_GAME_WON_METER_NAME);

			if (currentGameWonAmount != null) {
				infof("Game Won Meters: (%d, %d)", lastGameWonAmount.getValue(), currentGameWonAmount.getMeterValue().getValue());
				// Computes current minus baseline. Example: a baseline of 500 and a reported 800
				// give a win of 300.
				final G2sMeterValue win = currentGameWonAmount.getMeterValue().addTo(lastGameWonAmount.negate());

				// A zero or negative difference, such as a meter that dropped from 800 to 100,
				// sends nothing.
				if (win.isPositive()) {
					infof("Sending a game won event to the system (%d)", win.getValue());
					gameWonCount.incrementAndGet();
					getServiceApi().sendGameWonEvent(getEgmId(), request.getEventReport().getEventId(), win.getValue(),
							request.getEventReport().getEventDateTime());
				}
				// The baseline moves to the reported value even when nothing was sent, so the next
				// difference is measured from 100 in that example.
				lastGameWonAmount = currentGameWonAmount.getMeterValue();
			} else {
				// With no meter in the report, the baseline stays unchanged.
				errorf("The EGM is not sending the class %s level meter %s in the %s event.", DrAlgorithm.DR_DEVICE_CLASS.toDisplayable(),
						DrAlgorithm.DR_GAME_WON_METER_NAME, "G2S_GPE112");
			}
		}
	}

	private boolean checkServiceLampEvents(final EventHandlerEventReport request) {
		// Only the two cabinet lamp codes pass. CBE301 is sent as lamp on, and CBE302 as lamp off.
		if (!request.getEventCode().equals("G2S_CBE301") && !request.getEventCode().equals("G2S_CBE302")) {
			return false;
		}

		final boolean lampOn = request.getEventCode().equals("G2S_CBE301");

		infof("Sending a service lamp event to the system %b", lampOn);
		serviceLampCount.incrementAndGet();
		getServiceApi().sendServiceLampEvent(getEgmId(), request.getEventReport().getEventId(), lampOn, request.getEventReport().getEventDateTime());

		return true;
	}

	private void sendEgmEvent(final EventHandlerEventReport request) {
		final EventHandlerDeviceEventReportPayload eventReport = request.getEventReport();

		infof("Sending an EGM event to the system (%s).", eventReport.getEventCode());

		egmEventCount.incrementAndGet();

		getServiceApi().sendEgmEvent(getEgmId(), eventReport.getDevice().getDeviceClass(), eventReport.getDevice().getDeviceId(), eventReport.getEventCode(),
				eventReport.getEventText(), eventReport.getEventId(), eventReport.getEventDateTime());

		// The raw socket copy carries the whole request and is sent in addition to the structured
		// event above.
		if (getServiceApi().getConfig().isRawSocketEnabled()) {
			infof("Sending an event to the raw socket server (%s).", eventReport.getEventCode());
			getServiceApi().sendEgmEvent(getEgmId(), request);
		}
	}
}
