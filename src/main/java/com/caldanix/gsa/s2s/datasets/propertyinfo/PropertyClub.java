/*
 * Read-only view of a player club entry: its identifier, name, notify flag and active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sClubId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;

public interface PropertyClub {

	S2sClubId getClubId();

	S2sDescription getClubName();

	boolean isClubNotify();

	boolean isClubActive();

}
