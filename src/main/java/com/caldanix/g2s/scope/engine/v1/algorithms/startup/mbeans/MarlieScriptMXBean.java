/*
 * Empty management interface for the Marlie startup script bean; it declares no attributes.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.startup.mbeans;

public interface MarlieScriptMXBean {}
