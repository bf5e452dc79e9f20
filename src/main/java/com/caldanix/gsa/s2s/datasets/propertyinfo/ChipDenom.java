/*
 * Read-only view of a chip denomination entry and its active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDenomination;

public interface ChipDenom {

  S2sDenomination getChipDenomId();

  boolean isChipDenomActive();

}
