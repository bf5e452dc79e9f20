/*
 * Declares one query telling callers whether a custom script is currently running.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

public interface CustomScriptExecution {

  boolean isScriptInProgress();
}
