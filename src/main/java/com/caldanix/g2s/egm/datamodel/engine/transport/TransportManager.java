/*
 * Contract for finding the transport of a host by Host or HostId, checking whether one exists, and
 * removing or resetting transports, on top of the ManagerOfService lifecycle.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.core.types.ManagerOfService;

public interface TransportManager extends ManagerOfService {
	public G2sTransport getTransport( final Host host );
	public G2sTransport getTransport( final HostId hostId );
	public boolean isTransportExist( final Host host );
	public void remove( Host host );
	public void reset();
}
