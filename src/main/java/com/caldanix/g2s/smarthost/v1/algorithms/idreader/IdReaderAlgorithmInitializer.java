/*
 * Brings each ID reader device owned by the algorithm up to date at startup by sending it three
 * requests in order: get profile, get status, then set state. Each successful reply is written
 * into the device object and logged. The first failed request ends the whole run with false, so
 * later steps and later devices are skipped. With no owned ID reader devices, it sends nothing and
 * returns true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdReaderState;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class IdReaderAlgorithmInitializer extends AlgorithmInitializerSkeleton {
  
  IdReaderAlgorithmInitializer(IdReaderAlgorithm algorithm) {
    super(algorithm);
  }
  
  @Override
  public boolean execute() {
    // The profile is fetched first so the device's reader type is filled in; the command handler
    // reads that type when it builds each ID number.
    for (final IdReaderDevice device : this.getAllOwnedDevices(IdReaderDevice.class)) {
      if (!this.sendGetIdReaderProfile(device)) {
        return false;
      }
      if (!this.sendGetIdReaderStatus(device)) {
        return false;
      }
      if (!this.sendSetIdReaderState(device)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Reads values back from the device after update, so it logs what was just stored rather than
   * the raw reply.
   */
  private void logProfile(IdReaderDevice device) {
    infof("ID Reader Device Profile: %s", device);
    infof("* ID Reader Type  : %s", device.getProfile().getIdReaderType());
    infof("* ID Reader Track : %s", device.getProfile().getIdReaderTrack());
    infof("* Attract Message : %s", device.getProfile().getAttractMessage());
    infof("* Wait Message    : %s", device.getProfile().getWaitMessage());
  }
  
  private void logStatus(IdReaderDevice device) {
    infof("ID Reader Device Status: %s", device);
    infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
    infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    infof("* Locale ID    : %s", device.getStatus().getLocaleId());
  }
  
  private boolean sendGetIdReaderProfile(IdReaderDevice device) {
    final IdReaderGetIdReaderProfile request = new IdReaderGetIdReaderProfile(device);
    final ResponseAPICallResult2<IdReaderIdReaderProfile> result = this.sendRequest(request, IdReaderIdReaderProfile.class, "IR Initializer");
    this.logIt(result, "Failed to deliver the idReader.getIdReaderProfile command");
    // The device is updated only on success; on error getResponse is never read.
    if (result.isError()) {
      return false;
    }
    device.update(result.getResponse().getProfile());
    this.logProfile(device);
    return true;
  }
  
  private boolean sendGetIdReaderStatus(IdReaderDevice device) {
    final IdReaderGetIdReaderStatus request = new IdReaderGetIdReaderStatus(device);
    final ResponseAPICallResult2<IdReaderIdReaderStatus> result = this.sendRequest(request, IdReaderIdReaderStatus.class, "IR Initializer");
    this.logIt(result, "Failed to deliver the idReader.getIdReaderStatus command");
    if (result.isError()) {
      return false;
    }
    device.update(result.getResponse().getStatus());
    this.logStatus(device);
    return true;
  }
  
  private boolean sendSetIdReaderState(IdReaderDevice device) {
    // The request is built with true and an empty string. Its reply uses the same status type as
    // getIdReaderStatus, so the device is updated and logged the same way.
    final IdReaderSetIdReaderState request = new IdReaderSetIdReaderState(device, true, "");
    final ResponseAPICallResult2<IdReaderIdReaderStatus> result = this.sendRequest(request, IdReaderIdReaderStatus.class, "IR Initializer");
    this.logIt(result, "Failed to deliver the idReader.setIdReaderStatus command");
    if (result.isError()) {
      return false;
    }
    device.update(result.getResponse().getStatus());
    this.logStatus(device);
    return true;
  }
  
}
