package com.caldanix.gsa.s2s.core.types;

/**
 * Marker for a notification command to the host.
 */
public interface S2sNotificationCommand
{
}
