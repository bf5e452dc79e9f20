package com.caldanix.g2s.scope.gui.main.configure;

import com.caldanix.core.utils.SerializationUtil;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.io.File;
import java.io.Serializable;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.FileUtil;
import uber.prime.utils.OperatingSystemUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.xml.XmlSerializationException;

/**
 * All of the machine/user specific configuration settings are saved out of this class.
 */

public final class ConfigOptionsOldSchool implements Serializable {

    /**
     * The shared instance; null until load() is called, then replaced by every later load().
     */
    private static ConfigOptionsOldSchool config;

	/**
	 * Always ends in "/" after class initialization; file names are appended to it directly.
	 */
	private static String configDir;
	
	private static final int DEFAULT_COMMUNICATIONS_SYNC_TIMER = 30000;

	private static final int DEFAULT_DERBY_PORT = 31301;

	private static final int DEFAULT_G2S_TRANSCRIPT_LINES = 1000;
	/**
	 * Tied to the sync timer default, so both start at 30000 ms; changing one default does not
	 * change the other at runtime, only the initial value.
	 */
	private static final int DEFAULT_KEEP_ALIVE_INTERVAL = DEFAULT_COMMUNICATIONS_SYNC_TIMER;

	// five seconds
	private static final int DEFAULT_KEEP_ALIVE_TOLERANCE = 5000;

	private static final int DEFAULT_LOGGER_QSIZE = 1000;

	/**
	 * Derived from the keep-alive defaults: 30000 * 2 + 5000 * 2 = 70000 ms, so two missed
	 * keep-alives plus two tolerance windows pass before comms are counted as lost. The arithmetic
	 * is int, widened to long only after it is done.
	 */
	private static final long DEFAULT_LOST_COMMS_INTERVAL = DEFAULT_KEEP_ALIVE_INTERVAL * 2 + DEFAULT_KEEP_ALIVE_TOLERANCE * 2;

	private static final int DEFAULT_MAIN_WINDOW_HEIGHT = 750;

	private static final int DEFAULT_MAIN_WINDOW_WIDTH = 1000;

	private static final int DEFAULT_MULTICAST_TRANSCRIPT_LINES = 1000;

	private static final long DEFAULT_PROGRESSIVE_MESSAGE_DURATION = 5000L;

	private static final int DEFAULT_SOAP_TRANSCRIPT_LINES = 1000;

	private static final int DEFAULT_SSL_PORT = 31200;

	private static final int MIN_LOGGER_Q_SIZE = 10;

	private static final int MIN_MULTICAST_TRANSCRIPT_LINES = 100;

	private static final int MIN_SOAP_TRANSCRIPT_LINES = 100;
	private static final int MIN_TRANSCRIPT_LINES = 100;

	private static final long serialVersionUID = 1L;

	/**
	 * Appends a sub directory to the configuration directory.
	 */
	public static void addSubDirectory(final String subDirectory) {
		// Appends with no separator check on the argument, relying on configDir always ending in
		// "/" (enforced by the static block). Each call nests one level deeper, so calling it
		// twice with "a" gives ".../a/a/". Must run before load() or save() for the new directory
		// to be used.
		configDir += subDirectory + "/";
		LoggerFacade.infof("Appending Config : %s", configDir);
	}

	public static ConfigOptionsOldSchool getConfig() {
		return config;
	}

	/**
	 * Replaces the shared instance; until load() has run once, getConfig() returns null.
	 */
	public static synchronized void load() {
		try {
			// Any XmlSerializationException, including a missing file on first run, falls back to
			// a fresh instance with field defaults, so config is never left null after load().
			// Other exception types are not caught here.
			ConfigOptionsOldSchool cops = (ConfigOptionsOldSchool) SerializationUtil.readFromXml(UrlUtil.newInstance(new File(configDir + "G2SConfig.xml")));
			setConfig(cops);
		} catch (XmlSerializationException e) {
			LoggerFacade.infof("Unable to load the configuration file : %s%s%s", configDir, "G2SConfig", ".xml");
			ConfigOptionsOldSchool cops = new ConfigOptionsOldSchool();
			setConfig(cops);
		}
	}

	/**
	 * Writes whatever getConfig() currently holds; if load() has never run this serializes null.
	 */
	public static synchronized void save() {
		File configFile = new File(configDir + "G2SConfig.xml");
		try {
			// The directory is created first so a first save into a fresh config location does not
			// fail on a missing parent.
			FileUtil.mkdir(new File(configDir));
			LoggerFacade.infof("Saving config to : %s", configFile.getAbsolutePath());
			SerializationUtil.writeToXml(UrlUtil.newInstance(configFile), getConfig());
		} catch (XmlSerializationException e) {
			LoggerFacade.errorf(e, "Unable to save config file %s", configFile);
		}
	}

