package com.caldanix.rge.core.types;

/**
 * This <code>RgeApiRootElement</code> interface is the parent interface for root element classes.
 */
public interface RgeApiRootElement {}
