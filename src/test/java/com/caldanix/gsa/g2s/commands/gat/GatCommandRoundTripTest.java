package com.caldanix.gsa.g2s.commands.gat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentInboundImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * GAT commands written by one side are read by the other with the same values: a verification request with its
 * components, and the status the EGM answers with.
 */
class GatCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice GAT = G2sCommandDevice.of(DeviceClass.GAT, DeviceId.FIRST);

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void doVerificationAndTheVerificationStatusKeepTheirValues() throws Exception {
        // OS uses SHA1 with seed A1B2 and offsets 16 to 4096. GAME is built with the shorter
        // constructor, and only its algorithm is checked.
        final List<G2sGatComponentInbound> components = List.of(
                new GatComponentInboundImpl("OS", G2sHashAlgorithm.G2S_SHA1, "A1B2", 16L, 4096L),
                new GatComponentInboundImpl("GAME", G2sHashAlgorithm.G2S_CRC32, 0L));
        final GatDoVerification request = (GatDoVerification) reread(new GatDoVerification(GAT, 55L, components));
        assertEquals(55L, request.getVerificationId());
        assertEquals(2, request.getComponents().size());
        // Components are looked up by their id, not by position.
        final G2sGatComponentInbound os = request.getComponent("OS");
        assertEquals(G2sHashAlgorithm.G2S_SHA1, os.getAlgorithmType());
        assertEquals("A1B2", os.getSeed());
        assertEquals(16L, os.getStartOffset());
        assertEquals(4096L, os.getEndOffset());
        assertEquals(G2sHashAlgorithm.G2S_CRC32, request.getComponent("GAME").getAlgorithmType());

        // The log entry is built from the reread request's components, so its components are the
        // ones that survived the trip.
        final GatLogEntry logEntry = new GatLogEntry(DeviceId.FIRST, 900L, 55L, null, "gat.exe", request.getComponents());
        // Only OS is marked COMPLETE with a result. GAME keeps the QUEUED state it started in.
        logEntry.update(request.getComponent("OS"), VerifyState.COMPLETE, "ABCDEF");
        final GatVerificationStatus status = (GatVerificationStatus) reread(
                new GatVerificationStatus(SCHEMA, new ResponseAdapter(request), null, GAT, logEntry));
        assertEquals(55L, status.getStatus().getVerificationId());
        // Copied into a list so the states can be read by index. They are expected in request
        // order, OS first and GAME second.
        final List<? extends GatComponentStatus> states = List.copyOf(status.getStatus().getComponentStatuses());
        assertEquals("OS", states.get(0).getComponentId());
        assertEquals(VerifyState.COMPLETE, states.get(0).getVerifyState());
        assertEquals(VerifyState.QUEUED, states.get(1).getVerifyState());
    }
}
