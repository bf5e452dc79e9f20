/*
 * Copies configuration files between an install's conf directory and a sibling backup directory,
 * and records the current settings as a properties file. With install false, the three-argument
 * constructor copies matching files from conf to backup, loads conf/rgs/G2SConfig.xml and writes
 * backup.properties from those options and the data-model transport settings. With install true,
 * it copies the matching files from backup to conf and does nothing when no backup directory
 * exists. A file matches if it has a .jks extension or its lower-cased name starts with one of the
 * fixed prefixes in BACKUP_FILES. The no-argument constructor does no work, leaving callers to use
 * the public copy and properties methods directly.
 */
package com.caldanix.g2s.scope.gui.main.configure;

import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;

public final class ConfigBackup
{
    public static final String BACKUP_CONFIG_FILE_NAME = "backup.properties";
    public static final String BACKUP_DIRECTORY_NAME = "backup";
    protected static final String ACTIVE_STARTUP_ALGORITHM = "active-startup-algorithm";
    protected static final String DATABASE_CLEAR_ON_STARTUP = "database-clear-on-startup";
    protected static final String DATABASE_ENABLE_GENERAL_TRANSCRIPT = "database-enable-general-transcript";
    protected static final String DATABASE_SAVE_TRANSCRIPTS = "database-save-transcripts";
    protected static final String DATABASE_TRANSCRIPTS_TO_SAVE = "database-transcripts-to-save";
    protected static final String DR_EGM_IDLE_TIMEOUT = "dr-egm-idle-timeout";
    protected static final String DR_ENABLE_REMOTE_CONTROL = "dr-enable-remote-control";
    protected static final String DR_JSON_SYTEM_LOCATION = "dr-json-system-location";
    protected static final String DR_JSON_SYTEM_PORT = "dr-json-system-port";
    protected static final String DR_PING_INTERVAL = "dr-ping-interval";
    protected static final String DR_PORT = "dr-port";
    protected static final String DR_SEND_BONUS_RESULT = "dr-send-bonus-result";
    protected static final String DR_SEND_EGM_EVENTS = "dr-send-egm-events";
    protected static final String DR_SEND_GAME_WON_EVENTS = "dr-send-game-won-events";
    protected static final String DR_SEND_JSON_EVENT_FEED = "dr-send-json-event-feed";
    protected static final String DR_SEND_METERS_UPDATES = "dr-send-meters-updates";
    protected static final String DR_SEND_PLAYER_SESSION = "dr-send-player-session";
    protected static final String DR_SEND_SERVICE_LAMP_EVENTS = "dr-send-service-lamp-events";
    protected static final String DR_SYSTEM_LOCATION = "dr-system-location";
    protected static final String FILTER_ACKS = "filter-acks";
    protected static final String FILTER_KEEP_ALIVE = "filter-keep-alives";
    protected static final String FILTER_MULTICAST_BONUS_ACTIVITIES = "filter-multicast-bonus-activities";
    protected static final String FILTER_SET_MYSTERY_VALUES = "filter-set-mystery-values";
    protected static final String FILTER_SET_PROGRESSIVE_VALUES = "filter-set-progressive-values";
    protected static final String NEGOTIATE_NAME_SPACE = "negotiate-namespace-behavior";
    static final String REMOTE_CONTROL_PORT = "remote-control-port";
    static final String WEB_HELP_PORT = "web-help-port";

    /**
     * Name prefixes, already lower case, compared against lower-cased file names in isBackupFile.
     */
    private static final String[] BACKUP_FILES = { "scep-config", "security-manager", "filing-cabinet", "id-database", "ip-database",
                                                   "wat-database" };
    private static final String SOAP_TRANSPORT = "soap-transport";
    private static final String WEB_SOCKET_PORT = "web-socket-port";
    private static final String WEB_SOCKET_SSL_PORT = "web-socket-ssl-port";
    private static final String WEB_SOCKET_TRANSPORT = "web-socket-transport";

    public ConfigBackup()
    {
    }

    public ConfigBackup(final File installDir)
    {
        this(installDir, false);
    }

