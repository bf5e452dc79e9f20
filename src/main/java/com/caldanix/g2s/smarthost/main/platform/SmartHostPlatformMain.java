/*
 * Starts the smart host process. main prepares the run environment and builds the configuration,
 * returning quietly if none results; it then verifies the class path, sets up the transcript
 * managers and starts the transcript engine with file transcripts only. The constructor logs the
 * configuration, creates the EGM factory by reflection and adds a transport service config to the
 * smart host config, so all of that is in place before execute runs. execute launches the platform
 * services through the inner service source, which hands back this instance's config and factory,
 * and then publishes the MBean. Only after that does main enable the host service.
 */
package com.caldanix.g2s.smarthost.main.platform;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.main.SmartHost;
import com.caldanix.g2s.smarthost.main.mbeans.SmartHostMBean;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.services.G2sPlatformServiceSource;
import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.transport.TransportServiceApi;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServiceListener;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.net.URI;

import javax.management.ObjectName;

import org.apache.cxf.management.annotation.ManagedAttribute;

import uber.core.utils.UriUtil;
import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.jmx.JMXUtil;

/**
 * The main entry point.
 */
public final class SmartHostPlatformMain extends LoggerProvider implements SmartHost, MessageBus.MessageBusListener
{
    /**
     * Record cap handed to the transcript engine config built in main.
     */
    private static final int DEFAULT_MAX_RECORDS = 25;

    /**
     * Shared with the platform services through PlatformServiceSourceImpl; createTransportService
     * adds the transport service config to it during construction.
     */
    private final SmartHostConfig config;
    /**
     * Built by reflection from the class name in the config; the same instance is also handed to
     * the transport service config.
     */
    private final CommsManagerEgmFactory egmFactory;
    /**
     * Assigned last in the constructor, so it is set before execute passes it to the platform
     * services launcher.
     */
    private final PlatformServiceSourceImpl platformServiceSource;


    // ===========================================================
    // Main Entry Point
    // ===========================================================

    public static void main( final String[] args ) throws Exception
    {
        // Runs before anything else, under the name "smarthost".
        EclipseUtil.setupRunEnvironment( "smarthost", true );

        SmartHostConfigurationBuilder builder = new SmartHostConfigurationBuilder(
                G2SSchemaVersion.getDefault(),
                PlatformBasedEgmFactory.class );

        SmartHostConfig config = builder.buildTheConfig();
        // A null config ends main without an error and without starting any service.
        if( config == null )
        {
            return;
        }

        ClassPathUtil.verifyClassPath();

        // The returned managers are discarded; both calls are made before the transcript engine
        // starts.
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager();
        FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();

        // The engine itself and the DB transcript are disabled, while the file transcript is
        // enabled and capped at DEFAULT_MAX_RECORDS (25).
        Transcript2EngineConfig t2Config = Transcript2EngineConfig.builder()
                .enabled( false )
                .dbTranscriptEnabled( false )
                .fileTranscriptEnabled( true )
                .maxRecords( DEFAULT_MAX_RECORDS )
                .build();

        Transcript2EngineImplFacade.start( G2SSchemaVersion.getDefault(), t2Config );

        // ---------------------------------------------
        // launch the Smart Host
        // ---------------------------------------------

        SmartHostPlatformMain main = new SmartHostPlatformMain( config );
        // Platform services start inside execute, and the host service is enabled only afterwards;
        // if no transport API is found at that point, enableHostService does nothing.
        main.execute();
        main.enableHostService();
    }

    // ===========================================================
    // Inner Classes/Interfaces
    // ===========================================================

    public static final class SmartHostMainException extends UberException
    {
        private static final long serialVersionUID = 1L;

        /**
         * Wraps a failure to load or instantiate the EGM factory class so the constructor can
         * throw it.
         */
        SmartHostMainException( final Exception cause )
        {
            super( cause );
        }
    }        // END class SmartHostMainException

    /**
     * Non-static, so each call reads the outer instance's config and egmFactory at call time; no
     * copies are held.
     */
    private class PlatformServiceSourceImpl implements G2sPlatformServiceSource
    {
        PlatformServiceSourceImpl()
        {
        }

        @Override
        public SmartHostConfig getConfig()
        {
            return SmartHostPlatformMain.this.getConfig();
        }

