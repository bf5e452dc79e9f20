package com.caldanix.g2s.smarthost.v1.algorithms.gat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.services.gat.GatManagementService;
import com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceApi;
import com.caldanix.g2s.smarthost.v1.services.gat.GatManagementServiceConfig;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentInboundImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberDuration;

/**
 * The host asks the EGM to verify a component and waits for the result.
 */
class GatCommandHandlerTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final Host HOST = new Host("http://127.0.0.1:31101/", HostId.ONE, EgmId.getInstance("EGM_1"));
    private static final GATDevice DEVICE = new GATDevice(SCHEMA, LoggerFacade.getInstance(), DeviceId.FIRST, HOST);
    private static final UberDuration WAIT = UberDuration.C_100_MILLISECONDS;

    /** The host's GAT service, which checks each result. */
    @BeforeAll
    static void startGatService() {
        final GatManagementServiceApi api = new GatManagementService(new GatManagementServiceConfig(HostId.ONE, false))
                .getApi();
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().registerAndStart(
                new PlatformService<PlatformServiceConfig, GatManagementServiceApi>(
                        new PlatformServiceConfig(GatManagementService.class, "GAT Management", "gat-management")) {
                    @Override
                    public GatManagementServiceApi getApi() {
                        return api;
                    }
                });
    }

    /** The EGM queues the verification but its result never comes: the wait ends in an error, not a success. */
    @Test
    void aResultThatNeverComesIsAnError() {
        final GatCommandHandler handler = new GatCommandHandler(null) {
            @Override
            public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final long deadline,
                    final AbstractG2SCommand request, final Class<K> responseClass) {
                return queued((GatDoVerification) request, responseClass);
            }
        };
        assertTrue(handler.doVerification(DEVICE, "OS", G2sHashAlgorithm.G2S_SHA1, WAIT).isError());
        assertTrue(handler.doVerification(DEVICE, "OS", G2sHashAlgorithm.G2S_SHA1, WAIT, 0, 0, 1L).isError());
    }

    /** The EGM's result is handled before its status reply reaches the waiting caller: the wait still succeeds. */
    @Test
    void aResultThatOvertakesTheStatusReplyEndsTheWait() {
        final List<String> answers = new ArrayList<>();
        final GatCommandHandler handler = new AnsweringHandler(answers) {
            @Override
            public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final long deadline,
                    final AbstractG2SCommand request, final Class<K> responseClass) {
                gatVerificationResult(DEVICE, null, result((GatDoVerification) request, VerifyState.COMPLETE));
                return queued((GatDoVerification) request, responseClass);
            }
        };
        assertFalse(handler.doVerification(DEVICE, "OS", G2sHashAlgorithm.G2S_SHA1, WAIT).isError());
        assertFalse(handler.doVerification(DEVICE, "OS", G2sHashAlgorithm.G2S_SHA1, WAIT, 0, 0, 1L).isError());
        assertEquals(List.of("ack", "ack"), answers);
    }

    /** A result with no component complete or in error is answered with an error only, not also with an ack. */
    @Test
    void aResultWithNoFinishedComponentGetsOnlyAnError() {
        final List<String> answers = new ArrayList<>();
        final GatDoVerification verification = new GatDoVerification(DEVICE, 7L,
                List.of(new GatComponentInboundImpl("OS", G2sHashAlgorithm.G2S_SHA1, 0)));
        new AnsweringHandler(answers).gatVerificationResult(DEVICE, null, result(verification, VerifyState.IN_PROCESS));
        assertEquals(List.of("G2S_APX999"), answers);
    }

    /** The EGM's status reply: every component queued. */
    private static <K extends AbstractG2SCommand> ResponseAPICallResult2<K> queued(final GatDoVerification verification,
            final Class<K> responseClass) {
        final GatLogEntry queued = new GatLogEntry(DeviceId.FIRST, 1L, verification.getVerificationId(), null,
                "gat.exe", verification.getComponents());
        return new ResponseAPICallResult2<>(responseClass.cast(
                new GatVerificationStatus(SCHEMA, new ResponseAdapter(verification), null, DEVICE, queued)), 1L);
    }

    /** The EGM's verification result, every component in the given state. */
    private static GatVerificationResult result(final GatDoVerification verification, final VerifyState state) {
        final GatLogEntry entry = new GatLogEntry(DeviceId.FIRST, 1L, verification.getVerificationId(), null,
                "gat.exe", verification.getComponents());
        for (final G2sGatComponentInbound component : verification.getComponents()) {
            entry.update(component, state, "00");
        }
        return new GatVerificationResult(SCHEMA, HOST, new G2sCommandDestination() {
            @Override
            public EgmId getEgmId() {
                return HOST.getOwner();
            }

            @Override
            public HostId getHostId() {
                return HostId.ONE;
            }

            @Override
            public void resetCommandId() {
            }
        }, DEVICE, entry);
    }

    /** Notes each answer to the EGM: "ack" or the error code. */
    private static class AnsweringHandler extends GatCommandHandler {

        private final List<String> answers;

        AnsweringHandler(final List<String> answers) {
            super(null);
            this.answers = answers;
        }

        @Override
        public TransportAPICallResult sendResponse(final TransportMessageInbound request,
                final TransportMessageOutbound response) {
            answers.add("ack");
            return null;
        }

        @Override
        public void sendErrorResponse(final String traceLabel, final AbstractG2SCommand request, final String errorCode,
                final String errorText) {
            answers.add(errorCode);
        }
    }
}
