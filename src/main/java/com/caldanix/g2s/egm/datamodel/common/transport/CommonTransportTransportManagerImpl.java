/*
 * Keeps one CommonTransportG2sTransport per host id, creating it the first time a host is asked
 * for. getTransport and remove are synchronized on the manager, so two threads asking for a new
 * host at the same time still end up with a single transport.
 */
package com.caldanix.g2s.egm.datamodel.common.transport;

import com.caldanix.g2s.egm.datamodel.engine.transport.G2sTransport;
import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManagerSkeleton;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Map;

import uber.prime.utils.CollectionUtil;

public final class CommonTransportTransportManagerImpl extends TransportManagerSkeleton {

    //******************************************************************************
    // CONSTANTS                                                             [NON]
    //******************************************************************************

    private final Map<HostId, G2sTransport> transportMap = CollectionUtil.newMap("transportMap", HostId.class);

    public CommonTransportTransportManagerImpl() {
        super(CommonTransportTransportManagerImpl.class, "common-transport");
    }

    //******************************************************************************
    // METHODS                                                               [PUB]
    //******************************************************************************

    @Override
    public synchronized G2sTransport getTransport(final Host host) {

        G2sTransport transport = transportMap.get(host.getHostId());
        // A miss creates and stores the transport in the same synchronized call, so later calls
        // for this host id return this instance.
        if (transport == null) {
            transport = new CommonTransportG2sTransport(host);
            transportMap.put(host.getHostId(), transport);
        }

        return transport;
    }

    @Override
    public synchronized void remove(final Host host) {
        // Removal only drops the map entry and does not call shutdownSystem; the next getTransport
        // for this host id builds a new transport.
        transportMap.remove(host.getHostId());
    }

    //******************************************************************************
    // END                                                                   [NON]
    //******************************************************************************

    @Override
    public String toString() {
        // Shows only the entry count, not the hosts themselves.
        return "CommonTransportTransportManagerImpl(" +
                " transportMap=" + transportMap.size() + " entries" +
                " )";
    }

}
