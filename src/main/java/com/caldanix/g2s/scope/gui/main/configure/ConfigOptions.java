/*
 * Holds the application's settings in one mutable object, and keeps one shared instance in a
 * static volatile field. A static initializer picks the config directory from a system property,
 * with a fallback that depends on the OS, and makes sure the path ends in a slash. load reads the
 * XML file in that directory through the Element constructor. That constructor first applies the
 * defaults from the no-arg constructor and then overrides each child element it recognises. If
 * reading fails, load installs a default instance instead. After parsing, an optional
 * backup.properties file two directories above the config directory can overwrite part of the
 * values; it is deleted once read. save and save1 write the shared instance back through toXml.
 * Until load has run, getConfig returns null.
 */
package com.caldanix.g2s.scope.gui.main.configure;

import com.caldanix.common.gui.application.impls.StandardConfigOptions;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairHashAlgorithms;
import com.caldanix.gsa.common.gui.transcript2.TranscriptViewerConfigOptions;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.GUID;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.OperatingSystemUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Implements both the standard GUI options and the transcript viewer options, so window geometry,
 * the desktop name and the last transcript location all come from this one object.
 */
public final class ConfigOptions implements StandardConfigOptions, TranscriptViewerConfigOptions {
    /**
     * Sentinel value, not a real address. It is the default for bindToAddress and
     * sslBindToAddress, and it is written to and read from XML as the literal string.
     */
    public static final String ALL_ADDRESSES = "<all_addresses>";
    /**
     * Path prefix that getWebHelpUrl joins with the index page name.
     */
    public static final String WEB_HELP_CONTEXT = "/help";
    /**
     * Number of colon-separated parts toRectangle needs. With any other count the rectangle stays
     * at 0,0,0,0.
     */
    private static final int BOUNDS_COUNT = 4;
    /**
     * Name of the element that holds the named-rectangle map. getBoundsValue reads it and toXml
     * writes it.
     */
    private static final String BOUNDS_MAP = "bounds-map";
    /**
     * The shared instance, null until load runs. It is volatile so an instance installed by
     * setConfig is visible to threads that read it without taking the class lock.
     */
    private static volatile ConfigOptions config;
    /**
     * Base directory used to build the config file path. It ends in a slash after the static
     * initializer, and addSubDirectory keeps that true by appending a slash itself.
     */
    private static volatile String configDir;
    /**
     * Key shared by the XML element name and the backup properties key, so both formats use the
     * same spelling.
     */
    private static final String CREATE_PLAYER_ON_UNKNOWN_ID = "create-player-on-unknown-id";
    /**
     * The DEFAULT_ constants seed the no-arg constructor. XML elements and the backup file can
     * then override each value field by field.
     */
    private static final int DEFAULT_COMMUNICATIONS_SYNC_TIMER = 30000;
    private static final int DEFAULT_DERBY_PORT = 31301;
    private static final boolean DEFAULT_ENABLE_REMOTE_CONTROL = false;
    private static final int DEFAULT_G2S_TRANSCRIPT_LINES = 1000;
    private static final long DEFAULT_HTTP_CONNECTION_TIMEOUT = 5000;
    private static final int DEFAULT_IP_KEEP_ALIVE_INTERVAL = 30000;
    /**
     * Meter values built from raw integers. The XML reader wraps the integer it parses with the
     * same getInstance, so a value in the file uses the same scale as the 9000 here.
     */
    private static final G2sMeterValue DEFAULT_IP_SET_GAME_DELAY_PERCENTAGE = G2sMeterValue.getInstance(9000);
    private static final G2sMeterValue DEFAULT_IP_SET_STATE_PERCENTAGE = G2sMeterValue.getInstance(7500);
    /**
     * Built by converting 50 with the library's dollar helper. The XML reader passes the file's
     * integer straight to getInstance with no such conversion, so a file value must already be in
     * the converted unit.
     */
    private static final G2sMeterValue DEFAULT_IP_SET_STATE_SESSION_LIMIT = G2sMeterValue.Utils.DOLLARS.toMillicents(50L);
    private static final int DEFAULT_KEEP_ALIVE_TOLERANCE = 5000;
    private static final int DEFAULT_LOGGER_QUEUE_SIZE = 1000;
    private static final int DEFAULT_MAIN_WINDOW_HEIGHT = 750;
    private static final int DEFAULT_MAIN_WINDOW_WIDTH = 1000;
    private static final int DEFAULT_MAX_VOUCHER_HISTORY_LINES = 100;
    private static final int DEFAULT_MULTICAST_TRANSCRIPT_LINES = 1000;
    private static final NegotiateNamespaceBehavior DEFAULT_NEGOTIATE_NAMESPACE_BEHAVIOR = NegotiateNamespaceBehavior.ECHO;
    private static final int DEFAULT_PLAYER_SESSION_TIMEOUT = 5;
    private static final int DEFAULT_PROGRESSIVE_MESSAGE_DURATION = 5000;
    private static final int DEFAULT_REMOTE_CONTROL_PORT = 31501;
    /**
     * TimeUnit turns 30 seconds into 30000 milliseconds. That fits easily in int, so the cast
     * loses nothing.
     */
    private static final int DEFAULT_RGE_EGM_IDLE_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(30);
    private static final int DEFAULT_RGE_KEEP_ALIVE_INTERVAL = 30000;
    /**
     * Same conversion as the idle timeout: 30 seconds becomes 30000.
     */
    private static final int DEFAULT_RGE_PING_INTERVAL = (int) TimeUnit.SECONDS.toMillis(30);
    private static final int DEFAULT_RGE_PORT = 31502;
    private static final boolean DEFAULT_RGE_SEND_BONUS_RESULT = true;
    private static final boolean DEFAULT_RGE_SEND_EGM_EVENTS = false;
    private static final boolean DEFAULT_RGE_SEND_GAME_WON_EVENTS = false;
    private static final boolean DEFAULT_RGE_SEND_PLAYER_SESSION = true;
    private static final boolean DEFAULT_RGE_SEND_SERVICE_LAMP_EVENTS = false;
    /**
     * Default for rgeSystemLocation. Both the rge-system-location element and the
     * dr-system-location backup key can replace it.
     */
    private static final String DEFAULT_RGE_SYSTEM_LOCATION = "http://localhost:7777";
    private static final boolean DEFAULT_SEND_METERS_UPDATES = false;
    private static final int DEFAULT_SOAP_TRANSCRIPT_LINES = 1000;
    private static final int DEFAULT_TRANSCRIPTS_TO_SAVE = 5000;
    private static final int DEFAULT_WAT_KEYPAIR_EXPIRE_TIMER = 3600000;
    private static final int DEFAULT_WEB_HELP_PORT = 39101;
    /**
     * File name appended to configDir by load() and by both save methods.
     */
    private static final String G2S_CONFIG_XML = "G2SConfig.xml";
    /**
     * One key serves as the XML element name and the backup properties key for the schema version.
     */
    private static final String G2S_SCHEMA_VERSION = "g2s-schema-version";
    /**
     * Positions of x, y, width and height in the colon-separated text that toRectangle splits.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    /**
     * Element name for the last transcript viewer folder. toXml always writes it, falling back to
     * a Desktop path when none is stored.
     */
    private static final String LAST_TRANSCRIPT_LOCATION = "last-transcript-location";
    /**
     * Used in the constructor switch, in toXml and in the backup import, so the namespace
     * behaviour has one key across all three.
     */
    private static final String NEGOTIATE_NAMESPACE_BEHAVIOR = "negotiate-namespace-behavior";
    /**
     * Shared by the XML switch, toXml and the backup properties.
     */
    private static final String REMOTE_CONTROL_PORT = "remote-control-port";
    private static final String RGE_EGM_IDLE_TIMEOUT = "rge-egm-idle-timeout";
    private static final String RGE_ENABLE_REMOTE_CONTROL = "rge-enable-remote-control";
    private static final String RGE_G2S_ENGINE_DEMO = "rge-g2s-engine-demo";
    private static final String RGE_JSON_SYSTEM_LOCATION = "rge-json-system-location";
    private static final String RGE_JSON_SYSTEM_PORT = "rge-json-system-port";
    private static final String RGE_PING_INTERVAL = "rge-ping-interval";
    private static final String RGE_PORT = "rge-port";
    private static final String RGE_SEND_BONUS_RESULT = "rge-send-bonus-result";
    private static final String RGE_SEND_EGM_EVENTS = "rge-send-egm-events";
    private static final String RGE_SEND_GAME_WON_EVENTS = "rge-send-game-won-events";
    private static final String RGE_SEND_JSON_EVENT_FEED = "rge-send-json-event-feed";
    private static final String RGE_SEND_METERS_UPDATES = "rge-send-meters-updates";
    private static final String RGE_SEND_PLAYER_SESSION = "rge-send-player-session";
    private static final String RGE_SEND_SERVICE_LAMP_EVENTS = "rge-send-service-lamp-events";
    private static final String RGE_SYSTEM_LOCATION = "rge-system-location";
    /**
     * Read only from the backup properties file, and passed on to DataModelManagerConfig rather
     * than stored here. No XML element carries it.
     */
    private static final String SOAP_TRANSPORT = "soap-transport";
    private static final String TIMEZONE = "timezone";
    private static final String WEB_HELP_PORT = "web-help-port";
    /**
     * Like SOAP_TRANSPORT, the web-socket keys are used only in the backup import to update
     * DataModelManagerConfig.
     */
    private static final String WEB_SOCKET_PORT = "web-socket-port";
    private static final String WEB_SOCKET_SSL_PORT = "web-socket-ssl-port";
    private static final String WEB_SOCKET_TRANSPORT = "web-socket-transport";
    static {
        // The uber.core.config system property wins when set. Otherwise the fallback directory
        // depends only on whether the OS is Linux.
        if (OperatingSystemUtil.isLinux()) {
            configDir = PropertiesUtil.getProperty("uber.core.config", "/var/tmp/apps/g2sscope/config/");
        } else {
            configDir = PropertiesUtil.getProperty("uber.core.config", "d:/apps/g2sscope/config/");
        }

        // Make sure last char is a slash
        if (!configDir.endsWith("/")) {
            // Every later use appends a file name or a subdirectory straight onto configDir.
            // Without the slash, a property value ending in config would make load look for
            // configG2SConfig.xml instead of a file inside that folder.
            configDir = configDir + "/";
        }

        // Logged once, when the class is first loaded, before any load or save call.
        LoggerFacade.infof("Starting Config Location : %s", configDir);
    }
    private String activeG2sAckResponseManager;
    private String activeGatComponentDigest;
    // ivars
    private String activeResponseManager = "";
    private String activeSchedule;
    private String activeStartupAlgorithm;
    private boolean askDesktopAtStartup;
    private boolean autoStartEngine;
    private String bindToAddress;
    private boolean bonusActive;
    private String bonusMulticastLocation;
    private int bonusUpdateInterval;
    private boolean bonusUseMulticast;
    /**
     * Named rectangles keyed by string. A bounds-map element replaces the whole map, and toXml
     * writes each entry as name and value attributes.
     */
    private Map<String, Rectangle> bounds;
    private boolean clearDatabaseOnStartup;
    private String commandIdResetMode;
    /**
     * Stored as a long and parsed with Long.parseLong. The no-arg default is 1.
     */
    private long commandIdResetValue;
    private int communicationsSyncTimer;
    private boolean createPlayerOnUnknownId;
    private String defaultDesktopName;
    /**
     * Change this only through setDefaultMillisecondsFormat, which also pushes the format to
     * TimeConfig. A direct assignment would leave that global format unchanged.
     */
    private String defaultMillisecondsFormat;
    private long defaultTimeout;
    private int derbyPort;
    private boolean displayZAs;
    private boolean dmvEnabled;
    private boolean enableGeneralTranscriptAnalyzer;
    private boolean enableStepThrough;
    private boolean fileTranscriptManagerEnabled;
    private boolean filterAcks;
    private boolean filterBonusActivities;
    private boolean filterKeepAlives;
    private boolean filterSetMysteryValues;
    private boolean filterSetProgressiveValues;
    private int g2sTranscriptLines;
    /**
     * Replaced by a new VariableMap built from the variable-map element when the file has one.
     * toXml serialises it as a child of the root.
     */
    private VariableMap globalVariables;
    private HostId hostId;
    private String hostPath;
    private long httpConnectionTimeout;
    private String ipHostAlgorithm;
    private String ipKeepAliveCommand;
    private int ipKeepAliveInterval;
    private String ipNoIdReadersMessage;
    private String ipNoPinsMessage;
    private G2sMeterValue ipSetGameDelayPercentage;
    private G2sMeterValue ipSetStatePercentage;
    private G2sMeterValue ipSetStateSessionLimit;
    private int keepAliveTolerance;
    private KeyPairHashAlgorithms keypairHashAlgorithms;
    /**
     * Null unless the file or a setter supplies it. The getter and toXml both fall back to a
     * Desktop folder under user.home without storing it.
     */
    private File lastLocation;
    private int loggerQueueSize;
    private int mainWindowHeight;
    private int mainWindowWidth;
    private int mainWindowXPos;
    private int mainWindowYPos;
    private int maxVoucherDatabaseLines;
    private int maxVoucherHistoryLines;
    private boolean meterSubIncludeDefs;
    private int multicastTranscriptLines;
    private String mysteryMulticastLocation;
    private int mysteryUpdateInterval;
    private boolean mysteryUseMulticast;
    private NegotiateNamespaceBehavior negotiateNamespaceBehavior;
    private boolean nice;
    private boolean pftEnabled;
    /**
     * Default 5 from DEFAULT_PLAYER_SESSION_TIMEOUT. It is read as a long from XML.
     */
    private long playerSessionTimeout;
    /**
     * A long field, but the constructor fills it from getIntegerValue, so a file value must fit in
     * int range.
     */
    private long progressiveMessageDuration;
    private String progressiveMulticastLocation;
    private String progressivePayMethod;
    private int progressiveUpdateInterval;
    private boolean progressiveUseMulticast;
    private boolean promptBeep;
    private int remoteControlPort;
    private boolean responseManagerEnabled;
    /**
     * A long here, but its default comes from an int constant. Both the XML and the backup paths
     * parse it with Long.parseLong.
     */
    private long rgeEgmIdleTimeOut;
    private boolean rgeEnableRemoteControl;
    private boolean rgeG2sEngineDemo;
    private String rgeJsonSystemLocation;
    private int rgeJsonSystemPort;
    private int rgeKeepAliveInterval;
    private int rgePingInterval;
    private int rgePort;
    private boolean rgeSendBonusResult;
    private boolean rgeSendEgmEvents;
    private boolean rgeSendGameWonEvents;
    private boolean rgeSendJsonEventFeed;
    private boolean rgeSendMetersUpdates;
    private boolean rgeSendPlayerSession;
    private boolean rgeSendServiceLampEvents;
    private String rgeSystemLocation;
    private boolean saltInHex;
    private boolean saveTranscriptToDatabase;
    private boolean scheduleManagerEnabled;
    private String schemaVersion;
    private int scriptWindowHeight;
    private int scriptWindowWidth;
    private boolean secondPassValidation;
    private int soapTranscriptLines;
    private String sslBindToAddress;
    private boolean stepperEnabled;
    private String timeZone;
    private boolean transcriptManagerEnabled;
    private long transcriptsToSave;
    /**
     * Each no-arg construction makes a new GUID. The identifier stays stable across runs only
     * after toXml has written it and the file is read back.
     */
    private GUID uniqueIdentifier;
    private boolean useManualKeyValues;
    private boolean useTranscriptColorCoding;
    /**
     * Null by default. The getter returns an empty rectangle in that case, and toXml writes
     * 0:0:0:0.
     */
    private Rectangle virtualDeviceBounds;
    private boolean voucherDeleteCurrent;
    private boolean voucherDeleteRedeemedVouchers;
    private boolean voucherRedemptionPersistent;
    private String voucherValidationIdPattern;
    private boolean waitForCommsDisabledCommand;
    private int watKeypairExpireTimer;
    private int webHelpPort;

