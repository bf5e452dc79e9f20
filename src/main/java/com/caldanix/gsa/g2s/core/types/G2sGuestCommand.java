package com.caldanix.gsa.g2s.core.types;

/**
 * Marks a command that a guest host (one that does not own the device) may send.
 */
public interface G2sGuestCommand {
}
