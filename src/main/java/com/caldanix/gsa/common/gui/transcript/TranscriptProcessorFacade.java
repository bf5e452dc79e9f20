package com.caldanix.gsa.common.gui.transcript;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

/**
 * The settings the older transcript panels share: the display that opens a message, the schema
 * version shown and whether messages of several EGMs are shown together.
 */
public final class TranscriptProcessorFacade {

    /**
     * The fields are volatile because panels on several threads read them. Each getter reads its
     * field once, so the null check and the return see the same value.
     */
    private static volatile G2sTranscriptMessageDisplayImpl messageDisplayCallback;

    private static volatile G2SSchemaVersion activeSchema;

    private static volatile boolean multiEgmEnabled;

    private TranscriptProcessorFacade() {
    }

    public static void setMessageDisplayCallback(final G2sTranscriptMessageDisplayImpl callback) {
        messageDisplayCallback = callback;
    }

    /** The display that opens a message; one for the active schema when none was set. */
    public static G2sTranscriptMessageDisplayImpl getMessageDisplayCallback() {
        final G2sTranscriptMessageDisplayImpl display = messageDisplayCallback;
        // When no display is set, a new one is built on every call. It is not kept, so the next
        // call gets another.
        return (display == null) ? new G2sTranscriptMessageDisplayImpl(getActiveSchema()) : display;
    }

    public static void setActiveSchema(final G2SSchemaVersion schemaVersion) {
        activeSchema = schemaVersion;
    }

    /** The schema version shown; the default one when none was set. */
    public static G2SSchemaVersion getActiveSchema() {
        final G2SSchemaVersion schema = activeSchema;
        // Setting null restores the default version.
        return (schema == null) ? G2SSchemaVersion.getDefault() : schema;
    }

    public static void setMultiEgmEnabled(final boolean enabled) {
        multiEgmEnabled = enabled;
    }

    public static boolean isMultiEgmEnabled() {
        return multiEgmEnabled;
    }
}
