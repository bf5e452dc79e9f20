package com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

/**
 * Config for CoinAcceptorAlgorithm; every public constructor ends in the HostAlgorithmConfig
 * constructor.
 */
public class CoinAcceptorAlgorithmConfig extends HostAlgorithmConfig {

   /**
    * Construct a CoinAcceptorAlgorithmConfig.
    *
    * @param schemaVersion
    *           the G2SSchemaVersion
    * @param hostId
    *           the owner Host's Id
    */
   public CoinAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
      this(schemaVersion, CoinAcceptorAlgorithm.class, hostId);
   }

   /**
    * Construct a CoinAcceptorAlgorithmConfig.
    *
    * @param config
    *           the HostAlgorithmConfig that contains the initialising values
    * @throws HostAlgorithmConfig.HostAlgorithmConfigException
    *            thrown if the passed config cannot be used
    */
   @ClassUtil.NewInstanceConstructor
   public CoinAcceptorAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
      super(config);
   }

   /**
    * Construct a CoinAcceptorAlgorithmConfig.
    *
    * @param schemaVersion
    *           the G2SSchemaVersion
    * @param algorithmClass
    *           the class of the CoinAcceptorAlgorithm
    * @param hostId
    *           the owner Host's Id
    */
   protected CoinAcceptorAlgorithmConfig(
         final G2SSchemaVersion schemaVersion,
         final Class<? extends CoinAcceptorAlgorithm> algorithmClass,
         final HostId hostId) {
      // Subclasses that reuse this constructor keep the "Coin Acceptor" title and the
      // "coin-acceptor" logger title; use the five-argument form to change either.
      this(schemaVersion, algorithmClass, "Coin Acceptor", "coin-acceptor", hostId);
   }

   /**
    * Construct a CoinAcceptorAlgorithmConfig.
    *
    * @param schemaVersion
    *           the G2SSchemaVersion
    * @param algorithmClass
    *           the class of the CoinAcceptorAlgorithm
    * @param title
    *           the title of the Algorithm
    * @param loggerTitle
    *           the logger title to be used for log messages relating to the Algorithm
    * @param hostId
    *           the owner Host's Id
    */
   protected CoinAcceptorAlgorithmConfig(
         final G2SSchemaVersion schemaVersion,
         final Class<? extends CoinAcceptorAlgorithm> algorithmClass,
         final String title,
         final String loggerTitle,
         final HostId hostId) {
      super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
   }
}
