/*
 * Stand-in for the wsimport (JAX-WS) output of the S2S message-post WSDL
 * (http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl, the maker's s2s.1.2.wsdl).
 */
package com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The response of the S2S message-post operation: the s2sAck as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseType", propOrder = { "response" })
public class ResponseType {

    @XmlElement(required = true)
    protected String response;

    /**
     * Gets the answer.
     *
     * @return the answer text
     */
    public String getResponse() {
        return this.response;
    }

    /**
     * Sets the answer.
     *
     * @param value the answer text
     */
    public void setResponse(final String value) {
        this.response = value;
    }
}
