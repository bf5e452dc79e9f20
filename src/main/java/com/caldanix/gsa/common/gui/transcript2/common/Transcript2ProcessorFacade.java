package com.caldanix.gsa.common.gui.transcript2.common;

import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.Component;

/**
 * The settings the transcript (2) panels share: the schema version shown, whether messages of
 * several EGMs are shown together, and the display that opens a message.
 */
public final class Transcript2ProcessorFacade {

    /**
     * Volatile, so values set on one thread are seen on the event thread; each is read once into a
     * local before use.
     */
    private static volatile G2sTranscript2MessageDisplayImpl messageDisplayCallback;

    private static volatile G2SSchemaVersion activeSchema;

    private static volatile boolean multiEgmEnabled;

    private Transcript2ProcessorFacade() {
    }

    public static void setMessageDisplayCallback(final G2sTranscript2MessageDisplayImpl callback) {
        messageDisplayCallback = callback;
    }

    public static void setActiveSchema(final G2SSchemaVersion schemaVersion) {
        activeSchema = schemaVersion;
    }

    /**
     * Gets the schema version shown; the default one when none was set.
     *
     * @return the schema version
     */
    public static G2SSchemaVersion getActiveSchema() {
        final G2SSchemaVersion schema = activeSchema;
        // The field is read once above, so the null check and the return see the same value.
        return (schema == null) ? G2SSchemaVersion.getDefault() : schema;
    }

    public static void setMultiEgmEnabled(final boolean enabled) {
        multiEgmEnabled = enabled;
    }

    public static boolean isMultiEgmEnabled() {
        return multiEgmEnabled;
    }

    /**
     * Opens a message with the display set, or with one for the active schema when none was set.
     *
     * @param parent the component the display is placed over
     * @param message the message
     */
    public static void displayMessage(final Component parent, final TranscriptableMessage message) {
        G2sTranscript2MessageDisplayImpl display = messageDisplayCallback;
        if (display == null) {
            // A display made here is used for this call only and not stored.
            display = new G2sTranscript2MessageDisplayImpl(getActiveSchema());
        }
        display.display(parent, message);
    }
}
