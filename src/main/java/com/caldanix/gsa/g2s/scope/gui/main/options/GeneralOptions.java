/*
 * Product-specific general options whose single constructor, marked with ClassUtil's
 * NewInstanceConstructor annotation, passes the schema version to GeneralOptionsSkeleton.
 */
package com.caldanix.gsa.g2s.scope.gui.main.options;

import com.caldanix.g2s.scope.gui.main.options.GeneralOptionsSkeleton;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.utils.ClassUtil;

public final class GeneralOptions extends GeneralOptionsSkeleton
{
    private static final long serialVersionUID = 1L;

    @ClassUtil.NewInstanceConstructor
    public GeneralOptions(final G2SSchemaVersion schemaVersion)
    {
        super(schemaVersion);
    }
}
