/*
 * Read-only view of a comp item: identifier, name, notes, type, a money value with its unit of
 * measure code, minimum and maximum amounts, and flags for showing values and for being active.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sComment;
import com.caldanix.gsa.s2s.core.types.S2sCompItemId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sMoney;
import com.caldanix.gsa.s2s.core.types.S2sUomCode;
import com.caldanix.gsa.s2s.core.types.enums.S2sCompItemType;

public interface PropertyCompItem {

	S2sCompItemId getCompItemId();

	S2sDescription getCompItemName();

	S2sComment getCompItemNotes();

	S2sCompItemType getCompItemType();

	S2sMoney getCompItemValue();

	S2sUomCode getUomCode();

	/**
	 * Min and max are S2sMoney values, the same type as the item value itself.
	 */
	S2sMoney getCompItemMin();

	S2sMoney getCompItemMax();

	boolean isShowItemValue();

	boolean isShowForeignValue();

	boolean isCompItemActive();

}
