package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sThemeId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyTheme {

    /**
     * Identifier of the game theme this property refers to.
     */
    S2sThemeId getThemeId();

}
