/*
 * Holds what is needed to register and talk to one EGM for this host. The base class receives the
 * schema, EGM ID, host ID and URL, and this class adds a logger title, the algorithm configs and
 * an ExtraConfigInfo with timers, timeouts, descriptor filters, command-ID settings and
 * device-command switches. That ExtraConfigInfo is filled either from a BaseEgmConfigSource, read
 * once at construction, or, through the source-less constructor, from built-in defaults. The
 * getters then just read that stored snapshot.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.GetDescriptorFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.ValidateUtils;

/**
 * Contains all the config data that is required to register an EGM and communicate with it.
 * 
 */
public abstract class SmartHostEgmConfig extends CommsManagerEgmFactory.CommsManagerEGMConfig {
	// region Constants
	protected static final long DEFAULT_HTTP_CONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis( 5 );
	/**
	 * All timing constants are in milliseconds: 5000 for each HTTP timeout and 30000 for
	 * keep-alive and sync.
	 */
	protected static final long DEFAULT_HTTP_RECEIVE_TIMEOUT = TimeUnit.SECONDS.toMillis( 5 );
	/**
	 * Keep-alive is held as an int, so the millisecond value is narrowed by the cast; 30000 fits
	 * easily.
	 */
	protected static final int DEFAULT_KEEP_ALIVE_TIMER = (int) TimeUnit.SECONDS.toMillis( 30 );
	protected static final long DEFAULT_SYNC_TIMER = TimeUnit.SECONDS.toMillis( 30 );

	// endregion

	private final Collection<HostAlgorithmConfig> algorithmConigs;

	/**
	 * Snapshot of the remaining settings, fixed at construction; no reference to the source it
	 * came from is kept.
	 */
	private final ExtraConfigInfo extraInfo;

	/**
	 * Kept here as well as passed to the base class so getHostId can return it directly.
	 */
	private final HostId hostId;

	private final String loggerTitle;

	/**
	 * Source-less form: delegates with a comms-state delay of 0, so every extra setting comes from
	 * the defaults in ExtraConfigInfo(int) rather than from the skeleton's defaults.
	 */
	protected SmartHostEgmConfig(final G2SSchemaVersion schemaVersion, final String loggerTitle, final EgmId egmId, final HostId hostId, final String hostUrl,
			final Collection<HostAlgorithmConfig> algorithmConfigs) {
		this( schemaVersion, loggerTitle, egmId, hostId, hostUrl, algorithmConfigs, 0 );
	}

	protected SmartHostEgmConfig(final G2SSchemaVersion schemaVersion, final String loggerTitle, final EgmId egmId, final HostId hostId, final String hostUrl,
			final Collection<HostAlgorithmConfig> algorithmConfigs, final BaseEgmConfigSource source) {
		// Java requires super to run first, so the base class receives the arguments before the
		// null checks below run.
		super( schemaVersion, egmId, hostId, hostUrl );

		ValidateUtils.notNull( loggerTitle, "loggerTitle cannot be null" );
		ValidateUtils.notNull( algorithmConfigs, "algorithmConfigs cannot be null" );
		// The source must be present because ExtraConfigInfo reads every value from it
		// immediately.
		ValidateUtils.notNull( source, "source cannot be null" );

		this.loggerTitle = loggerTitle;

		this.hostId = hostId;
		this.algorithmConigs = algorithmConfigs;
		this.extraInfo = new ExtraConfigInfo( source );
	}

	/**
	 * Private and called only from the source-less constructor; its null checks carry no messages,
	 * and there is no source to check.
	 */
	private SmartHostEgmConfig(final G2SSchemaVersion schemaVersion, final String loggerTitle, final EgmId egmId, final HostId hostId, final String hostUrl,
			final Collection<HostAlgorithmConfig> algorithmConfigs, final int setCommsStateDelay) {
		super( schemaVersion, egmId, hostId, hostUrl );

		ValidateUtils.notNull( loggerTitle );
		ValidateUtils.notNull( algorithmConfigs );

		this.loggerTitle = loggerTitle;

		this.hostId = hostId;
		this.algorithmConigs = algorithmConfigs;

		this.extraInfo = new ExtraConfigInfo( setCommsStateDelay );
	}

	public Collection<HostAlgorithmConfig> getAlgorithmConfigs() {
		return this.algorithmConigs;
	}

	public String getCommandIdResetMode() {
		return this.extraInfo.getCommandIdResetMode();
	}

	public long getCommandIdResetValue() {
		return this.extraInfo.getCommandIdResetValue();
	}

	/**
	 * Returns the GetDescriptorFilter list built at construction, typed as its
	 * CommunicationsGetDescriptorCommand supertype.
	 */
	public Collection<? extends CommunicationsGetDescriptorCommand> getFilters() {
		return this.extraInfo.getFilters();
	}

