/*
 * Declares the JMX management view of progressive handling: level profiles per device, counters
 * per host monitor, and the number of monitors. The nested classes are value snapshots. Each
 * constructor reads what it needs from a live ProgressiveDevice or ProgressiveHostMonitor once and
 * keeps it in final fields, so later changes to the source are not seen. Because the interface
 * follows the MXBean naming convention, JMX exposes these types through their getters as open
 * data.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.progressive;

import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import java.util.ArrayList;
import java.util.List;

public interface ProgressiveCommandHandlerMXBean {

	List<ProgressiveDeviceDataInfo> getProgressiveDeviceInfo();

	List<ProgressiveHostMonitorDataInfo> getProgressiveHostMonitors();

	int getProgressiveHostMonitorsMapSize();

	class ProgressiveDeviceData implements ProgressiveDeviceDataInfo {
		private final int deviceId;
		private final List<ProgressiveDeviceDataInfo.GameLevelProfile> gameLevelProfiles;

		/**
		 * Builds one GameLevelProfile for each of the device's game level profiles, in the
		 * device's iteration order. getGameLevelProfiles returns this list itself, not a copy.
		 */
		public ProgressiveDeviceData(final ProgressiveDevice device) {
			this.deviceId = device.getDeviceId().getValue();
			this.gameLevelProfiles = new ArrayList<>();
			for (ProgressiveDevice.ProgressiveDeviceGameLevelProfileImpl gameLevelProfile : device.getGameLevelProfiles()) {
				this.gameLevelProfiles.add(new GameLevelProfile(gameLevelProfile));
			}
		}

		@Override
		public int getDeviceId() {
			return this.deviceId;
		}

		@Override
		public List<ProgressiveDeviceDataInfo.GameLevelProfile> getGameLevelProfiles() {
			return this.gameLevelProfiles;
		}
	}

	interface ProgressiveDeviceDataInfo {

		int getDeviceId();

		List<GameLevelProfile> getGameLevelProfiles();

		class GameLevelProfile {
			private final int levelId;
			private final int progId;
			private final String progressiveLevelValueText;
			private final long progressiveValueAmount;
			private final int winLevelIndex;

			/**
			 * Package-private, so only code in this package creates these profiles. The amount is
			 * unwrapped to its raw long through getValue.
			 */
			GameLevelProfile(final ProgressiveDevice.ProgressiveDeviceGameLevelProfileImpl gameLevelProfile) {
				this.progId = gameLevelProfile.getProgId();
				this.levelId = gameLevelProfile.getLevelId();
				this.winLevelIndex = gameLevelProfile.getWinLevelIndex();
				this.progressiveLevelValueText = gameLevelProfile.getProgressiveLevelValueText();
				this.progressiveValueAmount = gameLevelProfile.getProgressiveValueAmount().getValue();
			}

			public int getLevelId() {
				return this.levelId;
			}

			public int getProgId() {
				return this.progId;
			}

			public String getProgressiveLevelValueText() {
				return this.progressiveLevelValueText;
			}

			public long getProgressiveValueAmount() {
				return this.progressiveValueAmount;
			}

			public int getWinLevelIndex() {
				return this.winLevelIndex;
			}
		}
	}

	class ProgressiveHostMonitorData implements ProgressiveHostMonitorDataInfo {
		private final String device;
		private final long discardedUpdates;
		private final long messagesProcessedCount;
		/**
		 * Holds a copy of the device profile's no-progressive-info value, which the monitor uses
		 * as its poll timeout in milliseconds.
		 */
		private final long noProgInfo;
		private final int queueSize;

		/**
		 * Stores the device as its displayable string rather than as a reference. queueSize is the
		 * monitor's count of pending messages at the moment the snapshot is taken.
		 */
		ProgressiveHostMonitorData(final ProgressiveHostMonitor monitor) {
			this.device = monitor.getDevice().toDisplayable();
			this.queueSize = monitor.getSize();
			this.noProgInfo = monitor.getNoProgInfo();
			this.messagesProcessedCount = monitor.getMessagesProcessed();
			this.discardedUpdates = monitor.getDiscardedUpdates();
		}

		@Override
		public String getDevice() {
			return this.device;
		}

		@Override
		public long getDiscardedUpdatesCount() {
			return this.discardedUpdates;
		}

		@Override
		public long getMessagesProcessedCount() {
			return this.messagesProcessedCount;
		}

		@Override
		public long getNoProgInfo() {
			return this.noProgInfo;
		}

		@Override
		public int getQueueSize() {
			return this.queueSize;
		}
	}

	interface ProgressiveHostMonitorDataInfo {

		String getDevice();

		long getDiscardedUpdatesCount();

		long getMessagesProcessedCount();

		long getNoProgInfo();

		int getQueueSize();
	}
}
