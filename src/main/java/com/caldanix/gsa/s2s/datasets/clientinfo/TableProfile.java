package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sCalcId;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sLocationId;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.core.types.enums.S2sLocationType;

import java.util.List;

/**
 * Interface for a location's S2S "TableProfile" dataset.
 */
public interface TableProfile
{
    /**
     * @return ID of the department to which the table is assigned.
     */
    S2sDeptId getDeptId();

    /**
     * @return ID of the table.
     */
    S2sLocationId getLocationId();

    /**
     * @return Descriptive name of the table.
     */
    S2sDescription getLocationName();

    /**
     * @return {@link S2sLocationType} of the table.
     */
    S2sLocationType getLocationType();

    /**
     * @return Locale code of the table.
     */
    S2sLocaleCode getLocaleCode();

    /**
     * @return Physical area (location) of the table.
     */
    S2sAreaId getAreaId();

    /**
     * @return Physical zone (location) of the table.
     */
    S2sZoneId getZoneId();

    /**
     * @return Physical section (bank) of the table.
     */
    S2sSectionId getSectionId();

    /**
     * @return Position of the table within its bank.
     */
    S2sPosition getPosition();

    /**
     * @return ID of the game assigned to the table.
     */
    S2sGameId getGameId();

    /**
     * @return Floor location of the table.
     */
    S2sFloorLoc getFloorLoc();

    /**
     * @return Whether (true/false) the table is locked.
     */
    boolean isLocationLocked();

    /**
     * @return ID of the fill bank of the table.
     */
    S2sLocationId getFillBankId();

    /**
     * @return ID of the check bank of the table.
     */
    S2sLocationId getCheckBankId();

    /**
     * @return ID of the main bank of the table.
     */
    S2sLocationId getMainBankId();

    /**
     * @return ID of the calculator supporting the table.
     */
    S2sCalcId getCalcId();

    /**
     * @return Chip sets assigned to the table.
     */
    List<TableChipSet> getTableChipSets();
}
