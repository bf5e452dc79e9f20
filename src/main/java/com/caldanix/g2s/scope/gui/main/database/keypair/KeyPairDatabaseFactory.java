/*
 * Builds a dockable frame, keyed by FRAME_KEY, that hosts a new PnlKeyPairDatabaseManagement; each
 * getInstance call creates a fresh frame and panel.
 */
package com.caldanix.g2s.scope.gui.main.database.keypair;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

public class KeyPairDatabaseFactory implements Serializable, InterfaceDockableFrameFactory {
	public static final String FRAME_KEY = "Key Pair Database";
	private static final long serialVersionUID = 1L;

	@Override
	public DockableFrame getInstance() {
		final DockableFrame df = new DockableFrame("Key Pair Database Management");
		df.setKey(KeyPairDatabaseFactory.FRAME_KEY);
		df.getContentPane().add(new PnlKeyPairDatabaseManagement());
		return df;
	}
}
