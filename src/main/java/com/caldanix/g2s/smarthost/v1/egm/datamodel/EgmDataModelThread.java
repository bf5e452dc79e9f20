/*
 * Runs one EGM's data model on its own long-running thread, turning posted G2S commands into calls
 * on the state logic for the current state. post() appends a command to an unbounded deque, and
 * each execute() takes one entry from it. processQueueEntry() passes that entry to the
 * StartupState or IdleState logic chosen by the volatile state field. The state logic objects are
 * built lazily on first lookup. A communications.commsOnLine command puts the thread back into
 * STARTUP and resets every state logic before the entry is routed. Algorithms loaded into the
 * shared list drive the idle state's routing, and most of the device, host and messaging methods
 * delegate straight to the CoreSmartHostEgm.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerDummyImpl;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactoryImpl;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.UberThread;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.types.ElapsedTimeStatsInfo;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

public class EgmDataModelThread extends LongRunningThreadSkeleton implements G2sCommandDispatcher.DispatcherDeviceSource {

	/**
	 * Filled in place by AlgorithmLoader during loadAlgorithms. Its order decides which algorithm
	 * getAlgorithm returns first, and every loop in this class walks it in that order.
	 */
	private final List<HostAlgorithm<? extends HostAlgorithmConfig>> algorithms;
	private final SmartHostEgmConfig config;
	private final CoreSmartHostEgm egm;
	private final String objectName;
	/**
	 * Unbounded and first-in first-out. post appends to it, execute blocks on it one entry at a
	 * time, and the MX bean reports its size.
	 */
	private final LinkedBlockingDeque<QueueEntry> queue;
	private final ResponseManager responseManager;
	/**
	 * Writes go through synchronized setState, but toString and the debug line in
	 * processQueueEntry read it without the lock, which is why it is volatile.
	 */
	private volatile EgmDataModelState state;
	/**
	 * Holds one StateLogic per state and is empty until the first getStateLogic call.
	 * shutdownStates clears it, so a lookup after shutdown builds fresh instances.
	 */
	private final EnumMap<EgmDataModelState, StateLogic> stateMap;
	private final EgmDataModelThreadStatsMXBeanImpl stats;

	/**
	 * Inner class so that getCurrentQueueSize and isRunning can read the live queue and thread
	 * status of the enclosing instance when JMX asks.
	 */
	private class EgmDataModelThreadStatsMXBeanImpl implements EgmDataModelThreadStatsMXBean {

		private final String egmClass;
		private final ElapsedTimeStats localStats;

		EgmDataModelThreadStatsMXBeanImpl(final CoreSmartHostEgm egm) {
			this.egmClass = egm.getClass().getSimpleName();
			this.localStats = new ElapsedTimeStats("EGM Data Model Thread");
		}

		@Override
		public int getCurrentQueueSize() {
			return getQueue().size();
		}

		@Override
		public String getEgmClass() {
			return this.egmClass;
		}

		@Override
		public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getThreadStats() {
			return localStats.toMXBean();
		}

		@Override
		public boolean isRunning() {
			return EgmDataModelThread.this.isRunning();
		}

		@Override
		public String toString() {
			final StringBuilder b = new StringBuilder();
			b.append("EgmDataModelThreadStatsMXBeanImpl( #").append(EgmDataModelThread.this.getSerialNumber());
			b.append(", egmClass=").append(egmClass).append(" )");
			return b.toString();
		}

		void update(final Calendar start, final Calendar end) {
			this.localStats.update(start, end);
		}
	}

	public EgmDataModelThread(final CoreSmartHostEgm egm, final SmartHostEgmConfig config) {
		super("egm-datamodel-thread", egm);
		this.egm = ValidateUtils.notNull(egm);
		this.config = ValidateUtils.notNull(config);
		this.algorithms = new ArrayList<>();
		this.queue = new LinkedBlockingDeque<>();
		this.state = EgmDataModelState.STARTUP;
		this.stateMap = new EnumMap<>(EgmDataModelState.class);
		this.stats = new EgmDataModelThreadStatsMXBeanImpl(egm);
		// The bean name includes both the EGM id and the host id, so each EGM and host pair
		// registers under its own JMX name.
		this.objectName = "com.caldanix:Thing=EGM Data Model,EgmId=" + egm.getEgmId().toMXBeanName() + ",HostId=" + egm.getHostId().getValue();
		this.responseManager = createResponseManager();

		// A failed publish is only logged, so construction still finishes and the thread works
		// without its monitoring bean.
		try {
			JMXUtil.publish(this.objectName, this.stats);
		} catch (final JMXUtilException e) {
			errorf(e, "Unable to publish MX Bean at %s", this.objectName);
		}
	}

	public void addDevice(final AbstractDevice device) {
		this.egm.addDevice(device);
	}

	public Host addHost(final String hostUrl, final HostId hostId) {
		return this.egm.addHost(hostUrl, hostId);
	}

	public void clearResponseManagerConfig() {
		// The lookup fills the state map if it is empty, so the null branch is taken only if the
		// IDLE entry is missing. The cast requires createIdleStateLogic to return an EgmIdleState.
		final EgmIdleState stateLogic = (EgmIdleState) getStateLogic(EgmDataModelState.IDLE);
		if (stateLogic != null) {
			stateLogic.clearResponseManagerConfig();
		} else {
			LoggerFacade.warnf("Someone tried to clear the Response Manager when there was no Idle State Logic instance.  Please tell Dana.");
		}
	}

	public Thread createThread(final UberThread thread, final String title) {
		return this.egm.createThread(thread, title);
	}

	public void execute() throws Exception {
		// take() blocks until post has added an entry, so each call handles exactly one queued
		// command.
		final QueueEntry queueEntry = this.queue.take();
		if (queueEntry == null) {
			return;
		}
		processQueueEntry(queueEntry);
	}

	/**
	 * Returns the first loaded algorithm that is an instance of clazz, subclasses included, or
	 * null when none matches or nothing has been loaded.
	 */
	public <T extends HostAlgorithm<? extends HostAlgorithmConfig>> T getAlgorithm(final Class<T> clazz) {
		T result = null;

		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.algorithms) {
			if (clazz.isInstance(algorithm)) {
				result = clazz.cast(algorithm);
				break;
			}
		}
		return result;
	}

	public Collection<? extends HostAlgorithm<? extends HostAlgorithmConfig>> getAlgorithms() {
		// Returns the live list rather than a copy, so the idle state sees algorithms loaded after
		// this call.
		return this.algorithms;
	}

	@Override
	public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter) {
		return this.egm.getAllDevices(filter);
	}

	public CommunicationsDevice getCommsDevice() {
		return this.egm.getCommsDevice();
	}

	public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final DeviceId deviceId) {
		return this.egm.getDevice(clazz, deviceId);
	}

	public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final HostId hostId) {
		return this.egm.getDevice(clazz, hostId);
	}

	@Override
	public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
		return this.egm.getDevice(deviceIdentifier);
	}

	@Override
	public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier, final boolean isNullOk) {
		return this.egm.getDevice(deviceIdentifier, isNullOk);
	}

	public G2sDeviceFactory getDeviceFactory() {
		// Passes this thread as the device source, so the factory resolves devices through the EGM
		// delegations below.
		return G2sDeviceFactoryImpl.getInstance("", getSchemaVersion(), this);
	}

	public CoreSmartHostEgm getEgm() {
		return this.egm;
	}

	public Host getHost(final HostId hostId) {
		return this.egm.getHost(hostId);
	}

	public HostId getHostId() {
		return this.config.getHostId();
	}

	public ResponseManager getResponseManager() {
		return this.responseManager;
	}

	public G2SSchemaVersion getSchemaVersion() {
		return this.egm.getSchemaVersion();
	}

	public long getSetCommsStateDelay() {
		return this.config.getSetCommsStateDelay();
	}

	/**
	 * Reads the state and the map under the same lock that setState uses, so the logic returned
	 * matches a single state value.
	 */
	public synchronized StateLogic getStateLogic() {
		return getStateLogic(this.state);
	}

	public synchronized StateLogic getStateLogic(final EgmDataModelState targetState) {
		initializeStateMap();
		return this.stateMap.get(targetState);
	}

	public boolean isClassSupported(final DeviceClass deviceClass) {
		boolean result = false;

		// Finding one supporting algorithm is enough; with no algorithms loaded the result is
		// false.
		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.algorithms) {
			if (algorithm.supportsClass(deviceClass)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isCommandSupported(final DeviceClass deviceClass, final String commandName) {
		boolean result = false;

		// The answer depends only on commandName, because deviceClass is never consulted; the
		// first algorithm that supports the name ends the search.
		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.algorithms) {
			if (algorithm.supportsCommand(commandName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean isDeviceKnown(final G2sDeviceIdentifier device) {
		return this.egm.isDeviceKnown(device);
	}

	public boolean isDeviceRegistered(final G2sDeviceIdentifier deviceIdentifier) {
		return this.egm.isDeviceRegistered(deviceIdentifier);
	}

	public boolean loadAlgorithms() {
		// The loader receives this.algorithms itself and adds to it directly. The boolean it
		// returns is passed back unchanged to the caller.
		final AlgorithmLoader task = new AlgorithmLoader(this, this.config, this.algorithms, this.egm);
		return task.execute();
	}

	public void logIt(final ResponseAPICallResult result, final String message, final Object... args) {
		this.egm.logIt(result, message, args);
	}

	public void logIt(final ResponseAPICallResult2<?> result, final String message, final Object... args) {
		this.egm.logIt(result, message, args);
	}

	public G2sMessage parseMessage(final ResponseAPICallResult result) {
		return this.egm.parseMessage(result);
	}

	public void post(final G2sCommsManager theCommsManager, final AbstractG2SCommand command) {
		// The deque is unbounded, so add never blocks the caller. Entries are handled later on
		// this thread in the order they were posted.
		this.queue.add(new QueueEntry(theCommsManager, command));
	}

	/**
	 * Allow each algorithm to publish its own MBean for monitoring.
	 */
	public void publishMBeans() {
		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.algorithms) {
			algorithm.publishMBean();
		}
	}

	public void removeDevice(final AbstractDevice device) {
		this.egm.removeDevice(device);
	}

	public void reset() {
		// Changes only the state. Unlike a commsOnLine command, it does not call reset on the
		// state logic objects.
		setState(EgmDataModelState.STARTUP);
	}

	public void resetDeviceManager() {
		this.egm.resetDeviceManager();
	}

	public <T extends com.caldanix.gsa.g2s.commands.AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(
		final AbstractG2SCommand request, final Class<T> clazz) {
		return this.egm.sendRequest(request, clazz);
	}

	public TransportAPICallResult sendResponse(final AbstractG2SCommand request, final AbstractG2SCommand response) {
		return this.egm.sendResponse(request, response);
	}

	public void setEgmToIdleState() {
		setState(EgmDataModelState.IDLE);
	}

	public synchronized void setState(final EgmDataModelState state) {
		this.state = state;
	}

	@Override
	public void shutdown(final long timeout) {
		// Algorithms and their business logic stop first, then the state logics are stopped and
		// the map is cleared. The JMX bean is removed before the superclass shutdown, and a failed
		// unpublish is only logged.
		shutdownAlgorithms();
		shutdownStates();
		try {
			JMXUtil.unpublish(this.objectName);
		} catch (final JMXUtilException e) {
			LoggerFacade.errorf(e, "Unable to unpublish MBean");
		}
		super.shutdown(timeout);
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append(getClass().getSimpleName()).append("( #").append(getSerialNumber());
		b.append(", egm=").append(egm);
		b.append(", state=").append(state).append(" )");
		return b.toString();
	}

	public void unpublishMBeans() {
		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.algorithms) {
			algorithm.unpublishMBean();
		}
	}

	protected StateLogic createIdleStateLogic(final EgmDataModelThread source) {
		return new EgmIdleState(source, new IdleStateCommandDispatcher(source));
	}

	/**
	 * Called once from the constructor and stored in a final field, so a later change to the
	 * config cannot switch between the real and the dummy manager.
	 */
	protected ResponseManager createResponseManager() {
		// if response manager is not enabled, return a dummy implementation
		if (isResponseManagerEnabled()) {
			return new ResponseManagerImpl(this, this.egm.getEgmId());
		}
		return new ResponseManagerDummyImpl();
	}

	protected StateLogic createStartupStateLogic(final EgmDataModelThread source) {
		return new EgmStartupState(source);
	}

	protected Collection<? extends CommunicationsGetDescriptorCommand> getFilters() {
		return this.config.getFilters();
	}

	protected int getKeepAliveInterval() {
		return this.config.getKeepAliveInterval();
	}

	protected LinkedBlockingDeque<QueueEntry> getQueue() {
		return this.queue;
	}

	protected boolean isResponseManagerEnabled() {
		return this.config.isResponseManagerEnabled();
	}

	protected boolean isSkipEventHandlerDeviceCommands() {
		return this.config.isSkipEventHandlerCommands();
	}

	protected boolean isSkipMetersDeviceCommands() {
		return this.config.isSkipMetersCommands();
	}

	protected boolean isWaitForCommsDisabledCommand() {
		return this.config.isWaitForCommsDisabledCommand();
	}

	protected G2sMessage parseMessage(final G2sMessage message) {
		return this.egm.parseMessage(message);
	}

	private void checkForCommsOnLine(final QueueEntry queueEntry) {
		if (queueEntry.getCommand() == null) {
			return;
		}
		// Runs before getStateLogic in processQueueEntry, so commsOnLine itself is handled by the
		// reset STARTUP logic. On the very first entry the map is still empty, so no logic is
		// reset; the lookup that follows then creates fresh instances.
		if (queueEntry.isCommand("communications.commsOnLine")) {
			setState(EgmDataModelState.STARTUP);
			for (final StateLogic stateLogic : this.stateMap.values()) {
				stateLogic.reset();
			}
		}
	}

	private void initializeStateMap() {
		// Only an empty map is filled. Both states are then created together, so a lookup of
		// either state never finds a half-built map.
		if (this.stateMap.isEmpty()) {
			this.stateMap.put(EgmDataModelState.IDLE, createIdleStateLogic(this));
			this.stateMap.put(EgmDataModelState.STARTUP, createStartupStateLogic(this));
		}
	}

	private void processQueueEntry(final QueueEntry queueEntry) {
		if (isDebugEnabled()) {
			debugf("State: %s, message=%s", this.state, queueEntry.getQualifiedCommandName());
		}
		checkForCommsOnLine(queueEntry);
		// The timing starts after checkForCommsOnLine, so the stats measure only the state logic's
		// execute. If execute throws, no sample is recorded for that entry.
		final Calendar start = DateUtil.newInstance();
		final StateLogic stateLogic = getStateLogic();
		stateLogic.execute(queueEntry);
		this.stats.update(start, DateUtil.newInstance());
	}

	private void shutdownAlgorithms() {
		for (final HostAlgorithm<? extends HostAlgorithmConfig> algorithm : this.algorithms) {
			// prepShutdown and shutdown are called only on a running business logic; a stopped one
			// is just logged. algorithm.shutdown runs in every case, even when there is no
			// business logic.
			final BusinessLogic<? extends HostAlgorithmConfig> bl = algorithm.getBusinessLogicMain();
			if (bl != null) {
				if (bl.isRunning()) {
					bl.prepShutdown();
					bl.shutdown();
				} else {
					errorf("For some reason the BL thread is not running.  Not usually a good thing.");
				}
			}
			algorithm.shutdown();
		}
	}

	private void shutdownStates() {
		// Each logic is stopped before the map is cleared, which allows initializeStateMap to
		// rebuild it later.
		for (final StateLogic stateLogic : this.stateMap.values()) {
			stateLogic.shutdown();
		}
		this.stateMap.clear();
	}
}
