package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sGeographicId;

/**
 * An object used to describe a geographic location within a conformant message.
 */
public interface PropertyGeographic {

  /**
   * Returns the GeographicId associated with this object.
   *
   * @return An instance of S2sGeographicId
   */
  S2sGeographicId getGeographicId();
  /**
   * Returns the name associated with this PropertyGeographic object.
   *
   * @return An instance of S2sDescription
   */
  S2sDescription getGeographicName();
  /**
   * Returns a boolean indicating the active status for this instance of PropertyGeographic.
   *
   * @return A boolean
   */
  boolean isGeographicActive();
}
