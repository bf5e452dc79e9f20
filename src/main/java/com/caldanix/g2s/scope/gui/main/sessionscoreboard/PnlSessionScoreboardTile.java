/*
 * Shows the informed-player service's active sessions in a read-only table that refreshes whenever
 * the service reports a change. The constructor polls for the service API, registers this panel as
 * its session listener if it finds one, and builds the table. notifyChange copies the active
 * sessions on the calling thread, then hands that copy to the Swing event thread to update the
 * table.
 */
package com.caldanix.g2s.scope.gui.main.sessionscoreboard;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerService;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;

public final class PnlSessionScoreboardTile
    extends PnlFrameHarness
        implements Serializable, InformedPlayerService.InformedPlayerSessionListener {

    private static final int MAX_CONNECT_ATTEMPTS = 30;

    private static final long serialVersionUID = 1L;

    public static void main( final String[] args ) {
        ThreadUtil.sleep( UberDuration.C_2_SECONDS.asMilliseconds() );
    }

    private final InformedPlayerServiceApi api;
    private PnlBasicTable table;

    /**
     * The constructor blocks its caller while it looks for the service. It tries up to
     * MAX_CONNECT_ATTEMPTS (30) times and sleeps one second after each miss, so it can wait about
     * 30 seconds. If every attempt fails, api stays null, no listener is added and the table stays
     * empty.
     */
    public PnlSessionScoreboardTile() {
        InformedPlayerServiceApi newApi = null;
        for ( int i = 0; i < MAX_CONNECT_ATTEMPTS; i++ ) {
            final UberOptional<InformedPlayerServiceApi> maybeApi = PlatformServicesManagerFactoryImpl.newInstance()
                                                                                                      .getInstance()
                                                                                                      .getServiceApi( InformedPlayerServiceApi.class );
            if ( maybeApi.isPresent() ) {
                newApi = maybeApi.get();
                break;
            }

            ThreadUtil.sleep( UberDuration.C_1_SECOND );
            LoggerFacade.warnf( "%s did not get the %s instance.  Will try again.  Please tell Alex.",
                                PnlSessionScoreboardTile.class.getSimpleName(),
                                InformedPlayerServiceApi.class.getSimpleName() );
        }
        this.api = newApi;
        if ( this.api != null ) {
            this.api.addListener( this );
        }
        this.initComponents();
    }

    public void notifyChange() {
        // A snapshot is built here so that the event-thread task works on a fixed list; with no
        // api the list is empty and clearing the table is all that happens.
        final List<InformedPlayerService.InformedPlayerSessionRecord> list = new ArrayList<>();
        if ( this.api != null ) {
            for ( final InformedPlayerService.InformedPlayerSessionRecord record : this.api.getActiveSessions() ) {
                list.add( record );
            }
        }
        // setList runs later on the Swing event thread, because this callback may arrive on a
        // service thread.
        SwingUtilities.invokeLater( new ShortRunningThread() {
            @Override
            public void execute() {
                PnlSessionScoreboardTile.this.getTable().setList( list );

            }
        } );
    }

    protected PnlBasicTable getTable() {
        return this.table;
    }

    private void initComponents() {
        this.setLayout( new BorderLayout() );
        // The table starts with a null list, so it stays empty until the first notifyChange.
        this.table = new PnlBasicTable( InformedPlayerService.InformedPlayerSessionRecord.class, null );
        this.table.getTable().getTable().setRowSelectionAllowed( false );
        this.add( this.table, BorderLayout.CENTER );
    }

}
