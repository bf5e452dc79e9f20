/*
 * Gives the engine a per-host G2S transport whose only real work is building transport options.
 * The options come from the host's URL, the G2S protocol type and the current schema version's
 * facet. They are created again on every call, and shutting the system down does nothing.
 */
package com.caldanix.g2s.egm.datamodel.common.transport;

import com.caldanix.g2s.egm.datamodel.engine.transport.G2sTransport;
import com.caldanix.g2s.egm.datamodel.engine.transport.G2sTransportSkeleton;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptionsFactory;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;

import uber.prime.utils.CollectionUtil;

public final class CommonTransportG2sTransport extends G2sTransportSkeleton {

    //******************************************************************************
    // CONSTANTS                                                             [NON]
    //******************************************************************************

    private final Host host;

    //******************************************************************************
    // CONSTRUCTOR                                                           [PUB]
    //******************************************************************************

    public CommonTransportG2sTransport(final Host host) {
        // The name uses the host id's displayable form, so host and its id must not be null.
        super(CommonTransportG2sTransport.class, "common-transport-g2s-transport-" + host.getHostId().toDisplayable());
        this.host = host;
    }

    //******************************************************************************
    // METHODS                                                               [PUB]
    //******************************************************************************

    @Override
    public GsaTransportOptions getTransportOptions() throws G2sTransport.G2sTransportException {
        // Logged at warn level on every call, not just the first.
        warnf("CommonTransportG2sTransport#getTransportOptions is sending back dummy data. What do we do here?");
        try {
            return GsaTransportOptionsFactory.getInstance().newTransportOptions(
                    host.getUrl(), GsaProtocolType.G2S, G2SSchemaVersion.getCurrentSchemaVersion().getFacet()
            );
        } catch (GsaTransportOptionsFactory.GsaTransportOptionsException e) {
            // Creation failures are logged here and not rethrown, so this path never throws the
            // declared G2sTransportException.
            errorf(e, "Could not create a GsaTransportOptions.  Something really is wrong.");
            // Fallback options built from a one-element list holding the text "empty", so callers
            // still get an object and not null.
            return new GsaTransportOptions(CollectionUtil.newArrayList("empty"));
        }
    }

    /**
     * Left empty: shutting this transport down has nothing to release.
     */
    @Override
    public void shutdownSystem() {
    }

    //******************************************************************************
    // END                                                                   [NON]
    //******************************************************************************

    @Override
    public String toString() {
        return "CommonTransportG2sTransport(" +
                " host" +
                host +
                " )";
    }

}
