package com.caldanix.g2s.scope.gui.main.engine;

import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.platform.MulticastSessionDb;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatform;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfig;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfigMetadata;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerImpl;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.transport.types.AsyncTransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.io.File;
import java.util.Collection;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberDuration;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.UberOptional;

/**
 * The one SmartHost platform of the RGS window: builds the SmartHost configuration from the GUI
 * options and the active startup algorithm, starts the platform with it and hands the GUI its
 * services, EGMs and events.
 */
public final class SmartHostPlatformSingleton
{
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one instance and
     * one platform.
     */
    private static final SmartHostPlatformSingleton INSTANCE = new SmartHostPlatformSingleton();

    /**
     * Every GUI call below goes to this single platform, so listeners, EGMs and services are
     * shared across the whole window.
     */
    private final SmartHostPlatform platform = new SmartHostPlatform();

    public static SmartHostPlatformSingleton getInstance()
    {
        return INSTANCE;
    }

    private SmartHostPlatformSingleton()
    {
    }

    public void addListener(final SmartHostPlatformListener listener)
    {
        this.platform.addListener(listener);
    }

    public void enableHostService()
    {
        this.platform.enableHostService();
    }

    /** Builds the configuration without writing it to disk. */
    public SmartHostConfig generateSmartHostConfiguration(final G2SSchemaVersion schemaVersion) throws Exception
    {
        return generateSmartHostConfiguration(schemaVersion, false);
    }

    /**
     * Builds the configuration from the GUI options with the active startup algorithm (the builder
     * writes its startup script where the startup algorithm reads it). An active algorithm that
     * cannot be read gives the default one, and the result says so. With save, the configuration
     * is also written to the file named by the SmartHost config file property, when it is set.
     */
    public synchronized SmartHostConfig generateSmartHostConfiguration(final G2SSchemaVersion schemaVersion,
            final boolean save) throws Exception
    {
        final String active = ConfigOptions.getConfig().getActiveStartupAlgorithm();
        SmartHostType hostType = SmartHostType.getInstance(schemaVersion);
        SmartHostDef smartHostDef = null;
        MarlieScript script = null;
        // A null or empty name selects the default algorithm, and no startup file is read.
        boolean defaultAlgorithm = (active == null) || active.isEmpty();

        if (!defaultAlgorithm)
        {
            try
            {
                final SmartHostDefMetadata metadata = SmartHostDefMetadata.getInstanceByFileName(schemaVersion,
                        SmartHostScriptType.STARTUP, active);
                smartHostDef = metadata.readHostDef();
                // The host type from the metadata replaces the schema default and picks which
                // configuration builder runs.
                hostType = metadata.getSmartHostType();
                // Only this host def type yields a MarlieScript. Any other def is built with a
                // null script.
                if (smartHostDef instanceof CaldaNixSmartHostDef)
                {
                    script = ((CaldaNixSmartHostDef) smartHostDef).toScript();
                }
            }
            catch (Exception e)
            {
                LoggerFacade.errorf(e, "Unable to load the startup algorithm %s", active);
                // All three values are reset because a failure can come after some of them were
                // already assigned, for example after readHostDef but during toScript. A
                // half-loaded def must not be mixed with the default host type.
                defaultAlgorithm = true;
                smartHostDef = null;
                script = null;
                hostType = SmartHostType.getInstance(schemaVersion);
            }
        }

        final SmartHostConfig newConfig = VendorGuiComponentRegistryFactory.getInstance(schemaVersion)
                .getConfigurationBuilder(hostType).build(script, smartHostDef);
        // This flag is how callers learn that a fallback happened, since the error above is only
        // logged.
        newConfig.setDefaultAlgorithm(defaultAlgorithm);

        // When the property is unset, save is skipped without any error.
        if (save && PropertiesUtil.isPropertyDefined(SmartHostConfig.CONFIG_FILE_PROPERTY_NAME))
        {
            FileUtil.writeToDisk(new File(PropertiesUtil.getProperty(SmartHostConfig.CONFIG_FILE_PROPERTY_NAME)),
                    new SmartHostConfigIO().toXML(newConfig));
        }

        return newConfig;
    }

