/*
 * Read-only view of a property calculation: ID, name, a CalcTheoPct percentage, game type, active
 * flag, and lists of Award and Skill entries; comparable with other calculations.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCalcId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.enums.S2sGameType;

import java.util.List;

/**
 * PropertyCalculation.java
 */
public interface PropertyCalculation
  extends Comparable<PropertyCalculation>
{
  List<Award>
  getAwards();

  S2sCalcId
  getCalcId();

  S2sDescription
  getCalcName();

  S2sPercent
  getCalcTheoPct();

  S2sGameType
  getGameType();

  List<Skill>
  getSkills();

  boolean
  isCalcActive();
}
