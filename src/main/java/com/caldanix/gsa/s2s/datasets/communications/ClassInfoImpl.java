/*
 * Stores one class type, its service list and an availability flag, all set once in the
 * constructor and exposed through annotated getters. The list is kept as passed rather than
 * copied, so later changes the caller makes to it show through getServiceInfos.
 */
package com.caldanix.gsa.s2s.datasets.communications;

import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;

public class ClassInfoImpl implements ClassInfo
{
    private final boolean classAvailable;
    private final S2sClassType classType;
    private final List<ServiceInfo> serviceInfos;
    
    public ClassInfoImpl(final S2sClassType classType, final List<ServiceInfo> serviceInfos, final boolean classAvailable)
    {
        this.classType = classType;
        this.serviceInfos = serviceInfos;
        this.classAvailable = classAvailable;
    }
    
    @Override
    @AnnotationPresentation(name = "Class Type", description = "Class that is supported by system.", isEditable=true)
    @ClassUtil.InvokedByReflection
    public S2sClassType getClassType()
    {
        return classType;
    }
    
    /**
     * Entries in this list are presented with ServiceInfoImpl as their custom class, the
     * ServiceInfo implementation in this package.
     */
    @Override
    @AnnotationPresentation(name = "Service Info", customClass = ServiceInfoImpl.class, isEditable=true)
    @ClassUtil.InvokedByReflection
    public List<ServiceInfo> getServiceInfos()
    {
        return serviceInfos;
    }
    
    @Override
    @AnnotationPresentation(name="Class Available?", description="Indicates whether the class of service is currently available.", isEditable=true)
    @ClassUtil.InvokedByReflection
    public boolean isClassAvailable()
    {
        return classAvailable;
    }
}
