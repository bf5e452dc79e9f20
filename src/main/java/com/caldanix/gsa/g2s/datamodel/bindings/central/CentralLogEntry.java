package com.caldanix.gsa.g2s.datamodel.bindings.central;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.G2SCentralOutcomeException;
import com.caldanix.gsa.g2s.core.enums.OutcomeState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

/**
 * One central outcome request in the central log ({@code centralLog}): the device, how far the request got, the
 * outcomes the host gave and the EGM's exception on acknowledging them.
 */
public class CentralLogEntry extends G2sLogEntry {

    private final DeviceId deviceId;
    private volatile OutcomeState outcomeState;
    private volatile G2SCentralOutcomeException outcomeException;
    /**
     * This list is guarded by the entry's own lock. getOutcomes hands out a copy, so callers
     * neither change the entry nor see it change while they iterate.
     */
    private final List<G2sCentralOutcome> outcomes = new ArrayList<>();

    public CentralLogEntry(final DeviceId deviceId, final long transactionId, final OutcomeState outcomeState) {
        super(transactionId);
        this.deviceId = deviceId;
        this.outcomeState = outcomeState;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public G2SCentralOutcomeException getOutcomeException() {
        return this.outcomeException;
    }

    public synchronized List<G2sCentralOutcome> getOutcomes() {
        return new ArrayList<>(this.outcomes);
    }

    public OutcomeState getOutcomeState() {
        return this.outcomeState;
    }

    /** The request has reached this state with these outcomes from the host. */
    public synchronized void update(final OutcomeState outcomeState, final Collection<? extends G2sCentralOutcome> outcomes) {
        // Clearing and adding both run under the lock, so getOutcomes never sees a mix of old and
        // new outcomes. A null collection throws only after the state has been set and the list
        // cleared.
        this.outcomeState = outcomeState;
        this.outcomes.clear();
        this.outcomes.addAll(outcomes);
    }

    /** The request has reached this state; the exception tells how the outcomes were taken. */
    public void update(final OutcomeState outcomeState, final G2SCentralOutcomeException outcomeException) {
        this.outcomeState = outcomeState;
        this.outcomeException = outcomeException;
    }
}
