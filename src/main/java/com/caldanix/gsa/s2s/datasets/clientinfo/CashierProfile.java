/*
 * Getter-only view of a cashier station's department, station ID and name, and locale, which
 * CashierProfileImpl stores as cli attributes.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sStationId;

public interface CashierProfile {
	S2sDeptId getDeptId();
	S2sStationId getStationId();
	S2sDescription getStationName();
	S2sLocaleCode getLocaleCode();
}
