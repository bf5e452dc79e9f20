/*
 * Read-only view of a property tag: its identifier, descriptive name and active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sTagId;

public interface PropertyTag {
	S2sTagId getTagId();

	S2sDescription getTagName();

	boolean isTagActive();
}
