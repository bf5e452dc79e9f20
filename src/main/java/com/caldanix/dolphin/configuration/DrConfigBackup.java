/*
 * Records the settings of DrConfigOptions as string properties for a backup, alongside whatever
 * the RgeConfigBackupSkeleton base records itself. It gives the base the shared options instance
 * through getConfiguration and adds the extra entries in addAdditionalProperties. The dr-* key
 * constants are package-private because DrConfigOptions.updateAdditionalBackupValues reads the
 * same keys to restore the values, so a key renamed here must be renamed there too.
 */
package com.caldanix.dolphin.configuration;

import com.caldanix.dolphin.core.types.Version;
import com.caldanix.rge.gui.configure.RgeConfigBackupSkeleton;

import java.io.File;
import java.util.Properties;

import uber.prime.types.InterfaceProductVersion;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public class DrConfigBackup
        extends RgeConfigBackupSkeleton<DrConfigOptions>
{
    /**
     * These key names use a dr- prefix and differ from the XML element names in DrConfigOptions
     * (for example rge-ping-interval there, dr-ping-interval here).
     */
    static final String DR_CREATE_PLAYER_ON_UNKNOWN_ID = "dr-create-player-on-unknown-id";

    static final String DR_EGM_IDLE_TIMEOUT = "dr-egm-idle-timeout";

    static final String DR_ENABLE_REMOTE_CONTROL = "dr-enable-remote-control";

    static final String DR_PING_INTERVAL = "dr-ping-interval";

    static final String DR_REMOTE_CONTROL_PORT = "dr-remote-control-port";

    static final String DR_RGE_PORT = "dr-rge-port";

    static final String DR_SEND_BONUS_RESULT = "dr-send-bonus-result";

    static final String DR_SEND_EGM_EVENTS = "dr-send-egm-events";

    static final String DR_SEND_GAME_WON_EVENTS = "dr-send-game-won-events";

    static final String DR_SEND_METERS_UPDATES = "dr-send-meters-updates";

    static final String DR_SEND_PLAYER_SESSION = "dr-send-player-session";

    static final String DR_SEND_SERVICE_LAMP_EVENTS = "dr-send-service-lamp-events";

    static final String DR_SYSTEM_LOCATION = "dr-system-location";

    /**
     * Standalone entry point that takes the root directory from the uber.core.root property,
     * defaulting to "..". Nothing runs after construction, so any work comes from the constructor
     * chain.
     */
    public static void main(final String[] args) {

        // The Eclipse run environment is set up only when running inside Eclipse, and this happens
        // before the root property is read.
        if (EclipseUtil.isInsideOfEclipse()) {
            EclipseUtil.setupRunEnvironment("dolphin", true);
        }
        Object object = new DrConfigBackup(new File(PropertiesUtil.getProperty("uber.core.root", "..")));
        ValidateUtils.neverUsed(object);
    }

    public DrConfigBackup(final File installDir) {
        // A plain construction passes install as false.
        this(installDir, false);
    }

    public DrConfigBackup(final File installDir, final boolean install) {
        super(installDir, install);
    }

    @Override
    protected void addAdditionalProperties(final Properties configProperties, final DrConfigOptions options) {
        configProperties.put(DR_SYSTEM_LOCATION, options.getRgeSystemLocation());
        configProperties.put(DR_PING_INTERVAL, TextUtil.newString(options.getRgePingInterval()));
        configProperties.put(DR_EGM_IDLE_TIMEOUT, TextUtil.newString(options.getRgeEgmIdleTimeOut()));
        configProperties.put(DR_SEND_GAME_WON_EVENTS, TextUtil.newString(options.isRgeSendGameWonEvents()));
        configProperties.put(DR_SEND_SERVICE_LAMP_EVENTS, TextUtil.newString(options.isRgeSendServiceLampEvents()));
        configProperties.put(DR_SEND_EGM_EVENTS, TextUtil.newString(options.isRgeSendEgmEvents()));
        configProperties.put(DR_SEND_BONUS_RESULT, TextUtil.newString(options.isRgeSendBonusResult()));
        configProperties.put(DR_SEND_PLAYER_SESSION, TextUtil.newString(options.isRgeSendPlayerSession()));
        configProperties.put(DR_ENABLE_REMOTE_CONTROL, TextUtil.newString(options.isRgeEnableRemoteControl()));
        configProperties.put(DR_RGE_PORT, TextUtil.newString(options.getRgePort()));
        configProperties.put(DR_REMOTE_CONTROL_PORT, TextUtil.newString(options.getRemoteControlPort()));
        configProperties.put(DR_SEND_METERS_UPDATES, TextUtil.newString(options.isRgeSendMetersUpdates()));
        configProperties.put(DR_CREATE_PLAYER_ON_UNKNOWN_ID,
                TextUtil.newString(options.isRgeCreatePlayerOnUnknownId()));
    }

    @Override
    protected DrConfigOptions getConfiguration() {
        return DrConfigOptions.getConfig();
    }

    protected InterfaceProductVersion getVersion() {
        return Version.getInstance();
    }

    /**
     * A missing or unreadable file does not throw here, because DrConfigOptions.load falls back to
     * defaults overlaid with backup values.
     */
    protected void loadConfiguration(final File file) {
        DrConfigOptions.load(file);
    }
}
