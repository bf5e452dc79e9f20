package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.core.enums.ContentState;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S MediaDeviceContent data: a content a media display holds (its id and load transaction), its state and
 * the access token of the host that loaded it, as carried in G2S XML.
 */
public class MediaDeviceContent extends MediaDeviceContentStatus {
    private ContentState contentState;
    private long mdAccessToken;

    /**
     * Both ids are 0, and the state and token are unset, because neither constructor argument list
     * runs.
     */
    public MediaDeviceContent() {
    }

    /** The content of this id, loaded in this transaction, in this state. */
    public MediaDeviceContent(final long contentId, final long transactionId, final ContentState contentState,
        final long mdAccessToken) {
        super(contentId, transactionId);
        this.contentState = contentState;
        this.mdAccessToken = mdAccessToken;
    }

    public ContentState getContentState() {
        return this.contentState;
    }

    public long getMdAccessToken() {
        return this.mdAccessToken;
    }

    /** Moves the content to this state. */
    protected void setContentState(final ContentState contentState) {
        // Protected, so only subclasses and this package can change the state. The access token
        // has no setter.
        this.contentState = contentState;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MediaDeviceContent fromElement(final Element element) {
        // Java evaluates the arguments left to right, so the attributes are read in the
        // constructor's order: contentId, transactionId, contentState, mdAccessToken.
        return new MediaDeviceContent(G2sXml.readLong(element, "contentId"), G2sXml.readLong(element, "transactionId"),
            G2sXml.readEnum(element, "contentState", ContentState::getInstance),
            G2sXml.readLong(element, "mdAccessToken"));
    }

    /** Writes the G2S attributes of this binding onto its element. */
    @Override
    public void writeTo(final Element element) {
        // The superclass writes contentId and transactionId first, then this class adds its own
        // two attributes.
        super.writeTo(element);
        G2sXml.write(element, "contentState", getContentState());
        G2sXml.write(element, "mdAccessToken", getMdAccessToken());
    }
}
