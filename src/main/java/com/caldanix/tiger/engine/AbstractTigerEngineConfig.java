/*
 * Keeps the verb parameter set that an engine configuration exposes, starting from
 * VerbParameterData.DEFAULT until setParameters replaces it, and leaves the license feature check
 * to each subclass; update forwards a name-to-value map to whichever parameter object is current.
 */
package com.caldanix.tiger.engine;

import com.caldanix.tiger.script.verbs.VerbParameterData;

import java.util.Map;

public abstract class AbstractTigerEngineConfig {

    // == fields ==============================================================

    private VerbParameterData parameters = VerbParameterData.DEFAULT;


    // == constructors ========================================================

    protected AbstractTigerEngineConfig() {
    }


    // == public methods ======================================================

    public final VerbParameterData getParameters() {
        return parameters;
    }

    public abstract boolean isLicenseFeatureEnabled( String licenseFeature );

    public void setParameters( final VerbParameterData parameters ) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        // Shows only how many parameters there are, not their names or values.
        return getClass().getSimpleName() + "( " + "parameters=" + parameters.getSize() + " parameters )";
    }

    public void update( final Map<String, String> params ) {
        parameters.update( params );
    }

}
