package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.types.XmlContent;

/**
 * A G2S message the user knowingly sends with XML that does not parse (to test how the EGM copes): it goes out as
 * typed and the error it causes is an intended one.
 */
public class G2sBadXmlWrapper extends G2sRawXmlWrapper {

    public G2sBadXmlWrapper(final G2SSchemaVersion schemaVersion, final XmlContent content) {
        // The content is handed on as typed; nothing here parses or checks it.
        super(schemaVersion, content);
    }

    /** True: the failure this message causes is what the user asked for. */
    @Override
    public boolean isErrorIntentional() {
        return true;
    }
}
