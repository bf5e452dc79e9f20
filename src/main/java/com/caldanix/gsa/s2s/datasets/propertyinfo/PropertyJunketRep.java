/*
 * Read-only view of a junket representative: its identifier, name and active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sJunketRepId;

public interface PropertyJunketRep {

	S2sJunketRepId getJunketRepId();


	S2sDescription getJunketRepName();


	boolean isJunketRepActive();

}
