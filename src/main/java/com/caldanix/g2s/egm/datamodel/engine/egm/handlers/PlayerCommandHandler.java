/*
 * Handles the host's player-tracking commands for one EGM's player device and runs the EGM side of
 * each carded session. Each host command method builds a typed command from the G2sMessage,
 * validates it, looks up the target PlayerDevice, stops if sanityChecks fails, and then updates
 * device status and the player log, raises events and transmits a reply. Card insert, update and
 * removal reach post() on the message bus and drive playerSessionStart, playerSessionUpdate and
 * playerSessionEnd; the host's acks return through playerSessionStartAck and playerSessionEndAck.
 * Most state shared between methods is the player log entry found by the device status transaction
 * id, and most setters act only while that entry is SESSION_OPEN. start() must run before any
 * session traffic, because the session paths call mbean directly and registerMXBean creates it.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player.PlayerCommandHandlerMBEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player.PlayerCommandHandlerMXBean;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player.PlayerHotPlayerMonitorThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player.PlayerPerformanceMeters;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player.PlayerPointAwardThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player.PlayerSessionInfoThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.player.PlayerAskQuestion;
import com.caldanix.gsa.g2s.commands.player.PlayerCarryOverAck;
import com.caldanix.gsa.g2s.commands.player.PlayerGetCountdownOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerGetMeterDeltaSub;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerLog;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerLogStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerMeterLog;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerHostPointsAck;
import com.caldanix.gsa.g2s.commands.player.PlayerMeterDeltaSubList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerMessageAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerMeterLogList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEnd;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEndAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEndExt;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStart;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStartAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerQuestionResponse;
import com.caldanix.gsa.g2s.commands.player.PlayerSendIM;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCarryOver;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverrideMulticast;
import com.caldanix.gsa.g2s.commands.player.PlayerSetHostPoints;
import com.caldanix.gsa.g2s.commands.player.PlayerSetMeterDeltaSub;
import com.caldanix.gsa.g2s.commands.player.PlayerSetMeterDeltaSubAck;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessage;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessageMulticast;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerState;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPointBalance;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sEgmPlayerException;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.enums.LogState;
import com.caldanix.gsa.g2s.core.enums.QuestionResponseType;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterDelta;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscriptionImpl;
import com.caldanix.gsa.g2s.core.types.G2sMeterGroupDefinition;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMetersGetMeterSelect;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMetersGetMeterSelectSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerMeterLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerMeterLogEntrySkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPlayerSessionEndExtInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerPlayerSessionEndExtSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.AskPlayerQuestionMBEvent;
import com.caldanix.gsa.g2s.events.MeterValueMBEvent;
import com.caldanix.gsa.g2s.events.PlayerMBEvent;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.g2s.events.SendIMMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;
import com.caldanix.gsa.messagebus.events.SimpleMBEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import uber.prime.types.ElapsedTimeStats;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

public final class PlayerCommandHandler extends SmartEgmCommandHandler
		implements MessageBus.MessageBusListener {

	/**
	 * Initialised from the config at construction and used as the key for every message bus lookup
	 * in this class, both for posting events and for registering and removing the listener.
	 */
	private final EgmId egmId = getConfig().getEgmId();
	/**
	 * Read once in the constructor, defaulting to false. While it is false, post() puts an
	 * "Uncarded Active" message on the display after each game end that has no open session.
	 */
	private final boolean isRlt;
	/**
	 * Created in registerMXBean during start() and kept after stop(). The session start, end and
	 * ack paths call it without a null check, so they need start() to have run first.
	 */
	private volatile PlayerCommandHandlerMXBeanImpl mbean;
	/**
	 * Built during field initialisation. It holds two selectors, one for the class-level gamePlay
	 * device and one for the first cabinet. The same list goes to the point-award and hot-player
	 * threads and is used to read performance meters.
	 */
	private final List<G2sMetersGetMeterSelect> meterDeviceSelectorsList = getDeviceSelectorsList();
	/**
	 * Re-read from the device manager on every game end or G2S_BNE104 while a session is active.
	 * The same collection is then passed to both the performance meters and the point-award
	 * thread.
	 */
	private volatile Collection<MeterDeviceMeter> performanceDeviceMeters;
	/**
	 * Created lazily by getPerformanceMeters or generateSessionUpdateEvent. It gets deltas
	 * computed with newSession true at session start and false at each game end, and is copied
	 * into the log entry by generateSessionUpdateEvent.
	 */
	private volatile PlayerPerformanceMeters performanceMeters;
	/**
	 * Replaced by a fresh thread on each session start whose profile has a non-blank count basis.
	 * Stopping it leaves the field set, so callers check isRunning where it matters.
	 */
	private volatile PlayerPointAwardThread playerPointAwardThread;
	/**
	 * Created once, on the first session start, and the same instance is reused and restarted for
	 * later sessions.
	 */
	private volatile PlayerSessionInfoThread playerSessionInfoThread;
	/**
	 * Set only by startHotPlayerThread. post() and startHotPlayerThread forward calls to it only
	 * while it reports running.
	 */
	private volatile PlayerHotPlayerMonitorThread hotPlayerMonitor;
	/**
	 * Holds the thread that runs hotPlayerMonitor, so that stop() can interrupt it.
	 */
	private Thread hotPlayerThread;

	public PlayerCommandHandler(SmartEgmCommandHandlerSource source) {
		super(source, DeviceClass.PLAYER);
		// The property is read once here, so a later change to it has no effect on a handler that
		// already exists.
		isRlt = PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false);

		// The display-limit event is registered here at construction, while the remaining events
		// are registered later in start(). This event can therefore arrive before start() has run.
		MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(egmId);
		bus.addListener(getMBListener(), "igtPlayerDevice.displayLimitExceeded");
	}

	/**
	 * The host asks the player a question. The question is handed to the display through the
	 * message bus and acknowledged at once; the player's answer is sent back later through
	 * sendQuestionResponse.
	 */
	public void askQuestion(G2sMessage message) {
		// Our egm received a request to ask a player a question.
		PlayerAskQuestion command = new PlayerAskQuestion(message);
		// Validation runs before the device lookup, so a malformed request never touches device
		// state.
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		// sanityChecks decides whether the command may run; when it returns false the method ends
		// without a reply from this code.
		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof("The host has asked a player a question [device=%s]",
				device);

		infof("* Transaction ID: %d", command.getTransactionId());
		infof("* Question Type : %s", command.getQuestionType());
		infof("* Header        : %s", command.getHeader());
		infof("* Title         : %s", command.getTitle());
		infof("* Timeout       : %s", command.getTimeout());
		infof("* Question 1    : %s", command.getQuestion1());
		infof("* Question 2    : %s", command.getQuestion2());
		infof("* Question 3    : %s", command.getQuestion3());
		infof("* Question 4    : %s", command.getQuestion4());

		// Posted asynchronously, so the ack below can reach the host before the display shows the
		// question. The event carries the command's transaction id with the question texts,
		// timeout and type.
		MessageBusFactoryImpl.getInstance().getInstance(egmId)
				.postAsync(
						new AskPlayerQuestionMBEvent(egmId,
								"playerDevice.playerMessage", command.getTransactionId(),
								command.getTitle(), command.getHeader(),
								command.getQuestions(), command.getTimeout(),
								command.getQuestionType()));

		// If all is good, send the ACK to the host.
		G2sCommandDestinationImpl destination = getDestination(message);
		PlayerPlayerAck newCommand = new PlayerPlayerAck(getSchemaVersion(),
				new ResponseAdapter(command), destination, device);
		transmitCommand(destination, newCommand);
	}

	public void eventHandlerEventHandlerEventReport(EventHandlerEventReport request) {
		// Don't do anything with this.
	}

	/**
	 * Returns null until start() has created the bean.
	 */
	public PlayerCommandHandlerMXBean getMBean() {
		return mbean;
	}

	/**
	 * Answers a query for meter delta subscriptions. It runs only when
	 * EclipseUtil.isInsideOfEclipse() is true; otherwise the host gets G2S_APX008, Command Not
	 * Supported.
	 */
	public void getMeterDeltaSub(G2sMessage message) {
		PlayerGetMeterDeltaSub command = new PlayerGetMeterDeltaSub(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// Outside that environment the else branch replies with the APX008 error instead of a
		// subscription list.
		if (EclipseUtil.isInsideOfEclipse()) {
			infof(
					"The host is asking for our meter delta subscriptions [device=%s].",
					device);

			// A Set, so identical subscription entries produced from overlapping requests collapse
			// into one.
			Set<G2sMeterDeltaSubscription> subs = CollectionUtil.newSet("subs",
					G2sMeterDeltaSubscription.class);
			for (G2sMeterDeltaSubscription sub : command.getSubscriptions()) {
				// Each requested subscription names a device selector, which can match several
				// devices; every match is expanded separately.
				for (AbstractDevice matchingDevice : getDeviceManager()
						.getAllDevices(sub.getDevice())) {
					// "G2S_all" stands for every meter the schema defines for the matching
					// device's class. For example, a class with three defined meters and two
					// matching devices yields one entry per device and meter name pair, six in
					// all.
					if ("G2S_all".equals(sub.getMeterName())) {
						for (String meterName : getMeterNames(matchingDevice.getDeviceClass())) {
							subs.add(new G2sMeterDeltaSubscriptionImpl(matchingDevice, meterName));
						}
					} else {
						// A single named meter is resolved through the schema definitions; a name
						// the schema doesn't know comes back null and is dropped.
						String meterName = getMeterName(matchingDevice.getDeviceClass(),
								sub.getMeterName());
						if (meterName != null) {
							subs.add(new G2sMeterDeltaSubscriptionImpl(device, meterName));
						}
					}
				}
			}

			G2sCommandDestinationImpl destination = getDestination(message);
			PlayerMeterDeltaSubList response = new PlayerMeterDeltaSubList(
					getSchemaVersion(), new ResponseAdapter(command), destination,
					device, subs);
			transmitCommand(destination, response);
		} else {
			transmitError(command, device, "G2S_APX008", "Command Not Supported");
		}
	}

	/**
	 * Returns the player log entries chosen by the request. The log manager applies the command's
	 * own selection criteria.
	 */
	public void getPlayerLog(G2sMessage message) {
		PlayerGetPlayerLog command = new PlayerGetPlayerLog(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// If all is good, send the player log back to the host.
		infof("The host is asking for our player log [device=%s]",
				device);

		G2sCommandDestinationImpl destination = getDestination(message);
		PlayerPlayerLogList newCommand = new PlayerPlayerLogList(getSchemaVersion(),
				new ResponseAdapter(command), destination, device,
				getLogManager().getPlayerLog().getLog(command));
		transmitCommand(destination, newCommand);
	}

	/**
	 * Replies with the status of the player log as held by the log manager.
	 */
	public void getPlayerLogStatus(G2sMessage message) {
		PlayerGetPlayerLogStatus command = new PlayerGetPlayerLogStatus(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// If all is good, send the player log status back to the host.
		infof(
				"The host is asking for our player log status [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		PlayerPlayerLogStatus newCommand = new PlayerPlayerLogStatus(getSchemaVersion(),
				new ResponseAdapter(command), destination, device, getLogManager()
						.getPlayerLog());
		transmitCommand(destination, newCommand);
	}

	/**
	 * Returns the player meter log. Like getMeterDeltaSub, it runs only under the
	 * EclipseUtil.isInsideOfEclipse() check and otherwise replies with G2S_APX008.
	 */
	public void getPlayerMeterLog(G2sMessage message) {
		PlayerGetPlayerMeterLog command = new PlayerGetPlayerMeterLog(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		if (EclipseUtil.isInsideOfEclipse()) {
			infof(
					"The host is asking for our player meter log [device=%s]", device);

			Collection<PlayerMeterLogEntry> log = CollectionUtil
					.newArrayList("playerMeterLogEntry");
			// Fills the list with one entry per selected player log entry; see
			// generatePlayerMeterLog for how each entry's meters are produced.
			generatePlayerMeterLog(command, log);

			G2sCommandDestinationImpl destination = getDestination(message);
			PlayerPlayerMeterLogList newCommand = new PlayerPlayerMeterLogList(
					getSchemaVersion(), new ResponseAdapter(command), destination,
					device, log);
			transmitCommand(destination, newCommand);
		} else {
			transmitError(command, device, "G2S_APX008", "Command Not Supported");
		}
	}

	/**
	 * Replies with the device's current profile.
	 */
	public void getPlayerProfile(G2sMessage message) {
		PlayerGetPlayerProfile command = new PlayerGetPlayerProfile(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// If all is good, send the player profile back to the host.
		infof("The host is asking for our Player profile [device=%s]",
				device);

		G2sCommandDestinationImpl destination = getDestination(message);
		PlayerPlayerProfile newCommand = new PlayerPlayerProfile(getSchemaVersion(),
				new ResponseAdapter(command), destination, device, device.getProfile());
		transmitCommand(destination, newCommand);
	}

	/**
	 * Replies with the device's current status object.
	 */
	public void getPlayerStatus(G2sMessage message) {
		PlayerGetPlayerStatus command = new PlayerGetPlayerStatus(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// If all is good, send the player status back to the host.
		infof("The host is asking for our Player status [device=%s]",
				device);

		G2sCommandDestinationImpl destination = getDestination(message);
		PlayerPlayerStatus newCommand = new PlayerPlayerStatus(getSchemaVersion(),
				new ResponseAdapter(command), destination, device, device.getStatus());
		transmitCommand(destination, newCommand);
	}

	/**
	 * Handles an ack from the host to a player command that this EGM sent. It is checked with
	 * validateResponse because it is a reply, and it is only logged.
	 */
	public void playerPlayerAck(G2sMessage message) {
		PlayerPlayerAck command = new PlayerPlayerAck(message);
		command.validateResponse();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// If all is good, just log it.
		infof("The host has ACK-ed some Player command [device=%s]",
				device);
	}

	/**
	 * Handles the host's ack of our session end. It records the round-trip time, marks the log
	 * entry as acknowledged, clears the player identity shown in the MXBean and raises G2S_PRE104.
	 */
	public void playerSessionEndAck(G2sMessage message) {
		PlayerPlayerSessionEndAck command = new PlayerPlayerSessionEndAck(message);
		command.validateResponse();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// Closes the timing window that mbean.sessionEnd opened when playerSessionEnd sent the
		// command.
		mbean.sessionEndAck(DateUtil.newInstance());

		infof(
				"The host has ACK-ed our Player Session End [device=%s]", device);

		// Set the Log Entry state:
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(command.getTransactionId());
		if (logEntry != null) {
			logEntry.setSessionState(SessionState.SESSION_ACK);
		} else {
			errorf(
					"We were unable to find Player Log Entry %d.  This is usually caused by an incorrect host",
					command.getTransactionId());
		}

		// Runs whether or not the log entry was found, so the bean's player identity is cleared on
		// every ack that passes sanityChecks.
		mbean.clearSession();
		// The event uses the device status transaction id. playerSessionEnd reset the other status
		// fields but kept this id, so it still names the session that just ended.
		generateEvent(device, "G2S_PRE104",
				NO_ASSOCIATED_DEVICES, device.getStatus().getTransactionId());
	}

	/**
	 * Handles the host's ack of our session start. It merges the ack into device status, stores
	 * any host carry over, shows the point balance, asks for a new countdown override when the
	 * override ids differ, and reruns the point-award logic.
	 */
	public void playerSessionStartAck(G2sMessage message) {
		PlayerPlayerSessionStartAck command = new PlayerPlayerSessionStartAck(message);
		command.validateResponse();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// Closes the timing window opened by mbean.sessionStart in playerSessionStart.
		mbean.sessionStartAck(DateUtil.newInstance());

		infof(
				"The host has ACK-ed our Player Session Start [device=%s]", device);

		// The status takes the host's view of the session here, before the override id comparison
		// below reads it.
		device.getStatus().update(command.getPlayerSessionStartAck());

		// Only a non-zero carry over is written to the log entry found by the echoed transaction
		// id. The same test gates the G2S_PRE111 event at the end.
		if (!command.getPlayerSessionStartAck().getHostCarryOver().isZero()) {
			// Store the host carry over in the log entry:
			PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
					.getByTransactionId(command.getTransactionId());
			if (logEntry != null) {
				logEntry.setHostCarryOver(command.getPlayerSessionStartAck()
						.getHostCarryOver());
			} else {
				errorf(
						"We were unable to find Player Log Entry %d.  This is usually caused by an incorrect host",
						command.getTransactionId());
			}
		}

		// Shows the host's point balance followed by the literal " (0)", with a duration of 0.
		MessageBusFactoryImpl
				.getInstance()
				.getInstance(egmId)
				.postAsync(
						new PlayerMessageMBEvent(egmId,
								"playerDevice.sessionPoints", command
										.getPlayerSessionStartAck().getPointBalance()
										.toDisplayable()
										+ " (0)",
								0L));

		// A differing override id means our countdown override data is out of date, so a
		// PlayerGetCountdownOverride request is sent back to the host.
		if (device.getStatus().getOverrideId() != command
				.getPlayerSessionStartAck().getOverrideId()) {
			getCountdownOverride(device.getHost(), getDestination(message), device,
					message.getCommandName());
		}

		// Does nothing if no point-award thread has been created yet, for example when the
		// profile's count basis is blank.
		executePointAwardLogic();

		if (!command.getPlayerSessionStartAck().getHostCarryOver().isZero()) {
			generateEvent(device, "G2S_PRE111",
					NO_ASSOCIATED_DEVICES, device.getStatus().getTransactionId());
		}
	}

	/**
	 * Handles the message bus events the player device listens to.
	 * 
	 * @param event
	 *            The message bus event.
	 */
	public void post(AbstractMBEvent event) {
		// First get the player device.
		PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);

		// Every branch below needs the player device, so without one the event is ignored.
		if (device == null) {
			return;
		}

		// Card inserted. A reader the device manager knows must report IdType.PLAYER. An unknown
		// reader id passes that check, and the event then has to come from the reader named in the
		// profile's idReaderId. For example, an insert on reader 2 while the profile names reader
		// 1 does nothing.
		if (event.isEvent("PlayerDevice.playerIdInserted")) {
			// Validate that the device ID is our ID Reader for the Player
			// Device.
			PlayerMBEvent mbEvent = (PlayerMBEvent) event;

			// First double check that this is a player type device:
			IdReaderDevice idReaderDevice = getDeviceManager().getDevice(
					IdReaderDevice.class, mbEvent.getIdReaderDeviceId());

			if (idReaderDevice != null
					&& idReaderDevice.getStatus().getIdType() != IdType.PLAYER) {
				return;
			}

			// Only the player device's own reader may start a session.
			if (mbEvent.getIdReaderDeviceId().equals(
					device.getProfile().getIdReaderId())) {
				playerSessionStart(mbEvent);
			}
		} else if (event.isEvent("PlayerDevice.playerIdUpdated")) {
			// Validate that the device ID is our ID Reader for the Player
			// Device.
			PlayerMBEvent mbEvent = (PlayerMBEvent) event;

			// First double check that this is a player type device:
			IdReaderDevice idReaderDevice = getDeviceManager().getDevice(
					IdReaderDevice.class, mbEvent.getIdReaderDeviceId());

			// Card data updated: the same two filters as for an insert, after which the open
			// session's records are refreshed.
			if (idReaderDevice != null
					&& idReaderDevice.getStatus().getIdType() != IdType.PLAYER) {
				return;
			}

			if (mbEvent.getIdReaderDeviceId().equals(
					device.getProfile().getIdReaderId())) {
				playerSessionUpdate(mbEvent);
			}
		} else if (event.isEvent("PlayerDevice.playerIdRemoved")) {
			// Validate that the device ID is our ID Reader for the Player
			// Device.
			PlayerMBEvent mbEvent = (PlayerMBEvent) event;
			// A removal skips the player-type reader check; only the reader id has to match the
			// profile before the session is ended.
			if (mbEvent.getIdReaderDeviceId().equals(
					device.getProfile().getIdReaderId())) {
				playerSessionEnd((PlayerMBEvent) event);
			}
		} else if (event.isEvent("playerDevice.hotPlayerLevelReset")) {
			// The reset goes to the monitor only while it runs; otherwise the event is dropped.
			if (hotPlayerMonitor != null && hotPlayerMonitor.isRunning()) {
				hotPlayerMonitor.resetStartCountBasisMeter();
			}
		} else if (event.isEvent("gamePlay.gameEnd")
				|| event.isEvent("G2S_BNE104")) {
			// At each game end or G2S_BNE104 during an active session, the meters are re-read once
			// and that same collection feeds both the performance deltas and the point-award
			// basis. The order matters, because generateSessionUpdateEvent copies the freshly
			// computed performanceMeters into the log entry.
			if (device.getStatus().isActivePlayerSession()) {
				performanceDeviceMeters = getDeviceManager().getDeviceMeters(
						meterDeviceSelectorsList, null);
				getPerformanceMeters(performanceDeviceMeters, false);
				executePlayerPointAward(performanceDeviceMeters);
				generateSessionUpdateEvent(device);
			}
			// The hot-player limits are checked after every such event, whether or not a player is
			// carded.
			if (hotPlayerMonitor != null && hotPlayerMonitor.isRunning()) {
				hotPlayerMonitor.checkHotPlayerLimits();
			}
		} else if (event.isEvent("G2S_CBE314")) {
			// Interval events for G2S_CBE314 are produced only while the status flag marks a
			// session active; generateGamePlayIntervalEvent applies further checks.
			if (device.getStatus().isActivePlayerSession()) {
				generateGamePlayIntervalEvent(device);
			}
		} else if (event.isEvent("igtPlayerDevice.displayLimitExceeded")) {
			// Raises a device event for the display-limit bus event subscribed to in the
			// constructor.
			generateEvent(device, "IGT_PRE001");
		}

		// Runs after the branch above and independently of it. It uses the log-entry test
		// isActivePlayerSession, not the status flag, so after playerSessionEnd sets the entry to
		// SESSION_COMMIT the next game end shows the uncarded message.
		if (!isRlt && event.isEvent("gamePlay.gameEnd")
				&& !isActivePlayerSession(device)) {
			MessageBusFactoryImpl
					.getInstance()
					.getInstance(egmId)
					.postAsync(
							new PlayerMessageMBEvent(egmId,
									"playerDevice.extenstionUncarded", "Uncarded Active",
									0L, Color.orange));
		}
	}

	/**
	 * Raises a device event only, with no command to the host, and returns an empty result.
	 * sendCocktailRequest below works the same way with its own event code.
	 */
	public SmartEgm.SmartEgmCallResult sendCocktailDelivered(PlayerDevice device) {
		generateEvent(device, "RBG_PRE002");
		return new SmartEgm.SmartEgmCallResult();
	}

	public SmartEgm.SmartEgmCallResult sendCocktailRequest(PlayerDevice device) {
		generateEvent(device, "RBG_PRE001");
		return new SmartEgm.SmartEgmCallResult();
	}

	/**
	 * Sends a countdown override request that starts at this EGM rather than answering a host
	 * command. With no incoming command to reply to, the source is a wrapper around the
	 * destination's host.
	 */
	public GameApi.ApiResult sendGetCountdownOverrideAsRequest(
			final PlayerDevice device) {
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(
				destination.getHost());

		PlayerGetCountdownOverride command = new PlayerGetCountdownOverride(
				getSchemaVersion(), sourceWrapper, destination, device);
		transmitCommand(destination, command);

		return new GameApi.ApiResult();
	}

	/**
	 * Handles an instant message from the host. The text is passed to the display through the
	 * message bus and acknowledged straight away.
	 */
	public void sendIM(G2sMessage message) {
		// Our egm received an instant message from the host.
		PlayerSendIM command = new PlayerSendIM(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		// Pass the message on to the message bus.
		G2sCommandDestinationImpl destination = getDestination(message);
		infof(
				"The host is sending us an IM message (%s) [device=%s]",
				command.getMessage(), device);

		MessageBusFactoryImpl.getInstance().getInstance(egmId)
				.postAsync(new SendIMMBEvent(egmId, "playerDevice.playerMessage",
						command.getMessage()));

		// If all is good, send the ACK to the host.
		PlayerPlayerAck newCommand = new PlayerPlayerAck(getSchemaVersion(),
				new ResponseAdapter(command), destination, device);
		transmitCommand(destination, newCommand);
	}

	/**
	 * Sends an instant message from this EGM to the host. This overload runs no sanity checks and
	 * reports success as soon as the command is handed to transmitCommand.
	 */
	public SmartEgm.SmartEgmCallResult sendIM(PlayerDevice device, String message) {
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(
				destination.getHost());
		PlayerSendIM command = new PlayerSendIM(getSchemaVersion(), sourceWrapper,
				destination, device, message);
		infof(
				"Sending IM message (%s) to host [device=%s]",
				command.getMessage(), device);
		transmitCommand(destination, command);
		return new SmartEgm.SmartEgmCallResult();
	}

	/**
	 * Sends the player's answers back to the host. transactionId is passed through unchanged, so
	 * the caller supplies the id of the question being answered.
	 */
	public SmartEgm.SmartEgmCallResult sendQuestionResponse(PlayerDevice device,
			long transactionId, List<String> responses, QuestionResponseType type) {
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(
				destination.getHost());
		PlayerQuestionResponse command = new PlayerQuestionResponse(
				getSchemaVersion(), sourceWrapper, destination, device, transactionId,
				responses, type);
		transmitCommand(destination, command);
		return new SmartEgm.SmartEgmCallResult();
	}

	/**
	 * Sets the host carry over for the current session. It acts only while the log entry for the
	 * device's transaction id is SESSION_OPEN; otherwise the host gets G2S_PRX002, Transaction No
	 * Longer Active.
	 */
	public void setCarryOver(G2sMessage message) {
		PlayerSetCarryOver command = new PlayerSetCarryOver(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof("The host is asking to set carry over [device=%s]",
				device);

		G2sCommandDestinationImpl destination = getDestination(message);

		// Set the Log entry state to carry over
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		if (logEntry != null
				&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState())) {
			// The status gets the new carry over before the point-award logic runs, and the log
			// entry is stamped and updated after it.
			device.getStatus().setHostCarryOver(command.getHostCarryOver());
			executePointAwardLogic();
			logEntry.setStopDateTime(DateUtil.newInstance());
			logEntry.setHostCarryOver(command.getHostCarryOver());

			generateEvent(device, "G2S_PRE111",
					NO_ASSOCIATED_DEVICES, device.getStatus().getTransactionId());

			// The ack echoes the host command's transaction id.
			PlayerCarryOverAck newCommand = new PlayerCarryOverAck(getSchemaVersion(),
					new ResponseAdapter(command), destination, device,
					command.getTransactionId());
			transmitCommand(destination, newCommand);

			// Unlike setHostPoints, the override id comparison here runs only on the success path.
			if (device.getStatus().getOverrideId() != command.getOverrideId()) {
				getCountdownOverride(device.getHost(), destination, device,
						message.getCommandName());
			}
		} else {
			// Transaction is not active:
			warnf("Carry Over is not set, No active player session");
			transmitError(command, device, "G2S_PRX002",
					"Transaction No Longer Active");
		}
	}

	/**
	 * This command can come in as a host request or as a response, and is validated to match. Only
	 * a request gets a PlayerPlayerStatus reply. There is no session-open check, so it updates
	 * status even when no player is carded.
	 */
	public void setCountdownOverride(G2sMessage message) {
		PlayerSetCountdownOverride command = new PlayerSetCountdownOverride(message);
		if (command.getSessionType() == G2sSessionType.REQUEST) {
			command.validateRequest();
		} else {
			command.validateResponse();
		}

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof(
				"The host is asking to set the countdown override [device=%s]", device);
		// The override is applied and G2S_PRE106 raised before the status reply is built, so the
		// reply carries the new values.
		device.getStatus().update(command.getSetCountdownOverride());
		generateEvent(device, "G2S_PRE106");

		if (command.getSessionType() == G2sSessionType.REQUEST) {
			G2sCommandDestinationImpl destination = getDestination(message);
			PlayerPlayerStatus newCommand = new PlayerPlayerStatus(getSchemaVersion(),
					new ResponseAdapter(command), destination, device, device.getStatus());
			transmitCommand(destination, newCommand);
		}

		// Reruns the point-award logic so that the new override takes effect; this does nothing
		// while no thread exists.
		executePointAwardLogic();
	}

	/**
	 * The multicast form. If no player device matches the multicast id, it returns without any
	 * error; otherwise only the first match is used, and no reply is sent.
	 */
	public void setCountdownOverrideMulticast(G2sMessage message) {
		PlayerSetCountdownOverrideMulticast command = new PlayerSetCountdownOverrideMulticast(
				message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		Collection<PlayerDevice> playerDevices = getDeviceManager().getAllDevices(
				PlayerDevice.class, command.getMulticastId());

		// The null check covers a device manager that returns null rather than an empty
		// collection.
		if (playerDevices == null || playerDevices.isEmpty()) {
			return;
		}

		PlayerDevice device = playerDevices.iterator().next();

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof(
				"The host is asking to set the countdown override (multicast) [device=%s]",
				device);
		device.getStatus().update(command.getSetCountdownOverride());
		generateEvent(device, "G2S_PRE106");
		executePointAwardLogic();
	}

	/**
	 * Records a host point award in the open session's log entry, raises G2S_PRE113 and acks. When
	 * the point-award thread is running, the display shows the chained addTo of the base,
	 * override, player and host awards.
	 */
	public void setHostPoints(G2sMessage message) {
		PlayerSetHostPoints command = new PlayerSetHostPoints(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		G2sCommandDestinationImpl destination = getDestination(message);
		infof("The host is asking to set host points [device=%s]",
				device);

		// Set the Log Entry state:
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		// The state checked is that of the log entry for the device's current transaction, not
		// anything in the command.
		if (logEntry != null
				&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState())) {
			logEntry.setStopDateTime(DateUtil.newInstance());
			logEntry.setHostPointAward(command.getHostPointAward());

			generateEvent(device, "G2S_PRE113",
					NO_ASSOCIATED_DEVICES, device.getStatus().getTransactionId());

			PlayerHostPointsAck newCommand = new PlayerHostPointsAck(getSchemaVersion(),
					new ResponseAdapter(command), destination, device,
					command.getTransactionId());
			transmitCommand(destination, newCommand);

			// Only a running thread shows the updated total; a stopped or missing one leaves the
			// display as it was.
			if (playerPointAwardThread != null && playerPointAwardThread.isRunning()) {
				playerPointAwardThread
						.displayAwardMessage(logEntry
								.getBasePointAward()
								.addTo(logEntry.getOverridePointAward())
								.addTo(logEntry.getPlayerPointAward())
								.addTo(logEntry.getHostPointAward()));
			}
		} else {
			// Transaction is not active:
			warnf("Host points is not set, No active player session.");
			transmitError(command, device, "G2S_PRX002",
					"Transaction No Longer Active");
		}

		// This sits outside the if, so an out-of-date override id triggers a
		// PlayerGetCountdownOverride request even after a G2S_PRX002 error.
		if (device.getStatus().getOverrideId() != command.getOverrideId()) {
			getCountdownOverride(device.getHost(), destination, device,
					message.getCommandName());
		}
	}

	/**
	 * Accepts a new set of meter delta subscriptions with an ack. Like getMeterDeltaSub, it runs
	 * only under the EclipseUtil.isInsideOfEclipse() check and otherwise replies with G2S_APX008.
	 */
	public void setMeterDeltaSub(G2sMessage message) {
		PlayerSetMeterDeltaSub command = new PlayerSetMeterDeltaSub(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		if (EclipseUtil.isInsideOfEclipse()) {
			infof(
					"The host is setting our meter delta subscriptions [device=%s].",
					device);

			G2sCommandDestinationImpl destination = getDestination(message);
			PlayerSetMeterDeltaSubAck response = new PlayerSetMeterDeltaSubAck(
					getSchemaVersion(), new ResponseAdapter(command), destination, device);
			transmitCommand(destination, response);
		} else {
			transmitError(command, device, "G2S_APX008", "Command Not Supported");
		}
	}

	/**
	 * Shows a host text message on the player display. A device without a display gets G2S_APX008.
	 * With IDRestriction.ANY an open session is needed, or the host gets G2S_PRX001. With
	 * IDRestriction.THIS the card checks below apply.
	 */
	public void setPlayerMessage(G2sMessage message) {
		PlayerSetPlayerMessage command = new PlayerSetPlayerMessage(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof("The host is setting our player message [device=%s]",
				device);

		// The profile says whether a display is present; without one, no message can be shown.
		if (!device.getProfile().isDisplayPresent()) {
			transmitError(command, device, "G2S_APX008",
					"Command Not Supported [" + message.getCommandName() + "]");
			return;
		}

		// The session test here reads the log entry through isActivePlayerSession, not the status
		// flag.
		if (IDRestriction.ANY.equals(command.getSetPlayerMessage().getIdRestricts())
				&& !isActivePlayerSession(device)) {
			warnf("Player Message Not Set, No Active Player Session");
			transmitError(command, device, "G2S_PRX001", "Id No Longer Present");
			return;
		}

		// The card check under THIS runs only when the command gives both an id number and a
		// player id, and a card is present whose player id differs from the command's. Then the
		// reader type and the id number must both match, or G2S_PRX003 is sent. For example, card
		// player id P1, command P2, same reader type and id number: the message is shown.
		if (IDRestriction.THIS.equals(command.getSetPlayerMessage().getIdRestricts())) {
			// Only valid if the cards specifics were supplied.
			if ((command.getSetPlayerMessage().getIdNumber().length() > 0)
					&& (command.getSetPlayerMessage().getPlayerId().length() > 0)) {

				// Only process this if the cards PlayerID does not match:
				if (device.getStatus().getPlayerCardInfo() != null
						&& !device.getStatus().getPlayerCardInfo().getPlayerId()
								.equals(command.getSetPlayerMessage().getPlayerId())) {

					// If the ID Reader type and the Card number don't match
					// then error:
					if (!device
							.getStatus()
							.getPlayerCardInfo()
							.getIdReaderType()
							.equals(command.getSetPlayerMessage().getIdReaderType())
							|| !device.getStatus().getPlayerCardInfo().getIdNumber()
									.equals(command.getSetPlayerMessage().getIdNumber())) {
						warnf("Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
						transmitError(
								command,
								device,
								"G2S_PRX003",
								"Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
						return;
					}
				}
			}
		}

		// Uses the three-argument form of displayPlayerMessage with 10 as the last argument; the
		// multicast handler uses the two-argument form.
		displayPlayerMessage(command.getSetPlayerMessage().getTextMessage(), command
				.getSetPlayerMessage().getMessageDuration(), 10);
		infof("New Player Text Message: %s",
				command.getSetPlayerMessage().getTextMessage());

		// If all is good, send the ACK to the host.
		G2sCommandDestinationImpl destination = getDestination(message);
		// The ack is sent only after the message has been passed to the display.
		PlayerPlayerMessageAck newCommand = new PlayerPlayerMessageAck(
				getSchemaVersion(), new ResponseAdapter(command), destination, device);
		transmitCommand(destination, newCommand);
	}

	/**
	 * The multicast form of setPlayerMessage. It applies the same display, session and card checks
	 * to the first player device that matches the multicast id, does nothing if none match, and
	 * sends no ack on success.
	 */
	public void setPlayerMessageMulticast(G2sMessage message) {
		PlayerSetPlayerMessageMulticast command = new PlayerSetPlayerMessageMulticast(
				message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		Collection<PlayerDevice> playerDevices = getDeviceManager().getAllDevices(
				PlayerDevice.class, command.getMulticastId());

		if (playerDevices == null || playerDevices.isEmpty()) {
			return;
		}

		PlayerDevice device = playerDevices.iterator().next();

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof("The host is setting our player message (multicast) [device=%s]",
				device);

		if (!device.getProfile().isDisplayPresent()) {
			transmitError(command, device, "G2S_APX008",
					"Command Not Supported [" + message.getCommandName() + "]");
			return;
		}

		if (IDRestriction.ANY.equals(command.getSetPlayerMessage().getIdRestricts())
				&& !isActivePlayerSession(device)) {
			warnf("Player Message Not Set, No Active Player Session");
			transmitError(command, device, "G2S_PRX001", "Id No Longer Present");
			return;
		}

		if (IDRestriction.THIS.equals(command.getSetPlayerMessage().getIdRestricts())) {
			// Only valid if the cards specifics were supplied.
			if ((command.getSetPlayerMessage().getIdNumber().length() > 0)
					&& (command.getSetPlayerMessage().getPlayerId().length() > 0)) {

				// Only process this if the cards PlayerID does not match:
				if (device.getStatus().getPlayerCardInfo() != null
						&& !device.getStatus().getPlayerCardInfo().getPlayerId()
								.equals(command.getSetPlayerMessage().getPlayerId())) {

					// If the ID Reader type and the Card number don't match
					// then error:
					if (!device
							.getStatus()
							.getPlayerCardInfo()
							.getIdReaderType()
							.equals(command.getSetPlayerMessage().getIdReaderType())
							|| !device.getStatus().getPlayerCardInfo().getIdNumber()
									.equals(command.getSetPlayerMessage().getIdNumber())) {
						warnf("Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
						transmitError(
								command,
								device,
								"G2S_PRX003",
								"Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
						return;
					}
				}
			}
		}

		displayPlayerMessage(command.getSetPlayerMessage().getTextMessage(), command
				.getSetPlayerMessage().getMessageDuration());
		infof("New Player Text Message: %s",
				command.getSetPlayerMessage().getTextMessage());
	}

	/**
	 * Applies a host player override to the open session, raises G2S_PRE108, replies with status
	 * and reruns the point-award logic. Without an open session it sends G2S_PRX002.
	 */
	public void setPlayerOverride(G2sMessage message) {
		PlayerSetPlayerOverride command = new PlayerSetPlayerOverride(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof(
				"The host is asking to set the player override [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);

		// Set the Log Entry state:
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		if (logEntry != null
				&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState())) {
			// The status is updated before the reply is built, so the PlayerPlayerStatus sent back
			// carries the override.
			device.getStatus().update(command.getSetPlayerOverride());
			generateEvent(device, "G2S_PRE108");
			PlayerPlayerStatus newCommand = new PlayerPlayerStatus(getSchemaVersion(),
					new ResponseAdapter(command), destination, device, device.getStatus());
			transmitCommand(destination, newCommand);
			executePointAwardLogic();
		} else {
			// Transaction is not active:
			warnf("Player Override is not set, No active player session");
			transmitError(command, device, "G2S_PRX002",
					"Transaction No Longer Active");
		}

		// Outside the if, like in setHostPoints, so this comparison runs on the error path too. It
		// compares against the override id inside the command's setPlayerOverride.
		if (device.getStatus().getOverrideId() != command.getSetPlayerOverride()
				.getOverrideId()) {
			getCountdownOverride(device.getHost(), destination, device,
					message.getCommandName());
		}
	}

	/**
	 * Applies a host enable or disable to the player device. The host-enabled flag is read before
	 * the update so that a change can be detected, the state manager is told in every case, and a
	 * status reply follows.
	 */
	public void setPlayerState(G2sMessage message) {
		PlayerSetPlayerState command = new PlayerSetPlayerState(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof("The host is setting our Player status [device=%s]",
				device);

		// The value from before the update is needed because device.update(command) overwrites it.
		boolean oldHostEnabled = device.getStatus().isHostEnabled();
		device.update(command);

		// If all is good:
		G2sCommandDestinationImpl destination = getDestination(message);
		PlayerPlayerStatus newCommand = new PlayerPlayerStatus(getSchemaVersion(),
				new ResponseAdapter(command), destination, device, device.getStatus());

		// G2S_PRE004 or G2S_PRE003 is raised only when the flag actually changed. Repeating an
		// enable that is already in effect raises nothing.
		if (oldHostEnabled != device.getStatus().isHostEnabled()) {
			// Transmit an event (host state change) if our
			// host enabled flag has changed:
			generateEvent(device, (command.isEnable()) ? "G2S_PRE004"
					: "G2S_PRE003");
		}

		// Notify our state manager of the host enabled state.
		getSource().getEgmStateManager().updateHostEnabled(device,
				command.getDisableText());

		// Sent after the event and the state-manager update, so the host gets the reply after the
		// EGM has applied the new state.
		transmitCommand(destination, newCommand);

		// notifyStateChange runs only when disabling with a non-empty disable text. For example, a
		// disable with text "Closed" runs it; a disable with empty text does not.
		if (!command.isEnable() && !command.getDisableText().isEmpty()) {
			notifyStateChange(device);
		}
	}

	/**
	 * Replaces the point balance in the status of the open session, raises G2S_PRE112, replies
	 * with status and refreshes any running award display. Without an open session it sends
	 * G2S_PRX002.
	 */
	public void setPointBalance(G2sMessage message) {
		PlayerSetPointBalance command = new PlayerSetPointBalance(message);
		command.validateRequest();

		// Any errors for this transaction are sent to the target host.
		PlayerDevice device = getDeviceManager().getDevice(PlayerDevice.class,
				command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			// Don't execute this command.
			return;
		}

		infof("The host is asking to set the point balance [device=%s]",
				device);

		G2sCommandDestinationImpl destination = getDestination(message);

		// Set the Log Entry state:
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		if (logEntry != null
				&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState())) {
			device.getStatus().setPointBalance(command.getPointBalance());
			// Stamps the log entry's stop time, as the other session-changing setters do.
			logEntry.setStopDateTime(DateUtil.newInstance());

			generateEvent(device, "G2S_PRE112");

			PlayerPlayerStatus newCommand = new PlayerPlayerStatus(getSchemaVersion(),
					new ResponseAdapter(command), destination, device, device.getStatus());
			transmitCommand(destination, newCommand);

			if (playerPointAwardThread != null && playerPointAwardThread.isRunning()) {
				playerPointAwardThread
						.displayAwardMessage(logEntry
								.getBasePointAward()
								.addTo(logEntry.getOverridePointAward())
								.addTo(logEntry.getPlayerPointAward())
								.addTo(logEntry.getHostPointAward()));
			}

			// Here the override id comparison runs only on the success path, as in setCarryOver.
			if (device.getStatus().getOverrideId() != command.getOverrideId()) {
				getCountdownOverride(device.getHost(), destination, device,
						message.getCommandName());
			}
		} else {
			// Transaction is not active:
			warnf("Point Balance is not set, No active player session");
			transmitError(command, device, "G2S_PRX002",
					"Transaction No Longer Active");
		}
	}

	/**
	 * The order matters. registerMXBean creates the mbean that session handling needs before
	 * registerMBEvents lets card events in, and the hot-player thread starts last, only if the
	 * profile's hot-player basis is non-blank.
	 */
	public void start() {
		super.start();

		registerMXBean();
		registerMBEvents();
		startHotPlayerThread();
	}

	/**
	 * Shuts down in steps: the MXBean is unpublished (the field keeps its object), the hot-player
	 * monitor is told to stop and its thread interrupted, the session threads are stopped and the
	 * bus listener is removed. No session end is sent to the host here.
	 */
	public void stop() {
		super.stop();

		unregisterMXBean();

		// The running flag is cleared before the interrupt, so the monitor can see it is stopping
		// when the interrupt wakes it.
		if (hotPlayerMonitor != null) {
			hotPlayerMonitor.setRunning(false);
		}

		if (hotPlayerThread != null) {
			hotPlayerThread.interrupt();
		}

		// Stops only the session-info and point-award threads; the log entry and device status
		// keep their current values.
		closePlayerSession();

		MessageBusFactoryImpl.getInstance().getInstance(egmId)
				.removeListener(getMBListener());
	}

	/**
	 * Returns true when the player device's isPlayerWMActive is false, or when the profile's
	 * isWMEarnPoints allows points anyway. When it returns false, executePlayerPointAward skips
	 * the point calculation.
	 */
	protected boolean checkWMActive(PlayerDevice device) {
		return !device.isPlayerWMActive() || device.getProfile().isWMEarnPoints();
	}

	/**
	 * A protected factory, so a subclass can supply its own point-award thread.
	 * startPlayerPointAward calls it once per session start.
	 */
	protected PlayerPointAwardThread createPlayerPointAwardThread(
			SmartEgmCommandHandlerSource src, PlayerDevice playerDevice,
			List<G2sMetersGetMeterSelect> meterDeviceSelectors) {
		return new PlayerPointAwardThread(src, playerDevice, meterDeviceSelectors);
	}

	/**
	 * Feeds the meters read at game end to the running point-award thread. It returns true and
	 * raises the award event only when calculateSessionBasis reports true. It returns false when
	 * there is no running thread, no player device, or checkWMActive fails.
	 */
	protected boolean executePlayerPointAward(Collection<MeterDeviceMeter> deviceMeters) {
		if (playerPointAwardThread != null && playerPointAwardThread.isRunning()) {
			PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);

			if (device != null && checkWMActive(device)) {
				boolean result = playerPointAwardThread
						.calculateSessionBasis(deviceMeters);

				if (result) {
					generateEvent(device, "IGT_PRE002");
				}

				return result;
			}
		}

		return false;
	}

	/**
	 * Unlike executePlayerPointAward, this needs only a non-null thread, not a running one, and
	 * skips the checkWMActive test. A true result raises the same award event for the first player
	 * device.
	 */
	protected boolean executePointAwardLogic() {
		if (playerPointAwardThread != null) {
			boolean result = playerPointAwardThread.executePointAwardLogic();

			if (result) {
				PlayerDevice device = getDeviceManager().getFirstDevice(
						PlayerDevice.class);

				generateEvent(device, "IGT_PRE002");
			}

			return result;
		}

		return false;
	}

	/**
	 * Expands the tokens in a display message. Nothing changes unless a player device exists and
	 * the text contains '%'. %m, %t and %% are always handled. Tokens tied to the session are
	 * handled only while the log entry for the current transaction is SESSION_OPEN, and stay in
	 * the text as written otherwise.
	 */
	protected String getDisplayMessage(String tokenMessage) {
		PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);

		String displayMessage = tokenMessage;

		if (device != null && displayMessage.indexOf('%') >= 0) {
			PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
					.getByTransactionId(device.getStatus().getTransactionId());

			// These are replaceAll calls, so each token is matched as a regular expression, and
			// the substituted value is read as a regex replacement string.
			displayMessage = displayMessage.replaceAll("%m", getConfig().getEgmId()
					.getEgmId());

			if (logEntry != null
					&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState())) {
				// %a is the carded player id and %b is the status point balance chained through
				// addTo with the base, player, override and host awards. For example, "Hi %a, you
				// have %b" takes both from the open session.
				displayMessage = displayMessage.replaceAll("%a", device.getStatus()
						.getPlayerCardInfo().getPlayerId());
				displayMessage = displayMessage.replaceAll(
						"%b",
						device.getStatus().getPointBalance()
								.addTo(logEntry.getBasePointAward())
								.addTo(logEntry.getPlayerPointAward())
								.addTo(logEntry.getOverridePointAward())
								.addTo(logEntry.getHostPointAward()).toDisplayable());

				// %d is replaced only while the point-award thread is running; otherwise it stays
				// in the text as written.
				if (playerPointAwardThread != null && playerPointAwardThread.isRunning()
						&& displayMessage.indexOf("%d") >= 0) {
					displayMessage = displayMessage.replaceAll("%d",
							playerPointAwardThread.getCountDown());
				}

				// %s is the same chain of awards as %b but without the point balance.
				displayMessage = displayMessage.replaceAll("%s", logEntry
						.getBasePointAward().addTo(logEntry.getPlayerPointAward())
						.addTo(logEntry.getOverridePointAward())
						.addTo(logEntry.getHostPointAward()).toDisplayable());

				// Check Reader Device Properties:
				IdReaderDevice readerDevice = getDeviceManager().getDevice(
						IdReaderDevice.class,
						device.getStatus().getPlayerCardInfo().getReaderDeviceId());
				// %n, %f, %i and %c come from the status of the ID reader that read the card, and
				// stay as written if that reader can't be found.
				if (readerDevice != null) {
					displayMessage = displayMessage.replaceAll("%n", readerDevice
							.getStatus().getIdPreferName());
					displayMessage = displayMessage.replaceAll("%f", readerDevice
							.getStatus().getIdFullName());
					displayMessage = displayMessage.replaceAll("%i", readerDevice
							.getStatus().getIdNumber());
					displayMessage = displayMessage.replaceAll("%c", readerDevice
							.getStatus().getIdClass());
				}

				// Check Bonus device properties:
				BonusDevice bonusDevice = getDeviceManager().getFirstDevice(
						BonusDevice.class);

				// %x needs a bonus device; it shows the total wager-match escrow across all bonus
				// devices.
				if (displayMessage.indexOf("%x") >= 0 && bonusDevice != null) {
					displayMessage = displayMessage.replaceAll("%x", bonusDevice
							.getTotalWagerMatchEscrowAllDevices().format());
				}
			}

			displayMessage = displayMessage.replaceAll("%t", DateUtil.format());

			// Collapsing %% to % runs last, after every token replacement.
			displayMessage = displayMessage.replace("%%", "%");
		}

		return displayMessage;
	}

	/**
	 * The constructor, registerMBEvents and stop() all pass the value returned here to the bus. An
	 * override must return the same object on each call, or stop() will not remove what was added.
	 */
	protected MessageBus.MessageBusListener getMBListener() {
		return this;
	}

	/**
	 * Tests the log entry for the device's current transaction id for SESSION_OPEN. The status
	 * flag isActivePlayerSession, used elsewhere, is a separate value that playerSessionStart and
	 * playerSessionEnd set.
	 */
	protected boolean isActivePlayerSession(PlayerDevice device) {
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());

		return logEntry != null
				&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState());
	}

	/**
	 * Builds the meter log view from the player log entries the command selects. Each entry is
	 * wrapped in an anonymous skeleton: its log state is LOG_OPEN for SESSION_OPEN and LOG_CLOSED
	 * for any other state, and its meters are made on demand.
	 */
	void generatePlayerMeterLog(final PlayerGetPlayerMeterLog command,
			Collection<PlayerMeterLogEntry> log) {
		// Extract the player log entries for the request.
		Collection<PlayerDeviceLogEntry> playerLog = getLogManager().getPlayerLog()
				.getLog(command);

		// playerEntry is final so that the anonymous class can read it; the wrapper holds a
		// reference to the entry, not a copy of it.
		for (final PlayerDeviceLogEntry playerEntry : playerLog) {
			log.add(new PlayerMeterLogEntrySkeleton(playerEntry.getSequenceNumber(),
					playerEntry.getTransactionId()) {
				public DeviceId getDeviceId() {
					return playerEntry.getDeviceId();
				}

				public LogState getLogState() {
					return (playerEntry.getSessionState() == SessionState.SESSION_OPEN) ? LogState.LOG_OPEN
							: LogState.LOG_CLOSED;
				}

				// Rebuilt on every call, so two calls for the same entry can return different
				// meter lists.
				public Collection<PlayerMeter> getPlayerMeters() {
					List<PlayerMeter> result = CollectionUtil
							.newArrayList("result");

					List<String> meterNames = getMeterNames(DeviceClass.CABINET);

					// The count of meters comes from RandomUtil.nextInt(10), and each meter takes
					// its name from the cabinet meter list by position.
					int random = RandomUtil.nextInt(10);
					for (int i = 0; i < random; ++i) {
						final int counter = i;
						// Each meter resolves the first cabinet device and a new random delta
						// whenever it is read.
						result.add(new PlayerMeter() {
							public G2sDeviceIdentifier getDevice() {
								return getDeviceManager().getDevice(DeviceClass.CABINET,
										DeviceId.FIRST);
							}

							public G2sMeterDelta getMeterDelta() {
								return G2sMeterDelta.getRandomInstance();
							}

							public String getMeterName() {
								return meterNames.get(counter);
							}
						});
					}

					return result;
				}
			});
		}
	}

	/**
	 * Looks up the defined meter name for the given device class and meter.
	 * 
	 * @param deviceClass
	 *            The device class of the meter.
	 * @param meterName
	 *            The meter name to look up.
	 * @return The defined meter name, or null if there is no such meter.
	 */
	String getMeterName(final DeviceClass deviceClass, final String meterName) {
		G2sMeterGroupDefinition.G2sMeterDefinition def = getSchemaVersion().getMeterDefinitions()
				.getMeterDefinition(deviceClass, meterName);

		return (def != null) ? def.getName() : null;
	}

	/**
	 * Returns the names of the schema's meter definitions for the class, in the order the schema
	 * gives them. It feeds both the G2S_all expansion and the meter log entries.
	 */
	List<String> getMeterNames(final DeviceClass deviceClass) {
		List<String> result = CollectionUtil.newArrayList("result");

		for (G2sMeterGroupDefinition.G2sMeterDefinition def : getSchemaVersion().getMeterDefinitions()
				.getMeterDefinitions(deviceClass)) {
			result.add(def.getName());
		}

		return result;
	}

	/**
	 * Stops the session-info thread if it is running, then the point-award thread. Both fields
	 * keep their objects: startSessionInfoThread reuses one, and startPlayerPointAward replaces
	 * the other.
	 */
	private void closePlayerSession() {
		if (playerSessionInfoThread != null && playerSessionInfoThread.isRunning()) {
			playerSessionInfoThread.stop();
		}

		stopPlayerPointAward();
	}

	/**
	 * Wraps a log entry as the extended session end record. Each getter reads the live entry when
	 * it is called. The exception is always ID_CLEARED_FROM_IDREADER and the player meter list is
	 * always empty.
	 */
	private PlayerPlayerSessionEndExtInfo convertLogEntry(
			final PlayerDeviceLogEntry logEntry) {
		return new PlayerPlayerSessionEndExtSkeleton() {
			public G2sMeterValue getBasePointAward() {
				return logEntry.getBasePointAward();
			}

			public int getCurrentHotLevel() {
				return logEntry.getCurrentHotLevel();
			}

			public G2sEgmPlayerException getEgmException() {
				return G2sEgmPlayerException.ID_CLEARED_FROM_IDREADER;
			}

			public G2sMeterValue getEgmPaidBonusWonAmount() {
				return logEntry.getEgmPaidBonusWonAmount();
			}

			public G2sMeterValue getEgmPaidGameWonAmount() {
				return logEntry.getEgmPaidGameWonAmount();
			}

			public G2sMeterValue getEgmPaidProgressiveWonAmount() {
				return logEntry.getEgmPaidProgressiveWonAmount();
			}

			public G2sGameCombo getGameCombo() {
				return logEntry.getGameCombo();
			}

			public G2sMeterValue getHandPaidBonusWonAmount() {
				return logEntry.getHandPaidBonusWonAmount();
			}

			public G2sMeterValue getHandPaidGameWonAmount() {
				return logEntry.getHandPaidGameWonAmount();
			}

			public G2sMeterValue getHandPaidProgressiveWonAmount() {
				return logEntry.getHandPaidProgressiveWonAmount();
			}

			public int getHighestHotLevel() {
				return logEntry.getHighestHotLevel();
			}

			public G2sMeterValue getHostCarryOver() {
				return logEntry.getHostCarryOver();
			}

			public G2sMeterValue getHostPointAward() {
				return logEntry.getHostPointAward();
			}

			public String getIdNumber() {
				return logEntry.getIdNumber();
			}

			public IdReaderType getIdReaderType() {
				return logEntry.getIdReaderType();
			}

			public G2sMeterValue getLostCount() {
				return logEntry.getLostCount();
			}

			public long getOverrideId() {
				return logEntry.getOverrideId();
			}

			public G2sMeterValue getOverridePointAward() {
				return logEntry.getOverridePointAward();
			}

			public String getPlayerId() {
				return logEntry.getPlayerId();
			}

			public Collection<PlayerMeter> getPlayerMeters() {
				return CollectionUtil.newArrayList("playerMeters");
			}

			public G2sMeterValue getPlayerPointAward() {
				return logEntry.getPlayerPointAward();
			}

			public G2sMeterValue getSessionCarryOver() {
				return logEntry.getSessionCarryOver();
			}

			public SessionState getSessionState() {
				return logEntry.getSessionState();
			}

			public Calendar getStartDateTime() {
				return logEntry.getStartDateTime();
			}

			public Calendar getStopDateTime() {
				return logEntry.getStopDateTime();
			}

			public G2sMeterValue getTheoreticalHoldAmount() {
				return logEntry.getTheoreticalHoldAmount();
			}

			public G2sMeterValue getTheoreticalPaybackAmount() {
				return logEntry.getTheoreticalPaybackAmount();
			}

			public G2sMeterValue getTiedCount() {
				return logEntry.getTiedCount();
			}

			public long getTransactionId() {
				return logEntry.getTransactionId();
			}

			public G2sMeterValue getWageredCashableAmount() {
				return logEntry.getWageredCashableAmount();
			}

			public G2sMeterValue getWageredNonCashableAmount() {
				return logEntry.getWageredNonCashableAmount();
			}

			public G2sMeterValue getWageredPromoAmount() {
				return logEntry.getWageredPromoAmount();
			}

			public G2sMeterValue getWonCount() {
				return logEntry.getWonCount();
			}
		};
	}

	/**
	 * Produces an interval event only when the profile enables game-play intervals, the current
	 * log entry is SESSION_OPEN and a session-info thread object exists. The thread may not be
	 * running, for example when the interval period was too short to start it.
	 */
	private void generateGamePlayIntervalEvent(PlayerDevice device) {
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		CabinetDevice cabinetDevice = getDeviceManager().getDevice(
				DeviceClass.CABINET, DeviceId.FIRST);
		if (device.getProfile().isGamePlayInterval() && logEntry != null
				&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState())
				&& playerSessionInfoThread != null) {
			// Re-generate the Game Combo information and constantly update
			// the log entry.
			logEntry.update(cabinetDevice.getGameCombo());
			playerSessionInfoThread.generateIntervalEvent();
		}
	}

	/**
	 * Updates the log entry at each game end during a session and announces it. Any current entry
	 * is stamped and given the cabinet's game combo and the performance meters. G2S_PRE114 is
	 * raised whether or not the entry was found.
	 */
	private void generateSessionUpdateEvent(PlayerDevice device) {
		// Stays ZERO when no log entry is found, so the bus still gets a meter value event with a
		// value of zero.
		G2sMeterValue meterValue = G2sMeterValue.ZERO;

		if (performanceMeters == null) {
			performanceMeters = new PlayerPerformanceMeters(this);
		}

		// Re-generate the Game Combo information and constantly update the log
		// entry.
		CabinetDevice cabinetDevice = getDeviceManager().getDevice(
				DeviceClass.CABINET, DeviceId.FIRST);
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		if (logEntry != null) {
			logEntry.setStopDateTime(DateUtil.newInstance());
			logEntry.update(cabinetDevice.getGameCombo());
			logEntry.update(performanceMeters);
			meterValue = logEntry.getWageredCashableAmount();
		}

		generateEvent(device, "G2S_PRE114", NO_ASSOCIATED_DEVICES,
				device.getStatus().getTransactionId());
		MessageBusFactoryImpl.getInstance().getInstance(egmId)
				.postAsync(
						new MeterValueMBEvent(egmId, "playerDevice.meterValue",
								meterValue));
	}

	/**
	 * Asks the host for fresh countdown override data after an override id mismatch. commandName
	 * is used only in the log line.
	 */
	private void getCountdownOverride(G2sCommandSource source,
			G2sCommandDestinationImpl destination, PlayerDevice device,
			String commandName) {
		infof("The overrideId in the %s [device=%s] doesn't match what we have. Requesting new generic override information.",
				commandName, device);

		PlayerGetCountdownOverride command = new PlayerGetCountdownOverride(
				getSchemaVersion(), source, destination, device);
		transmitCommand(destination, command);
	}

	/**
	 * Runs during field initialisation. The gamePlay selector is fixed, but the cabinet selector
	 * looks up the first cabinet each time getDevice is called, so a cabinet device must exist
	 * whenever the meters are read.
	 */
	private List<G2sMetersGetMeterSelect> getDeviceSelectorsList() {
		List<G2sMetersGetMeterSelect> selectors = new ArrayList<G2sMetersGetMeterSelect>();

		selectors.add(new G2sMetersGetMeterSelectSkeleton() {
			public G2sDeviceIdentifier getDevice() {
				// CLASS_LEVEL names the gamePlay device class as a whole rather than one device;
				// meter definitions are requested for it too.
				return new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, DeviceId.CLASS_LEVEL);
			}

			public boolean isIncludeMeterDefinitions() {
				return true;
			}

			@Override
			public String toString() {
				return "PlayerCommandHandler.InterfaceMetersGetMeterSelect( gamePlay )";
			}
		});

		selectors.add(new G2sMetersGetMeterSelectSkeleton() {
			public G2sDeviceIdentifier getDevice() {
				CabinetDevice cabinetDevice = getDeviceManager().getDevice(
						DeviceClass.CABINET, DeviceId.FIRST);
				// The cabinet id is read from the device found, so the selector follows whichever
				// cabinet is first when it is used.
				return new DeviceIdentifierImpl(DeviceClass.CABINET, cabinetDevice
						.getDeviceId());
			}

			public boolean isIncludeMeterDefinitions() {
				return true;
			}

			@Override
			public String toString() {
				return "PlayerCommandHandler.InterfaceMetersGetMeterSelect( cabinet )";
			}
		});

		return selectors;
	}

	/**
	 * Passes the meters read to the shared PlayerPerformanceMeters object, creating it on first
	 * use. newSession is true only when called from playerSessionStart.
	 */
	private void getPerformanceMeters(Collection<MeterDeviceMeter> deviceMeters,
			boolean newSession) {
		if (performanceMeters == null) {
			performanceMeters = new PlayerPerformanceMeters(this);
		}

		performanceMeters.calculateMeterDeltas(deviceMeters, newSession);
	}

	/**
	 * Ends the carded session when the card is removed, regardless of what the host later sends.
	 * The log entry is committed and most status fields reset, a session end goes to the host, the
	 * threads are stopped and bus and display events are posted. There is no null check on the
	 * device, because post() has already returned when no player device exists.
	 */
	private void playerSessionEnd(PlayerMBEvent playerEvent) {
		// Get the player device:
		PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);

		// If this is an expired card and we aren't configured to send a session
		// end, just ignore the removal.
		if ((playerEvent.isIdValidExpired() && !device.getProfile()
				.isInactiveSessionEnd()) || !device.getStatus().isActivePlayerSession()) {
			// Returns early for an expired id when the profile's isInactiveSessionEnd is false,
			// and also when the status shows no active session.
			return;
		}

		G2sCommandDestinationImpl destination = getDestination(device);

		// Set the Log Entry session state to commit:
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		// Without a log entry, nothing is reset or sent, and the status flag stays active.
		if (logEntry == null) {
			errorf(
					"We were unable to find Player Log Entry %d.  This is usually caused by an incorrect host",
					device.getStatus().getTransactionId());
			return;
		}

		// Always set the session state for the Log.
		logEntry.setStopDateTime(DateUtil.newInstance());
		// SESSION_COMMIT is what makes isActivePlayerSession false from here on, ahead of the
		// host's ack, which sets SESSION_ACK in playerSessionEndAck.
		logEntry.setSessionState(SessionState.SESSION_COMMIT);

		// We are going to close out the session regardless of anything the
		// host does, so flag that the player session is no longer active:
		device.getStatus().setIsActivePlayerSession(false);
		// The transaction id is the one status field kept, so playerSessionEndAck and the
		// G2S_PRE103 event below can still name this session.
		device.getStatus().setPlayerTarget(0);
		device.getStatus().setPlayerIncrement(0);
		device.getStatus().setPlayerAward(0);
		device.getStatus().setPlayerStart(null);
		device.getStatus().setPlayerEnd(null);
		device.getStatus().setPointBalance(null);

		// Send a session end to the host:
		if (EclipseUtil.isEngineDevTeam()) {
			// When EclipseUtil.isEngineDevTeam() is true, the extended end command is built from
			// the convertLogEntry view; otherwise the plain end command carries the log entry
			// itself.
			PlayerPlayerSessionEndExtInfo sessionEndInfo = convertLogEntry(logEntry);
			PlayerPlayerSessionEndExt command = new PlayerPlayerSessionEndExt(
					getSchemaVersion(), device.getHost(), destination, device,
					sessionEndInfo);
			transmitCommand(destination, command);
		} else {
			PlayerPlayerSessionEnd command = new PlayerPlayerSessionEnd(
					getSchemaVersion(), device.getHost(), destination, device, logEntry);
			transmitCommand(destination, command);
		}

		// Generate the event...
		generateEvent(device, "G2S_PRE103", NO_ASSOCIATED_DEVICES,
				device.getStatus().getTransactionId());

		// Opens the end-to-ack timing window; it warns if a start or an earlier end is still
		// waiting for its ack.
		mbean.sessionEnd(DateUtil.newInstance());

		// If the hot-player monitor is running this resets its carded values; otherwise it may
		// start the monitor, since no card is now present.
		startHotPlayerThread();
		closePlayerSession();

		// Notify the message bus...
		MessageBusFactoryImpl.getInstance().getInstance(egmId)
				.postAsync(new SimpleMBEvent(egmId, "G2S_PRE103"));

		// Send the goodbye message:
		if (device.getProfile().isDisplayPresent()
				&& device.getProfile().getGoodbyeMessage().length() > 0) {
			// The entry is already SESSION_COMMIT here, so getDisplayMessage fills in only %m, %t
			// and %% in the goodbye text.
			MessageBusFactoryImpl
					.getInstance()
					.getInstance(egmId)
					.postAsync(
							new PlayerMessageMBEvent(egmId,
									"playerDevice.goodbyeMessage",
									getDisplayMessage(device.getProfile().getGoodbyeMessage()),
									device.getProfile().getMessageDuration()));
		}

		MessageBusFactoryImpl.getInstance().getInstance(egmId)
				.postAsync(new SimpleMBEvent(egmId, "playerDevice.sessionEnd"));
	}

	/**
	 * Starts a new Player Tracking session.
	 * 
	 * @param playerEvent
	 *            The player event that this session starts with.
	 */
	private void playerSessionStart(PlayerMBEvent playerEvent) {
		// Get the player device:
		PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);
		// There is no null check on the device, because post() returns earlier when no player
		// device exists.
		G2sCommandDestinationImpl destination = getDestination(device);

		// The session-info thread is created or restarted before the status is reset.
		startSessionInfoThread(device);
		mbean.update(playerEvent);

		// Raise the player session events:
		PlayerDevicePlayerSessionStartImpl playerSessionStart = new PlayerDevicePlayerSessionStartImpl(
				playerEvent.getIdReaderDeviceId(), playerEvent.getIdNumber(),
				playerEvent.getIdReaderType(), playerEvent.getPlayerId(),
				DateUtil.newInstance(), getLogManager().getTransactionId());

		// The command is built from the new session start record, which holds a transaction id
		// just taken from the log manager, so the status changes below don't affect its content.
		PlayerPlayerSessionStart command = new PlayerPlayerSessionStart(
				getSchemaVersion(), device.getHost(), destination, device,
				playerSessionStart);

		// Set our status information for the new player...
		device.resetStatus();
		// resetStatus clears the previous player's values. The transaction id is set next so that
		// every later log lookup in this session finds the new entry.
		device.getStatus().setTransactionId(playerSessionStart.getTransactionId());
		device.getStatus().update(playerSessionStart);
		device.getStatus().setIsActivePlayerSession(true);

		// Log the session:
		getLogManager().add(device, playerSessionStart);
		// Raised after the log manager has added the entry for this session and before the start
		// command is sent to the host.
		generateEvent(device, "G2S_PRE100", NO_ASSOCIATED_DEVICES,
				device.getStatus().getTransactionId());
		transmitCommand(destination, command);

		// Opens the start-to-ack timing window that playerSessionStartAck closes.
		mbean.sessionStart(DateUtil.newInstance());

		// Generate G2S event:
		MessageBusFactoryImpl.getInstance().getInstance(egmId)
				.postAsync(new SimpleMBEvent(egmId, "G2S_PRE100"));
		startHotPlayerThread();

		// The welcome text goes through getDisplayMessage, so its tokens tied to the session are
		// filled only if the entry just added reads SESSION_OPEN.
		if (device.getProfile().isDisplayPresent()) {
			// Display welcome message:
			MessageBusFactoryImpl
					.getInstance()
					.getInstance(egmId)
					.postAsync(
							new PlayerMessageMBEvent(egmId,
									"playerDevice.welcomeMessage", getDisplayMessage(device
											.getProfile().getWelcomeMessage()),
									device.getProfile().getMessageDuration()));
		}

		// Begin Point award thread
		startPlayerPointAward(device);

		// Passing true marks this read as the start of a new session for the performance deltas;
		// game-end reads pass false.
		getPerformanceMeters(
				getDeviceManager().getDeviceMeters(meterDeviceSelectorsList, null),
				true);

		// Copy Player Session information into the log entry.
		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());
		// Copies the card details into the log entry only while it is SESSION_OPEN.
		if (logEntry != null
				&& SessionState.SESSION_OPEN.equals(logEntry.getSessionState())) {
			logEntry.update(playerSessionStart);
		}
	}

	/**
	 * Refreshes the records of the current session when the card data changes, using the same
	 * guards as playerSessionEnd. Only the MXBean and the log entry are updated; device status and
	 * the host are left as they are.
	 */
	private void playerSessionUpdate(PlayerMBEvent playerEvent) {
		// Get the player device
		PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);

		// If this is an expired card and we aren't configured to send a session
		// end, just ignore the update.
		if ((playerEvent.isIdValidExpired() && !device.getProfile()
				.isInactiveSessionEnd()) || !device.getStatus().isActivePlayerSession()) {
			return;
		}

		PlayerDeviceLogEntry logEntry = getLogManager().getPlayerLog()
				.getByTransactionId(device.getStatus().getTransactionId());

		if (logEntry == null) {
			errorf(
					"We were unable to find Player Log Entry %d.  This is usually caused by an incorrect host",
					device.getStatus().getTransactionId());
			return;
		}

		mbean.update(playerEvent);

		// Update the log entry with the new player information:
		PlayerDevicePlayerSessionStartImpl playerSessionStart = new PlayerDevicePlayerSessionStartImpl(
				playerEvent.getIdReaderDeviceId(), playerEvent.getIdNumber(),
				playerEvent.getIdReaderType(), playerEvent.getPlayerId(),
				DateUtil.newInstance(), getLogManager().getTransactionId());

		// The new record is built with a transaction id fresh from the log manager, but it is
		// applied to the entry that was looked up by the existing status id.
		logEntry.update(playerSessionStart);
	}

	/**
	 * Subscribing to the PlayerMBEvent class brings in the three card events; the others are
	 * subscribed by name. These are added only when start() runs.
	 */
	private void registerMBEvents() {
		MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(egmId);
		bus.addListener(getMBListener(), PlayerMBEvent.class);
		bus.addListener(getMBListener(), "gamePlay.gameEnd");
		bus.addListener(getMBListener(), "G2S_CBE314");
		bus.addListener(getMBListener(), "G2S_BNE104");
		bus.addListener(getMBListener(), "playerDevice.hotPlayerLevelReset");
	}

	/**
	 * mbean is assigned before publishing, so a JMX failure is only logged and the session code
	 * still has a bean object to call.
	 */
	private void registerMXBean() {
		try {
			mbean = new PlayerCommandHandlerMXBeanImpl();

			// The object name includes the EGM id, so each EGM's handler publishes under its own
			// name; unregisterMXBean builds the same string.
			JMXUtil.publish("com.caldanix:Thing=Command Handler,SubType=Player,Egm="
					+ getSource().getEgmId().toMXBeanName(), mbean);
		} catch (JMXUtilException e) {
			warnf("Error publishing MXBean");
		}
	}

	/**
	 * Called from start(), session start and session end. A running monitor only has its carded
	 * values reset. Otherwise a new monitor and thread are created when the profile's hot-player
	 * basis is non-blank; a blank basis means none runs.
	 */
	private void startHotPlayerThread() {
		if (hotPlayerMonitor != null && hotPlayerMonitor.isRunning()) {
			hotPlayerMonitor.resetCardedHotPlayerValues();
			return;
		}

		PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);

		// Start the Hot Player Monitor Thread if it isn't already running:
		if ((device != null)
				&& (device.getProfile().getHotPlayerBasis() != null)
				&& (device.getProfile().getHotPlayerBasis().trim().length() > 0)) {
			hotPlayerMonitor = new PlayerHotPlayerMonitorThread(getSource(), device,
					meterDeviceSelectorsList, this);

			hotPlayerThread = getSource().createThread(hotPlayerMonitor,
					"Hot Player Monitor");
			hotPlayerThread.start();
		}
	}

	/**
	 * Each session gets a new thread after any running one has been stopped, but only if the
	 * profile's count basis is non-blank after trimming. A basis of "  " counts as empty and only
	 * produces the log line.
	 */
	private void startPlayerPointAward(final PlayerDevice playerDevice) {
		stopPlayerPointAward();

		// Only start a new thread if we have a valid count basis meter
		// that will be used to calculate the player point award
		if ((playerDevice.getProfile().getCountBasis() != null)
				&& (playerDevice.getProfile().getCountBasis().trim().length() > 0)) {
			playerPointAwardThread = createPlayerPointAwardThread(getSource(),
					playerDevice, meterDeviceSelectorsList);
			// The thread name includes the thread object's serial number, so threads from
			// successive sessions can be told apart.
			Thread thread = getSource().createThread(playerPointAwardThread,
					"Player Point Award [" + playerPointAwardThread.getSerialNumber()
							+ "]");
			thread.start();
		} else {
			infof("Count Basis is set to <empty>, Player Points are not awarded to players");
		}
	}

	/**
	 * One PlayerSessionInfoThread instance is kept for the handler's lifetime, bound to the device
	 * it was first created with. It is started only if it is not already running and the profile's
	 * interval period is at least 60000. For example, 30000 never starts it and 60000 does.
	 */
	private void startSessionInfoThread(final PlayerDevice playerDevice) {
		if (playerSessionInfoThread == null) {
			playerSessionInfoThread = new PlayerSessionInfoThread(getSource(),
					playerDevice);
		}

		// Only start a new thread if we have a valid interval period
		// that will be used to calculate if the player information will
		// be sent to the host
		if ((!playerSessionInfoThread.isRunning())
				&& (playerDevice.getProfile().getIntervalPeriod() >= 60000L)) {
			Thread thread = getSource().createThread(playerSessionInfoThread,
					"Player Interval Rating");
			thread.start();
		}
	}

	/**
	 * Stops a running point-award thread but leaves the field set; executePointAwardLogic can
	 * still call the stopped object, since it checks only for null.
	 */
	private void stopPlayerPointAward() {
		// Stop any other point award thread that may be running.
		if (playerPointAwardThread != null && playerPointAwardThread.isRunning()) {
			infof("Stopping the Player Point Award Thread [%d]",
					playerPointAwardThread.getSerialNumber());
			playerPointAwardThread.stop();
		}
	}

	/**
	 * Builds the same name as registerMXBean and unpublishes it only if that name is registered,
	 * so a stop() after a failed publish does nothing here.
	 */
	private void unregisterMXBean() {
		try {
			String name = "com.caldanix:Thing=Command Handler,SubType=Player,Egm="
					+ getSource().getEgmId().toMXBeanName();
			if (JMXUtil.isRegistered(name)) {
				JMXUtil.unpublish(name);
			}
		} catch (JMXUtilException e) {
			warnf("Error unpublishing MXBean");
		}
	}

	/**
	 * Exposes the current player's id number and player id, and times the host acks for session
	 * start and end. It is an inner class so that it can use the handler's warnf and getSource.
	 */
	public class PlayerCommandHandlerMXBeanImpl implements PlayerCommandHandlerMXBean {
		/**
		 * Empty until a card event arrives, and reset to empty by clearSession.
		 */
		private String idNumber = "";
		private String playerId = "";
		/**
		 * Non-null while a session end has been sent and its ack has not yet arrived.
		 */
		private volatile Calendar sessionEndSent;
		private final ElapsedTimeStats sessionEndStats = new ElapsedTimeStats(
				"Time from player session end to ACK.");
		/**
		 * Non-null while a session start has been sent and its ack has not yet arrived.
		 */
		private volatile Calendar sessionStartSent;
		private final ElapsedTimeStats sessionStartStats = new ElapsedTimeStats(
				"Time from player session start to ACK.");

		PlayerCommandHandlerMXBeanImpl() {
		}

		public String getIdNumber() {
			return idNumber;
		}

		public String getPlayerId() {
			return playerId;
		}

		public ElapsedTimeStats getPlayerSessionEndStats() {
			return sessionEndStats;
		}

		public ElapsedTimeStats getPlayerSessionStartStats() {
			return sessionStartStats;
		}

		/**
		 * Called from playerSessionEndAck; it blanks both identity strings and publishes the
		 * change on the bus.
		 */
		void clearSession() {
			idNumber = "";
			playerId = "";
			sendMBEvent();
		}

		/**
		 * Each warning fires when the matching ack for an earlier command has not arrived. For
		 * example, a start sent and a card pulled before its ack gives the first warning. The new
		 * timestamp replaces any pending one.
		 */
		void sessionEnd(Calendar date) {
			if (sessionStartSent != null) {
				warnf(
						"Player Session End sent with an unacknowledged session start.",
						new Object[0]);
			}
			if (sessionEndSent != null) {
				warnf(
						"Player Session End sent with an unacknowledged session end.",
						new Object[0]);
			}

			sessionEndSent = date;
		}

		/**
		 * Measures the time from the pending sessionEnd timestamp to this ack, then clears it so
		 * that the next end starts a new measurement.
		 */
		void sessionEndAck(Calendar date) {
			sessionEndStats.update(sessionEndSent, date);
			sessionEndSent = null;
		}

		/**
		 * The same unacknowledged-command checks as sessionEnd, run before a new start time is
		 * recorded.
		 */
		void sessionStart(Calendar date) {
			if (sessionStartSent != null) {
				warnf(
						"Player Session Start sent with an unacknowledged session start.",
						new Object[0]);
			}
			if (sessionEndSent != null) {
				warnf(
						"Player Session Start sent with an unacknowledged session end.",
						new Object[0]);
			}

			sessionStartSent = date;
		}

		/**
		 * Measures the time from the pending start timestamp to the ack, then clears it.
		 */
		void sessionStartAck(Calendar date) {
			sessionStartStats.update(sessionStartSent, date);
			sessionStartSent = null;
		}

		/**
		 * Only insert and update events change the identity; other player events pass through with
		 * no effect. A null id number or player id is shown as a placeholder text rather than
		 * stored as null.
		 */
		void update(PlayerMBEvent event) {
			if (event.isEvent("PlayerDevice.playerIdInserted")
					|| event.isEvent("PlayerDevice.playerIdUpdated")) {
				this.idNumber = event.getIdNumber() != null ? event.getIdNumber()
						: "Unknown ID Number";
				this.playerId = event.getPlayerId() != null ? event.getPlayerId()
						: "Unknown Player";

				sendMBEvent();
			}
		}

		/**
		 * Publishes the current player id and id number on the EGM's bus asynchronously.
		 */
		private void sendMBEvent() {
			MessageBusFactoryImpl.getInstance()
					.getInstance(getSource().getEgmId())
					.postAsync(
							new PlayerCommandHandlerMBEvent(getSource().getEgmId(),
									this.playerId, this.idNumber));
		}
	}

	/**
	 * An immutable record of one card read, used both to start a session and to update a session's
	 * log entry. The constructor takes the reader device id first, which is not the field order.
	 */
	static class PlayerDevicePlayerSessionStartImpl extends
			PlayerDevicePlayerSessionStartSkeleton {
		private final String idNumber;
		private final IdReaderType idReaderType;
		private final String playerId;
		private final DeviceId readerDeviceId;
		private final Calendar startDateTime;
		private final long transactionId;

		PlayerDevicePlayerSessionStartImpl(final DeviceId readerDeviceId,
				String idNumber, IdReaderType idReaderType, String playerId,
				Calendar startDateTime, long transactionId) {
			this.idNumber = idNumber;
			this.idReaderType = idReaderType;
			this.playerId = playerId;
			this.startDateTime = startDateTime;
			this.transactionId = transactionId;
			this.readerDeviceId = readerDeviceId;
		}

		public String getIdNumber() {
			return this.idNumber;
		}

		public IdReaderType getIdReaderType() {
			return this.idReaderType;
		}

		public String getPlayerId() {
			return this.playerId;
		}

		public DeviceId getReaderDeviceId() {
			return this.readerDeviceId;
		}

		public Calendar getStartDateTime() {
			return this.startDateTime;
		}

		public long getTransactionId() {
			return this.transactionId;
		}
	}
}
