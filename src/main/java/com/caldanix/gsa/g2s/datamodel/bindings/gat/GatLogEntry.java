package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

/**
 * One verification in the GAT log ({@code gatLog}): the device, the verification id, when it was asked for, and
 * the state and result of each component.
 */
public class GatLogEntry extends G2sLogEntry implements GatVerificationResultInterface {

    private final DeviceId deviceId;
    private final long verificationId;
    private final Calendar dateTime;
    private final String gatExec;
    /**
     * Guarded by this object's lock. Holds at most one entry per component id.
     */
    private final List<GatComponentLogEntry> componentLog = new ArrayList<>();

    /** A verification of these components, all queued. */
    public GatLogEntry(final DeviceId deviceId, final long transactionId, final long verificationId, final Calendar dateTime,
        final String gatExec, final Collection<? extends G2sGatComponentInfo> components) {
        super(transactionId);
        this.deviceId = deviceId;
        this.verificationId = verificationId;
        this.dateTime = dateTime;
        this.gatExec = gatExec;
        // Runs before the entry is shared, so every named component starts QUEUED, and a repeated
        // id is added once.
        update(components);
    }

    public synchronized List<GatComponentLogEntry> getComponentLog() {
        // Copies under the lock, so callers can iterate while updates go on. The entries
        // themselves are shared, not copied.
        return new ArrayList<>(this.componentLog);
    }

    public synchronized List<GatComponentResult> getComponentResults() {
        return new ArrayList<>(this.componentLog);
    }

    public synchronized List<GatComponentStatus> getComponentStatuses() {
        return new ArrayList<>(this.componentLog);
    }

    public Calendar getDateTime() {
        return this.dateTime;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public long getVerificationId() {
        return this.verificationId;
    }

    /** Queues the components for verification, each once. */
    public synchronized void update(final Collection<? extends G2sGatComponentInfo> components) {
        for (final G2sGatComponentInfo component : components) {
            // Components already in the log keep their state and result.
            if (find(component.getComponentId()) == null) {
                this.componentLog.add(new GatComponentLogEntry(component.getComponentId(), VerifyState.QUEUED, "", this.gatExec));
            }
        }
    }

    /** The component has reached this state with this result. */
    public synchronized void update(final G2sGatComponentInbound component, final VerifyState verifyState, final String verifyResult) {
        GatComponentLogEntry entry = find(component.getComponentId());
        if (entry == null) {
            // An unknown component is added in this state rather than dropped.
            entry = new GatComponentLogEntry(component.getComponentId(), verifyState, verifyResult, this.gatExec);
            this.componentLog.add(entry);
        }
        entry.setVerifyState(verifyState);
        entry.setVerifyResult(verifyResult);
    }

    private GatComponentLogEntry find(final String componentId) {
        // Called only with the lock held, from synchronized methods.
        for (final GatComponentLogEntry entry : this.componentLog) {
            if (entry.getComponentId().equals(componentId)) {
                return entry;
            }
        }
        return null;
    }
}
