package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.core.enums.ContentState;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S MediaDeviceContent data: its attributes, as carried in G2S XML.
 */
public class MediaDeviceContent {
    private ContentState contentState;
    private long mdAccessToken;

    public ContentState getContentState() {
        return this.contentState;
    }

    public long getMdAccessToken() {
        return this.mdAccessToken;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MediaDeviceContent fromElement(final Element element) {
        final MediaDeviceContent result = new MediaDeviceContent();
        result.contentState = G2sXml.readEnum(element, "contentState", ContentState::getInstance);
        result.mdAccessToken = G2sXml.readLong(element, "mdAccessToken");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "contentState", this.contentState);
        G2sXml.write(element, "mdAccessToken", this.mdAccessToken);
    }
}