	private static void setConfig(final ConfigOptionsOldSchool newConfig) {
		config = newConfig;
	}

	private String activeResponseManager = "";

	private String activeStartupAlgorithm = "";

	private String adobeReaderLocation = "";

	/** should we ask the user to select a desktop at startup */
	private boolean askDesktopAtStartup = true;

	/** should we auto start the engine */
	private boolean autoStartEngine = true;

	/**
	 * The same marker text is the default for the SSL bind address below.
	 */
	private String bindToAddress = "<all_addresses>";

	/** should we clear the DB on startup */
	private boolean clearDatabaseOnStartup = true;

	/** the timer for sending comms check */
	private int communicationsSyncTimer = DEFAULT_COMMUNICATIONS_SYNC_TIMER;

	private String defaultDesktopName = "";

	private int derbyPort = DEFAULT_DERBY_PORT;

	private boolean enableStepThrough;

	private String fileTranscriptFileName;

	/** the Log file transcript manager is Enabled */
	private boolean fileTranscriptManager = true;

	private boolean filterAcks;

	private boolean filterKeepAlives;

	private boolean filterSetProgressiveValues;

	private int g2sTranscriptLines = DEFAULT_G2S_TRANSCRIPT_LINES;

	/** the host ID the application is known as */
	private int hostId = 1;

	private String hostPath = "/RGS/api-services/G2SAPI";

	/** how often to send keep alive messages */
	private int keepAliveInterval = DEFAULT_KEEP_ALIVE_INTERVAL;

	/** how much time (milliseconds) to grant an egm before we consider it dead */
	private int keepAliveTolerance = DEFAULT_KEEP_ALIVE_TOLERANCE;

	/** the max size of the logging queue */
	private int loggerQSize = DEFAULT_LOGGER_QSIZE;

	/**
	 * number of milliseconds since the last valid communication / command transfer before signalling we have lost
	 * communications to the egm
	 */
	private long lostCommsInterval = DEFAULT_LOST_COMMS_INTERVAL;

	private int mainWindowHeight = DEFAULT_MAIN_WINDOW_HEIGHT;

	private int mainWindowWidth = DEFAULT_MAIN_WINDOW_WIDTH;

	private int mainWindowXPos;

	private int mainWindowYPos;

	/** should the meter sub requests include definitions by default */
	private boolean meterSubIncludeDefs = true;

	private int multicastTranscriptLines = DEFAULT_MULTICAST_TRANSCRIPT_LINES;

	private boolean nice = true;

	private long progressiveMessageDuration = DEFAULT_PROGRESSIVE_MESSAGE_DURATION;

	private String progressiveMulticastLocation = "com-gamingstandards-mtps://239.129.0.1:2828";

	private String progressivePayMethod = ProgressivePayMethod.PAY_ANY.getFacet();

	private int progressiveUpdateInterval;

	private boolean progressiveUseMulticast;

	private String readerFileLocation = "";

	private boolean responseManagerEnabled;

	private String schemaVersion = G2SSchemaVersion.getDefault().getSchemaVersionAsString();

	/**
	 * -1 means the port was never set through the setter, which stores 0 or higher only.
	 */
	private int soapPort = -1;

	/** number of lines the soap transcript tracks */
	private int soapTranscriptLines = DEFAULT_SOAP_TRANSCRIPT_LINES;

	private String sslBindToAddress = "<all_addresses>";

	/** the SSL port that the container should attempt to bind to */
	private int sslPort = DEFAULT_SSL_PORT;

	private boolean stepperEnabled;

	/** the STDOUT transcript manager is Enabled */
	private boolean transcriptManager = true;

	/**
	 * the number of characters to expect in a valid ID, the default is 3 digits.
	 */
	private String validationIdPattern = "3";

	private boolean verbose = true;

	/** delete the current transaction IDs */
	private boolean voucherDeleteCurrent;

	/** delete redeemed vouchers */
	private boolean voucherDeleteRedeemedVouchers;

	/** should we persistently store redemption values */
	private boolean voucherRedemptionPersistent;

