package com.caldanix.g2s.smarthost.v1.services.egmbuilder;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceMXBean;
import com.caldanix.gsa.common.services.PlatformServiceMXBeanSkeleton;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.GetDescriptorFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.DateUtil;

/**
 * <p>
 *     The {@link EgmBuilderService} is responsible for managing the creation and tear down of the G2S EGM instances.
 *     It is a base implementation of the service, requiring concrete instances to describe how to build their EGMs.
 * </p>
 *
 */
public abstract class EgmBuilderService extends
        G2sPlatformService<EgmBuilderServiceConfig, EgmBuilderServiceApi> implements
        CommsManagerEGM.CommsManagerEgmListener {
    protected static final long DEFAULT_HTTP_CONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis( 5L );
    protected static final long DEFAULT_HTTP_RECEIVE_TIMEOUT = TimeUnit.SECONDS.toMillis( 5L );
    /**
     * Thirty seconds in milliseconds, which is 30000 and fits an int.
     */
    protected static final int DEFAULT_KEEP_ALIVE_INTERVAL = (int) TimeUnit.SECONDS.toMillis( 30L );
    protected static final long DEFAULT_SYNC_TIMER = TimeUnit.SECONDS.toMillis( 30L );
    /**
     * An extra ten seconds, in milliseconds, kept with the other timing defaults.
     */
    protected static final long LOST_COMMS_INTERVAL_FUDGE_FACTOR = TimeUnit.SECONDS.toMillis( 10L );

    /**
     * These flags are copied from the config once; only deleteEgms, doCommsDisabledDance and
     * negotiateNamespaceBehavior can change later, and the volatile fields let that change be seen
     * by other threads.
     */
    private final boolean _12233CheckingEnabled;
    private final EgmBuilderServiceApi api;
    private volatile long defaultTimeToLive;
    private volatile boolean deleteEgms;
    private volatile boolean doCommsDisabledDance;
    private final EgmMap egmMap;
    private final SmartHostEgmConfig.BaseEgmConfigSource egmSource = new BaseEgmConfigSourceImpl();
    /**
     * A plain list with no locking; listeners are expected to be added and removed while no events
     * are being delivered.
     */
    private final List<EgmBuilderServiceApi.EgmBuilderServiceListener> listeners;
    private final EgmBuilderServiceMXBeanImpl mbean;
    private volatile CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior negotiateNamespaceBehavior;

    protected EgmBuilderService( final EgmBuilderServiceConfig config ) {
        super( config );

        this.egmMap = new EgmMap( config.getMaxEgms() );
        this.listeners = new ArrayList<EgmBuilderServiceApi.EgmBuilderServiceListener>();
        this.doCommsDisabledDance = config.isDoCommsDisabledDance();
        this.deleteEgms = config.isDeleteEgms();
        this._12233CheckingEnabled = config.is12233CheckingEnabled();
        this.negotiateNamespaceBehavior = config.getNegotiateNamespaceBehavior();
        this.defaultTimeToLive = config.getDefaultTimeToLive();

        infof( "* Communications Sync Timer     : %s", DateUtil.deltaInHHMMSSmmm( config.getSyncTimer() ) );
        infof( "* Max EGMs                      : %d", config.getMaxEgms() );
        infof( "* Do Comms Disabled Dance       : %s", config.isDoCommsDisabledDance() );
        infof( "* Delete EGMs                   : %s", this.deleteEgms );
        infof( "* 1.22.3.3 Checking Enabled     : %s", config.is12233CheckingEnabled() );
        infof( "* Namespace Negotiation Behavior: %s", config.getNegotiateNamespaceBehavior() );
        infof( "* Default Time to Live          : %s", config.getDefaultTimeToLive() );

        this.mbean = new EgmBuilderServiceMXBeanImpl();
        this.api = new EgmBuilderApiImpl();
    }

    public UberJMXObject createMBean() {
        return this.mbean;
    }

    /**
     * Returns the EgmBuilderServiceApi instance.
     */
    @Override
    public EgmBuilderServiceApi getApi() {
        return this.api;
    }

    public boolean isExtensible() {
        return true;
    }

    @Override
    public void reportCommsDisabled( CommsManagerEGM egm ) {
        infof( "Report Comms Disabled" );
        infof( "    EGM : %s", egm );
        infof( "        EGM ID : %s", egm.getEgmId() );
        infof( "        Host ID: %s", egm.getHostId() );

        for( EgmBuilderServiceApi.EgmBuilderServiceListener listener : this.listeners )
            listener.reportCommsDisabled( egm );
    }

    @Override
    public void reportCommsOnLine( CommsManagerEGM egm, CommunicationsCommsOnLine cmd ) {
        infof( "Report Comms OnLine" );
        infof( "    EGM : %s", egm );
        infof( "        EGM ID : %s", egm.getEgmId() );
        infof( "        Host ID: %s", egm.getHostId() );

        // Only EGMs present in this service's map get a session started; events for other EGMs are
        // still passed to listeners.
        final CoreSmartHostEgm smartHostEgm = this.egmMap.getEgm( egm.getHostId(), egm.getEgmId() );
        if( smartHostEgm != null ) {
            infof( "    EGM2: #%d %s", smartHostEgm.getSerialNumber(), smartHostEgm );
            smartHostEgm.sessionStart();
        }

        for( EgmBuilderServiceApi.EgmBuilderServiceListener listener : this.listeners )
            listener.reportCommsOnLine( egm, cmd );
    }

    @Override
    public void reportEgmConnected( CommsManagerEGM egm ) {
        reportConnectedEgm( egm );
    }

    @Override
    public void reportEgmDisconnected( CommsManagerEGM egm ) {
        reportDisconnectedEgm( egm );
    }

    protected void addListner( EgmBuilderServiceApi.EgmBuilderServiceListener listener ) {
        this.listeners.add( listener );
    }

    /**
     * Creates and returns a {@link CoreSmartHostEgm} instance. This method is invoked in the
     * {@link #createEGM(CommsManagerEgmFactory.CommsManagerEGMConfig, String)} method when the EGM has not yet been
     * registered with the EGM store.
     *
     * @param config the EGM configuration (includes host / EGM id)
     * @param remoteUrl the EGM's end point url
     * @return The newly created <tt>CoreSmartHostEgm</tt> instance.
     */
    protected abstract CoreSmartHostEgm createEgm( CommsManagerEgmFactory.CommsManagerEGMConfig config, String remoteUrl );

    /**
     * Creates and returns a new EGM instance. If an EGM matching the given host id / EGM id combination already
     * exists in the EGM map, then that instance is returned.
     *
     * @param config the EGM configuration (includes host / EGM id)
     * @param remoteUrl the EGM's end point url
     *
     * @return The newly created, or existing, EGM instance.
     */
    protected final CommsManagerEGM createEGM( CommsManagerEgmFactory.CommsManagerEGMConfig config, String remoteUrl ) {
        infof( "Create EGM" );
        infof( "    config   : %s", config );
        infof( "    remoteUrl: %s", remoteUrl );
        infof( "    EGM ID   : %s", config.getEgmId() );
        infof( "    Host ID  : %s", config.getHostId() );

        // With deleteEgms set, a second create for an EGM already in the map is treated as an
        // ungraceful restart: the old instance is shut down first, so the lookup below normally
        // misses and a fresh instance is built.
        if( this.deleteEgms && this.egmMap.contains( config.getHostId(), config.getEgmId() ) ) {
            warnf(
                "The EGM %s did not perform a graceful shutdown.  We will shut it down now.",
                config.getEgmId()
            );
            shutdownEgm( config.getHostId(), config.getEgmId() );
        }

        // When deleteEgms is unset the existing instance is reused unchanged, and its comms device
        // is not reconfigured.
        CoreSmartHostEgm egm = this.egmMap.getEgm( config.getHostId(), config.getEgmId() );
        if( egm == null ) {
            try {
                // Any failure while building or registering the EGM is logged and swallowed; the
                // caller may then get null, or an instance that was created but never added to the
                // map or reported as new.
                egm = createEgm( config, remoteUrl );
                infof( "    Created new EGM" );
                infof( "        egm: %s", egm );

                final CommunicationsDevice commsDevice = egm.getDevice(
                    CommunicationsDevice.class, config.getHostId()
                );
                infof( "        commsDevice: %s", commsDevice );
                // A missing comms device is logged but does not stop registration; the EGM is
                // still added to the map without the sync timer and flags applied.
                if( commsDevice == null ) {
                    warnf(
                        "        Unable to locate the communications device for Host ID %s, which doesn't make much sense.",
                        config.getHostId()
                    );
                    for( AbstractDevice device : egm.getAllDevices() )
                        warnf( "            Device: %s", device );
                } else {
                    infof( "            syncTimer                 : %d", getConfig().getSyncTimer() );
                    infof( "            doCommsDisabledDance      : %s", this.doCommsDisabledDance );
                    infof( "            _12233CheckingEnabled     : %s", this._12233CheckingEnabled );
                    infof( "            negotiateNamespaceBehavior: %s", this.negotiateNamespaceBehavior );
                    infof( "            defaultTimeToLive         : %s", this.defaultTimeToLive );
                    // The sync timer is read from the live config on each create, so later changes
                    // made through updateCommunicationsConfiguration apply to EGMs created
                    // afterwards.
                    commsDevice.setSyncTimer( getConfig().getSyncTimer() );

                    commsDevice.setDoCommsDisabledDance( this.doCommsDisabledDance );
                    commsDevice.set12233CheckingEnabled( this._12233CheckingEnabled );
                    commsDevice.setDefaultTimeToLive( this.defaultTimeToLive );
                }

                // The service registers itself as a listener before the EGM goes into the map, so
                // connect and disconnect events from the new EGM reach this service.
                egm.addListener( this );

                // The EGM is added to the map before listeners are told it is new, so a listener
                // that looks it up by host and EGM ID finds it.
                this.egmMap.add( config.getHostId(), config.getEgmId(), egm );

                reportNewEgm( egm );
            } catch( Throwable t ) {
                errorf( t, "Unable to create EGM" );
            }
        } else {
            infof( "    Found EGM in EGM map" );
        }

        infof( "    Return EGM: %s", egm );
        return egm;
    }

    /**
     * Returns the EGM map for this instance.
     */
    protected EgmMap getEgmMap() {
        return this.egmMap;
    }

    /**
     * Returns the base EGM configuration source that this instance will provide for the EGM instances.
     */
    protected SmartHostEgmConfig.BaseEgmConfigSource getEgmSource() {
        return this.egmSource;
    }

    /**
     * Determines if there is room for another EGM instance.
     *
     * @param hostId the host's ID
     * @param egmId the EGM's ID
     *
     * @return <tt>true</tt> If there is room for another instance, otherwise <tt>false</tt>
     */
    protected boolean hasRoom( HostId hostId, EgmId egmId ) {
        // When the map is full, one stale EGM of the same host may be evicted to make room; the
        // room check is then repeated.
        boolean available = this.egmMap.hasRoom( hostId, egmId );
        if( !available ) {
            final Collection<? extends CommsManagerEGM> cullable = this.egmMap.getStaleEgms( hostId );
            if( !cullable.isEmpty() ) {
                // Sort and remove the oldest / stale EGM
                final Optional<? extends CommsManagerEGM> optional = cullable.stream().sorted(
                    Comparator.comparing( CommsManagerEGM::getCommsStateChangeDateTime )
                ).findFirst();
                if( optional.isPresent() ) {
                    // Force the removal of the EGM
                    this.forceRemoveEgm( hostId, optional.get().getEgmId() );

                    // See if there is room
                    available = this.egmMap.hasRoom( hostId, egmId );
                }
            }
        }

        return available;
    }

    protected void removeListner( EgmBuilderServiceApi.EgmBuilderServiceListener listener ) {
        this.listeners.remove( listener );
    }

    /**
     * Accepts the <tt>CommsManagerEGM</tt> instance as having a connected event.
     *
     * @param egm the EGM instance
     */
    protected void reportConnectedEgm( CommsManagerEGM egm ) {
        infof( "Report Connected EGM" );
        infof( "    EGM : %s", egm );
        infof( "        EGM ID : %s", egm.getEgmId() );
        infof( "        Host ID: %s", egm.getHostId() );

        final CoreSmartHostEgm smartHostEgm = this.egmMap.getEgm( egm.getHostId(), egm.getEgmId() );
        // A connect and a comms-online event for the same EGM each call sessionStart.
        if( smartHostEgm != null ) {
            infof( "    EGM2: #%d %s", smartHostEgm.getSerialNumber(), smartHostEgm );
            smartHostEgm.sessionStart();
        }

        for( EgmBuilderServiceApi.EgmBuilderServiceListener listener : this.listeners )
            listener.reportEgmConnected( egm );
    }

    /**
     * Accepts the <tt>CommsManagerEGM</tt> instance as having a disconnected event.
     *
     * @param egm the EGM instance
     */
    protected void reportDisconnectedEgm( CommsManagerEGM egm ) {
        infof( "Report Disconnected EGM" );
        infof( "    EGM : %s", egm );
        infof( "        EGM ID : %s", egm.getEgmId() );
        infof( "        Host ID: %s", egm.getHostId() );

        final CoreSmartHostEgm smartHostEgm = this.egmMap.getEgm( egm.getHostId(), egm.getEgmId() );
        if( smartHostEgm != null ) {
            infof( "    EGM2: #%d %s", smartHostEgm.getSerialNumber(), smartHostEgm );
            smartHostEgm.sessionEnd();

            dumpSessionStats( smartHostEgm );
        }

        for( EgmBuilderServiceApi.EgmBuilderServiceListener listener : this.listeners )
            listener.reportEgmDisconnected( egm );
    }

    /**
     * Accepts the <tt>CommsManagerEGM</tt> instance as being newly created.
     *
     * @param egm the EGM instance
     */
    protected void reportNewEgm( CommsManagerEGM egm ) {
        infof( "Report New EGM" );
        infof( "    EGM: %s", egm );
        infof( "        EGM ID : %s", egm.getEgmId() );
        infof( "        Host ID: %s", egm.getHostId() );

        for( EgmBuilderServiceApi.EgmBuilderServiceListener listener : this.listeners )
            listener.reportNewEgm( egm );
    }

    /**
     * Shuts down and removes all EGMs whose channel is lost or closed.
     */
    void clearDeadEgms() {
        // Matches are collected first and shut down afterwards, so the EGM map is not changed
        // while it is being iterated.
        final List<CommsManagerEGM> egms = new ArrayList<CommsManagerEGM>();

        for( CommsManagerEGM egm : this.egmMap.getAllKnownEgms() ) {
            final CommunicationsDevice commsDevice = egm.getDevice( CommunicationsDevice.class, egm.getHostId() );
            if( commsDevice != null ) {
                // An EGM with no comms device is never counted as dead here and stays in the map.
                if( commsDevice.isChannelLost() || commsDevice.isChannelClosed() )
                    egms.add( egm );
            }
        }

        for( CommsManagerEGM egm : egms )
            shutdownEgm( egm.getHostId(), egm.getEgmId(), true );
    }

    /**
     * Returns the instance of the EGM associated with the given host id / EGM id combination.
     *
     * @param hostId the host ID
     * @param egmId the EGM ID
     *
     * @return The instance of the <tt>CommsManagerEGM</tt> if one exists, otherwise <tt>null</tt>.
     */
    CommsManagerEGM getEgm( HostId hostId, EgmId egmId ) {
        return this.egmMap.getEgm( hostId, egmId );
    }

    /**
     * Returns the list of known EGMs or an empty collection.
     */
    Collection<? extends CommsManagerEGM> getEgms() {
        return this.egmMap.getAllKnownEgms();
    }

    /**
     * Returns the namespace negotiation behavior.
     */
    CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior getNegotiateNamespaceBehavior() {
        return this.negotiateNamespaceBehavior;
    }

    /**
     * Determines if the do comms disabled dance logic is enabled. This flag can be set through the method
     * <tt>setDoCommsDisabledDance</tt>.
     */
    boolean isDoCommsDisabledDance() {
        return this.doCommsDisabledDance;
    }

    /**
     * Marks all EGMs lost.
     */
    void markAllEgmsLost() {
        infof( "Mark All EGMs lost" );

        for( CommsManagerEGM egm : this.egmMap.getAllKnownEgms() ) {
            CommunicationsDevice commsDevice = egm.getDevice( CommunicationsDevice.class, egm.getHostId() );
            if( commsDevice != null ) {
                G2sCommsManager commsManager =
                    CommsManagerFactoryImpl.newInstance().getCommsManager( commsDevice );
                if( commsManager != null ) {
                    infof( "* EGM: %s", egm );
                    commsManager.markChannelLost();
                }
            }
        }
    }

    /**
     * Removes the EGM from the EGM map if the {@link #deleteEgms} flag is set.
     *
     * @param hostId the host ID associated with the EGM to be removed.
     * @param egmId the EGM ID associated with the EGM to be removed.
     *
     * @return <tt>true</tt> if successfully removed from the EGM map or if EGMs are not deleted.
     */
    boolean removeEGM( HostId hostId, EgmId egmId ) {
        // With deleteEgms unset nothing is removed, yet true is reported so callers treat the EGM
        // as handled.
        if( this.deleteEgms )
            return forceRemoveEgm( hostId, egmId );

        return true;
    }

    /**
     * Sets the deleteEgm flag.
     *
     * @param deleteEgms indicates if the EGMs should be deleted
     */
    void setDeleteEgms( boolean deleteEgms ) {
        this.deleteEgms = deleteEgms;
    }

    /**
     * Sets the do comms disabled dance flag.
     */
    void setDoCommsDisabledDance( boolean doCommsDisabledDance ) {
        // The new value is pushed to every known EGM's comms device as well as stored, so it
        // applies to existing and future EGMs alike.
        this.doCommsDisabledDance = doCommsDisabledDance;
        infof( "Set Do Comms Disabled Dance: %s", this.doCommsDisabledDance );

        for( CommsManagerEGM egm : this.egmMap.getAllKnownEgms() ) {
            CommunicationsDevice commsDevice = egm.getDevice( CommunicationsDevice.class, egm.getHostId() );
            if( commsDevice != null ) {
                infof( "* EGM: %s", egm );
                commsDevice.setDoCommsDisabledDance( this.doCommsDisabledDance );
            }
        }
    }

    /**
     * Closes the EGM instance associated with the given host ID / EGM ID combination. This method will only remove
     * the EGM instance if the {@link #deleteEgms} flag is set to <tt>true</tt>.
     *
     * @param hostId the host ID
     * @param egmId the EGM ID
     */
    void shutdownEgm( HostId hostId, EgmId egmId ) {
        shutdownEgm( hostId, egmId, false );
    }

    /**
     * Closes the EGM instance associated with the given host ID / EGM ID combination. If the <tt>forceRemove</tt>
     * flag is set to <tt>true</tt>, the EGM instance is removed regardless of the current value of the
     * {@link #deleteEgms} flag; otherwise it is only removed if the {@link #deleteEgms} flag is set.
     *
     * @param hostId the host ID
     * @param egmId the EGM ID
     * @param forceRemove indicates if the EGM should be forcibly removed from the EGM map.
     */
    void shutdownEgm( HostId hostId, EgmId egmId, boolean forceRemove ) {
        infof( "%s#shutdownEgm", getClass().getSimpleName() );
        infof( "    egmId               : %s", egmId );
        infof( "    hostId              : %s", hostId );
        infof( "    forceRemove         : %s", forceRemove );
        infof( "    deleteEgms          : %s", this.deleteEgms );
        infof( "    commsManagerFactrory: %s", CommsManagerFactoryImpl.newInstance() );

        // The factory lookup here only fetches an existing comms manager for this EGM; a null
        // result is tolerated and every later step that needs it is skipped.
        final G2sCommsManager commsManager = CommsManagerFactoryImpl.newInstance().getCommsManager( egmId, hostId, false, true );
        infof( "    commsManager: %s", commsManager );
        if( commsManager != null ) {
            // When the comms manager has shutdown disabled, nothing is touched: the EGM stays in
            // the map, is not shut down, and no disconnect is reported.
            if( commsManager.isShutdownDisabled() )
                // Bail here ...
                return;

            // The state is set to shutting down before the EGM itself is shut down, so the comms
            // manager sees the shutdown as already in progress while the EGM closes.
            commsManager.setState( G2sCommsManager.G2sCommsManagerState.SHUTING_DOWN );
        }

        final CommsManagerEGM egm = getEgm( hostId, egmId );
        infof( "    egm         : %s", egm );
        if( egm != null )
            egm.shutdown();

        if( commsManager != null ) {
            infof( "    Shutdown the commsManager" );
            commsManager.shutdown();
        }

        // Removal runs before the disconnect report below, so listeners told of the disconnect no
        // longer find the EGM in the map when removal succeeded.
        final boolean removeResult;
        if( forceRemove )
            removeResult = forceRemoveEgm( hostId, egmId );
        else
            removeResult = removeEGM( hostId, egmId );

        infof( "    remove result: %s", removeResult );
        // A failed removal is only an error when an EGM was present; with no EGM there was nothing
        // to remove.
        if( ( egm != null ) && !removeResult )
            errorf( "Unable to remove the EGM %s", egmId );

        // The dispatch executor is stopped only on a forced removal; a plain shutdown with
        // deleteEgms unset leaves the EGM in the map with a live executor.
        if( forceRemove && ( egm != null ) ) {
            if( egm.getDispatchExecutor() != null ) {
                infof( "    Shutdown the EGM dispatch executor" );
                egm.getDispatchExecutor().shutdown();
            }
        }

        // The disconnect report goes through reportDisconnectedEgm, which ends the session and
        // logs its stats only if the EGM is still in the map; after a successful removal only the
        // listeners are told.
        if( egm != null )
            reportEgmDisconnected( egm );

        if( commsManager != null ) {
            infof( "    Remove from the Comms Manager Factory" );
            infof( "        Factory: %s", CommsManagerFactoryImpl.newInstance() );
            // The comms manager is dropped from the factory last, after the EGM and the comms
            // manager itself have been shut down.
            CommsManagerFactoryImpl.newInstance().removeCommsManager( commsManager.getCommsDevice() );
        }

        infof( "    EGM has been shutdown." );
    }

    /**
     * Updates the negotiate namespace behavior and synchronization timer.
     *
     * @param syncTimer the new synchronization timer
     * @param negotiateNamespaceBehavior the new negotiate namespace behavior
     */
    void updateCommunicationsConfiguration(
        long syncTimer,
        CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior negotiateNamespaceBehavior
    ) {
        // Both values are stored in the config, but only the sync timer is pushed to existing
        // EGMs; the namespace behavior kept in this service is updated as well.
        getConfig().setSyncTimer( syncTimer );
        getConfig().setNegotiateNamespaceBehavior( negotiateNamespaceBehavior );
        this.negotiateNamespaceBehavior = negotiateNamespaceBehavior;

        infof( "Update sync timer to %dms", syncTimer );
        infof( "Update negotiate namespace behavior: %s", negotiateNamespaceBehavior );

        for( CommsManagerEGM egm : this.egmMap.getAllKnownEgms() ) {
            infof( "Update EGM: %s", egm );
            CommunicationsDevice device = egm.getDevice( CommunicationsDevice.class, egm.getHostId() );
            if( device != null )
                device.setSyncTimer( syncTimer );
        }
    }

    /**
     * Logs the statistics of the EGM's ended session.
     *
     * @param egm the EGM whose session has ended
     */
    private void dumpSessionStats( CoreSmartHostEgm egm ) {
        infof( "Session For EGM %s has ended.", egm.getEgmId() );
        infof(
            "* Duration           : %s",
            DateUtil.deltaInDDHHMM(
                egm.getSessionStats().getSessionEnd(), egm.getSessionStats().getSessionStart()
            )
        );
        debugf( "* Total Commands     : %d", egm.getSessionStats().getCommandCount() );
        debugf( "* Event Reports      : %d", egm.getSessionStats().getEventReportCount() );
        debugf( "* Host Requests      : %d", egm.getSessionStats().getHostRequestsCount() );
        debugf( "* Host Responses     : %d", egm.getSessionStats().getHostResponsesCount() );
        debugf( "* EGM Requests       : %d", egm.getSessionStats().getEgmRequestsCount() );
        debugf( "* EGM Responses      : %d", egm.getSessionStats().getEgmResponsesCount() );
    }

    /**
     * Removes the EGM from the supporting EGM map.
     *
     * @param hostId the host ID associated with the EGM to be removed.
     * @param egmId the EGM ID associated with the EGM to be removed.
     *
     * @return <tt>true</tt> if successfully removed, otherwise <tt>false</tt>.
     */
    private boolean forceRemoveEgm( HostId hostId, EgmId egmId ) {
        return this.egmMap.removeEGM( hostId, egmId );
    }

    /************************************************************************
     *
     * MBean
     *
     ***********************************************************************/
    public interface EgmBuilderServiceMXBean extends PlatformServiceMXBean {
        List<String> getCurrentEgmIds();

        /**
         * Returns the total number of EGMs that have connected.
         */
        long getEgmConnectedCount();

        /**
         * Returns the total number of EGMs that have disconnected.
         */
        long getEgmDisconnectedCount();

        int getMaxEgms();

        long getRejectedEgmCount();

        /**
         * Returns the synchronization timer in milliseconds.
         */
        long getSyncTimer();

        boolean isDoCommsDisabledDance();

        boolean isOpenForBusiness();

        void setDoCommsDisabledDance( boolean doCommsDisabledDance );

        void setOpenForBusiness( boolean openForBusiness );
    }

    /**
     * A JMX view that reads counts and settings straight from the service and its EGM map, so
     * values always show the current state.
     */
    public class EgmBuilderServiceMXBeanImpl extends PlatformServiceMXBeanSkeleton<EgmBuilderService> implements
            EgmBuilderServiceMXBean {

        /**
         * Constructs an instance of this class.
         */
        EgmBuilderServiceMXBeanImpl() {
            super( EgmBuilderService.this );
        }

        @Override
        public List<String> getCurrentEgmIds() {
            return EgmBuilderService.this.getEgmMap().getAllKnownEgmIds();
        }

        @Override
        public long getEgmConnectedCount() {
            return EgmBuilderService.this.getEgmMap().getEgmConnectedCount();
        }

        @Override
        public long getEgmDisconnectedCount() {
            return EgmBuilderService.this.getEgmMap().getEgmDisconnectedCount();
        }

        @Override
        public int getMaxEgms() {
            return EgmBuilderService.this.getConfig().getMaxEgms();
        }

        @Override
        public long getRejectedEgmCount() {
            return EgmBuilderService.this.getEgmMap().getRejectedEgmCount();
        }

        @Override
        public long getSyncTimer() {
            return EgmBuilderService.this.getConfig().getSyncTimer();
        }

        @Override
        public boolean isDoCommsDisabledDance() {
            return EgmBuilderService.this.isDoCommsDisabledDance();
        }

        @Override
        public boolean isOpenForBusiness() {
            return EgmBuilderService.this.getEgmMap().isOpenForBusiness();
        }

        @Override
        public void setDoCommsDisabledDance( boolean doCommsDisabledDance ) {
            EgmBuilderService.this.setDoCommsDisabledDance( doCommsDisabledDance );
        }

        @Override
        public void setOpenForBusiness( boolean openForBusiness ) {
            // Opening or closing for business is kept by the EGM map, not by this bean.
            EgmBuilderService.this.getEgmMap().setOpenForBusiness( openForBusiness );
        }
    }

    /************************************************************************
     *
     * Configuration
     *
     ***********************************************************************/

    private static class BaseEgmConfigSourceImpl extends SmartHostEgmConfig.BaseEgmConfigSourceSkeleton {
        private final boolean autoSendKeepAliveAck;
        private final String commandIdResetMode;
        private final int commandIdResetValue;
        private final List<GetDescriptorFilter> filters;
        private final long httpConnectionTimeout;
        private final long httpReceiveTimeout;
        private final int keepAliveInterval;
        private final boolean responseManagerEnabled;
        private final int setCommsStateDelay;
        private final boolean skipEventHandlerDeviceCommands;
        private final boolean skipMetersDeviceCommands;
        private final long syncTimer;
        private final boolean waitForCommsDisabledCommand;

        BaseEgmConfigSourceImpl() {
            // Fixed defaults given to every EGM: 5000 ms HTTP connect and receive timeouts, a
            // 30000 ms keep-alive and sync timer, and a descriptor filter asking for everything.
            this.commandIdResetMode = "CONTINUOUS";
            this.commandIdResetValue = 1;
            this.filters = new ArrayList<>();
            this.filters.add( new GetDescriptorFilter( CommunicationsGetDescriptorCommand.EVERYTHING ) );
            this.httpConnectionTimeout = DEFAULT_HTTP_CONNECTION_TIMEOUT;
            this.httpReceiveTimeout = DEFAULT_HTTP_RECEIVE_TIMEOUT;
            this.keepAliveInterval = DEFAULT_KEEP_ALIVE_INTERVAL;
            this.responseManagerEnabled = true;
            this.setCommsStateDelay = 0;
            this.skipEventHandlerDeviceCommands = false;
            this.skipMetersDeviceCommands = false;
            this.syncTimer = DEFAULT_SYNC_TIMER;
            this.autoSendKeepAliveAck = false;
            this.waitForCommsDisabledCommand = true;
        }

        @Override
        public String getCommandIdResetMode() {
            return this.commandIdResetMode;
        }

        @Override
        public long getCommandIdResetValue() {
            return this.commandIdResetValue;
        }

        @Override
        public Collection<? extends CommunicationsGetDescriptorCommand> getDescriptorFilters() {
            // The live filter list is returned rather than a copy.
            return this.filters;
        }

        @Override
        public long getHttpConnectionTimeout() {
            return this.httpConnectionTimeout;
        }

        @Override
        public long getHttpReceiveTimeout() {
            return this.httpReceiveTimeout;
        }

        @Override
        public int getKeepAliveInterval() {
            return this.keepAliveInterval;
        }

        @Override
        public long getSetCommsStateDelay() {
            return this.setCommsStateDelay;
        }

        @Override
        public long getSyncTimer() {
            return this.syncTimer;
        }

        @Override
        public boolean isAutoSendKeepAliveAck() {
            return this.autoSendKeepAliveAck;
        }

        @Override
        public boolean isResponseManagerEnabled() {
            return this.responseManagerEnabled;
        }

        @Override
        public boolean isSkipEventHandlerDeviceCommands() {
            return this.skipEventHandlerDeviceCommands;
        }

        @Override
        public boolean isSkipMetersDeviceCommands() {
            return this.skipMetersDeviceCommands;
        }

        @Override
        public boolean isWaitForCommsDisabledCommand() {
            return this.waitForCommsDisabledCommand;
        }
    }

    /**
     * A thin facade that forwards each API call to the matching method of the enclosing service.
     */
    private final class EgmBuilderApiImpl extends PlatformServiceApiSkeleton implements EgmBuilderServiceApi {

        /**
         * Constructs an instance of this class.
         */
        EgmBuilderApiImpl() {
        }

        @Override
        public void addListener( EgmBuilderServiceApi.EgmBuilderServiceListener listener ) {
            EgmBuilderService.this.addListner( listener );
        }

        @Override
        public void clearDeadEgms() {
            EgmBuilderService.this.clearDeadEgms();
        }

        @Override
        public CommsManagerEGM createEgm( CommsManagerEgmFactory.CommsManagerEGMConfig egmConfig, String remoteUrl ) {
            return EgmBuilderService.this.createEGM( egmConfig, remoteUrl );
        }

        @Override
        public CommsManagerEGM getEgm( HostId hostId, EgmId egmId ) {
            return EgmBuilderService.this.getEgm( hostId, egmId );
        }

        @Override
        public Collection<? extends CommsManagerEGM> getEgms() {
            return EgmBuilderService.this.getEgms();
        }

        @Override
        public boolean hasRoom( HostId hostId, EgmId egmId ) {
            return EgmBuilderService.this.hasRoom( hostId, egmId );
        }

        @Override
        public boolean isDoCommsDisabledDance() {
            return EgmBuilderService.this.isDoCommsDisabledDance();
        }

        @Override
        public void markAllEgmsLost() {
            EgmBuilderService.this.markAllEgmsLost();
        }

        @Override
        public boolean removeEGM( HostId hostId, EgmId egmId ) {
            return EgmBuilderService.this.removeEGM( hostId, egmId );
        }

        @Override
        public void removeListener( EgmBuilderServiceApi.EgmBuilderServiceListener listener ) {
            EgmBuilderService.this.removeListner( listener );
        }

        @Override
        public void setDeleteEgms( boolean deleteEgms ) {
            EgmBuilderService.this.setDeleteEgms( deleteEgms );
        }

        @Override
        public void setDoCommsDisabledDance( boolean doCommsDisabledDance ) {
            EgmBuilderService.this.setDoCommsDisabledDance( doCommsDisabledDance );
        }

        @Override
        public void shutdownEgm( HostId hostId, EgmId egmId ) {
            EgmBuilderService.this.shutdownEgm( hostId, egmId );
        }

        @Override
        public String toString() {
            return "EgmBuilderService.EgmBuilderApiImpl()";
        }

        @Override
        public void updateCommunicationsConfiguration(
            long syncTimer,
            CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior negotiateNamespaceBehavior
        ) {
            EgmBuilderService.this.updateCommunicationsConfiguration( syncTimer, negotiateNamespaceBehavior );
        }
    }
}
