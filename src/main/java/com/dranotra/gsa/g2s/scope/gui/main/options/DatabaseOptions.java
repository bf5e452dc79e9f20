package com.dranotra.gsa.g2s.scope.gui.main.options;

import com.caldanix.g2s.scope.gui.main.options.DatabaseOptionsSkeleton;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.utils.ClassUtil;

/**
 * This class maintains the values of the Database options that are set by the
 * application user on the Settings panel.
 *
 */
public final class DatabaseOptions extends DatabaseOptionsSkeleton {

    /**
     * Do not delete this UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor used by {@link ClassUtil} for reflective instantiation.
     *
     * @param    g2sSupportedVersion        what version of the G2S schema to use for this egm, only applies to egm requests
     * @param    enableDMV                  flag indicating whether or not DMV is enabled.
     * @param    maxVoucherDatabaseEntries  the maximum number of records to keep in the voucher database (not used).
     * @param    maxVoucherHistoryEntries   the maximum number of entries to keep in the voucher history for each voucher.
     */
    @ClassUtil.NewInstanceConstructor
    public DatabaseOptions( final G2SSchemaVersion g2sSupportedVersion,
                            final boolean enableDMV,
                            final int maxVoucherDatabaseEntries,
                            final int maxVoucherHistoryEntries
                          ) {

        // maxVoucherDatabaseEntries is accepted so the reflective signature keeps four arguments,
        // but it is never passed on; only the schema version, the DMV flag and the history limit
        // reach the parent.
        super( g2sSupportedVersion,
               enableDMV,
               maxVoucherHistoryEntries );
    }

}
