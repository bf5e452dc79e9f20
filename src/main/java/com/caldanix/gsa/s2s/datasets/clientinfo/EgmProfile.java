package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDenomination;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sMachineId;
import com.caldanix.gsa.s2s.core.types.S2sMachineNum;
import com.caldanix.gsa.s2s.core.types.S2sMultiGroupId;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.core.types.enums.S2sCabinetStyle;

import java.util.List;

/**
 * EGM Profile interface.
 * 
 */
public interface EgmProfile {

  /** @return department identifier */
  S2sDeptId getDeptId();

  /** @return machine number */
  S2sMachineNum getMachineNum();

  /** @return machine identifier */
  S2sMachineId getMachineId();

  /** @return name of the machine */
  S2sDescription getMachineName();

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

  /** @return game identifier */
  S2sGameId getGameId();

  /** @return multi-game group identifier */
  S2sMultiGroupId getMultiGroupId();

  /** @return floor location */
  S2sFloorLoc getFloorLoc();

  /** @return whether the machine is on the floor */
  boolean isMachineOnFloor();

  /** @return machine move date */
  S2sDateTime getMachineMoveDate();

  /** @return minimum possible number of combinations for this EGM */
  S2sQuantity getMinCombos();

  /** @return maximum possible number of combinations for this EGM */
  S2sQuantity getMaxCombos();

  /** @return reporting denomination of the machine */
  S2sDenomination getReportDenom();

  /** @return token denomination of the machine */
  S2sDenomination getTokenDenom();

  /** @return cabinet style */
  S2sCabinetStyle getCabinetStyle();

  /** @return media set */
  S2sDescription getMediaSet();

  /**
   * @return combos present in this machine.
   */
  List<EgmCombo> getEgmCombos();

  /**
   * @return devices present in this machine.
   */
  List<EgmDevice> getEgmDevices();
}
