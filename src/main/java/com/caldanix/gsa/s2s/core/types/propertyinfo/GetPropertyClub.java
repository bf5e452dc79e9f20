/*
 * Read-only view of the club identifier in a property request.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sClubId;

public interface GetPropertyClub
{
    S2sClubId getClubId();
}
