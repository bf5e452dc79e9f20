/*
 * Request wrapper that carries one TranscriptableMessageImpl as its single XML element, either
 * passed in or created empty by the no-argument constructor.
 */
package com.caldanix.rge.endpoints.common.request;

import com.caldanix.gsa.common.transcript2.types.TranscriptableMessageImpl;
import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TranscriptMessageRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "TranscriptMessageRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class TranscriptMessageRequest extends AbstractServiceRequest
{
    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private TranscriptableMessageImpl message;

    public TranscriptMessageRequest()
    {
        // Starts with an empty message object, so getMessage is non-null for a default-built
        // request, unlike RgeTranscriptMessageRequest.
        this.message = new TranscriptableMessageImpl();
    }

    public TranscriptMessageRequest(final TranscriptableMessageImpl message)
    {
        // Stores the given reference without copying; null is accepted and leaves getMessage
        // returning null.
        this.message = message;
    }

    public TranscriptableMessageImpl getMessage()
    {
        return message;
    }

    public void setMessage(final TranscriptableMessageImpl message)
    {
        this.message = message;
    }
}
