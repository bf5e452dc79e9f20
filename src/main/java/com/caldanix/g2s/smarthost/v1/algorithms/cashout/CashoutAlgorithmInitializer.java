/*
 * Runs the startup exchange with each cashout device the algorithm owns. For each device it gets
 * the status, then the profile, then sets the cashout state, storing each response on the device
 * and logging it. Every request goes through the skeleton's sendRequest and logIt. An error result
 * at any step makes execute return false at once, so the remaining steps and devices are never
 * reached. CashoutAlgorithm creates this class only when its config asks for the initializer.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cashout;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutProfile;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetCashoutProfile;
import com.caldanix.gsa.g2s.commands.cashout.CashoutGetCashoutStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutSetCashoutState;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

public class CashoutAlgorithmInitializer extends AlgorithmInitializerSkeleton {

  CashoutAlgorithmInitializer(final CashoutAlgorithm algorithm) {
    super(algorithm);
  }

  @Override
  public boolean execute() {

    // With no owned cashout devices the loop body never runs and execute returns true.
    for (CashoutDevice device : getAllOwnedDevices(CashoutDevice.class)) {

      if (!sendGetCashoutStatus(device)) {
        return false;
      }

      if (!sendGetCashoutProfile(device)) {
        return false;
      }

      if (!sendSetCashoutState(device)) {
        return false;
      }
    }

    return true;
  }

  private void logProfile(final CashoutDevice device) {

    infof("Cashout Profile: %s", device);
  }

  private void logStatus(final CashoutDevice device) {

    infof("Cashout Status: %s", device);

    // Reads the device's status after update, so it prints what the latest status response stored.
    infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
    infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
  }

  private boolean sendGetCashoutProfile(final CashoutDevice device) {

    final CashoutGetCashoutProfile request = new CashoutGetCashoutProfile(device);

    final ResponseAPICallResult2<CashoutCashoutProfile> result =
        sendRequest(request, CashoutCashoutProfile.class, "CO Initializer");

    // logIt receives the result and a failure text before the error check, so it also sees failed
    // results. On error the response is never read and the device is left unchanged.
    logIt(result, "Failed to deliver the cashout.getCashoutProfile command");

    if (result.isError()) {
      return false;
    }

    device.update(result.getResponse().getProfile());

    logProfile(device);

    return true;
  }

  private boolean sendGetCashoutStatus(final CashoutDevice device) {

    final CashoutGetCashoutStatus request = new CashoutGetCashoutStatus(device);

    final ResponseAPICallResult2<CashoutCashoutStatus> result =
        sendRequest(request, CashoutCashoutStatus.class, "CO Initializer");

    logIt(result, "Failed to deliver the cashout.getCashoutStatus command");

    if (result.isError()) {
      return false;
    }

    device.update(result.getResponse().getStatus());

    logStatus(device);

    return true;
  }

  private boolean sendSetCashoutState(final CashoutDevice device) {

    // setCashoutState is answered with a status message, so it uses the same update and logging
    // path as getCashoutStatus.
    final CashoutSetCashoutState request = new CashoutSetCashoutState(device, true, "");

    final ResponseAPICallResult2<CashoutCashoutStatus> result =
        sendRequest(request, CashoutCashoutStatus.class, "CO Initializer");

    logIt(result, "Failed to deliver the cashout.setCashoutState command");

    if (result.isError()) {
      return false;
    }

    device.update(result.getResponse().getStatus());

    logStatus(device);

    return true;
  }
}
