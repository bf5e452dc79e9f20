/*
 * Request wrapper that carries one RgeRestTranscriptableMessageImpl as its single XML element. The
 * no-argument constructor leaves the message null, so it must be set before the request holds any
 * content, and JAXB omits a null element when marshalling.
 */
package com.caldanix.rge.endpoints.common.request;

import com.caldanix.rge.endpoints.common.XMLBindingFacade;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RgeTranscriptMessageRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "RgeTranscriptMessageRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class RgeTranscriptMessageRequest extends AbstractServiceRequest
{
    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private RgeRestTranscriptableMessageImpl message;

    public RgeTranscriptMessageRequest()
    {
        // Left null rather than given an empty message as TranscriptMessageRequest does, so
        // getMessage can return null here.
        this.message = null;
    }

    public RgeTranscriptMessageRequest(final RgeRestTranscriptableMessageImpl message)
    {
        this.message = message;
    }

    public RgeRestTranscriptableMessageImpl getMessage()
    {
        return message;
    }

    public void setMessage(final RgeRestTranscriptableMessageImpl message)
    {
        this.message = message;
    }

}