    /**
     * Both directories are resolved under the absolute install path, for example /opt/app gives
     * /opt/app/conf and /opt/app/backup; all work happens in this constructor.
     */
    public ConfigBackup(final File installDir, final boolean install)
    {
        File configDir = new File(installDir.getAbsoluteFile() + File.separator + "conf");
        File backupDir = new File(installDir.getAbsoluteFile() + File.separator + "backup");

        if (install)
        {
            performInstall(configDir, backupDir);
        }
        else
        {
            performBackup(configDir, backupDir);
        }
    }

    public void copyBackupFiles(final File fromDirectory, final File toDirectory)
    {
        SystemUtil.println("From Directory = " + fromDirectory + "   To Directory = " + toDirectory);

        // File.listFiles returns null when the path is not a readable directory, and iterating
        // that null throws NullPointerException. Only files directly in the directory are checked,
        // because subdirectories fail isFile and are not entered.
        for (File file : fromDirectory.listFiles())
        {
            if (file.isFile() && isBackupFile(file))
            {
                FileUtil.copy(file, new File(toDirectory + File.separator + file.getName()));
            }
        }
    }

    public void createConfigProperties(final File configDir, final File backupDir, final ConfigOptions options)
    {
        File backupPropertyFile = new File(backupDir.getAbsoluteFile() + File.separator + BACKUP_CONFIG_FILE_NAME);

        // Any earlier backup.properties is deleted first, so the file written below holds only the
        // current settings.
        if (backupPropertyFile.exists())
        {
            backupPropertyFile.delete();
        }

        try
        {
            Properties configProperties = PropertiesUtil.newProperties();
            storeConfig(configProperties, options);

            try (OutputStream output = new FileOutputStream(backupPropertyFile) )
            {
                // The header comment written at the top of the file is the product abbreviation
                // and full version joined by an underscore.
                configProperties.store(output, Version.getInstance().getProductAbbreviation() + "_" + Version.getInstance().getVersionFull());
            }
        }
        catch (IOException e)
        {
            // A write failure is only printed; the caller gets no exception and the backup
            // directory may be left without a properties file.
            SystemUtil.println("Error storing the backup configuration file " + e.getMessage());
        }
    }

    private void createConfigProperties(final File configDir, final File backupDir)
    {
        // Loads conf/rgs/G2SConfig.xml before reading ConfigOptions.getConfig(), whose options are
        // then written to backup.properties.
        ConfigOptions.load(new File(configDir.getAbsoluteFile() +
                                    File.separator + "rgs" + File.separator + "G2SConfig.xml"));
        ConfigOptions options = ConfigOptions.getConfig();

        createConfigProperties(configDir, backupDir, options);
    }

    private boolean isBackupFile(final File file)
    {
        // Keystore files are backed up whatever their name.
        if (".jks".equalsIgnoreCase(FileUtil.getExtension(file)))
        {
            return true;
        }

        // The name is lower-cased before the prefix test, so "ID-Database.xml" becomes
        // "id-database.xml" and matches the "id-database" prefix.
        String f = file.getName().toLowerCase();

        for (String fileName : BACKUP_FILES)
        {
            if (f.startsWith(fileName))
            {
                return true;
            }
        }

        return false;
    }

    private void performBackup(final File configDir, final File backupDir)
    {
        if (!backupDir.exists())
        {
            backupDir.mkdir();
        }

        copyBackupFiles(configDir, backupDir);
        // Files are copied before the properties are written; the properties step loads its XML
        // from the conf directory, not from the copies.
        createConfigProperties(configDir, backupDir);
    }

    private void performInstall(final File configDir, final File backupDir)
    {
        if (!backupDir.exists())
        {
            // With no backup directory there is nothing to restore, so the conf directory is left
            // as it is.
            return;
        }

        // backup.properties has neither a .jks extension nor a listed prefix, so it is not copied
        // into conf.
        copyBackupFiles(backupDir, configDir);
    }