	/**
	 * Overrides the base getter to return the ID stored by this class, the same object passed to
	 * super.
	 */
	@Override
	public HostId getHostId() {
		return this.hostId;
	}

	public long getHttpConnectionTimeout() {
		return this.extraInfo.getHttpConnectionTimeout();
	}

	public long getHttpReceiveTimeout() {
		return this.extraInfo.getHttpReceiveTimeout();
	}

	public int getKeepAliveInterval() {
		return this.extraInfo.getKeepAliveInterval();
	}

	public String getLoggerTitle() {
		return this.loggerTitle;
	}

	/**
	 * Returns the same fixed text for every instance; no constructor argument affects it.
	 */
	public String getPropertyId() {
		return "Property ID";
	}

	public long getSetCommsStateDelay() {
		return this.extraInfo.getSetCommsStateDelay();
	}

	public long getSyncTimer() {
		return this.extraInfo.getSyncTimer();
	}

	public boolean isAutoSendKeepAliveAck() {
		return this.extraInfo.isAutoSendKeepAliveAck();
	}

	public boolean isResponseManagerEnabled() {
		return this.extraInfo.isResponseManagerEnabled();
	}

	public boolean isSkipEventHandlerCommands() {
		return this.extraInfo.isSkipEventHandlerDeviceCommands();
	}

	public boolean isSkipMetersCommands() {
		return this.extraInfo.isSkipMetersDeviceCommands();
	}

	public boolean isWaitForCommsDisabledCommand() {
		return this.extraInfo.isWaitForCommsDisabledCommand();
	}

	@Override
	public String toString() {
		// Only the host ID is appended to the base description, not the extra settings.
		return super.toString() + ", hostId=" + this.hostId.toDisplayable();
	}

	// region Types
	public interface BaseEgmConfigSource {
		String getCommandIdResetMode();

		long getCommandIdResetValue();

		public Collection<? extends CommunicationsGetDescriptorCommand> getDescriptorFilters();

		long getHttpConnectionTimeout();

		long getHttpReceiveTimeout();

		int getKeepAliveInterval();

		long getSetCommsStateDelay();

		long getSyncTimer();

		boolean isAutoSendKeepAliveAck();

		boolean isResponseManagerEnabled();

		boolean isSkipEventHandlerDeviceCommands();

		public boolean isSkipMetersDeviceCommands();

		boolean isWaitForCommsDisabledCommand();
	}

