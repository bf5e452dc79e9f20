/*
 * Factory hook that makes each comms manager it builds a CtG2sCommsManagerImpl for the given
 * communications device. That manager in turn brings in the CT channel manager and its sender
 * thread.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManagerImpl;

import uber.prime.utils.ClassUtil;

public final class CtCommsManagerFactoryImpl
        extends CommsManagerFactoryImpl {


    @ClassUtil.NewInstanceConstructor
    public CtCommsManagerFactoryImpl() {
    }


    @Override
    protected G2sCommsManagerImpl createNewG2sCommsManagerImpl(final CommunicationsDevice commsDevice) {
        return new CtG2sCommsManagerImpl(commsDevice);
    }
}
