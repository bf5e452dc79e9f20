package com.caldanix.gsa.s2s.core.types;

/**
 * Marker for a command to the host.
 */
public interface S2sHostCommand
{
}
