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
 * The request of the S2S message-post operation: one S2S message as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestType", propOrder = { "request" })
public class RequestType {

    @XmlElement(required = true)
    protected String request;

    /**
     * Gets the S2S message.
     *
     * @return the message text
     */
    public String getRequest() {
        return this.request;
    }

    /**
     * Sets the S2S message.
     *
     * @param value the message text
     */
    public void setRequest(final String value) {
        this.request = value;
    }
}
