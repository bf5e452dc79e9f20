package com.dranotra.gsa.g2s.scope.gui.main.options;

import com.caldanix.g2s.scope.gui.main.options.GeneralOptionsSkeleton;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.utils.ClassUtil;

/**
 * This class maintains the values of the general options that are set by the
 * application user on the Settings Panel.
 *
 */
public final class GeneralOptions extends GeneralOptionsSkeleton {

    /**
     * Do not delete this UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor used by {@link ClassUtil} for reflective instantiation.
     *
     * @param   schemaVersion  the G2S schema version
     */
    @ClassUtil.NewInstanceConstructor
    public GeneralOptions( final G2SSchemaVersion schemaVersion ) {
        // The schema version is handed straight to the parent, which holds the value; this class
        // adds no state of its own.
        super( schemaVersion );
    }
}
