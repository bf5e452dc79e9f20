/*
 * Builds the dockable voucher-database frame, setting FRAME_KEY as its key. It holds a new
 * PnlVoucherDatabaseManagement, built from the schema version in GuiDataModelFacade and a new
 * VoucherDatabaseManagementImpl. Every call therefore yields separate frame, panel and management
 * objects.
 */
package com.caldanix.g2s.scope.gui.main.database.voucher;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;

import java.io.Serializable;

/** Generates Voucher Database Management frames */
public final class VoucherDatabaseControlFactory implements Serializable, InterfaceDockableFrameFactory
{
    public static final String      FRAME_KEY        = "Voucher Database";

    private static final long       serialVersionUID = 1L;

    @Override
    public DockableFrame getInstance()
    {

        // return an instance of the voucher database management tab.
        DockableFrame df = new DockableFrame( "Voucher Database Management" );
        df.setKey( FRAME_KEY );
        // The management object is built first, so the service lookup and notifyChange in its
        // constructor run before the panel exists.
        df.getContentPane().add(
            new PnlVoucherDatabaseManagement(
                GuiDataModelFacade.getSchemaVersion(), new VoucherDatabaseManagementImpl() ) );
        return df;
    }

}
