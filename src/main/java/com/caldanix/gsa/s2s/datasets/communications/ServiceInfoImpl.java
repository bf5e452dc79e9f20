/*
 * Stores one service description, set once in the constructor and returned through six annotated
 * getters. The constructor takes the namespace list first and the three flags last, in the order
 * wildcard, edge server, available, so swapping two of those boolean arguments still compiles. The
 * namespace list is kept by reference, not copied.
 */
package com.caldanix.gsa.s2s.datasets.communications;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSystemType;

import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;

public final class ServiceInfoImpl implements ServiceInfo
{
    /**
     * Backs isClientWildcards; the field name is singular while the getter name is plural.
     */
    private final boolean clientWildcard;
    private final boolean edgeServer;
    private final List<S2sNamespace> namespaces;
    private final boolean serviceAvailable;
    private final S2sServiceType serviceType;
    private final S2sSystemType systemType;
    
    public ServiceInfoImpl(final List<S2sNamespace> namespaces,
            final S2sServiceType serviceType,
            final S2sSystemType systemType,
            final boolean clientWildcard,
            final boolean edgeServer,
            final boolean serviceAvailable)
    {
        this.namespaces = namespaces;
        this.serviceType = serviceType;
        this.systemType = systemType;
        this.clientWildcard = clientWildcard;
        this.edgeServer = edgeServer;
        this.serviceAvailable = serviceAvailable;
    }
    
    /**
     * The columnIndex values run from 1 to 6 across the getters but not in declaration order: edge
     * server is column 4 and client wildcards is column 5.
     */
    @Override
    @AnnotationPresentation(name="Service Type", description="Service within the class that is supported by the system.", isEditable=true, boundEnumList=S2sServiceType.class, columnIndex = 1)
    @ClassUtil.InvokedByReflection
    public S2sServiceType getServiceType()
    {
        return serviceType;
    }
    
    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    @Override
    @AnnotationPresentation(name="Namespace", description="Base namespace in which the services are contained.", isEditable=true, columnIndex = 2)
    @ClassUtil.InvokedByReflection
    public List<S2sNamespace> getSupportedNamespaces()
    {
        return namespaces;
    }
    
    @Override
    @AnnotationPresentation(name="System Type", description="System type.", isEditable=true, boundEnumList=S2sSystemType.class, columnIndex = 3)
    @ClassUtil.InvokedByReflection
    public S2sSystemType getSystemType()
    {
        return systemType;
    }
    
    @Override
    @AnnotationPresentation(name="Client Wildcards?", description="Indicates wheter the \"all\" wildcards MAY be used.", isEditable = true, columnIndex = 5)
    @ClassUtil.InvokedByReflection
    public boolean isClientWildcards()
    {
        return clientWildcard;
    }
    
    @Override
    @AnnotationPresentation(name="Edge Server?", description="Indicates whether the system is an edge-server.", isEditable=true, columnIndex = 4)
    @ClassUtil.InvokedByReflection
    public boolean isEdgeServer()
    {
        return edgeServer;
    }
    
    @Override
    @AnnotationPresentation(name = "Service Available?", description = "Indicates whether the specific service is currently available.", isEditable = true, columnIndex = 6)
    @ClassUtil.InvokedByReflection
    public boolean isServiceAvailable()
    {
        return serviceAvailable;
    }
}
