/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.caldanix.g2s.scope.gui.main.engine;

public interface AppenderLoggerConsole {
}
