package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCompPurposeId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;

/**
 * An object consisting of identifier information used to describe a complimentary purpose item within a property.
 * <p>
 * These instances describe purposes for which redeemable complimentary items are given.
 */
public interface PropertyCompPurpose {

  /**
   * Returns the compPurposeId for the property comp purpose item.
   *
   * @return An instance of S2sCompPurposeId
   */
  S2sCompPurposeId getCompPurposeId();
  /**
   * Returns the compPurpose name for the property comp purpose item.
   *
   * @return An instance of S2sDescription
   */
  S2sDescription getCompPurposeName();
  /**
   * Returns a boolean indicating whether the comp purpose item is active (valid) for the property.
   *
   * @return A boolean
   */
  boolean isCompPurposeActive();
}