    @SuppressWarnings("ParameterHidesMemberVariable")
    public static void addSubDirectory(final String subDirectory) {
        // Appends to the current value, so repeated calls nest. A base ending in config/ plus "x"
        // gives config/x/, and calling again with "y" gives config/x/y/. Later load and save calls
        // use the new path; an instance already loaded is not re-read.
        configDir = configDir + subDirectory + "/";
        // Logs the full resulting directory, not just the piece that was appended.
        LoggerFacade.infof("Appending Config : %s", configDir);
    }

    /**
     * Get the singleton config
     *
     * @return the config file
     */
    @SuppressWarnings("CloneableClassWithoutClone")
    public static synchronized ConfigOptions getConfig() {
        // Returns whatever setConfig last installed, which is null before the first load. The lock
        // does not cover setConfig, so visibility comes from the volatile field.
        return config;
    }

    /**
     * Hydrates a configuration file from XML
     * @param is the input stream to read from
     * @return the config file
     */
    public static ConfigOptions getInstance(final InputStream is) throws Exception {
        // Builds a separate instance. Unlike load, it does not install it as the shared config or
        // fall back to defaults, so parse errors, a wrong root and unknown elements reach the
        // caller.
        try {
            @SuppressWarnings("IOResourceOpenedButNotSafelyClosed") final Document document = W3CUtils.parse(is);
            // The constructor checks that the root is config-options before reading any child.
            return new ConfigOptions(document.getDocumentElement());
        } finally {
            // Closes the caller's stream even when parsing or construction throws.
            FileUtil.close(is);
        }
    }

    /**
     * Hydrates a configuration file from XML
     *
     * @param content the input stream to read from
     * @return the config file
     */
    @SuppressWarnings("MethodOverridesStaticMethodOfSuperclass")
    public static ConfigOptions getInstance(final XmlContent content) throws Exception {
        // The resource block closes the stream opened from content, and the InputStream overload
        // closes it as well. Parsing, validation and error propagation are the same as in that
        // overload.
        try (final InputStream input = content.getInputStream()) {
            return getInstance(input);
        }
    }

    /**
     * Load the singleton config using the default config file
     */
    public static synchronized void load() {
        // The path is rebuilt from configDir at call time, so any addSubDirectory calls made
        // before this one decide which file is read.
        load(new File(configDir + G2S_CONFIG_XML));
    }

    /**
     * Load the singleton config from the config file
     *
     * @param configFile the config file
     */
    @SuppressWarnings("CallToThreadDumpStack")
    public static synchronized void load(final File configFile) {
        try {
            // Turns the file into a URL so the XML is read through openStream, and the success log
            // shows the URL's file part.
            final URL url = UrlUtil.newInstance(configFile);

            try (final InputStream input = url.openStream()) {
                final Document document = W3CUtils.parse(input);
                // Construction can already change state elsewhere: the backup import may run
                // inside it, rewriting DataModelManagerConfig and deleting the backup file.
                final ConfigOptions newConfig = new ConfigOptions(document.getDocumentElement());
                // Installed only after construction has fully succeeded, so getConfig never
                // returns a half-read instance.
                setConfig(newConfig);
                LoggerFacade.infof("Loaded configuration from : %s", url.getFile());
            }
        } catch (Exception e) {
            LoggerFacade.infof("Unable to load the configuration file: %s", configFile.getAbsolutePath());
            LoggerFacade.infof("                               Reason: %s", e.getMessage());
            // The no-arg constructor does not run the backup import, so it is called explicitly on
            // this path. Its result is ignored, and backupUpdated stays false in the installed
            // instance.
            final ConfigOptions cops = newInstance();
            cops.updateBackupValues();
            setConfig(cops);
            // Schema-driven startup commands are set in DataModelManagerConfig only on this
            // fallback path, using the schema version after any backup import.
            DataModelManagerConfig.getInstance().setStartupCommandsFromSchema(cops.getSchemaVersion());
        }
    }

    /**
     * Gets an instance of config options
     *
     * @return ConfigOptions
     */
    public static ConfigOptions newInstance() {
        // Defaults only. It neither installs the instance as shared nor applies the backup file.
        return new ConfigOptions();
    }

    /**
     * Writes the shared instance to configDir plus the file name, using the value configDir has at
     * the time of the call.
     */
    public static synchronized void save1() {
        final File configFile = new File(configDir + G2S_CONFIG_XML);

        try {
            // Creates the directory first so the first save into a new location can succeed.
            FileUtil.mkdir(new File(configDir));
            LoggerFacade.infof("Saving config to : %s", configFile.getAbsolutePath());
            final XmlContent content = getConfig().toXml();
            FileUtil.writeToDisk(configFile, content);
        } catch (Exception e) {
            // Failures are logged with the target path and not rethrown, so callers cannot tell
            // whether the write succeeded.
            LoggerFacade.errorf(e, "Unable to save the configuration file: %s", configFile);
        }
    }

    private static void setConfig(final ConfigOptions newConfig) {
        // Not synchronized itself. Its callers are the synchronized load paths, and the volatile
        // field publishes the new instance.
        config = newConfig;
    }

