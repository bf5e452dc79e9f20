package com.caldanix.gsa.s2s.core.types;

/**
 * Interface indicating this command includes the mandatory client ID.
 */
public interface S2sClientCommand {
}
