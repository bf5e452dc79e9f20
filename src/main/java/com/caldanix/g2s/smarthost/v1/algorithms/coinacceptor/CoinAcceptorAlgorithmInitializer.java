package com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorCoinAcceptorProfile;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorCoinAcceptorStatus;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorGetCoinAcceptorProfile;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorGetCoinAcceptorStatus;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorSetCoinAcceptorState;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * An AlgorithmInitializer for initializing a CoinAcceptorAlgorithm.
 */
public class CoinAcceptorAlgorithmInitializer extends AlgorithmInitializerSkeleton {

   /**
    * Construct the AlgorithmInitializer.
    *
    * @param algorithm
    *           the CoinAcceptorAlgorithm
    */
   protected CoinAcceptorAlgorithmInitializer(final CoinAcceptorAlgorithm algorithm) {
      super(algorithm);
   }

   /**
    * Devices are processed in turn and the first failure stops the loop, so later devices are left
    * uninitialised. With no owned devices this returns true.
    */
   @Override
   public boolean execute() {
      // For each CoinAcceptor owned by the Algorithm
      for (final CoinAcceptorDevice coinAcceptor : getAllOwnedDevices(CoinAcceptorDevice.class)) {
         if (!processDevice(coinAcceptor)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Process the device.
    *
    * @param device
    *           the device
    * @return true if it was processed
    */
   protected boolean processDevice(final CoinAcceptorDevice device) {
      // Get Coin Acceptor Status and Update Device
      if (!sendGetCoinAcceptorStatus(device)) {
         return false;
      }

      // Get Coin Acceptor Profile and Update Device
      if (!sendSetCoinAccpetorProfile(device)) {
         return false;
      }

      // Enable Coin Acceptor
      if (!sendSetCoinAcceptorState(device)) {
         return false;
      }

      return true;
   }

   private void logProfile(final CoinAcceptorDevice device) {
      infof("Coin Acceptor Profile: %s", device);
   }

   private void logStatus(final CoinAcceptorDevice device) {
      // The string representation of the Coin Acceptor
      infof("Coin Acceptor Device Status: %s", device);
      infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
      infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
   }

   /**
    * A failed result is logged and returns false before the response is read, so the device is
    * only updated from a successful response.
    */
   private boolean sendGetCoinAcceptorStatus(final CoinAcceptorDevice device) {
      final CoinAcceptorGetCoinAcceptorStatus request = new CoinAcceptorGetCoinAcceptorStatus(device);

      final ResponseAPICallResult2 <CoinAcceptorCoinAcceptorStatus> result = sendRequest(request, CoinAcceptorCoinAcceptorStatus.class, "CA Initializer");
      logIt(result,  "Failed to deliver the CoinAcceptor.getCoinAcceptorStatus command");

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

   private boolean sendSetCoinAcceptorState(final CoinAcceptorDevice device) {
      // Passing true asks the EGM to enable the acceptor; the reply is a status, which is stored
      // just like the get-status reply.
      final CoinAcceptorSetCoinAcceptorState request = new CoinAcceptorSetCoinAcceptorState(device, true, "");

      final ResponseAPICallResult2 <CoinAcceptorCoinAcceptorStatus> result = sendRequest(request, CoinAcceptorCoinAcceptorStatus.class, "CA Initializer");
      logIt(result,  "Failed to deliver the coinAcceptor.setCoinAcceptorState command");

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

   /**
    * Despite its name, this sends a get-profile request and stores the returned profile in the
    * device.
    */
   private boolean sendSetCoinAccpetorProfile(final CoinAcceptorDevice device) {
      final CoinAcceptorGetCoinAcceptorProfile request = new CoinAcceptorGetCoinAcceptorProfile(device);
      final ResponseAPICallResult2<CoinAcceptorCoinAcceptorProfile> result = sendRequest(request, CoinAcceptorCoinAcceptorProfile.class, "CA Initializer");

      logIt(result,  "Failed to deliver the coinAcceptor.getCoinAcceptorProfile command");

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
}
