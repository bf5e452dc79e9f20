package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sMultiGroupId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyMultiGroup {

    /**
     * Identifier of the multi-player group this property refers to.
     */
    S2sMultiGroupId getMultiGroupId();

}
