package com.caldanix.gsa.g2s.commands;

/**
 * Marks a command that a host sends to a multicast group rather than to one EGM.
 */
public interface MulticastCommand {
}
