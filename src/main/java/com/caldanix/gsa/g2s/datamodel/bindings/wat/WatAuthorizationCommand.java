package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S WatAuthorizationCommand data: its attributes, as carried in G2S XML.
 */
public class WatAuthorizationCommand {
    private String authCode;
    private G2sKeyPairId keyPairId;

    public String getAuthCode() {
        return this.authCode;
    }

    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static WatAuthorizationCommand fromElement(final Element element) {
        final WatAuthorizationCommand result = new WatAuthorizationCommand();
        result.authCode = G2sXml.readString(element, "authCode");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "authCode", this.authCode);
    }
}