	static {
		// Chooses the default location by platform; the "uber.core.config" property overrides
		// either default.
		if (OperatingSystemUtil.isLinux()) {
			configDir = PropertiesUtil.getProperty("uber.core.config", "/var/tmp/apps/g2sscope/config/");
		} else {
			configDir = PropertiesUtil.getProperty("uber.core.config", "d:/apps/g2sscope/config/");
		}
		// Guarantees a trailing slash so that file names and sub directories can be concatenated
		// directly onto configDir.
		if (!configDir.endsWith("/")) {
			configDir += "/";
		}

		LoggerFacade.infof("Starting Config Location : %s", configDir);
	}

	/**
	 * Instantiates a new config options.
	 */
	public ConfigOptionsOldSchool() {
		super();
	}

	public String getActiveResponseManager() {
		// The field can come back null from XML deserialization even though it is initialized to
		// ""; the getter repairs it in place so callers never see null.
		if (activeResponseManager == null) {
			setActiveResponseManager("");
		}
		return activeResponseManager;
	}

	/**
	 * Gets the active startup algorithm.
	 */
	public String getActiveStartupAlgorithm() {
		// Same null repair as the active response manager, for instances read back from XML.
		if (activeStartupAlgorithm == null) {
			setActiveStartupAlgorithm("");
		}
		return activeStartupAlgorithm;
	}

	/**
	 * Gets the adobe reader location.
	 */
	@Deprecated
	public String getAdobeReaderLocation() {
		return adobeReaderLocation;
	}

	public String getBindToAddress() {
		return bindToAddress;
	}

	public int getCommunicationsSyncTimer() {
		return communicationsSyncTimer;
	}

	/**
	 * Gets the default desktop name.
	 */
	public String getDefaultDesktopName() {
		return defaultDesktopName;
	}

	/**
	 * Gets the derby port.
	 */
	public int getDerbyPort() {
		return derbyPort;
	}

	public String getFileTranscriptFileName() {
		return fileTranscriptFileName;
	}

	/**
	 * Gets the g2s transcript lines.
	 */
	public int getG2sTranscriptLines() {
		return g2sTranscriptLines;
	}

	public int getHostId() {
		return hostId;
	}

	public String getHostPath() {
		// Null is treated as the built-in default path, matching the setter, so a config file
		// written without this field still yields a usable path.
		return hostPath == null ? "/RGS/api-services/G2SAPI" : hostPath;
	}

	/**
	 * Gets the keep alive interval.
	 */
	public int getKeepAliveInterval() {
		return keepAliveInterval;
	}

	/**
	 * Gets the keep alive tolerance.
	 */
	public int getKeepAliveTolerance() {
		return keepAliveTolerance;
	}

	public int getLoggerQSize() {
		return loggerQSize;
	}

	/**
	 * Gets the lost comms interval.
	 * 
	 * @return the lost comms interval
	 */
	public long getLostCommsInterval() {
		return lostCommsInterval;
	}

	/**
	 * Gets the main window height.
	 */
	public int getMainWindowHeight() {
		return mainWindowHeight;
	}

	/**
	 * Gets the main window width.
	 */
	public int getMainWindowWidth() {
		return mainWindowWidth;
	}

	/**
	 * Gets the main window x pos.
	 */
	public int getMainWindowXPos() {
		return mainWindowXPos;
	}

	/**
	 * Gets the main window y pos.
	 */
	public int getMainWindowYPos() {
		return mainWindowYPos;
	}

	/**
	 * Gets the multicast transcript lines.
	 */
	public int getMulticastTranscriptLines() {
		return multicastTranscriptLines;
	}

	/**
	 * Gets the progressive message duration.
	 */
	public long getProgressiveMessageDuration() {
		return progressiveMessageDuration;
	}

	/**
	 * Gets the progressive multicast location.
	 */
	public String getProgressiveMulticastLocation() {
		return progressiveMulticastLocation;
	}

	/**
	 * Gets the progressive pay method.
	 */
	public String getProgressivePayMethod() {
		return progressivePayMethod;
	}

	/**
	 * Gets the progressive update interval.
	 */
	public int getProgressiveUpdateInterval() {
		return progressiveUpdateInterval;
	}

	/**
	 * Gets the reader file location.
	 */
	@Deprecated
	public String getReaderFileLocation() {
		return readerFileLocation;
	}

	public String getSchemaVersion() {
		return schemaVersion;
	}

	public int getSoapPort() {
		return soapPort;
	}

	/**
	 * Gets the soap transcript lines.
	 */
	public int getSoapTranscriptLines() {
		return soapTranscriptLines;
	}

