/*
 * Declares a single getter for a comp location identifier; GetPropertyCompLocImpl implements it.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCompLocId;

public interface GetPropertyCompLoc {
    S2sCompLocId getCompLocId();
}
