package com.caldanix.gsa.s2s.core.types;

/**
 * The Interface S2sRequestCommand.
 */
public interface S2sRequestCommand {

}
