/*
 * Supplies the docking frame for player management. Each getInstance call builds a new frame
 * titled "Player Management Control" and tags it with FRAME_KEY. It fills the frame's content pane
 * with the panel that PnlPlayerManagement.getInstance returns for the schema version. That version
 * is fixed when the factory is built and is the only state it keeps.
 */
package com.caldanix.g2s.scope.gui.main.player;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.io.Serializable;

public class PlayerManagementControlFactory implements Serializable, InterfaceDockableFrameFactory {
	public static final String FRAME_KEY = "Player Database";
	private static final long serialVersionUID = 1L;
	private final G2SSchemaVersion schemaVersion;

	public PlayerManagementControlFactory(final G2SSchemaVersion schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	/**
	 * @see com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory#getInstance()
	 */
	@Override
	public DockableFrame getInstance() {
		final DockableFrame df = new DockableFrame("Player Management Control");
		df.setKey(FRAME_KEY);
		final PnlPlayerManagement playerConfig = PnlPlayerManagement.getInstance(schemaVersion);
		df.getContentPane().add(playerConfig);
		return df;
	}
}
