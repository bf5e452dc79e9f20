package com.caldanix.gsa.common.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Services named in a config file are created by reflection, started dependencies first, and found
 * by their API.
 */
class PlatformServicesLauncherTest {

    /**
     * Thread-safe because a service can start while another's init is blocked waiting, so inits
     * run on more than one thread.
     */
    static final List<String> STARTED = new CopyOnWriteArrayList<>();

    /** The API of the clock service. */
    public interface ClockApi extends PlatformServiceApi {
        String getZone();
    }

    /** The API of the greeter service. */
    public interface GreeterApi extends PlatformServiceApi {
        String greet();
    }

    /** Config of the clock service, read from its {@code <clock zone>} child. */
    public static final class ClockConfig extends G2sPlatformServiceConfig {
        final String zone;

        public ClockConfig(final HostId hostId, final G2sPlatformServiceDefinition definition) {
            super(hostId, definition);
            // The zone comes from the clock child of this service's element; the test config sets
            // it to UTC.
            this.zone = W3CUtils.getAttribute(W3CUtils.getChild(definition.getPlatformServiceElement(), "clock"), "zone");
        }
    }

    /** Config of the greeter service, copied from the generic config. */
    public static final class GreeterConfig extends G2sPlatformServiceConfig {
        @ClassUtil.NewInstanceConstructor
        public GreeterConfig(final G2sPlatformServiceConfig config) {
            super(config);
        }
    }

    /** A service without dependencies. */
    public static final class ClockService extends G2sPlatformService<ClockConfig, ClockApi> {
        /**
         * Set in init and read through getApi, possibly on another thread.
         */
        private volatile ClockApi api;

        @ClassUtil.NewInstanceConstructor
        public ClockService(final ClockConfig config) {
            super(config);
        }

        @Override
        public void init() {
            super.init();
            this.api = () -> getConfig().zone;
            STARTED.add("clock");
        }

        @Override
        public ClockApi getApi() {
            return this.api;
        }
    }

    /** A service that needs the clock service's API while it starts. */
    @PlatformServiceDependency(dependentServices = ClockConfig.class)
    public static final class GreeterService extends G2sPlatformService<GreeterConfig, GreeterApi> {
        private volatile GreeterApi api;

        @ClassUtil.NewInstanceConstructor
        public GreeterService(final GreeterConfig config) {
            super(config);
        }

        @Override
        public void init() {
            super.init();
            // Blocks until the clock's API is registered.
            final ClockApi clock = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                    .waitForServiceApi(ClockApi.class).get();
            // Computed once while starting; with host 7 and zone UTC it reads "host 7 in UTC".
            final String text = "host " + getConfig().getHostId().getValue() + " in " + clock.getZone();
            this.api = () -> text;
            STARTED.add("greeter");
        }

        @Override
        public GreeterApi getApi() {
            return this.api;
        }
    }

    /** The API of the late service. */
    public interface LateApi extends PlatformServiceApi {
    }

    /** Config of a service that waits for {@link LateApi} without declaring it. */
    public static final class EagerConfig extends PlatformServiceConfig {
        public EagerConfig() {
            super(EagerService.class, "Eager", "eager");
        }
    }

    /** Config of the service handing out {@link LateApi}. */
    public static final class LateConfig extends PlatformServiceConfig {
        public LateConfig() {
            super(LateService.class, "Late", "late");
        }
    }

    /** A service whose start waits for the API of a service listed after it. */
    public static final class EagerService extends PlatformService<EagerConfig, PlatformServiceApi> {
        private final PlatformServiceApi api = new PlatformServiceApi() { };

        public EagerService(final EagerConfig config) {
            super(config);
        }

        @Override
        public void init() {
            super.init();
            // No declared dependency, so this blocks until LateService, listed after it, has
            // started. Starting services strictly one after another would hang here, hence the 20
            // s timeouts.
            PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(LateApi.class).get();
            STARTED.add("eager");
        }

        @Override
        public PlatformServiceApi getApi() {
            return this.api;
        }
    }

    /** A service that hands out {@link LateApi}. */
    public static final class LateService extends PlatformService<LateConfig, LateApi> {
        private final LateApi api = new LateApi() { };

        public LateService(final LateConfig config) {
            super(config);
        }

        @Override
        public void init() {
            super.init();
            STARTED.add("late");
        }

        @Override
        public LateApi getApi() {
            return this.api;
        }
    }

    @AfterEach
    void shutdown() {
        // The service manager outlives a test, so services are shut down and the static STARTED
        // cleared before the next test.
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
        STARTED.clear();
    }

    @Test
    @Timeout(20)
    void servicesFromConfigStartDependenciesFirstAndAreFoundByApi() throws Exception {
        // Greeter comes first in the file on purpose: the order in STARTED then shows dependency
        // order, not file order.
        final Element services = W3CUtils.parse(new XmlContent("<services>"
                + "<service title='Greeter' logger-title='greeter' classname='" + GreeterService.class.getName() + "'/>"
                + "<service title='Clock' logger-title='clock' classname='" + ClockService.class.getName() + "'>"
                + "<clock zone='UTC'/></service></services>")).getDocumentElement();
        final List<PlatformServiceConfig> configs = new ArrayList<>();
        for (final Element element : W3CUtils.toElementIterator(services, "service")) {
            final PlatformServiceDefinition definition = new PlatformServiceDefinition(element.getAttribute("title"),
                    element.getAttribute("logger-title"), ClassUtil.forName(element.getAttribute("classname")), element);
            // Host 7 is the host the greeting reports.
            definition.selfLoad(HostId.getInstance(7));
            configs.add(definition.getPlatformServiceConfig());
        }

        new PlatformServicesLauncher(configs).execute();

        assertEquals(List.of("clock", "greeter"), STARTED);
        assertEquals("host 7 in UTC", PlatformServicesManagerFactoryImpl.getServiceApi(GreeterApi.class).get().greet());
        assertSame(PlatformServicesManagerFactoryImpl.getServiceApi(ClockApi.class, false).get(),
                PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(ClockApi.class).get());
    }

    @Test
    @Timeout(20)
    void aStartWaitingForALaterServiceLetsTheRestStartAndAWaitForNoServiceFails() throws Exception {
        new PlatformServicesLauncher(List.of(new EagerConfig(), new LateConfig())).execute();
        // Eager finishes only after Late has started, so "late" is recorded first.
        assertEquals(List.of("late", "eager"), STARTED);

        // Without LateService, Eager's wait can never be met, and the launcher must fail rather
        // than hang.
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
        assertThrows(PlatformServicesLauncher.PlatformServiceLauncherException.class,
                () -> new PlatformServicesLauncher(List.of(new EagerConfig())).execute());
    }

    @Test
    void aMissingApiIsAnErrorUnlessAllowed() {
        // With missing not allowed, an absent API throws; with it allowed, a missing result comes
        // back.
        assertThrows(UberRuntimeException.class, () -> PlatformServicesManagerFactoryImpl.getServiceApi(ClockApi.class, false));
        assertEquals(true, PlatformServicesManagerFactoryImpl.getServiceApi(ClockApi.class, true).isMissing());
    }
}
