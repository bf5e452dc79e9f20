/*
 * Gives MacroRunnerMonitor implementations an empty body for each callback, so a subclass
 * overrides only the notifications it cares about. Because the class is abstract and its
 * constructor protected, it is only ever built as a subclass.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroRunnerMonitor;

/**
 * A base/skeleton class to make creating new MacroRunnerMonitor classes easier
 */
public abstract class MacroRunnerMonitorSkeleton implements MacroRunnerMonitor {

    protected MacroRunnerMonitorSkeleton() {
    }

    @Override
    public void aboutToStartMacro(final MacroBase script) {
    }

    @Override
    public void errorf(final String msg, final Object... args) {
    }

    @Override
    public void infof(final String msg, final Object... args) {
    }

    @Override
    public void macroDone(final MacroBase script, final MacroResult result) {
    }
}