    /**
     * Reads the active Response Manager configuration and writes it where the EGMs' response
     * managers load theirs; without an active one, or one that cannot be read, an empty default.
     */
    public synchronized ResponseManagerConfig generateResponseManagerConfiguration(final G2SSchemaVersion schemaVersion)
            throws Exception
    {
        final String active = ConfigOptions.getConfig().getActiveResponseManager();
        ResponseManagerConfig rmConfig = null;

        if ((active != null) && !active.isEmpty())
        {
            try
            {
                // A read failure leaves rmConfig null, which falls through to the default below.
                rmConfig = ResponseManagerConfigMetadata.getInstance2(active).readConfig();
            }
            catch (Exception e)
            {
                LoggerFacade.errorf(e, "Unable to load the Response Manager configuration %s for schema %s", active,
                        schemaVersion);
            }
        }

        if (rmConfig == null)
        {
            rmConfig = ResponseManagerConfig.newInstance(ResponseManagerImpl.getConfigFile(), "default");
            rmConfig.setDefaultConfiguration(true);
        }

        // Both the loaded and the default configuration overwrite this file on every call.
        rmConfig.saveAs(ResponseManagerImpl.getConfigFile());

        return rmConfig;
    }

    public Collection<CoreSmartHostEgm> getEgms()
    {
        return this.platform.getEgms();
    }

    public MulticastSessionDb getMulticastSessionInfo()
    {
        return this.platform.getMulticastSessions();
    }

    public <T extends PlatformServiceApi> UberOptional<T> getPlatformServiceApi(final Class<T> clazz)
    {
        return this.platform.getPlatformServiceApi(clazz);
    }

    public <T extends PlatformServiceApi> UberOptional<T> getPlatformServiceApi(final Class<T> clazz,
            final boolean nullIsOk)
    {
        return this.platform.getPlatformServiceApi(clazz, nullIsOk);
    }

    public CMtpCoordination getSecurityParameters(final MulticastId multicastId)
    {
        return this.platform.getSecurityParameters(multicastId);
    }

    public boolean isFailedToStart()
    {
        return this.platform.isFailedToStart();
    }

    public boolean isInitialized()
    {
        return this.platform.isInitialized();
    }

    public boolean isMulticastEndPointInUse(final MulticastId multicastId, final MulticastLocation multicastLocation,
            final G2sDeviceIdentifier device, final EgmId egmId)
    {
        return this.platform.isMulticastEndPointInUse(multicastId, multicastLocation, device, egmId);
    }

    public boolean isMulticastInfoUnique(final MulticastId multicastId, final MulticastLocation multicastLocation)
    {
        return this.platform.isMulticastInfoUnique(multicastId, multicastLocation);
    }

    public AsyncTransportAPICallResult sendCommandAsync(final HostId hostId, final EgmId egmId,
            final AbstractG2SCommand command, final String expectedResponse, final GsaSendParameters sendParameters)
    {
        return this.platform.sendCommandAsync(hostId, egmId, command, expectedResponse, sendParameters);
    }

    public AsyncTransportAPICallResult sendCommandAsync(final HostId hostId, final EgmId egmId,
            final TransportMessageOutbound message, final GsaSendParameters sendParameters)
    {
        return this.platform.sendCommandAsync(hostId, egmId, message, sendParameters);
    }

    /**
     * Builds the configuration and launches the platform with it; a configuration that cannot be
     * built marks the platform as failed to start.
     */
    public void start(final G2SSchemaVersion schemaVersion) throws Exception
    {
        final SmartHostConfig startConfig;
        try
        {
            // This goes through the non-saving overload, so starting never writes the SmartHost
            // config file.
            startConfig = generateSmartHostConfiguration(schemaVersion);
        }
        catch (Exception e)
        {
            // The flag is set before the rethrow so that isFailedToStart reports the failure to
            // anyone polling or waiting.
            this.platform.setFailedToStart(true);
            throw e;
        }
        // This returns before the platform is up. Use waitForStart or isInitialized to know when
        // startup has finished.
        this.platform.startAsync(startConfig);
    }

    public <T extends PlatformServiceApi> T waitForPlatformServiceApi(final Class<T> clazz)
    {
        return this.platform.waitForPlatformServiceApi(clazz);
    }

    public <T extends PlatformServiceApi> T waitForPlatformServiceApi(final Class<T> clazz, final UberDuration timeout)
    {
        return this.platform.waitForPlatformServiceApi(clazz, timeout);
    }

    public void waitForStart(final UberDuration timeout) throws Exception
    {
        this.platform.waitForStart(timeout);
    }
}
