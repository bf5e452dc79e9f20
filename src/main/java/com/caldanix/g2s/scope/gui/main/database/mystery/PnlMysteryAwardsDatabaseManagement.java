/*
 * Extends the shared mystery awards management panel and keeps the LocalMysteryAwardsDatabase it
 * was given. It also registers a platform listener, so that when the platform starts the database
 * looks up its service again through reloadApi.
 */
package com.caldanix.g2s.scope.gui.main.database.mystery;

import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;

/**
 * 
 * This version of the PnlMysteryAwardsDatabaseManagement reloads the Mystery Awards Database Service
 * when the smarthost platform starts
 *  
 *
 */
public final class PnlMysteryAwardsDatabaseManagement extends com.caldanix.gsa.common.gui.mystery.PnlMysteryAwardsDatabaseManagement {

	private static final long serialVersionUID = 1L;
	private final LocalMysteryAwardsDatabase	localDatabase;
	
	PnlMysteryAwardsDatabaseManagement(LocalMysteryAwardsDatabase management) {
		super(management);
		this.localDatabase = management;
		// The listener is added in the constructor and is never removed here.
		SmartHostPlatformSingleton.getInstance().addListener(new PnlMysteryAwardsDatabaseManagementListener());
	}
	
	LocalMysteryAwardsDatabase getLocalMysteryAwardsDatabase() {
		return this.localDatabase;
	}
	
	private class PnlMysteryAwardsDatabaseManagementListener implements SmartHostPlatformListener {

		@Override
		public void post(SmartHostPlatformEvent event) {
			// Only the platform started event causes a reload; all other events are ignored.
			if (event instanceof PlatformStartedEvent) {
				getLocalMysteryAwardsDatabase().reloadApi();
			}
		}
		
	}
}
