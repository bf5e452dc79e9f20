/*
 * Base for the client-update services: each subclass passes only its service type, and this
 * constructor fixes the class type CLIENT_UPDATE, the namespace tagged "clu" and both trailing
 * flags as false.
 */
package com.caldanix.gsa.s2s.protocolservices.clientupdate;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.protocolservices.ProtocolServiceImpl;

public abstract class ClientUpdateService extends ProtocolServiceImpl {
    protected ClientUpdateService(final S2sServiceType serviceType) {
        super(S2sClassType.CLIENT_UPDATE, S2sNamespace.getInstanceByTag("clu"), serviceType, false, false);
    }
}
