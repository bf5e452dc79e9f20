/*
 * Keeps a set of registered EGMs, a map from each EGM's mystery devices to a mystery id, and a
 * cache of multicast locations per mystery id. A business-logic loop sleeps for the update
 * interval. It then reads each mystery controller's levels from the awards database, increments
 * them, and pushes the values either as multicast posts through the MTP service or as per-device
 * setMysteryValue requests over each EGM's comms manager. Separately, G2S_MPE100 event reports
 * passed in through the API start an executor task that adds a fixed contribution to every level
 * of the device's controller, under a shared lock. The update interval and multicast flag can
 * change at runtime through a config-updated event on the meta message bus.
 */
package com.caldanix.g2s.smarthost.v1.services.mystery;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.EgmMap;
import com.caldanix.g2s.smarthost.v1.services.MulticastLocationMap;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mtp.MysteryDefaultMulticastGroup;
import com.caldanix.g2s.smarthost.v1.services.mystery.mbevents.MysteryServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabase;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabaseServiceConfig;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.executor.ExecutorServiceApi;
import com.caldanix.gsa.common.services.executor.ExecutorServiceConfig;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValue;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueAck;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueMulticast;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValueSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;
import java.util.HashMap;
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
 * Lists the MTP, executor and awards-database services whose APIs init waits for when they were
 * not injected through the constructor.
 */
@PlatformServiceDependency(dependentServices = { MtpServiceConfig.class, ExecutorServiceConfig.class, MysteryAwardsDatabaseServiceConfig.class })
public final class MysteryService extends G2sPlatformService<MysteryServiceConfig, MysteryServiceApi> implements MessageBus.MessageBusListener {

  // Used only while the update interval is zero, so the loop idles in 5-second naps instead of
  // spinning.
  protected static final UberDuration SLEEP_INTERVAL = UberDuration.C_5_SECONDS;

  private final MysteryServiceApiImpl api;
  private final EgmMap egmMap;
  private final MysteryDeviceIdMap mysteryDeviceIdMap;
  private final MulticastLocationMap multicastLocationMap;
  // Milliseconds between update cycles, seeded from the config and replaced by post; zero disables
  // sending, and the atomic lets the loop thread see a new value on its next cycle.
  private final AtomicLong updateInterval;

  // These three are either injected or resolved in init; volatile so that values set in init are
  // seen by the loop and task threads.
  private volatile MysteryAwardsDatabaseServiceApi databaseApi;
  private volatile ExecutorServiceApi executorServiceApi;
  private volatile MtpServiceApi mtpServiceApi;
  // Zero means no multicast location has been handed out yet; after the first, it holds the port
  // the next new mystery id will get.
  private volatile int nextMulticastPortNumber;
  // Serializes contribution tasks so that their read-then-write of level values never interleaves.
  private final Object contributionLock = new Object();

  @ClassUtil.NewInstanceConstructor
  public MysteryService(final MysteryServiceConfig config) {
    // Passes null for every dependency, so init must look each one up before the service is used.
    this(config, null, null, null);
  }

  // Any dependency passed as null here is resolved later in init, which allows tests or callers to
  // supply their own APIs.
  public MysteryService(final MysteryServiceConfig config, final MtpServiceApi mtpServiceApi, final MysteryAwardsDatabaseServiceApi databaseApi, final ExecutorServiceApi executorServiceApi) {
    super(config);
    this.mtpServiceApi = mtpServiceApi;
    this.databaseApi = databaseApi;
    this.executorServiceApi = executorServiceApi;
    
    this.egmMap = new EgmMap();
    this.multicastLocationMap = new MulticastLocationMap();
    this.mysteryDeviceIdMap = new MysteryDeviceIdMap();
    this.api = new MysteryServiceApiImpl();
    this.updateInterval = new AtomicLong(config.getUpdateInterval());
    
    infof("Update Interval   : %s", DateUtil.deltaInHHMMSSmmm(this.updateInterval.get()));
    infof("Use Multicast     : %s", config.isUseMulticast());
    infof("Multicast Location: %s", config.getMulticastLocation());
  }

