package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.awt.Component;

/**
 * Edits an instance of an {@link SmartHostDef}.
 */
public interface SmartHostDefEditor {

    /**
     * Brings up a dialog to edit the SmartHostDef. Once this is
     * done it will load the current defaults into the SmartHostDef being edited.
     * <p>
     * This is a blocking method.
     * </p>
     *
     * @param parent
     *            the container that the dialog will pin to.
     * @param defaultButtonsEnabled
     *            should the default reset and apply buttons be enabled on the dialog
     * @param smartHostScriptType
     *            the {@link SmartHostScriptType} to seed the editor
     * @return true if the user made changes and they were saved, false otherwise
     */
    boolean edit(Component parent, boolean defaultButtonsEnabled, SmartHostScriptType smartHostScriptType);

    /**
     * Set a listener. Note it will only be notified when a smartHostDef is saved.
     *
     * @param listener
     *            the listener to notify
     */
    void setListener(SmartHostDefEditorListener listener);

    /**
     * Notified when the SmartHostDef has been saved.
     */
    static interface SmartHostDefEditorListener {
        /**
         * Notified when a SmartHostDef is saved.
         * This method will be executed on a thread from the ThreadManager.
         *
         * @param smartHostDef
         *            the {@link SmartHostDef} that was saved.
         */
        void smartHostDefSaved(SmartHostDef smartHostDef);
    }
}
