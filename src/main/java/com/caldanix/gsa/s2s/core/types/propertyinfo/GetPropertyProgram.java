package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sProgramId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyProgram {

    /**
     * Identifier of the discount program this property refers to.
     */
    S2sProgramId getProgramId();

}
