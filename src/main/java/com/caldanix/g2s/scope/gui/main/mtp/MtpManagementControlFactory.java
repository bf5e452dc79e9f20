/*
 * Builds a dockable frame whose title and key use the same text as FRAME_KEY and whose content is
 * a new PnlMtpManagement panel; each getInstance call creates a fresh frame and panel.
 */
package com.caldanix.g2s.scope.gui.main.mtp;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

public class MtpManagementControlFactory implements Serializable, InterfaceDockableFrameFactory
{
  public static final String FRAME_KEY = "MTP Management Control";

  private static final long serialVersionUID = 1L;

  @Override
  public DockableFrame getInstance()
  {
    DockableFrame df = new DockableFrame("MTP Management Control");

    df.setKey("MTP Management Control");

    PnlMtpManagement mtpConfig = new PnlMtpManagement();

    df.getContentPane().add(mtpConfig);

    return df;
  }
}
