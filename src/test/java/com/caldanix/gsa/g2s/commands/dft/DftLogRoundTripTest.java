package com.caldanix.gsa.g2s.commands.dft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.DftState;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferSkeleton;

import org.junit.jupiter.api.Test;

/**
 * A DFT log entry the EGM keeps is read by the host with its log sequence, transaction and amounts, and a host that
 * passes the list on (writing it again) loses none of them.
 */
class DftLogRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice DFT = G2sCommandDevice.of(DeviceClass.DFT, DeviceId.FIRST);

    /**
     * Host and EGM ids are set first because the written XML carries them. The factory then
     * rebuilds the command from the parsed message.
     */
    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void logEntryKeepsItsSequenceTransactionAndAmountsWhenReadAndWrittenAgain() throws Exception {
        // Transaction 6001 asks for 500000 cashable to the EGM under request id 42.
        final DftLogEntry entry = new DftLogEntry(DeviceId.FIRST, 6001L, new RequestDftTransferSkeleton() {
            @Override
            public DftDirection getDirection() {
                return DftDirection.TO_EGM;
            }

            @Override
            public G2sAmount getReqAmt() {
                return G2sAmount.getInstance(500000L, 0L, 0L);
            }

            @Override
            public long getRequestId() {
                return 42L;
            }
        });
        // Records a transfer of 400000, less than requested, so requested and transferred amounts
        // can be told apart. The state read back stays REQUEST_RECEIVED.
        entry.update(DftPaymentMethod.PAY_CREDIT, G2sAmount.getInstance(400000L, 0L, 0L));
        final GenericEgmLog<DftLogEntry> log = new GenericEgmLog<>(10);
        // As the first entry added, it gets sequence number 1.
        log.add(entry);
        final DftGetDftLog request = (DftGetDftLog) reread(new DftGetDftLog(DFT, 0L, 10));

        final DftDftLogList once = (DftDftLogList) reread(
                new DftDftLogList(SCHEMA, new ResponseAdapter(request), null, DFT, log.getLog()));
        // The list is read a second time, as a host would when passing it on, so values must
        // survive two write-read cycles.
        final DftLogEntry read = ((DftDftLogList) reread(once)).getLog().get(0);
        assertEquals(1L, read.getSequenceNumber());
        assertEquals(6001L, read.getTransactionId());
        assertEquals(42L, read.getRequestId());
        assertEquals(DftState.REQUEST_RECEIVED, read.getDftState());
        assertEquals(500000L, read.getReqAmt().getCashableAmount().getValue());
        assertEquals(400000L, read.getTransAmt().getCashableAmount().getValue());
    }
}
