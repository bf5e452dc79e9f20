/*
 * Creates a docking frame, keyed by FRAME_KEY, that contains the mystery awards management panel
 * backed by a new LocalMysteryAwardsDatabase each time.
 */
package com.caldanix.g2s.scope.gui.main.database.mystery;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

/**
 * A factory for building the Mystery Awards Database Management Frame
 * 
 */
public class MysteryAwardsFactory implements Serializable, InterfaceDockableFrameFactory {
	
	public static final String		FRAME_KEY			= "Mystery Awards Database";
	private static final long serialVersionUID = 1L;

	
	@Override
	public DockableFrame getInstance() {
		// The title appends " Management" to the key, giving "Mystery Awards Database Management",
		// while setKey uses FRAME_KEY unchanged.
		final DockableFrame df = new DockableFrame(FRAME_KEY + " Management");
		df.setKey(FRAME_KEY);
		df.getContentPane().add(new PnlMysteryAwardsDatabaseManagement(new LocalMysteryAwardsDatabase()));
		return df;
	}
	
	
}
