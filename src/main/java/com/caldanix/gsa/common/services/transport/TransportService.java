package com.caldanix.gsa.common.services.transport;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServerConfig;
import com.caldanix.gsa.g2s.transport.soap.HostSoapService;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServiceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.ClassUtil;

/**
 * The platform service that serves a host's G2S transports: one {@link HostSoapService} per SOAP transport of its
 * config (plain http only), started at init unless its port waits for {@code enableHostService}.
 */
public class TransportService extends PlatformService<TransportServiceConfig, TransportServiceApi> {

    /**
     * Shared by all instances, so each service gets its own number; the first is 1.
     */
    private static final AtomicLong SERIAL_NUMBERS = new AtomicLong();

    private final long serialNumber = SERIAL_NUMBERS.incrementAndGet();

    /**
     * Copy-on-write lists, so the API methods can iterate them while init() or shutdown() change
     * them, without ConcurrentModificationException.
     */
    private final List<HostSoapService> services = new CopyOnWriteArrayList<>();

    private final List<HostSoapServiceListener> listeners = new CopyOnWriteArrayList<>();

    private final TransportServiceApi api = new TransportServiceApiImpl();

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public TransportService(final TransportServiceConfig config) {
        super(config);
    }

    @Override
    public TransportServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        for (final TransportServiceConfig.Port port : getConfig().getPorts()) {
            for (final TransportServiceConfig.Transport transport : port.getTransports()) {
                // Only SOAP over plain http is served; https and other kinds are skipped with a
                // warning. The scheme match ignores case. A URI with no scheme is also skipped,
                // since equalsIgnoreCase(null) is false.
                if ((transport.getTransportType() != GsaTransportType.SOAP)
                        || !"http".equalsIgnoreCase(transport.getUri().getScheme())) {
                    warnf("Transport %s at %s is not served: only SOAP over http is", transport.getTransportType(),
                            transport.getUri());
                    continue;
                }
                final HostSoapService service = createHostSoapService(new HostSoapServerConfig(
                        transport.getUri().toString(), port.getHostId(), port.getSchemaVersion(), port.getEgmFactory()));
                // Listeners registered before init() are attached before the service starts, so
                // they receive its first messages.
                for (final HostSoapServiceListener listener : this.listeners) {
                    service.addListener(listener);
                }
                // Added even when not started, so enableHostService() can start it later and
                // shutdown() stops it.
                this.services.add(service);
                if (!port.isHostServiceDisabled()) {
                    service.start();
                }
            }
        }
    }

    @Override
    public void shutdown() {
        // Shuts down every created service, started or not. Clearing the list afterwards leaves
        // nothing for a later enableHostService() to start.
        for (final HostSoapService service : this.services) {
            service.shutdown();
        }
        this.services.clear();
        super.shutdown();
    }

    /**
     * Generates the config of an EGM met by a host service.
     *
     * @param schemaVersion the schema
     * @param inboundEgmId the EGM id
     * @param hostId the host id
     * @param bindUrl the bind URL of the host service
     * @return the config
     */
    public CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig(final G2SSchemaVersion schemaVersion,
            final EgmId inboundEgmId, final HostId hostId, final String bindUrl) {
        return new CommsManagerEgmFactory.CommsManagerEGMConfig(schemaVersion, inboundEgmId, hostId, bindUrl);
    }

    /**
     * Creates the host service of a transport.
     *
     * @param config its config
     * @return the service
     */
    protected HostSoapService createHostSoapService(final HostSoapServerConfig config) {
        return new HostSoapService(config);
    }

    @Override
    public String toString() {
        return "TransportService( #" + getSerialNumber() + ", services=" + this.services.size() + " )";
    }

    /**
     * Gets the serial number of the service.
     *
     * @return the number
     */
    public long getSerialNumber() {
        return this.serialNumber;
    }

    private final class TransportServiceApiImpl extends PlatformServiceApiSkeleton implements TransportServiceApi {

        @Override
        public void addListener(final HostSoapServiceListener listener) {
            // Stored first for services created later, then attached to the existing ones. Adding
            // the same listener twice attaches it twice.
            TransportService.this.listeners.add(listener);
            for (final HostSoapService service : TransportService.this.services) {
                service.addListener(listener);
            }
        }

        @Override
        public void removeListener(final HostSoapServiceListener listener) {
            // Removes one occurrence from the stored list and from each existing service.
            TransportService.this.listeners.remove(listener);
            for (final HostSoapService service : TransportService.this.services) {
                service.removeListener(listener);
            }
        }

        @Override
        public void enableHostService() {
            // Starts only the services not yet started; calling it again starts nothing new.
            for (final HostSoapService service : TransportService.this.services) {
                if (!service.isStarted()) {
                    service.start();
                }
            }
        }
    }
}
