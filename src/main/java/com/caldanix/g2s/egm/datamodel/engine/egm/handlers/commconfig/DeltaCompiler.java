/*
 * Turns a setCommChange command into an InstructionSet that holds the changes needed to bring the
 * current EGM configuration in line with the command. Nothing is changed here: each step is queued
 * as an instruction object that carries the config and this compiler as its logger. compile first
 * queues removal of guest and config-host links that the command no longer lists. It then walks
 * each host in the command, taking a registered-host path (add or replace the host, then owned,
 * config, guest and comms devices) or a non-registered path (delete, then owned, config and guest
 * devices). Slots whose current host does not allow remote changes are skipped with a warning.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeData;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.GuestHost;

import java.util.Collection;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ValidateUtils;

public class DeltaCompiler extends LoggerProvider
{
   private final SmartEgmConfig config;
   private final CommConfigSetCommChangeData setCommChange;
   private final DeviceManager deviceManager;
   private final DestinationManager destinationManager;

   public DeltaCompiler(final ModernLogger logger, final SmartEgmConfig config, final CommConfigSetCommChangeData setCommChange,
         final DeviceManager deviceManager, final DestinationManager destinationManager)
   {
      super(logger);

      ValidateUtils.notNull(config, "config argument cannot be null");
      ValidateUtils.notNull(setCommChange, "setCommChange argument cannot be null");
      ValidateUtils.notNull(deviceManager, "deviceManager argument cannot be null");
      ValidateUtils.notNull(destinationManager, "destinationManager argument cannot be null");

      this.config = config;
      this.setCommChange = setCommChange;
      this.deviceManager = deviceManager;
      this.destinationManager = destinationManager;
   }

   /**
    * The order of the queued instructions follows the order of the calls below, so the removals
    * always come before any per-host change.
    */
   public InstructionSet compile()
   {
      infof("Compile setCommChange command");
      final InstructionSet instructionSet = new InstructionSet(config);

      /*
       * First, remove the guest-host and config-host assignments that do not match the command.
       */
      removeAllGuestHosts(instructionSet);
      removeAllConfigHosts(instructionSet);

      /*
       * Now we have to add or delete hosts as required, cycling through each host given in the command.
       * 
       * For each host, we will add other things that are depending on that host being added or modified
       */
      for (final CommConfigDeviceCommConfigHost host : setCommChange.getHosts())
      {
         // The slot's current host is read before the command host is applied; it is null when the
         // slot is empty, and an empty slot can always be modified.
         Host realHost = config.getHost(host.getHostIndex());

         /**
          * is this host remote-read-only?
          */
         if (realHost == null || realHost.isCanModRemote())
         {
            // Only the registered path replaces realHost with the result of processAddHost, so the
            // device steps that follow work against the kept or newly built host.
            if (host.isHostRegistered())
            {
               infof("* Consider Registered Host: %s", host);
               realHost = processAddHost(instructionSet, host);
               processHostOwnedDevices(realHost, instructionSet, host);
               processOwnedDevices(realHost, instructionSet, host);
               processConfigDevices(instructionSet, host);
               processGuestDevices(instructionSet, host);
               processCommunicationsDevice(instructionSet, host);
            }
            else
            {
               infof("* Consider Non-Registered Host: %s", host);
               // On this path realHost remains whatever the slot held before, and
               // processDeleteHost queues a delete only if that host was registered.
               processDeleteHost(instructionSet, realHost, host);
               processOwnedDevices(realHost, instructionSet, host);
               processConfigDevices(instructionSet, host);
               processGuestDevices(instructionSet, host);
            }
         }
         else
         {
            warnf("Host Index %d, Host ID %s is remote-read-only.  All requested changes to this host will be ignored.", realHost.getHostIndex(),
                  realHost.getHostId());
         }
      }

      return instructionSet;
   }

   /**
    * Every label reaches the default case, so the result is plain inequality and the label only
    * names the compared field.
    */
   private boolean areValuesDifferent(final String label, final boolean value1, final boolean value2)
   {
      switch (label)
      {
         default:
            return value1 != value2;
      }
   }

   private boolean areValuesDifferent(final String label, final long value1, final long value2)
   {
      switch (label)
      {
         default:
            return value1 != value2;
      }
   }

   /**
    * Five classes count as host-owned: communications, event handler, GAT, meters and option
    * config. processHostOwnedDevices creates or removes devices of only these classes, while
    * processOwnedDevices handles owner links for all classes.
    */
   private boolean isHostOwnedDevice(final DeviceClass deviceClass)
   {
      return deviceClass == DeviceClass.COMMUNICATIONS
            || deviceClass == DeviceClass.EVENT_HANDLER
            || deviceClass == DeviceClass.GAT
            || deviceClass == DeviceClass.METERS
            || deviceClass == DeviceClass.OPTION_CONFIG;
   }

   private Host processAddHost(final InstructionSet instructionSet, final CommConfigDeviceCommConfigHost newHost)
   {
      // The slot's current host decides among keeping it, replacing it, or filling an empty slot.
      Host host = config.getHost(newHost.getHostIndex());

      if (host != null)
      {
         /* same slot and same hostID: keep the existing host */
         if (host.getHostIndex() == newHost.getHostIndex() && host.getHostId().equals(newHost.getHostId()))
         {
            // A kept host only gets a URL-change instruction; no add-host instruction is queued
            // for it.
            if (!host.getUrl().equals(newHost.getHostLocation()))
            {
               // if the location is different, but the hostID is the same, then we should change URL
               infof("The Host has changed its URL from '%s' to '%s'", host.getUrl(), newHost.getHostLocation());
               instructionSet.add(new InstructionChangeHostURL(config, this, host, newHost.getHostLocation()));
            }

            return host;
         }
         else
         {
            // Changing it.
            infof("New host %s is replacing existing host %s in slot #%d", newHost.getHostId().toDisplayable(), host.getHostId().toDisplayable(),
                  newHost.getHostIndex());
         }

      }
      else
      {
         infof("New host %s is going to occupy a empty slot #%d", newHost, newHost.getHostIndex());
      }

      // Reached for an empty slot or a different host ID. For example, if slot 2 holds host 5 and
      // the command puts host 7 there, a new Host for 7 with index 2 and description "Host 7" is
      // built and queued for adding.
      host = new Host(newHost.getHostLocation(), newHost.getHostId(), config.getEgmId());
      host.setHostIndex(newHost.getHostIndex());
      host.setDescription("Host " + host.getHostId().getValue());
      instructionSet.add(new InstructionAddHost(config, this, host, deviceManager, destinationManager));

      return host;
   }

   private void processCommunicationsDevice(final InstructionSet instructionSet, final CommConfigDeviceCommConfigHost host)
   {
      // Only comms devices that the command lists as owned by this host are compared; a listed
      // device missing from the config is skipped.
      final Collection<? extends CommConfigDeviceCommConfigHost.OwnedDevice> ownedCommsDevices = host.getOwnedDevice(DeviceClass.COMMUNICATIONS);

      for (final CommConfigDeviceCommConfigHost.OwnedDevice ownedCommsDevice : ownedCommsDevices)
      {
         final CommunicationsDevice commsDevice = (CommunicationsDevice) config.getExactDevice(ownedCommsDevice.getDevice());

         if (commsDevice != null)
         {
            boolean difference = false;

            // The || chain stops comparing after the first difference, and one reconfigure
            // instruction is queued per device no matter how many of the six fields differ.
            difference = difference || areValuesDifferent("useDefaultConfig", commsDevice.getProfile().isUseDefaultConfig(), host.isUseDefaultConfig());
            difference = difference || areValuesDifferent("requiredForPlay", commsDevice.getProfile().isRequiredForPlay(), host.isRequiredForPlay());
            difference = difference || areValuesDifferent("timeToLive", commsDevice.getProfile().getCommsTimeToLive(), host.getTimeToLive());
            difference = difference || areValuesDifferent("noResponseTimer", commsDevice.getProfile().getNoResponseTimer(), host.getNoResponseTimer());
            difference = difference || areValuesDifferent("allowMulticast", commsDevice.getProfile().isAllowMulticast(), host.isAllowMulticast());
            difference = difference || areValuesDifferent("displayCommFault", commsDevice.getProfile().isDisplayCommFault(), host.isDisplayCommFault());

            if (difference)
            {
               infof("* Modify Communications Device parameters for Host %s", host.getHostId());

               instructionSet.add(new InstructionReconfigureCommsDevice(config, this, commsDevice, host));
            }
         }
      }

   }

   private void processConfigDevices(final InstructionSet instructionSet, final CommConfigDeviceCommConfigHost host)
   {
      for (final CommConfigDeviceCommConfigHost.ConfigDevice configDevice : host.getConfigDevices())
      {
         final HostId targetHostId = host.getHostId();
         final AbstractDevice targetDevice = config.getExactDevice(configDevice.getDevice());

         // An instruction is queued when the device is absent from the config or has a different
         // config host. The device object, which may be null, is passed along with the device
         // identifier from the command.
         if (targetDevice == null || !targetDevice.getConfigHost().equals(targetHostId))
         {
            infof("* Assign Host %s as the configurator of device %s", host.getHostId(), configDevice.getDevice());

            instructionSet.add(new InstructionAssignConfiguratorHost(config, this, targetDevice, targetHostId, configDevice.getDevice()));
         }
      }
   }

   private void processDeleteHost(final InstructionSet instructionSet, final Host realHost, final CommConfigDeviceCommConfigHost targetHost)
   {
      if (realHost.isHostRegistered() == true)
      {
         infof("* Delete Host %s from slot %d", realHost.getHostId().toDisplayable(), realHost.getHostIndex());

         instructionSet.add(new InstructionDeleteHost(config, this, targetHost));
      }
      else
      {
         debugf("Host is instructing us to delete the unregistered host %s from slot %d.  No need to do that.", realHost.getHostId().toDisplayable(),
               realHost.getHostIndex());
      }
   }

   private void processGuestDevices(final InstructionSet instructionSet, final CommConfigDeviceCommConfigHost host)
   {
      for (final CommConfigDeviceCommConfigHost.GuestDevice guestDevice : host.getGuestDevices())
      {
         final AbstractDevice targetDevice = config.getExactDevice(guestDevice.getDevice());

         // A guest device missing from the current configuration is an error.
         ValidateUtils.notNull(targetDevice, "[processGuestDevices] target device [%s] is missing from the current EGM configuration", guestDevice.getDevice());

         // Devices that already count this host as a guest produce nothing, so repeated commands
         // add no duplicate guest assignments.
         if (!targetDevice.isDeviceGuest(host.getHostId()))
         {
            infof("* Assign Host %s as a guest of device %s", host.getHostId(), targetDevice);

            instructionSet.add(new InstructionAssignGuestHost(config, this, targetDevice, host.getHostId(), guestDevice.getDevice()));
         }
      }
   }

   private void processHostOwnedDevices(final Host realHost, final InstructionSet instructionSet, final CommConfigDeviceCommConfigHost host)
   {
      // Add the required device-owner
      for (final CommConfigDeviceCommConfigHost.OwnedDevice ownedDevice : host.getOwnedDevices())
      {
         // We only care about host-owned devices at this point
         if (isHostOwnedDevice(ownedDevice.getDevice().getDeviceClass()))
         {
            // Only host-owned classes that are absent from the config are queued for creation
            // through the device manager; existing ones are left to processOwnedDevices.
            final AbstractDevice targetDevice = config.getExactDevice(ownedDevice.getDevice());

            if (targetDevice == null)
            {
               infof("* Add Host %s as owner of device %s", host.getHostId(), ownedDevice.getDevice());

               instructionSet.add(new InstructionAddHostOwnedDevice(config, this, deviceManager, ownedDevice.getDevice(), realHost));
            }
         }
      }

      if (realHost != null)
      {
         // Remove the extra device-owner
         final Collection<AbstractDevice> ownedDevices = config.getOwnedDevices(realHost.getHostId());

         for (final AbstractDevice device : ownedDevices)
         {
            // We only care about host-owned devices at this point
            if (isHostOwnedDevice(device.getDeviceClass()))
            {
               if (host.getOwnedDevice(device.getDeviceClass(), device.getDeviceId()) == null)
               {
                  infof("* Remove Host %s as owner of device %s", realHost.getHostId(), device);

                  instructionSet.add(new InstructionRemoveHostOwnedDevice(config, this, deviceManager, device, realHost));
               }
            }
         }
      }
   }

   private void processOwnedDevices(final Host realHost, final InstructionSet instructionSet, final CommConfigDeviceCommConfigHost host)
   {
      // Add the required device-owner
      for (final CommConfigDeviceCommConfigHost.OwnedDevice ownedDevice : host.getOwnedDevices())
      {
         final AbstractDevice targetDevice = config.getExactDevice(ownedDevice.getDevice());

         // Unlike processHostOwnedDevices, this covers every device class and queues an owner link
         // whenever the config does not already record this host as owner of the listed device.
         if (config.getOwnedDevice(realHost.getHostId(), ownedDevice.getDevice().getDeviceClass(), ownedDevice.getDevice().getDeviceId()) == null)
         {
            infof("* Add Host %s as owner of device %s", host.getHostId(), ownedDevice.getDevice());

            instructionSet.add(new InstructionSetHostAsOwner(config, this, targetDevice, ownedDevice.getDevice(), realHost));
         }
      }

      if (realHost != null)
      {
         // Remove the extra device-owner
         final Collection<AbstractDevice> ownedDevices = config.getOwnedDevices(realHost.getHostId());

         for (final AbstractDevice device : ownedDevices)
         {
            // Any device this host owns in the config but the command omits is queued for
            // ownership removal, whatever its class.
            if (host.getOwnedDevice(device.getDeviceClass(), device.getDeviceId()) == null)
            {
               infof("* Remove Host %s as owner of device %s", realHost.getHostId(), device);

               instructionSet.add(new InstructionRemoveHostAsOwner(config, this, device, realHost));
            }
         }
      }
   }

   private void removeAllConfigHosts(final InstructionSet instructionSet)
   {
      for (final AbstractDevice targetDevice : config.getDevices())
      {
         // A zero config host means the device has no configurator, so there is nothing to remove.
         if (targetDevice.getConfigHost().isZero())
         {
            // Not checked by a config host, so no need to remove
            continue;
         }

         final CommConfigDeviceCommConfigHost configHost = setCommChange.getHost(targetDevice.getConfigHost());

         // Two cases clear a configurator: its host is missing from the command, or the host is
         // present but no longer lists this device. Both queue a removal and then reassign the
         // device to HostId.ZERO.
         if (configHost == null)
         {
            infof("* Remove Host %s as the config host of device %s", targetDevice.getConfigHost(), targetDevice);

            instructionSet.add(new InstructionRemoveConfigHost(config, this, targetDevice, configHost));
            infof("* Assign Host %s as the config host of device %s", HostId.ZERO, targetDevice);

            instructionSet.add(new InstructionAssignConfiguratorHost(config, this, targetDevice, HostId.ZERO, targetDevice));

            // Nothing else to consider here. The config host is not in the command.
            continue;
         }
         else
         {
            final CommConfigDeviceCommConfigHost.ConfigDevice configDevice = configHost.getConfigDevice(targetDevice);

            if (configDevice == null)
            {
               infof("* Remove Host %s as the config host of device %s", targetDevice.getConfigHost(), targetDevice);

               instructionSet.add(new InstructionRemoveConfigHost(config, this, targetDevice, configHost));

               infof("* Assign Host %s as the config host of device %s", HostId.ZERO, targetDevice);

               instructionSet.add(new InstructionAssignConfiguratorHost(config, this, targetDevice, HostId.ZERO, targetDevice));
            }
         }
      }
   }

   private void removeAllGuestHosts(final InstructionSet instructionSet)
   {
      for (final AbstractDevice targetDevice : config.getDevices())
      {
         for (final GuestHost guestHost : targetDevice.getGuestHosts())
         {
            // Guest links held by hosts missing from the command are kept; only hosts the command
            // names are checked against their new guest lists.
            final CommConfigDeviceCommConfigHost newHost = setCommChange.getHost(guestHost.getHostId());

            if (newHost == null)
            {
               // Host is not in the command, so its guest assignments are left alone
               continue;
            }

            final CommConfigDeviceCommConfigHost.GuestDevice guestDevice = newHost.getGuestDevice(targetDevice);

            // For example, if device X has host 3 as a guest and the command's host 3 entry no
            // longer lists X, a remove-guest instruction for host 3 on X is queued.
            if (guestDevice == null)
            {
               final Host targetHost = config.getHost(guestHost.getHostId());
               infof("* Remove Host %s as a guest of device %s", guestHost.getHostId(), targetDevice);
               instructionSet.add(new InstructionRemoveGuestHost(config, this, targetDevice, targetHost));
            }
         }
      }
   }

}
