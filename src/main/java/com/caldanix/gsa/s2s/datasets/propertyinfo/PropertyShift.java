package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sShiftId;
import com.caldanix.gsa.s2s.core.types.S2sTime;

/**
 * Logical representation of a shift record on the properties dataset.
 */
public interface PropertyShift {
    /**
     * Gets the shift identifier.
     */
    S2sShiftId getShiftId();

    S2sDescription getShiftName();

    S2sTime getShiftStart();

    /**
     * Tells whether this shift is marked as the first shift of the day.
     */
    boolean isShiftFirst();

    boolean isShiftActive();
}
