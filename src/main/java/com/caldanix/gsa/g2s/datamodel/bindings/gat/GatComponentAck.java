package com.caldanix.gsa.g2s.datamodel.bindings.gat;

/**
 * The host's acknowledgement of one verified component: whether it passed.
 */
public interface GatComponentAck {

    String getComponentId();

    boolean isPassed();
}
