/*
 * Builds a dockable frame titled "Startup Algorithm Control" containing a metadata panel for the
 * STARTUP script type, keyed by FRAME_KEY so the docking layout can identify it.
 */
package com.caldanix.g2s.scope.gui.main.startup;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.g2s.scope.gui.main.startup.metadata.PnlMetaData;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.io.Serializable;

public class StartupAlgorithmControlFactory implements Serializable, InterfaceDockableFrameFactory {

   public static final String FRAME_KEY = "StartupConfigurationControl";
   private static final long serialVersionUID = 1L;

   /**
    * A fresh frame and panel are created on every call.
    */
   public DockableFrame getInstance() {
      final DockableFrame df = new DockableFrame("Startup Algorithm Control");
      df.setKey(FRAME_KEY);
      final PnlMetaData panel = new PnlMetaData(SmartHostScriptType.STARTUP);
      df.getContentPane().add(panel);
      return df;
   }
}
