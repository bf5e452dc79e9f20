package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S PlayerDeviceSetCountdownOverride data, as its attributes are read and written.
 */
public interface PlayerDeviceSetCountdownOverride {
    /**
     * The award and the target are plain ints, while the increment is a meter value.
     */
    int getOverrideAward();
    Calendar getOverrideEnd();
    long getOverrideId();
    G2sMeterValue getOverrideIncrement();
    Calendar getOverrideStart();
    int getOverrideTarget();
}
