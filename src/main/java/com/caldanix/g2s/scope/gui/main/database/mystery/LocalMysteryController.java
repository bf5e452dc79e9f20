/*
 * Presents a MysteryControllerRecord as a MysteryController. Id, name and level changes are passed
 * straight through to that record. Its levels are handed out wrapped as LocalMysteryLevelRecord
 * objects.
 */
package com.caldanix.g2s.scope.gui.main.database.mystery;

import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabase;
import com.caldanix.gsa.common.gui.mystery.MysteryAwardsDatabaseManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a mystery controller record as a MysteryController.
 *
 */
public class LocalMysteryController implements MysteryAwardsDatabaseManagement.MysteryController {
	
	private final MysteryAwardsDatabase.MysteryControllerRecord controllerRecord;
	
	public LocalMysteryController(int mysteryId, String name) {
		// Creates a new record with no levels, not linked to any service.
		this.controllerRecord = new MysteryAwardsDatabase.MysteryControllerRecord(mysteryId, name);
	}
	
	public LocalMysteryController(MysteryAwardsDatabase.MysteryControllerRecord controllerRecord) {
		// Wraps an existing record, so setters on this object change that record.
		this.controllerRecord = controllerRecord;
	}
	
	@Override
	public void addMysteryLevelToGroup(MysteryAwardsDatabaseManagement.MysteryLevel level) {
		// Only LocalMysteryLevelRecord instances are accepted; the cast extracts their underlying
		// level record.
		this.controllerRecord.add(((LocalMysteryLevelRecord)level).getMysteryLevel());
	}
	
	public MysteryAwardsDatabase.MysteryControllerRecord getControllerRecord() {
		return controllerRecord;
	}
	
	@Override
	public int getMysteryId() {
		return this.controllerRecord.getMysteryId();
	}

	@Override
	public MysteryAwardsDatabaseManagement.MysteryLevel getMysteryLevelInstance() {
		// The new level id is one more than the current level count; with two levels it is 3. The
		// starting value is 0.
		return new LocalMysteryLevelRecord(this.controllerRecord,
				this.controllerRecord.getMysteryLevels().size() + 1, "Mystery Level", 0L);
	}

	@Override
	public List<MysteryAwardsDatabaseManagement.MysteryLevel> getMysteryLevelsForController() {
		final List<MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord> levels = this.controllerRecord.getMysteryLevels();
		// A new list is built on each call, so adding to or removing from it does not change the
		// record.
		final List<MysteryAwardsDatabaseManagement.MysteryLevel> list = new ArrayList<>();
		for (final MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord l : levels) {
			list.add(new LocalMysteryLevelRecord(l));
		}
		return list;
	}
	
	@Override
	public String getName() {
		return this.controllerRecord.getName();
	}

	@Override
	public void removeMysteryLevelFromGroup(MysteryAwardsDatabaseManagement.MysteryLevel level) {
		this.controllerRecord.remove(((LocalMysteryLevelRecord)level).getMysteryLevel());
	}

	@Override
	public void setMysteryId(int id) {
		this.controllerRecord.setMysteryId(id);
	}

	@Override
	public void setName(String name) {
		this.controllerRecord.setName(name);
	}
}
