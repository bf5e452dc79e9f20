package com.caldanix.gsa.g2s.datamodel.bindings.cabinet;

import com.caldanix.gsa.g2s.core.enums.OperatingHoursState;
import com.caldanix.gsa.g2s.core.enums.Weekday;

/**
 * The G2S CabinetOperatingHours data, as its attributes are read and written.
 */
public interface CabinetOperatingHours {
    /**
     * Each entry pairs a weekday and a time with a state.
     */
    OperatingHoursState getState();
    long getTime();
    Weekday getWeekday();
}
