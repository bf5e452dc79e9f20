package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sKioskId;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;

/**
 * Kiosk Profile interface.
 * 
 */
public interface KioskProfile {

  /** @return department identifier */
  S2sDeptId getDeptId();

  /** @return kiosk identifier */
  S2sKioskId getKioskId();

  /** @return name of the kiosk */
  S2sDescription getKioskName();

  /** @return currency code */
  S2sCurrencyCode getCurrencyCode();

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

  /** @return whether the kiosk is on the floor */
  boolean isKioskOnFloor();

  /** @return kiosk move date */
  S2sDateTime getKioskMoveDate();

}
