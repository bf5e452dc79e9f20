package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import java.util.Objects;

/**
 * A state to put the EGM in, with the device that causes it (the device that locks or disables the EGM, if any).
 */
public final class SetEgmState {

    private final EgmState egmState;

    private final G2sDeviceIdentifier deviceIdentifier;

    /**
     * Creates the request.
     *
     * @param egmState the state
     * @param deviceIdentifier the device that causes it, or null
     */
    public SetEgmState(final EgmState egmState, final G2sDeviceIdentifier deviceIdentifier) {
        // A state is required, so a null one fails here at construction with the message
        // "egmState" and never reaches a reader.
        this.egmState = Objects.requireNonNull(egmState, "egmState");
        // May be null when no device locks or disables the EGM; toString then prints "null" in its
        // place.
        this.deviceIdentifier = deviceIdentifier;
    }

    public EgmState getEgmState() {
        return this.egmState;
    }

    public G2sDeviceIdentifier getDeviceIdentifier() {
        return this.deviceIdentifier;
    }

    @Override
    public String toString() {
        return "SetEgmState( " + this.egmState + ", " + this.deviceIdentifier + " )";
    }
}