	public String getSslBindToAddress() {
		return sslBindToAddress;
	}

	public int getSslPort() {
		return sslPort;
	}

	public String getValidationIdPattern() {
		// Null or empty falls back to "3", the same default the field and the setter use.
		if ((validationIdPattern == null) || (validationIdPattern.isEmpty())) {
			return "3";
		}
		return validationIdPattern;
	}

	/**
	 * Checks if is ask desktop at startup.
	 */
	public boolean isAskDesktopAtStartup() {
		return askDesktopAtStartup;
	}

	/**
	 * Checks if is auto start engine.
	 * 
	 * @return true, if is auto start engine
	 */
	public boolean isAutoStartEngine() {
		return autoStartEngine;
	}

	/**
	 * Checks if is clear database on startup.
	 */
	public boolean isClearDatabaseOnStartup() {
		return clearDatabaseOnStartup;
	}

	public boolean isEnableStepThrough() {
		return enableStepThrough;
	}

	/**
	 * Checks if is file transcript manager.
	 */
	public boolean isFileTranscriptManager() {
		return fileTranscriptManager;
	}

	/**
	 * Checks if is filter acks.
	 */
	public boolean isFilterAcks() {
		return filterAcks;
	}

	/**
	 * Checks if is filter keep alives.
	 */
	public boolean isFilterKeepAlives() {
		return filterKeepAlives;
	}

	/**
	 * Checks if is filter set progressive values.
	 */
	public boolean isFilterSetProgressiveValues() {
		return filterSetProgressiveValues;
	}

	public boolean isMeterSubIncludeDefs() {
		return meterSubIncludeDefs;
	}

	public boolean isNice() {
		return nice;
	}

	/**
	 * Checks if is progressive use multicast.
	 */
	public boolean isProgressiveUseMulticast() {
		return progressiveUseMulticast;

	}

	public boolean isResponseManagerEnabled() {
		return responseManagerEnabled;
	}

	/**
	 * Checks if is stepper enabled.
	 */
	public boolean isStepperEnabled() {
		return stepperEnabled;
	}

	/**
	 * Checks if is transcript manager.
	 */
	public boolean isTranscriptManager() {
		return transcriptManager;
	}

	@Deprecated
	public boolean isVerbose() {
		return verbose;
	}

	public boolean isVoucherDeleteCurrent() {
		return voucherDeleteCurrent;
	}

	public boolean isVoucherDeleteRedeemedVouchers() {
		return voucherDeleteRedeemedVouchers;
	}

	public boolean isVoucherRedemptionPersistent() {
		return voucherRedemptionPersistent;
	}

	public void setActiveResponseManager(final String activeResponseManager) {
		this.activeResponseManager = activeResponseManager;
	}

	/**
	 * Sets the active startup algorithm.
	 */
	public void setActiveStartupAlgorithm(final String activeStartupAlgorithm) {
		this.activeStartupAlgorithm = activeStartupAlgorithm;
	}

	/**
	 * Sets the adobe reader location.
	 */
	@Deprecated
	public void setAdobeReaderLocation(final String adobeReaderLocation) {
		this.adobeReaderLocation = adobeReaderLocation;
	}

	/**
	 * Sets the ask desktop at startup.
	 */
	public void setAskDesktopAtStartup(final boolean askDesktopAtStartup) {
		this.askDesktopAtStartup = askDesktopAtStartup;
	}

	/**
	 * Sets the auto start engine.
	 */
	public void setAutoStartEngine(final boolean autoStartEngine) {
		this.autoStartEngine = autoStartEngine;
	}

	public void setBindToAddress(final String bindToAddress) {
		this.bindToAddress = bindToAddress;
	}

	/**
	 * Sets the clear database on startup.
	 */
	public void setClearDatabaseOnStartup(final boolean clearDatabaseOnStartup) {
		this.clearDatabaseOnStartup = clearDatabaseOnStartup;
	}

	public void setCommunicationsSyncTimer(final int communicationsSyncTimer) {
		// Negative values are clamped to 0; there is no upper bound.
		this.communicationsSyncTimer = (communicationsSyncTimer < 0) ? 0 : communicationsSyncTimer;
	}

	/**
	 * Sets the default desktop name.
	 */
	public void setDefaultDesktopName(final String defaultDesktopName) {
		this.defaultDesktopName = defaultDesktopName;
	}

	/**
	 * Sets the derby port.
	 */
	public void setDerbyPort(final int derbyPort) {
		// Negative ports become 0; values above 65535 are accepted unchanged.
		this.derbyPort = (derbyPort < 0) ? 0 : derbyPort;
	}

