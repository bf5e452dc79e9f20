/*
 * Holds the process-wide host configuration, parsed from an XML document whose root is
 * config-options, and falls back to built-in defaults overlaid with backed-up values when loading
 * fails. The static load methods replace one shared instance that getConfig returns; load()
 * resolves config.xml and passes it to load(File), which opens a stream for load(InputStream). The
 * Element constructor applies defaults first, then overwrites each recognized child element and
 * hands unknown ones to the base class. Element names must stay in step between the constructor
 * and addElementsWithContent, and the dr-* keys must match DrConfigBackup for
 * updateAdditionalBackupValues.
 */
package com.caldanix.dolphin.configuration;

import com.caldanix.dolphin.main.DrSmartHostMain;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigOptionsSkeleton;
import com.caldanix.rge.gui.configure.RgeConfigOptionsSkeleton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.Setter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class DrConfigOptions
        extends RgeConfigOptionsSkeleton
{
    /**
     * The shared instance is null until a load method runs. It is written only through setConfig,
     * which only the synchronized load methods call, and volatile makes each replacement visible
     * to readers on other threads.
     */
    private static volatile DrConfigOptions config;

    private static final boolean DEFAULT_ENABLE_REMOTE_CONTROL = false;

    private static final int DEFAULT_REMOTE_CONTROL_PORT = 30501;

    /**
     * 30 seconds in milliseconds is 30000, which fits easily in an int; the idle timeout field is
     * a long and widens it on assignment.
     */
    private static final int DEFAULT_RGE_EGM_IDLE_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(30);

    private static final int DEFAULT_RGE_PING_INTERVAL = (int) TimeUnit.SECONDS.toMillis(30);

    private static final int DEFAULT_RGE_PORT = 30502;

    private static final boolean DEFAULT_RGE_SEND_BONUS_RESULT = true;

    private static final boolean DEFAULT_RGE_SEND_EGM_EVENTS = false;

    private static final boolean DEFAULT_RGE_SEND_GAME_WON_EVENTS = false;

    private static final boolean DEFAULT_RGE_SEND_METERS_UPDATES = false;

    private static final boolean DEFAULT_RGE_SEND_PLAYER_SESSION = true;

    private static final boolean DEFAULT_RGE_SEND_SERVICE_LAMP_EVENTS = false;

    private static final String DEFAULT_RGE_SYSTEM_LOCATION = "http://localhost:7777";

    /**
     * These element names are read by the Element constructor and written by
     * addElementsWithContent. The remote control port is the one name without the rge- prefix.
     */
    private static final String REMOTE_CONTROL_PORT = "remote-control-port";

    private static final String RGE_CREATE_PLAYER_ON_UNKNOWN_ID = "rge-create-player-on-unknown-id";

    private static final String RGE_EGM_IDLE_TIMEOUT = "rge-egm-idle-timeout";

    private static final String RGE_ENABLE_REMOTE_CONTROL = "rge-enable-remote-control";

    private static final String RGE_PING_INTERVAL = "rge-ping-interval";

    private static final String RGE_PORT = "rge-port";

    private static final String RGE_SEND_BONUS_RESULT = "rge-send-bonus-result";

    private static final String RGE_SEND_EGM_EVENTS = "rge-send-egm-events";

    private static final String RGE_SEND_GAME_WON_EVENTS = "rge-send-game-won-events";

    private static final String RGE_SEND_METERS_UPDATES = "rge-send-meters-updates";

    private static final String RGE_SEND_PLAYER_SESSION = "rge-send-player-session";

    private static final String RGE_SEND_SERVICE_LAMP_EVENTS = "rge-send-service-lamp-events";

    private static final String RGE_SYSTEM_LOCATION = "rge-system-location";

    /**
     * Lombok generates a getter for each field below, tagged with ClassUtil.InvokedByReflection,
     * plus a plain setter. Primitive boolean fields get is-prefixed getters such as
     * isRgeSendBonusResult, which is the name DrConfigBackup calls.
     */
    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private int remoteControlPort;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeCreatePlayerOnUnknownId;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private long rgeEgmIdleTimeOut;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeEnableRemoteControl;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private int rgePingInterval;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private int rgePort;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeSendBonusResult;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeSendEgmEvents;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeSendGameWonEvents;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeSendMetersUpdates;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeSendPlayerSession;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private boolean rgeSendServiceLampEvents;

    @Getter(onMethod = @__(@ClassUtil.InvokedByReflection))
    @Setter
    private String rgeSystemLocation;

    /**
     * Returns the instance installed by the most recent load, or null if no load has run yet.
     */
    public static synchronized DrConfigOptions getConfig() {

        return config;
    }

    /**
     * Builds a standalone options object and leaves the shared instance untouched. The stream is
     * closed in the finally block whether parsing succeeds or not, and parse errors reach the
     * caller instead of falling back to defaults.
     */
    public static DrConfigOptions getInstance(final InputStream is)
            throws W3CUtils.W3CUtilsException
    {
        try {
            Document document = W3CUtils.parse(is);
            return new DrConfigOptions(document.getDocumentElement());
        } finally {
            FileUtil.close(is);
        }
    }

    public static DrConfigOptions getInstance(final XmlContent content)
            throws W3CUtils.W3CUtilsException
    {
        return getInstance(content.openInputStream());
    }

    public static synchronized void load() {

        // The directory string is joined directly to config.xml with no separator added, so
        // getConfigDir must already end with one.
        load(new File(CommonSmartHostConfigOptionsSkeleton.getConfigDir() + "config.xml"));
    }

    /**
     * An IOException from opening the URL installs defaults overlaid with backup values, while
     * parse errors are handled the same way inside load(InputStream). The nested synchronized call
     * re-enters the lock this thread already holds on the class.
     */
    public static synchronized void load(final File configFile) {

        URL url = UrlUtil.newInstance(configFile);
        try {
            load(url.openStream());
        } catch (IOException e) {
            LoggerFacade.infof("Unable to load the configuration");
            LoggerFacade.infof("                               Reason: %s", e.getMessage());
            DrConfigOptions cops = newInstance();
            cops.updateBackupValues();
            setConfig(cops);
        }

        LoggerFacade.infof("Loaded configuration from : %s", url.getFile());
    }

    /**
     * Any exception is caught, including a parse failure or a failed root-name check. A broken
     * document therefore still leaves a usable shared instance, and callers never see an error.
     */
    public static synchronized void load(final InputStream input) {

        DrConfigOptions newConfig;
        try {
            Document document = W3CUtils.parse(input);
            newConfig = new DrConfigOptions(document.getDocumentElement());
            // The shared instance is replaced only after the whole document has been applied, so
            // readers never see a half-filled object.
            setConfig(newConfig);
        } catch (Exception e) {
            LoggerFacade.infof("Unable to load the configuration");
            LoggerFacade.infof("                               Reason: %s", e.getMessage());
            DrConfigOptions cops = newInstance();
            // updateBackupValues runs on fresh defaults, so backed-up settings override built-in
            // defaults, but nothing from the broken document survives.
            cops.updateBackupValues();
            setConfig(cops);
        }
    }

    /**
     * Returns an object holding only the built-in defaults; it is not installed as the shared
     * instance.
     */
    public static DrConfigOptions newInstance() {

        return new DrConfigOptions();
    }

    private static void setConfig(final DrConfigOptions newConfig) {

        config = newConfig;
    }

    @SuppressWarnings("boxing")
    private DrConfigOptions() {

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
        remoteControlPort = DEFAULT_REMOTE_CONTROL_PORT;
        rgeSendMetersUpdates = DEFAULT_RGE_SEND_METERS_UPDATES;
        // Creating a player on an unknown id defaults to true from a literal rather than a named
        // constant.
        rgeCreatePlayerOnUnknownId = true;
    }

    /**
     * Starts from the defaults of the no-argument constructor, so an element absent from the XML
     * keeps its default value.
     */
    private DrConfigOptions(final Element root) {

        this();
        // The root's local name must be config-options; any other name fails validation before any
        // child is read.
        ValidateUtils.isTrue("config-options".equals(root.getLocalName()),
                "the root element should be 'config-options' but is " + root.getLocalName());
        // Each element yielded for the root is matched by local name. If the same name appears
        // twice, the later value wins, because each case simply assigns.
        for (Element element : W3CUtils.toElementIterator(root)) {
            String localName = element.getLocalName();
            switch (localName) {
            case RGE_SYSTEM_LOCATION:
                rgeSystemLocation = getStringValue(element);
                break;

            case RGE_PING_INTERVAL:
                rgePingInterval = getIntegerValue(element);
                break;

            case RGE_EGM_IDLE_TIMEOUT:
                // The idle timeout is read as a long to match its field, while the ping interval
                // and both ports are read as ints.
                rgeEgmIdleTimeOut = getLongValue(element);
                break;

            case RGE_SEND_GAME_WON_EVENTS:
                rgeSendGameWonEvents = getBooleanValue(element);
                break;

            case RGE_SEND_SERVICE_LAMP_EVENTS:
                rgeSendServiceLampEvents = getBooleanValue(element);
                break;

            case RGE_SEND_EGM_EVENTS:
                rgeSendEgmEvents = getBooleanValue(element);
                break;

            case RGE_SEND_BONUS_RESULT:
                rgeSendBonusResult = getBooleanValue(element);
                break;

            case RGE_SEND_PLAYER_SESSION:
                rgeSendPlayerSession = getBooleanValue(element);
                break;

            case RGE_ENABLE_REMOTE_CONTROL:
                rgeEnableRemoteControl = getBooleanValue(element);
                break;

            case RGE_PORT:
                rgePort = getIntegerValue(element);
                break;

            case REMOTE_CONTROL_PORT:
                remoteControlPort = getIntegerValue(element);
                break;

            case RGE_SEND_METERS_UPDATES:
                rgeSendMetersUpdates = getBooleanValue(element);
                break;

            case RGE_CREATE_PLAYER_ON_UNKNOWN_ID:
                rgeCreatePlayerOnUnknownId = getBooleanValue(element);
                break;

            default:
                // Names not handled here go to the base class through setConfigElement.
                setConfigElement(element);
                break;
            }
        }
        // fixUp runs after every element has been applied, so it sees the final values.
        fixUp();
    }

    @ClassUtil.InvokedByReflection
    public Class<?> getMainClass() {

        return DrSmartHostMain.class;
    }

    // Alternative name for setting the service lamp events flag.
    public void setRgeSendServiceEndEvents(final boolean state) {

        rgeSendServiceLampEvents = state;
    }

    @Override
    protected void addElementsWithContent(final XmlContentBuilder.XElement root) {

        super.addElementsWithContent(root);
        root.addElementWithContent(RGE_SYSTEM_LOCATION, rgeSystemLocation);
        root.addElementWithContent(RGE_PING_INTERVAL, rgePingInterval);
        root.addElementWithContent(RGE_EGM_IDLE_TIMEOUT, rgeEgmIdleTimeOut);
        root.addElementWithContent(RGE_SEND_GAME_WON_EVENTS, rgeSendGameWonEvents);
        root.addElementWithContent(RGE_SEND_SERVICE_LAMP_EVENTS, rgeSendServiceLampEvents);
        root.addElementWithContent(RGE_SEND_EGM_EVENTS, rgeSendEgmEvents);
        root.addElementWithContent(RGE_SEND_BONUS_RESULT, rgeSendBonusResult);
        root.addElementWithContent(RGE_SEND_PLAYER_SESSION, rgeSendPlayerSession);
        root.addElementWithContent(RGE_ENABLE_REMOTE_CONTROL, rgeEnableRemoteControl);
        root.addElementWithContent(RGE_PORT, rgePort);
        root.addElementWithContent(REMOTE_CONTROL_PORT, remoteControlPort);
        root.addElementWithContent(RGE_SEND_METERS_UPDATES, rgeSendMetersUpdates);
        root.addElementWithContent(RGE_CREATE_PLAYER_ON_UNKNOWN_ID, rgeCreatePlayerOnUnknownId);
    }

    /**
     * Each field takes the value stored under its dr-* key from DrConfigBackup, or its own current
     * value as a string when the key is absent, and parses it back. For example, with no
     * dr-ping-interval key, 30000 becomes "30000" and parses back to 30000. Non-numeric text under
     * a numeric key throws NumberFormatException. Boolean.parseBoolean turns any text other than
     * true (ignoring case) into false.
     */
    protected void updateAdditionalBackupValues(final Properties backupProps) {

        rgeSystemLocation = backupProps.getProperty(DrConfigBackup.DR_SYSTEM_LOCATION, rgeSystemLocation);
        rgePingInterval = Integer
                .parseInt(backupProps.getProperty(DrConfigBackup.DR_PING_INTERVAL, TextUtil.newString(rgePingInterval)));
        rgeEgmIdleTimeOut = Long
                .parseLong(backupProps.getProperty(DrConfigBackup.DR_EGM_IDLE_TIMEOUT, TextUtil.newString(rgeEgmIdleTimeOut)));
        rgeSendGameWonEvents = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_SEND_GAME_WON_EVENTS, TextUtil.newString(rgeSendGameWonEvents)));
        rgeSendServiceLampEvents = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_SEND_SERVICE_LAMP_EVENTS, TextUtil.newString(rgeSendServiceLampEvents)));
        rgeSendEgmEvents = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_SEND_EGM_EVENTS, TextUtil.newString(rgeSendEgmEvents)));
        rgeSendBonusResult = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_SEND_BONUS_RESULT, TextUtil.newString(rgeSendBonusResult)));
        rgeSendPlayerSession = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_SEND_PLAYER_SESSION, TextUtil.newString(rgeSendPlayerSession)));
        rgeEnableRemoteControl = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_ENABLE_REMOTE_CONTROL, TextUtil.newString(rgeEnableRemoteControl)));
        // The port keys follow the same rule: a missing dr-rge-port keeps the current value, for
        // example the default 30502.
        rgePort = Integer.parseInt(backupProps.getProperty(DrConfigBackup.DR_RGE_PORT, TextUtil.newString(rgePort)));
        remoteControlPort = Integer
                .parseInt(backupProps.getProperty(DrConfigBackup.DR_REMOTE_CONTROL_PORT, TextUtil.newString(remoteControlPort)));
        rgeSendMetersUpdates = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_SEND_METERS_UPDATES, TextUtil.newString(rgeSendMetersUpdates)));
        // With no backup key this keeps the current value, which is true after the no-argument
        // constructor.
        rgeCreatePlayerOnUnknownId = Boolean.parseBoolean(
                backupProps.getProperty(DrConfigBackup.DR_CREATE_PLAYER_ON_UNKNOWN_ID, TextUtil.newString(rgeCreatePlayerOnUnknownId)));
    }
}
