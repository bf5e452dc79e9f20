package com.caldanix.gsa.common.gui.transcript;

import com.caldanix.gsa.common.gui.transcript2.common.G2sTranscript2MessageDisplayImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

/**
 * Shows one message of the older transcript panels in a dialog (as the transcript (2) display).
 */
public class G2sTranscriptMessageDisplayImpl extends G2sTranscript2MessageDisplayImpl {

    /**
     * Creates the display.
     *
     * @param schemaVersion the schema version of the messages shown
     */
    public G2sTranscriptMessageDisplayImpl(final G2SSchemaVersion schemaVersion) {
        // All behaviour comes from the transcript (2) display; this type only passes the schema
        // version on.
        super(schemaVersion);
    }
}
