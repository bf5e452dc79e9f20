package com.caldanix.gsa.g2s.commands;

/** Marks a command a host sends in a request session. */
public interface HostRequest {
}
