package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.Calendar;

/**
 * The G2S G2sTimeZoneChange data, as its attributes are read and written.
 */
public interface G2sTimeZoneChange {
    Calendar getStartDateTime();
    /**
     * The offset as text, in the form the message carries it.
     */
    String getTimeZoneOffset();
}
