package com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * An Algorithm for enabling features of the CoinAcceptor device on the Host [within the EGM].
 */
public class CoinAcceptorAlgorithm extends HostAlgorithm<CoinAcceptorAlgorithmConfig> {

   /**
    * Construct a CoinAcceptorAlgorithm.
    * 
    * @param config
    *           the CoinAcceptorAlgorithmConfig
    * @param egm
    *           the owner EGM
    */
   @ClassUtil.NewInstanceConstructor
   public CoinAcceptorAlgorithm(final CoinAcceptorAlgorithmConfig config, final CoreSmartHostEgm egm) {
      super(config, egm);
   }

   @Override
   public BusinessLogic<CoinAcceptorAlgorithmConfig> getBusinessLogicMain() {
      // No main business logic is supplied; callers must accept a null here.
      return null;
   }

   @Override
   public boolean initAlgorithm() {
      // The base initialisation must succeed first; if it fails the initializer never runs and the
      // failure is passed on.
      if (!super.initAlgorithm()) {
         return false;
      }

      // When the config turns the initializer off, initialisation counts as successful with no
      // messages sent to the EGM.
      if (getConfig().runInitializer()) {
         return new CoinAcceptorAlgorithmInitializer(this).execute();
      } else {
         return true;
      }
   }

   @Override
   public String toString() {
      return "CoinAcceptorAlgorithm( " + super.toString() + " )";
   }

   @Override
   protected void registerCommandHandlers() {
      registerCommandHandler(new CoinAcceptorCommandHandler(this));
   }
}
