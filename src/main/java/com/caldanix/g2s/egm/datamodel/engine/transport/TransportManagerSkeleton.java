/*
 * Base class for TransportManager in which every method throws a runtime exception, so a call to
 * any operation a subclass has not overridden fails loudly. Subclasses override only what they
 * support. The constructor passes the class and title on to LoggerProvider.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;

public abstract class TransportManagerSkeleton extends LoggerProvider implements TransportManager {

	protected TransportManagerSkeleton( final Class<? extends TransportManagerSkeleton> clazz, final String title ) {
		super( clazz, title );
	}

	@Override
	public G2sTransport getTransport( final Host host ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public G2sTransport getTransport( final HostId hostId ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public boolean isTransportExist( final Host host ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void remove( final Host host ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void reset() {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void shutdown() {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	/**
	 * Timeout version of shutdown; TransportManagerImpl overrides it, and its no-argument shutdown
	 * calls it with 0.
	 */
	public void shutdown( final long timeout ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}
}
