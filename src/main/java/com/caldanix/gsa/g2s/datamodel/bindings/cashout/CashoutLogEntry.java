package com.caldanix.gsa.g2s.datamodel.bindings.cashout;

import com.caldanix.gsa.g2s.commands.cashout.CashoutCancelCashoutRequest;
import com.caldanix.gsa.g2s.core.enums.CashoutRequestState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

import java.util.Calendar;

/**
 * One entry of the cashout log ({@code cashoutLog}): the device, the request, when it was made and how far it got.
 */
public abstract class CashoutLogEntry extends G2sLogEntry {

    /**
     * The identity fields are final. State and cancelled are volatile, so a change made on one
     * thread is seen by readers on other threads without locking.
     */
    private final DeviceId deviceId;
    private final long requestId;
    private final Calendar cashoutDateTime;
    private volatile CashoutRequestState cashoutRequestState;
    private volatile boolean cancelled;

    protected CashoutLogEntry(final DeviceId deviceId, final long transactionId, final long requestId,
        final Calendar cashoutDateTime, final CashoutRequestState cashoutRequestState) {
        super(transactionId);
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.cashoutDateTime = cashoutDateTime;
        this.cashoutRequestState = cashoutRequestState;
    }

    /** A copy of the other entry, sequence number included. */
    protected CashoutLogEntry(final CashoutLogEntry other) {
        // This passes the other entry's sequence number up, not just its transaction id. The copy
        // keeps its place in the ordering and, in CashoutLogEntryImpl, equals the original.
        super(other.getSequenceNumber(), other.getTransactionId());
        this.deviceId = other.deviceId;
        this.requestId = other.requestId;
        this.cashoutDateTime = other.cashoutDateTime;
        this.cashoutRequestState = other.cashoutRequestState;
        this.cancelled = other.cancelled;
    }

    public Calendar getCashoutDateTime() {
        return this.cashoutDateTime;
    }

    public CashoutRequestState getCashoutRequestState() {
        return this.cashoutRequestState;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public void setCashoutRequestState(final CashoutRequestState cashoutRequestState) {
        this.cashoutRequestState = cashoutRequestState;
    }

    /** True when the host cancelled the request before it was carried out. */
    public boolean isCancelled() {
        return this.cancelled;
    }

    /** The host cancelled the request: nothing is paid and the request goes on to be committed as cancelled. */
    public void update(final CashoutCancelCashoutRequest cancel) {
        // The flag is set before the state. A reader that sees COMMIT_SENT after this call will
        // then also see cancelled as true.
        markCancelled();
        this.cashoutRequestState = CashoutRequestState.COMMIT_SENT;
    }

    /** Records that the request was cancelled (as a received entry reports it). */
    protected void markCancelled() {
        this.cancelled = true;
    }
}
