/*
 * Tracks which EGM devices belong to which MTP multicast groups, persists that membership, and
 * sends join, leave and key-update commands through an MtpTransportManager. Calls enter through
 * MtpServiceApiImpl and reach synchronized methods here, each of which builds a fresh
 * ServiceAction subclass that works on the shared MtpServiceState and saves it after changes.
 * Bonus, player and sign default groups come from stored state; progressive and mystery groups are
 * made per profile id and announced on the meta message bus. init must run first, and
 * update(CommunicationsDevice) must record an EGM's multicast setting before that EGM's endpoint
 * lists are acted on.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.mtp.mbevents.MtpServiceMulticastGroupUpdateMBEvent;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.common.persistence.PersistenceManager;
import com.caldanix.gsa.common.persistence.PersistenceManagerFactory;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryProfile;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveProfile;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SignDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.mtp.MtpTransportManager;
import com.caldanix.gsa.g2s.transport.mtp.MtpTransportManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;
import java.util.Map;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * The state-changing entry points near the end of the class are synchronized on this instance.
 * Java monitors are reentrant, so an action that calls back through getApi() while holding the
 * lock takes the same lock again on the same thread without blocking. A rejoin, for example, runs
 * inside updateDefaultGroup and then issues leaves and joins through the API.
 */
public final class MtpService extends G2sPlatformService<MtpServiceConfig, MtpServiceApi>
{
  /**
   * Passed as the command comment on every leave that updateEndPoints sends while it reconciles
   * the endpoints an EGM reports.
   */
  private static final String AUTO_UPDATE_COMMENT = "Auto Update";
  /**
   * Message of the exception thrown when a default-group join or update is attempted while the
   * automate-multicast config flag is off.
   */
  private static final String AUTOMATE_BEHAVIOR_IS_DISABLED =
    "Automate Multicast Host Behavior is disabled in the Engine Options Config";

  /**
   * Raised when an operation is refused (automation off, a non-unique id or location, a read-only
   * group), and used to wrap any exception thrown by the transport manager, so callers of the
   * actions deal with one exception type.
   */
  public static final class MtpServiceException extends UberException
  {
    private static final long serialVersionUID = 1L;

    MtpServiceException(final String msg)
    {
      super(msg);
    }

    /**
     * The wrapped throwable is kept as the cause, and its message is passed as the argument to the
     * "%s" pattern.
     */
    MtpServiceException(final Throwable t)
    {
      super(t, "%s", t.getMessage());
    }
  }

  /**
   * Base for the per-call action objects. An action holds no fields of its own beyond the logger
   * it is built with. Its getters read through to the outer service, so an action always sees the
   * state and transport manager that are current when it runs, including those that init set up.
   */
  protected abstract class ServiceAction extends LoggerProvider
  {
    ServiceAction(final LoggerProvider logger)
    {
      super(logger);
    }

    /**
     * Logs every default group, then the EGMs enrolled in it, then each enrolled device. Every
     * lookup goes through getApi(), so each one takes the service lock in turn.
     */
    public void dumpMulticastData()
    {
      infof(
        "-------------------------------------------------------------------------------------------------------------");
      for (final DefaultMulticastGroup mcastGroup : getApi().getDefaultGroups())
      {
        infof("Multicast Group : %s %s, Enabled? %s",
          mcastGroup.getMulticastId(),
          mcastGroup.getMulticastLocation().toDisplayable(),
          mcastGroup.isMulticastGroupEnabled());
        for (final EgmId egmId : getApi().getDefaultGroupEgms(mcastGroup.getMulticastId()))
        {
          infof("\tEgm : %s", egmId);
          for (final MtpGroupDevice deviceGroup : getApi().getDefaultGroupEgmDevices(egmId,
            mcastGroup.getMulticastId()))
          {
            infof("\t\tDevice : %s %s", deviceGroup.getDeviceClass(), deviceGroup.getDeviceId());
          }
        }
      }
      infof(
        "-------------------------------------------------------------------------------------------------------------");
    }

    protected MtpServiceApi getApi()
    {
      return MtpService.this.getApi();
    }

    protected MtpServiceConfig getConfig()
    {
      return MtpService.this.getConfig();
    }

    protected HostId getHostId()
    {
      return MtpService.this.getHostId();
    }

    protected MtpServiceState getState()
    {
      return MtpService.this.getState();
    }

    protected MtpTransportManager getTransportManager()
    {
      return MtpService.this.getTransportManager();
    }

    /**
     * Sends a leave for every device of every EGM enrolled under the group's current id. An EGM
     * whose base object getState() cannot find is skipped, and its membership stays in state.
     * Successful leaves remove entries through LeaveMcastAction while this loop runs. That works
     * because the getter methods return freshly built sets rather than the stored lists.
     */
    protected void leaveMulticastGroup(final DefaultMulticastGroup updatedGroup, final String comment)
    {
      for (final EgmId egmId : getApi().getDefaultGroupEgms(updatedGroup.getMulticastId()))
      {
        for (final MtpGroupDevice mcastDevice : getApi().getDefaultGroupEgmDevices(egmId,
          updatedGroup.getMulticastId()))
        {
          final CoreSmartHostEgm egm = getState().getBaseEgm(egmId);
          if (egm != null)
          {
            this.sendLeaveMcast(egm.getCommsManager(),
              updatedGroup.getMulticastId(),
              mcastDevice.getDeviceClass(),
              mcastDevice.getDeviceId(),
              comment);
          }
        }
      }
    }

    /**
     * When the EGM has no membership list, nothing changes and nothing is saved. Otherwise the
     * entry is removed and the whole state is written out.
     */
    protected void removeMulticastDevice(final EgmId egmId, final MulticastId multicastId,
      final DeviceClass deviceClass, final DeviceId deviceId)
    {
      final MtpGroupEgmDeviceList egmDeviceListGroup = this.getState().getMtpGroupEgmDeviceList(egmId);
      if (egmDeviceListGroup != null)
      {
        egmDeviceListGroup.removeMulticastDevice(deviceClass, deviceId, multicastId);
        this.saveState();
      }
    }

    protected void saveState()
    {
      MtpService.this.saveState();
    }

    /**
     * Applies three checks in order, each of which logs and returns false without sending
     * anything: the device must be in the EGM's current configuration, the id/location pair must
     * not clash with stored memberships, and the device must not already be enrolled. The method
     * returns true only when the join result is not an error. Any exception, including the
     * automation-disabled refusal from JoinMcastAction, is rethrown wrapped.
     */
    protected boolean sendJoinMcast(final CoreSmartHostEgm egm, final G2sCommandDevice device,
      final DefaultMulticastGroup defaultMulticastGroup, final String comment) throws MtpServiceException
    {
      if (!egm.isDeviceKnown(device))
      {
        warnf("Device %s is not part of the current EGM configuration.  JoinMcast will not be sent.",
          device);
        return false;
      }

      // Uniqueness is checked against the memberships of all EGMs, not just this one, so one id
      // can never be paired with two locations across the site.
      if (!this.isMulticastGroupUnique(defaultMulticastGroup.getMulticastId(),
        defaultMulticastGroup.getMulticastLocation()))
      {
        warnf("EGM %s device %s MulticastId[%s]/Location[%s] not unique.",
          egm.getEgmId().toDisplayable(),
          device.toDisplayable(),
          defaultMulticastGroup.getMulticastId().toDisplayable(),
          defaultMulticastGroup.getMulticastLocation().toDisplayable());
        return false;
      }

      // Because an enrolled device returns here, calling this twice for the same device and group
      // sends the command at most once.
      final MtpGroupEgmDeviceList egmDeviceListGroup = this.getState().getMtpGroupEgmDeviceList(egm);
      if (egmDeviceListGroup.isDeviceExistInMulticastGroup(device, defaultMulticastGroup))
      {
        warnf("EGM %s device %s is already enrolled.", egm.getEgmId(), device);
        return false;
      }

      infof("Assigning Device %s to Multicast group %s at %s",
        device,
        defaultMulticastGroup.getMulticastId(),
        defaultMulticastGroup.getMulticastLocation());
      try
      {
        // Routed through the API to JoinMcastAction, which records the membership in state and
        // saves it only when the transport reports success.
        final APICallResult result = getApi().join(egm.getCommsManager(), device, defaultMulticastGroup, comment);
        if (!result.isError())
        {
          infof("EGM has joined the MCast group %s", defaultMulticastGroup.getMulticastId());
          return true;
        }

        errorf("Failed to make the EGM device %s join MCast group %s [%s]",
          device.toDisplayable(),
          defaultMulticastGroup.getMulticastId().toDisplayable(),
          result.toString());
        return false;
      }
      catch (final Exception e)
      {
        throw new MtpServiceException(e);
      }
    }