    private void storeConfig(final Properties configProperties, final ConfigOptions options)
    {
        // Properties is a Hashtable, so a null value from any getter makes put throw
        // NullPointerException, and Properties.store expects String keys and values, which is why
        // most values pass through TextUtil.newString.
        configProperties.put("g2s-schema-version", options.getSchemaVersion());
        configProperties.put("host-id", TextUtil.newString(options.getHostId().getValue()));
        configProperties.put("host-path", options.getHostPath());
        configProperties.put("derby-port", TextUtil.newString(options.getDerbyPort()));
        configProperties.put("g2s-transcript-lines", TextUtil.newString(options.getG2sTranscriptLines()));
        configProperties.put("soap-transcript-lines", TextUtil.newString(options.getSoapTranscriptLines()));
        configProperties.put("multicast-transcript-lines", TextUtil.newString(options.getMulticastTranscriptLines()));
        configProperties.put("logger-queue-size", TextUtil.newString(options.getLoggerQueueSize()));
        configProperties.put(ACTIVE_STARTUP_ALGORITHM, options.getActiveStartupAlgorithm());
        configProperties.put(FILTER_ACKS, TextUtil.newString(options.isFilterAcks()));
        configProperties.put(FILTER_KEEP_ALIVE, TextUtil.newString(options.isFilterKeepAlives()));
        configProperties.put(FILTER_SET_PROGRESSIVE_VALUES, TextUtil.newString(options.isFilterSetProgressiveValues()));
        configProperties.put(FILTER_SET_MYSTERY_VALUES, TextUtil.newString(options.isFilterSetMysteryValues()));
        configProperties.put(FILTER_MULTICAST_BONUS_ACTIVITIES, TextUtil.newString(options.isFilterBonusActivities()));
        configProperties.put(DATABASE_CLEAR_ON_STARTUP, TextUtil.newString(options.isClearDatabaseOnStartup()));
        configProperties.put(DATABASE_ENABLE_GENERAL_TRANSCRIPT, TextUtil.newString(options.isEnableGeneralTranscriptAnalyzer()));
        configProperties.put(DATABASE_TRANSCRIPTS_TO_SAVE, TextUtil.newString(options.getTranscriptsToSave()));
        configProperties.put(DATABASE_SAVE_TRANSCRIPTS, TextUtil.newString(options.isSaveTranscriptToDatabase()));
        configProperties.put(DR_SYSTEM_LOCATION, options.getRgeSystemLocation());
        configProperties.put(DR_PING_INTERVAL, TextUtil.newString(options.getRgePingInterval()));
        configProperties.put(DR_EGM_IDLE_TIMEOUT, TextUtil.newString(options.getRgeEgmIdleTimeOut()));
        configProperties.put(DR_SEND_GAME_WON_EVENTS, TextUtil.newString(options.isRgeSendGameWonEvents()));
        configProperties.put(DR_SEND_SERVICE_LAMP_EVENTS, TextUtil.newString(options.isRgeSendServiceLampEvents()));
        configProperties.put(DR_SEND_EGM_EVENTS, TextUtil.newString(options.isRgeSendEgmEvents()));
        configProperties.put(DR_SEND_BONUS_RESULT, TextUtil.newString(options.isRgeSendBonusResult()));
        configProperties.put(DR_SEND_PLAYER_SESSION, TextUtil.newString(options.isRgeSendPlayerSession()));
        configProperties.put(DR_ENABLE_REMOTE_CONTROL, TextUtil.newString(options.isRgeEnableRemoteControl()));
        configProperties.put(DR_PORT, TextUtil.newString(options.getRgePort()));
        configProperties.put(DR_SEND_METERS_UPDATES, TextUtil.newString(options.isRgeSendMetersUpdates()));
        configProperties.put(NEGOTIATE_NAME_SPACE, options.getNegotiateNamespaceBehavior().getFacet());
        configProperties.put(REMOTE_CONTROL_PORT, TextUtil.newString(options.getRemoteControlPort()));
        configProperties.put(WEB_HELP_PORT, TextUtil.newString(options.getWebHelpPort()));

        // The transport and port entries come from the DataModelManagerConfig singleton rather
        // than from the loaded ConfigOptions.
        DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        configProperties.put(SOAP_TRANSPORT, TextUtil.newString(dataModel.isSoapTransportEnabled()));
        configProperties.put("soap-port", TextUtil.newString(dataModel.getSoapPort()));
        configProperties.put("ssl-port", TextUtil.newString(dataModel.getSslPort()));
        configProperties.put(WEB_SOCKET_TRANSPORT, TextUtil.newString(dataModel.isWebSocketTransportEnabled()));
        configProperties.put(WEB_SOCKET_PORT, TextUtil.newString(dataModel.getWebSocketPort()));
        configProperties.put(WEB_SOCKET_SSL_PORT, TextUtil.newString(dataModel.getWebSocketSslPort()));
    }
}