	public void setEnableStepThrough(final boolean enableStepThrough) {
		this.enableStepThrough = enableStepThrough;
	}

	public void setFileTranscriptFileName(final String fileTranscriptFileName) {
		this.fileTranscriptFileName = fileTranscriptFileName;
	}

	/**
	 * Sets the file transcript manager.
	 */
	public void setFileTranscriptManager(final boolean fileTranscriptManager) {
		this.fileTranscriptManager = fileTranscriptManager;
	}

	/**
	 * Sets the filter acks.
	 */
	public void setFilterAcks(final boolean filterAcks) {
		this.filterAcks = filterAcks;
	}

	/**
	 * Sets the filter keep alives.
	 */
	public void setFilterKeepAlives(final boolean filterKeepAlives) {
		this.filterKeepAlives = filterKeepAlives;
	}

	/**
	 * Sets the filter set progressive values.
	 */
	public void setFilterSetProgressiveValues(final boolean filterSetProgressiveValues) {
		this.filterSetProgressiveValues = filterSetProgressiveValues;
	}

	/**
	 * Sets the g2s transcript lines.
	 */
	public void setG2sTranscriptLines(final int transcriptLines) {
		// Values below 100 are raised to 100, so the transcript never keeps fewer lines than
		// MIN_TRANSCRIPT_LINES.
		this.g2sTranscriptLines = (transcriptLines < MIN_TRANSCRIPT_LINES) ? MIN_TRANSCRIPT_LINES : transcriptLines;
	}

	public void setHostId(final int hostId) {
		// Host IDs are kept at 1 or above; 0 and negatives become 1.
		this.hostId = (hostId < 1) ? 1 : hostId;
	}

	public void setHostPath(final String hostPath) {
		this.hostPath = hostPath == null ? "/RGS/api-services/G2SAPI" : hostPath;
	}

	/**
	 * Sets the keep alive interval.
	 */
	public void setKeepAliveInterval(final int keepAliveInterval) {
		// Negative intervals are clamped to 0. This does not update lostCommsInterval, which is
		// set independently.
		this.keepAliveInterval = (keepAliveInterval < 0) ? 0 : keepAliveInterval;
	}

	/**
	 * Sets the keep alive tolerance.
	 */
	public void setKeepAliveTolerance(final int keepAliveTolerance) {
		this.keepAliveTolerance = (keepAliveTolerance < 0) ? 0 : keepAliveTolerance;
	}

	public void setLoggerQSize(final int loggerQSize) {
		// Only negative sizes are replaced, and they become MIN_LOGGER_Q_SIZE (10) rather than 0;
		// a value of 0 to 9 is kept as given.
		this.loggerQSize = (loggerQSize < 0) ? MIN_LOGGER_Q_SIZE : loggerQSize;
	}

	/**
	 * Sets the lost comms interval.
	 * 
	 * @param lostCommsInterval
	 *            the new lost comms interval
	 */
	public void setLostCommsInterval(final long lostCommsInterval) {
		// Negative values become 0; the stored value is not recomputed from the keep-alive
		// settings.
		this.lostCommsInterval = (lostCommsInterval < 0) ? 0 : lostCommsInterval;
	}

	/**
	 * Sets the main window height.
	 */
	public void setMainWindowHeight(final int mainWindowHeight) {
		this.mainWindowHeight = mainWindowHeight;
	}

	/**
	 * Sets the main window width.
	 */
	public void setMainWindowWidth(final int mainWindowWidth) {
		this.mainWindowWidth = mainWindowWidth;
	}

	/**
	 * Sets the main window x pos.
	 */
	public void setMainWindowXPos(final int mainWindowXPos) {
		this.mainWindowXPos = mainWindowXPos;
	}

	/**
	 * Sets the main window y pos.
	 */
	public void setMainWindowYPos(final int mainWindowYPos) {
		this.mainWindowYPos = mainWindowYPos;
	}

	public void setMeterSubIncludeDefs(final boolean meterSubIncludeDefs) {
		this.meterSubIncludeDefs = meterSubIncludeDefs;
	}

	/**
	 * Sets the multicast transcript lines.
	 */
	public void setMulticastTranscriptLines(final int multicastTranscriptLines) {
		// Values below 100 are raised to MIN_MULTICAST_TRANSCRIPT_LINES.
		this.multicastTranscriptLines = (multicastTranscriptLines < MIN_MULTICAST_TRANSCRIPT_LINES) ? MIN_MULTICAST_TRANSCRIPT_LINES : multicastTranscriptLines;
	}

