package com.caldanix.gsa.s2s.core.types;

/**
 * Marker interface.
 */
public interface S2sCommandAndElementGui {
}
