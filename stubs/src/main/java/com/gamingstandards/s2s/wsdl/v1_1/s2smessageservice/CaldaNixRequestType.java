/*
 * Stand-in for the wsimport (JAX-WS) output of the S2S message-post WSDL
 * (http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl, the maker's s2s.1.2.wsdl).
 */
package com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The request of the maker's keyed message-post operation: an S2S message with a key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaldaNixRequestType", propOrder = { "key" })
public class CaldaNixRequestType extends RequestType {

    protected long key;

    /**
     * Gets the key.
     *
     * @return the key
     */
    public long getKey() {
        return this.key;
    }

    /**
     * Sets the key.
     *
     * @param value the key
     */
    public void setKey(final long value) {
        this.key = value;
    }
}
