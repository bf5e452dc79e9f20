package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sTagId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyTag {

    /**
     * Identifier of the player tag this property refers to.
     */
    S2sTagId getTagId();

}
