/*
 * Comms manager for one communications device. It builds a CtG2sEgmCommsChannelManager and
 * forwards advise calls to the EGM it was given. createEgmCommsChannelManager stores that EGM, so
 * it must run before advise, which dereferences the field.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManagerImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.egm.G2sEgmCommsChannelManager;

public final class CtG2sCommsManagerImpl extends G2sCommsManagerImpl {

    /**
     * The field is volatile so that an EGM stored by createEgmCommsChannelManager on one thread is
     * seen by advise on another.
     */
    private volatile CommsManagerEGM egm;

    public CtG2sCommsManagerImpl(final CommunicationsDevice commsDevice) {
        super(CtG2sCommsManagerImpl.class, commsDevice);
    }

    @Override
    public CommsManagerEGM.AdviseResult advise(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
        debugf("EgmTransportBridgeEgm#advise: %s", command);
        debugf("    egm: %s [%s]", egm, egm.getClass());

        return egm.advise(commsManager, command);
    }

    @Override
    public String toString() {
        return "CtG2sCommsManagerImpl( #" + getSerialNumber() + ", title=" + getTitle() + ", "
                + "commsDevice=" + getCommsDevice() + ", "
                + "commsChannelManager=" + getCommsChannelManager()
                + " )";
    }

    @Override
    protected G2sEgmCommsChannelManager createEgmCommsChannelManager(final CommsManagerEGM theEgm) {
        egm = theEgm;

        // The new channel manager gets this instance as its owner, along with the schema version,
        // the device and the same EGM.
        return new CtG2sEgmCommsChannelManager(getSchemaVersion(), getCommsDevice(), egm, this);
    }
}
