/*
 * Read-only view of a paytable, with its ID, name, return percentage and active flag.
 * Implementations must define an ordering between paytables.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sPaytableId;
import com.caldanix.gsa.s2s.core.types.S2sPercent;

public interface PropertyPaytable extends Comparable<PropertyPaytable> {

	S2sPaytableId getPaytableId();


	S2sDescription getPaytableName();


	S2sPercent getReturnPct();


	boolean isPaytableActive();

}
