/*
 * Answers a host's getStorageInfo request for the storage device class. It parses and validates
 * the request, then looks up the addressed storage device. It gathers storage items from every
 * device that matches the request's device filter. It replies either with a storage info list or
 * with a GTK_STX001 error. The reply object is built in an overridable factory method, so a
 * subclass can change the response while keeping the lookup and error rules.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.storage;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.storage.StorageGetStorageInfo;
import com.caldanix.gsa.g2s.commands.storage.StorageStorageInfoList;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.datamodel.bindings.storage.StorageItem;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GTKStorageDevice;

import java.util.ArrayList;
import java.util.Collection;

public class StorageCommandHandler extends SmartEgmCommandHandler {
  public StorageCommandHandler(final SmartEgmCommandHandlerSource source) {
    super(source, DeviceClass.STORAGE);
  }

  public void storageGetStorageInfo(final G2sMessage message) {
    final StorageGetStorageInfo command = new StorageGetStorageInfo(message);
    command.validateRequest();

    // The device is looked up before sanityChecks, which receives it; when the checks return false
    // the handler returns without replying here.
    final GTKStorageDevice device = getDeviceManager().getDevice(
      GTKStorageDevice.class, command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is asking for our storage info [device=%s]", device);

    final Collection<StorageItem> storageItems = new ArrayList<StorageItem>();
    final Collection<AbstractDevice> matchingDevices = getDeviceManager().getAllDevices(
      command.getFilterDevice());

    // Each matched device adds its items for the requested storage ID, so if the filter matches no
    // devices the collection stays empty.
    for (final AbstractDevice dev : matchingDevices) {
      storageItems.addAll(dev.getStorageItems(command.getStorageId()));
    }

    final G2sCommandDestinationImpl destination = getDestination(message);

    // A storage ID of -1 never produces an error, so an empty list is still sent for it; any other
    // ID that yields no items gets GTK_STX001 instead of an empty list.
    if ((command.getStorageId() != -1) && storageItems.isEmpty()) {
      transmitError(command, device, "GTK_STX001", "You failed to match any valid Storage ID.");
    } else {
      final G2sCommand newCommand = makeCommand(command, device, storageItems, destination);
      transmitCommand(destination, newCommand);
    }
  }

  /**
   * Protected, so a subclass can build a different reply from the same request, device, items and
   * destination.
   */
  protected G2sCommand makeCommand(final StorageGetStorageInfo command,
    final GTKStorageDevice device, final Collection<StorageItem> storageItems,
    final G2sCommandDestinationImpl destination) {
    return new StorageStorageInfoList(getSchemaVersion(), new ResponseAdapter(command), destination,
      device, storageItems);
  }
}
