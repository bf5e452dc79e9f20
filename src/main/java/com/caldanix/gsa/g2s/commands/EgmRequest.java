package com.caldanix.gsa.g2s.commands;

/** Marks a command an EGM sends in a request session. */
public interface EgmRequest {
}
