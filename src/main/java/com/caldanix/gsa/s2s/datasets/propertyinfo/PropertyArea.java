/*
 * Read-only view of a property area's ID, name and active flag, comparable with other areas.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;

/**
 * PropertyArea.java
 */
public interface PropertyArea
  extends Comparable<PropertyArea>
{
  S2sAreaId
  getAreaId();

  S2sDescription
  getAreaName();

  boolean
  isAreaActive();
}
