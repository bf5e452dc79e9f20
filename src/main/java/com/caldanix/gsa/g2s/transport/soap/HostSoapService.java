package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.common.cxf.SoapServerCxf;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uber.prime.types.APICallResult;

/**
 * A host's G2S SOAP service, at its bind URL. A message from an EGM the host has no channel with makes one: the
 * service generates the EGM's config, has the factory make the EGM (reached at the location its commsOnLine gives),
 * and starts a comms manager for it; later messages go to that channel.
 */
public class HostSoapService extends G2sSoapEndpoint {

    private final HostSoapServerConfig config;

    private final SoapServerCxf server;

    /**
     * Copy-on-write lets listeners be added or removed while a message is being handed to them;
     * each dispatch walks a snapshot.
     */
    private final List<HostSoapServiceListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Makes shutdown() stop the server only once, even when it is called repeatedly or from
     * several threads.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();

    /**
     * Creates the service; {@link #start()} serves it.
     *
     * @param config where and as whom it serves
     */
    public HostSoapService(final HostSoapServerConfig config) {
        super(HostSoapService.class, "host-soap", config.getSchemaVersion());
        this.config = config;
        // The server is built here but only listens after start().
        this.server = new SoapServerCxf(config.getBindUrl(), G2SMessagePortType.class, this);
    }

    public HostSoapServerConfig getConfig() {
        return this.config;
    }

    public void addListener(final HostSoapServiceListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(final HostSoapServiceListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Starts serving; returns once the port listens.
     */
    public void start() {
        this.server.start(true);
    }

    /**
     * Tells whether the service is serving.
     *
     * @return true when it is
     */
    public boolean isStarted() {
        return this.server.isStarted();
    }

    /**
     * Stops serving.
     */
    @Override
    public void shutdown() {
        if (this.stopped.compareAndSet(false, true)) {
            this.server.shutdown();
        }
    }

    @Override
    public String toString() {
        return "HostSoapService( #" + getSerialNumber() + ", bindUrl=" + this.config.getBindUrl() + " )";
    }

    /**
     * Generates the config of a new EGM.
     *
     * @param schemaVersion the schema
     * @param inboundEgmId the EGM id
     * @param hostId the host id
     * @param bindUrl the service's bind URL
     * @return the config
     */
    protected CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig(final G2SSchemaVersion schemaVersion,
            final EgmId inboundEgmId, final HostId hostId, final String bindUrl) {
        return new CommsManagerEgmFactory.CommsManagerEGMConfig(schemaVersion, inboundEgmId, hostId, bindUrl);
    }

    @Override
    protected G2sCommsManager findCommsManager(final HostId hostId, final EgmId egmId, final String xml) {
        // Listeners hear every incoming message before it is routed, including messages from EGMs
        // that end up with no channel. A listener that throws ends the loop and the lookup.
        for (final HostSoapServiceListener listener : this.listeners) {
            listener.messageReceived(hostId, egmId, xml);
        }
        // This lookup is not locked, for speed. createChannel repeats it under the lock, so two
        // first messages from the same new EGM arriving together still make only one channel.
        final G2sCommsManager known = CommsManagerFactoryImpl.findCommsManager(this.config.getBindUrl(), hostId, egmId);
        return (known != null) ? known : createChannel(hostId, egmId, xml);
    }

    @Override
    protected boolean isHostKnown(final HostId hostId) {
        // With no host id configured, every host id is accepted; otherwise only an equal one is.
        return (this.config.getHostId() == null) || this.config.getHostId().equals(hostId);
    }

    /**
     * Synchronized on the service, so only one channel is created at a time.
     */
    private synchronized G2sCommsManager createChannel(final HostId hostId, final EgmId egmId, final String xml) {
        final G2sCommsManager known = CommsManagerFactoryImpl.findCommsManager(this.config.getBindUrl(), hostId, egmId);
        if (known != null) {
            return known;
        }
        final CommsManagerEgmFactory factory = this.config.getEgmFactory();
        // With no factory, or no room for this EGM, no channel is made and null is returned.
        if ((factory == null) || !factory.hasRoom(hostId, egmId)) {
            return null;
        }
        // Taken from the egmLocation of a commsOnLine in the message; it is empty when there is
        // none or the XML does not parse.
        final String remoteUrl = egmLocation(xml);
        final CommsManagerEGM egm = factory.createEGM(
                generateEgmConfig(this.config.getSchemaVersion(), egmId, hostId, this.config.getBindUrl()), remoteUrl);
        if (egm == null) {
            return null;
        }
        // The EGM's own communications device is preferred; otherwise one is built that addresses
        // remoteUrl with this host and EGM id.
        CommunicationsDevice commsDevice = egm.getFirstDevice(CommunicationsDevice.class);
        if (commsDevice == null) {
            commsDevice = new CommunicationsDevice(this.config.getSchemaVersion(), this, new Host(remoteUrl, hostId, egmId));
        }
        // A device with no local URL, or an empty one, gets this service's bind URL.
        if ((commsDevice.getLocalUrl() == null) || commsDevice.getLocalUrl().isEmpty()) {
            commsDevice.setLocalUrl(this.config.getBindUrl());
        }
        final G2sCommsManager commsManager = CommsManagerFactoryImpl.newInstance().getCommsManager(commsDevice);
        // Waits up to DEFAULT_START_TIMEOUT, which is 30000 ms. A failure is logged and yields
        // null.
        final APICallResult started = commsManager.startChannel(egm, HostSoapServerConfig.DEFAULT_START_TIMEOUT);
        if (started.isError()) {
            warnf("Unable to start the channel of EGM %s: %s", egmId, started.getMessage());
            return null;
        }
        infof("New EGM %s at '%s' for host %s", egmId, remoteUrl, hostId);
        return commsManager;
    }

    private static String egmLocation(final String xml) {
        try {
            // The "*" namespace matches commsOnLine in any namespace; only the first match is
            // read.
            final NodeList nodes = G2sDom.parse(xml).getElementsByTagNameNS("*", "commsOnLine");
            if (nodes.getLength() > 0) {
                return G2sDom.getAttribute((Element) nodes.item(0), "egmLocation", "");
            }
        } catch (final Exception e) {
            // not readable: the channel will refuse it
        }
        // This is also the result when no commsOnLine is found or the parse throws.
        return "";
    }
}
