/*
 * Read-only view of a player-group entry: identifier, name, start and end gaming dates, and notify
 * and active flags.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sGamingDate;
import com.caldanix.gsa.s2s.core.types.S2sGroupId;

public interface PropertyGroup {
    S2sGamingDate getGroupEndDate();

    S2sGroupId getGroupId();

    S2sDescription getGroupName();
    
    S2sGamingDate getGroupStartDate();

    boolean isGroupActive();

    boolean isGroupNotify();
}
