package com.caldanix.g2s.egm.datamodel.engine.transport;

import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;

/**
 * Base class in which every operation but the counters throws, so subclasses override only what
 * they support.
 */
public abstract class  G2sTransportSkeleton extends LoggerProvider implements G2sTransport {

	protected G2sTransportSkeleton( final Class<? extends G2sTransportSkeleton> clazz, final String title ) {
		super( clazz, title );
	}

	/**
	 * All three counters report 0 until a subclass overrides them.
	 */
	@Override
	public int getErrorCount() {
		return 0;
	}

	@Override
	public Host getHost() {
		// Every other method throws an unchecked UberRuntimeException, even those that declare
		// G2sTransportException.
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public int getMessageCount() {
		return 0;
	}

	@Override
	public int getSentMessageCount() {
		return 0;
	}

	@Override
	public GsaTransportOptions getTransportOptions() throws G2sTransportException {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	/**
	 * Post a new message.
	 * @param parameters Soap post parameters
	 * @param uberMessage the message is to be posted
	 * @param notification callback object used for post message results
	 * @throws G2sTransportException caused by something went wrong during posting the message.
	 */
	@Override
	public void post( final PostParameters parameters,
			final G2sMessage uberMessage,
			final G2sTransportPostMessageCallback notification ) throws G2sTransportException {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	/**
	 * Post a new message. 
	 * @param parameters Soap post parameters
	 * @param message the message is to be posted.
	 * @param notification callback object used for post message results
	 * @throws G2sTransportException caused by something went wrong during posting the message.
	 */
	@Override
	public void post( final PostParameters parameters,
			final XmlContent message,
			final G2sTransportPostMessageCallback notification ) throws G2sTransportException {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void postAndIgnore( final PostParameters parameters, final G2sMessage uberMessage ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void postAndIgnore( final PostParameters parameters, 
			final G2sMessage uberMessage,
			final G2sTransportPostMessageCallback callback ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void postAndIgnore( final PostParameters parameters, final XmlContent message ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void reset() {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void sendMessage( 
			final Host host,
			final HostId serviceId,
			final HostId soapServiceId, 
			final EgmId soapUserName, 
			final boolean fixUp, 
			final XmlContent message ) throws G2sTransportException {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void shutdownSystem() {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void waitToDrain() {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}

	@Override
	public void waitToDrain( final long millis ) {
		throw new UberRuntimeException( 
				"This method should never be called" );
	}
}
