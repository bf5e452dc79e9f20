package com.caldanix.gsa.g2s.commands;

/** Marks a command a host sends in answer to an EGM request. */
public interface HostResponse {
}
