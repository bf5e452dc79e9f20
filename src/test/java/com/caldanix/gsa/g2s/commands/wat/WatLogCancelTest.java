package com.caldanix.gsa.g2s.commands.wat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2SWatEgmException;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATState;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatTransferRequest;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A WAT transfer the host cancels is committed as cancelled, and the WAT log reports it so.
 */
class WatLogCancelTest {

    /**
     * Every command below is written and decoded with this one schema, so the XML produced and the
     * XML parsed use the same namespace.
     */
    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice WAT = G2sCommandDevice.of(DeviceClass.WAT, DeviceId.FIRST);
    private static final EgmId EGM = EgmId.getInstance("CDX_0001");

    private static final G2sCommandDestination HOST = new G2sCommandDestination() {
        @Override
        public EgmId getEgmId() {
            return EGM;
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

    @Test
    void aCancelledTransferIsCommittedAndLoggedAsCancelled() throws Exception {
        // Only the request id, cashable amount and direction are given. The round trip below
        // checks that the amount of 1000 survives.
        final WatTransferRequest request = new WatTransferRequest() {
            @Override
            public long getRequestId() {
                return 5L;
            }

            @Override
            public G2sMeterValue getRequestCashableAmount() {
                return G2sMeterValue.getInstance(1000L);
            }

            @Override
            public WATDirection getWatDirection() {
                return WATDirection.TO_EGM;
            }
        };
        // Transaction id 12 and request id 5 are the ids the cancel request must name to match
        // this entry.
        final WatLogEntry entry = new WatLogEntry(DeviceId.FIRST, 12L, request, null);
        // Updating with its own request moves the entry to INITIATE_SENT.
        entry.update(request);
        assertEquals(WATState.INITIATE_SENT, entry.getWATState());

        final WatCancelRequest cancel = new WatCancelRequest(WAT, 12L, 5L);
        entry.update(cancel);
        // The commit built from the cancel and the entry reports TRANSFER_CANCELLED as its EGM
        // exception.
        assertEquals(G2SWatEgmException.TRANSFER_CANCELLED, new WatCommitRequestImpl(cancel, entry).getEgmException());

        final WatGetWatLog get = new WatGetWatLog(WAT);
        get.setHostId(HostId.getInstance(3));
        get.setEgmId(EGM);
        // The list is written to XML and decoded again through the command factory, so the checks
        // below test what travels on the wire, not the entry in memory.
        final AbstractG2SCommand answer = new WatWatLogList(SCHEMA, new ResponseAdapter(get), HOST, WAT, List.of(entry));
        answer.setHostId(HostId.getInstance(3));
        answer.setEgmId(EGM);
        final WatWatLogList read = (WatWatLogList) new G2sCommandFactory(SCHEMA)
                .newInstance(G2SMessageFactory.getInstance(answer.toXML(), SCHEMA));
        final WatLogEntry logged = read.getLog().get(0);
        assertEquals(12L, logged.getTransactionId());
        // The cancel does not change the state. The entry keeps INITIATE_SENT and shows the cancel
        // only through its EGM exception.
        assertEquals(WATState.INITIATE_SENT, logged.getWATState());
        assertEquals(G2SWatEgmException.TRANSFER_CANCELLED, logged.getEGMException());
        assertEquals(1000L, logged.getRequestCashableAmount().getValue());
    }
}
