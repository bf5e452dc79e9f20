package com.caldanix.gsa.s2s.core.types;

/**
 * The Interface S2sResponseCommand.
 */
public interface S2sResponseCommand {

}
