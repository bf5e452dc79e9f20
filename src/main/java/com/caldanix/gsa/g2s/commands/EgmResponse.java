package com.caldanix.gsa.g2s.commands;

/** Marks a command an EGM sends in answer to a host request. */
public interface EgmResponse {
}
