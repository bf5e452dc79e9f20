/*
 * Builds a SmartHostConfig from a typed options object, leaving algorithm setup and the product
 * name to subclasses. generateConfig is a template method: it resolves the schema version, creates
 * the config with one host config per host entry, applies fixed transport flags and the bind-all
 * flag, then fills metadata, EGM timers, platform services and algorithms in that order. The
 * options, EGM limit, host id and main class are fixed at construction, while bindAll must be set
 * before generateConfig runs. Any Exception in these steps is logged and turned into a null
 * result.
 */
package com.caldanix.g2s.smarthost.main.common;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.main.SmartHostMain;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.GsaEgmBuilderServiceConfig;
import com.caldanix.gsa.common.services.executor.ExecutorServiceConfig;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.common.services.gc.GarbageCollectorService;
import com.caldanix.gsa.common.services.gc.GarbageCollectorServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactorySkeleton;

import java.io.File;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;

public abstract class CommonConfigurationBuilder<T extends CommonSmartHostConfigOptions>
{
    /**
     * Garbage collector run interval in milliseconds: 60 seconds converts to 60000.
     */
    private final static long GC_INTERVAL = TimeUnit.SECONDS.toMillis(60);
    private final static double GC_KILL_PERCENTAGE = 0.15d;

    private final T configOptions;
    private final int maxEgms;
    private final Class<? extends SmartHostMain> smartHostMainClass;
    /**
     * Host id given to the EGM builder service; it is separate from the per-host ids in the
     * options' host entries.
     */
    private HostId hostId;
    /**
     * Copied into the config by generateConfig, so changing it afterwards does not alter a config
     * already built.
     */
    private boolean bindAll;

    /**
     * Only configOptions is checked for null; the other arguments are stored as given.
     */
    protected CommonConfigurationBuilder( final T configOptions, final int maxEgms, final Class<? extends SmartHostMain> smartHostMainClass, final HostId hostId )
    {
        ValidateUtils.notNull( configOptions, "Configuration Options cannot be null.");

        this.configOptions = configOptions;
        this.maxEgms = maxEgms;
        this.smartHostMainClass = smartHostMainClass;
        this.hostId = hostId;
    }

    protected CommonConfigurationBuilder( final T configOptions, final int maxEgms, final HostId hostId )
    {
        this( configOptions, maxEgms, SmartHostMain.class, hostId );
    }
    
    public void bindAll(final boolean newBindAll)
    {
    	this.bindAll = newBindAll;
    }

    public final SmartHostConfig generateConfig()
    {
        try
        {
            // The options hold the schema version as a string; the resolved instance is passed to
            // every configure step and to each host entry.
            final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getInstance(getConfigOptions().getSchemaVersion());

            final String configDir = generateConfigDir();
            final SmartHostConfigIO io = new SmartHostConfigIO();
            // If the host entry check in createNewConfig rejects an empty list, control goes
            // straight to the catch below.
            final SmartHostConfig config = createNewConfig(schemaVersion, io);

            // These run after createNewConfig returns, so they take effect even if an override of
            // that method sets other values.
            config.setGzipInHttpStackSupported( true );
            config.setGzipPayloadSupported( false );
            config.setAutomateMulticast( false );
            config.setFailGatVerification( false );

            config.setSmartHostMain(smartHostMainClass);
            config.setBindAll(bindAll);

            // configureAlgorithms runs last and is the only step declared to throw a checked
            // HostAlgorithmConfigException, which the catch below also handles.
            configureMetadata( schemaVersion, config );
            configureEgm( schemaVersion, config );
            configurePlatformServices( schemaVersion, configDir, config );
            configureAlgorithms( schemaVersion, config );
            return config;
        }
        catch ( final Exception e )
        {
            // Callers must check for null, since any Exception ends here instead of propagating.
            LoggerFacade.errorf( e, "Error creating %s configuration.", getProductName() );
            return null;
        }
    }
    
    public boolean isBindAll()
    {
    	return this.bindAll;
    }

    protected abstract void configureAlgorithms( final G2SSchemaVersion schemaVersion, final SmartHostConfig configuration ) throws HostAlgorithmConfig.HostAlgorithmConfigException;

    /**
     * Copies four EGM timing values straight from the options; the sync timer read here is the
     * same one later given to the EGM builder service.
     */
    protected void configureEgm( final G2SSchemaVersion schemaVersion, final SmartHostConfig config )
    {
        config.getEgmConfig().getKeepAliveConfig().setKeepAliveInterval( getConfigOptions().getKeepAliveInterval() );
        config.getEgmConfig().getCommunicationsConfig().setSyncTimer( getConfigOptions().getCommunicationsSyncTimer() );
        config.getEgmConfig().getHttpConfig().setHttpConnectionTimeout( getConfigOptions().getHttpConnectionTimeout() );
        config.getEgmConfig().getHttpConfig().setHttpReceiveTimeout( getConfigOptions().getHttpReceiveTimeout() );
    }

