package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sSignId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;

/**
 * Sign Profile interface.
 * 
 */
public interface SignProfile {

  /** @return department identifier */
  S2sDeptId getDeptId();

  /** @return sign identifier */
  S2sSignId getSignId();

  /** @return name of the sign */
  S2sDescription getSignName();

  /** @return locale code */
  S2sLocaleCode getLocaleCode();

  /** @return area identifier */
  S2sAreaId getAreaId();

  /** @return zone identifier */
  S2sZoneId getZoneId();

  /** @return section (bank) identifier */
  S2sSectionId getSectionId();

  /** @return position within the section (bank) */
  S2sPosition getPosition();

  /** @return floor location */
  S2sFloorLoc getFloorLoc();

  /** @return whether the sign is on the floor */
  boolean isSignOnFloor();

  /** @return sign move date */
  S2sDateTime getSignMoveDate();

}