        @Override
        public CommsManagerEgmFactory getEgmFactory()
        {
            return SmartHostPlatformMain.this.getEgmFactory();
        }

        @Override
        public String toString()
        {
            return "PlatformServiceSourceImpl(  )";
        }
    }

    // ===========================================================
    // Constructors
    // ===========================================================

    SmartHostPlatformMain( final SmartHostConfig config ) throws SmartHostMainException
    {
        // Sets the logger's class and its "smart-host-main" name.
        super( SmartHostPlatformMain.class, "smart-host-main" );
        this.config = config;

        infof( "---------------------------------------------" );
        infof( "Northwind Labs - G2S Smart Host" );
        infof( "---------------------------------------------" );

        // For each host config, an empty bind address or SSL bind address is logged as
        // "<disabled>" instead of a blank.
        config.getHostConfigs().stream().forEach( hc ->
        {
            infof( "G2S Host Configuration" );
            infof( "    G2S Schema Version   : %s", hc.getSchemaVersion() );
            infof( "    Host ID              : %s", hc.getHostId() );
            infof( "    SOAP Bind Address    : %s",
                    hc.getBindAddress().isEmpty() ? "<disabled>" : hc.getBindAddress() );
            infof( "    SOAP SSL Bind Address: %s",
                    hc.getSslBindAddress().isEmpty() ? "<disabled>" : hc.getSslBindAddress() );
        } );

        // ---------------------------------------------
        // print how we're configured
        // ---------------------------------------------
        infof( "Apache CXF Version: %s", org.apache.cxf.version.Version.getCurrentVersion() );
        infof( "JMX Enabled       : %s", JMXUtil.isEnabled() );

        // ---------------------------------------------
        // Platform Services
        // ---------------------------------------------
        infof( "Configured Platform Services:" );
        config.getPlatformServiceConfigs().stream().forEach( psc ->
        {
            infof( "    %s", psc );
        } );

        // ---------------------------------------------
        // Algorithms
        // ---------------------------------------------
        infof( "Configured Algorithms:" );
        // An empty algorithm list only produces a warning; startup continues.
        if( config.getAlgorithmConfigs().isEmpty() )
        {
            warnf( "There are no configured algorithms.  This is usually a bad idea." );
        }
        // With debug enabled, each algorithm is logged at debug level with its display form and
        // canonical class name; otherwise it is logged at info level through its toString.
        config.getAlgorithmConfigs().stream().forEach(
                ac -> {
                    if( isDebugEnabled() )
                    {
                        debugf( "    %s [%s]",
                                ac.toDisplayable(),
                                ac.getAlgorithmClass().getCanonicalName() );
                    }
                    else
                    {
                        infof( "    %s", ac );
                    }
                } );

        // ---------------------------------------------
        // EGM Factory
        // ---------------------------------------------

        egmFactory = createEgmFactory();

        // ---------------------------------------------
        // Create Host SOAP transport service
        // ---------------------------------------------

        createTransportService();

        // An exception from createEgmFactory aborts construction before this point, so no instance
        // exists without a factory.
        platformServiceSource = new PlatformServiceSourceImpl();
    }

    /**
     * The transport API is looked up on every call; if it is absent, the listener is silently not
     * added.
     */
    public void addListener( final HostSoapServiceListener listener )
    {
        UberOptional<TransportServiceApi> optional =
                PlatformServicesManagerFactoryImpl.getServiceApi( TransportServiceApi.class, true );

        optional.ifPresent( tsa ->
        {
            tsa.addListener( listener );
        } );
    }

