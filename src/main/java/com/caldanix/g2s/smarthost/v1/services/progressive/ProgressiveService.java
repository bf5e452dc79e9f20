/*
 * Runs progressive jackpots for EGMs. Rises in each machine's wager meter are added to the jackpot
 * levels, and a loop pushes the current level values back to the machines. Meter data enters
 * through the API: a first meters report seeds each EGM's baseline, and later event reports are
 * handed to a contribution task on the executor. Each task turns the rise in the wagered-amount
 * meter into contributions on every level of the matching progressive group. The business logic
 * loop sleeps for the update interval, then sends level values either to multicast groups or
 * device by device to each connected EGM. Both paths need the device-to-progressive-ID map filled
 * by the API's update(egm, deviceId, progId), plus the MTP, executor and database APIs that init
 * resolves.
 */
package com.caldanix.g2s.smarthost.v1.services.progressive;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.EgmMap;
import com.caldanix.g2s.smarthost.v1.services.MulticastLocationMap;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mtp.ProgressiveDefaultMulticastGroup;
import com.caldanix.g2s.smarthost.v1.services.progressive.mbevents.ProgressiveServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressiveDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressiveDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase.ProgressiveGroupRecord;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.executor.ExecutorServiceApi;
import com.caldanix.gsa.common.services.executor.ExecutorServiceConfig;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveValueAck;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValue;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValueMulticast;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload.DeviceMeters;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

/**
 * The annotation lists the MTP, executor and progressive database services that init later waits
 * for when they were not passed in.
 */
@PlatformServiceDependency(dependentServices = { MtpServiceConfig.class, ExecutorServiceConfig.class, ProgressiveDatabaseServiceConfig.class })
public class ProgressiveService extends G2sPlatformService<ProgressiveServiceConfig, ProgressiveServiceApi> implements MessageBus.MessageBusListener {
	// Pause used by the loop while the update interval is zero, so it keeps polling for a new
	// interval instead of spinning.
	protected static final UberDuration SLEEP_INTERVAL = UberDuration.C_5_SECONDS;
	private final ProgressiveServiceApiImpl api;
	// Set by the constructor or resolved in init; volatile so the value written there is visible
	// to the threads that read it later.
	private volatile ProgressiveDatabaseServiceApi databaseApi;
	private final EgmMap egmMap;
	private volatile ExecutorServiceApi executorServiceApi;
	private volatile MtpServiceApi mtpServiceApi;
	private final MulticastLocationMap multicastLocationMap;
	// Port for the next new multicast location; 0 means no location has been handed out yet, as
	// computeMulticastLocation relies on.
	private volatile int nextMulticastPortNumber;
	// Maps an EGM and device to its progressive ID; filled only through the API's update(egm,
	// deviceId, progId).
	private final ProgressiveDeviceIdMap progressiveDeviceIdMap;
	// Per EGM, the last wagered-amount reading seen for each progressive ID; contributions are
	// computed as the rise over this baseline.
	private final ProgressiveMeterMap progressiveMeterMap;
	// Milliseconds between update rounds. post changes it and the loop reads it on every pass, so
	// a new value takes effect after the current sleep ends; zero pauses sending.
	private final AtomicLong updateInterval;

	/**
	 * @param config
	 */
	@ClassUtil.NewInstanceConstructor
	public ProgressiveService(final ProgressiveServiceConfig config) {
		// Passing null dependencies makes init look each one up from the platform services
		// manager.
		this(config, null, null, null);
	}

	/**
	 * @param config
	 * @param mtpServiceApi
	 * @param databaseApi
	 * @param executorServiceApi
	 */
	public ProgressiveService(final ProgressiveServiceConfig config, final MtpServiceApi mtpServiceApi, final ProgressiveDatabaseServiceApi databaseApi,
			final ExecutorServiceApi executorServiceApi) {
		super(config);

		// Non-null values here are kept by init, so tests or callers can inject the dependencies
		// directly; null ones are resolved in init.
		this.mtpServiceApi = mtpServiceApi;
		this.databaseApi = databaseApi;
		this.executorServiceApi = executorServiceApi;

		this.egmMap = new EgmMap();
		this.multicastLocationMap = new MulticastLocationMap();
		this.progressiveDeviceIdMap = new ProgressiveDeviceIdMap();
		this.progressiveMeterMap = new ProgressiveMeterMap();
		this.api = new ProgressiveServiceApiImpl();
		this.updateInterval = new AtomicLong(config.getUpdateInterval());

		infof("Update Interval   : %s", DateUtil.deltaInHHMMSSmmm(this.updateInterval.get()));
		infof("Use Multicast     : %s", config.isUseMulticast());
		infof("Multicast Location: %s", config.getMulticastLocation());
		infof("Win Pay Method    : %s", config.getPayMethod());
		infof("Message Duration  : %s", DateUtil.deltaInHHMMSSmmm(config.getProgressiveMessageDuration()));
	}

