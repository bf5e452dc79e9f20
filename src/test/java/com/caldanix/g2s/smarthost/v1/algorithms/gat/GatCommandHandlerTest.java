package com.caldanix.g2s.smarthost.v1.algorithms.gat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberDuration;

/**
 * The host asks the EGM to verify a component and waits for the result.
 */
class GatCommandHandlerTest {

    /** The EGM queues the verification but its result never comes: the wait ends in an error, not a success. */
    @Test
    void aResultThatNeverComesIsAnError() {
        final G2SSchemaVersion schema = G2SSchemaVersion.getDefault();
        final GATDevice device = new GATDevice(schema, LoggerFacade.getInstance(), DeviceId.FIRST,
                new Host("http://127.0.0.1:31101/", HostId.ONE, EgmId.getInstance("EGM_1")));
        final GatCommandHandler handler = new GatCommandHandler(null) {
            @Override
            public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final long deadline,
                    final AbstractG2SCommand request, final Class<K> responseClass) {
                final GatDoVerification verification = (GatDoVerification) request;
                final GatLogEntry queued = new GatLogEntry(DeviceId.FIRST, 1L, verification.getVerificationId(), null,
                        "gat.exe", verification.getComponents());
                return new ResponseAPICallResult2<>(responseClass.cast(
                        new GatVerificationStatus(schema, new ResponseAdapter(verification), null, device, queued)), 1L);
            }
        };
        final UberDuration wait = UberDuration.C_100_MILLISECONDS;
        assertTrue(handler.doVerification(device, "OS", G2sHashAlgorithm.G2S_SHA1, wait).isError());
        assertTrue(handler.doVerification(device, "OS", G2sHashAlgorithm.G2S_SHA1, wait, 0, 0, 1L).isError());
    }
}