    /**
     * Does nothing if the platform services manager returns no TransportServiceApi.
     */
    public void enableHostService()
    {
        UberOptional<TransportServiceApi> optional =
                PlatformServicesManagerFactoryImpl.getServiceApi( TransportServiceApi.class, true );

        optional.ifPresent( TransportServiceApi::enableHostService );
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    public void execute() throws Exception
    {
        // ---------------------------------------------
        // Launch Platform Services
        // ---------------------------------------------
        startPlatformServices();

        // ---------------------------------------------
        // register the SmartHost MBean
        // ---------------------------------------------

        publishHdkMBean();

        // Reached only if startPlatformServices did not throw; an MBean publishing failure is
        // logged and does not stop this.
        infof( "Smart Host is now running" );

    }

    /**
     * Exposes the config as a managed attribute.
     */
    @ManagedAttribute
    @Override
    public SmartHostConfig getConfig()
    {
        return config;
    }

    /**
     * Returns the inner source typed as the base class, which is the form startPlatformServices
     * hands to the launcher.
     */
    public G2sPlatformServiceSourceBase getPlatformServiceSource()
    {
        return platformServiceSource;
    }

    /** Message bus events are ignored. */
    public void post( final AbstractMBEvent event )
    {
    }

    /**
     * Mirrors addListener: if the transport API is absent, the call has no effect.
     */
    public void removeListener( final HostSoapServiceListener listener )
    {
        UberOptional<TransportServiceApi> optional =
                PlatformServicesManagerFactoryImpl.getServiceApi( TransportServiceApi.class, true );

        optional.ifPresent( tsa ->
        {
            tsa.removeListener( listener );
        } );
    }

    @Override
    public String toString()
    {
        return "SmartHostMain( " +
                "config=" + config +
                " )";
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * @return the <i>egmFactory</i>
     */
    protected CommsManagerEgmFactory getEgmFactory()
    {
        return egmFactory;
    }

    // ===========================================================
    // Private/Internal Methods
    // ===========================================================

    protected void publishPlatformMBeans()
    {
    }

    /**
     * Loads the class named by config.getEgmFactory() and instantiates it; a ClassUtilException
     * from either step becomes a SmartHostMainException.
     */
    private CommsManagerEgmFactory createEgmFactory() throws SmartHostMainException
    {
        try
        {
            Class<? extends CommsManagerEgmFactory> factoryClass = ClassUtil.forName( config.getEgmFactory() );
            return ClassUtil.newInstance( factoryClass );
        }
        catch( ClassUtil.ClassUtilException e )
        {
            throw new SmartHostMainException( e );
        }
    }

    private void createTransportService()
    {
        TransportServiceConfigDefinition tsConfigDef = new TransportServiceConfigDefinition();

        // One port per host config with a plain bind address, numbered by the port of that
        // address; the SSL address is not used here.
        config.getHostConfigs().forEach( hc -> {

            // The return skips only this host config; no port is defined for it.
            if( hc.getBindAddress().isEmpty() )
            {
                return;
            }
            URI uri = UriUtil.buildUri( hc.getBindAddress() );
            TransportServiceConfigDefinition.PortDef port =
                    tsConfigDef.addPort( uri.getPort(), hc.getHostId(), hc.getSchemaVersion(), false );
            TransportServiceConfigDefinition.TransportDef transport = port.addTransport(
                    uri,
                    GsaProtocolType.G2S,
                    "3.0",
                    TranscriptManager.End.HOST,
                    GsaTransportType.SOAP,
                    "1.2",
                    0 );
            // Both the GZIP and the TEXT encodings are registered on every transport that is
            // defined.
            transport.addEncoding( GsaEncodingType.GZIP, 1 );
            transport.addEncoding( GsaEncodingType.TEXT, 0 );
        } );

        // Bundles the port definitions, the EGM factory and the smart host config; it is added to
        // the config during construction, before execute launches the platform services.
        VirtualEgmTransportServiceConfig tsConfig =
                new VirtualEgmTransportServiceConfig( tsConfigDef, egmFactory, config );
        config.add( tsConfig );
    }

    private void publishHdkMBean()
    {
        // Declared outside the try block so the error message can show it; it is still null if
        // publishSelf failed.
        ObjectName name = null;
        try
        {
            SmartHostMBean mbean = new SmartHostMBean( this );
            name = mbean.publishSelf( "com.caldanix:Thing=The HDK" );

            debugf( "Published %s at %s", mbean.toDisplayable(), name );
        }
        catch( Exception e )
        {
            // A publishing failure is logged and swallowed, so execute still reports the host as
            // running.
            errorf(
                    e,
                    "Unable to publish HDK MBean - %s",
                    name );
        }
    }

    private void startPlatformServices() throws Exception
    {
        // Services start in the config's startup order; any exception propagates out of execute
        // and main.
        new PlatformServicesLauncher(
                config.getPlatformServiceConfigsInStartupOrder(),
                getPlatformServiceSource() ).execute();
    }

}
