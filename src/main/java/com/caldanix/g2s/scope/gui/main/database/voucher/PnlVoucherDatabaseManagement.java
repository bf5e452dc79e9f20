/*
 * Specialises the shared voucher-database panel, passing it the schema version and a
 * VoucherDatabaseManagementImpl. The constructor registers two listeners. A platform listener
 * reloads the voucher service API on PlatformStartedEvent. A listener on the meta message bus,
 * subscribed to RgsMasterResetMBEvent, unassigns the vouchers through the base panel's
 * unassignTheVouchers.
 */
package com.caldanix.g2s.scope.gui.main.database.voucher;

import com.caldanix.g2s.scope.engine.mbevents.RgsMasterResetMBEvent;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public final class PnlVoucherDatabaseManagement extends com.caldanix.gsa.common.gui.voucher.PnlVoucherDatabaseManagement
{
    private static final long      serialVersionUID = 1L;

    private final VoucherDatabaseManagementImpl management;

    public PnlVoucherDatabaseManagement( final G2SSchemaVersion schemaVersion, final VoucherDatabaseManagementImpl management )
    {
        super( schemaVersion, management );
        this.management = management;
        SmartHostPlatformSingleton.getInstance().addListener( new PnlVoucherDatabaseManagementListener() );

        // The subscription names only RgsMasterResetMBEvent, which is the event the listener's
        // post acts on.
        MessageBusFactoryImpl.getInstance().addListener( MessageBusFactoryImpl.META_MESSAGE_BUS,
            new MessageBusListenerImpl(), RgsMasterResetMBEvent.class );
    }

    protected VoucherDatabaseManagementImpl getManagement()
    {
        return management;
    }

    /**
     * Gives the inner bus listener a route to the base class's unassignTheVouchers.
     */
    protected void unassignVouchers()
    {
        super.unassignTheVouchers();
    }


    // ///////////////////////////////////////////////////////////////////////////
    // === Local Class(es)

    private class MessageBusListenerImpl extends MessageBus.MessageBusListenerSkeleton
    {
        MessageBusListenerImpl()
        {
        }

        @Override
        public void post( final AbstractMBEvent event )
        {
            // The skeleton's post runs first for every event, before the event type is checked.
            super.post( event );
            if ( event instanceof RgsMasterResetMBEvent ) {
                unassignVouchers();
                return;
            }
        }

        @Override
        public String toString()
        {
            return "PnlVoucherDatabaseManagement.MessageBusListenerImpl( " + "count=" + getCallCount() + " )";
        }
    }

    private class PnlVoucherDatabaseManagementListener implements SmartHostPlatformListener
    {
        PnlVoucherDatabaseManagementListener()
        {
        }

        @Override
        public void post( final SmartHostPlatformEvent event )
        {
            // Only PlatformStartedEvent reloads the service; other platform events are ignored.
            if ( event instanceof PlatformStartedEvent ) {
                getManagement().reloadApi();
            }
        }
    }
}
