package com.caldanix.gsa.g2s.commands.progressive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Progressive commands written by one side are read by the other with the same values: the host's
 * setProgressiveValue and the EGM's progressiveValueAck that answers it.
 */
class ProgressiveCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice PROGRESSIVE = G2sCommandDevice.of(DeviceClass.PROGRESSIVE, DeviceId.FIRST);

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void setProgressiveValueAndTheValueAckKeepTheirValues() throws Exception {
        // Every field gets a distinct value: 12, 2, 9034 and 123456000. A reader that swapped two
        // fields would therefore fail an assertion.
        final ProgressiveDeviceProgressiveLevelValue level = new ProgressiveDeviceProgressiveLevelValueSkeleton() {
            @Override
            public int getProgressiveId() {
                return 12;
            }

            @Override
            public int getLevelId() {
                return 2;
            }

            @Override
            public long getProgressiveLevelSequence() {
                return 9034L;
            }

            @Override
            public G2sMeterValue getProgressiveValueAmount() {
                return G2sMeterValue.getInstance(123456000L);
            }
        };
        final ProgressiveSetProgressiveValue request = new ProgressiveSetProgressiveValue(PROGRESSIVE, List.of(level));
        // The ack is built from the read request, so 64 must survive two round trips.
        request.setSessionId(64L);
        final ProgressiveSetProgressiveValue readRequest = (ProgressiveSetProgressiveValue) reread(request);
        final ProgressiveDeviceProgressiveLevelValue read = readRequest.getValues().get(0);
        assertEquals(12, read.getProgressiveId());
        assertEquals(2, read.getLevelId());
        assertEquals(9034L, read.getProgressiveLevelSequence());
        assertEquals(123456000L, read.getProgressiveValueAmount().getValue());

        // The ack carries no data of its own. What is checked is its exact class, its session type
        // and its session id.
        final ProgressiveProgressiveValueAck response = new ProgressiveProgressiveValueAck(SCHEMA,
                new ResponseAdapter(readRequest), null, readRequest.getDevice());
        final AbstractG2SCommand readResponse = reread(response);
        // assertEquals on the class, not instanceof, so a subclass or a more general command read
        // back would fail.
        assertEquals(ProgressiveProgressiveValueAck.class, readResponse.getClass());
        assertEquals(G2sSessionType.RESPONSE, readResponse.getSessionType());
        assertEquals(64L, readResponse.getSessionId());
    }
}
