package com.caldanix.gsa.g2s.datamodel.bindings.player;

import java.util.Calendar;

/**
 * The G2S PlayerDevicePlayerSessionStart data, as its attributes are read and written.
 */
public interface PlayerDevicePlayerSessionStart {
    String getIdNumber();
    Calendar getStartDateTime();
}
