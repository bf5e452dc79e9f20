/*
 * Product-specific database options whose constructor carries ClassUtil's NewInstanceConstructor
 * marker and forwards the schema version, DMV flag and history limit to DatabaseOptionsSkeleton.
 */
package com.caldanix.gsa.g2s.scope.gui.main.options;

import com.caldanix.g2s.scope.gui.main.options.DatabaseOptionsSkeleton;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.utils.ClassUtil;

public final class DatabaseOptions extends DatabaseOptionsSkeleton
{
    private static final long serialVersionUID = 1L;

    @ClassUtil.NewInstanceConstructor
    public DatabaseOptions(final G2SSchemaVersion schemaVersion,
                           final boolean dmvEnabled,
                           final int maxVoucherDatabaseEntries,
                           final int maxVoucherHistoryEntries)
    {
        super(schemaVersion,dmvEnabled,maxVoucherHistoryEntries);
    }
}
