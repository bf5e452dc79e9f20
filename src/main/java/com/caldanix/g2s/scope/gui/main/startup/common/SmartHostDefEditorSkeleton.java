/*
 * Keeps at most one save listener for SmartHostDef editors and calls it on a thread started
 * through ThreadManagerUtil rather than on the caller's thread.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;

import uber.prime.threads.ThreadManagerUtil;

/**
 * Drives listeners for editing a SmartHostDef
 */
public abstract class SmartHostDefEditorSkeleton implements SmartHostDefEditor, Abstract2OptionDialog.CustomButtonCallback {
    /**
     * Volatile, so a listener set on one thread is seen by the thread that notifies; setting null
     * stops notifications.
     */
    private volatile SmartHostDefEditorListener listener;

    @Override
    public void setListener(final SmartHostDefEditorListener listener) {
        this.listener = listener;
    }
    /**
     * Notifies listener (if there is one)
     */
    protected void notifySmartHostDefSaved(final SmartHostDef smartHostDef) {
        if (listener != null)
            ThreadManagerUtil.newInstance(() -> listener.smartHostDefSaved(smartHostDef)).start();
    }
}
