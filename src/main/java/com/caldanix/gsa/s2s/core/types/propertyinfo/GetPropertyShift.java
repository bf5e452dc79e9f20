package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sShiftId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyShift {

    /**
     * Identifier of the shift this property refers to.
     */
    S2sShiftId getShiftId();

}
