/*
 * Describes one supported class type, its services, and whether it is available.
 */
package com.caldanix.gsa.s2s.datasets.communications;

import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import java.util.List;

public interface ClassInfo
{
    public S2sClassType getClassType();
    public List<ServiceInfo> getServiceInfos();
    public boolean isClassAvailable();
}
