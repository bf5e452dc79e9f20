/*
 * Startup exchange for each central device the algorithm owns. In order, it gets the status, gets
 * the profile, then sets the central state. The get responses are stored on the device and each
 * step is logged. Every request goes through the skeleton's sendRequest and logIt. The first error
 * result makes execute return false, leaving the remaining steps and devices unvisited.
 * CentralAlgorithm creates this class only when its config enables the initializer.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.central;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.central.CentralCentralProfile;
import com.caldanix.gsa.g2s.commands.central.CentralCentralStatus;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralProfile;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralStatus;
import com.caldanix.gsa.g2s.commands.central.CentralSetCentralState;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class CentralAlgorithmInitializer extends AlgorithmInitializerSkeleton {

  CentralAlgorithmInitializer(final CentralAlgorithm algorithm) {
    super(algorithm);
  }

  @Override
  public boolean execute() {

    // An empty device list skips the loop and execute returns true.
    for (CentralDevice device : getAllOwnedDevices(CentralDevice.class)) {

      if (!sendGetCentralStatus(device)) {
        return false;
      }

      if (!sendGetCentralProfile(device)) {
        return false;
      }

      if (!sendSetCentralState(device)) {
        return false;
      }
    }

    return true;
  }

  private boolean sendGetCentralStatus(final CentralDevice device) {

    final CentralGetCentralStatus request = new CentralGetCentralStatus(device);

    final ResponseAPICallResult2<CentralCentralStatus> result =
        sendRequest(request, CentralCentralStatus.class, "CA Initializer");

    // logIt gets the result before the error check, so failures reach it too. On error
    // getResponse() is not called and the device keeps its previous status.
    logIt(result, "Failed to deliver the central.getCentralStatus command");

    if (result.isError()) {
      return false;
    }

    final CentralCentralStatus status = result.getResponse();
    device.update(status.getStatus());
    logStatus(device);

    return true;
  }

  private boolean sendGetCentralProfile(final CentralDevice device) {

    final CentralGetCentralProfile request = new CentralGetCentralProfile(device);

    final ResponseAPICallResult2<CentralCentralProfile> result =
        sendRequest(request, CentralCentralProfile.class, "CA Initializer");

    logIt(result, "Failed to deliver the central.getCentralProfile command");

    if (result.isError()) {
      return false;
    }

    final CentralCentralProfile profile = result.getResponse();
    device.update(profile.getProfile());

    logProfile(device);

    return true;
  }

  private boolean sendSetCentralState(final CentralDevice device) {

    // The request is built with the flag true; the reply is read as a CentralCentralStatus result.
    final CentralSetCentralState request = new CentralSetCentralState(device, true, "");

    final ResponseAPICallResult2<CentralCentralStatus> result =
        sendRequest(request, CentralCentralStatus.class, "CA Initializer");

    logIt(result, "Failed to deliver the central.setCentralState command");

    if (result.isError()) {
      return false;
    }

    logStatus(device);

    return true;
  }

  /**
   * Called right after the profile update, so getProfile() reflects the latest getCentralProfile
   * response. The minimum log entries and no-response timer are printed as integers.
   */
  private void logProfile(final CentralDevice device) {

    infof("Central Profile: %s [serial number=%s]",
        device.toDisplayable(), device.getSerialNumber());

    infof("* Min Log Entries      : %d", device.getProfile().getMinLogEntries());
    infof("* No Response Timer    : %d", device.getProfile().getNoResponseTimer());
  }

  /**
   * Prints the EGM-enabled and host-enabled flags from the status currently stored on the device.
   */
  private void logStatus(final CentralDevice device) {

    infof("Central Device Status: %s", device);

    infof("* EGM Enabled      : %s", device.getStatus().isEgmEnabled());
    infof("* Host Enabled     : %s", device.getStatus().isHostEnabled());
  }
}
