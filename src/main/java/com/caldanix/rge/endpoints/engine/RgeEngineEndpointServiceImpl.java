/*
 * Answers the engine REST calls from an admin service given at construction. Connected EGMs are
 * copied into an XML list, status combines the cached version with liveness and JVM uptime, and
 * filter requests become EgmId lists passed back to the same service.
 */
package com.caldanix.rge.endpoints.engine;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.endpoints.common.request.FilterEgmListRequest;
import com.caldanix.rge.endpoints.common.response.ConnectedEgmsResponse;
import com.caldanix.rge.endpoints.common.response.Egm;
import com.caldanix.rge.endpoints.common.response.EngineStatus;
import com.caldanix.rge.endpoints.common.response.EngineStatusResponse;
import com.caldanix.rge.endpoints.common.response.PingResponse;
import com.caldanix.rge.endpoints.common.response.ServiceResponse;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceApi;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceConfig;

import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ManagementFactoryUtil;

public class RgeEngineEndpointServiceImpl implements RgeEngineEndpointService {
    private final RuntimeMXBean runtimeBean;
    private final RgeAdminServiceApi<? extends RgeAdminServiceConfig> source;
    private final String version;

    /**
     * The version and runtime bean are read once here, so ping and engineStatus keep reporting the
     * version that source had at construction.
     */
    public RgeEngineEndpointServiceImpl(final RgeAdminServiceApi<? extends RgeAdminServiceConfig> source) {
        this.source = source;
        version = source.getVersion();
        runtimeBean = ManagementFactoryUtil.getRuntimeMXBean();
    }

    @Override
    public ConnectedEgmsResponse connectedEgms() {
        // EgmListCreator snapshots the EGMs before converting them; unlike ping, only the error
        // string is set here, not an error code.
        ConnectedEgmsResponse response = new EgmListCreator(getConnectedEgms()).execute();
        response.setErrorString("Success");
        return response;
    }

    @Override
    public EngineStatusResponse engineStatus() {
        // Uptime is the JVM's uptime in milliseconds from RuntimeMXBean, not the time since the
        // engine connected.
        return new EngineStatusResponse(version,
                (source.isSystemAlive() ? EngineStatus.CONNECTED : EngineStatus.NOT_CONNECTED),
                runtimeBean.getUptime());
    }

    @Override
    public ServiceResponse filterEgms(final FilterEgmListRequest list) {
        // Each string is converted through EgmId.getInstance in request order, and duplicates are
        // kept as given.
        List<EgmId> egmIds = CollectionUtil.newConcurrentArrayList("egmIds");
        for (String egmId : list.getEgmIds()) {
            egmIds.add(EgmId.getInstance(egmId));
        }
        source.setFilteredEgms(egmIds);
        return new ServiceResponse();
    }

    @Override
    public PingResponse ping() {
        PingResponse response = new PingResponse();
        response.setErrorCode(0);
        response.setErrorString("Success");
        response.setServerDate(DateUtil.newInstance());
        response.setServerVersion(version);
        return response;
    }

    /**
     * Overridable hook; a null source yields an empty list, so connectedEgms then returns an empty
     * EGM list.
     */
    protected Collection<CoreSmartHostEgm> getConnectedEgms() {
        return (source != null ? source.getConnectedEgms() : new ArrayList<CoreSmartHostEgm>());
    }

    /**
     * Converts CoreSmartHostEgm objects to response Egm beans, copying only the communication
     * state and the id value.
     */
    static class EgmListCreator {
        private final Collection<CoreSmartHostEgm> egms = CollectionUtil.newConcurrentArrayList("egms");

        EgmListCreator(final Collection<CoreSmartHostEgm> egms) {
            // Copies the passed collection up front, so execute iterates over a private snapshot.
            this.egms.addAll(egms);
        }

        ConnectedEgmsResponse execute() {
            List<Egm> egmList = CollectionUtil.newConcurrentArrayList("egmList");
            for (CoreSmartHostEgm egm : egms) {
                Egm e = new Egm();
                e.setCommunicationsState(egm.getCommsState());
                e.setEgmId(egm.getEgmId().getValue());
                egmList.add(e);
            }

            ConnectedEgmsResponse response = new ConnectedEgmsResponse();
            response.setEgmList(egmList);
            return response;
        }

    }

}