    /**
     * Final, so every product's metadata has the same layout, varying only by getProductName and
     * the schema version.
     */
    protected final void configureMetadata( final G2SSchemaVersion schemaVersion, final SmartHostConfig config )
    {
        config.getMetaData().setName( getProductName() + " Configuration File." );
        config.getMetaData().setAuthor( "CaldaNix" );
        config.getMetaData().setDescription( "The " + getProductName() + " configuration file." );
        config.getMetaData().setSummary( "Auto created " + getProductName() + " configuration file." );
        config.getMetaData().setCreateDate( DateUtil.newInstance() );
        config.getMetaData().setLastModifiedDate( DateUtil.newInstance() );
        config.getMetaData().setG2sProtocolVersion( schemaVersion.getSchemaVersionAsString() );
        config.getMetaData().setVersion( "1.0.0" );
    }

    /**
     * Registers four services: garbage collector, filing cabinet, executor and EGM builder. An
     * override that calls super keeps these and can add more.
     */
    protected void configurePlatformServices( final G2SSchemaVersion schemaVersion, final String configDir, final SmartHostConfig config )
    {
        config.add( new GarbageCollectorServiceConfig( getGarbageCollectorServiceInterval(), GarbageCollectorService.GarbageCollectionMode.SIMPLE, getGarbageCollectorKillPercentage() ) );
        // generateConfigDir supplies the trailing separator, so a config directory of
        // /opt/app/conf yields /opt/app/conf/filing-cabinet.xml.
        config.add( new FilingCabinetServiceConfig( configDir + "filing-cabinet.xml" ) );
        config.add( new ExecutorServiceConfig() );

        // The builder is keyed by this builder's host id, not by the host entries; it caps EGMs at
        // maxEgms, turns EGM deletion on and doCommsDisabledDance off.
        final GsaEgmBuilderServiceConfig.Builder builder = new GsaEgmBuilderServiceConfig.Builder(schemaVersion, getHostId());

        //Set to application defaults.
        builder.syncTimer( getConfigOptions().getCommunicationsSyncTimer() )
                .maxEgms( getMaxEgms() )
                .doCommsDisabledDance( false )
                .deleteEgms( true );

        config.add( builder.build() );
    }

    /**
     * Creates an empty config that names the EGM factory class by canonical name, then registers
     * each host entry with its bind and SSL bind addresses.
     */
    protected SmartHostConfig createNewConfig( final G2SSchemaVersion schemaVersion, final SmartHostConfigIO io ) throws SmartHostConfig.SmartHostConfigException
    {
        final SmartHostConfig config = io.newEmptyConfig( schemaVersion, getEgmFactoryClass().getCanonicalName() );

        // Requires at least one host entry; each entry becomes one host config in the result.
        ValidateUtils.notEmpty(getConfigOptions().getHostEntries() , "The Hosts are incorrectly configured.  You need at least one host here." );

        LoggerFacade.infof("Create New SmartHost Configuration");

        getConfigOptions().getHostEntries().forEach( hostEntry ->
        {
            LoggerFacade.infof("    Host Entry: %s", hostEntry );
            config.addHostConfig(hostEntry.getHostId(), schemaVersion, hostEntry.getBindAddress(), hostEntry.getSslBindAddress() );
        });

        config.setGzipInHttpStackSupported( true );
        config.setGzipPayloadSupported( false );
        config.setAutomateMulticast( false );
        config.setFailGatVerification( false );

        return config;
    }

    /**
     * Returns the environment's config directory with a trailing separator appended only when it
     * is missing, so callers can append file names directly.
     */
    protected String generateConfigDir()
    {
        String configDir = UberEnvironment.getConfigDirectory();

        if ( !configDir.endsWith( File.separator ) )
        {
            configDir = configDir + File.separator;
        }

        return configDir;
    }

    protected final T getConfigOptions()
    {
        return configOptions;
    }

    protected Class<? extends CommsManagerEgmFactorySkeleton> getEgmFactoryClass()
    {
        return PlatformBasedEgmFactory.class;
    }

    protected double getGarbageCollectorKillPercentage()
    {
        return GC_KILL_PERCENTAGE;
    }

    protected long getGarbageCollectorServiceInterval()
    {
        return GC_INTERVAL;
    }

    protected HostId getHostId()
    {
        return hostId;
    }

    protected int getMaxEgms()
    {
        return maxEgms;
    }

    /**
     * Product name used in the error log and in all four metadata text fields.
     */
    protected abstract String getProductName();
}
