package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sJunketId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyJunket {

    /**
     * Identifier of the junket this property refers to.
     */
    S2sJunketId getJunketId();

}
