package com.caldanix.g2s.scope.engine.api;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.AsyncTransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Map;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.UberDuration;

/**
 * The {@code ApiManagerSkeleton} provides an abstract implementation of the {@link ApiManager}.
 */
public abstract class ApiManagerSkeleton
    implements ApiManager {

    /**
     * Constructor that ensures instantiation of this class is from a subclass.
     */
    protected ApiManagerSkeleton( ) {
        // Nothing to do at this point.
    }

    /**
     * Shuts down with a timeout of 30 seconds.
     */
    @Override
    public void shutdown() {
        // The timed overload does nothing here, so this reaches real work only when a subclass
        // overrides shutdown(long).
        this.shutdown( UberDuration.C_30_SECONDS.asMilliseconds() );
    }

    /**
     * Shuts down the objects associated with this ApiManager. Does nothing by default.
     *
     * @param  timeout  the timeout in milliseconds
     */
    public void shutdown( final long timeout ) {
        // Nothing to do.
    }

    /**
     * Not supported here; subclasses must override it.
     */
    @Override
    public AsyncTransportAPICallResult submitAsync( final AbstractG2SCommand command,
                                                    final HostId context,
                                                    final EgmId egmId,
                                                    final String expectedResponse,
                                                    final GsaSendParameters sendParameters )
    throws Exception {

        // Thrown as a runtime exception, so callers see it even though the declared Exception is
        // never used.
        throw new UberRuntimeException( "This method should never be called" );
    }

    /**
     * Not supported here; subclasses must override it.
     */
    @Override
    public AsyncTransportAPICallResult submitAsync( final Class<? extends AbstractG2SCommand> commandClass,
                                                    final HostId context,
                                                    final EgmId egmId,
                                                    final G2sCommandDevice device,
                                                    final Map<String, String> params,
                                                    final String expectedResponse,
                                                    final GsaSendParameters sendParameters )
    throws Exception {

        // Same as the other submitAsync overloads: a subclass that does not override this fails at
        // call time, not at compile time.
        throw new UberRuntimeException( "This method should never be called" );
    }

    /**
     * Not supported here; subclasses must override it.
     */
    @Override
    public AsyncTransportAPICallResult submitAsync( final HostId context,
                                                    final EgmId egmId,
                                                    final TransportMessageOutbound message,
                                                    final GsaSendParameters sendParameters )
    throws Exception {

        // This overload sends a ready transport message; it too must be overridden to work.
        throw new UberRuntimeException( "This method should never be called" );
    }
}