	public void setNice(final boolean nice) {
		this.nice = nice;
	}

	/**
	 * Sets the progressive message duration.
	 */
	public void setProgressiveMessageDuration(final long progressiveMessageDuration) {
		// No clamping here, unlike most numeric setters; a negative duration is stored as given.
		this.progressiveMessageDuration = progressiveMessageDuration;
	}

	/**
	 * Sets the progressive multicast location.
	 */
	public void setProgressiveMulticastLocation(final String progressiveMulticastLocation) {
		this.progressiveMulticastLocation = progressiveMulticastLocation;
	}

	/**
	 * Sets the progressive pay method.
	 */
	public void setProgressivePayMethod(final String progressivePayMethod) {
		this.progressivePayMethod = progressivePayMethod;
	}

	/**
	 * Sets the progressive update interval.
	 */
	public void setProgressiveUpdateInterval(final int progressiveUpdateInterval) {
		this.progressiveUpdateInterval = (progressiveUpdateInterval < 0) ? 0 : progressiveUpdateInterval;
	}

	/**
	 * Sets the progressive use multicast.
	 */
	public void setProgressiveUseMulticast(final boolean progressiveUseMulticast) {
		this.progressiveUseMulticast = progressiveUseMulticast;
	}

	/**
	 * Sets the reader file location.
	 */
	@Deprecated
	public void setReaderFileLocation(final String readerFileLocation) {
		this.readerFileLocation = readerFileLocation;
	}

	public void setResponseManagerEnabled(final boolean responseManagerEnabled) {
		this.responseManagerEnabled = responseManagerEnabled;
	}

	public void setSchemaVersion(final String schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	/**
	 * Sets the soap port.
	 */
	public void setSoapPort(final int soapPort) {
		// Negatives become 0. The field default is -1, which only this setter's clamping would
		// replace, so a never-set port stays -1.
		this.soapPort = soapPort < 0 ? 0 : soapPort;
	}

	/**
	 * Sets the soap transcript lines.
	 */
	public void setSoapTranscriptLines(final int soapTranscriptLines) {
		// Values below 100 are raised to MIN_SOAP_TRANSCRIPT_LINES.
		this.soapTranscriptLines = (soapTranscriptLines < MIN_SOAP_TRANSCRIPT_LINES) ? MIN_SOAP_TRANSCRIPT_LINES : soapTranscriptLines;
	}

	public void setSslBindToAddress(final String sslBindToAddress) {
		this.sslBindToAddress = sslBindToAddress;
	}

	/**
	 * Sets the ssl port.
	 */
	public void setSslPort(final int sslPort) {
		// Negative ports become 0; no upper bound check.
		this.sslPort = sslPort < 0 ? 0 : sslPort;
	}

	/**
	 * Sets the stepper enabled.
	 */
	public void setStepperEnabled(final boolean stepperEnabled) {
		this.stepperEnabled = stepperEnabled;
	}

	/**
	 * Sets the transcript manager.
	 */
	public void setTranscriptManager(final boolean transcriptManager) {
		this.transcriptManager = transcriptManager;
	}

	/**
	 * Sets the validation id pattern.
	 */
	public void setValidationIdPattern(final String validationIdPattern) {
		// Null or empty input stores "3", so the field holds a non-empty value after any call to
		// this setter.
		if ((validationIdPattern == null) || (validationIdPattern.isEmpty())) {
			this.validationIdPattern = "3";
		} else {
			this.validationIdPattern = validationIdPattern;
		}
	}

	/**
	 * Sets the verbose.
	 */
	@Deprecated
	public void setVerbose(final boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Sets the voucher delete current.
	 */
	public void setVoucherDeleteCurrent(final boolean voucherDeleteCurrent) {
		this.voucherDeleteCurrent = voucherDeleteCurrent;
	}

	/**
	 * Sets the voucher delete redeemed vouchers.
	 */
	public void setVoucherDeleteRedeemedVouchers(final boolean voucherDeleteRedeemedVouchers) {
		this.voucherDeleteRedeemedVouchers = voucherDeleteRedeemedVouchers;
	}

	/**
	 * Sets the voucher redemption persistent.
	 */
	public void setVoucherRedemptionPersistent(final boolean voucherRedemptionPersistent) {
		this.voucherRedemptionPersistent = voucherRedemptionPersistent;
	}

}