    /**
     * Constructor
     */
    @SuppressWarnings({"AccessToStaticFieldFromLockedCode", "ThisEscapedInObjectConstruction"})
    private ConfigOptions() {
        // Fields not assigned in this constructor keep Java's defaults: pftEnabled and
        // stepperEnabled stay false, and lastLocation and virtualDeviceBounds stay null.
        activeG2sAckResponseManager = "";
        activeStartupAlgorithm = "";
        activeGatComponentDigest = "";
        activeSchedule = "";
        askDesktopAtStartup = false;
        autoStartEngine = true;
        bindToAddress = ALL_ADDRESSES;
        bonusActive = true;
        bonusMulticastLocation = "com-gamingstandards-mtps://239.129.0.1:2525";
        bonusUpdateInterval = 0;
        bonusUseMulticast = false;
        // Starting false means the Element constructor runs the backup import unless the file says
        // it already happened.
        backupUpdated = false;
        clearDatabaseOnStartup = true;
        enableGeneralTranscriptAnalyzer = true;
        saveTranscriptToDatabase = true;
        transcriptsToSave = DEFAULT_TRANSCRIPTS_TO_SAVE;
        communicationsSyncTimer = DEFAULT_COMMUNICATIONS_SYNC_TIMER;
        watKeypairExpireTimer = DEFAULT_WAT_KEYPAIR_EXPIRE_TIMER;
        useManualKeyValues = false;
        defaultDesktopName = "";
        // The timeout default comes from the Marlie command verb's time-to-live constant, not from
        // a DEFAULT_ constant in this class.
        defaultTimeout = MarlieCommandVerb.DEFAULT_TIME_TO_LIVE;
        derbyPort = DEFAULT_DERBY_PORT;
        enableStepThrough = false;
        useTranscriptColorCoding = true;
        fileTranscriptManagerEnabled = true;
        filterAcks = false;
        filterBonusActivities = false;
        filterKeepAlives = false;
        filterSetProgressiveValues = false;
        filterSetMysteryValues = false;
        saltInHex = true;
        promptBeep = true;
        g2sTranscriptLines = DEFAULT_G2S_TRANSCRIPT_LINES;
        maxVoucherDatabaseLines = 0;
        maxVoucherHistoryLines = DEFAULT_MAX_VOUCHER_HISTORY_LINES;
        dmvEnabled = true;
        hostId = HostId.ONE;
        hostPath = "/RGS/api-services/G2SAPI";
        httpConnectionTimeout = DEFAULT_HTTP_CONNECTION_TIMEOUT;
        keepAliveTolerance = DEFAULT_KEEP_ALIVE_TOLERANCE;
        loggerQueueSize = DEFAULT_LOGGER_QUEUE_SIZE;
        mainWindowHeight = DEFAULT_MAIN_WINDOW_HEIGHT;
        mainWindowWidth = DEFAULT_MAIN_WINDOW_WIDTH;
        // The script window size starts at -1 for width and height, unlike the main window, which
        // gets 1000 by 750.
        scriptWindowWidth = -1;
        scriptWindowHeight = -1;
        mainWindowXPos = 0;
        mainWindowYPos = 0;
        meterSubIncludeDefs = true;
        multicastTranscriptLines = DEFAULT_MULTICAST_TRANSCRIPT_LINES;
        nice = true;
        secondPassValidation = true;
        playerSessionTimeout = DEFAULT_PLAYER_SESSION_TIMEOUT;
        progressiveMessageDuration = DEFAULT_PROGRESSIVE_MESSAGE_DURATION;
        progressiveMulticastLocation = "com-gamingstandards-mtps://239.129.0.1:2828";
        // Kept as the facet string of the enum, not the enum itself. The XML path stores whatever
        // text the file holds, without checking it.
        progressivePayMethod = ProgressivePayMethod.PAY_ANY.getFacet();
        progressiveUpdateInterval = 0;
        progressiveUseMulticast = false;
        mysteryUpdateInterval = 0;
        mysteryUseMulticast = false;
        mysteryMulticastLocation = "com-gamingstandards-mtps://239.129.0.1:2929";
        responseManagerEnabled = false;
        scheduleManagerEnabled = false;
        // The XML path accepts any schema string through setSchemaVersion. The backup import
        // applies a value only if G2SSchemaVersion.isValid accepts it.
        schemaVersion = "1.1.0";
        soapTranscriptLines = DEFAULT_SOAP_TRANSCRIPT_LINES;
        sslBindToAddress = ALL_ADDRESSES;
        remoteControlPort = DEFAULT_REMOTE_CONTROL_PORT;
        webHelpPort = DEFAULT_WEB_HELP_PORT;
        transcriptManagerEnabled = true;
        voucherDeleteCurrent = false;
        voucherDeleteRedeemedVouchers = false;
        voucherRedemptionPersistent = false;
        voucherValidationIdPattern = "3";
        ipNoPinsMessage = "Please see attendant to register for Informed Player.";
        ipNoIdReadersMessage = "Please see attendant, this EGM is not capable of authentication.";
        ipKeepAliveCommand = "informedPlayer.setIpState";
        ipKeepAliveInterval = DEFAULT_IP_KEEP_ALIVE_INTERVAL;
        ipSetStatePercentage = DEFAULT_IP_SET_STATE_PERCENTAGE;
        ipSetStateSessionLimit = DEFAULT_IP_SET_STATE_SESSION_LIMIT;
        ipSetGameDelayPercentage = DEFAULT_IP_SET_GAME_DELAY_PERCENTAGE;
        ipHostAlgorithm = "Minimal";
        rgeKeepAliveInterval = DEFAULT_RGE_KEEP_ALIVE_INTERVAL;
        // Empty containers, replaced entirely when the file has variable-map or keypair-hashtypes
        // elements.
        globalVariables = new VariableMap();
        keypairHashAlgorithms = new KeyPairHashAlgorithms();
        commandIdResetMode = "CONTINUOUS";
        commandIdResetValue = 1L;
        // Uses the setter, so building any instance, including through newInstance or getInstance,
        // resets TimeConfig's global format to MM_SS, even if the instance is never installed.
        setDefaultMillisecondsFormat(TimeFormat.MM_SS.getFormat());
        uniqueIdentifier = new GUID();
        rgeSystemLocation = DEFAULT_RGE_SYSTEM_LOCATION;
        rgePingInterval = DEFAULT_RGE_PING_INTERVAL;
        rgeEgmIdleTimeOut = DEFAULT_RGE_EGM_IDLE_TIMEOUT;
        rgeSendGameWonEvents = DEFAULT_RGE_SEND_GAME_WON_EVENTS;
        rgeSendServiceLampEvents = DEFAULT_RGE_SEND_SERVICE_LAMP_EVENTS;
        rgeSendEgmEvents = DEFAULT_RGE_SEND_EGM_EVENTS;
        rgeSendBonusResult = DEFAULT_RGE_SEND_BONUS_RESULT;
        rgeSendPlayerSession = DEFAULT_RGE_SEND_PLAYER_SESSION;
        rgeEnableRemoteControl = DEFAULT_ENABLE_REMOTE_CONTROL;
        rgePort = DEFAULT_RGE_PORT;
        rgeSendMetersUpdates = DEFAULT_SEND_METERS_UPDATES;
        rgeSendJsonEventFeed = false;
        rgeJsonSystemLocation = "localhost";
        rgeJsonSystemPort = 7778;
        rgeG2sEngineDemo = true;
        // Takes the JVM's default zone ID at construction, so the default depends on the machine
        // until a timezone element overrides it.
        timeZone = TimeZone.getDefault().getID();
        displayZAs = false;
        negotiateNamespaceBehavior = DEFAULT_NEGOTIATE_NAMESPACE_BEHAVIOR;
        createPlayerOnUnknownId = true;
        waitForCommsDisabledCommand = true;
        // Starts as an empty map so toXml can iterate it even when the file has no bounds-map
        // element.
        bounds = CollectionUtil.newMap("bounds", String.class);
    }

