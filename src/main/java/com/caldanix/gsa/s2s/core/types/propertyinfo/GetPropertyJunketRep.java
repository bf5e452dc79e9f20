package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sJunketRepId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyJunketRep {

    /**
     * Identifier of the junket representative this property refers to.
     */
    S2sJunketRepId getJunketRepId();

}