  /*
   * Public Methods
   */

  @Override
  public MysteryServiceApi getApi() {
    return this.api;
  }

  public Collection<CoreSmartHostEgm> getEgms() {
    return CollectionUtil.newSet("egms", CoreSmartHostEgm.class, this.egmMap.getEgms());
  }

  public HostId getHostId() {
    return getConfig().getHostId();
  }

  public Collection<MulticastId> getMulticastIds() {
    // Needs the MTP API, which is null until init has run when none was injected.
    return this.mtpServiceApi.getMysteryMulticastIds();
  }

  @Override
  public void init() {
    super.init();
    // Each lookup happens only for a dependency not injected, and waits until the platform
    // services manager can provide that API.
    if (this.executorServiceApi == null) {
      this.executorServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(ExecutorServiceApi.class).get();
    }
    if (this.mtpServiceApi == null) {
      this.mtpServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(MtpServiceApi.class).get();
    }
    if (this.databaseApi == null) {
      this.databaseApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(MysteryAwardsDatabaseServiceApi.class).get();
    }
    
    // The listener is registered after the dependencies are set, so config events reach post only
    // once the service can act on them; shutdown removes it again.
    MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).addListener(this, MysteryServiceConfigUpdatedMBEvent.class);
  }

  @Override
  public void post(final AbstractMBEvent event) {
    // Events of any other type are ignored.
    if (event instanceof MysteryServiceConfigUpdatedMBEvent ev) {
      final int newUpdateInterval = ev.getMysteryUpdateInterval();

      // Compares against the atomic value, writes the config first and then copies the config's
      // value back. For example, interval 2000 and event 500 set both to 500, and the loop's next
      // sleep is 500 ms.
      if (this.updateInterval.get() != newUpdateInterval) {
        getConfig().setUpdateInterval(newUpdateInterval);
        infof("The Mystery Update Interval has been set to %d milliseconds", getConfig().getUpdateInterval());
        this.updateInterval.set(getConfig().getUpdateInterval());
      }
      // The multicast flag lives only in the config; sendUpdates and startMulticast read it on
      // each call, so a change takes effect on the next cycle or join.
      if (ev.isUseMulticast() != getConfig().isUseMulticast()) {
        getConfig().setUseMulticast(ev.isUseMulticast());
        infof("The Use Multicast Flag has been set to %s", getConfig().isUseMulticast());
      }
    }
    
  }

  @Override
  public void shutdown() {
    super.shutdown();
    MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).removeListener(this);
  }

  @Override
  public String toString() {
    return "MysteryService()";
  }

  /*
   * Protected Methods
   */

  @Override
  protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic() {
    // Supplies the loop whose execute runs one update cycle.
    return new MysteryServiceBuisnessLogic();
  }

  protected MysteryAwardsDatabaseServiceApi getDatabaseApi() {
    return this.databaseApi;
  }

  protected EgmMap getEgmMap() {
    return this.egmMap;
  }

  protected MtpServiceApi getMtpServiceApi() {
    return this.mtpServiceApi;
  }

  protected MysteryDeviceIdMap getMysteryDeviceIdMap() {
    return this.mysteryDeviceIdMap;
  }

  protected AtomicLong getUpdateInterval() {
    return this.updateInterval;
  }

  // Does nothing when multicast is off or the EGM has no such mystery device. For mystery id 7 the
  // group id is "RBG_Mystery_7", and repeated calls for id 7 reuse the same cached location.
  protected void startMulticast(final CoreSmartHostEgm egm, final DeviceId deviceId, final int mysteryId) {
    if (!getConfig().isUseMulticast()) {
      return;
    }

    final MysteryDevice device = egm.getDevice(MysteryDevice.class, deviceId);
    if (device == null) {
      return;
    }

    // Create the MulticastId based on the supplied Mystery ID and our own Mystery Multicast Base Id

    final MulticastId multicastId = new MulticastId("RBG_Mystery_" + mysteryId);
    final MulticastLocation multicastLocation = computeMulticastLocation(mysteryId);

    try {
      infof("Assigning Mystery Device %s to Multicast group %s at %s", device.getDeviceId(), multicastId, multicastLocation);
      final MysteryDefaultMulticastGroup mysteryDefaultMulticastGroup = new MysteryDefaultMulticastGroup();
      mysteryDefaultMulticastGroup.setMulticastId(multicastId);
      mysteryDefaultMulticastGroup.setMulticastLocation(multicastLocation);

      // The join goes through the EGM's own comms manager; an error result or exception is only
      // logged and never passed to the caller.
      APICallResult result = this.mtpServiceApi.join(egm.getCommsManager(), device, mysteryDefaultMulticastGroup, "Mystery Service");
      if (!result.isError()) {
        infof("EGM has joined the mcast group %s", multicastId);
      } else {
        errorf("Failed to make the EGM join mcast group %s [%s]", multicastId, result);
      }
    } catch (final Exception e) {
      errorf(e, "Unable to send Join MCast command to EGM %s", egm.getEgmId());
    }
  }

  // Only G2S_MPE100 reports start a contribution, and other events are dropped. The work runs on
  // the executor so the caller does not wait on the database, and the service itself serves as the
  // task's logger.
  void update(final CoreSmartHostEgm egm, final EventHandlerDeviceEventReportPayload eventReport) {
    if (eventReport.isEvent("G2S_MPE100")) {
      final ShortRunningThread task = new MysteryContributionTask(this, egm, eventReport);
      this.executorServiceApi.submitThread(ExecutorServiceApi.ThreadId.getInstance(), task);
    }
  }

  /*
   * Private Methods
   */

  private MulticastLocation computeMulticastLocation(final int mysteryId) {
    // The first new mystery id gets the configured location unchanged and sets the next port to
    // its port plus one. Each later new id gets a clone with that port, which then advances. With
    // port 5000: id 3 gets 5000 and next becomes 5001, id 9 gets 5001 and next becomes 5002, and
    // id 3 again gets the cached 5000.
    final Integer id = Integer.valueOf(mysteryId);
    MulticastLocation multicastLocation = getConfig().getMulticastLocation();

    if (this.multicastLocationMap.containsKey(id)) {
      multicastLocation = this.multicastLocationMap.getMulticastLocation(id);
    } else {
      if (this.nextMulticastPortNumber != 0) {
        multicastLocation = multicastLocation.clone(this.nextMulticastPortNumber++);
      } else {
        this.nextMulticastPortNumber = multicastLocation.getPort() + 1;
      }
      this.multicastLocationMap.add(id, multicastLocation);
    }

    return multicastLocation;
  }

  /*
   * Protected Inner Classes
   */

  protected class MysteryServiceBuisnessLogic extends PlatformService.PlatformServiceBusinessLogic {

    /**
     * Names the loop's thread "mystery-platform-service".
     */
    protected MysteryServiceBuisnessLogic() {
      super(MysteryServiceBuisnessLogic.class, "mystery-platform-service");
    }

    /**
     * One cycle of the loop. A zero interval naps and returns without sending; otherwise it sleeps
     * the interval and sends only if an EGM is registered. An interrupt during either sleep
     * surfaces as InterruptedException from this method.
     */
    @Override
    public void execute() throws Exception {
      if (getUpdateInterval().get() == 0L) {
        Thread.sleep(SLEEP_INTERVAL.asMilliseconds());// Don't spin, but still allow 'interrupt'
        return;
      }

      Thread.sleep(getUpdateInterval().get());
      if (getEgmMap().isEmpty()) {
        return;
      }

      sendUpdates();
    }

    protected EgmMap getEgmMap() {
      return MysteryService.this.getEgmMap();
    }

    /**
     * Wraps each level record in a binding value and asks the database to increment that level, so
     * every call advances every level of the controller once. The list keeps the controller's
     * level order.
     */
    private List<MysteryDeviceLevelValue> getMysteryLevel(final MysteryAwardsDatabase.MysteryControllerRecord controller) {

      final List<MysteryDeviceLevelValue> levels = CollectionUtil.newArrayList("levels");
      for (MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord level : controller.getMysteryLevels()) {

        levels.add(new MysteryDeviceLevelValueImpl(level));
        getDatabaseApi().increment(level);

        MysteryService.this.debugf("New mystery value: %s", level.getMysteryValueAmt().formatAsDollars());
      }

      return levels;
    }

    /**
     * Runs only when the MTP service automates multicast: one post per known mystery group,
     * addressed to the group's multicast id. A group with no controller is skipped with a warning,
     * and a failed post is logged without stopping the other groups.
     */
    private void sendMulticastUpdates() {
      if (getMtpServiceApi().isAutomateMulticast()) {
        final Collection<MysteryDefaultMulticastGroup> mysteryMulticastGroups = getMtpServiceApi().getAllMysteryGroups();

        for (MysteryDefaultMulticastGroup mysteryMulticastGroup : mysteryMulticastGroups) {
          final MysteryAwardsDatabase.MysteryControllerRecord controller = getDatabaseApi().getMysteryContoller(mysteryMulticastGroup.getMysteryId());
          if (controller == null) {
            MysteryService.this.warnf("Unable to locate Mystery Controller for Mystery ID %d", mysteryMulticastGroup.getMysteryId());
            continue;
          }

          MysteryService.this.infof("Update Mystery ID: %s, Mystery Controller: %s", mysteryMulticastGroup.getMysteryId(), controller.getName());
          final List<MysteryDeviceLevelValue> levels = getMysteryLevel(controller);

          final MysterySetMysteryValueMulticast request = new MysterySetMysteryValueMulticast(mysteryMulticastGroup.getMulticastId(), levels);
          try {
            final APICallResult result = getMtpServiceApi().post(request);

            if (result.isError()) {
              MysteryService.this.warnf("mystery.setMysteryValue send command result = %s", result);
            }
          } catch (final Exception e) {
            errorf(e, "Unable to deliver mystery update via MTP - %s", e.getMessage());
          }
        }
      }
    }

    /**
     * Skips devices this host does not own, devices with no recorded mystery id, and ids with no
     * controller. Every remaining device gets its own setMysteryValue request.
     */
    private void sendSetMysteryValue(final Collection<MysteryDevice> mysteryDevices, final CoreSmartHostEgm egm,
                                     final Map<Integer, List<MysteryDeviceLevelValue>> cycleLevels) {
      for (MysteryDevice mysteryDevice : mysteryDevices) {
        if (!mysteryDevice.isDeviceOwner(MysteryService.this.getConfig().getHostId())) {
          continue;
        }

        // Filled by the API's update(egm, deviceId, mysteryId); a device never mapped there is
        // never updated.
        final Integer mysteryId = getMysteryDeviceIdMap().getMysteryId(egm, mysteryDevice.getDeviceId());
        if (mysteryId == null) {
          MysteryService.this.warnf("Unable to locate Mystery Controller for mystery device %s", mysteryDevice);
          continue;
        }

        final MysteryAwardsDatabase.MysteryControllerRecord controller = getDatabaseApi().getMysteryContoller(mysteryId);
        if (controller == null) {
          MysteryService.this.warnf("Unable to locate Mystery Controller for Mystery ID %d", mysteryId);
          continue;
        }

        MysteryService.this.debugf("Update Mystery ID: %s, Mystery Controller: %s", mysteryId, controller.getName());
        // Computing levels also increments them, so the per-cycle cache keeps a controller shared
        // by several devices from advancing more than once. For example, three devices on two EGMs
        // all mapped to id 4 give one increment and three requests carrying the same list.
        final List<MysteryDeviceLevelValue> levels = cycleLevels.computeIfAbsent(mysteryId, id -> getMysteryLevel(controller));

        final MysterySetMysteryValue request = new MysterySetMysteryValue(mysteryDevice, levels);
        // Sent as a request that expects an ack; an error result is only logged.
        final ResponseAPICallResult2<MysterySetMysteryValueAck> result = egm.getCommsManager().sendRequestMessage(MysteryService.this.getEffectiveSendParameters(egm), request, MysterySetMysteryValueAck.class);

        if (result.isError()) {
          MysteryService.this.warnf("mystery.setMysteryValue send command result = %s", result);
        }
      }
    }

    /**
     * The multicast flag selects exactly one path per cycle. The per-device path starts with an
     * empty levels cache each cycle, so every controller is incremented at most once per cycle.
     */
    private void sendUpdates() {
      if (MysteryService.this.getConfig().isUseMulticast()) {
        sendMulticastUpdates();
        return;
      }

      final Map<Integer, List<MysteryDeviceLevelValue>> cycleLevels = new HashMap<>();
      HostId hostId = MysteryService.this.getConfig().getHostId();
      for (CoreSmartHostEgm egm : getEgmMap().getEgms()) {
        // Uses the comms device whose id is built from this host's id; an EGM without one, or
        // whose channel is down, gets no update this cycle.
        final CommunicationsDevice commsDevice = egm.getDevice(CommunicationsDevice.class, DeviceId.getInstance(hostId));
        if (commsDevice == null) {
          continue;
        }
        if (commsDevice.isChannelUp()) {
          sendSetMysteryValue(egm.getAllDevices(MysteryDevice.class), egm, cycleLevels);
        }
      }
    }

    /**
     * Read-only binding view that forwards each field to the level record it wraps.
     */
    private class MysteryDeviceLevelValueImpl extends MysteryDeviceLevelValueSkeleton {

      private final MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord mysteryLevel;

      MysteryDeviceLevelValueImpl(final MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord mysteryLevel) {
        this.mysteryLevel = mysteryLevel;
      }

      @Override
      public int getLevelId() {
        return this.mysteryLevel.getLevelId();
      }

      @Override
      public String getLevelName() {
        // Always reports no level name.
        return null;
      }

      @Override
      public int getMysteryId() {
        return this.mysteryLevel.getMysteryId();
      }

      @Override
      public G2sMeterValue getMysteryValueAmt() {
        return this.mysteryLevel.getMysteryValueAmt();
      }

      @Override
      public long getMysteryValueSequence() {
        return this.mysteryLevel.getMysteryValueSequence();
      }

      @Override
      public String getMysteryValueText() {
        return this.mysteryLevel.getMysteryValueText();
      }
    }
  }

  /*
   * Private Inner Classes
   */

  private class MysteryContributionTask extends ShortRunningThread {

    /**
     * The EGM that reported the event, used to resolve the event's device.
     */
    private final CoreSmartHostEgm egm;
    private final EventHandlerDeviceEventReportPayload eventReport;

    MysteryContributionTask(final ModernLogger logger, final CoreSmartHostEgm egm, final EventHandlerDeviceEventReportPayload eventReport) {
      super(logger);
      this.egm = egm;
      this.eventReport = eventReport;
    }

    @Override
    public void execute() {
      if (!getConfig().isHighPerformance()) {
        debugf("We have a mystery contribution!");
      }

      // Only events from a mystery device contribute; any other device type ends the task without
      // action.
      final AbstractDevice device = this.egm.getDevice(this.eventReport.getDevice());
      if (device instanceof MysteryDevice mystery) {
        // The lock covers the controller lookup and every level write, so two contribution tasks
        // apply their increments one after the other.
        synchronized (MysteryService.this.contributionLock) {
          // Takes the mystery id from the device's profile, not from the device-to-mystery-id map
          // used by the update loop.
          final MysteryAwardsDatabase.MysteryControllerRecord record = getDatabaseApi().getMysteryContoller(mystery.getProfile().getMysteryId());
          if (record == null) {
            warnf("Could not find mystery controller record for %d.", mystery.getProfile().getMysteryId());
            return;
          }

          for (MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord levelRecord : record.getMysteryLevels()) {
            processMysteryLevel(record, levelRecord);
          }
        }
      }
    }

    /**
     * Reads the level's current amount, adds the contribution and writes the sum back by
     * controller and level id. For example, 250000 millicents ($2.50) becomes 251000 ($2.51).
     * High-performance mode suppresses the debug line.
     */
    private void processMysteryLevel(final MysteryAwardsDatabase.MysteryControllerRecord mysteryController, final MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord mysteryLevel) {
      // Fixed contribution per event, in millicents
      final long mysteryContribution = 1000L;

      long currentValue = mysteryLevel.getMysteryValueAmt().getValue();
      currentValue += mysteryContribution;
      if (!getConfig().isHighPerformance()) {
        debugf("Level %d incremented by %s to %s", mysteryLevel.getLevelId(), TextUtil.formatMillicentsAsDollarsFull(mysteryContribution), TextUtil.formatMillicentsAsDollarsFull(currentValue));
      }

      // The new value is computed from the level record as read. The caller holds the contribution
      // lock, so tasks do not interleave their reads and writes.
      getDatabaseApi().update(mysteryController.getMysteryId(), mysteryLevel.getLevelId(), currentValue);
    }

  }

  // Public face of the service: the controller lookups go to the awards database, EGM membership
  // changes the set the loop updates, and the update calls feed the device map and the
  // contribution path.
  private class MysteryServiceApiImpl extends PlatformServiceApiSkeleton implements MysteryServiceApi {

    MysteryServiceApiImpl() {
    }

    @Override
    public void commsClosing() {
    }

    @Override
    public void commsLost(final CoreSmartHostEgm egm) {
      // Stops the loop from sending to this EGM; its entries in the device-to-mystery-id map are
      // left in place.
      unregister(egm);
    }

    @Override
    public void commsOnline() {
    }

    @Override
    public MysteryAwardsDatabase.MysteryControllerRecord getMysteryController(final int mysteryId) {
      return MysteryService.this.getDatabaseApi().getMysteryContoller(mysteryId);
    }

    @Override
    public Collection<MysteryAwardsDatabase.MysteryControllerRecord> getMysteryControllers() {
      return MysteryService.this.getDatabaseApi().getMysteryControllers();
    }

    @Override
    public void register(final CoreSmartHostEgm egm) {
      MysteryService.this.infof("Register EGM %s", egm.getEgmId());
      // Keyed by EGM id, so unregister removes the EGM by that same id.
      MysteryService.this.getEgmMap().add(egm.getEgmId(), egm);
    }

    @Override
    public void unregister(final CoreSmartHostEgm egm) {
      MysteryService.this.infof("Unregister EGM %s", egm.getEgmId());
      MysteryService.this.getEgmMap().removeEgm(egm.getEgmId());
    }

    @Override
    public void update(final CoreSmartHostEgm egm, final DeviceId deviceId, final int mysteryId) {
      // Records which mystery id a device on this EGM follows, for the per-device update path.
      MysteryService.this.getMysteryDeviceIdMap().add(egm, deviceId, mysteryId);
    }

    @Override
    public void update(final CoreSmartHostEgm egm, final EventHandlerDeviceEventReportPayload eventReport) {
      // Hands the event report to the service, which starts a contribution task for G2S_MPE100
      // events only.
      MysteryService.this.update(egm, eventReport);
    }
  }
}
