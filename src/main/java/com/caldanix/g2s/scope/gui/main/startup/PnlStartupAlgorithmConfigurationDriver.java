/*
 * Runs the startup script configuration panel as a standalone program, shown through its harness
 * at 800 by 600.
 */
package com.caldanix.g2s.scope.gui.main.startup;

import com.caldanix.g2s.scope.gui.main.DriverLoader;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.SchemaLoader;

public final class PnlStartupAlgorithmConfigurationDriver {

   private static final int HEIGHT = 600;
   private static final int WIDTH = 800;

   public static void main(final String[] args) throws Exception {
      // Schema, vendor and configuration loading all happen, in this order, before the panel is
      // created.
      G2SSchemaVersion.getInstance(SchemaLoader.class);
      DriverLoader.loadVendors();
      ConfigOptions.load();

      final PnlScriptConfiguration startup = new PnlScriptConfiguration(SmartHostScriptType.STARTUP);
      startup.executeHarness("", WIDTH, HEIGHT);
   }

   /**
    * Private so the class, which only holds main, cannot be instantiated.
    */
   private PnlStartupAlgorithmConfigurationDriver() {
   }

}
