package com.caldanix.g2s.scope.gui.main.database.mystery;

import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabase;
import com.caldanix.gsa.common.gui.mystery.MysteryAwardsDatabaseManagement;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Wraps a mystery level record of a controller as a MysteryLevel.
 */
public class LocalMysteryLevelRecord implements MysteryAwardsDatabaseManagement.MysteryLevel {

	/**
	 * The record is held by reference, so values read here follow later changes made to it
	 * elsewhere.
	 */
	private final MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord mysteryLevel;

	public LocalMysteryLevelRecord(MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord mysteryLevel) {
		this.mysteryLevel = mysteryLevel;
	}

	/**
	 * Creates a level bound to the controller but not yet in it; the controller holds it once it
	 * is added.
	 */
	public LocalMysteryLevelRecord(MysteryAwardsDatabase.MysteryControllerRecord controllerRecord, int levelId,
			String name, long value) {
		// Creating the level through controllerRecord ties it to that controller; the plain long
		// is wrapped with G2sMeterValue.getInstance.
		this.mysteryLevel = controllerRecord.new MysteryLevelRecord(levelId, name, G2sMeterValue.getInstance(value));
	}

	public MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord getMysteryLevel() {
		return mysteryLevel;
	}

	@Override
	public int getLevelId() {
		return this.mysteryLevel.getLevelId();
	}

	@Override
	public long getCurrentValue() {
		// The meter amount is read on each call, so it is never stale.
		return this.mysteryLevel.getMysteryValueAmt().getValue();
	}
}