	/**
	 * @see com.caldanix.gsa.common.services.PlatformService#getApi()
	 */
	@Override
	public ProgressiveServiceApi getApi() {
		return this.api;
	}

	public Collection<CoreSmartHostEgm> getEgms() {
		// Returns a set built from the EGMs currently registered through the API, which is also
		// the set the loop sends to in unicast mode.
		return CollectionUtil.newSet("egms", CoreSmartHostEgm.class, this.egmMap.getEgms());
	}

	public HostId getHostId() {
		return this.getConfig().getHostId();
	}

	public Collection<MulticastId> getMulticastIds() {
		// Delegates to the MTP service, so init or the injecting constructor must have set
		// mtpServiceApi first.
		return this.mtpServiceApi.getProgressiveMulticastIds();
	}

	/**
	 * @see com.caldanix.gsa.common.services.PlatformService#init()
	 */
	@Override
	public void init() {
		super.init();

		// Each lookup blocks until the service is available, so init returns only after all three
		// dependencies exist.
		if (this.executorServiceApi == null) {
			this.executorServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(ExecutorServiceApi.class).get();
		}

		if (this.mtpServiceApi == null) {
			this.mtpServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(MtpServiceApi.class).get();
		}

		if (this.databaseApi == null) {
			this.databaseApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(ProgressiveDatabaseServiceApi.class).get();
		}

		// Listening for config-updated events is what lets post apply run-time changes; shutdown
		// removes the same listener.
		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this, ProgressiveServiceConfigUpdatedMBEvent.class);
	}

	/**
	 * @see com.caldanix.gsa.messagebus.MessageBus.MessageBusListener#isExtensible()
	 */
	@Override
	public boolean isExtensible() {
		return true;
	}

	/**
	 * @see com.caldanix.gsa.messagebus.MessageBus.MessageBusListener#post(com.caldanix.gsa.messagebus.events.AbstractMBEvent)
	 */
	@Override
	public void post(final AbstractMBEvent event) {
		// Other event types are ignored.
		if (event instanceof ProgressiveServiceConfigUpdatedMBEvent) {
			ProgressiveServiceConfigUpdatedMBEvent ev = (ProgressiveServiceConfigUpdatedMBEvent) event;

			int newUpdateInterval = ev.getProgressiveUpdateInterval();

			// The atomic value, not the config, decides whether the interval changed. The config
			// is set first and the atomic is then loaded from it, so both end up equal.
			if (this.updateInterval.get() != newUpdateInterval) {
				this.getConfig().setUpdateInterval(newUpdateInterval);
				infof("The Progressive Update Interval has been set to %d milliseconds", this.getConfig().getUpdateInterval());
				this.updateInterval.set(this.getConfig().getUpdateInterval());
			}

			// Each remaining setting is written and logged only when it differs, so a repeated
			// event with the same settings changes and logs nothing.
			if (ev.getWinPayMethod() != this.getConfig().getPayMethod()) {
				this.getConfig().setPayMethod(ev.getWinPayMethod());
				infof("The Progressive Win Pay Method has been set to %s", this.getConfig().getPayMethod());
			}

			if (ev.getProgressiveMessageDuration() != this.getConfig().getProgressiveMessageDuration()) {
				this.getConfig().setProgressiveMessageDuration(ev.getProgressiveMessageDuration());
				infof("The Progressive Message duration has been set to %d milliseconds", this.getConfig().getProgressiveMessageDuration());
			}

			if (ev.isUseMulticast() != this.getConfig().isUseMulticast()) {
				this.getConfig().setUseMulticast(ev.isUseMulticast());
				infof("The Use Multicast Flag has been set to %s", this.getConfig().isUseMulticast());
			}
		}
	}

	@Override
	public void shutdown() {
		super.shutdown();

		// Removes the listener added in init, after the base shutdown.
		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).removeListener(this);
	}

	@Override
	public String toString() {
		return "ProgressiveService()"; //$NON-NLS-1$
	}

	/**
	 * @see com.caldanix.gsa.common.services.PlatformService#createBusinessLogic()
	 */
	@Override
	protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic() {
		return new ProgressiveServiceBusinessLogic();
	}

	protected ProgressiveDatabaseServiceApi getDatabaseApi() {
		return this.databaseApi;
	}

	protected EgmMap getEgmMap() {
		return this.egmMap;
	}

	protected MtpServiceApi getMtpServiceApi() {
		return this.mtpServiceApi;
	}

	/**
	 * @return the progressiveDeviceIdMap
	 */
	protected ProgressiveDeviceIdMap getProgressiveDeviceIdMap() {
		return this.progressiveDeviceIdMap;
	}

	/**
	 * @return the progressiveMeterMap
	 */
	protected ProgressiveMeterMap getProgressiveMeterMap() {
		return this.progressiveMeterMap;
	}

	protected AtomicLong getUpdateInterval() {
		return this.updateInterval;
	}

	/**
	 * @param egm
	 * @param deviceId
	 * @param progId
	 */
	protected void startMulticast(final CoreSmartHostEgm egm, final DeviceId deviceId, final int progId) {
		// Reads the current config, so turning multicast on or off later through post affects
		// later calls.
		if (!this.getConfig().isUseMulticast()) {
			return;
		}

		ProgressiveDevice device = egm.getDevice(ProgressiveDevice.class, deviceId);
		if (device == null) {
			return;
		}

		// The ID depends only on progId, so every device with the same progressive ID joins one
		// group; for example, progId 12 gives RBG_progressive_12.
		MulticastId multicastId = new MulticastId("RBG_progressive_" + progId);

		// Reuses the location already assigned to this progId, so a group name always pairs with
		// the same location.
		MulticastLocation multicastLocation = this.computeMulticastLocation(progId);

		// Failures, whether an error result or an exception, are logged and not rethrown, so the
		// caller continues normally.
		try {
			infof("Assigning Progressive Device %s to Multicast group %s at %s", device.getDeviceId(), multicastId, multicastLocation);

			ProgressiveDefaultMulticastGroup progDefaultMulticastGroup = new ProgressiveDefaultMulticastGroup();
			progDefaultMulticastGroup.setMulticastId(multicastId);
			progDefaultMulticastGroup.setMulticastLocation(multicastLocation);

			APICallResult result = this.mtpServiceApi.join(egm.getCommsManager(), device, progDefaultMulticastGroup, "Progressive Service"); //$NON-NLS-1$

			if (!result.isError()) {
				infof("EGM has joined the mcast group %s", multicastId);
			} else {
				errorf("Failed to make the EGM join mcast group %s [%s]", multicastId, result);
			}
		} catch (Exception e) {
			errorf(e, "Unable to send Join MCast command to EGM %s", egm.getEgmId());
		}
	}

	/**
	 * @param egm
	 * @param eventReport
	 */
	void update(final CoreSmartHostEgm egm, final EventHandlerDeviceEventReportPayload eventReport) {
		// Work moves to the executor so the caller is not held while levels and the database are
		// updated; tasks for different reports may run at the same time.
		ShortRunningThread task = new ProgrressContributionTask(this, egm, eventReport);
		this.executorServiceApi.submitThread(ExecutorServiceApi.ThreadId.getInstance(), task);
	}

	/**
	 * @param egm
	 * @param command
	 */
	void update(final CoreSmartHostEgm egm, final MetersMeterInfo command) {
		// Only the first meters report for an EGM sets its baseline; later reports return here,
		// and contributions come from event reports instead.
		if (this.progressiveMeterMap.containsKey(egm)) {
			return;
		}

		try {
			Map<Integer, G2sMeterValue> valueMap = CollectionUtil.newMap("valueMap", Integer.class);
			// The map is registered before it is filled, so a failure part-way still leaves the
			// EGM marked and later meters reports are skipped.
			this.progressiveMeterMap.add(egm, valueMap);

			infof("Added EGM %s to the map", egm); // $NON-NLS-1$

			// Process the meter report ...
			for (MeterDeviceMeter deviceMeter : command.getMeterInfo().getDeviceMeters()) {
				if (!deviceMeter.getDevice().getDeviceClass().equals(DeviceClass.PROGRESSIVE)) {
					continue;
				}

				ProgressiveDevice progressiveDevice = egm.getDevice(ProgressiveDevice.class, deviceMeter.getDevice().getDeviceId());
				// Devices the EGM does not know and devices owned by another host are skipped.
				if (progressiveDevice == null || !progressiveDevice.isDeviceOwner(this.getConfig().getHostId())) {
					continue;
				}

				// A device without a mapped progressive ID is not seeded here; it gets its
				// baseline later from its first event report in the contribution task.
				Integer progressiveId = this.progressiveDeviceIdMap.getProgressiveId(egm, progressiveDevice.getDeviceId());
				if (progressiveId == null) {
					infof("Progressive Device %s is not in the Progressive Device ID Map", progressiveDevice);
					continue;
				}

				for (SimpleMeter simpleMeter : deviceMeter.getSimpleMeters(null)) {
					if ("G2S_wageredAmt".equals(simpleMeter.getMeterName())) { //$NON-NLS-1$
						// Only the wagered-amount meter is kept. A reading of 150000 becomes the
						// baseline, so a later event report of 152000 contributes on a delta of
						// 2000.
						valueMap.put(progressiveId, G2sMeterValue.getInstance(simpleMeter.getMeterValue()));
						infof("Progressive ID %s, Wagered Amount = %s", progressiveId, valueMap.get(progressiveId).format());
					}
				}
			}

		} catch (Exception e) {
			errorf(e, "Had a problem updating the progressive database");
		}
	}

	/**
	 * @param progId
	 * @return
	 */
	private MulticastLocation computeMulticastLocation(final int progId) {
		Integer iProgId = progId;
		// With a configured port of 5000, the first new progId 7 keeps the configured location and
		// sets the next port to 5001. progId 9 then gets a clone given 5001, and the next port
		// becomes 5002. Asking for progId 7 again returns its stored location.
		MulticastLocation multicastLocation = this.getConfig().getMulticastLocation();

		// Put the Progressive ID <=> MulticastLocation into the mcast map for later lookup
		if (this.multicastLocationMap.containsKey(iProgId)) {
			multicastLocation = this.multicastLocationMap.getMulticastLocation(iProgId);
		} else {
			// Zero marks that the configured location has not been handed out yet, so the first
			// caller takes it unchanged.
			if (this.nextMulticastPortNumber != 0) {
				multicastLocation = multicastLocation.clone(this.nextMulticastPortNumber++);
			} else {
				this.nextMulticastPortNumber = multicastLocation.getPort() + 1;
			}

			// Storing the result keeps one location per progId for the life of the service.
			this.multicastLocationMap.add(iProgId, multicastLocation);
		}
		return multicastLocation;
	}

	/*************************************************************************
	 * Nested Classes
	 *************************************************************************/
	protected class ProgressiveServiceBusinessLogic extends PlatformServiceBusinessLogic {
		protected ProgressiveServiceBusinessLogic() {
			super(ProgressiveServiceBusinessLogic.class, "progressive-platform-service");
		}

		@Override
		public void execute() throws Exception {
			// An interval of 0 pauses updates: the loop only sleeps SLEEP_INTERVAL and checks
			// again, sending nothing.
			if (ProgressiveService.this.getUpdateInterval().get() == 0) {
				Thread.sleep(SLEEP_INTERVAL.asMilliseconds());
				return;
			}

			// Sleep based on the Update Interval (milliseconds)
			Thread.sleep(ProgressiveService.this.getUpdateInterval().get());

			// With no registered EGMs there is nothing to send this round, in either mode.
			if (this.getEgmMap().isEmpty()) {
				return;
			}

			this.sendUpdates();
		}

		/**
		 * @return the egmMap
		 */
		protected EgmMap getEgmMap() {
			return ProgressiveService.this.getEgmMap();
		}

		private List<ProgressiveDeviceProgressiveLevelValue> getProgressiveLevel(final ProgressiveGroupRecord progressiveGroup) {
			List<ProgressiveDeviceProgressiveLevelValue> levels = CollectionUtil.newArrayList("levels");

			for (ProgressiveLevelInfoImpl progressiveLevel : progressiveGroup.getProgressiveLevels()) {
				// The wrapper reads the level on each getter call rather than copying it. The
				// message therefore carries whatever the level holds when it is read, including
				// any change the following increment call makes.
				levels.add(new ProgressiveDeviceProgressiveLevelValueImpl(progressiveLevel));
				// Called once per level for every message built, so each send round calls
				// increment on every level of each group it sends to.
				ProgressiveService.this.getDatabaseApi().increment(progressiveLevel);
				ProgressiveService.this.debugf("New progressive value: %s", TextUtil.formatMillicentsAsDollarsFull(progressiveLevel.getCurrentValue()));
			}

			return levels;
		}

		private void sendMulticastUpdates() {
			// Multicast updates go out only when the MTP service automates multicast. Otherwise
			// this round sends nothing, since sendUpdates does not fall back to the per-EGM path.
			if (ProgressiveService.this.getMtpServiceApi().isAutomateMulticast()) {
				for (ProgressiveDefaultMulticastGroup progressiveMulticastGroup : ProgressiveService.this.getMtpServiceApi().getAllProgressiveGroups()) {
					// The group's progId selects the database group; groups with no record are
					// logged and skipped.
					ProgressiveGroupRecord progressiveDatabaseGroup = ProgressiveService.this.getDatabaseApi().getProgressiveGroup(progressiveMulticastGroup.getProgId());
					if (progressiveDatabaseGroup == null) {
						ProgressiveService.this.warnf("Unable to locate Progressive Group for Progressive ID %d", progressiveMulticastGroup.getProgId());
						continue;
					}
					ProgressiveService.this.infof("Update Progressive ID: %s, Progressive Group: %s", progressiveMulticastGroup.getProgId(), progressiveDatabaseGroup.getName());

					List<ProgressiveDeviceProgressiveLevelValue> levels = this.getProgressiveLevel(progressiveDatabaseGroup);
					ProgressiveSetProgressiveValueMulticast request = new ProgressiveSetProgressiveValueMulticast(progressiveMulticastGroup.getMulticastId(), levels);

					try {
						// An error result or exception for one group is logged, and the loop moves
						// on to the next group.
						APICallResult result = ProgressiveService.this.getMtpServiceApi().post(request);
						if (result.isError()) {
							ProgressiveService.this.warnf("progressive.setProgressiveValue send command result = %s", result);
						}
					} catch (Exception e) {
						this.errorf(e, "Unable to deliver progressive update via MTP - %s", e.getMessage());
					}
				}
			}
		}

		/**
		 * @param progDevices
		 * @param egm
		 */
		private void sendSetProgressiveValue(final Collection<ProgressiveDevice> progDevices, final CoreSmartHostEgm egm) {
			for (ProgressiveDevice progDevice : progDevices) {
				// Only devices owned by this host are updated.
				if (!progDevice.isDeviceOwner(ProgressiveService.this.getConfig().getHostId())) {
					continue;
				}

				Integer progressiveId = ProgressiveService.this.getProgressiveDeviceIdMap().getProgressiveId(egm, progDevice.getDeviceId());
				if (progressiveId == null) {
					ProgressiveService.this.warnf("Unable to locate Progressive ID for progressive device %s", progDevice);
					continue;
				}

				ProgressiveGroupRecord progressiveGroup = ProgressiveService.this.getDatabaseApi().getProgressiveGroup(progressiveId);
				if (progressiveGroup == null) {
					ProgressiveService.this.warnf("Unable to locate Progressive Group for Progressive ID %d", progressiveId);
					continue;
				}
				ProgressiveService.this.debugf("Update Progressive ID: %s, Progressive Group: %s", progressiveId, progressiveGroup.getName());

				// Each device builds its own message, so a group shared by several devices has its
				// levels passed to increment once per device each round.
				List<ProgressiveDeviceProgressiveLevelValue> levels = this.getProgressiveLevel(progressiveGroup);

				ProgressiveSetProgressiveValue request = new ProgressiveSetProgressiveValue(progDevice, levels);

				// Sent one device at a time with the result checked; an error is logged but does
				// not stop the remaining devices.
				ResponseAPICallResult2<ProgressiveProgressiveValueAck> result = egm.getCommsManager().sendRequestMessage(ProgressiveService.this.getEffectiveSendParameters(egm), request,
						ProgressiveProgressiveValueAck.class);

				if (result.isError()) {
					ProgressiveService.this.warnf("progressive.setProgressiveValue send command result = %s", result);
				}
			}
		}

		/**
		 * a daemon run this method regularly to check whether there is any report needs to be sent and send them
		 * 
		 */
		private void sendUpdates() {
			// With multicast on, the unicast path is skipped entirely for this round.
			if (ProgressiveService.this.getConfig().isUseMulticast()) {
				this.sendMulticastUpdates();
				return;
			}

			HostId hostId = ProgressiveService.this.getConfig().getHostId();

			for (CoreSmartHostEgm egm : this.getEgmMap().getEgms()) {
				// An EGM is updated only when its communications device for this host's ID exists
				// and its channel is up.
				CommunicationsDevice commsDevice = egm.getDevice(CommunicationsDevice.class, DeviceId.getInstance(hostId));

				if (commsDevice != null && commsDevice.isChannelUp()) {
					// All progressive devices are passed; sendSetProgressiveValue filters them by
					// owner, mapping and group.
					this.sendSetProgressiveValue(egm.getAllDevices(ProgressiveDevice.class), egm);
				}
			}
		}

		/**
		 * Adapts a database level to the progressive level value binding, reading the level each
		 * time a getter is called.
		 */
		private class ProgressiveDeviceProgressiveLevelValueImpl extends ProgressiveDeviceProgressiveLevelValueSkeleton {
			private final ProgressiveLevelInfoImpl progressiveLevel;

			/**
			 * @param progressiveLevel
			 */
			ProgressiveDeviceProgressiveLevelValueImpl(final ProgressiveLevelInfoImpl progressiveLevel) {
				this.progressiveLevel = progressiveLevel;
			}

			/**
			 * @see com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton#getBaseAmount()
			 */
			@Override
			public G2sMeterValue getBaseAmount() {
				// The base amount comes from the level's reset value.
				return G2sMeterValue.getInstance(this.progressiveLevel.getResetValue());
			}

			/**
			 * @see com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton#getIncrementPercentage()
			 */
			@Override
			public G2sMeterValue getIncrementPercentage() {
				// The contribution percentage is kept as a fraction, as processProgressiveLevel
				// multiplies by it directly, and is scaled here; for example, 0.025 becomes 2.5.
				return G2sMeterValue.getInstance(this.progressiveLevel.getContributionPercentage().multiply(new BigDecimal(100)));
			}

			/**
			 * @see com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton#getLevelId()
			 */
			@Override
			public int getLevelId() {
				return this.progressiveLevel.getLevelId();
			}

			/**
			 * @see com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton#getProgressiveId()
			 */
			@Override
			public int getProgressiveId() {
				return this.progressiveLevel.getProgId();
			}

			/**
			 * @see com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton#getProgressiveLevelSequence()
			 */
			@Override
			public long getProgressiveLevelSequence() {
				return this.progressiveLevel.getProgressiveValueSequence();
			}

			/**
			 * @see com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton#getProgressiveLevelValueText()
			 */
			@Override
			public String getProgressiveLevelValueText() {
				return this.progressiveLevel.getProgressiveValueText();
			}

			/**
			 * @see com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton#getProgressiveValueAmount()
			 */
			@Override
			public G2sMeterValue getProgressiveValueAmount() {
				// Because this is read when the getter is called, it may include contributions
				// added after the message object was built.
				return G2sMeterValue.getInstance(this.progressiveLevel.getCurrentValue());
			}
		}
	}

	private class ProgressiveServiceApiImpl extends PlatformServiceApiSkeleton implements ProgressiveServiceApi {
		ProgressiveServiceApiImpl() {
		}

		/**
		 * @see com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi#awarded(com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase.ProgressiveGroupRecord, int)
		 */
		@Override
		public void awarded(final ProgressiveGroupRecord progressiveGroup, final int progressiveLevelIdHit) {
			// Delegates awarding the hit level to the database service.
			ProgressiveService.this.getDatabaseApi().awarded(progressiveGroup, progressiveLevelIdHit);
		}

		@Override
		public void commsClosing() {
		}

		@Override
		public void commsLost(final CoreSmartHostEgm egm) {
			// Lost comms only unregisters the EGM, so the loop stops sending to it. Its baseline
			// in progressiveMeterMap stays, so a later meters report for it is still skipped.
			this.unregister(egm);
		}

		@Override
		public void commsOnline() {
		}

		/**
		 * @see com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi#getMessageDuration()
		 */
		@Override
		public long getMessageDuration() {
			return ProgressiveService.this.getConfig().getProgressiveMessageDuration();
		}

		/**
		 * @see com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi#getPayMethod()
		 */
		@Override
		public ProgressivePayMethod getPayMethod() {
			return ProgressiveService.this.getConfig().getPayMethod();
		}

		/**
		 * @see com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi#getProgressiveGroup(int)
		 */
		@Override
		public ProgressiveGroupRecord getProgressiveGroup(final int progId) {
			return ProgressiveService.this.getDatabaseApi().getProgressiveGroup(progId);
		}

		/**
		 * @see com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi#getProgressiveGroups()
		 */
		@Override
		public Collection<ProgressiveGroupRecord> getProgressiveGroups() {
			return ProgressiveService.this.getDatabaseApi().getProgressiveGroups();
		}

		public void register(final CoreSmartHostEgm egm) {
			ProgressiveService.this.infof("Register EGM %s", egm.getEgmId());

			// Registered EGMs are the ones the loop sends to in unicast mode.
			ProgressiveService.this.getEgmMap().add(egm.getEgmId(), egm);
		}

		public void unregister(final CoreSmartHostEgm egm) {
			ProgressiveService.this.infof("Unregister EGM %s", egm.getEgmId());

			ProgressiveService.this.getEgmMap().removeEgm(egm.getEgmId());
		}

		public void update(final CoreSmartHostEgm egm, final DeviceId deviceId, final int progId) {
			// This mapping must exist before meters for the device count toward a group or values
			// are sent to it.
			ProgressiveService.this.getProgressiveDeviceIdMap().add(egm, deviceId, progId);
		}

		public void update(final CoreSmartHostEgm egm, final EventHandlerDeviceEventReportPayload eventReport) {
			ProgressiveService.this.update(egm, eventReport);
		}

		/**
		 * @see com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi#update(com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm, com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo)
		 */
		@Override
		public synchronized void update(final CoreSmartHostEgm egm, final MetersMeterInfo command) {
			// The synchronized wrapper handles meters reports from the API one at a time, so two
			// reports for the same EGM cannot both pass the seeding check.
			ProgressiveService.this.update(egm, command);
		}
	}

	/**
	 * Update progressive for the specified SHE
	 */
	private class ProgrressContributionTask extends ShortRunningThread {
		private final CoreSmartHostEgm egm;
		private final EventHandlerDeviceEventReportPayload eventReport;

		/**
		 * @param progressiveService
		 * @param egm
		 * @param eventReport
		 */
		ProgrressContributionTask(final ModernLogger progressiveService, final CoreSmartHostEgm egm, final EventHandlerDeviceEventReportPayload eventReport) {
			super(progressiveService);

			this.egm = egm;
			this.eventReport = eventReport;
		}

		/**
		 * @see uber.prime.threads.ShortRunningThread#execute
		 */
		@Override
		public void execute() {
			// High-performance mode suppresses the debug logging throughout the task.
			if (!ProgressiveService.this.getConfig().isHighPerformance()) {
				debugf("We have a progressive contribution!");
			}

			// Event reports can arrive before any meters report, so the task creates the EGM's
			// baseline map when none exists.
			Map<Integer, G2sMeterValue> valueMap = ProgressiveService.this.getProgressiveMeterMap().getValueMap(this.egm);
			if (valueMap == null) {
				valueMap = CollectionUtil.newMap("valueMap", Integer.class);
				ProgressiveService.this.getProgressiveMeterMap().add(this.egm, valueMap);
			}

			// An exception stops processing of the rest of this report; it is logged and not
			// rethrown.
			try {
				// Process the meter report ...
				for (DeviceMeters deviceMeters : this.eventReport.getMeterInfo()) {
					this.processDeviceMeters(valueMap, deviceMeters);
				}
			} catch (Exception e) {
				this.errorf(e, "Unable to get the meter info in progressive update");
			}
		}

		private void processDeviceMeter(final Map<Integer, G2sMeterValue> valueMap, final MeterInfo meterInfo) {
			for (MeterDeviceMeter deviceMeter : meterInfo.getDeviceMeters()) {
				// Device ID zero and non-progressive device classes are skipped.
				if (deviceMeter.getDevice().getDeviceId().isZero() || !deviceMeter.getDevice().getDeviceClass().equals(DeviceClass.PROGRESSIVE)) {
					continue;
				}

				ProgressiveDevice progressiveDevice = this.egm.getDevice(ProgressiveDevice.class, deviceMeter.getDevice().getDeviceId());
				// Unlike the meters report path, a device the EGM does not know is not skipped
				// here; only a known device owned by another host is.
				if (progressiveDevice != null && !progressiveDevice.isDeviceOwner(ProgressiveService.this.getConfig().getHostId())) {
					continue;
				}

				Integer progressiveId = ProgressiveService.this.getProgressiveDeviceIdMap().getProgressiveId(this.egm, deviceMeter.getDevice().getDeviceId());
				if (progressiveId == null) {
					continue;
				}

				ProgressiveGroupRecord progressiveGroup = ProgressiveService.this.getDatabaseApi().getProgressiveGroup(progressiveId);
				if (progressiveGroup == null) {
					this.warnf("There is no Progressive Group with a Progressive ID of %d", progressiveId);
					continue;
				}

				// The baseline is read once per device meter and passed to every simple meter of
				// that device.
				G2sMeterValue poolValue = valueMap.get(progressiveId);
				if (!ProgressiveService.this.getConfig().isHighPerformance()) {
					if (poolValue != null) {
						this.debugf("We are going to contribute to Progressive Group %d [%s]", progressiveGroup.getProgressiveId(), progressiveGroup.getName());
					} else {
						this.debugf("We are initializing the EGM's contribution to Progressive Group %d [%s]", progressiveGroup.getProgressiveId(), progressiveGroup.getName());
					}
				}

				this.processSimpleMeters(valueMap, deviceMeter, progressiveId, progressiveGroup, poolValue);
			}
		}

		private void processDeviceMeters(final Map<Integer, G2sMeterValue> valueMap, final DeviceMeters deviceMeters) {
			for (MeterInfo meterInfo : deviceMeters.getMeterInfo()) {
				this.processDeviceMeter(valueMap, meterInfo);
			}
		}

		private void processProgressiveLevel(final ProgressiveGroupRecord progressiveGroup, final G2sMeterValue delta, final ProgressiveLevelInfoImpl progressiveLevel) {
			long currentValue = progressiveLevel.getCurrentValue();
			float factor = progressiveLevel.getContributionPercentage().floatValue();

			// Compute new value
			long contribution = (long) (delta.getValue() * factor);
			currentValue += contribution;

			if (!ProgressiveService.this.getConfig().isHighPerformance()) {
				this.debugf("Level %d incremented by %s to %s", progressiveLevel.getLevelId(), TextUtil.formatMillicentsAsDollarsFull(contribution),
						TextUtil.formatMillicentsAsDollarsFull(currentValue));
			}

			// The in-memory level is updated before the database, so readers of the level, such as
			// the send loop, see the new value; both happen under the lock taken by
			// processProgressiveLevels.
			progressiveLevel.update(currentValue);

			// Push to the database
			ProgressiveService.this.getDatabaseApi().update(progressiveGroup.getProgressiveId(), progressiveLevel.getLevelId(), currentValue);
		}

		private void processProgressiveLevels(final ProgressiveGroupRecord progressiveGroup, final G2sMeterValue delta) {
			for (ProgressiveLevelInfoImpl progressiveLevel : progressiveGroup.getProgressiveLevels()) {
				// Contribution tasks run in parallel; the level is locked so two of them do not
				// both add to the same old value.
				synchronized (progressiveLevel) {
					this.processProgressiveLevel(progressiveGroup, delta, progressiveLevel);
				}
			}
		}

		private void processSimpleMeter(final Map<Integer, G2sMeterValue> valueMap, final Integer progressiveId, final ProgressiveGroupRecord progressiveGroup,
				final SimpleMeter simpleMeter, final G2sMeterValue poolValue) {
			// Only the wagered-amount meter drives contributions; all other simple meters are
			// ignored.
			if (!"G2S_wageredAmt".equals(simpleMeter.getMeterName())) { //$NON-NLS-1$
				return;
			}

			// Value not set, so we can't calculate a progressive
			if (poolValue == null) {
				// The first reading for a progressive ID only sets the baseline and contributes
				// nothing.
				valueMap.put(progressiveId, simpleMeter.getMeterValue());
				if (!ProgressiveService.this.getConfig().isHighPerformance()) {
					this.debugf("Initial wager amount %s for Progressive Group %d", valueMap.get(progressiveId).format(), progressiveGroup.getProgressiveId());
				}
				return;
			}

			G2sMeterValue newPoolValue = simpleMeter.getMeterValue();
			// A reading below the baseline is logged and ignored, and the baseline is kept. With a
			// baseline of 12000 and a reading of 9000, contributions resume only once the meter
			// passes 12000.
			if (poolValue.greaterThan(newPoolValue)) {
				this.warnf("Current Pool Value %s is greater than the new value %s", poolValue.format(), newPoolValue.format());
				return;
			}

			// A baseline of 10000 and a reading of 12500 give a delta of 2500, which then becomes
			// the new baseline after this step.
			G2sMeterValue delta = newPoolValue.subtractBy(poolValue);

			if (!ProgressiveService.this.getConfig().isHighPerformance()) {
				this.debugf("Progressive Delta = %s", delta.format());
			}

			// Update the pool value ...
			valueMap.put(progressiveId, newPoolValue);

			// Update the progressive jackpot ...
			this.processProgressiveLevels(progressiveGroup, delta);
		}

		private void processSimpleMeters(final Map<Integer, G2sMeterValue> valueMap, final MeterDeviceMeter deviceMeter, final Integer progressiveId,
				final ProgressiveGroupRecord progressiveGroup, final G2sMeterValue poolValue) {
			// Every simple meter is passed along; processSimpleMeter keeps only the wagered
			// amount.
			for (SimpleMeter simpleMeter : deviceMeter.getSimpleMeters(null)) {
				this.processSimpleMeter(valueMap, progressiveId, progressiveGroup, simpleMeter, poolValue);
			}
		}
	}
}
