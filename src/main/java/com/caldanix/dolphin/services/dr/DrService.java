package com.caldanix.dolphin.services.dr;

import com.caldanix.common.activity.Activity;
import com.caldanix.common.activity.ActivityManager;
import com.caldanix.dolphin.algorithms.bonus.DrBonusAlgorithm;
import com.caldanix.dolphin.apis.DrSystemEndpointService;
import com.caldanix.dolphin.apis.types.AwardBonus;
import com.caldanix.dolphin.apis.types.BonusResult;
import com.caldanix.dolphin.apis.types.BonusState;
import com.caldanix.dolphin.apis.types.CancelBonus;
import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.dolphin.apis.types.EgmEvent;
import com.caldanix.dolphin.apis.types.EgmState;
import com.caldanix.dolphin.apis.types.EgmStateChanged;
import com.caldanix.dolphin.apis.types.GameWonEvent;
import com.caldanix.dolphin.apis.types.PlayerSession;
import com.caldanix.dolphin.apis.types.RgeMeter;
import com.caldanix.dolphin.apis.types.RgeMeterList;
import com.caldanix.dolphin.apis.types.RgeMeterType;
import com.caldanix.dolphin.apis.types.ServiceLampEvent;
import com.caldanix.dolphin.services.rsc.RawSocketClientServiceApi;
import com.caldanix.dolphin.services.rsc.RawSocketClientServiceConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceApi;
import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceConfig;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.rge.platform.services.rge.RgeEgmCommsStateChangedListener;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.types.XmlContent;
import uber.prime.types.jmx.UberJMXBeanException;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * Implementation of the DR platform service used to send messages to a host system.
 */
