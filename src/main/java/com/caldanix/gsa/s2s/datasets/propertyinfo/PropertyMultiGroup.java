/*
 * Read-only view of a multi-player group: its identifier, name and active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sMultiGroupId;

public interface PropertyMultiGroup {

	S2sMultiGroupId getMultiGroupId();


	S2sDescription getMultiGroupName();


	boolean isMultiGroupActive();

}
