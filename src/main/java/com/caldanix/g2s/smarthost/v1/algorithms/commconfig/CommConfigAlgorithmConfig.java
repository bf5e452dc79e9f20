/*
 * Holds the configuration for CommConfigAlgorithm. The schema-version constructors chain down to
 * the base with the algorithm class, the title "Comm Config" and the logger title "comm-config".
 * Two further constructors build it from an existing HostAlgorithmConfig or from an
 * AlgorithmDefinition.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class CommConfigAlgorithmConfig extends HostAlgorithmConfig {

   public CommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
      // Passes CommConfigAlgorithm.class, so a config built this way always names that algorithm
      // class.
      this(schemaVersion, CommConfigAlgorithm.class, hostId);
   }

   @ClassUtil.NewInstanceConstructor
   public CommConfigAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
      super(config);
   }

   public CommConfigAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef)
         throws HostAlgorithmConfigException {
      super(hostId, algorithmDef);
   }

   /**
    * Subclasses pass their own algorithm class here and get the default titles.
    */
   protected CommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                       final Class<? extends CommConfigAlgorithm> algorithmClass, final HostId hostId) {
      this(schemaVersion, algorithmClass, "Comm Config", "comm-config", hostId);
   }

   protected CommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                       final Class<? extends CommConfigAlgorithm> algorithmClass, final String title,
                                       final String loggerTitle, final HostId hostId) {
      super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
   }
}
