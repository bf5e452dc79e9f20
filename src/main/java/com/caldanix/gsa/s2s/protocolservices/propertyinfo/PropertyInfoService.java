/*
 * Base for the property-info services: it fixes the class type PROPERTY_INFO, the namespace tagged
 * "pri" and both trailing flags as false, so subclasses supply only the service type.
 */
package com.caldanix.gsa.s2s.protocolservices.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.protocolservices.ProtocolServiceImpl;

public abstract class PropertyInfoService extends ProtocolServiceImpl {
    protected PropertyInfoService(final S2sServiceType serviceType) {
        super(S2sClassType.PROPERTY_INFO, S2sNamespace.getInstanceByTag("pri"), serviceType, false, false);
    }
}
