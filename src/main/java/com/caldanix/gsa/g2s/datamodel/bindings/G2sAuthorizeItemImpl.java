package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.Calendar;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * An authorization item built from its values or read from its {@code authorizeItem} element.
 */
public class G2sAuthorizeItemImpl implements G2sAuthorizeItem {

    /**
     * Volatile so other threads see each new value. The fields are set one at a time, never as one
     * change.
     */
    private volatile HostId hostId;
    private volatile String hostIdText;
    private volatile TimeoutAction timeoutAction;
    private volatile Calendar timeoutDate;

    public G2sAuthorizeItemImpl(final HostId hostId, final TimeoutAction timeoutAction, final Calendar timeoutDate) {
        // The text is the host id's number, e.g. host 5 gives "5". hostId must not be null here.
        this(hostId, String.valueOf(hostId.getValue()), timeoutAction, timeoutDate);
    }

    private G2sAuthorizeItemImpl(final HostId hostId, final String hostIdText, final TimeoutAction timeoutAction,
        final Calendar timeoutDate) {
        this.hostId = hostId;
        this.hostIdText = hostIdText;
        this.timeoutAction = timeoutAction;
        this.timeoutDate = timeoutDate;
    }

    /**
     * Reads the {@code hostId}, {@code timeoutAction} and {@code timeoutDate} attributes. A host id that is not
     * valid reads as a null host id; its text is kept.
     */
    public static G2sAuthorizeItemImpl fromElement(final Element element) {
        final String text = G2sXml.readString(element, "hostId");
        HostId hostId;
        try {
            // Text that is not a valid host id keeps its text but gives a null hostId. This lets
            // the item still be shown and written back as received.
            hostId = (text == null) ? null : HostId.getInstance(text);
        } catch (final IllegalArgumentException e) {
            hostId = null;
        }
        return new G2sAuthorizeItemImpl(hostId, text, G2sXml.readEnum(element, "timeoutAction", TimeoutAction::getInstance),
            G2sXml.readDateTime(element, "timeoutDate"));
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    @Override
    public String getHostIdText() {
        return this.hostIdText;
    }

    @Override
    public TimeoutAction getTimeoutAction() {
        return this.timeoutAction;
    }

    @Override
    public Calendar getTimeoutDate() {
        return this.timeoutDate;
    }

    @Override
    public String toString() {
        return "AuthorizeItem(hostId=" + this.hostIdText + ", timeoutAction=" + this.timeoutAction + ")";
    }

    /** Writes the {@code hostId}, {@code timeoutAction} and {@code timeoutDate} attributes onto the element. */
    public void writeTo(final Element element) {
        // Writes the text, not hostId, so an invalid id read from a message goes back out
        // unchanged.
        G2sXml.write(element, "hostId", this.hostIdText);
        G2sXml.write(element, "timeoutAction", this.timeoutAction);
        G2sXml.write(element, "timeoutDate", this.timeoutDate);
    }

    /** Sets the host that must authorize (an editor changing the item). */
    public void setHostId(final HostId hostId) {
        this.hostId = hostId;
        // Clearing the host leaves an empty text, not null. writeTo then still writes an empty
        // hostId attribute.
        this.hostIdText = (hostId == null) ? "" : String.valueOf(hostId.getValue());
    }

    /** Sets what happens when the host does not answer in time. */
    public void setTimeoutAction(final TimeoutAction timeoutAction) {
        this.timeoutAction = timeoutAction;
    }

    /** Sets until when to wait, or null to wait forever. */
    public void setTimeoutDate(final Calendar timeoutDate) {
        this.timeoutDate = timeoutDate;
    }
}
