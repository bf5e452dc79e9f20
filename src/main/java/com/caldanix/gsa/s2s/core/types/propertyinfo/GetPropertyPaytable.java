package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sPaytableId;

/**
 * Provides a set of accessor methods to retrieve data for this property type.
 */
public interface GetPropertyPaytable {

    /**
     * Identifier of the game paytable this property refers to.
     */
    S2sPaytableId getPaytableId();

}
