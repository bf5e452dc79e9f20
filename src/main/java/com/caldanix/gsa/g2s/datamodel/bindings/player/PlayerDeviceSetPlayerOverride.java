package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S PlayerDeviceSetPlayerOverride data, as its attributes are read and written.
 */
public interface PlayerDeviceSetPlayerOverride {
    /**
     * Unlike the countdown override, this carries its own transaction id besides the override id.
     */
    long getOverrideId();
    int getPlayerAward();
    Calendar getPlayerEnd();
    G2sMeterValue getPlayerIncrement();
    Calendar getPlayerStart();
    int getPlayerTarget();
    long getTransactionId();
}
