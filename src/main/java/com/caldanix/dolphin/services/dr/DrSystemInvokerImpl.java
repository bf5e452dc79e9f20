/*
 * Builds a REST client for the DR system endpoint at the configured host location and forwards
 * each endpoint call to it unchanged. The client is configured with XML in and out interceptors
 * for the SYSTEM end and the CXF local-transport direct-dispatch flag. When no REST launcher API
 * is passed in, one is looked up from the platform services manager, and construction fails with
 * an exception if none is registered. No call adds error handling, so any exception or null reply
 * from the client reaches the caller as is.
 */
package com.caldanix.dolphin.services.dr;

import com.caldanix.dolphin.apis.DrSystemEndpointService;
import com.caldanix.dolphin.apis.types.BonusResult;
import com.caldanix.dolphin.apis.types.EgmEvent;
import com.caldanix.dolphin.apis.types.EgmStateChanged;
import com.caldanix.dolphin.apis.types.GameWonEvent;
import com.caldanix.dolphin.apis.types.PingResponse;
import com.caldanix.dolphin.apis.types.PlayerSession;
import com.caldanix.dolphin.apis.types.RgeMeterList;
import com.caldanix.dolphin.apis.types.ServiceLampEvent;
import com.caldanix.dolphin.apis.types.SystemResponse;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherClientConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;
import com.caldanix.rge.transcript.interceptors.RestXmlInInterceptor;
import com.caldanix.rge.transcript.interceptors.RestXmlOutInterceptor;
import com.caldanix.rge.transcript.types.RgeRestEnd;

import org.apache.cxf.transport.local.LocalConduit;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.UberOptional;
import uber.prime.utils.UrlUtil;

/**
 * The system invoker.
 *
 */
public class DrSystemInvokerImpl extends LoggerProvider implements DrSystemEndpointService {

    private final DrSystemEndpointService system;

    /**
     * Creates a new instance of {@link DrSystemInvokerImpl}.
     *
     * @param hostLocation The system host location string.
     */
    public DrSystemInvokerImpl(final String hostLocation) {
        // Passing null makes the other constructor look up the REST launcher API itself.
        this(hostLocation, null);
    }

    /**
     * Creates a new instance of {@link DrSystemInvokerImpl}.
     *
     * @param hostLocation The system host location string.
     * @param api The REST API. This will be retrieved for us if the value
     * is <code>null</code>.
     */
    public DrSystemInvokerImpl(final String hostLocation, final RestLauncherServiceApi api) {
        super(DrSystemInvokerImpl.class, "dr-system-invoker");

        final RestLauncherClientConfig.Builder<DrSystemEndpointService> builder =
                new RestLauncherClientConfig.Builder<>(DrSystemEndpointService.class,
                                                       UrlUtil.newInstance(hostLocation));

        // These interceptors are built for the SYSTEM end, matching the outbound direction, while
        // the RGE endpoint server uses the RGE end for inbound calls.
        builder.inInterceptor(new RestXmlInInterceptor(RgeRestEnd.SYSTEM));
        builder.outInterceptor(new RestXmlOutInterceptor(RgeRestEnd.SYSTEM));
        // Passed into the client config as CXF's local-transport direct-dispatch parameter, set to
        // true.
        builder.addParameter(LocalConduit.DIRECT_DISPATCH, Boolean.TRUE);

        RestLauncherServiceApi realApi = api;

        if(realApi == null) {

            final UberOptional<RestLauncherServiceApi> oApi =
                    PlatformServicesManagerFactoryImpl.getServiceApi(RestLauncherServiceApi.class, true);

            // With no launcher API no client can be built, so construction stops here with an
            // unchecked exception instead of leaving the system field unset.
            if(oApi.isMissing()) {
                throw new UberRuntimeException("Really bad things are about to happen inside of "
                                               + String.valueOf(DrSystemInvokerImpl.class));
            }

            realApi = oApi.get();
        }

        // The client is created once and shared by every forwarding method below; its
        // configuration cannot change after construction.
        this.system = realApi.createClient(builder.build());

        infof("Created system invoker %s, connected to %s",
              DrSystemEndpointService.class,
              hostLocation);
    }

    @Override
    public SystemResponse bonusResult(final BonusResult bonusResult) {
        return this.system.bonusResult(bonusResult);
    }

    @Override
    public SystemResponse egmEvent(final EgmEvent egmEvent) {
        return this.system.egmEvent(egmEvent);
    }

    @Override
    public SystemResponse egmStateChanged(final EgmStateChanged stateChanged) {
        return this.system.egmStateChanged(stateChanged);
    }

    @Override
    public SystemResponse gameWonEvent(final GameWonEvent gameWonEvent) {
        return this.system.gameWonEvent(gameWonEvent);
    }

    @Override
    public PingResponse getPing() {
        // The ping loop treats a non-null reply as the system being up, and a null reply or a
        // thrown exception as down, so this must not swallow failures.
        return this.system.getPing();
    }

    @Override
    public SystemResponse metersUpdate(final RgeMeterList rgeMeterList) {
        return this.system.metersUpdate(rgeMeterList);
    }

    @Override
    public SystemResponse playerSession(final PlayerSession sessionEnded) {
        return this.system.playerSession(sessionEnded);
    }

    @Override
    public SystemResponse serviceLampEvent(final ServiceLampEvent serviceLampEvent) {
        return this.system.serviceLampEvent(serviceLampEvent);
    }
}
