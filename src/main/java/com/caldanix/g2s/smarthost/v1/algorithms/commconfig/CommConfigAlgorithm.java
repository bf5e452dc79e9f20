/*
 * Ties a comm-config host algorithm to its EGM: initialization first defers to the base class,
 * then may run the CommConfigAlgorithmInitializer against the owned devices, and a
 * CommConfigCommandHandler is registered for commands the EGM sends.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class CommConfigAlgorithm extends HostAlgorithm<CommConfigAlgorithmConfig> {

   @ClassUtil.NewInstanceConstructor
   public CommConfigAlgorithm(final CommConfigAlgorithmConfig config, final CoreSmartHostEgm egm) {
      super(config, egm);
   }

   @Override
   public BusinessLogic<CommConfigAlgorithmConfig> getBusinessLogicMain() {
      return null;
   }

   @Override
   public boolean initAlgorithm() {
      // A base-class failure ends initialization here, so the initializer never sends requests
      // before the base setup succeeds.
      if (!super.initAlgorithm()) {
         return false;
      }

      // When the config disables the initializer, initialization succeeds without sending any
      // request to the EGM.
      if (getConfig().runInitializer()) {
         return new CommConfigAlgorithmInitializer(this).execute();
      } else {
         return true;
      }
   }

   @Override
   public String toString() {
      return "CommConfigAlgorithm( " + super.toString() + " )";
   }

   @Override
   protected void registerCommandHandlers() {
      this.registerCommandHandler(new CommConfigCommandHandler(this));
   }
}
