package com.caldanix.gsa.s2s.core.types;

/**
 * Tag interface for enums whose value is to be handled by a custom GUI.
 */
public interface S2sCustomGui {

}
