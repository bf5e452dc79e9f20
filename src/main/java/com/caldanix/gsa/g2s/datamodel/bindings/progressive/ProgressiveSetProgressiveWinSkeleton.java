package com.caldanix.gsa.g2s.datamodel.bindings.progressive;


/**
 * Base for ProgressiveSetProgressiveWin data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class ProgressiveSetProgressiveWinSkeleton extends ProgressiveSetProgressiveWinInfo {
    /**
     * Adds nothing to its base. Values come only from getters that a subclass overrides.
     */
    protected ProgressiveSetProgressiveWinSkeleton() {
    }
}
