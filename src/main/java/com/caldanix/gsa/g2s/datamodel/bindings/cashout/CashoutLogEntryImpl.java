package com.caldanix.gsa.g2s.datamodel.bindings.cashout;

import java.util.Calendar;

import com.caldanix.gsa.g2s.core.enums.CashoutRequestState;
import com.caldanix.gsa.g2s.core.types.DeviceId;

/**
 * A cashout log entry built from its values, or copied from another entry. Entries sort by sequence number, oldest
 * first.
 */
public class CashoutLogEntryImpl extends CashoutLogEntry implements Comparable<CashoutLogEntryImpl> {

    public CashoutLogEntryImpl(final DeviceId deviceId, final long transactionId, final long requestId,
        final Calendar cashoutDateTime, final CashoutRequestState cashoutRequestState) {
        super(deviceId, transactionId, requestId, cashoutDateTime, cashoutRequestState);
    }

    /**
     * The copy keeps the sequence number and transaction id, so it equals and hashes like the
     * entry it came from.
     */
    public CashoutLogEntryImpl(final CashoutLogEntry other) {
        super(other);
    }

    @Override
    public int compareTo(final CashoutLogEntryImpl other) {
        // Ordering looks only at the sequence number, while equality also needs the transaction
        // ids to match.
        return Long.compare(getSequenceNumber(), other.getSequenceNumber());
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof CashoutLogEntryImpl) && ((CashoutLogEntryImpl) obj).getSequenceNumber() == getSequenceNumber()
            && ((CashoutLogEntryImpl) obj).getTransactionId() == getTransactionId();
    }

    @Override
    public int hashCode() {
        // This hashes the same two values that equals compares. For example, sequence 2 and
        // transaction 5 give 2 * 31 + 5 = 67.
        return Long.hashCode(getSequenceNumber()) * 31 + Long.hashCode(getTransactionId());
    }
}
