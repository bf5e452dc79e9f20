/*
 * Builds a dockable frame titled "Algorithm User Stepper" that holds a stepper panel bound to the
 * STARTUP script type, keyed by FRAME_KEY so the docking layout can identify it.
 */
package com.caldanix.g2s.scope.gui.main.startup;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.g2s.scope.gui.main.startup.stepper.PnlAlgorithmUserStepper;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.io.Serializable;

public class AlgorithmStepperControlFactory implements Serializable, InterfaceDockableFrameFactory {

   public static final String FRAME_KEY = "StartupAlgorithmStepperControl";
   private static final long serialVersionUID = 1L;

   /**
    * Each call creates a new frame and a new panel; nothing is cached or shared between calls.
    */
   public DockableFrame getInstance() {
      final DockableFrame df = new DockableFrame("Algorithm User Stepper");
      df.setKey(FRAME_KEY);
      final PnlAlgorithmUserStepper panel = new PnlAlgorithmUserStepper(SmartHostScriptType.STARTUP);
      df.getContentPane().add(panel);
      return df;
   }
}
