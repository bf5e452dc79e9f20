/*
 * Connects the GUI's progressive-database interface to the platform's progressive database
 * service. Groups come from the service as ProgressiveGroupRecord objects and reach the GUI
 * wrapped in LocalProgressiveGroupImpl. A new group is copied level by level into a fresh record
 * and sent to the service. Settings live in ConfigOptions and reach the service only when
 * notifyProgressiveService posts them on the message bus. reloadApi fetches the service, registers
 * this object as its listener and calls notifyChange, which passes the change on to the single GUI
 * listener.
 */
package com.caldanix.g2s.scope.gui.main.database.progressive;

import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.progressive.mbevents.ProgressiveServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressiveDatabaseListener;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressiveDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;
import com.caldanix.gsa.common.gui.progressives.InterfaceModelChanged;
import com.caldanix.gsa.common.gui.progressives.ProgressiveDatabaseManagement;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import uber.prime.utils.UberOptional;

public final class LocalProgressiveDatabase
                                          implements ProgressiveDatabaseManagement, ProgressiveDatabaseListener
{
    /**
     * Volatile because reloadApi can replace it from a platform listener callback while GUI calls
     * read it. It stays null until the service is found, and only getProgressiveGroups and
     * addProgressiveGroup check for that.
     */
    private volatile ProgressiveDatabaseServiceApi      api;

    /**
     * Single GUI listener, which addListener replaces rather than adds to. While it is null,
     * notifyChange does nothing, so the notifyChange that reloadApi fires from the constructor
     * reaches no one.
     */
    private InterfaceModelChanged                       listener;

    LocalProgressiveDatabase()
    {
        // If the service is not yet available, api stays null until a later reloadApi call, such
        // as the one PnlProgressiveDatabaseManagement makes on PlatformStartedEvent.
        reloadApi();
    }

    @Override
    public void addListener( final InterfaceModelChanged l )
    {
        listener = l;
    }

    @Override
    public void addProgressiveGroup( final ProgressiveGroup group )
    {
        // Uses only interface getters, so any ProgressiveGroup implementation is accepted. Each
        // level becomes a ProgressiveLevelInfoImpl bound to pGroup, and every level gets the same
        // fixed prize description.
        ProgressivesDatabase.ProgressiveGroupRecord pGroup = new ProgressivesDatabase.ProgressiveGroupRecord( group.getProgressiveId(), group.getName() );
        for ( ProgressiveLevel l : group.getProgressiveLevelsForGroup() ) {
            Objects.requireNonNull( pGroup );
            ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl level = pGroup.new ProgressiveLevelInfoImpl(
                l.getLevelId(), l.getCurrentValue(), l.getResetValue(), l.getContributionPercentage(),
                (int) l.getHighDenomId(),
                l.getHighNumberOfCredits(),
                l.getHighOdds(),
                l.getLowDenomId(),
                l.getLowNumberOfCredits(),
                l.getLowOdds(),
                "Default Prize Description" );
            pGroup.add( level );
        }
        // Does nothing if the service was never obtained.
        ProgressiveDatabaseServiceApi currentApi = api;
        // currentApi holds a single read of the volatile field, so the null check and the add use
        // the same service even if reloadApi replaces it in between.
        if ( currentApi != null ) {
            currentApi.add( pGroup );
        }
    }

    /**
     * Nothing is held back to write: addProgressiveGroup and removeProgressiveGroup go to the
     * service at once, and group wrappers edit the records the service returned.
     */
    @Override
    public void flush()
    {
        // do nothing
    }

    @Override
    public String getMillisecondsFormat()
    {
        return ConfigOptions.getConfig().getDefaultMillisecondsFormat();
    }

    @Override
    public ProgressiveGroup getProgressiveGroupInstance()
    {
        // The id is the current group count plus one: with three groups the new group gets id 4,
        // and with no service it gets 1. The group exists only locally until it is passed to
        // addProgressiveGroup.
        return new LocalProgressiveGroupImpl( getProgressiveGroups().size() + 1, "<Name not set>" );
    }

    @Override
    public List<ProgressiveGroup> getProgressiveGroups()
    {
        if ( api == null ) {
            return new ArrayList<ProgressiveDatabaseManagement.ProgressiveGroup>();
        }
        // Each record is wrapped, not copied, so setters on the returned groups change the records
        // the service handed out.
        ProgressivesDatabase.ProgressiveGroupRecord[] groups = api.getProgressiveGroups().toArray( new ProgressivesDatabase.ProgressiveGroupRecord[0] );
        List<ProgressiveGroup> list = new ArrayList<ProgressiveDatabaseManagement.ProgressiveGroup>();
        for (ProgressivesDatabase.ProgressiveGroupRecord g : groups) {
            LocalProgressiveGroupImpl lg = new LocalProgressiveGroupImpl( g );
            list.add( lg );
        }
        return list;
    }

    @Override
    public long getProgressiveMessageDuration()
    {
        return ConfigOptions.getConfig().getProgressiveMessageDuration();
    }

    @Override
    public String getProgressivePayMethod()
    {
        return ConfigOptions.getConfig().getProgressivePayMethod();
    }

    @Override
    public int getProgressiveUpdateInterval()
    {
        return ConfigOptions.getConfig().getProgressiveUpdateInterval();
    }

    @Override
    public boolean isProgressiveUseMulticast()
    {
        return ConfigOptions.getConfig().isProgressiveUseMulticast();
    }

    @Override
    public void notifyChange()
    {
        if ( listener != null ) {
            listener.notifyChange();
        }
    }

    @Override
    public void notifyProgressiveService()
    {
        // Posts asynchronously with the values currently stored in ConfigOptions, so the matching
        // setters must run before this call for the service to see new settings.
        MessageBus msgBus = MessageBusFactoryImpl.getInstance().getInstance( MessageBusFactoryImpl.META_MESSAGE_BUS );
        msgBus.postAsync( new ProgressiveServiceConfigUpdatedMBEvent(
            getProgressiveUpdateInterval(),
            getProgressivePayMethod(),
            getProgressiveMessageDuration(),
            isProgressiveUseMulticast() ) );
    }

    @Override
    public void removeProgressiveGroup( final ProgressiveGroup group )
    {
        // The cast requires a LocalProgressiveGroupImpl, such as one from getProgressiveGroups.
        // Any other ProgressiveGroup throws ClassCastException.
        api.remove( ((LocalProgressiveGroupImpl) group).getGroup() );
    }

    @Override
    public void setProgressiveMessageDuration( final long msgDuration )
    {
        ConfigOptions.getConfig().setProgressiveMessageDuration( msgDuration );
        
    }

    @Override
    public void setProgressivePayMethod( final String payMethod )
    {
        ConfigOptions.getConfig().setProgressivePayMethod( payMethod );
    }

    @Override
    public void setProgressiveUpdateInterval( final int interval )
    {
        ConfigOptions.getConfig().setProgressiveUpdateInterval( interval );
    }

    @Override
    public void setProgressiveUseMulticast( final boolean flag )
    {
        ConfigOptions.getConfig().setProgressiveUseMulticast( flag );
    }

    /**
     * If the lookup finds nothing, the current api is kept unchanged. On success, notifyChange
     * asks the GUI to refresh so it shows the new service's groups.
     */
    void reloadApi() {
        UberOptional<ProgressiveDatabaseServiceApi> serviceApi = 
            SmartHostPlatformSingleton.getInstance().getPlatformServiceApi( ProgressiveDatabaseServiceApi.class, true );
        if ( serviceApi.isPresent() ) {
            api = serviceApi.get();
            api.addListener( this );
            notifyChange();
        }
    }

    
}
