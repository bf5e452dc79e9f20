/*
 * Base for the passthrough services: it fixes the class type, the namespace tagged "s2s3" and both
 * trailing flags as false, leaving only the service type to subclasses.
 */
package com.caldanix.gsa.s2s.protocolservices.g2spassthrough;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.protocolservices.ProtocolServiceImpl;

public abstract class G2sPassthroughService extends ProtocolServiceImpl {
    /**
     * The package-private constructor limits subclasses to this package.
     */
    G2sPassthroughService(final S2sServiceType serviceType) {
        super(S2sClassType.getInstance("S2S_g2sPassthrough"), S2sNamespace.getInstanceByTag("s2s3"),
                serviceType, false, false);
    }
}
