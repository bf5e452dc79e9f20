/*
 * Describes one service within a class: its type, supported namespaces, system type, and three
 * flags for client wildcards, edge-server role and current availability.
 */
package com.caldanix.gsa.s2s.datasets.communications;

import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSystemType;

import java.util.List;

public interface ServiceInfo
{
    public S2sServiceType getServiceType();
    public List<S2sNamespace> getSupportedNamespaces();
    public S2sSystemType getSystemType();
    public boolean isClientWildcards();
    public boolean isEdgeServer();
    public boolean isServiceAvailable();
}
