/*
 * Holds the DR algorithm's settings: the EGM idle timeout in milliseconds and three flags for
 * forwarding game-won, service lamp and all EGM events. It can be built from explicit values or
 * read from the algorithm's XML element. When read from XML, a missing attribute falls back to a
 * 30 second timeout and to false for each flag. addXmlAttributes writes the same four attribute
 * names back, so a written config reads back to the same values.
 */
package com.caldanix.dolphin.algorithms.dr;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.concurrent.TimeUnit;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

/**
 * The DR algorithm configuration. This class handles the algorithm specific XML configuration for the
 * {@link DrAlgorithm}.
 * 
 */
public class DrAlgorithmConfig extends HostAlgorithmConfig {

	/**
	 * Evaluates to 30000 milliseconds. The business logic uses this value as the semaphore wait in
	 * each execute() cycle.
	 */
	private static final long DEFAULT_EGM_IDLE_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

	/**
	 * These four attribute names are shared by the XML reader and writer, so each pair must stay
	 * identical.
	 */
	private static final String EGM_IDLE_TIME_OUT = "egm-idle-time-out";
	private static final String SEND_EGM_EVENTS = "send-egm-events";
	private static final String SEND_GAME_WON_EVENTS = "send-game-won-events";
	private static final String SEND_SERVICE_LAMP_EVENTS = "send-service-lamp-events";

	private final long egmIdleTimeOut;

	private final boolean sendEgmEvents;
	private final boolean sendGameWonEvents;
	private final boolean sendServiceLampEvents;

	/**
	 * Creates the configuration from explicit values.
	 * 
	 * @param schemaVersion
	 *            The schema version for this algorithm
	 * @param hostId
	 *            The host identifier for this algorithm.
	 */
	public DrAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final long egmIdleTimeOut, final boolean sendGameWonEvents,
			final boolean sendServiceLampEvents, final boolean sendEgmEvents) {

		// Fixes the algorithm class to DrAlgorithm, the title to "DR" and the logger title to
		// "dr".
		this(schemaVersion, DrAlgorithm.class, "DR", "dr", hostId, egmIdleTimeOut, sendGameWonEvents, sendServiceLampEvents, sendEgmEvents);
	}

	/**
	 * Constructor may only be invoked by reflection.
	 * 
	 * @param config
	 *            The configuration for the algorithm
	 * @throws HostAlgorithmConfigException
	 *             If there are any issues with the super configuration
	 */
	@ClassUtil.NewInstanceConstructor
	public DrAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {

		super(config);

		// Each attribute is read from the same algorithm element, and each falls back to its
		// default when absent.
		egmIdleTimeOut = getAttribute(config.getAlgorithmElement(), EGM_IDLE_TIME_OUT, DEFAULT_EGM_IDLE_TIMEOUT);
		sendGameWonEvents = getAttribute(config.getAlgorithmElement(), SEND_GAME_WON_EVENTS, false);
		sendServiceLampEvents = getAttribute(config.getAlgorithmElement(), SEND_SERVICE_LAMP_EVENTS, false);
		sendEgmEvents = getAttribute(config.getAlgorithmElement(), SEND_EGM_EVENTS, false);
	}

	protected DrAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends DrAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId, final long egmIdleTimeOut,
			final boolean sendGameWonEvents, final boolean sendServiceLampEvents, final boolean sendEgmEvents) {

		// The raw Class cast lets a DrAlgorithm subclass be passed where the base constructor
		// expects its own class type.
		super(schemaVersion, (Class) algorithmClass, title, loggerTitle, hostId);

		this.egmIdleTimeOut = egmIdleTimeOut;
		this.sendGameWonEvents = sendGameWonEvents;
		this.sendServiceLampEvents = sendServiceLampEvents;
		this.sendEgmEvents = sendEgmEvents;
	}

	@ClassUtil.InvokedByReflection
	public long getEgmIdleTimeOut() {
		return egmIdleTimeOut;
	}

	@ClassUtil.InvokedByReflection
	public boolean isSendEgmEvents() {
		return sendEgmEvents;
	}

	@ClassUtil.InvokedByReflection
	public boolean isSendGameWonEvents() {
		return sendGameWonEvents;
	}

	@ClassUtil.InvokedByReflection
	public boolean isSendServiceLampEvents() {
		return sendServiceLampEvents;
	}

	/**
	 * Writes the values this config holds, including any defaults applied during reading.
	 */
	protected void addXmlAttributes(final XmlContentBuilder.XElement root) {

		root.addAttribute(EGM_IDLE_TIME_OUT, egmIdleTimeOut);
		root.addAttribute(SEND_GAME_WON_EVENTS, sendGameWonEvents);
		root.addAttribute(SEND_SERVICE_LAMP_EVENTS, sendServiceLampEvents);
		root.addAttribute(SEND_EGM_EVENTS, sendEgmEvents);
	}
}
