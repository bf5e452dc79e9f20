/*
 * Brings each comm-config device the algorithm owns up to date with a fixed sequence of requests:
 * mode status, profile, host list, then an enterCommConfigMode request. Status and profile
 * responses are written into the device and logged, while the host list is only logged. The first
 * failed request stops the whole run and returns false, so later devices are left untouched. With
 * no owned devices the run returns true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigEnterCommConfigMode;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommHostList;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostConfigurable;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class CommConfigAlgorithmInitializer extends AlgorithmInitializerSkeleton {

   /**
    * The same tag is passed with every request, so all four requests of this initializer share one
    * label.
    */
   private static final String CC_INITIALIZER = "CC Initializer";

   CommConfigAlgorithmInitializer(final CommConfigAlgorithm algorithm) {
      super(algorithm);
   }

   @Override
   public boolean execute() {
      // Devices are handled one at a time, and each finishes all four requests before the next one
      // starts.
      for (final CommConfigDevice device : getAllOwnedDevices(CommConfigDevice.class)) {
         // The steps run in this order and each must succeed before the next is sent. For example,
         // if the profile request fails, neither the host list nor the mode request is sent for
         // that device.
         if (!sendGetCommConfigModeStatus(device)) {
            return false;
         }
         if (!sendGetCommConfigProfile(device)) {
            return false;
         }
         if (!sendGetCommHostList(device)) {
            return false;
         }
         if (!sendSetCommConfigState(device)) {
            return false;
         }
      }
      return true;
   }

   private void logCommHostList(final CommConfigCommHostList response) {
      infof("Comm Host List");
      // Only the host index of each entry is logged, and no other field of the host entries is
      // recorded.
      for (final CommConfigDeviceCommConfigHostConfigurable host : response.getHosts()) {
         infof("* Host Index: %s", host.getHostIndex());
      }
   }

   private void logProfile(final CommConfigDevice device) {
      infof("Comm Config Profile: %s", device);
      infof("* Min Log Entries   : %d", device.getProfile().getMinimumLogEntries());
      infof("* No Response Timer : %d", device.getProfile().getNoResponseTimer());
   }

   private void logStatus(final CommConfigDevice device) {
      // The string representation of the Comm Config
      infof("Comm Config Device Status: %s", device);
      infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
      infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
   }

   private boolean sendGetCommConfigModeStatus(final CommConfigDevice device) {
      final CommConfigGetCommConfigModeStatus request = new CommConfigGetCommConfigModeStatus(device);

      final ResponseAPICallResult2<CommConfigCommConfigModeStatus> result = sendRequest(request,
            CommConfigCommConfigModeStatus.class, CC_INITIALIZER);
      // logIt is called before the error check, so it sees the result even when the method then
      // returns false.
      logIt(result, "Failed to deliver the commConfig.getCommConfigModeStatus");

      // On error the device keeps its previous status, because the update below is skipped.
      if (result.isError()) {
         // Failed
         return false;
      }

      // Set the status data into the device
      device.update(result.getResponse().getStatus());

      // Log the important facts.
      logStatus(device);

      return true;
   }

   private boolean sendGetCommConfigProfile(final CommConfigDevice device) {
      final CommConfigGetCommConfigProfile request = new CommConfigGetCommConfigProfile(device);

      final ResponseAPICallResult2<CommConfigCommConfigProfile> result = sendRequest(request, CommConfigCommConfigProfile.class, CC_INITIALIZER);
      logIt(result,  "Failed to deliver the commConfig.getCommConfigProfile command");

      if (result.isError()) {
         // Failed
         return false;
      }

      // Set the profile data into the device
      device.update(result.getResponse().getProfile());

      // Log the important facts.
      logProfile(device);

      return true;
   }

   private boolean sendGetCommHostList(final CommConfigDevice device) {
      final CommConfigGetCommHostList request = new CommConfigGetCommHostList(device);

      final ResponseAPICallResult2<CommConfigCommHostList> result = sendRequest(request, CommConfigCommHostList.class, CC_INITIALIZER);
      logIt(result,  "Failed to deliver the commConfig.getHostList command");

      // Unlike the other steps, a successful host list is not stored into the device and only
      // reaches the log.
      if (result.isError()) {
         // Failed
         return false;
      }

      // Log the important facts.
      logCommHostList(result.getResponse());

      return true;
   }

   private boolean sendSetCommConfigState(final CommConfigDevice device) {
      // Sends enterCommConfigMode with false and an empty string. The reply is a mode status,
      // which replaces the device status just as the first step did.
      final CommConfigEnterCommConfigMode request = new CommConfigEnterCommConfigMode(device, false, "");

      final ResponseAPICallResult2 <CommConfigCommConfigModeStatus> result = sendRequest(request, CommConfigCommConfigModeStatus.class,
            CC_INITIALIZER);
      logIt(result,  "Failed to deliver the commConfig.enterCommConfigMode command");

      if (result.isError()) {
         // Failed
         return false;
      }

      // Set the status data into the device
      device.update(result.getResponse().getStatus());

      // Log the important facts.
      logStatus(device);

      return true;
   }
}