@PlatformServiceDependency (dependentServices = {
		RestLauncherServiceConfig.class,
		EgmBuilderServiceConfig.class,
		BonusServiceConfig.class,
		RawSocketClientServiceConfig.class
})
public final class DrService extends
		G2sPlatformService<DrServiceConfig, DrServiceApi> implements CommsManagerEgmFactory.EgmFactoryListener {

	/**
	 * An alternate constructor that allows the system invoker to be supplied.
	 *
	 * @param config used to configure the platform service
	 * @param source the source for the platform service
	 * @param systemInvoker the system proxy to send messages to the remote system
	 */
	public DrService(final DrServiceConfig config, final G2sPlatformServiceSourceBase source,
			final DrSystemEndpointService systemInvoker) {
		this(config, source, systemInvoker, null, null);
	}

	/**
	 * An alternate constructor that allows the system invoker and the used apis to be supplied.
	 *
	 * @param config used to configure the platform service
	 * @param source the source for the platform service
	 * @param systemInvoker the system proxy to send messages to the remote system
	 * @param bonusApi the bonus api to be used
	 * @param rawSocketClient the raw socket client api
	 */
	public DrService(final DrServiceConfig config, final G2sPlatformServiceSourceBase source,
				final DrSystemEndpointService systemInvoker, final BonusServiceApi bonusApi,
				final RawSocketClientServiceApi rawSocketClient) {
		super(config, source);

		this.drListeners = CollectionUtil.newConcurrentArrayList("dr listeners");
		this.egms = CollectionUtil.newMap("egms", EgmId.class);
		this.systemInvoker = systemInvoker != null ? systemInvoker
				: new DrSystemInvokerImpl(config.getHostLocation());

		this.bonusApi = bonusApi;
		mbean = new DrServiceMXBeanImpl(this);
		monitor = new DrSystemMonitor();
		this.activityManager = new ActivityManager("DR Service", this);

		// drApi is a field initializer, so it is already set when this constructor body runs and
		// the endpoint server receives a non-null api.
		this.server = new DrRgeEndpointServer(drApi, monitor);
		this.rawSocketClient = rawSocketClient;
	}

	/**
	 * The constructor for the platform service as required by the platform services manager.
	 *
	 * @param config
	 *              the config to initialize the platform service
	 * @param source
	 *              the source for the platform service
	 */
	@ClassUtil.NewInstanceConstructor
	public DrService(final DrServiceConfig config,
				final G2sPlatformServiceSourceBase source) {
		this(config, source, null);
	}

	public UberJMXObject createMBean() {
		return mbean;
	}

	@Override
	public DrServiceApi getApi() {
		return drApi;
	}

	@Override
	public synchronized DrBusinessLogic getBusinessLogic() {
		return (DrBusinessLogic) super.getBusinessLogic();
	}

	@Override
	public void init() {
		super.init();
		// A bonus api handed to the constructor skips this lookup, and then monitor.setBonusApi is
		// not called from here.
		if (bonusApi == null) {
			// The lookup calls get() without checking presence, while the raw socket client lookup
			// below is allowed to be absent.
			bonusApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
					.getServiceApi(BonusServiceApi.class).get();
			monitor.setBonusApi(bonusApi);
		}

		if (rawSocketClient == null) {
			UberOptional<RawSocketClientServiceApi> api = PlatformServicesManagerFactoryImpl.newInstance()
					.getInstance().getServiceApi(RawSocketClientServiceApi.class);
			// A missing raw socket client leaves the field null; sendEgmEvent with an event report
			// then sends nothing.
			rawSocketClient = api.isPresent() ? api.get() : null;
		}
		// The endpoint server starts only after the bonus api and raw socket client are resolved.
		server.init();
		server.start();
	}
	
	public void reportCommsDisabled(final CommsManagerEGM egm) {
		// Comms disabled is not reported to the system.
	}

	public synchronized void reportEgmConnected(final CommsManagerEGM egm) {
		// A newly connected egm always starts OFFLINE and replaces any earlier entry with the same
		// id.
		DrSmartHostEgm drEgm = new DrSmartHostEgm((CoreSmartHostEgm) egm, EgmState.OFFLINE);
		egms.put(egm.getEgmId(), drEgm);
		updateAdminGui(drEgm);
	}
	
	public synchronized void reportEgmDisconnected(final CommsManagerEGM egm) {
		DrSmartHostEgm drEgm = egms.get(egm.getEgmId());
		if (drEgm != null) {
			// The OFFLINE state is set before the admin GUI update is queued, so listeners see
			// OFFLINE for an egm that is then removed from the map.
			drEgm.setRgeEgmState(EgmState.OFFLINE);
			updateAdminGui(drEgm);
			// The queued GUI update holds the egm object itself, so it still posts after removal
			// from the map.
			egms.remove(egm.getEgmId());
		}
	}
	
	public synchronized void reportNewEgm(final CommsManagerEGM egm) {
		DrSmartHostEgm drEgm = new DrSmartHostEgm((CoreSmartHostEgm) egm, EgmState.OFFLINE);
		// The map stores a second instance built the same way, so the object passed to
		// updateAdminGui is not the one kept in the map.
		egms.put(egm.getEgmId(), new DrSmartHostEgm((CoreSmartHostEgm) egm, EgmState.OFFLINE));
		updateAdminGui(drEgm);
	}

	@Override
	public void shutdown() {
		// The business logic may not have been created yet, so it is checked for null before
		// shutdown.
		if (getBusinessLogic() != null) {
			getBusinessLogic().shutdown();
		}
		// Order: business logic first, then the endpoint server, then the activity manager, then
		// the base class shutdown.
		server.shutdown();
		activityManager.shutdown();
		super.shutdown();
	}

	protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic() {
		// The service registers itself as an egm factory listener when its business logic is
		// created, so the egm connect, disconnect and new egm callbacks start only after that
		// point.
		getSource().getEgmFactory().addListener(this);
		return new DrBusinessLogic(drApi, systemInvoker, monitor);
	}

	protected void publishMBean(final UberJMXObject mbeanToPublish) throws UberJMXBeanException,
				JMXUtilException {
		JMXUtil.publish(MXBEAN_NAME, mbeanToPublish);
	}

	/**
	 * Adds the supplied listener to the service.
	 *
	 * @param listener
	 *              the listener to be added
	 */
	synchronized void addDrListener(final DrEgmStateChangedListener listener) {
		drListeners.add(listener);
	}
	
	synchronized void addListener(final RgeEgmCommsStateChangedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Awards a bonus to the supplied egmId. If the egm is known, the award is handed to the egm's DR bonus
	 * algorithm; otherwise the system is sent a failed bonus result for an unknown egm.
	 *
	 * @param awardBonus the award bonus object to be sent to the egm.
	 */
	void awardBonus(final AwardBonus awardBonus) {		
		DrSmartHostEgm egm = getDrEgm(awardBonus.getEgmId());
		if (egm != null) {
			// The egm is assumed to carry a DrBonusAlgorithm; the result of this lookup is used
			// with no null check.
			DrBonusAlgorithm algorithm = egm.getEgm().getAlgorithm(DrBonusAlgorithm.class);
			algorithm.awardBonus(awardBonus);
		}
		else {
			// An unknown egm is answered with state FAILED and error code 99, queued through the
			// same path as a normal bonus result.
			sendBonusError(awardBonus.getEgmId(), awardBonus.getBonusId(), BonusState.FAILED, ERROR_CODE_99, "Unknown EGM");
		}
	}

	/**
	 * Cancels a bonus for the supplied egmId. If the egm is known, the cancellation is handed to the egm's DR bonus
	 * algorithm; otherwise the system is sent a failed bonus result for an unknown egm.
	 *
	 * @param cancelBonus the cancel object to send for cancellation
	 */
	void cancelBonus(final CancelBonus cancelBonus) {
		DrSmartHostEgm egm = getDrEgm(cancelBonus.getEgmId());
		if (egm != null) {
			DrBonusAlgorithm algorithm = egm.getEgm().getAlgorithm(DrBonusAlgorithm.class);
			algorithm.cancelBonus(cancelBonus);
		}
		else {
			sendBonusError(cancelBonus.getEgmId(), cancelBonus.getBonusId(), BonusState.FAILED, ERROR_CODE_99, "Unknown EGM");
		}
	}

	/**
	 * Retrieves an egm with the supplied id should it be known by the service. If the egm id is not known, it will return null.
	 *
	 * @param egmId
	 *              the egm id of the known egm
	 * @return the egm with the given id
	 */
	synchronized DrSmartHostEgm getDrEgm(final EgmId egmId) {
		return egms.get(egmId);
	}

	/**
	 * Retrieves an egm with the supplied id if present in the service.
	 *
	 * @param egmId
	 *              the id of the egm to be retrieved
	 * @return the egm with the supplied id
	 */
	synchronized DrSmartHostEgm getDrEgm(final String egmId) {
		return getDrEgm(EgmId.getInstance(egmId));
	}

	/**
	 * Retrieves all egms currently known by the service.
	 *
	 * @return a collection of all the egms currently known by the service.
	 */
	synchronized Collection<DrSmartHostEgm> getDrEgms() {
		// The map's own live values view is returned, so callers see later adds and removes made
		// after the lock is released.
		return egms.values();
	}
	
	List<DrEgmStateChangedListener> getDrListeners() {
		return drListeners;
	}

	/**
	 * Gets the egm with the supplied id if present.
	 *
	 * @param egmId
	 *              the egm id of the egm to retrieve
	 * @return the egm
	 */
	CoreSmartHostEgm getEgm(final EgmId egmId) {
		// This read is not synchronized, unlike getDrEgm; null is returned for an unknown id.
		DrSmartHostEgm drEgm = egms.get(egmId);
		return drEgm != null ? drEgm.getEgm() : null;
	}

	/**
	 * Gets the egms known to the service.
	 *
	 * @return the egms known to the service
	 */
	Collection<CoreSmartHostEgm> getEgms() {
		// A new list is filled on each call, so callers get a snapshot of the egms known at that
		// moment.
		Collection<CoreSmartHostEgm> result = CollectionUtil.newConcurrentArrayList("result");
		for (DrSmartHostEgm egm : egms.values()) {
			result.add(egm.getEgm());
		}
		return result;
	}
	
	DrServiceMXBeanImpl getMbean() {
		return mbean;
	}

	/**
	 * The dr system monitor for this service.
	 *
	 * @return the system monitor for this service.
	 */
	DrSystemMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Gets the DR service mbean.
	 *
	 * @return the Dr service mbean.
	 */
	DrServiceMXBeanImpl getRgeApiMBean() {
		return mbean;
	}

	/**
	 * Gets the system invoker for the platform service.
	 *
	 * @return the system invoker
	 */
	DrSystemEndpointService getSystemInvoker() {
		return systemInvoker;
	}

	/**
	 * @return true if the system is alive
	 */
	boolean isSystemAlive() {
		return monitor.isSystemAlive();
	}

	/**
	 * Removes an egm state changed listener from the platform service.
	 *
	 * @param listener
	 *              the listener to be removed from the platform service
	 */
	synchronized void removeDrListener(final DrEgmStateChangedListener listener) {
		drListeners.remove(listener);
	}

	
	/**
	 * Remove listener.
	 *
	 * @param listener the listener
	 */
	synchronized void removeListener(final RgeEgmCommsStateChangedListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Sends a bonus result event to the host.
	 *
	 * @param egmId the id of the egm that the bonus was for
	 * @param bonusId the bonus id of the bonus
	 * @param bonusStatus the status of the award or cancel
	 * @param errorCode the error code to be placed in the bonus result
	 * @param errorText human friendly text for the reason of the bonus result
	 */
	void sendBonusResult(final EgmId egmId, final long bonusId, final BonusState bonusStatus, final int errorCode, final String errorText) {
		BonusResult bonusResult = new BonusResult(egmId.getEgmId(), bonusId, bonusStatus, errorCode, errorText, DateUtil.newInstance());
		// The result is only queued; the host call happens later on the activity manager, so this
		// method never throws a send failure.
		activityManager.submit(new BonusResultActivity(bonusResult));
	}

	/**
	 * Sends the current state of the supplied egm, if it is known, to the admin GUI and the host.
	 *
	 * @param egm the egm whose state is to be sent.
	 */
	void sendCommsStateChanged(final CoreSmartHostEgm egm) {
		// An egm that is not in the map is ignored here and nothing is sent.
		DrSmartHostEgm drEgm = egms.get(egm.getEgmId());
		if (drEgm != null) {
			sendEgmStateChanged(egm.getEgmId(), drEgm.getRgeEgmState());
		}
	}

	/**
	 * Sends an egm event to the host system.
	 *
	 * @param egmId the id of the egm sending the event
	 * @param deviceClass the class of the device sending the event
	 * @param deviceId the device id of the event
	 * @param eventCode the event code
	 * @param eventText the event text
	 * @param eventId the event id
	 * @param eventTimeStamp the timestamp of when the event was generated
	 */
	void sendEgmEvent(final EgmId egmId, final DeviceClass deviceClass, final DeviceId deviceId, final String eventCode, final String eventText, final long eventId, final Calendar eventTimeStamp) {
		EgmEvent egmEvent = new EgmEvent(egmId.getEgmId(), deviceClass.getFacet(), deviceId.getValue(), eventCode, eventText, eventId, eventTimeStamp);
		activityManager.submit(new EgmEventActivity(egmEvent));
	}

	/**
	 * Sends an egm event report command as JSON to the raw socket client, if one is available.
	 *
	 * @param egmId
	 *              the egm id
	 * @param command
	 *              the event report to be sent
	 */
	void sendEgmEvent(final EgmId egmId, final EventHandlerEventReport command) {
		if (rawSocketClient != null) {
			infof("Sending an event %s from %s", command.getEventCode(), egmId);
			try {
				// Only a G2SMessageValidationException is caught; the failure is logged and the
				// event is not sent.
				XmlContent content = command.toXML();
				// The command is turned into XML content and then sent in its JSON form.
				rawSocketClient.sendMessage(content.asJsonContent());
			} catch (G2SMessageValidationException e) {
				warnf("Error converting event report to XML (%s).", e.getMessage());
			}
		}
	}

	/**
	 * Sends an egm state changed object to the host.
	 *
	 * @param egmId the id of the egm whose state has changed.
	 * @param rgeEgmState the new egm state
	 */
	synchronized void sendEgmStateChanged(final EgmId egmId, final EgmState rgeEgmState) {
		debugf("Step #4. Sending EGM State Changed (%s,  %s)", egmId, rgeEgmState);

		// An unknown egm id still produces a state changed message to the host; only the admin GUI
		// update is skipped.
		DrSmartHostEgm egm = egms.get(egmId);
		if (egm != null) {
			debugf("Step #5. Update state and send to ADMIN GUI (%s,  %s)", egmId, rgeEgmState);
			// The state is stored before the GUI update is queued, so the posted DrEgm carries the
			// new state.
			egm.setRgeEgmState(rgeEgmState);
			updateAdminGui(egm);
		}

		debugf("Step #6. Sending EGM State Changed (%s,  %s)", egmId, rgeEgmState);
		activityManager.submit(new EgmStateChangedActivity(new EgmStateChanged(egmId.getEgmId(), rgeEgmState)));
	}

	/**
	 * Sends a game won event to the host.
	 *
	 * @param egmId the id of the egm that the game has been won on
	 * @param eventId the event id of the game won
	 * @param amount the amount won
	 * @param timestamp the timestamp of when the game won event happened
	 */
	void sendGameWonEvent(final EgmId egmId, final long eventId, final long amount, final Calendar timestamp) {
		activityManager.submit(new GameWonActivity(new GameWonEvent(egmId.getEgmId(), eventId, amount, timestamp)));
	}

	/**
	 * Sends the cabinet level meters to the host. An empty update is not sent.
	 *
	 * @param egmId
	 *              The id of the EGM
	 * @param meterInfo
	 *              The information about the meters to send
	 * @param timestamp
	 *              The timestamp of the meters update
	 */
	void sendMetersUpdate(final EgmId egmId, final MeterInfo meterInfo, final Calendar timestamp) {

		RgeMeterList list = new RgeMeterList(egmId.getEgmId(), timestamp);

		// The key is the cabinet device with id zero; only meters of that device are copied into
		// the update.
		G2sDeviceIdentifierSkeleton key = new G2sDeviceIdentifierSkeleton(DeviceClass.CABINET, DeviceId.ZERO) {
		};

		for (MeterDeviceMeter meter : meterInfo.getDeviceMeters()) {
			if (meter.getDevice().equals(key)) {
				// A null filter is passed to getSimpleMeters.
				for (SimpleMeter sm : meter.getSimpleMeters(null)) {
					// A meter with no type, or a type other than COUNT or PERCENT, is sent as
					// AMOUNT.
					RgeMeterType meterType = RgeMeterType.AMOUNT;

					if (sm.getMeterType() != null) {
						switch (sm.getMeterType().getEnumValue()) {
						case COUNT:
							meterType = RgeMeterType.COUNT;
							break;
						case PERCENT:
							meterType = RgeMeterType.PERCENT;
							break;
						default:
							break;
						}
					}

					// getMeterValue() is dereferenced without a null check.
					list.getMeterList().add(new RgeMeter(sm.getMeterName(), meterType, sm.getMeterValue().getValue()));
				}
			}
		}

		// When no cabinet level meters match, nothing is queued and only a note is logged.
		if (list.getMeterList().isEmpty()) {
			infof("Not sending an empty meters update to the host.  Please adjust the meter subscription to include cabinet class level meters.");
			return;
		}

		activityManager.submit(new MetersUpdateActivity(list));
	}

	/**
	 * Sends a player session ended object to the host system.
	 *
	 * @param egmId the id of the egm that the player session ended on
	 * @param idReaderType the type of id reader that the session happened on
	 * @param idNumber the id of the player on which the session ended
	 * @param timeStamp the timestamp of the session end
	 * @param amountWagered the amount wagered by the player
	 * @param pointsAwarded the points awarded to the player
	 */
	void sendPlayerSessionEnded(final EgmId egmId, final IdReaderType idReaderType, final String idNumber, final Calendar timeStamp, final long amountWagered, final long pointsAwarded) {
		PlayerSession sessionEnded = new PlayerSession(egmId.getEgmId(), idReaderType.getFacet(), idNumber, timeStamp, amountWagered, pointsAwarded, false);
		activityManager.submit(new PlayerSessionActivity(sessionEnded));
	}

	/**
	 * Sends a player session started object to the host system.
	 *
	 * @param egmId the id of the egm that the player session started on
	 * @param idReaderType the type of id reader that the session started
	 * @param idNumber the id of the player that started the session
	 * @param timeStamp the timestamp of the session start
	 */
	void sendPlayerSessionStarted(final EgmId egmId, final IdReaderType idReaderType, final String idNumber, final Calendar timeStamp) {
		// A session start always carries zero wagered and zero points and the started flag true;
		// sendPlayerSessionEnded passes false.
		PlayerSession sessionStarted = new PlayerSession(egmId.getEgmId(), idReaderType.getFacet(), idNumber, timeStamp, 0L, 0L, true);
		activityManager.submit(new PlayerSessionActivity(sessionStarted));
	}

	/**
	 * Sends a service lamp event object to the host system.
	 *
	 * @param egmId the id of the egm that the service lamp event occurred
	 * @param eventId the service lamp event id
	 * @param lampOn true if the lamp should be on false otherwise
	 * @param timestamp the timestamp of when the service lamp event was reported
	 */
	void sendServiceLampEvent(final EgmId egmId, final long eventId,
				final boolean lampOn, final Calendar timestamp) {
		ServiceLampEvent event = new ServiceLampEvent(egmId.getEgmId(),
				eventId, lampOn, timestamp);
		activityManager.submit(new ServiceLampEventActivity(event));
	}

	/**
	 * Used to send a bonus error response.
	 *
	 * @param egmId the id of the egm that is processing the error
	 * @param bonusId the id of the bonus that is generating the error
	 * @param state the state of the bonus result
	 * @param errorCode the error code to be returned
	 * @param errorText the error text to be returned
	 */
	private void sendBonusError(final String egmId, final long bonusId, final BonusState state, final int errorCode, final String errorText) {
		sendBonusResult(EgmId.getInstance(egmId), bonusId, state, errorCode, errorText);
	}

	/**
	 * The JMX object name under which the service mbean is published.
	 */
	public static final String MXBEAN_NAME = "com.caldanix:Thing=Platform Services,Type=DR Platform Service";

	/**
	 * The error code to be sent back to the host for an invalid egm id.
	 */
	private static final int ERROR_CODE_99 = 99;

	/**
	 * The number of attempts to send a message to the system before marking the system down.
	 */
	private static final int SYSTEM_ATTEMPTS = 2;

	/**
	 * Posts the state of the supplied egm to the DR listeners (the Admin GUI).
	 * 
	 * @param egm
	 *			the egm whose state is to be posted.
	 */
	private void updateAdminGui(final DrSmartHostEgm egm) {
		// The GUI update is queued on the same activity manager as host messages, so it runs in
		// submit order with them.
		activityManager.submit(new UpdateAdminGuiActivity(egm));
	}

	private volatile ActivityManager activityManager;

	/**
	 * Used to send bonus results to the host.
	 */
	private class BonusResultActivity extends SystemMessageActivity {

		BonusResultActivity(final BonusResult bonusResult) {
			super("Bonus Result");
			this.bonusResult = bonusResult;
		}

		@Override
		void sendMessage() {
			getSystemInvoker().bonusResult(bonusResult);
		}

		private final BonusResult bonusResult;

	}

	/**
	 * Implementation of the api for this service.
	 */
	private class DrServiceApiImpl implements DrServiceApi {

		@Override
		public void addDrListener(final DrEgmStateChangedListener listener) {
			DrService.this.addDrListener(listener);
		}
		
		@Override
		public void addListener(final RgeEgmCommsStateChangedListener listener) {
			DrService.this.addListener(listener);
		}

		@Override
		public void awardBonus(final AwardBonus awardBonus) {
			DrService.this.awardBonus(awardBonus);
		}

		@Override
		public void cancelBonus(final CancelBonus cancelBonus) {
			DrService.this.cancelBonus(cancelBonus);
		}

		@Override
		public DrServiceMXBeanImpl getApiMBean() {
			return DrService.this.getRgeApiMBean();
		}

		@Override
		public DrServiceConfig getConfig() {
			return DrService.this.getConfig();
		}

		@Override
		public DrSmartHostEgm getDrEgm(final EgmId egmId) {
			return DrService.this.getDrEgm(egmId);
		}

		@Override
		public Collection<DrSmartHostEgm> getDrEgms() {
			return DrService.this.getDrEgms();
		}

		public CoreSmartHostEgm getEgm(final EgmId egmId) {
			return DrService.this.getEgm(egmId);
		}

		@Override
		public Collection<CoreSmartHostEgm> getEgms() {
			return DrService.this.getEgms();
		}

		public boolean isSystemAlive() {
			return DrService.this.isSystemAlive();
		}

		@Override
		public void removeDrListener(final DrEgmStateChangedListener listener) {
			DrService.this.removeDrListener(listener);
		}
		
		@Override
		public void removeListener(final RgeEgmCommsStateChangedListener listener) {
			DrService.this.removeListener(listener);
		}

		@Override
		public void sendBonusResult(final EgmId egmId, final long bonusId, final BonusState bonusStatus, final int errorCode, final String errorText) {
			DrService.this.sendBonusResult(egmId, bonusId, bonusStatus, errorCode, errorText);
		}

		public void sendCommsStateChanged(final CoreSmartHostEgm egm) {
			DrService.this.sendCommsStateChanged(egm);
		}

		@Override
		public void sendEgmEvent(final EgmId egmId, final DeviceClass deviceClass, final DeviceId deviceId, final String eventCode,
					final String eventText, final long eventId, final Calendar eventTimeStamp) {
			DrService.this.sendEgmEvent(egmId, deviceClass, deviceId, eventCode, eventText, eventId, eventTimeStamp);
		}

		@Override
		public void sendEgmEvent(final EgmId egmId, final EventHandlerEventReport eventReport) {
			DrService.this.sendEgmEvent(egmId, eventReport);
		}

		@Override
		public void sendEgmStateChanged(final EgmId egmId, final EgmState rgeEgmState) {
			DrService.this.sendEgmStateChanged(egmId, rgeEgmState);
		}

		@Override
		public void sendGameWonEvent(final EgmId egmId, final long eventId, final long amount, final Calendar timestamp) {
			DrService.this.sendGameWonEvent(egmId, eventId, amount, timestamp);
		}

		@Override
		public void sendMetersUpdate(final EgmId egmId, final MeterInfo meterInfo, final Calendar timestamp) {
			DrService.this.sendMetersUpdate(egmId, meterInfo, timestamp);
		}

		@Override
		public void sendPlayerSessionEnded(final EgmId egmId, final IdReaderType idReaderType, final String idNumber, final Calendar timeStamp,
					final long amountWagered, final long pointsAwarded) {
			DrService.this.sendPlayerSessionEnded(egmId, idReaderType, idNumber, timeStamp, amountWagered, pointsAwarded);
		}

		@Override
		public void sendPlayerSessionStarted(final EgmId egmId, final IdReaderType idReaderType, final String idNumber, final Calendar timeStamp) {
			DrService.this.sendPlayerSessionStarted(egmId, idReaderType, idNumber, timeStamp);
		}

		@Override
		public void sendServiceLampEvent(final EgmId egmId, final long eventId, final boolean lampOn, final Calendar timestamp) {
			DrService.this.sendServiceLampEvent(egmId, eventId, lampOn, timestamp);
		}
	}

	/**
	 * Used to send egm events to the host.
	 */
	private class EgmEventActivity extends SystemMessageActivity {

		EgmEventActivity(final EgmEvent egmEvent) {
			super("EGM event");
			this.egmEvent = egmEvent;
		}

		@Override
		void sendMessage() {
			getSystemInvoker().egmEvent(egmEvent);
		}

		private final EgmEvent egmEvent;

	}

	/**
	 * Used to send egm state changes to the host.
	 */
	private class EgmStateChangedActivity extends SystemMessageActivity {

		EgmStateChangedActivity(final EgmStateChanged egmStateChanged) {
			super("EGM State Changed");
			this.egmStateChanged = egmStateChanged;
		}

		@Override
		void sendMessage() {
			getSystemInvoker().egmStateChanged(egmStateChanged);
		}

		private final EgmStateChanged egmStateChanged;
	}

	/**
	 * Sends the game won event to the host system.
	 */
	private class GameWonActivity extends SystemMessageActivity {

		GameWonActivity(final GameWonEvent event) {
			super("Game Won Event");

			this.event = event;
		}

		@Override
		void sendMessage() {
			getSystemInvoker().gameWonEvent(event);
		}

		private final GameWonEvent event;

	}

	/**
	 * Used to send meter updates to the host.
	 */
	private class MetersUpdateActivity extends SystemMessageActivity {

		MetersUpdateActivity(final RgeMeterList event) {
			super("Meters Update");

			meterList = event;
		}

		@Override
		void sendMessage() {
			getSystemInvoker().metersUpdate(meterList);
		}

		private final RgeMeterList meterList;
	}

	/**
	 * Sends player session objects to the host system.
	 */
	private class PlayerSessionActivity extends SystemMessageActivity {

		PlayerSessionActivity(final PlayerSession sessionEnded) {
			// The same activity and name are used for both session start and session end messages.
			super("Player Session Ended");
			this.sessionEnded = sessionEnded;
		}

		@Override
		void sendMessage() {
			getSystemInvoker().playerSession(sessionEnded);
		}

		private final PlayerSession sessionEnded;

	}

	/**
	 * Sends service lamp events to the host system.
	 */
	private class ServiceLampEventActivity extends SystemMessageActivity {

		ServiceLampEventActivity(final ServiceLampEvent event) {
			super("Service Lamp Event");
			this.event = event;
		}

		@Override
		void sendMessage() {
			getSystemInvoker().serviceLampEvent(event);
		}

		private final ServiceLampEvent event;
	}

	/**
	 * Sends a message to the host system, retrying up to SYSTEM_ATTEMPTS times before marking the system down.
	 */
	private abstract class SystemMessageActivity implements Activity {

		SystemMessageActivity(final String name) {
			this.name = name;
		}

		public void doActivity() {
			// A down system does not stop the send: the message is still tried, and a success here
			// does not mark the system alive again.
			if (!getMonitor().isSystemAlive()) {
				warnf("We are about to process a %s while the system is down.  This is a problem.", name);
			}
			// Each activity tries to send at most SYSTEM_ATTEMPTS (2) times; the first success
			// records a sent count and returns, and each failure records an error, so with two
			// failures the error count rises by 2 and the system is marked down.
			for (int i = 0; i < SYSTEM_ATTEMPTS; ++i) {
				try {
					sendMessage();
					getMbean().updateSent();
					return;
				} catch (Exception e) {
					infof("Error sending %s to system.", name);
					getMbean().updateError();
				}
			}
			// Reached only when every attempt threw; the message is dropped after this and is not
			// queued again.
			getMonitor().markSystemIsDown();
		}

		abstract void sendMessage() throws Exception;
	
		private final String name;

	}

	/**
	 * Posts the state of an egm to the DR listeners (the Admin GUI).
	 */
	private class UpdateAdminGuiActivity implements Activity {

		UpdateAdminGuiActivity(final DrSmartHostEgm egm) {
			this.egm = egm;
		}

		public void doActivity() {
			// Listeners are read at run time, so a listener added after the update was queued
			// still receives it.
			for (DrEgmStateChangedListener listener : getDrListeners()) {
				// The comms state is read when the activity runs, while the DR state comes from
				// the stored egm object.
				listener.post(new DrEgm(egm.getEgm().getEgmId(), egm.getEgm().getCommsState(), egm.getRgeEgmState()));
			}
		}
		
		private final DrSmartHostEgm egm;
	}
	
	/**
	 * A map between the egm id and the DR egm of that id.
	 */
	private final Map<EgmId, DrSmartHostEgm> egms;

	/**
	 * The jmx interface for the service.
	 */
	private final DrServiceMXBeanImpl mbean;

	/**
	 * The system monitor for the service.
	 */
	private final DrSystemMonitor monitor;

	/**
	 * The rge server for the service.
	 */
	private final DrRgeEndpointServer server;
	
	/**
	 * The system invoker for the service.
	 */
	private final DrSystemEndpointService systemInvoker;

	// Initialized at declaration so it is set before any constructor body uses it.
	private final DrServiceApiImpl drApi = new DrServiceApiImpl();

	private final List<DrEgmStateChangedListener> drListeners;

	private volatile BonusServiceApi bonusApi;
	
	// Not volatile, unlike bonusApi, yet written in init and read in sendEgmEvent.
	private RawSocketClientServiceApi rawSocketClient;

	private final List<RgeEgmCommsStateChangedListener> listeners = CollectionUtil.newConcurrentArrayList("listeners");
}
