/*
 * Platform service that forwards DR EGM state changes to the admin GUI and exposes connected EGMs
 * to the engine REST endpoint. The annotation declares its dependence on the REST launcher and DR
 * services. Construction wraps the inner API object in an engine endpoint server and creates an
 * admin endpoint invoker on the configured admin port. init obtains the DR service API if none was
 * injected and registers this object as both listener types. Each state change then flows from
 * drEgmStateChanged to the invoker's queued post, and shutdown unregisters, stops and clears these
 * parts before delegating upward.
 */
package com.caldanix.dolphin.services.admin;

import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.dolphin.core.types.Version;
import com.caldanix.dolphin.services.dr.DrEgmStateChangedListener;
import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.dolphin.services.dr.DrServiceConfig;
import com.caldanix.dolphin.services.dr.DrSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;
import com.caldanix.rge.endpoints.RgeServer;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointInvoker;
import com.caldanix.rge.platform.services.admin.RgeAdminService;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceConfig;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceMXBeanImpl;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceSource;
import com.caldanix.rge.platform.services.rge.RgeEgmCommsStateChangedListener;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

@PlatformServiceDependency(dependentServices = { RestLauncherServiceConfig.class,
                            DrServiceConfig.class })
public final class DrAdminService extends RgeAdminService<DrAdminServiceConfig, DrAdminServiceApi>
        implements RgeEgmCommsStateChangedListener, DrEgmStateChangedListener {

    // Exposes this service through the inherited MXBean implementation; createMBean returns an
    // instance of it.
    public final class DrAdminServiceMXBeanImpl extends
            RgeAdminServiceMXBeanImpl<DrAdminServiceConfig, DrAdminServiceApi> {

        public DrAdminServiceMXBeanImpl(final DrAdminService service) {
            super(service);
        }
    }

    // Both methods delegate to the outer service, so API callers see the DR service's current EGMs
    // and their posts reach the admin invoker.
    private class DrAdminServiceApiImpl extends RgeAdminServiceApiImpl<DrAdminServiceConfig> implements
            DrAdminServiceApi {

        protected DrAdminServiceApiImpl() {
            super();
        }

        @Override
        public Collection<DrSmartHostEgm> getConnectedDrEgms() {
            return DrAdminService.this.getConnectedDrEgms();
        }

        @Override
        public void post(final DrEgm request) {
            drEgmStateChanged(request);
        }
    }

    // Set in the constructor and set to null during shutdown.
    private volatile DrAdminEndpointInvoker drAdminEndpointInvoker;

    private final DrAdminServiceApiImpl drApi = new DrAdminServiceApiImpl();

    // Either injected through the three-argument constructor or looked up in init.
    private volatile DrServiceApi drServiceApi;

    @ClassUtil.NewInstanceConstructor
    public DrAdminService(final DrAdminServiceConfig config,
                          final G2sPlatformServiceSourceBase source) {
        // Passing null defers the DR service lookup to init.
        this(config, source, null);
    }

    public DrAdminService(final DrAdminServiceConfig config,
                          final G2sPlatformServiceSourceBase source,
                          final DrServiceApi drServiceApi) {
        super(config, source);

        // drApi is already built here because field initializers run once super(config, source)
        // returns, before this body.
        setEngineEndpointServer(new DrEngineEndpointServer(drApi));
        drAdminEndpointInvoker = new DrAdminEndpointInvoker(getConfig().getAdminPort());
        this.drServiceApi = drServiceApi;
    }

    @Override
    public RgeAdminServiceMXBeanImpl<? extends RgeAdminServiceConfig, ? extends PlatformServiceApi> createMBean() {
        return new DrAdminServiceMXBeanImpl(this);
    }

    @Override
    public DrAdminServiceApi getApi() {
        return this.drApi;
    }

    public long getCompletedActivities() {
        return drAdminEndpointInvoker.getCompletedActivities();
    }

    public long getDroppedActivities() {
        return drAdminEndpointInvoker.getDroppedActivities();
    }

    @Override
    public void init() {
        // Listeners are registered only on a looked-up service; an injected API is used without
        // registering this object on it.
        if (this.drServiceApi == null) {
            this.drServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(
                                                                                                                 DrServiceApi.class).get();
            this.drServiceApi.addListener(this);
            this.drServiceApi.addDrListener(this);
        }

        // Runs after drServiceApi is assigned, so inherited init work that calls the getters below
        // finds it set.
        super.init();
    }

    @Override
    public void post(final DrEgm drEgm) {
        drEgmStateChanged(drEgm);
    }

    @Override
    public void shutdown() {
        if (this.drServiceApi != null) {
            // Both the general listener and the DR listener are removed here.
            this.drServiceApi.removeListener(this);
            this.drServiceApi.removeDrListener(this);
        }

        // Each part is shut down and then cleared, so a repeated shutdown skips it.
        if (getEngineEndpointServer() != null) {
            getEngineEndpointServer().shutdown();
            setEngineEndpointServer(null);
        }

        if (this.drAdminEndpointInvoker != null) {
            this.drAdminEndpointInvoker.shutdown();
            this.drAdminEndpointInvoker = null;
        }

        super.shutdown();
    }

    // Common end point for this class's post and the inner API's post; the invoker queues the
    // update.
    protected void drEgmStateChanged(final DrEgm request) {
        drAdminEndpointInvoker.post(request);
    }

    protected RgeAdminEndpointInvoker getAdminEndpointInvoker() {
        return this.drAdminEndpointInvoker;
    }

    protected RgeServer getAdminEndpointServer() {
        return getEngineEndpointServer();
    }

    // Both EGM getters query the DR service API on each call and return whatever list it currently
    // provides.
    protected Collection<DrSmartHostEgm> getConnectedDrEgms() {
        return this.drServiceApi.getDrEgms();
    }

    protected Collection<CoreSmartHostEgm> getConnectedEgms() {
        return this.drServiceApi.getEgms();
    }

    // The DR service API itself serves as the RGE admin service source.
    protected RgeAdminServiceSource getRgeAdminServiceSource() {
        return this.drServiceApi;
    }

    protected String getVersion() {
        return Version.getInstance().getVersion();
    }

    boolean isGuiAdminConnected() {
        return this.drAdminEndpointInvoker.isConnected();
    }
}
