/*
 * Default manager used when no factory class is configured. Lookups and existence checks throw,
 * because a working transport must come from the platform. remove, reset and both shutdown methods
 * do nothing, so the factory's reset and shutdown finish without error.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.exceptions.UberRuntimeException;

public final class TransportManagerImpl extends TransportManagerSkeleton {

	TransportManagerImpl() {
		super( TransportManagerImpl.class, "transport-manager" );
	}

	@Override
	public G2sTransport getTransport( final Host host ) {
		throw new UberRuntimeException(
				"We are not supposed to get into here.  The platform is supposed to provide a working transport." );
	}

	@Override
	public G2sTransport getTransport( final HostId hostId ) {
		throw new UberRuntimeException(
				"We are not supposed to get into here.  The platform is supposed to provide a working transport." );
	}

	@Override
	public boolean isTransportExist( final Host host ) {
		throw new UberRuntimeException(
				"We are not supposed to get into here.  The platform is supposed to provide a working transport." );
	}

	/**
	 * Empty override of the skeleton's throwing version, so removal is a silent no-op.
	 */
	@Override
	public void remove( final Host host ) {
	}

	@Override
	public void reset() {
	}

	@Override
	public void shutdown() {
		// Calls the timeout version with 0, which also does nothing.
		shutdown(0L);
	}

	@Override
	public void shutdown( final long timeout ) {
	}

	@Override
	public String toString() {
		return "TransportManagerImpl()";
	}
}
