/*
 * Base for the communications services: it fixes the class type and the namespace tagged "s2s3",
 * while each subclass picks its service type and the two requirement flags.
 */
package com.caldanix.gsa.s2s.protocolservices.communications;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.protocolservices.ProtocolServiceImpl;

public abstract class CommunicationsService extends ProtocolServiceImpl {
    /**
     * Package-private, so only classes in this package can extend it; the flags go to the
     * superclass in host-then-client order.
     */
    CommunicationsService(final S2sServiceType serviceType, final boolean hostRequired,
                          final boolean clientRequired) {
        super(S2sClassType.getInstance("S2S_communications"), S2sNamespace.getInstanceByTag("s2s3"),
                serviceType, hostRequired, clientRequired);
    }
}
