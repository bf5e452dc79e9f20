package com.caldanix.g2s.transcript2.api.schemas.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for G2sTranscript2MessageList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "G2sTranscript2MessageList", propOrder = {
        "message"
})
public class G2STranscript2MessageList {

    // Stays null until first read or until unmarshalling finds a message element; JAXB binds it
    // directly through field access, with no setter.
    protected List<G2STranscript2Message> message;

    /**
     * Gets the value of the message property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the message property.
     *
     *     <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getMessage().add(newItem);
     * </pre>
     *
     *     <p>Objects of the following type(s) are allowed in the list {@link
     * G2STranscript2Message }
     */
    public List<G2STranscript2Message> getMessage() {
        // Lazy creation means callers never see null, even when the document had no message
        // elements.
        if (message == null) {
            message = new ArrayList<>();
        }
        // The live list is returned, so adding or removing items changes what gets marshalled.
        return this.message;
    }
}