    /**
     * The result is returned whatever it is; this method only adds logging. Removing the
     * membership from state on success is left to LeaveMcastAction, which getApi().leave reaches.
     */
    protected APICallResult sendLeaveMcast(final G2sCommsManager commsManager, final MulticastId multicastId,
      final DeviceClass deviceClass, final DeviceId deviceId, final String comment)
    {
      final APICallResult result = getApi().leave(commsManager, multicastId, deviceClass, deviceId, comment);
      if (!result.isError())
      {
        infof("EGM %s device %s left the MCast group %s",
          commsManager.getCommsDevice().getEgmId(),
          G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId),
          multicastId);
      }
      else
      {
        errorf("EGM %s device %s failed leave MCast group %s [%s]",
          commsManager.getCommsDevice().getEgmId(),
          G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId),
          multicastId,
          result);
      }
      return result;
    }

    /**
     * A pair clashes when a stored membership has the same id with a different location, or the
     * same location with a different id. Example with a stored (A, loc1): checking (A, loc2) or
     * (B, loc1) returns false, while (A, loc1) or (B, loc2) returns true.
     */
    private boolean isMulticastGroupUnique(final MulticastId multicastId,
      final MulticastLocation multicastLocation)
    {
      for (final MtpGroupEgmDeviceList egmDeviceListGroup : this.getState().getEgmDeviceList().values())
      {
        for (final MtpGroupDevice device : egmDeviceListGroup.getDeviceList())
        {
          if ((device.getMulticastId().equals(multicastId)
            && !device.getMulticastLocation().equals(multicastLocation))
            || (device.getMulticastLocation().equals(multicastLocation)
              && !device.getMulticastId().equals(multicastId)))
          {
            return false;
          }
        }
      }

      return true;
    }
  }

  /**
   * Enrolls an EGM's devices in the default groups that apply to them, sending joins only for
   * devices owned by this host.
   */
  private class DefaultGroupCreatorAction extends ServiceAction
  {
    DefaultGroupCreatorAction(final LoggerProvider provider)
    {
      super(provider);
    }

    /**
     * Each group type is handled on its own, and failures are logged inside the helpers rather
     * than thrown, so a failed bonus join does not stop the player, sign, progressive or mystery
     * steps that follow.
     */
    protected void checkAndCreateDefaultGroups(final CoreSmartHostEgm egm)
    {
      this.createDefaultGroup(egm,
        this.getState().getBonusDefaultMulticastGroup(),
        BonusDevice.class,
        "Default Group");
      this.createDefaultGroup(egm,
        this.getState().getPlayerDefaultMulticastGroup(),
        PlayerDevice.class,
        "Default Group");
      this.createDefaultGroup(egm,
        this.getState().getSignDefaultMulticastGroup(),
        SignDevice.class,
        "Default Group");

      this.createDefaultProgressiveGroup(egm, "Default Group");
      this.createDefaultMysteryGroup(egm, "Default Group");
    }

    /**
     * Does nothing when the group is disabled, when the EGM has no device of the class, or when
     * the chosen device is owned by another host. A join exception is logged against the EGM and
     * not rethrown.
     */
    private <T extends AbstractDevice> void createDefaultGroup(final CoreSmartHostEgm egm,
      final DefaultMulticastGroup defaultMulticastGroup
      , final Class<T> clazz, final String comment)
    {
      if (defaultMulticastGroup.isMulticastGroupEnabled())
      {
        // Only one device of the class, the one with the lowest device id, is joined to the
        // default group.
        final AbstractDevice device = this.getFirstDevice(egm, clazz);
        if (device != null && device.isOwner(this.getHostId()))
        {
          final MtpGroupEgmDeviceList egmDeviceListGroup = this.getState().getMtpGroupEgmDeviceList(egm);
          if (!egmDeviceListGroup.isDeviceExistInMulticastGroup(device, defaultMulticastGroup))
          {
            try
            {
              this.sendJoinMcast(egm, device, defaultMulticastGroup, comment);
            }
            catch (final Exception e)
            {
              errorf(e, "Unable to send Join MCast command to EGM %s", egm.getEgmId());
            }
          }
        }
      }
    }

    /**
     * A helper returning true ends the loop. That happens when a device is not owned by this host
     * or its profile request fails, and the devices after it are then not tried. A device that was
     * processed returns false, so the next one is tried.
     */
    private void createDefaultMysteryGroup(final CoreSmartHostEgm egm, final String comment)
    {
      final Collection<MysteryDevice> progressiveDevices = egm.getAllDevices(MysteryDevice.class,
        this.getHostId());
      if (progressiveDevices.isEmpty())
      {
        return;
      }
      for (final MysteryDevice device : progressiveDevices)
      {
        final boolean finish = this.createMysteryGroup(egm, comment, device);
        if (finish)
        {
          return;
        }
      }
    }

    private void createDefaultProgressiveGroup(final CoreSmartHostEgm egm, final String comment)
    {
      final Collection<ProgressiveDevice> progressiveDevices = egm.getAllDevices(ProgressiveDevice.class,
        this.getHostId());
      if (progressiveDevices.isEmpty())
      {
        return;
      }
      for (final ProgressiveDevice device : progressiveDevices)
      {
        final boolean finish = this.createProgressiveGroup(egm, comment, device);
        if (finish)
        {
          return;
        }
      }
    }

    /**
     * Asks the EGM for the mystery profile before it reads the mystery id from the device's
     * profile. If the request fails, no group is created and true is returned to stop the caller's
     * loop.
     */
    private boolean createMysteryGroup(final CoreSmartHostEgm egm, final String comment,
      final MysteryDevice device)
    {
      if (!device.isOwner(this.getHostId()))
      {
        return true;
      }

      final MysteryGetMysteryProfile request = new MysteryGetMysteryProfile(device);

      request.setComment("MTP Service Initialization");

      final ResponseAPICallResult2<MysteryMysteryProfile> result = egm.getCommsManager()
        .sendRequestMessage(
          MtpService.this.getEffectiveSendParameters(egm),
          request,
          MysteryMysteryProfile.class);

      if (result.isError())
      {
        warnf("mystery.mysteryProfile send command result = %s. default mystery multicast group not created",
          result);
        return true;
      }
      else
      {
        // Read only after a successful request. The id selects the stored group, or names a new
        // one.
        final int mysteryId = device.getProfile().getMysteryId();
        return this.createMysteryGroup(egm, comment, device, mysteryId);
      }
    }

    /**
     * A new group is added to state, saved and announced only when the join succeeds, or when the
     * device is already enrolled in it. If the join fails or throws, the new group is not stored.
     * The method always returns false, so the caller goes on to the next device.
     */
    private boolean createMysteryGroup(final CoreSmartHostEgm egm, final String comment,
      final MysteryDevice device, final boolean newGroup,
      final MysteryDefaultMulticastGroup mysteryDefaultMulticastGroup)
    {
      if (mysteryDefaultMulticastGroup.isMulticastGroupEnabled())
      {
        final MtpGroupEgmDeviceList egmDeviceListGroup = this.getState().getMtpGroupEgmDeviceList(egm);
        if (!egmDeviceListGroup.isDeviceExistInMulticastGroup(device, mysteryDefaultMulticastGroup))
        {
          try
          {
            if (this.sendJoinMcast(egm, device, mysteryDefaultMulticastGroup, comment))
            {
              if (newGroup)
              {
                this.getState().addMysteryDefaultMulticastGroup(mysteryDefaultMulticastGroup);
                this.saveState();
                // announce the new group on the meta message bus
                MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                  .postAsync(new MtpServiceMulticastGroupUpdateMBEvent());
              }
            }
          }
          catch (final Exception e)
          {
            errorf(e, "Unable to send Join MCast command to EGM %s", egm.getEgmId());
          }
        }
        else if (newGroup)
        {
          this.getState().addMysteryDefaultMulticastGroup(mysteryDefaultMulticastGroup);
          this.saveState();
          // announce the new group on the meta message bus
          MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
            .postAsync(new MtpServiceMulticastGroupUpdateMBEvent());
        }
      }
      return false;
    }

    /**
     * Reuses the stored group for this mystery id when there is one. Otherwise it builds an
     * enabled group whose id and previous id are equal, which updateDefaultGroup treats as "no
     * rename". For mystery id 7 the id is "RBG_Mystery_7", and the location uses the fixed address
     * with the port that getNextPort() returns.
     */
    private boolean createMysteryGroup(final CoreSmartHostEgm egm, final String comment,
      final MysteryDevice device, final int mysteryId)
    {
      boolean newGroup = false;
      MysteryDefaultMulticastGroup mysteryDefaultMulticastGroup = this.getState()
        .getMysteryDefaultMulticastGroup(mysteryId);
      if (mysteryDefaultMulticastGroup == null)
      {
        mysteryDefaultMulticastGroup = new MysteryDefaultMulticastGroup(
          new MulticastId("RBG_Mystery_" + mysteryId),
          new MulticastId("RBG_Mystery_" + mysteryId),
          new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:" + this.getState().getNextPort()),
          true,
          mysteryId);
        newGroup = true;
      }

      return this.createMysteryGroup(egm, comment, device, newGroup, mysteryDefaultMulticastGroup);
    }

    /**
     * Same flow as createMysteryGroup(egm, comment, device), using the progressive profile and
     * progId. Returning true stops createDefaultProgressiveGroup's loop.
     */
    private boolean createProgressiveGroup(final CoreSmartHostEgm egm, final String comment,
      final ProgressiveDevice device)
    {
      if (!device.isOwner(this.getHostId()))
      {
        return true;
      }

      final ProgressiveGetProgressiveProfile request = new ProgressiveGetProgressiveProfile(device);

      request.setComment("MTP Service Initialization");

      final ResponseAPICallResult2<ProgressiveProgressiveProfile> result =
        egm.getCommsManager().sendRequestMessage(
          MtpService.this.getEffectiveSendParameters(egm),
          request,
          ProgressiveProgressiveProfile.class);

      if (result.isError())
      {
        warnf(
          "progressive.progressiveProfile send command result = %s. default progressive multicast group not created",
          result);

        return true;
      }
      else
      {
        final int progId = device.getProfile().getProgId();
        return this.createProgressiveGroup(egm, comment, device, progId);
      }
    }

    /**
     * Mirrors the mystery version: a new progressive group is stored, saved and announced only
     * after a successful join, or when the device is already in it. The method always returns
     * false.
     */
    private boolean createProgressiveGroup(final CoreSmartHostEgm egm, final String comment,
      final ProgressiveDevice device, final boolean newGroup,
      final ProgressiveDefaultMulticastGroup progressiveDefaultMulticastGroup)
    {
      if (progressiveDefaultMulticastGroup.isMulticastGroupEnabled())
      {
        final MtpGroupEgmDeviceList egmDeviceListGroup = this.getState().getMtpGroupEgmDeviceList(egm);
        if (!egmDeviceListGroup.isDeviceExistInMulticastGroup(device, progressiveDefaultMulticastGroup))
        {
          try
          {
            if (this.sendJoinMcast(egm, device, progressiveDefaultMulticastGroup, comment))
            {
              if (newGroup)
              {
                this.getState().addProgressiveDefaultMulticastGroup(progressiveDefaultMulticastGroup);
                this.saveState();
                // announce the new group on the meta message bus
                MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                  .postAsync(new MtpServiceMulticastGroupUpdateMBEvent());
              }
            }
          }
          catch (final Exception e)
          {
            errorf(e, "Unable to send Join MCast command to EGM %s", egm.getEgmId());
          }
        }
        else if (newGroup)
        {
          this.getState().addProgressiveDefaultMulticastGroup(progressiveDefaultMulticastGroup);
          this.saveState();
          // announce the new group on the meta message bus
          MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
            .postAsync(new MtpServiceMulticastGroupUpdateMBEvent());
        }
      }

      return false;
    }

    /**
     * Looks up the stored group by progId and builds a new enabled one when none exists. For
     * progId 12 the id and previous id are both "RBG_Progressive_12".
     */
    private boolean createProgressiveGroup(final CoreSmartHostEgm egm, final String comment,
      final ProgressiveDevice device, final int progId)
    {
      boolean newGroup = false;
      ProgressiveDefaultMulticastGroup progressiveDefaultMulticastGroup =
        this.getState().getProgressiveDefaultMulticastGroup(progId);
      if (progressiveDefaultMulticastGroup == null)
      {
        progressiveDefaultMulticastGroup = new ProgressiveDefaultMulticastGroup(
          new MulticastId("RBG_Progressive_" + progId),
          new MulticastId("RBG_Progressive_" + progId),
          new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:" + this.getState().getNextPort()),
          true,
          progId);
        newGroup = true;
      }

      return this.createProgressiveGroup(egm, comment, device, newGroup, progressiveDefaultMulticastGroup);
    }

    /**
     * Returns the device with the smallest DeviceId, or null when there are none. Example with ids
     * 3, 1, 2: the first pass takes 3, then 1 compares below 3 and replaces it, and 2 does not
     * compare below 1, so the device with id 1 is returned.
     */
    private <T extends AbstractDevice> AbstractDevice getFirstDevice(final CoreSmartHostEgm egm,
      final Class<T> clazz)
    {
      final Collection<T> devices = egm.getAllDevices(clazz, this.getHostId());
      if (devices.isEmpty())
      {
        return null;
      }

      AbstractDevice returnDevice = null;
      for (final AbstractDevice device : devices)
      {
        if (returnDevice == null)
        {
          returnDevice = device;
        }

        if (device.getDeviceId().compareTo(returnDevice.getDeviceId()) < 0)
        {
          returnDevice = device;
        }
      }

      return returnDevice;
    }
  }

  /**
   * Read-only queries over stored membership, reached through the synchronized outer getters.
   */
  private class DefaultGroupGetterAction extends ServiceAction
  {
    DefaultGroupGetterAction(final LoggerProvider provider)
    {
      super(provider);
    }

    /**
     * Builds a new set on each call, so callers can iterate over it while leaves remove entries
     * from the stored lists. The set is empty when the EGM has no list or no devices in the group.
     */
    protected Collection<MtpGroupDevice> getDefaultGroupEgmDevices(final EgmId egmId,
      final MulticastId multicastId)
    {
      final Collection<MtpGroupDevice> defaultGroupEgmDevices = CollectionUtil.newSet("defaultGroupEgmDevices",
        MtpGroupDevice.class);

      final MtpGroupEgmDeviceList egmDevices = this.getState().getMtpGroupEgmDeviceList(egmId);
      if (egmDevices != null)
      {
        defaultGroupEgmDevices.addAll(egmDevices.getDevices(multicastId));
      }

      return defaultGroupEgmDevices;
    }

    /**
     * Collects each EGM that has at least one device enrolled under the given id. It reuses the
     * per-EGM query, so each EGM's list is copied once during the scan.
     */
    protected Collection<EgmId> getDefaultGroupEgms(final MulticastId multicastId)
    {
      final Collection<EgmId> result = CollectionUtil.newSet("result", EgmId.class);
      for (final MtpGroupEgmDeviceList egmDeviceListGroup : this.getState().getEgmDeviceList().values())
      {
        if (!this.getDefaultGroupEgmDevices(egmDeviceListGroup.getEgmId(), multicastId).isEmpty())
        {
          result.add(egmDeviceListGroup.getEgmId());
        }
      }

      return result;
    }
  }

  /**
   * Applies an edited default group: renames it, disables it, or moves it to a new location,
   * sending the matching leave and join commands.
   */
  private class DefaultGroupUpdaterAction extends ServiceAction
  {
    DefaultGroupUpdaterAction(final LoggerProvider logger)
    {
      super(logger);
    }

    /**
     * The cases are tried in order. An id that differs from the previous id means a rename and a
     * full rejoin. A disabled group means everyone leaves. Otherwise only a location change
     * against the stored group of the same id triggers a rejoin. Each case persists the edited
     * group afterwards.
     */
    void updateDefaultGroup(final DefaultMulticastGroup defaultMulticastGroup) throws MtpServiceException
    {
      if (!this.getConfig().isAutomateMulticast())
      {
        throw new MtpServiceException(AUTOMATE_BEHAVIOR_IS_DISABLED);
      }

      // Different MulticastId, referred to as a multicast group rejoin
      if (!defaultMulticastGroup.getMulticastId().equals(defaultMulticastGroup.getPreviousMulticastId()))
      {
        // The group's own previous id is excluded from the clash check, so renaming A to B while
        // keeping loc1 is not rejected merely because A is still stored at loc1.
        if (!this.isMulticastInfoUnique(defaultMulticastGroup.getMulticastId(),
          defaultMulticastGroup.getMulticastLocation(),
          defaultMulticastGroup.getPreviousMulticastId()))
        {
          throw new MtpServiceException(TextUtil.format("Not Unique multicastId (%s) and multicastLocation (%s).",
            defaultMulticastGroup.getMulticastId().toDisplayable(),
            defaultMulticastGroup.getMulticastLocation().toDisplayable()));
        }

        // Individual leave and join failures are only logged, so the edited group is persisted
        // even when some devices did not follow it.
        this.rejoinMulticastGroup(defaultMulticastGroup, "Auto Rejoin");
        this.updateDefaultMulticastGroup(defaultMulticastGroup);
      }
      else if (!defaultMulticastGroup.isMulticastGroupEnabled())
      {
        // Leaves go out under the group's current id. In this branch the current id equals the
        // previous id, so the members found are the right ones.
        this.leaveMulticastGroup(defaultMulticastGroup, "Auto Leave");
        this.updateDefaultMulticastGroup(defaultMulticastGroup);
      }
      else
      {
        // When no stored group has this id, the loop finds no match and nothing is sent or saved.
        for (final DefaultMulticastGroup mcastGroup : MtpService.this.getApi().getDefaultGroups())
        {
          if (mcastGroup.getMulticastId().equals(defaultMulticastGroup.getMulticastId()))
          {
            if (!mcastGroup.getMulticastLocation().equals(defaultMulticastGroup.getMulticastLocation()))
            {
              // Every default group's location takes part in this check, so the new location must
              // not be used by any stored group, including any group that already sits at it.
              if (!this.isMulticastLocationUnique(defaultMulticastGroup.getMulticastLocation()))
              {
                throw new MtpServiceException(TextUtil.format(
                  "Not Unique multicastLocation (%s) for the multicastId (%s).",
                  defaultMulticastGroup.getMulticastLocation().toDisplayable(),
                  defaultMulticastGroup.getMulticastId().toDisplayable()));
              }
              this.rejoinMulticastGroup(defaultMulticastGroup, "Auto Rejoin");
            }
            this.updateDefaultMulticastGroup(defaultMulticastGroup);
          }
        }
      }
    }

    /**
     * Clash rules as in isMulticastGroupUnique, but applied to stored default groups and skipping
     * the group being renamed. When no default group clashes, the transport manager has the final
     * say, if one is set.
     */
    private boolean isMulticastInfoUnique(final MulticastId multicastId,
      final MulticastLocation multicastLocation,
      final MulticastId previousMulticastId)
    {
      for (final DefaultMulticastGroup group : MtpService.this.getApi().getDefaultGroups())
      {
        if (!group.getMulticastId().equals(previousMulticastId)
          && ((group.getMulticastId().equals(multicastId)
            && !group.getMulticastLocation().equals(multicastLocation))
            || (!group.getMulticastId().equals(multicastId)
              && group.getMulticastLocation().equals(multicastLocation))))
        {
          return false;
        }
      }

      // Without a transport manager, passing the default-group check alone counts as unique.
      if (this.getTransportManager() != null)
      {
        return this.getTransportManager().isMulticastInfoUnique(multicastId, multicastLocation);
      }
      return true;
    }

    /**
     * Any stored default group at the same location makes the location non-unique. After that, the
     * transport manager decides if one is set.
     */
    private boolean isMulticastLocationUnique(final MulticastLocation multicastLocation)
    {
      for (final DefaultMulticastGroup defaultGroups : MtpService.this.getApi().getDefaultGroups())
      {
        if (multicastLocation.equals(defaultGroups.getMulticastLocation()))
        {
          return false;
        }
      }
      if (this.getTransportManager() != null)
      {
        return this.getTransportManager().isMulticastLocationUnique(multicastLocation);
      }
      return true;
    }

    /**
     * Members are snapshotted under the previous id before any leave is sent. Each successful
     * leave removes its entry from state, so querying after the leaves would find nobody to
     * rejoin.
     */
    private void rejoinMulticastGroup(final DefaultMulticastGroup updatedGroup, final String comment)
      throws MtpServiceException
    {
      final Map<EgmId, Collection<MtpGroupDevice>> members = CollectionUtil.newMap("members", EgmId.class);
      for (final EgmId egmId : MtpService.this.getApi().getDefaultGroupEgms(updatedGroup.getPreviousMulticastId()))
      {
        members.put(egmId, MtpService
          .this.getApi().getDefaultGroupEgmDevices(egmId, updatedGroup.getPreviousMulticastId()));
      }
      for (final Map.Entry<EgmId, Collection<MtpGroupDevice>> entry : members.entrySet())
      {
        for (final MtpGroupDevice mcastDevice : entry.getValue())
        {
          final CoreSmartHostEgm egm = this.getState().getBaseEgm(entry.getKey());
          if (egm != null)
          {
            this.sendLeaveMcast(egm.getCommsManager(),
              updatedGroup.getPreviousMulticastId(),
              mcastDevice.getDeviceClass(),
              mcastDevice.getDeviceId(),
              comment);
          }
        }
      }
      // A rename of a disabled group only removes members. They are not joined to the new id.
      if (!updatedGroup.isMulticastGroupEnabled())
      {
        return;
      }
      for (final Map.Entry<EgmId, Collection<MtpGroupDevice>> entry : members.entrySet())
      {
        for (final MtpGroupDevice mcastDevice : entry.getValue())
        {
          final CoreSmartHostEgm egm = this.getState().getBaseEgm(entry.getKey());
          if (egm != null)
          {
            // The join goes through the API, so a successful one records the device under the new
            // id. The leave above already removed it from the old id.
            this.sendJoinMcast(egm, mcastDevice.getDeviceClass(), mcastDevice.getDeviceId(), updatedGroup,
              comment);
          }
        }
      }
    }

    /**
     * Resolves the stored class and id to the EGM's live device object, so the join passes through
     * the same checks as any other join.
     */
    private boolean sendJoinMcast(final CoreSmartHostEgm egm, final DeviceClass deviceClass,
      final DeviceId deviceId, final DefaultMulticastGroup defaultMulticastGroup, final String comment)
      throws MtpServiceException
    {
      final AbstractDevice device = egm.getDevice(deviceClass, deviceId);

      return this.sendJoinMcast(egm, device, defaultMulticastGroup, comment);
    }

    /**
     * Replaces the stored group with the edited one and writes the whole state.
     */
    private void updateDefaultMulticastGroup(final DefaultMulticastGroup updatedGroup)
    {
      this.getState().updateDefaultGroup(updatedGroup);
      this.saveState();
    }
  }

  /**
   * Removes a default group by making every enrolled device leave it.
   */
  private class DeleteDefaultMulticastGroupAction extends ServiceAction
  {
    DeleteDefaultMulticastGroupAction(final LoggerProvider provider)
    {
      super(provider);
    }

    protected void deleteDefaultMulticastGroup(final DefaultMulticastGroup deleteDefaultMulticastGroup)
      throws MtpServiceException
    {
      // A read-only group is refused before any leave is sent, and the refusal is both logged and
      // thrown.
      if (deleteDefaultMulticastGroup.isMulticastGroupReadOnly())
      {
        final String str = TextUtil.format(
          "Default Multicast Group %s has Read-Only access. This Default Multicast Group can't be deleted.",
          deleteDefaultMulticastGroup.getMulticastId().toDisplayable());
        warnf("%s", str);
        throw new MtpServiceException(str);
      }

      this.leaveMulticastGroup(deleteDefaultMulticastGroup, "Auto Leave");

      // Only a progressive group is removed from stored state here. A group of any other type has
      // its members leave but keeps its stored entry.
      if (deleteDefaultMulticastGroup instanceof ProgressiveDefaultMulticastGroup)
      {
        this.getState().removeProgressiveDefaultMulticastGroup(deleteDefaultMulticastGroup);
        this.saveState();
      }
    }
  }

  /**
   * Entry point for joins. It sends the command through the transport manager and, for default
   * groups, records the membership.
   */
  private class JoinMcastAction extends ServiceAction
  {
    JoinMcastAction(final LoggerProvider provider)
    {
      super(provider);
    }

    /**
     * Passes a caller-built command straight to the transport along with the current automation
     * flag. No membership is recorded in state on this path.
     */
    protected APICallResult join(final G2sCommsManager commsManager, final CommunicationsJoinMcast cmd)
      throws MtpServiceException
    {
      try
      {
        return MtpService.this.getTransportManager().join(commsManager, cmd,
          MtpService.this.getApi().isAutomateMulticast());
      }
      catch (final Exception e)
      {
        throw new MtpServiceException(e);
      }
    }

    protected APICallResult join(final G2sCommsManager commsManager, final G2sCommandDevice device,
      final DefaultMulticastGroup defaultMulticastGroup, final String comment) throws MtpServiceException
    {
      // Refuses the join before anything is sent when automation is off. sendJoinMcast wraps this
      // refusal and rethrows it.
      if (!this.getConfig().isAutomateMulticast())
      {
        throw new MtpServiceException(AUTOMATE_BEHAVIOR_IS_DISABLED);
      }

      try
      {
        final APICallResult result = MtpService.this.getTransportManager()
          .join(commsManager,
            defaultMulticastGroup.getMulticastId(),
            defaultMulticastGroup.getMulticastLocation(),
            device.getDeviceClass(),
            device.getDeviceId(),
            comment);
        if (!result.isError())
        {
          // The membership is recorded only after the transport reports success, so state never
          // shows a device the EGM did not accept.
          this.addMulticastDevice(commsManager.getCommsDevice().getEgmId(), device, defaultMulticastGroup);
        }
        return result;
      }
      catch (final Exception e)
      {
        throw new MtpServiceException(e);
      }
    }

    /**
     * When the EGM has no membership list, the join stays unrecorded and the state is not saved.
     */
    private void addMulticastDevice(final EgmId egmId, final G2sCommandDevice device,
      final DefaultMulticastGroup defaultMulticastGroup)
    {
      final MtpGroupEgmDeviceList egmDeviceListGroup =
        MtpService.this.getState().getMtpGroupEgmDeviceList(egmId);
      if (egmDeviceListGroup != null)
      {
        egmDeviceListGroup.add(device, defaultMulticastGroup);
        MtpService.this.saveState();
      }
    }
  }

  /**
   * Thin wrappers over the transport manager's key update. The first form returns nothing and
   * wraps nothing. The second returns the transport result and wraps any exception in
   * MtpServiceException.
   */
  private class KeyUpdateAction extends ServiceAction
  {
    KeyUpdateAction(final LoggerProvider provider)
    {
      super(provider);
    }

    protected void updateKey(final G2sCommsManager commsManager, final MulticastId multicastId,
      final CMtpCoordination coordination, final String comment)
    {
      this.getTransportManager().updateKey(commsManager, multicastId, coordination, comment);
    }

    protected APICallResult updateKey(final MulticastId multicastId, final MulticastLocation multicastLocation,
      final DeviceClass deviceClass, final DeviceId deviceId, final G2sCommsManager commsManager,
      final String comment) throws MtpServiceException
    {
      try
      {
        return this.getTransportManager().updateKey(multicastId, multicastLocation, deviceClass, deviceId,
          commsManager, comment);
      }
      catch (final Exception e)
      {
        throw new MtpServiceException(e);
      }
    }
  }

  /**
   * Leave entry points. They differ in how they find the comms manager and in when they remove the
   * membership from state.
   */
  private class LeaveMcastAction extends ServiceAction
  {
    LeaveMcastAction(final LoggerProvider provider)
    {
      super(provider);
    }

    protected APICallResult leave(final EgmId egmId, final MulticastId multicastId,
      final DeviceClass deviceClass, final DeviceId deviceId, final String comment)
    {
      // An EGM with no base object cannot be sent a command. Its membership is dropped locally,
      // and a result carrying the not-connected message is returned.
      final CoreSmartHostEgm baseEgm = MtpService.this.getState().getBaseEgm(egmId);
      if (baseEgm == null)
      {
        this.removeMulticastDevice(egmId, multicastId, deviceClass, deviceId);
        return new APICallResult(true, egmId.toDisplayable() + " is not connected.");
      }

      final G2sCommsManager commsManager = baseEgm.getCommsManager();
      final APICallResult result = this.getTransportManager().leave(commsManager, multicastId, deviceClass,
        deviceId, comment);
      if (!result.isError())
      {
        this.removeMulticastDevice(commsManager.getCommsDevice().getEgmId(), multicastId, deviceClass, deviceId);
      }
      return result;
    }

    protected APICallResult leave(final G2sCommsManager commsManager, final CommunicationsLeaveMcast cmd,
      final String comment)
    {
      // The membership is removed from state only when the leave succeeds and automation is on.
      // With automation off, state is left untouched.
      final APICallResult result = this.getTransportManager().leave(commsManager, cmd, comment);
      if (!result.isError())
      {
        if (this.getConfig().isAutomateMulticast())
        {
          this.removeMulticastDevice(commsManager.getCommsDevice().getEgmId(), cmd.getMulticastId(),
            cmd.getMulticastDeviceClass(), cmd.getMulticastDeviceId());
        }
      }
      return result;
    }

    /**
     * Removes the membership on every successful leave, whatever the automation flag. This is the
     * form that sendLeaveMcast reaches through the API.
     */
    protected APICallResult leave(final G2sCommsManager commsManager, final MulticastId multicastId,
      final DeviceClass deviceClass, final DeviceId deviceId, final String comment)
    {
      final APICallResult result = this.getTransportManager().leave(commsManager, multicastId, deviceClass,
        deviceId, comment);
      if (!result.isError())
      {
        this.removeMulticastDevice(commsManager.getCommsDevice().getEgmId(), multicastId, deviceClass, deviceId);
      }
      return result;
    }

  }

  /**
   * Reconciles the endpoint list an EGM reports with the memberships stored for that EGM.
   */
  private class McastUpdaterAction extends ServiceAction
  {
    McastUpdaterAction(final LoggerProvider logger)
    {
      super(logger);
    }

    /**
     * Acts only when the comms device is owned by this host. Both the known and the enabled check
     * read the map that update(CommunicationsDevice) fills, so an EGM never recorded there is
     * skipped with a warning.
     */
    void updatEgmMcastList(final CoreSmartHostEgm egm, final CommunicationsDevice device,
      final Collection<? extends CommunicationsDeviceMulticastEndPoint> endPoints, final String comment)
    {
      if (device.isOwner(this.getHostId()))
      {
        if (!this.isMulticastKnown(egm))
        {
          warnf("Will not enroll/update EGM ID %s because Multicast state is unknown", egm.getEgmId());
          return;
        }

        if (!this.isMulticastEnabled(egm))
        {
          warnf("Will not enroll/update EGM ID %s because Multicast is disabled", egm.getEgmId());
          return;
        }

        // Endpoints are handled first, sending leaves for groups the state does not list. Stored
        // memberships are handled second, sending joins or key updates.
        this.updateEndPoints(egm, endPoints);

        this.updateGroups(egm, endPoints, comment);
      }
    }

    /**
     * The group built from the endpoint serves only for the membership test. A device the EGM
     * cannot resolve is ignored. A device the EGM reports but state does not list is told to
     * leave.
     */
    private void handleMcastDevice(final CoreSmartHostEgm egm, final AbstractDevice device,
      final DefaultMulticastGroup defaultMulticastGroup, final String comment)
    {
      if (device == null)
      {
        return;
      }

      final MtpGroupEgmDeviceList egmDeviceListGroup = this.getState().getMtpGroupEgmDeviceList(egm);
      if (!egmDeviceListGroup.isDeviceExistInMulticastGroup(device, defaultMulticastGroup))
      {
        warnf("Multicast Group %s does not exist. Sending leave Mcast message to EGM %s device %s",
          defaultMulticastGroup.getMulticastId(),
          egm.getEgmId(),
          device);
        this.sendLeaveMcast(egm.getCommsManager(),
          defaultMulticastGroup.getMulticastId(),
          device.getDeviceClass(),
          device.getDeviceId(),
          comment);
      }
    }

    private boolean isMulticastEnabled(final CoreSmartHostEgm egm)
    {
      return this.isMulticastEnabled(egm.getEgmId());
    }

    private boolean isMulticastEnabled(final EgmId egmId)
    {
      return MtpService.this.isMulticastEnabled(egmId);
    }

    private boolean isMulticastKnown(final CoreSmartHostEgm egm)
    {
      return this.isMulticastKnown(egm.getEgmId());
    }

    private boolean isMulticastKnown(final EgmId egmId)
    {
      return MtpService.this.isMulticastKnown(egmId);
    }

    /**
     * Calls the transport manager directly rather than the API. The membership is already in
     * state, so nothing needs recording, and the automation flag was checked when the update came
     * in. Failures and exceptions are only logged.
     */
    private void joinGroup(final CoreSmartHostEgm egm, final String comment, final MtpGroupDevice groupDevice)
    {
      try
      {
        final APICallResult result = this.getTransportManager().join(
          egm.getCommsManager(),
          groupDevice.getMulticastId(),
          groupDevice.getMulticastLocation(),
          groupDevice.getDeviceClass(),
          groupDevice.getDeviceId(), comment);
        if (!result.isError())
        {
          infof("EGM has joined the MCast group %s", groupDevice.getMulticastId());
        }
        else
        {
          errorf("Failed to make the EGM device %s join MCast group %s [%s]",
            groupDevice.toDisplayable(),
            groupDevice.getMulticastId().toDisplayable(),
            result.toString());
        }
      }
      catch (final Exception e)
      {
        errorf("Exception while EGM joining Mcast group %s [%s]",
          groupDevice.getMulticastId().toDisplayable(),
          e);
      }
    }

    /**
     * Maps each reported endpoint's device class to its group type, so the membership test sees
     * the right kind of group. Endpoints of any other class, such as sign or mystery, fall through
     * every branch and are left as they are.
     */
    private void updateEndPoints(final CoreSmartHostEgm egm,
      final Collection<? extends CommunicationsDeviceMulticastEndPoint> endPoints)
    {
      for (final CommunicationsDeviceMulticastEndPoint endPoint : endPoints)
      {
        // If Multicast Device is a Bonus Device. Using Bonus Id as the Multicast Device Id
        if (endPoint.getMulticastDeviceClass().equals(DeviceClass.BONUS))
        {
          final BonusDefaultMulticastGroup defaultMulticastGroup =
            new BonusDefaultMulticastGroup(
              endPoint.getMulticastId(),
              endPoint.getMulticastId(),
              endPoint.getMulticastLocation(),
              true);

          this.handleMcastDevice(egm,
            egm.getDevice(BonusDevice.class, endPoint.getMulticastDeviceId()),
            defaultMulticastGroup, AUTO_UPDATE_COMMENT);
        }
        else
          // If Multicast Device is a Player Device.
          if (endPoint.getMulticastDeviceClass().equals(DeviceClass.PLAYER))
          {
            final PlayerDefaultMulticastGroup defaultMulticastGroup =
              new PlayerDefaultMulticastGroup(
                endPoint.getMulticastId(),
                endPoint.getMulticastId(),
                endPoint.getMulticastLocation(),
                true);

            this.handleMcastDevice(egm, egm.getDevice(PlayerDevice.class, endPoint.getMulticastDeviceId()),
              defaultMulticastGroup, AUTO_UPDATE_COMMENT);
          }
          else
            if (endPoint.getMulticastDeviceClass().equals(DeviceClass.NOTE_ACCEPTOR))
            {
              final NoteAcceptorDefaultMulticastGroup defaultMulticastGroup =
                new NoteAcceptorDefaultMulticastGroup(
                  endPoint.getMulticastId(),
                  endPoint.getMulticastId(),
                  endPoint.getMulticastLocation(),
                  true);

              this.handleMcastDevice(egm, egm.getDevice(NoteAcceptorDevice.class, endPoint.getMulticastDeviceId()),
                defaultMulticastGroup, AUTO_UPDATE_COMMENT);
            }
            else
              if (endPoint.getMulticastDeviceClass().equals(DeviceClass.PROGRESSIVE))
              {
                // The progressive group type needs the device's progId, so the device has to be
                // resolved first. An unknown device skips the endpoint.
                final ProgressiveDevice progDevice = egm.getDevice(ProgressiveDevice.class,
                  endPoint.getMulticastDeviceId());
                if (progDevice != null)
                {
                  final ProgressiveDefaultMulticastGroup defaultMulticastGroup =
                    new ProgressiveDefaultMulticastGroup(
                      endPoint.getMulticastId(),
                      endPoint.getMulticastId(),
                      endPoint.getMulticastLocation(),
                      true, progDevice.getProfile().getProgId());

                  this.handleMcastDevice(egm, progDevice,
                    defaultMulticastGroup,
                    AUTO_UPDATE_COMMENT);
                }
              }
      }
    }

    /**
     * For each stored membership on the EGM: if the EGM reports a matching endpoint, the key is
     * refreshed; if the device no longer exists in the descriptor list, the entry is removed;
     * otherwise a join is sent.
     */
    private void updateGroups(final CoreSmartHostEgm egm,
      final Collection<? extends CommunicationsDeviceMulticastEndPoint> endPoints, final String comment)
    {
      final MtpGroupEgmDeviceList egmDeviceList = this.getState().getMtpGroupEgmDeviceList(egm);
      for (final MtpGroupDevice groupDevice : egmDeviceList.getDeviceList())
      {
        // Verifying if Egm doesn't contains Group Device.
        if (!egm.isDeviceKnown(groupDevice.getDeviceClass(), groupDevice.getDeviceId()))
        {
          warnf("Device %s is not part of the current EGM configuration.  JoinMcast will not be sent.",
            groupDevice);
          continue;
        }

        // A reported endpoint matches on multicast id, device class and device id. The location is
        // not compared.
        boolean exist = false;
        for (final CommunicationsDeviceMulticastEndPoint endPoint : endPoints)
        {
          if (groupDevice.getMulticastId().equals(endPoint.getMulticastId())
            && groupDevice.getDeviceClass().equals(endPoint.getMulticastDeviceClass())
            && groupDevice.getDeviceId().equals(endPoint.getMulticastDeviceId()))
          {
            this.updateKey(egm, comment, groupDevice);

            exist = true;
            break;
          }
        }
        if (!exist)
        {
          // The removal branch runs when doesDeviceExist is false. A device that still exists is
          // joined instead.
          if (!egm.doesDeviceExist(groupDevice.getDeviceClass(), groupDevice.getDeviceId()))
          {
            warnf(
              "Default Multicast Device %s does not exist in EGM's descriptor list. Removing the device from Default Multicast Group %s",
              G2sDeviceIdentifier.Utils.toDisplayable(groupDevice), groupDevice.getMulticastId());
            this.removeMulticastDevice(egm.getEgmId(), groupDevice.getMulticastId(),
              groupDevice.getDeviceClass(), groupDevice.getDeviceId());
            continue;
          }
          // If Multicast Group Device does not contained in the Multicast Group Endpoint
          // Join the EGM Device to that Multicast Group
          this.joinGroup(egm, comment, groupDevice);
        }
      }
    }

    /**
     * Goes through the API, which wraps transport exceptions. Both an error result and an
     * exception are only logged, so one failed key update does not stop the loop in updateGroups.
     */
    private void updateKey(final CoreSmartHostEgm egm, final String comment,
      final MtpGroupDevice groupDevice)
    {
      try
      {
        final APICallResult result = MtpService.this.getApi().updateKey(
          groupDevice.getMulticastId(),
          groupDevice.getMulticastLocation(),
          groupDevice.getDeviceClass(),
          groupDevice.getDeviceId(),
          egm.getCommsManager(),
          comment);
        if (!result.isError())
        {
          infof("EGM[%s] multicastId[%s] mcastKeyUpdated",
            egm.getEgmId(),
            groupDevice.getMulticastId());
        }
        else
        {
          errorf("Failed to update mcastKeyUpdate for EGM[%s] multicastId %s [%s]",
            egm.getEgmId(),
            groupDevice.getMulticastId(),
            result.toString());
        }
      }
      catch (final Exception e)
      {
        errorf("Exception while sending mcastKeyUpdate to EGM's MulticastId %s [%s]", groupDevice
          .getMulticastId(), e);
      }
    }
  }

  /**
   * The published API. Each method forwards to the outer service, mostly to its synchronized
   * methods, and holds no state of its own.
   */
  private class MtpServiceApiImpl extends PlatformServiceApiSkeleton implements MtpServiceApi
  {
    MtpServiceApiImpl()
    {
      // No Op
    }

    @Override
    public void deleteDefaultGroup(final DefaultMulticastGroup deleteDefaultMulticastGroup) throws Exception
    {
      MtpService.this.deleteDefaultMulticastGroup(deleteDefaultMulticastGroup);
    }

    @Override
    public Collection<MysteryDefaultMulticastGroup> getAllMysteryGroups()
    {
      return MtpService.this.getState().getMysteryMulticastGroups();
    }

    @Override
    public Collection<ProgressiveDefaultMulticastGroup> getAllProgressiveGroups()
    {
      return MtpService.this.getState().getProgressiveMulticastGroups();
    }

    @Override
    public DefaultMulticastGroup getDefaultBonusMulticastGroup()
    {
      return MtpService.this.getState().getBonusDefaultMulticastGroup();
    }

    @Override
    public Collection<MtpGroupDevice> getDefaultGroupEgmDevices(final EgmId egmId,
      final MulticastId multicastId)
    {
      return MtpService.this.getDefaultGroupEgmDevices(egmId, multicastId);
    }

    @Override
    public Collection<EgmId> getDefaultGroupEgms(final MulticastId multicastId)
    {
      return MtpService.this.getDefaultGroupEgms(multicastId);
    }

    @Override
    public Collection<DefaultMulticastGroup> getDefaultGroups()
    {
      return MtpService.this.getState().getAllDefaultMulticastGroups();
    }

    @Override
    public Collection<MtpTransportManager.MulticastSession> getMulticastSessions()
    {
      return MtpService.this.getTransportManager().getMulticastSessions();
    }

    @Override
    public Collection<MulticastId> getMysteryMulticastIds()
    {
      return MtpService.this.getState().getMysteryMulticastIds();
    }

    @Override
    public Collection<MulticastId> getProgressiveMulticastIds()
    {
      return MtpService.this.getState().getProgressiveMulticastIds();
    }

    @Override
    public CMtpCoordination getSecurityParameters(final MulticastId multicastId)
    {
      return MtpService.this.getTransportManager().getSecurityParameters(multicastId);
    }

    /**
     * Reads the config on every call, so a change made by updateConfiguration is seen at once.
     */
    @Override
    public boolean isAutomateMulticast()
    {
      return MtpService.this.getConfig().isAutomateMulticast();
    }

    @Override
    public boolean isMulticastEndPointInUse(final MulticastId multicastId,
      final MulticastLocation multicastLocation,
      final G2sDeviceIdentifier device, final EgmId egmId)
    {
      // With automation off, every endpoint is reported as not in use, without asking the
      // transport manager.
      if (!MtpService.this.getConfig().isAutomateMulticast())
      {
        return false;
      }
      return MtpService.this.getTransportManager().isMulticastEndPointInUse(multicastId, multicastLocation,
        device, egmId);
    }

    @Override
    public boolean isMulticastInfoUnique(final MulticastId multicastId,
      final MulticastLocation multicastLocation)
    {
      // With automation off, every id and location pair is reported as unique, without asking the
      // transport manager.
      if (!MtpService.this.getConfig().isAutomateMulticast())
      {
        return true;
      }
      return MtpService.this.getTransportManager().isMulticastInfoUnique(multicastId,
        multicastLocation);
    }

    @Override
    public APICallResult join(final G2sCommsManager commsManager, final CommunicationsJoinMcast cmd)
      throws Exception
    {
      return MtpService.this.join(commsManager, cmd);
    }

    @Override
    public APICallResult join(final G2sCommsManager commsManager, final G2sCommandDevice device,
      final DefaultMulticastGroup defaultMulticastGroup, final String comment) throws Exception
    {
      return MtpService.this.join(commsManager, device
        , defaultMulticastGroup, comment);
    }

    @Override
    public APICallResult leave(final EgmId egmId, final MulticastId multicastId,
      final DeviceClass deviceClass, final DeviceId deviceId, final String comment)
    {
      return MtpService.this.leave(egmId, multicastId, deviceClass, deviceId, comment);
    }

    @Override
    public APICallResult leave(final G2sCommsManager commsManager, final CommunicationsLeaveMcast cmd,
      final String comment)
    {
      return MtpService.this.leave(commsManager, cmd, comment);
    }

    @Override
    public APICallResult leave(final G2sCommsManager commsManager, final MulticastId multicastId,
      final DeviceClass deviceClass, final DeviceId deviceId, final String comment)
    {
      return MtpService.this.leave(commsManager, multicastId, deviceClass, deviceId, comment);
    }

    @Override
    public APICallResult post(final AbstractG2SCommand command) throws Exception
    {
      return MtpService.this.getTransportManager().post(command);
    }

    @Override
    public void update(final CommunicationsDevice device)
    {
      // With automation off, the EGM's allow-multicast setting is not recorded. As a result,
      // endpoint updates for that EGM are later skipped as unknown, even after automation is
      // turned back on.
      if (!MtpService.this.getConfig().isAutomateMulticast())
      {
        return;
      }
      MtpService.this.update(device);
    }

    @Override
    public void update(final CoreSmartHostEgm egm)
    {
      // Default-group creation for an EGM runs only when automation is on.
      if (!MtpService.this.getConfig().isAutomateMulticast())
      {
        return;
      }
      MtpService.this.checkAndCreateDefaultGroups(egm);
    }

    @Override
    public void update(final CoreSmartHostEgm egm, final CommunicationsDevice device,
      final Collection<? extends CommunicationsDeviceMulticastEndPoint> endPoints, final String comment)
    {
      // Endpoint reconciliation is gated here as well as by the per-EGM checks inside
      // McastUpdaterAction.
      if (!MtpService.this.getConfig().isAutomateMulticast())
      {
        return;
      }
      MtpService.this.updatEgmMcastList(egm, device, endPoints, comment);
    }

    /**
     * Not gated by the flag, since this is the call that changes it.
     */
    @Override
    public void updateConfiguration(final boolean allowMulticast)
    {
      MtpService.this.updateConfiguration(allowMulticast);
    }

    @Override
    public void updateDefaultGroup(final DefaultMulticastGroup defaultMulticastGroup)
      throws Exception
    {
      MtpService.this.updateDefaultGroup(defaultMulticastGroup);
    }

    @Override
    public void updateKey(final G2sCommsManager commsManager, final MulticastId multicastId,
      final CMtpCoordination coordination, final String comment)
    {
      MtpService.this.updateKey(commsManager, multicastId, coordination, comment);
    }

    @Override
    public APICallResult updateKey(final MulticastId multicastId,
      final MulticastLocation multicastLocation, final DeviceClass deviceClass, final DeviceId deviceId,
      final G2sCommsManager commsManager, final String comment) throws Exception
    {
      return MtpService.this.updateKey(multicastId, multicastLocation, deviceClass, deviceId, commsManager,
        comment);
    }

  }

  /**
   * Built once in the constructor and returned by every getApi() call.
   */
  private final MtpServiceApiImpl api;

  /**
   * EGM id to that EGM's allow-multicast setting, as reported by a comms device owned by this
   * host. A missing entry means the setting is not yet known.
   */
  private final Map<EgmId, Boolean> egms;
  /**
   * Either supplied by the caller or created in init. It is volatile so that a value set in init
   * is visible to threads that call later.
   */
  private volatile MtpTransportManager mtpTransportManager;

  private volatile PersistenceManager pm;

  /**
   * Replaced only in init. All membership and default-group data lives here and is written out by
   * saveState.
   */
  private volatile MtpServiceState state;

  /**
   * Passes a null transport manager, so init creates one from the factory.
   */
  @ClassUtil.NewInstanceConstructor
  public MtpService(final MtpServiceConfig config)
  {
    this(config, null);
  }

  public MtpService(final MtpServiceConfig config
    , final MtpTransportManager mtpTransportManager)
  {
    super(config);
    this.mtpTransportManager = mtpTransportManager;
    this.egms = CollectionUtil.newMap("egms", EgmId.class);

    this.api = new MtpServiceApiImpl();
  }

  @Override
  public MtpServiceApi getApi()
  {
    return this.api;
  }

  /**
   * Must run before any other call. Until it does, state, persistence manager and, unless
   * injected, transport manager are all null.
   */
  @Override
  public void init()
  {
    super.init();
    this.pm = PersistenceManagerFactory.getInstance().getManager(
      "mtp-service-state");

    try
    {
      // A missing stored state is replaced by a new one that is saved right away, so the next
      // start finds it.
      this.state = this.pm.restore(MtpServiceState.class, null);
      if (this.state == null)
      {
        this.state = new MtpServiceState();
        this.saveState();
      }
    }
    catch (final Exception e)
    {
      // After a restore failure the service starts with empty state. That state is not saved here,
      // so the stored copy stays until the next change is saved.
      this.state = new MtpServiceState();
      this.errorf(e, "Exception while restoring the MtpServiceState. ");
    }

    if (this.mtpTransportManager == null)
    {
      this.mtpTransportManager =
        MtpTransportManagerFactoryImpl.newInstance().getInstance();
    }
  }

  /**
   * Only the persistence manager is shut down. The transport manager is left to its own owner.
   */
  @Override
  public void shutdown()
  {
    this.pm.shutdown();

  }

  /**
   * The public operations below each build a new action and run it under this instance's lock, so
   * two operations never change membership at the same time.
   */
  protected synchronized void checkAndCreateDefaultGroups(final CoreSmartHostEgm egm)
  {
    new DefaultGroupCreatorAction(this).checkAndCreateDefaultGroups(egm);
  }

  protected synchronized void deleteDefaultMulticastGroup(
    final DefaultMulticastGroup deleteDefaultMulticastGroup) throws MtpServiceException
  {
    new DeleteDefaultMulticastGroupAction(this).deleteDefaultMulticastGroup(deleteDefaultMulticastGroup);
  }

  protected synchronized Collection<MtpGroupDevice> getDefaultGroupEgmDevices(final EgmId egmId,
    final MulticastId multicastId)
  {
    return new DefaultGroupGetterAction(this).getDefaultGroupEgmDevices(egmId, multicastId);
  }

  protected synchronized Collection<EgmId> getDefaultGroupEgms(final MulticastId multicastId)
  {
    return new DefaultGroupGetterAction(this).getDefaultGroupEgms(multicastId);
  }

  protected HostId getHostId()
  {
    return this.getConfig().getHostId();
  }

  protected MtpServiceState getState()
  {
    return this.state;
  }

  protected MtpTransportManager getTransportManager()
  {
    return this.mtpTransportManager;
  }

  /**
   * An EGM with no recorded setting counts as disabled.
   */
  protected boolean isMulticastEnabled(final EgmId egmId)
  {
    final Boolean value = this.egms.get(egmId);
    if (value == null)
    {
      return false;
    }
    return value.booleanValue();
  }

  /**
   * Known means an entry exists, whatever its value.
   */
  protected boolean isMulticastKnown(final EgmId egmId)
  {
    return this.egms.get(egmId) != null;
  }

  protected synchronized APICallResult join(final G2sCommsManager commsManager, final CommunicationsJoinMcast cmd)
    throws Exception
  {
    return new JoinMcastAction(this).join(commsManager, cmd);
  }

  protected synchronized APICallResult join(final G2sCommsManager commsManager, final G2sCommandDevice device,
    final DefaultMulticastGroup defaultMulticastGroup, final String comment) throws Exception
  {
    return new JoinMcastAction(this).join(commsManager, device
      , defaultMulticastGroup, comment);
  }

  protected synchronized APICallResult leave(final EgmId egmId, final MulticastId multicastId,
    final DeviceClass deviceClass, final DeviceId deviceId, final String comment)
  {
    return new LeaveMcastAction(this).leave(egmId, multicastId, deviceClass, deviceId, comment);
  }

  protected synchronized APICallResult leave(final G2sCommsManager commsManager, final CommunicationsLeaveMcast cmd,
    final String comment)
  {
    return new LeaveMcastAction(this).leave(commsManager, cmd, comment);
  }

  protected synchronized APICallResult leave(final G2sCommsManager commsManager, final MulticastId multicastId,
    final DeviceClass deviceClass, final DeviceId deviceId, final String comment)
  {
    return new LeaveMcastAction(this).leave(commsManager, multicastId, deviceClass, deviceId, comment);
  }

  /**
   * Save failures are logged and swallowed, so the in-memory change stays in effect even when
   * writing fails.
   */
  protected void saveState()
  {
    try
    {
      this.pm.save(this.getState());
    }
    catch (final Exception e)
    {
      this.errorf(e, "Exception while saving the MtpServiceState. ");
    }
  }

  /**
   * A device owned by another host is ignored, so the map reflects only EGMs this host controls.
   */
  protected synchronized void update(final CommunicationsDevice device)
  {
    if (device.getHostId().equals(this.getHostId()))
    {
      this.egms.put(device.getEgmId(), device.getProfile().isAllowMulticast());
    }
  }

  protected synchronized void updateDefaultGroup(final DefaultMulticastGroup defaultMulticastGroup) throws Exception
  {
    new DefaultGroupUpdaterAction(this).updateDefaultGroup(defaultMulticastGroup);
  }

  protected synchronized void updatEgmMcastList(final CoreSmartHostEgm egm, final CommunicationsDevice device,
    final Collection<? extends CommunicationsDeviceMulticastEndPoint> endPoints, final String comment)
  {
    new McastUpdaterAction(this).updatEgmMcastList(egm, device, endPoints, comment);
  }

  protected synchronized void updateKey(final G2sCommsManager commsManager, final MulticastId multicastId,
    final CMtpCoordination coordination, final String comment)
  {
    new KeyUpdateAction(this).updateKey(commsManager, multicastId, coordination, comment);
  }

  protected synchronized APICallResult updateKey(final MulticastId multicastId,
    final MulticastLocation multicastLocation, final DeviceClass deviceClass, final DeviceId deviceId,
    final G2sCommsManager commsManager, final String comment) throws Exception
  {
    return new KeyUpdateAction(this).updateKey(multicastId, multicastLocation,
      deviceClass, deviceId, commsManager,
      comment);
  }

  /**
   * Not synchronized. It changes the config flag that gates joins, default-group updates and the
   * API's update calls, logging the old and new values first.
   */
  void updateConfiguration(final boolean allowMulticast)
  {
    this.infof("Configuration Changed:");
    this.infof("* Allow Multicast was %s, is now %s",
      this.getConfig().isAutomateMulticast(),
      allowMulticast);

    this.getConfig().setAutomateMulticast(allowMulticast);
  }
}
