/*
 * Adds the DR EGM posting call to the RGE admin endpoint invoker. The constructor builds a REST
 * client for the admin URL through the platform's REST launcher service and installs it as the
 * admin GUI proxy. post wraps each DrEgm in an activity and submits it, and the activity later
 * calls post on that proxy. The proxy is cast to both the RGE and DR endpoint interfaces, so the
 * created client must implement both.
 */
package com.caldanix.dolphin.services.admin;

import com.caldanix.dolphin.apis.DrAdminEndpointService;
import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherClientConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointService;
import com.caldanix.rge.platform.services.admin.rest.RgeAdminEndpointInvokerImpl;

import java.util.concurrent.TimeUnit;

import uber.prime.types.UberDuration;
import uber.prime.utils.ValidateUtils;

public class DrAdminEndpointInvoker extends RgeAdminEndpointInvokerImpl implements
                                  DrAdminEndpointService {

    static final UberDuration DEFAULT_CONNECTION_TIMEOUT = UberDuration.newInstance(
                                                                                    5,
                                                                                    TimeUnit.SECONDS);

    public DrAdminEndpointInvoker(final int port) {
        super(port);

        // getIfPresent fails with this message when the launcher API is not registered, so the
        // invoker cannot be built before that service exists.
        final RestLauncherServiceApi api = ValidateUtils.getIfPresent(PlatformServicesManagerFactoryImpl.getServiceApi(RestLauncherServiceApi.class, true), "Could not find REST Launcher Service API. Probably a configuration error.");

        // The client is typed by DrAdminEndpointService and aimed at getAdminUrl(), which the
        // superclass provides once super(port) has run.
        final RestLauncherClientConfig.Builder<DrAdminEndpointService> builder = new RestLauncherClientConfig.Builder<>(
                                                                                                                        DrAdminEndpointService.class,
                                                                                                                        getAdminUrl());

        setAdminGui((RgeAdminEndpointService) api.createClient(builder.build()));
    }

    @Override
    public void post(final DrEgm request) {
        // Queues the request instead of calling the endpoint directly; the scheduling and the
        // completed and dropped counts come from the superclass.
        this.submit(new DrEgmStateChangedActivity(request));
    }

    /**
     * Reads the admin proxy when the activity is created, so a later setAdminGui does not change
     * the target of activities already submitted.
     */
    private class DrEgmStateChangedActivity extends Activity<DrAdminEndpointService> {

        private final DrEgm request;

        DrEgmStateChangedActivity(final DrEgm request) {
            super((DrAdminEndpointService) DrAdminEndpointInvoker.this.getAdminGui());
            this.request = request;
        }

        @Override
        protected void doSomething(final DrAdminEndpointService endpoint) {
            endpoint.post(request);
        }
    }

}