    /**
     * Constructor
     *
     * @param root the base element of an xml fragment
     */
    @SuppressWarnings({"OverlyComplexMethod", "OverlyLongMethod", "HardcodedFileSeparator"})
    private ConfigOptions(final Element root) {
        // Defaults are applied first, so any element missing from the file keeps its no-arg value.
        this();
        // Rejects any document whose root local name is not config-options. Through load, that
        // rejection becomes the default-instance fallback.
        ValidateUtils.isTrue("config-options".equals(root.getLocalName()), "the root element should be 'config-options' but is " + root.getLocalName());
        // Children are applied in document order, so if an element appears twice the later value
        // wins.
        for (final Element element : W3CUtils.toElementIterator(root)) {
            final String elementName = element.getLocalName();

            switch (elementName) {
                case "active-response-manager":
                    // String elements are trimmed by getStringValue. An empty element gives an
                    // empty string, not the default.
                    activeResponseManager = getStringValue(element);
                    break;
                case "active-g2s-ack-response-manager":
                    activeG2sAckResponseManager = getStringValue(element);
                    break;
                case "active-startup-algorithm":
                    activeStartupAlgorithm = getStringValue(element);
                    break;
                case "active-gat-component-digest":
                    activeGatComponentDigest = getStringValue(element);
                    break;
                case "active-schedule":
                    activeSchedule = getStringValue(element);
                    break;
                case "ask-desktop-at-startup":
                    // Booleans come from Boolean.parseBoolean, so a misspelt value quietly becomes
                    // false instead of failing the load.
                    askDesktopAtStartup = getBooleanValue(element);
                    break;
                case "auto-start-engine":
                    autoStartEngine = getBooleanValue(element);
                    break;
                case "bind-to-address":
                    bindToAddress = getStringValue(element);
                   break;
                case "bonus-active":
                    bonusActive = getBooleanValue(element);
                    break;
                case "bonus-multicast-location":
                    bonusMulticastLocation = getStringValue(element);
                    break;
                case "bonus-update-interval":
                    // Integer elements that are empty or not numeric throw NumberFormatException,
                    // which aborts the whole constructor.
                    bonusUpdateInterval = getIntegerValue(element);
                    break;
                case "bonus-use-multicast":
                    bonusUseMulticast = getBooleanValue(element);
                    break;
                case "clear-database-on-startup":
                    clearDatabaseOnStartup = getBooleanValue(element);
                    break;
                case "enable-general-transcript-analyzer":
                    enableGeneralTranscriptAnalyzer = getBooleanValue(element);
                    break;
                case "save-transcript-to-database":
                    saveTranscriptToDatabase = getBooleanValue(element);
                    break;
                case "transcripts-to-save":
                    transcriptsToSave = getLongValue(element);
                    break;
                case "communications-sync-timer":
                    communicationsSyncTimer = getIntegerValue(element);
                    break;
                case "wat-keypair-expire-timer":
                    watKeypairExpireTimer = getIntegerValue(element);
                    break;
                case "use-manual-keyvalues":
                    useManualKeyValues = getBooleanValue(element);
                    break;
                case "default-desktop-name":
                    defaultDesktopName = getStringValue(element);
                    break;
                // These names are accepted and discarded, so files that contain them load without
                // hitting the unknown-element error.
                case "default-time-to-live":
                case "http-receive-timeout":
                case "keep-alive-interval":
                case "lost-comms-interval":
                case "soap-port":
                case "ssl-port":
                case "transport-service-config-definition":
                    // Ignore these values
                    break;
                case "default-timeout":
                    defaultTimeout = getLongValue(element);
                    break;
                case "derby-port":
                    derbyPort = getIntegerValue(element);
                    break;
                case "enable-step-through":
                    enableStepThrough = getBooleanValue(element);
                    break;
                case "backup-updated":
                    // Read from the file and checked after the loop. True in the file skips the
                    // backup import on this load.
                    backupUpdated = getBooleanValue(element);
                    break;
                case "file-transcript-manager-enabled":
                    fileTranscriptManagerEnabled = getBooleanValue(element);
                    break;
                case "filter-acks":
                    filterAcks = getBooleanValue(element);
                    break;
                case "filter-bonus-activities":
                    filterBonusActivities = getBooleanValue(element);
                    break;
                case "filter-keep-alives":
                    filterKeepAlives = getBooleanValue(element);
                    break;
                case "filter-set-progressive-values":
                    filterSetProgressiveValues = getBooleanValue(element);
                    break;
                case "filter-set-mystery-values":
                    filterSetMysteryValues = getBooleanValue(element);
                    break;
                case "salt-in-hex":
                    saltInHex = getBooleanValue(element);
                    break;
                case "prompt-beep":
                    promptBeep = getBooleanValue(element);
                    break;
                case "g2s-transcript-lines":
                    g2sTranscriptLines = getIntegerValue(element);
                    break;
                case "host-id":
                    // The text is parsed as an int and mapped through HostId.getInstance; the
                    // setter then stores the result.
                    setHostId(HostId.getInstance(getIntegerValue(element)));
                    break;
                case "host-path":
                    setHostPath(getStringValue(element));
                    break;
                case "http-connection-timeout":
                    httpConnectionTimeout = getLongValue(element);
                    break;
                case "keep-alive-tolerance":
                    keepAliveTolerance = getIntegerValue(element);
                    break;
                case "logger-queue-size":
                    loggerQueueSize = getIntegerValue(element);
                    break;
                case "main-window-height":
                    mainWindowHeight = getIntegerValue(element);
                    break;
                case "main-window-width":
                    mainWindowWidth = getIntegerValue(element);
                    break;
                case "script-window-height":
                    scriptWindowHeight = getIntegerValue(element);
                    break;
                case "script-window-width":
                    scriptWindowWidth = getIntegerValue(element);
                    break;
                case "virtual-device-bounds":
                    // Expects x:y:width:height. Malformed text gives a 0,0,0,0 rectangle instead
                    // of an error.
                    virtualDeviceBounds = getVirtualDeviceBounds(element);
                    break;
                case "main-window-x-pos":
                    mainWindowXPos = getIntegerValue(element);
                    break;
                case "main-window-y-pos":
                    mainWindowYPos = getIntegerValue(element);
                    break;
                case "meter-sub-include-defs":
                    meterSubIncludeDefs = getBooleanValue(element);
                    break;
                case "multicast-transcript-lines":
                    multicastTranscriptLines = getIntegerValue(element);
                    break;
                case "nice":
                    nice = getBooleanValue(element);
                    break;
                case "second-pass-validation":
                    secondPassValidation = getBooleanValue(element);
                    break;
                case "progressive-message-duration":
                    // Parsed as an int and widened into the long field. A value above 2147483647
                    // fails parsing and, through load, drops the whole file for defaults.
                    progressiveMessageDuration = getIntegerValue(element);
                    break;
                case "progressive-multicast-location":
                    progressiveMulticastLocation = getStringValue(element);
                    break;
                case "progressive-pay-method":
                    progressivePayMethod = getStringValue(element);
                    break;
                case "player-session-timeout":
                    playerSessionTimeout = getLongValue(element);
                    break;
                case "progressive-update-interval":
                    progressiveUpdateInterval = getIntegerValue(element);
                    break;
                case "progressive-use-multicast":
                    progressiveUseMulticast = getBooleanValue(element);
                    break;
                case "mystery-update-interval":
                    mysteryUpdateInterval = getIntegerValue(element);
                    break;
                case "mystery-use-multicast":
                    mysteryUseMulticast = getBooleanValue(element);
                    break;
                case "mystery-multicast-location":
                    mysteryMulticastLocation = getStringValue(element);
                    break;
                case "response-manager-enabled":
                    responseManagerEnabled = getBooleanValue(element);
                    break;
                case "schedule-manager-enabled":
                    scheduleManagerEnabled = getBooleanValue(element);
                    break;
                case G2S_SCHEMA_VERSION:
                    // No validity check on this path, unlike the backup import.
                    setSchemaVersion(getStringValue(element));
                    break;
                case "soap-transcript-lines":
                    soapTranscriptLines = getIntegerValue(element);
                    break;
                case "ssl-bind-to-address":
                    sslBindToAddress = getStringValue(element);
                    break;
                case REMOTE_CONTROL_PORT:
                    remoteControlPort = getIntegerValue(element);
                    break;
                case WEB_HELP_PORT:
                    webHelpPort = getIntegerValue(element);
                    break;
                case "stepper-enabled":
                    stepperEnabled = getBooleanValue(element);
                    break;
                case "pft-enabled":
                    pftEnabled = getBooleanValue(element);
                    break;
                case "transcript-manager-enabled":
                    transcriptManagerEnabled = getBooleanValue(element);
                    break;
                case "voucher-delete-current":
                    voucherDeleteCurrent = getBooleanValue(element);
                    break;
                case "voucher-delete-redeemed-vouchers":
                    voucherDeleteRedeemedVouchers = getBooleanValue(element);
                    break;
                case "voucher-redemption-persistent":
                    voucherRedemptionPersistent = getBooleanValue(element);
                    break;
                case "voucher-validation-id-pattern":
                    voucherValidationIdPattern = getStringValue(element);
                    break;
                case "default-milliseconds-format":
                    // The setter also updates TimeConfig's global format with the file's value.
                    setDefaultMillisecondsFormat(getStringValue(element));
                    break;
                case "ip-no-pins-message":
                    ipNoPinsMessage = getStringValue(element);
                    break;
                case "ip-no-id-readers-message":
                    ipNoIdReadersMessage = getStringValue(element);
                    break;
                case "ip-keep-alive-command":
                    ipKeepAliveCommand = getStringValue(element);
                    break;
                case "ip-keep-alive-interval":
                    ipKeepAliveInterval = getIntegerValue(element);
                    break;
                case "ip-set-state-percentage":
                    // The three meter elements are parsed as int before being wrapped, so each
                    // must be a whole number in int range.
                    ipSetStatePercentage = G2sMeterValue.getInstance(getIntegerValue(element));
                    break;
                case "ip-set-state-session-limit":
                    ipSetStateSessionLimit = G2sMeterValue.getInstance(getIntegerValue(element));
                    break;
                case "ip-set-game-delay-percentage":
                    ipSetGameDelayPercentage = G2sMeterValue.getInstance(getIntegerValue(element));
                    break;
                case "ip-host-algorithm":
                    ipHostAlgorithm = getStringValue(element);
                    break;
                case "rge-keep-alive-interval":
                    rgeKeepAliveInterval = getIntegerValue(element);
                    break;
                case "variable-map":
                    // Each of these two elements replaces the default container with one built
                    // from the element itself.
                    globalVariables = new VariableMap(element);
                    break;
                case "keypair-hashtypes":
                    keypairHashAlgorithms = new KeyPairHashAlgorithms(element);
                    break;
                case "use-transcript-color-coding":
                    useTranscriptColorCoding = getBooleanValue(element);
                    break;
                case "max-voucher-database-lines":
                    maxVoucherDatabaseLines = getIntegerValue(element);
                    break;
                case "max-voucher-history-lines":
                    maxVoucherHistoryLines = getIntegerValue(element);
                    break;
                case "dmv-enabled":
                    dmvEnabled = getBooleanValue(element);
                    break;
                case "command-id-reset-mode":
                    commandIdResetMode = getStringValue(element);
                    break;
                case "command-id-reset-value":
                    commandIdResetValue = getLongValue(element);
                    break;
                case "unique-identifier":
                    // Keeps the saved identifier, replacing the GUID made by the no-arg
                    // constructor.
                    uniqueIdentifier = getGuidValue(element);
                    break;
                case "rge-system-location":
                    rgeSystemLocation = getStringValue(element);
                    break;
                case "rge-ping-interval":
                    rgePingInterval = getIntegerValue(element);
                    break;
                case "rge-egm-idle-timeout":
                    rgeEgmIdleTimeOut = getLongValue(element);
                    break;
                case "rge-send-game-won-events":
                    rgeSendGameWonEvents = getBooleanValue(element);
                    break;
                case "rge-send-service-lamp-events":
                    rgeSendServiceLampEvents = getBooleanValue(element);
                    break;
                case "rge-send-egm-events":
                    rgeSendEgmEvents = getBooleanValue(element);
                    break;
                case "rge-send-bonus-result":
                    rgeSendBonusResult = getBooleanValue(element);
                    break;
                case "rge-send-player-session":
                    rgeSendPlayerSession = getBooleanValue(element);
                    break;
                case RGE_ENABLE_REMOTE_CONTROL:
                    rgeEnableRemoteControl = getBooleanValue(element);
                    break;
                case "rge-port":
                    rgePort = getIntegerValue(element);
                    break;
                case "rge-send-meters-updates":
                    rgeSendMetersUpdates = getBooleanValue(element);
                    break;
                case "rge-send-json-event-feed":
                    rgeSendJsonEventFeed = getBooleanValue(element);
                    break;
                case RGE_JSON_SYSTEM_LOCATION:
                    rgeJsonSystemLocation = getStringValue(element);
                    break;
                case RGE_JSON_SYSTEM_PORT:
                    rgeJsonSystemPort = getIntegerValue(element);
                    break;
                case RGE_G2S_ENGINE_DEMO:
                    rgeG2sEngineDemo = getBooleanValue(element);
                    break;
                case TIMEZONE:
                    timeZone = getStringValue(element);
                    break;
                case "display-z-as":
                    displayZAs = getBooleanValue(element);
                    break;
                case NEGOTIATE_NAMESPACE_BEHAVIOR:
                    // Converted from the facet string, the same form toXml writes with getFacet.
                    negotiateNamespaceBehavior = NegotiateNamespaceBehavior.getInstance(getStringValue(element));
                    break;
                case CREATE_PLAYER_ON_UNKNOWN_ID:
                    createPlayerOnUnknownId = getBooleanValue(element);
                    break;
                case BOUNDS_MAP:
                    // Replaces the whole default map rather than merging into it.
                    bounds = getBoundsValue(element);
                    break;
                case "wait-for-comms-disabled-command":
                    waitForCommsDisabledCommand = getBooleanValue(element);
                    break;
                case LAST_TRANSCRIPT_LOCATION:
                    // Stores the trimmed text as a File. toXml writes it back as an absolute path.
                    lastLocation = new File(getStringValue(element));
                    break;
                default:
                    // Any element without a case aborts construction. Through load, the whole file
                    // is then discarded in favour of defaults, so a new setting needs a case here
                    // before toXml writes it.
                    throw new IllegalArgumentException("Unknown element: " + elementName);
            }

        }

        // The backup import runs only when the file did not mark it done. The flag becomes true
        // when updateBackupValues reports success: either a backup file was applied and deleted,
        // or the student edition feature is enabled. The flag lives only in memory until a save
        // writes it. For example, with backup-updated false and a backup file present, the file's
        // values are applied, the file is deleted, and the next save writes true.
        if (!backupUpdated && updateBackupValues()) {
            backupUpdated = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getActiveG2sAckResponseManager() {
        return activeG2sAckResponseManager;
    }

    public String getActiveGatComponentDigest() {
        return activeGatComponentDigest;
    }

    /**
     * {@inheritDoc}
     */
    public String getActiveResponseManager() {
        return activeResponseManager;
    }

    public String getActiveSchedule() {
        return activeSchedule;
    }

    @SuppressWarnings("JavaDoc")
    /**
     * {@inheritDoc}
     */
    public String getActiveStartupAlgorithm() {
        return activeStartupAlgorithm;
    }

    /**
     * {@inheritDoc}
     */
    public String getBindToAddress() {
        return bindToAddress;
    }

    /**
     * {@inheritDoc}
     */
    public String getBonusMulticastLocation() {
        return bonusMulticastLocation;
    }

    /**
     * {@inheritDoc}
     */
    public int getBonusUpdateInterval() {
        return bonusUpdateInterval;
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, Rectangle> getBounds() {
        // Returns the map object itself, so changes made by a caller appear in the next toXml.
        return bounds;
    }

    /**
     * {@inheritDoc}
     */
    public String getCommandIdResetMode() {
        return commandIdResetMode;
    }

    /**
     * {@inheritDoc}
     */
    public long getCommandIdResetValue() {
        return commandIdResetValue;
    }
    /**
     * {@inheritDoc}
     */
    public int getCommunicationsSyncTimer() {
        return communicationsSyncTimer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultDesktopName() {
        return defaultDesktopName;
    }

    /**
     * {@inheritDoc}
     */
    public String getDefaultMillisecondsFormat() {
        return defaultMillisecondsFormat;
    }

    /**
     * {@inheritDoc}
     */
    public long getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * {@inheritDoc}
     */
    public int getDerbyPort() {
        return derbyPort;
    }

    public int getG2sTranscriptLines() {
        return g2sTranscriptLines;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("CloneableClassWithoutClone")
    public VariableMap getGlobalVariables() {
        // Returns the stored VariableMap itself, not a copy, so edits by callers are saved by
        // toXml.
        return globalVariables;
    }

    /**
     * {@inheritDoc}
     */
    public HostId getHostId() {
        return hostId;
    }

    /**
     * {@inheritDoc}
     */
    public String getHostPath() {
        return hostPath;
    }

    /**
     * {@inheritDoc}
     */
    public long getHttpConnectionTimeout() {
        return httpConnectionTimeout;
    }

    public String getIpHostAlgorithm() {
        return ipHostAlgorithm;
    }

    public String getIpKeepAliveCommand() {
        return ipKeepAliveCommand;
    }

    public int getIpKeepAliveInterval() {
        return ipKeepAliveInterval;
    }

    public String getIpNoIdReadersMessage() {
        return ipNoIdReadersMessage;
    }

    public String getIpNoPinsMessage() {
        return ipNoPinsMessage;
    }

    public G2sMeterValue getIpSetGameDelayPercentage() {
        return ipSetGameDelayPercentage;
    }

    public G2sMeterValue getIpSetStatePercentage() {
        return ipSetStatePercentage;
    }

    public G2sMeterValue getIpSetStateSessionLimit() {
        return ipSetStateSessionLimit;
    }

    /**
     * {@inheritDoc}
     */
    public int getKeepAliveTolerance() {
        return keepAliveTolerance;
    }

    /**
     * {@inheritDoc}
     */
    public KeyPairHashAlgorithms getKeyPairHashAlgorithms() {
        return keypairHashAlgorithms;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File getLastTranscriptViewerLocation() {
        // When no location is stored it builds the user's Desktop path fresh on each call. The
        // field itself stays null.
        return lastLocation != null ? lastLocation : new File(PropertiesUtil.getProperty("user.home") + File.separator + "Desktop");
    }

    /**
     * {@inheritDoc}
     */
    public int getLoggerQueueSize() {
        return loggerQueueSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMainWindowHeight() {
        return mainWindowHeight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMainWindowWidth() {
        return mainWindowWidth;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMainWindowXPos() {
        return mainWindowXPos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMainWindowYPos() {
        return mainWindowYPos;
    }

    public int getMaxVoucherDatabaseLines() {
        return maxVoucherDatabaseLines;
    }

    public int getMaxVoucherHistoryLines() {
        return maxVoucherHistoryLines;
    }

    public int getMulticastTranscriptLines() {
        return multicastTranscriptLines;
    }

    public String getMysteryMulticastLocation() {
        return mysteryMulticastLocation;
    }

    public int getMysteryUpdateInterval() {
        return mysteryUpdateInterval;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("JavaDoc")
    public NegotiateNamespaceBehavior getNegotiateNamespaceBehavior() {
        return negotiateNamespaceBehavior;
    }

    public long getPlayerSessionTimeout() {
        return playerSessionTimeout;
    }

    public long getProgressiveMessageDuration() {
        return progressiveMessageDuration;
    }

    public String getProgressiveMulticastLocation() {
        return progressiveMulticastLocation;
    }

    public String getProgressivePayMethod() {
        return progressivePayMethod;
    }

    public int getProgressiveUpdateInterval() {
        return progressiveUpdateInterval;
    }

    public int getRemoteControlPort() {
        return remoteControlPort;
    }

    public long getRgeEgmIdleTimeOut() {
        return rgeEgmIdleTimeOut;
    }

    public String getRgeJsonSystemLocation() {
        return rgeJsonSystemLocation;
    }

    public int getRgeJsonSystemPort() {
        return rgeJsonSystemPort;
    }

    public int getRgeKeepAliveInterval() {
        return rgeKeepAliveInterval;
    }

    public int getRgePingInterval() {
        return rgePingInterval;
    }

    public int getRgePort() {
        return rgePort;
    }

    public String getRgeSystemLocation() {
        return rgeSystemLocation;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("JavaDoc")
    public String getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * {@inheritDoc}
     */
    public int getScriptWindowHeight() {
        return scriptWindowHeight;
    }

    /**
     * {@inheritDoc}
     */
    public int getScriptWindowWidth() {
        return scriptWindowWidth;
    }

    public int getSoapTranscriptLines() {
        return soapTranscriptLines;
    }

    /**
     * {@inheritDoc}
     */
    public String getSslBindToAddress() {
        return sslBindToAddress;
    }

    /**
     * {@inheritDoc}
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * {@inheritDoc}
     */
    public long getTranscriptsToSave() {
        return transcriptsToSave;
    }

    /**
     * {@inheritDoc}
     */
    public GUID getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle getVirtualDeviceBounds() {
        // When no bounds are stored it returns a new zero-size rectangle at the origin on each
        // call. The field stays null.
        return virtualDeviceBounds != null ? virtualDeviceBounds : new Rectangle(0, 0);
    }

    /**
     * {@inheritDoc}
     */
    public String getVoucherValidationIdPattern() {
        return voucherValidationIdPattern;
    }

    public int getWatKeypairExpireTimer() {
        return watKeypairExpireTimer;
    }

    public int getWebHelpPort() {
        return webHelpPort;
    }

    public URL getWebHelpUrl() {
        // Builds a local http URL from webHelpPort and the help context path. With the default
        // port 39101 the path part is /help/index.htm.
        return UrlUtil.newInstance("http", "localhost", webHelpPort, WEB_HELP_CONTEXT + "/index.htm");
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAskDesktopAtStartup() {
        return askDesktopAtStartup;
    }

    @Override
    public boolean isAskForDesktopAtStartup() {
        return false;
    }

    public boolean isAutoStartEngine() {
        return autoStartEngine;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isBonusActive() {
        return bonusActive;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isBonusUseMulticast() {
        return bonusUseMulticast;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClearDatabaseOnStartup() {
        return clearDatabaseOnStartup;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCreatePlayerOnUnknownId() {
        return createPlayerOnUnknownId;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDisplayZAs() {
        return displayZAs;
    }

    public boolean isDmvEnabled() {
        return dmvEnabled;
    }
    /**
     * {@inheritDoc}
     */
    public boolean isEnableGeneralTranscriptAnalyzer() {
        return enableGeneralTranscriptAnalyzer;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnableStepThrough() {
        return enableStepThrough;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isFileTranscriptManagerEnabled() {
        return fileTranscriptManagerEnabled;
    }

    public boolean isFilterAcks() {
        return filterAcks;
    }

    public boolean isFilterBonusActivities() {
        return filterBonusActivities;
    }

    public boolean isFilterKeepAlives() {
        return filterKeepAlives;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isFilterSetMysteryValues() {
        return filterSetMysteryValues;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isFilterSetProgressiveValues() {
        return filterSetProgressiveValues;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMeterSubIncludeDefs() {
        return meterSubIncludeDefs;
    }

    public boolean isMysteryUseMulticast() {
        return mysteryUseMulticast;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNice() {
        return nice;
    }

    public boolean isPftEnabled() {
        return pftEnabled;
    }

    public boolean isProgressiveUseMulticast() {
        return progressiveUseMulticast;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPromptBeep() {
        return promptBeep;
    }

    public boolean isResponseManagerEnabled() {
        return responseManagerEnabled;
    }

    public boolean isRgeEnableRemoteControl() {
        return rgeEnableRemoteControl;
    }

    public boolean isRgeG2sEngineDemo() {
        return rgeG2sEngineDemo;
    }

    public boolean isRgeSendBonusResult() {
        return rgeSendBonusResult;
    }

    public boolean isRgeSendEgmEvents() {
        return rgeSendEgmEvents;
    }

    public boolean isRgeSendGameWonEvents() {
        return rgeSendGameWonEvents;
    }

    public boolean isRgeSendJsonEventFeed() {
        return rgeSendJsonEventFeed;
    }

    public boolean isRgeSendMetersUpdates() {
        return rgeSendMetersUpdates;
    }

    public boolean isRgeSendPlayerSession() {
        return rgeSendPlayerSession;
    }

    public boolean isRgeSendServiceLampEvents() {
        return rgeSendServiceLampEvents;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSaltInHex() {
        return saltInHex;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSaveTranscriptToDatabase() {
        return saveTranscriptToDatabase;
    }

    public boolean isScheduleManagerEnabled() {
        return scheduleManagerEnabled;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSecondPassValidation() {
        return secondPassValidation;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public boolean isStepperEnabled() {
        return stepperEnabled;
    }

    public boolean isTranscriptManagerEnabled() {
        return transcriptManagerEnabled;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUseTranscriptColorCoding() {
        return useTranscriptColorCoding;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isVoucherDeleteCurrent() {
        return voucherDeleteCurrent;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isVoucherDeleteRedeemedVouchers() {
        return voucherDeleteRedeemedVouchers;
    }

    public boolean isVoucherRedemptionPersistent() {
        return voucherRedemptionPersistent;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isWaitForCommsDisabledCommand() {
        return waitForCommsDisabledCommand;
    }

    /**
     * Save the config using the default config file
     */
    @SuppressWarnings("CallToThreadDumpStack")
    public synchronized void save() {
        // The path is rebuilt from configDir at call time, so addSubDirectory calls made after
        // load change where the file is written.
        final File configFile = new File(configDir + G2S_CONFIG_XML);

        try {
            // Creates the directory first, so saving into a location that does not exist yet can
            // succeed.
            FileUtil.mkdir(new File(configDir));
            LoggerFacade.infof("Saving config to : %s", configFile.getAbsolutePath());
            final XmlContent content = getConfig().toXml();
            FileUtil.writeToDisk(configFile, content);
        } catch (Exception e) {
            // Failures are logged and swallowed, as in save1.
            LoggerFacade.errorf(e, "Unable to save the configuration file: %s", configFile);
        }
    }

    /**
     * Sets the active g2s ack response manager.
     *
     * @param activeG2sAckResponseManager the new active g2s ack response manager
     */
    public void setActiveG2sAckResponseManager(final String activeG2sAckResponseManager) {
        this.activeG2sAckResponseManager = activeG2sAckResponseManager;
    }

    /**
     * Sets the active gat component digest.
     *
     * @param activeGatComponentDigest the new active gat component digest
     */
    public void setActiveGatComponentDigest(final String activeGatComponentDigest) {
        this.activeGatComponentDigest = activeGatComponentDigest;
    }

    /**
     * Sets the active response manager
     *
     * @param activeResponseManager the response manager
     */
    public void setActiveResponseManager(final String activeResponseManager) {
        this.activeResponseManager = activeResponseManager;
    }

    public void setActiveSchedule(final String activeSchedule) {
        this.activeSchedule = activeSchedule;
    }

    public void setActiveStartupAlgorithm(final String activeStartupAlgorithm) {
        this.activeStartupAlgorithm = activeStartupAlgorithm;
    }

    /**
     * Set if we should ask for a desktop at startup
     *
     * @param askDesktopAtStartup true if we should ask for desktop location at startup
     */
    public void setAskDesktopAtStartup(final boolean askDesktopAtStartup) {
        this.askDesktopAtStartup = askDesktopAtStartup;
    }

    public void setAutoStartEngine(final boolean autoStartEngine) {
        this.autoStartEngine = autoStartEngine;
    }

    /**
     * Set false by the no-arg constructor, read from the backup-updated element, and written by
     * toXml. Saving false means the next construction from the file tries the backup import again.
     */
    private boolean backupUpdated;

    /**
     * Setting false and then saving makes the next load look for the backup file again.
     */
    public void setBackupUpdated(final boolean updated) {
        backupUpdated = updated;
    }

    public void setBindToAddress(final String bindToAddress) {
        this.bindToAddress = bindToAddress;
    }

    /**
     * {@inheritDoc}
     */
    public void setBonusActive(final boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    /**
     * {@inheritDoc}
     */
    public void setBonusMulticastLocation(final String bonusMulticastLocation) {
        this.bonusMulticastLocation = bonusMulticastLocation;
    }

    /**
     * {@inheritDoc}
     */
    public void setBonusUpdateInterval(final int bonusUpdateInterval) {
        this.bonusUpdateInterval = bonusUpdateInterval;
    }

    /**
     * {@inheritDoc}
     */
    public void setBonusUseMulticast(final boolean bonusUseMulticast) {
        this.bonusUseMulticast = bonusUseMulticast;
    }

    /**
     * Set if we should clear the database on startup
     *
     * @param clearDatabaseOnStartup true to clear the database on startup
     */
    public void setClearDatabaseOnStartup(final boolean clearDatabaseOnStartup) {
        this.clearDatabaseOnStartup = clearDatabaseOnStartup;
    }

    /**
     * {@inheritDoc}
     */
    public void setCommandIdResetMode(final String commandIdResetMode) {
        this.commandIdResetMode = commandIdResetMode;
    }

    /**
     * {@inheritDoc}
     */
    public void setCommandIdResetValue(final long commandIdResetValue) {
        this.commandIdResetValue = commandIdResetValue;
    }

    /**
     * {@inheritDoc}
     */
    public void setCommunicationsSyncTimer(final int communicationsSyncTimer) {
        this.communicationsSyncTimer = communicationsSyncTimer;
    }

    public void setCreatePlayerOnUnknownId(final boolean createPlayerOnUnknownId) {
        this.createPlayerOnUnknownId = createPlayerOnUnknownId;
    }

    /**
     * Set the default desktop
     *
     * @param defaultDesktopName the name of the default desktop
     */
    public void setDefaultDesktopName(final String defaultDesktopName) {
        this.defaultDesktopName = defaultDesktopName;
    }

    /**
     * {@inheritDoc}
     */
    public void setDefaultMillisecondsFormat(final String format) {
        // Stores the pattern and also installs it globally in TimeConfig, so the change affects
        // time formatting outside this instance too.
        defaultMillisecondsFormat = format;
        TimeConfig.setFormat(format);
    }

    public void setDefaultTimeout(final long defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
    }

    /**
     * Set the derby port
     *
     * @param derbyPort the derby port
     */
    public void setDerbyPort(final int derbyPort) {
        this.derbyPort = derbyPort;
    }

    /**
     * {@inheritDoc}
     */
    public void setDisplayZAs(final boolean displayZAs) {
        this.displayZAs = displayZAs;
    }

    public void setDmvEnabled(final boolean dmvEnabled) {
        this.dmvEnabled = dmvEnabled;
    }

    /**
     * {@inheritDoc}
     */
    public void setEnableGeneralTranscriptAnalyzer(final boolean enableGeneralTranscriptAnalyzer) {
        this.enableGeneralTranscriptAnalyzer = enableGeneralTranscriptAnalyzer;
    }

    /**
     * Set true for stepper mode
     *
     * @param enableStepThrough true for stepper mode
     */
    public void setEnableStepThrough(final boolean enableStepThrough) {
        this.enableStepThrough = enableStepThrough;
    }

    /**
     * {@inheritDoc}
     */
    public void setFileTranscriptManagerEnabled(final boolean fileTranscriptManagerEnabled) {
        this.fileTranscriptManagerEnabled = fileTranscriptManagerEnabled;
    }

    public void setFilterAcks(final boolean filterAcks) {
        this.filterAcks = filterAcks;
    }

    public void setFilterBonusActivities(final boolean filterBonusActivities) {
        this.filterBonusActivities = filterBonusActivities;
    }

    public void setFilterKeepAlives(final boolean filterKeepAlives) {
        this.filterKeepAlives = filterKeepAlives;
    }

    /**
     * {@inheritDoc}
     */
    public void setFilterSetMysteryValues(final boolean filterSetMysteryValues) {
        this.filterSetMysteryValues = filterSetMysteryValues;
    }

    /**
     * {@inheritDoc}
     */
    public void setFilterSetProgressiveValues(final boolean filterSetProgressiveValues) {
        this.filterSetProgressiveValues = filterSetProgressiveValues;
    }
    public void setG2sTranscriptLines(final int g2sTranscriptLines) {
        this.g2sTranscriptLines = g2sTranscriptLines;
    }

    /**
     * Set the host id of the node we are going to send / receive messages to / from
     *
     * @param hostId the host id of the node we are going to send / receive messages to / from
     */
    public void setHostId(final HostId hostId) {
        // No null check. A null hostId reaching the backup import fails when it reads
        // hostId.getValue as the fallback.
        this.hostId = hostId;
    }

    /**
     * The host path of the EGM to send / receive messages to / from
     *
     * @param hostPath the host path of the EGM to send / receive messages to / from
     */
    public void setHostPath(final String hostPath) {
        this.hostPath = hostPath;
    }

    /**
     * {@inheritDoc}
     */
    public void setHttpConnectionTimeout(final long httpConnectionTimeout) {
        this.httpConnectionTimeout = httpConnectionTimeout;
    }

    public void setIpHostAlgorithm(final String ipHostAlgorithm) {
        this.ipHostAlgorithm = ipHostAlgorithm;
    }

    public void setIpKeepAliveCommand(final String ipKeepAliveCommand) {
        this.ipKeepAliveCommand = ipKeepAliveCommand;
    }

    public void setIpKeepAliveInterval(final int ipKeepAliveInterval) {
        this.ipKeepAliveInterval = ipKeepAliveInterval;
    }

    public void setIpNoIdReadersMessage(final String ipNoIdReadersMessage) {
        this.ipNoIdReadersMessage = ipNoIdReadersMessage;
    }

    public void setIpNoPinsMessage(final String ipNoPinsMessage) {
        this.ipNoPinsMessage = ipNoPinsMessage;
    }

    public void setIpSetGameDelayPercentage(final G2sMeterValue ipSetGameDelayPercentage) {
        this.ipSetGameDelayPercentage = ipSetGameDelayPercentage;
    }

    public void setIpSetStatePercentage(final G2sMeterValue ipSetStatePercentage) {
        this.ipSetStatePercentage = ipSetStatePercentage;
    }

    public void setIpSetStateSessionLimit(final G2sMeterValue ipSetStateSessionLimit) {
        this.ipSetStateSessionLimit = ipSetStateSessionLimit;
    }

    /**
     * {@inheritDoc}
     */
    public void setKeepAliveTolerance(final int keepAliveTolerance) {
        this.keepAliveTolerance = keepAliveTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLastTranscriptViewerLocation(final File location) {
        // Passing null brings back the Desktop fallback in the getter and in toXml.
        lastLocation = location;
    }

    /**
     * {@inheritDoc}
     */
    public void setLoggerQueueSize(final int size) {
        loggerQueueSize = size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMainWindowHeight(final int height) {
        mainWindowHeight = height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMainWindowWidth(final int width) {
        mainWindowWidth = width;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMainWindowXPos(final int xPos) {
        mainWindowXPos = xPos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMainWindowYPos(final int yPos) {
        mainWindowYPos = yPos;
    }

    public void setMaxVoucherDatabaseLines(final int maxVoucherDatabaseLines) {
        this.maxVoucherDatabaseLines = maxVoucherDatabaseLines;
    }

    public void setMaxVoucherHistoryLines(final int maxVoucherHistoryLines) {
        this.maxVoucherHistoryLines = maxVoucherHistoryLines;
    }

    /**
     * {@inheritDoc}
     */
    public void setMeterSubIncludeDefs(final boolean meterSubIncludeDefs) {
        this.meterSubIncludeDefs = meterSubIncludeDefs;
    }

    public void setMulticastTranscriptLines(final int multicastTranscriptLines) {
        this.multicastTranscriptLines = multicastTranscriptLines;
    }

    public void setMysteryMulticastLocation(final String mysteryMulticastLocation) {
        this.mysteryMulticastLocation = mysteryMulticastLocation;
    }

    public void setMysteryUpdateInterval(final int mysteryUpdateInterval) {
        this.mysteryUpdateInterval = mysteryUpdateInterval;
    }

    public void setMysteryUseMulticast(final boolean mysteryUseMulticast) {
        this.mysteryUseMulticast = mysteryUseMulticast;
    }

    @SuppressWarnings("JavaDoc")
    /**
     * {@inheritDoc}
     */
    public void setNegotiateNamespaceBehavior(final NegotiateNamespaceBehavior behavior) {
        negotiateNamespaceBehavior = behavior;
    }

    /**
     * Set to true if the engine should be nice
     *
     * @param nice Set to true if the engine should be nice
     */
    public void setNice(final boolean nice) {
        this.nice = nice;
    }

    /**
     * {@inheritDoc}
     */
    public void setPftEnabled(final boolean pftEnabled) {
        this.pftEnabled = pftEnabled;
    }

    public void setPlayerSessionTimeout(final long playerSessionTimeout) {
        this.playerSessionTimeout = playerSessionTimeout;
    }

    public void setProgressiveMessageDuration(final long progressiveMessageDuration) {
        this.progressiveMessageDuration = progressiveMessageDuration;
    }

    public void setProgressiveMulticastLocation(final String progressiveMulticastLocation) {
        this.progressiveMulticastLocation = progressiveMulticastLocation;
    }

    public void setProgressivePayMethod(final String progressivePayMethod) {
        this.progressivePayMethod = progressivePayMethod;
    }

    public void setProgressiveUpdateInterval(final int progressiveUpdateInterval) {
        this.progressiveUpdateInterval = progressiveUpdateInterval;
    }

    public void setProgressiveUseMulticast(final boolean progressiveUseMulticast) {
        this.progressiveUseMulticast = progressiveUseMulticast;
    }

    /**
     * {@inheritDoc}
     */
    public void setPromptBeep(final boolean promptBeep) {
        this.promptBeep = promptBeep;
    }

    public void setRemoteControlPort(final int rcPort) {
        remoteControlPort = rcPort;
    }

    /**
     * Set if the response manager is enabled
     *
     * @param responseManagerEnabled true to enable the response manager, otherwise false to disable the response manager
     */
    public void setResponseManagerEnabled(final boolean responseManagerEnabled) {
        this.responseManagerEnabled = responseManagerEnabled;
    }

    public void setRgeEgmIdleTimeOut(final long rgeEgmIdleTimeOut) {
        this.rgeEgmIdleTimeOut = rgeEgmIdleTimeOut;
    }

    public void setRgeEnableRemoteControl(final boolean rgeEnableRemoteControl) {
        this.rgeEnableRemoteControl = rgeEnableRemoteControl;
    }

    public void setRgeG2sEngineDemo(final boolean rgeG2sEngineDemo) {
        this.rgeG2sEngineDemo = rgeG2sEngineDemo;
    }

    public void setRgeJsonSystemLocation(final String rgeJsonSystemLocation) {
        this.rgeJsonSystemLocation = rgeJsonSystemLocation;
    }

    public void setRgeJsonSystemPort(final int rgeJsonSystemPort) {
        this.rgeJsonSystemPort = rgeJsonSystemPort;
    }

    public void setRgeKeepAliveInterval(final int currentValue) {
        rgeKeepAliveInterval = currentValue;
    }

    public void setRgePingInterval(final int rgePingInterval) {
        this.rgePingInterval = rgePingInterval;
    }

    public void setRgePort(final int port) {
        rgePort = port;
    }

    public void setRgeSendBonusResult(final boolean rgeSendBonusResult) {
        this.rgeSendBonusResult = rgeSendBonusResult;
    }

    public void setRgeSendEgmEvents(final boolean rgeSendEgmEvents) {
        this.rgeSendEgmEvents = rgeSendEgmEvents;
    }

    public void setRgeSendGameWonEvents(final boolean rgeSendGameWonEvents) {
        this.rgeSendGameWonEvents = rgeSendGameWonEvents;
    }

    public void setRgeSendJsonEventFeed(final boolean rgeSendJsonEventFeed) {
        this.rgeSendJsonEventFeed = rgeSendJsonEventFeed;
    }

    public void setRgeSendMetersUpdates(final boolean rgeSendMetersUpdates) {
        this.rgeSendMetersUpdates = rgeSendMetersUpdates;
    }

    public void setRgeSendPlayerSession(final boolean rgeSendPlayerSession) {
        this.rgeSendPlayerSession = rgeSendPlayerSession;
    }

    public void setRgeSendServiceLampEvents(final boolean rgeSendServiceLampEvents) {
        this.rgeSendServiceLampEvents = rgeSendServiceLampEvents;
    }

    public void setRgeSystemLocation(final String rgeSystemLocation) {
        this.rgeSystemLocation = rgeSystemLocation;
    }

    /**
     * {@inheritDoc}
     */
    public void setSaltInHex(final boolean saltInHex) {
        this.saltInHex = saltInHex;
    }

    /**
     * {@inheritDoc}
     */
    public void setSaveTranscriptToDatabase(final boolean saveTranscriptToDatabase) {
        this.saveTranscriptToDatabase = saveTranscriptToDatabase;
    }

    /**
     * Set if the schedule manager is enabled
     *
     * @param scheduleManagerEnabled true to enable the schedule manager, otherwise false to disable the schedule manager
     */
    public void setScheduleManagerEnabled(final boolean scheduleManagerEnabled) {
        this.scheduleManagerEnabled = scheduleManagerEnabled;
    }

    /**
     * Set the g2s schema version
     *
     * @param version the g2s schema version
     */
    public void setSchemaVersion(final String version) {
        // Stores any string. Only the backup import checks validity before calling this.
        schemaVersion = version;
    }

    /**
     * {@inheritDoc}
     */
    public void setScriptWindowHeight(final int height) {
        scriptWindowHeight = height;
    }

    /**
     * {@inheritDoc}
     */
    public void setScriptWindowWidth(final int width) {
        scriptWindowWidth = width;
    }

    /**
     * {@inheritDoc}
     */
    public void setSecondPassValidation(final boolean secondPassValidation) {
        this.secondPassValidation = secondPassValidation;
    }

    public void setSoapTranscriptLines(final int soapTranscriptLines) {
        this.soapTranscriptLines = soapTranscriptLines;
    }

    /**
     * {@inheritDoc}
     */
    public void setSslBindToAddress(final String sslBindToAddress) {
        this.sslBindToAddress = sslBindToAddress;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public void setStepperEnabled(final boolean stepperEnabled) {
        this.stepperEnabled = stepperEnabled;
    }

    /**
     * {@inheritDoc}
     */
    public void setTimeZone(final String timeZone) {
        // The zone ID string is stored as given, without checking it against TimeZone.
        this.timeZone = timeZone;
    }

    /**
     * {@inheritDoc}
     */
    public void setTranscriptManagerEnabled(final boolean transcriptManagerEnabled) {
        this.transcriptManagerEnabled = transcriptManagerEnabled;
    }

    /**
     * {@inheritDoc}
     */
    public void setTranscriptsToSave(final long transcriptsToSave) {
        this.transcriptsToSave = transcriptsToSave;
    }

    /**
     * Set if we should use the keyvalues supplied manually
     *
     * @param useManualKeyValues if we should use the keyvalues supplied manually
     */
    public void setUseManualKeyValues(final boolean useManualKeyValues) {
        this.useManualKeyValues = useManualKeyValues;
    }

    /**
     * {@inheritDoc}
     */
    public void setUseTranscriptColorCoding(final boolean useTranscriptColorCoding) {
        this.useTranscriptColorCoding = useTranscriptColorCoding;
    }

    public void setVirtualDeviceBounds(final Rectangle bounds) {
        // Null is allowed. The getter then returns an empty rectangle and toXml writes 0:0:0:0.
        virtualDeviceBounds = bounds;
    }

    /**
     * {@inheritDoc}
     */
    public void setVoucherDeleteCurrent(final boolean voucherDeleteCurrent) {
        this.voucherDeleteCurrent = voucherDeleteCurrent;
    }

    /**
     * {@inheritDoc}
     */
    public void setVoucherDeleteRedeemedVouchers(final boolean voucherDeleteRedeemedVouchers) {
        this.voucherDeleteRedeemedVouchers = voucherDeleteRedeemedVouchers;
    }

    public void setVoucherRedemptionPersistent(final boolean voucherRedemptionPersistent) {
        this.voucherRedemptionPersistent = voucherRedemptionPersistent;
    }

    /**
     * {@inheritDoc}
     */
    public void setVoucherValidationIdPattern(final String voucherValidationIdPattern) {
        this.voucherValidationIdPattern = voucherValidationIdPattern;
    }

    /**
     * {@inheritDoc}
     */
    public void setWaitForCommsDisabledCommand(final boolean allowWait) {
        waitForCommsDisabledCommand = allowWait;
    }

    public void setWatKeypairExpireTimer(final int watKeypairExpireTimer) {
        this.watKeypairExpireTimer = watKeypairExpireTimer;
    }

    public void setWebHelpPort(final int webHelpPort) {
        this.webHelpPort = webHelpPort;
    }

    /**
     * Convert to g2s xml
     *
     * @return xml
     */
    @SuppressWarnings({"OverlyLongMethod", "ErrorNotRethrown", "HardcodedFileSeparator"})
    public XmlContent toXml() {
        // Builds the XML for every persisted field, in a fixed order. The element names match
        // those the constructor reads.
        final XmlContentBuilder builder = new XmlContentBuilder();

        // Root element
        final XElement root = builder.createRoot("config-options");

        // Each element name written directly here is one the constructor's switch accepts, so
        // reading back a saved file does not trip the unknown-element error.
        root.addElementWithContent("active-response-manager", activeResponseManager);
        root.addElementWithContent("active-g2s-ack-response-manager", activeG2sAckResponseManager);
        root.addElementWithContent("active-startup-algorithm", activeStartupAlgorithm);
        root.addElementWithContent("active-gat-component-digest", activeGatComponentDigest);
        root.addElementWithContent("active-schedule", activeSchedule);
        root.addElementWithContent("ask-desktop-at-startup", askDesktopAtStartup);
        root.addElementWithContent("auto-start-engine", autoStartEngine);
        // Persists the import flag, so a file saved after a successful backup import skips the
        // import on its next load.
        root.addElementWithContent("backup-updated", backupUpdated);
        root.addElementWithContent("bind-to-address", bindToAddress);
        root.addElementWithContent("bonus-active", bonusActive);
        root.addElementWithContent("bonus-multicast-location", bonusMulticastLocation);
        root.addElementWithContent("bonus-update-interval", bonusUpdateInterval);
        root.addElementWithContent("bonus-use-multicast", bonusUseMulticast);
        root.addElementWithContent("clear-database-on-startup", clearDatabaseOnStartup);
        root.addElementWithContent("enable-general-transcript-analyzer", enableGeneralTranscriptAnalyzer);
        root.addElementWithContent("save-transcript-to-database", saveTranscriptToDatabase);
        root.addElementWithContent("transcripts-to-save", transcriptsToSave);
        root.addElementWithContent("communications-sync-timer", communicationsSyncTimer);
        root.addElementWithContent("wat-keypair-expire-timer", watKeypairExpireTimer);
        root.addElementWithContent("use-manual-keyvalues", useManualKeyValues);
        root.addElementWithContent("default-desktop-name", defaultDesktopName);
        root.addElementWithContent("default-timeout", defaultTimeout);
        root.addElementWithContent("derby-port", derbyPort);
        root.addElementWithContent("enable-step-through", enableStepThrough);
        root.addElementWithContent("file-transcript-manager-enabled", fileTranscriptManagerEnabled);
        root.addElementWithContent("filter-acks", filterAcks);
        root.addElementWithContent("filter-bonus-activities", filterBonusActivities);
        root.addElementWithContent("filter-keep-alives", filterKeepAlives);
        root.addElementWithContent("filter-set-progressive-values", filterSetProgressiveValues);
        root.addElementWithContent("filter-set-mystery-values", filterSetMysteryValues);
        root.addElementWithContent("salt-in-hex", saltInHex);
        root.addElementWithContent("prompt-beep", promptBeep);
        root.addElementWithContent("g2s-transcript-lines", g2sTranscriptLines);
        root.addElementWithContent("host-id", hostId);
        root.addElementWithContent("host-path", hostPath);
        root.addElementWithContent("http-connection-timeout", httpConnectionTimeout);
        root.addElementWithContent("keep-alive-tolerance", keepAliveTolerance);
        root.addElementWithContent("logger-queue-size", loggerQueueSize);
        root.addElementWithContent("main-window-height", mainWindowHeight);
        root.addElementWithContent("main-window-width", mainWindowWidth);
        root.addElementWithContent("script-window-height", scriptWindowHeight);
        root.addElementWithContent("script-window-width", scriptWindowWidth);
        // A null rectangle is written as 0:0:0:0. Reading that back gives a zero-size rectangle,
        // not null.
        root.addElementWithContent("virtual-device-bounds", getVirtualDeviceBoundsToSave());
        root.addElementWithContent("main-window-x-pos", mainWindowXPos);
        root.addElementWithContent("main-window-y-pos", mainWindowYPos);
        root.addElementWithContent("meter-sub-include-defs", meterSubIncludeDefs);
        root.addElementWithContent("multicast-transcript-lines", multicastTranscriptLines);
        root.addElementWithContent("nice", nice);
        root.addElementWithContent("second-pass-validation", secondPassValidation);
        root.addElementWithContent("player-session-timeout", playerSessionTimeout);
        root.addElementWithContent("progressive-message-duration", progressiveMessageDuration);
        root.addElementWithContent("progressive-multicast-location", progressiveMulticastLocation);
        root.addElementWithContent("progressive-pay-method", progressivePayMethod);
        root.addElementWithContent("progressive-update-interval", progressiveUpdateInterval);
        root.addElementWithContent("progressive-use-multicast", progressiveUseMulticast);
        root.addElementWithContent("mystery-update-interval", mysteryUpdateInterval);
        root.addElementWithContent("mystery-use-multicast", mysteryUseMulticast);
        root.addElementWithContent("mystery-multicast-location", mysteryMulticastLocation);
        root.addElementWithContent("response-manager-enabled", responseManagerEnabled);
        root.addElementWithContent("schedule-manager-enabled", scheduleManagerEnabled);
        root.addElementWithContent(G2S_SCHEMA_VERSION, schemaVersion);
        root.addElementWithContent("soap-transcript-lines", soapTranscriptLines);
        root.addElementWithContent("ssl-bind-to-address", sslBindToAddress);
        root.addElementWithContent(REMOTE_CONTROL_PORT, remoteControlPort);
        root.addElementWithContent(WEB_HELP_PORT, webHelpPort);
        root.addElementWithContent("pft-enabled", pftEnabled);
        root.addElementWithContent("transcript-manager-enabled", transcriptManagerEnabled);
        root.addElementWithContent("voucher-delete-current", voucherDeleteCurrent);
        root.addElementWithContent("voucher-delete-redeemed-vouchers", voucherDeleteRedeemedVouchers);
        root.addElementWithContent("voucher-redemption-persistent", voucherRedemptionPersistent);
        root.addElementWithContent("voucher-validation-id-pattern", voucherValidationIdPattern);
        // Writes the stored pattern. Loading it back calls the setter again, which reinstalls it
        // in TimeConfig.
        root.addElementWithContent("default-milliseconds-format", defaultMillisecondsFormat);
        root.addElementWithContent("use-transcript-color-coding", useTranscriptColorCoding);
        root.addElementWithContent("ip-no-pins-message", ipNoPinsMessage);
        root.addElementWithContent("ip-no-id-readers-message", ipNoIdReadersMessage);
        root.addElementWithContent("ip-keep-alive-command", ipKeepAliveCommand);
        root.addElementWithContent("ip-keep-alive-interval", ipKeepAliveInterval);
        root.addElementWithContent("ip-set-state-percentage", ipSetStatePercentage);
        root.addElementWithContent("ip-set-state-session-limit", ipSetStateSessionLimit);
        root.addElementWithContent("ip-set-game-delay-percentage", ipSetGameDelayPercentage);
        root.addElementWithContent("ip-host-algorithm", ipHostAlgorithm);
        root.addElementWithContent("max-voucher-database-lines", maxVoucherDatabaseLines);
        root.addElementWithContent("max-voucher-history-lines", maxVoucherHistoryLines);
        root.addElementWithContent("dmv-enabled", dmvEnabled);
        root.addElementWithContent("command-id-reset-mode", commandIdResetMode);
        root.addElementWithContent("command-id-reset-value", commandIdResetValue);
        // Saving the GUID keeps it the same across restarts. Without a save, each load that lacks
        // this element creates a new one.
        root.addElementWithContent("unique-identifier", uniqueIdentifier);

        root.addElementWithContent(TIMEZONE, timeZone);
        root.addElementWithContent("display-z-as", displayZAs);

        root.addElementWithContent("wait-for-comms-disabled-command", waitForCommsDisabledCommand);

        root.addElementWithContent(RGE_SYSTEM_LOCATION, rgeSystemLocation);
        root.addElementWithContent("rge-keep-alive-interval", rgeKeepAliveInterval);
        root.addElementWithContent(RGE_PING_INTERVAL, rgePingInterval);
        root.addElementWithContent(RGE_EGM_IDLE_TIMEOUT, rgeEgmIdleTimeOut);
        root.addElementWithContent(RGE_SEND_GAME_WON_EVENTS, rgeSendGameWonEvents);
        root.addElementWithContent(RGE_SEND_SERVICE_LAMP_EVENTS, rgeSendServiceLampEvents);
        root.addElementWithContent(RGE_SEND_EGM_EVENTS, rgeSendEgmEvents);
        root.addElementWithContent(RGE_SEND_BONUS_RESULT, rgeSendBonusResult);
        root.addElementWithContent(RGE_SEND_PLAYER_SESSION, rgeSendPlayerSession);
        root.addElementWithContent(RGE_ENABLE_REMOTE_CONTROL, rgeEnableRemoteControl);
        root.addElementWithContent(RGE_PORT, rgePort);
        root.addElementWithContent(RGE_SEND_METERS_UPDATES, rgeSendMetersUpdates);
        root.addElementWithContent(RGE_SEND_JSON_EVENT_FEED, rgeSendJsonEventFeed);
        root.addElementWithContent(RGE_JSON_SYSTEM_LOCATION, rgeJsonSystemLocation);
        root.addElementWithContent(RGE_JSON_SYSTEM_PORT, rgeJsonSystemPort);
        root.addElementWithContent(RGE_G2S_ENGINE_DEMO, rgeG2sEngineDemo);

        // Written as the facet string so the constructor can convert it back with getInstance.
        root.addElementWithContent(NEGOTIATE_NAMESPACE_BEHAVIOR, negotiateNamespaceBehavior.getFacet());
        root.addElementWithContent(CREATE_PLAYER_ON_UNKNOWN_ID, createPlayerOnUnknownId);
        // When unset, the Desktop fallback is written as a real path. After a save and load,
        // lastLocation is no longer null.
        root.addElementWithContent(LAST_TRANSCRIPT_LOCATION, lastLocation != null ? lastLocation.getAbsolutePath() :
            PropertiesUtil.getProperty("user.home") + File.separator + "Desktop");

        // The map is wrapped in a bounds-map element even when it is empty, and getBoundsValue
        // then returns an empty map.
        final XElement boundsMapElement = root.addElement(BOUNDS_MAP);

        for (final Map.Entry<String, Rectangle> entry : bounds.entrySet()) {
            final XElement boundsElement = boundsMapElement.addElement("bounds");
            boundsElement.addAttribute("name", entry.getKey());
            // Each rectangle becomes x:y:width:height. A rectangle at 10,20 sized 300 by 400 is
            // written as 10:20:300:400 and read back by toRectangle.
            boundsElement.addAttribute("value", save(entry.getValue()));
        }

        try {
            // A failure while serialising the variable map prints a stack trace and leaves that
            // child out. The rest of the document is still built.
            root.addChild(globalVariables.toXml());
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
        }

        try {
            // Same handling for the hash algorithm list: the child is dropped on error and the
            // method still returns XML.
            root.addChild(keypairHashAlgorithms.toXml());
        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
        }

        return builder.build();
    }

    public boolean useManualKeyValues() {
        // Plain accessor for useManualKeyValues, named without the usual is prefix.
        return useManualKeyValues;
    }

    private boolean getBooleanValue(final Element element) {
        // Boolean.parseBoolean never throws. Only text equal to true, ignoring case, gives true,
        // so TRUE gives true and yes gives false.
        return Boolean.parseBoolean(TextUtil.trim(W3CUtils.getTextContent(element)));
    }

    private Map<String, Rectangle> getBoundsValue(final Element root) {
        // Builds a new map, so a bounds-map element replaces earlier entries instead of adding to
        // them.
        final Map<String, Rectangle> result = CollectionUtil.newMap("result", String.class);

        for (final Element element : W3CUtils.toElementIterator(root, "bounds")) {
            final String name = W3CUtils.getAttribute(element, "name");
            final String value = W3CUtils.getAttribute(element, "value");
            // If two entries share a name, the later one overwrites the earlier. A malformed value
            // becomes a zero rectangle.
            result.put(name, toRectangle(value));
        }

        return result;
    }

    private GUID getGuidValue(final Element element) {
        // The trimmed text is passed to the GUID constructor, so a saved identifier keeps the text
        // toXml wrote.
        return new GUID(TextUtil.trim(W3CUtils.getTextContent(element)));
    }

    private int getIntegerValue(final Element element) {
        // Empty or non-numeric text throws NumberFormatException, which stops the constructor and,
        // through load, brings in the defaults.
        return Integer.parseInt(TextUtil.trim(W3CUtils.getTextContent(element)));
    }

    private long getLongValue(final Element element) {
        // Same failure behaviour as getIntegerValue, but for the range of a long.
        return Long.parseLong(TextUtil.trim(W3CUtils.getTextContent(element)));
    }

    private String getStringValue(final Element element) {
        // Trimmed, so leading and trailing whitespace or line breaks around element text are not
        // stored.
        return TextUtil.trim(W3CUtils.getTextContent(element));
    }

    private Rectangle getVirtualDeviceBounds(final Element element) {
        // The text is passed untrimmed, because toRectangle trims it itself.
        return toRectangle(W3CUtils.getTextContent(element));
    }

    private String getVirtualDeviceBoundsToSave() {
        // Goes through save, so a null field becomes 0:0:0:0.
        return save(virtualDeviceBounds);
    }

    private String save(final Rectangle value) {
        // Starts with the zero form, so a null rectangle is written as four zeros.
        String result = "0:0:0:0";

        if (value != null) {
            // For example, a rectangle at 5,6 sized 7 by 8 gives 5:6:7:8.
            result = value.x + ":" + value.y + ":" + value.width + ":" + value.height;
        }

        return result;
    }

    private Rectangle toRectangle(final String value) {
        // Starts at the origin with zero size. Any input that does not parse leaves it that way.
        final Rectangle recBounds = new Rectangle(0, 0);

        try {
            final String[] bits = TextUtil.trim(value).split(":");

            // Only exactly four parts are accepted: 1:2:3 gives 0,0,0,0 unchanged.
            if (bits.length == BOUNDS_COUNT) {
                // All four arguments are parsed before setBounds runs. So 1:2:x:4 throws on x and
                // leaves every value at zero, never a partial update.
                recBounds.setBounds(Integer.parseInt(bits[INDEX_0]), Integer.parseInt(bits[INDEX_1]), Integer.parseInt(bits[INDEX_2]),
                    Integer.parseInt(bits[INDEX_3]));
            }
        } catch (Exception ignored) {
        }

        return recBounds;
    }

    private boolean updateBackupValues() {
        // With the student edition feature on, this returns true without touching any file, so the
        // caller marks the backup as applied.
        if (GuiDataModelFacade.isFeatureEnabled("studentEdition")) {
            return true;
        }

        FileInputStream fisBackupFile = null;

        try {
            // The backup file sits two levels above configDir. For a configDir of /a/b/config/,
            // the first getParent gives /a/b and the second /a, so the file read is
            // /a/backup/backup.properties.
            final File backupFile = new File(new File(new File(configDir).getParent()).getParent() + File.separator + "backup" + File.separator +
                "backup.properties");

            if (!backupFile.exists()) {
                // No file means false, so backupUpdated stays false and the next construction from
                // XML checks again.
                return false;
            }

            LoggerFacade.infof("backup file exist, setting the backup config options");

            final Properties backupProps = PropertiesUtil.newProperties();
            fisBackupFile = new FileInputStream(backupFile);
            backupProps.load(fisBackupFile);
            // Closed before the delete below, because the file must not be held open when it is
            // removed. The finally block covers the paths that throw before this.
            fisBackupFile.close();

            // The file is deleted before any value is applied. If a later property fails to parse,
            // the file is gone, the values already set stay, and the method returns false.
            final boolean result = backupFile.delete();
            LoggerFacade.infof("backup properties file deleted ? %s", result);

            // Each property falls back to the current field value, so a missing key leaves the
            // field as it is. For example, with no derby-port key the current port is turned into
            // a string and parsed back to the same number.
            setHostPath(backupProps.getProperty("host-path", hostPath));
            // The fallback is hostId's current numeric value as text, so a file without host-id
            // keeps the current host.
            setHostId(HostId.getInstance(Integer.parseInt(backupProps.getProperty("host-id", TextUtil.newString(hostId.getValue())))));

            // The candidate value is validated first, and invalid schema strings are ignored
            // instead of being stored.
            if (G2SSchemaVersion.isValid(backupProps.getProperty(G2S_SCHEMA_VERSION, schemaVersion))) {
                setSchemaVersion(backupProps.getProperty(G2S_SCHEMA_VERSION, schemaVersion));
            }

            derbyPort = Integer.parseInt(backupProps.getProperty("derby-port", TextUtil.newString(derbyPort)));
            g2sTranscriptLines = Integer.parseInt(backupProps.getProperty("g2s-transcript-lines", TextUtil.newString(g2sTranscriptLines)));
            soapTranscriptLines = Integer.parseInt(backupProps.getProperty("soap-transcript-lines", TextUtil.newString(soapTranscriptLines)));
            multicastTranscriptLines = Integer.parseInt(backupProps.getProperty("multicast-transcript-lines", TextUtil.newString(multicastTranscriptLines)));
            loggerQueueSize = Integer.parseInt(backupProps.getProperty("logger-queue-size", TextUtil.newString(loggerQueueSize)));

            activeStartupAlgorithm = backupProps.getProperty("active-startup-algorithm", activeStartupAlgorithm);

            filterAcks = Boolean.parseBoolean(backupProps.getProperty("filter-acks", TextUtil.newString(filterAcks)));
            filterKeepAlives = Boolean.parseBoolean(backupProps.getProperty("filter-keep-alives", TextUtil.newString(filterKeepAlives)));
            filterSetProgressiveValues =
                Boolean.parseBoolean(backupProps.getProperty("filter-set-progressive-values", TextUtil.newString(filterSetProgressiveValues)));
            filterSetMysteryValues = Boolean.parseBoolean(backupProps.getProperty("filter-set-mystery-values", TextUtil.newString(filterSetMysteryValues)));
            // The backup file uses its own names for some keys. The bonus filter comes from
            // filter-multicast-bonus-activities, the database settings from database- keys, and
            // the rge settings from dr- keys.
            filterBonusActivities =
                Boolean.parseBoolean(backupProps.getProperty("filter-multicast-bonus-activities", TextUtil.newString(filterBonusActivities)));

            clearDatabaseOnStartup = Boolean.parseBoolean(backupProps.getProperty("database-clear-on-startup", TextUtil.newString(clearDatabaseOnStartup)));
            enableGeneralTranscriptAnalyzer =
                Boolean.parseBoolean(backupProps.getProperty("database-enable-general-transcript", TextUtil.newString(enableGeneralTranscriptAnalyzer)));
            transcriptsToSave = Long.parseLong(backupProps.getProperty("database-transcripts-to-save", TextUtil.newString(transcriptsToSave)));
            // Reads the current value through the getter. It returns the same field the other
            // lines here read directly.
            saveTranscriptToDatabase = Boolean.parseBoolean(backupProps.getProperty("database-save-transcripts", TextUtil.newString(isSaveTranscriptToDatabase())));

            rgeSystemLocation = backupProps.getProperty("dr-system-location", rgeSystemLocation);
            rgePingInterval = Integer.parseInt(backupProps.getProperty("dr-ping-interval", TextUtil.newString(rgePingInterval)));
            rgeEgmIdleTimeOut = Long.parseLong(backupProps.getProperty("dr-egm-idle-timeout", TextUtil.newString(rgeEgmIdleTimeOut)));
            rgeSendGameWonEvents = Boolean.parseBoolean(backupProps.getProperty("dr-send-game-won-events", TextUtil.newString(rgeSendGameWonEvents)));
            rgeSendServiceLampEvents = Boolean.parseBoolean(backupProps.getProperty("dr-send-service-lamp-events", TextUtil.newString(rgeSendServiceLampEvents)));
            rgeSendEgmEvents = Boolean.parseBoolean(backupProps.getProperty("dr-send-egm-events", TextUtil.newString(rgeSendEgmEvents)));
            rgeSendBonusResult = Boolean.parseBoolean(backupProps.getProperty("dr-send-bonus-result", TextUtil.newString(rgeSendBonusResult)));
            rgeSendPlayerSession = Boolean.parseBoolean(backupProps.getProperty("dr-send-player-session", TextUtil.newString(rgeSendPlayerSession)));
            rgeEnableRemoteControl = Boolean.parseBoolean(backupProps.getProperty("dr-enable-remote-control", TextUtil.newString(rgeEnableRemoteControl)));
            rgePort = Integer.parseInt(backupProps.getProperty("dr-port", TextUtil.newString(rgePort)));
            rgeSendMetersUpdates = Boolean.parseBoolean(backupProps.getProperty("dr-send-meters-updates", TextUtil.newString(rgeSendMetersUpdates)));
            rgeSendJsonEventFeed = Boolean.parseBoolean(backupProps.getProperty("dr-send-json-event-feed", TextUtil.newString(rgeSendJsonEventFeed)));
            rgeJsonSystemLocation = backupProps.getProperty("dr-json-system-location", rgeJsonSystemLocation);
            rgeJsonSystemPort = Integer.parseInt(backupProps.getProperty("dr-json-system-port", TextUtil.newString(rgeJsonSystemPort)));

            negotiateNamespaceBehavior = NegotiateNamespaceBehavior.getInstance(backupProps.getProperty(NEGOTIATE_NAMESPACE_BEHAVIOR, negotiateNamespaceBehavior.getFacet()));
            createPlayerOnUnknownId = Boolean.parseBoolean(backupProps.getProperty(CREATE_PLAYER_ON_UNKNOWN_ID, TextUtil.newString(createPlayerOnUnknownId)));

            remoteControlPort = Integer.parseInt(backupProps.getProperty(REMOTE_CONTROL_PORT, TextUtil.newString(remoteControlPort)));
            webHelpPort = Integer.parseInt(backupProps.getProperty(WEB_HELP_PORT, TextUtil.newString(webHelpPort)));

            // These settings are pushed into the DataModelManagerConfig singleton, not stored
            // here. An import therefore changes transport settings even when this instance is
            // never installed, as with getInstance.
            final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
            dataModel.setSoapTransportEnabled(Boolean.parseBoolean(backupProps.getProperty(SOAP_TRANSPORT, TextUtil.newString(dataModel.isSoapTransportEnabled()))));
            // Falls back to the data model's own current port, so a missing key leaves it
            // unchanged.
            dataModel.setSoapPort(Integer.parseInt(backupProps.getProperty("soap-port", TextUtil.newString(dataModel.getSoapPort()))));
            dataModel.setSslPort(Integer.parseInt(backupProps.getProperty("ssl-port", TextUtil.newString(dataModel.getSslPort()))));

            dataModel.setWebSocketTransportEnabled(
                Boolean.parseBoolean(backupProps.getProperty(WEB_SOCKET_TRANSPORT, TextUtil.newString(dataModel.isWebSocketTransportEnabled()))));
            dataModel.setWebSocketPort(Integer.parseInt(backupProps.getProperty(WEB_SOCKET_PORT, TextUtil.newString(dataModel.getWebSocketPort()))));
            dataModel.setWebSocketSslPort(Integer.parseInt(backupProps.getProperty(WEB_SOCKET_SSL_PORT, TextUtil.newString(dataModel.getWebSocketSslPort()))));

            // True tells the Element constructor to set backupUpdated.
            return true;
        } catch (Exception e) {
            // Any parse or I/O error is logged and ends in the false return below, with whatever
            // values had been applied before the error kept in place.
            LoggerFacade.errorf(e, "Error restoring config backup.");
            LoggerFacade.warnf("No backup file exist, setting the default config options.");
        } finally {
            // Closes the stream on every exit path, including errors thrown between opening it and
            // the explicit close above.
            FileUtil.close(fisBackupFile);
        }

        // Reached only after an exception, so the caller leaves backupUpdated unchanged.
        return false;
    }
}
