/*
 * Mutable record for one SPC progressive hit while a game is played. The device id, SPC level id
 * and win level index are fixed at construction, taken either from raw values or from a GameApi
 * progressive hit. The other fields are filled in by play steps as the hit is processed.
 * SpcPending sets the current win level and the progressive log entry. SpcProgressiveCommit reads
 * the entry and the active progressive device. reset clears only the mutable fields, so the record
 * keeps its identity and can be processed again.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceGameLevelConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelProfile;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;

public class SpcProgressiveHitResult {
	private SpcDeviceGameLevelConfig activeGameLevelConfig;

	private SpcDeviceSpcLevelProfile activeLevelProfile;

	private ProgressiveDevice activeProgressiveDevice;

	private SpcDevice activeSpcDevice;

	/**
	 * The currently playing GamePlay's corresponding WinLevel for the winning SPC level.
	 */
	private GamePlayWinLevel currentWinLevel;

	/**
	 * Set by SpcPending after hitProgressive; its amount and transaction id drive the level reset
	 * and event in SpcProgressiveCommit.
	 */
	private ProgressiveLogEntry progressiveLogEntry;

	private final DeviceId spcDeviceId;

	private final int spcLevelId;

	/**
	 * Index into the GamePlay device's win levels; SpcPending ignores it for standalone mystery
	 * SPC devices and uses the first configured win level instead.
	 */
	private final int spcWinLevelIndex;

	SpcProgressiveHitResult(final DeviceId deviceId, final int winLevelIndex, final int levelId) {
		this.spcDeviceId = deviceId;
		this.spcWinLevelIndex = winLevelIndex;
		this.spcLevelId = levelId;
	}

	SpcProgressiveHitResult(final GameApi.ProgressiveHitData phd) {
		this.spcDeviceId = phd.getProgressiveDeviceId();
		this.spcWinLevelIndex = phd.getWinLevelIndex();
		this.spcLevelId = phd.getLevelId();
	}

	@Override
	public String toString() {
		// Only the device id is printed, so two hits on different levels of the same device log
		// identically.
		return "deviceId=" + this.spcDeviceId.toDisplayable();
	}

	SpcDeviceGameLevelConfig getActiveGameLevelConfig() {
		return this.activeGameLevelConfig;
	}

	SpcDeviceSpcLevelProfile getActiveLevelProfile() {
		return this.activeLevelProfile;
	}

	ProgressiveDevice getActiveProgressiveDevice() {
		return this.activeProgressiveDevice;
	}

	SpcDevice getActiveSpcDevice() {
		return this.activeSpcDevice;
	}

	GamePlayWinLevel getCurrentWinLevel() {
		return this.currentWinLevel;
	}

	ProgressiveLogEntry getProgressiveLogEntry() {
		return this.progressiveLogEntry;
	}

	DeviceId getSpcDeviceId() {
		return this.spcDeviceId;
	}

	int getSpcLevelId() {
		return this.spcLevelId;
	}

	int getSpcWinLevelIndex() {
		return this.spcWinLevelIndex;
	}

	/**
	 * The three final identity fields survive; everything derived while processing the hit goes
	 * back to null.
	 */
	void reset() {
		this.activeLevelProfile = null;
		this.activeSpcDevice = null;
		this.activeProgressiveDevice = null;
		this.activeGameLevelConfig = null;
		this.currentWinLevel = null;
		this.progressiveLogEntry = null;
	}

	void setActiveGameLevelConfig(final SpcDeviceGameLevelConfig activeGameLevelConfig) {
		this.activeGameLevelConfig = activeGameLevelConfig;
	}

	void setActiveLevelProfile(final SpcDeviceSpcLevelProfile activeLevelProfile) {
		this.activeLevelProfile = activeLevelProfile;
	}

	void setActiveProgressiveDevice(final ProgressiveDevice progressiveDevice) {
		this.activeProgressiveDevice = progressiveDevice;
	}

	void setActiveSpcDevice(final SpcDevice spcDevice) {
		this.activeSpcDevice = spcDevice;
	}

	void setCurrentWinLevel(final GamePlayWinLevel currentWinLevel) {
		this.currentWinLevel = currentWinLevel;
	}

	void setProgressiveLogEntry(final ProgressiveLogEntry logEntry) {
		this.progressiveLogEntry = logEntry;
	}
}
