package com.caldanix.gsa.g2s.datamodel.bindings.gat;

/**
 * Names one GAT component ({@code componentId}).
 */
public interface G2sGatComponentInfo {

    /**
     * GatLogEntry keeps one entry per id, matched with equals.
     */
    String getComponentId();
}
