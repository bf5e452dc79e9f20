package com.caldanix.dolphin.algorithms.bonus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.dolphin.apis.types.BonusState;
import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * The EGM's commit of a pending bonus reaches the DR service with the state the bonus log gives it.
 */
class DrBonusCommandHandlerTest {

    /** A commit that failed is reported and kept as CANCELLED, as the bonus log is read at start-up. */
    @Test
    void aFailedCommitIsNotReportedCommitted() {
        final List<Object> results = new ArrayList<>();
        final DrServiceApi service = (DrServiceApi) Proxy.newProxyInstance(DrServiceApi.class.getClassLoader(),
                new Class<?>[] { DrServiceApi.class }, (proxy, method, args) -> {
                    results.add(method.getName() + " " + args[2]);
                    return null;
                });
        final G2SSchemaVersion schema = G2SSchemaVersion.getDefault();
        final DrBonusAlgorithm algorithm = new DrBonusAlgorithm(new DrBonusAlgorithmConfig(schema, HostId.ONE), null,
                service, null);
        algorithm.setBonus(DeviceId.FIRST, 0L, 0L, BonusState.PENDING);
        final Host host = new Host("http://127.0.0.1:31101/", HostId.ONE, EgmId.getInstance("EGM_1"));
        final BonusDevice device = new BonusDevice(schema, LoggerFacade.getInstance(), DeviceId.FIRST, host);
        final BonusLogEntry entry = new BonusLogEntry();
        entry.update(com.caldanix.gsa.g2s.core.enums.BonusState.COMMIT, G2SBonusException.BONUS_FAILED99);
        new DrBonusCommandHandler(algorithm, service) {
            @Override
            public EgmId getEgmId() {
                return host.getOwner();
            }

            @Override
            public TransportAPICallResult sendResponse(final TransportMessageInbound request,
                    final TransportMessageOutbound response) {
                return null;
            }
        }.bonusCommitBonus(device, null,
                new BonusCommitBonus(schema, host, new G2sCommandDestinationImpl(host, schema), device, entry));
        assertEquals(List.of("sendBonusResult CANCELLED"), results);
        assertEquals(BonusState.CANCELLED, algorithm.getBonus(0L).getState());
    }
}
