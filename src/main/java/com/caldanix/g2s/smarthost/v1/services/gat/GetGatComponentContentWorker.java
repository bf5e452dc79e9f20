package com.caldanix.g2s.smarthost.v1.services.gat;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.core.types.ComponentContent;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentInboundImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import uber.prime.exceptions.UberException;
import uber.prime.utils.HexBinaryUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.UberOptional;

/**
 * Reads the content of one GAT component of one EGM: asks the EGM's GAT device to verify the
 * component with the G2S_none algorithm, whose verify result is the component's bytes
 * (hexBinary), and waits until the GAT service hands over the EGM's verificationResult. The
 * caller bounds the wait and cancels the worker when it gives up.
 */
final class GetGatComponentContentWorker implements Callable<ComponentContent> {

    private final GatManagementService service;
    private final EgmId egmId;
    private final String componentId;
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Volatile because update runs on another thread than call.
     */
    private volatile long verificationId;
    /**
     * Written before countDown, so call sees it once await returns.
     */
    private volatile GatComponentResult componentResult;

    GetGatComponentContentWorker(final GatManagementService service, final EgmId egmId, final String componentId) {
        this.service = service;
        this.egmId = egmId;
        this.componentId = componentId;
    }

    @Override
    public ComponentContent call() throws Exception {
        final UberOptional<CoreSmartHostEgm> egm = service.getEgm(egmId);
        if (egm.isMissing()) {
            throw new GetGatComponentContentException("EGM " + egmId + " is not connected");
        }
        final Collection<GATDevice> devices = egm.get().getAllDevices(GATDevice.class, DeviceId.ALL_DEVICES);
        if (devices.isEmpty()) {
            throw new GetGatComponentContentException("EGM " + egmId + " has no GAT device");
        }

        // The id is stored before the request goes out, so a result that arrives before
        // sendRequest returns already matches in update.
        verificationId = RandomUtil.nextLong(Long.MAX_VALUE);
        // Only the first GAT device the EGM reports is asked.
        final GatDoVerification request = new GatDoVerification(devices.iterator().next(), verificationId,
                Collections.singletonList(new GatComponentInboundImpl(componentId, G2sHashAlgorithm.G2S_NONE, 0L)));
        final ResponseAPICallResult2<GatVerificationStatus> status =
                egm.get().sendRequest(request, GatVerificationStatus.class);
        // An error status means no result will follow, so the call fails here instead of waiting
        // on the latch.
        if (status.isError()) {
            throw new GetGatComponentContentException("gat.doVerification failed: " + status.getMessage());
        }

        // There is no timeout here; besides a matching result, only an interrupt from the caller's
        // cancel ends the wait.
        done.await();
        return new ComponentContent(componentId, HexBinaryUtil.decodeHexBinary(componentResult.getVerifyResult()));
    }

    /**
     * Takes the EGM's verification result; only the result of this worker's verification and
     * component ends the wait.
     */
    void update(final GatVerificationResult command) {
        // Results of other verifications, including other workers' ones, are ignored.
        if (command.getLogEntry().getVerificationId() != verificationId) {
            return;
        }
        for (final GatComponentResult result : command.getLogEntry().getComponentResults()) {
            // Only the entry for this component counts; the latch is counted down at most once.
            if (componentId.equals(result.getComponentId())) {
                componentResult = result;
                done.countDown();
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "GetGatComponentContentWorker( egmId=" + egmId + ", componentId=" + componentId + " )";
    }

    /** The content could not be asked for. */
    static final class GetGatComponentContentException extends UberException {

        private static final long serialVersionUID = 1L;

        GetGatComponentContentException(final String msg) {
            super(msg);
        }
    }
}