	/**
	 * Skeleton defaults differ from the source-less ones: zero timeouts, timers and reset value,
	 * no descriptor filters and the response manager off, where ExtraConfigInfo(int) uses 5000 ms
	 * timeouts, 30000 ms timers, reset value 1, the EVERYTHING filter and the response manager on.
	 */
	public abstract static class BaseEgmConfigSourceSkeleton implements SmartHostEgmConfig.BaseEgmConfigSource {
		protected BaseEgmConfigSourceSkeleton() {
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#getCommandIdResetMode()
		 */
		@Override
		public String getCommandIdResetMode() {
			// Yields the text CONTINUOUS, the same string the source-less defaults hard-code.
			return CommunicationsDevice.CommandIdResetMode.CONTINUOUS.name();
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#getCommandIdResetValue()
		 */
		@Override
		public long getCommandIdResetValue() {
			return 0;
		}

		@Override
		public Collection<? extends CommunicationsGetDescriptorCommand> getDescriptorFilters() {
			// A new empty list on each call, so a source left on this default yields no descriptor
			// filters.
			return new ArrayList<>();
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#getHttpConnectionTimeout()
		 */
		@Override
		public long getHttpConnectionTimeout() {
			return 0;
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#getHttpReceiveTimeout()
		 */
		@Override
		public long getHttpReceiveTimeout() {
			return 0;
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#getKeepAliveInterval()
		 */
		@Override
		public int getKeepAliveInterval() {
			return 0;
		}

		@Override
		public long getSetCommsStateDelay() {
			return 0;
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#getSyncTimer()
		 */
		@Override
		public long getSyncTimer() {
			return 0;
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#isAutoSendKeepAliveAck()
		 */
		@Override
		public boolean isAutoSendKeepAliveAck() {
			return false;
		}

		@Override
		public boolean isResponseManagerEnabled() {
			return false;
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#isSkipEventHandlerDeviceCommands()
		 */
		@Override
		public boolean isSkipEventHandlerDeviceCommands() {
			return false;
		}

		/**
		 * @see SmartHostEgmConfig.BaseEgmConfigSource#isSkipMetersDeviceCommands()
		 */
		@Override
		public boolean isSkipMetersDeviceCommands() {
			return false;
		}

		@Override
		public boolean isWaitForCommsDisabledCommand() {
			// The only boolean the skeleton sets to true, matching the source-less defaults.
			return true;
		}
	}

	// endregion

	private class ExtraConfigInfo {
		/**
		 * Not final and not set by the delay-only constructor, so it keeps Java's default of false
		 * there.
		 */
		private boolean autoSendKeepAliveAck;

		private final String commandIdResetMode;

		private final long commandIdResetValue;

		private final List<GetDescriptorFilter> filters;

		private final long httpConnectionTimeout;

		private final long httpReceiveTimeout;

		private final int keepAliveInterval;

		private final boolean responseManagerEnabled;

		private final long setCommsStateDelay;

		private final boolean skipEventHandlerDeviceCommands;

		private final boolean skipMetersDeviceCommands;

		private final long syncTimer;

		private final boolean waitForCommsDisabledCommand;

		/**
		 * Reads each value from the source once; later changes in what the source returns are not
		 * seen.
		 */
		ExtraConfigInfo(final SmartHostEgmConfig.BaseEgmConfigSource source) {
			this.setCommsStateDelay = source.getSetCommsStateDelay();
			this.keepAliveInterval = source.getKeepAliveInterval();
			this.syncTimer = source.getSyncTimer();

			this.filters = new ArrayList<>();
			// Each descriptor command from the source is wrapped in a new GetDescriptorFilter; an
			// empty collection leaves no filters.
			for ( final CommunicationsGetDescriptorCommand filter : source.getDescriptorFilters() ) {
				this.filters.add( new GetDescriptorFilter( filter ) );
			}

			this.commandIdResetMode = source.getCommandIdResetMode();
			this.commandIdResetValue = source.getCommandIdResetValue();
			this.skipEventHandlerDeviceCommands = source.isSkipEventHandlerDeviceCommands();
			this.skipMetersDeviceCommands = source.isSkipMetersDeviceCommands();
			this.responseManagerEnabled = source.isResponseManagerEnabled();
			this.waitForCommsDisabledCommand = source.isWaitForCommsDisabledCommand();
			this.httpConnectionTimeout = source.getHttpConnectionTimeout();
			this.httpReceiveTimeout = source.getHttpReceiveTimeout();
			this.autoSendKeepAliveAck = source.isAutoSendKeepAliveAck();
		}

		/**
		 * Built-in defaults, used only when no source is given; through the public constructor the
		 * delay is always 0.
		 */
		ExtraConfigInfo(final int setCommsStateDelay) {
			this.setCommsStateDelay = setCommsStateDelay;
			this.keepAliveInterval = DEFAULT_KEEP_ALIVE_TIMER;
			this.syncTimer = DEFAULT_SYNC_TIMER;

			this.filters = new ArrayList<>();
			this.filters.add( new GetDescriptorFilter( CommunicationsGetDescriptorCommand.EVERYTHING ) );

			this.commandIdResetMode = "CONTINUOUS";
			this.commandIdResetValue = 1;
			this.skipEventHandlerDeviceCommands = false;
			this.skipMetersDeviceCommands = false;
			this.responseManagerEnabled = true;
			this.waitForCommsDisabledCommand = true;
			this.httpConnectionTimeout = DEFAULT_HTTP_CONNECTION_TIMEOUT;
			this.httpReceiveTimeout = DEFAULT_HTTP_RECEIVE_TIMEOUT;
		}

		String getCommandIdResetMode() {
			return this.commandIdResetMode;
		}

		long getCommandIdResetValue() {
			return this.commandIdResetValue;
		}

		/**
		 * Returns the internal list itself; the wildcard type keeps callers from adding entries
		 * other than null through this reference.
		 */
		List<? extends CommunicationsGetDescriptorCommand> getFilters() {
			return this.filters;
		}

		long getHttpConnectionTimeout() {
			return this.httpConnectionTimeout;
		}

		long getHttpReceiveTimeout() {
			return this.httpReceiveTimeout;
		}

		int getKeepAliveInterval() {
			return this.keepAliveInterval;
		}

		long getSetCommsStateDelay() {
			return this.setCommsStateDelay;
		}

		long getSyncTimer() {
			return this.syncTimer;
		}

		boolean isAutoSendKeepAliveAck() {
			return this.autoSendKeepAliveAck;
		}

		boolean isResponseManagerEnabled() {
			return this.responseManagerEnabled;
		}

		boolean isSkipEventHandlerDeviceCommands() {
			return this.skipEventHandlerDeviceCommands;
		}

		boolean isSkipMetersDeviceCommands() {
			return this.skipMetersDeviceCommands;
		}

		boolean isWaitForCommsDisabledCommand() {
			return this.waitForCommsDisabledCommand;
		}
	}
}
