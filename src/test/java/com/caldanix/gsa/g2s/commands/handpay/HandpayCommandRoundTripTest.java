package com.caldanix.gsa.g2s.commands.handpay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayRequest;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Handpay commands written by one side are read by the other with the same values: a remote key-off with its
 * amounts and the EGM's acknowledgement in the same session; a log request and the log entries it is answered with.
 */
class HandpayCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice HANDPAY = G2sCommandDevice.of(DeviceClass.HANDPAY, DeviceId.FIRST);

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void remoteKeyOffAndItsAckKeepTheirValues() throws Exception {
        // Cashable 125000, promo 5000 and non-cash 0 are each checked, so a zero amount must
        // survive the trip as well.
        final HandpaySetRemoteKeyOff request = (HandpaySetRemoteKeyOff) reread(new HandpaySetRemoteKeyOff(HANDPAY, 4711L,
                KeyOffType.REMOTE_CREDIT, G2sMeterValue.getInstance(125000L), G2sMeterValue.getInstance(5000L),
                G2sMeterValue.getInstance(0L)));
        assertEquals(4711L, request.getTransactionId());
        assertEquals(KeyOffType.REMOTE_CREDIT, request.getKeyOffType());
        assertEquals(125000L, request.getKeyOffCashableAmount().getValue());
        assertEquals(5000L, request.getKeyOffPromoAmount().getValue());
        assertEquals(0L, request.getKeyOffNonCashAmount().getValue());

        // Built over the reread request, so the ack should answer in that request's session with
        // session type RESPONSE.
        final HandpayRemoteKeyOffAck ack = (HandpayRemoteKeyOffAck) reread(
                new HandpayRemoteKeyOffAck(SCHEMA, new ResponseAdapter(request), null, HANDPAY, request.getTransactionId()));
        assertEquals(G2sSessionType.RESPONSE, ack.getSessionType());
        assertEquals(request.getSessionId(), ack.getSessionId());
        assertEquals(4711L, ack.getTransactionId());
    }

    @Test
    void logEntriesKeepTheirTransactionAndSequenceAndSortNewestFirst() throws Exception {
        // Sequence numbers come from the log in the order of adding: 5001 gets 1 and 5002 gets 2.
        final GenericEgmLog<HandpayLogEntry> log = new GenericEgmLog<>(10);
        log.add(entry(5001L));
        log.add(entry(5002L));
        // The 10 entries asked for are read back as getTotalEntries.
        final HandpayGetHandpayLog request = (HandpayGetHandpayLog) reread(new HandpayGetHandpayLog(HANDPAY, 0L, 10));
        assertEquals(10, request.getTotalEntries());

        final HandpayHandpayLogList answer = (HandpayHandpayLogList) reread(
                new HandpayHandpayLogList(SCHEMA, new ResponseAdapter(request), null, HANDPAY, log.getLog()));
        // Newest first means the highest sequence number first, so 5002 comes before 5001.
        final List<HandpayLogEntry> sorted = answer.getLogSorted();
        assertEquals(5002L, sorted.get(0).getTransactionId());
        assertEquals(2L, sorted.get(0).getSequenceNumber());
        assertEquals(5001L, sorted.get(1).getTransactionId());
        assertEquals(1L, sorted.get(1).getSequenceNumber());
    }

    @Test
    void requestResentFromItsLogEntryKeepsTheEgmPaidAmountAndThePlayer() throws Exception {
        final HandpayRequest original = new HandpayRequest() {
            @Override
            public long getTransactionId() {
                return 6001L;
            }

            @Override
            public HandpayType getHandpayType() {
                return HandpayType.getDefault();
            }

            @Override
            public G2sAmount getRequestAmount() {
                return G2sAmount.getInstance(250000L, 0L, 0L);
            }

            @Override
            public G2sAmount getEgmPaidAmount() {
                return G2sAmount.getInstance(100000L, 0L, 0L);
            }

            @Override
            public String getIdNumber() {
                return "4711";
            }

            @Override
            public IdReaderType getIdReaderType() {
                return IdReaderType.getDefault();
            }

            @Override
            public String getPlayerId() {
                return "P-77";
            }
        };
        // The resent request is built from this log entry, not from the original request. Both
        // amounts, the id number and the player id therefore have to be kept by the entry.
        final HandpayLogEntry entry = new HandpayLogEntry(DeviceId.FIRST, original);
        // getSessionType is not overridden here, so the interface's default applies.
        final G2sCommandSource source = new G2sCommandSource() {
            @Override
            public HostId getHostId() {
                return HostId.getInstance(3);
            }

            @Override
            public long getSessionId() {
                return 12L;
            }
        };
        final G2sCommandDestination destination = new G2sCommandDestination() {
            @Override
            public EgmId getEgmId() {
                return EgmId.getInstance("CDX_0001");
            }

            @Override
            public HostId getHostId() {
                return HostId.getInstance(3);
            }

            @Override
            public void resetCommandId() {
                // not used
            }
        };

        final HandpayRequest resent = ((HandpayHandpayRequest) reread(
                new HandpayHandpayRequest(SCHEMA, source, destination, HANDPAY, entry))).getHandpayRequest();
        assertEquals(6001L, resent.getTransactionId());
        assertEquals(250000L, resent.getRequestAmount().getCashableAmount().getValue());
        assertEquals(100000L, resent.getEgmPaidAmount().getCashableAmount().getValue());
        assertEquals("4711", resent.getIdNumber());
        assertEquals("P-77", resent.getPlayerId());
    }

    /**
     * Sets only the transaction id, from an instance initializer of an anonymous subclass. The
     * sequence number is left for the log to assign when the entry is added.
     */
    private static HandpayLogEntry entry(final long transactionId) {
        return new HandpayLogEntry() {
            {
                setTransactionId(transactionId);
            }
        };
    }
}
