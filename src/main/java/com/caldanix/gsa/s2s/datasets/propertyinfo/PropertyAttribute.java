/*
 * Read-only view of a property attribute's ID, name and active flag; unlike PropertyArea, it does
 * not extend Comparable.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAttributeId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;

/**
 * PropertyAttribute.java
 */
public interface PropertyAttribute
{
  S2sAttributeId
  getAttributeId();

  S2sDescription
  getAttributeName();

  boolean
  isAttributeActive();
}
