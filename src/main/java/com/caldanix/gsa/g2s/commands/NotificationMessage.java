package com.caldanix.gsa.g2s.commands;

/** Marks a command sent in a notification session (no response expected). */
public interface NotificationMessage {
}
