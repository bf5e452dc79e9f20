/*
 * Stand-in for the wsimport (JAX-WS) output of the S2S message-post WSDL
 * (http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl, the maker's s2s.1.2.wsdl).
 */
package com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes the message-post types for JAXB.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Makes a request.
     *
     * @return the request
     */
    public RequestType createRequestType() {
        return new RequestType();
    }

    /**
     * Makes a response.
     *
     * @return the response
     */
    public ResponseType createResponseType() {
        return new ResponseType();
    }

    /**
     * Makes a keyed request.
     *
     * @return the request
     */
    public CaldaNixRequestType createCaldaNixRequestType() {
        return new CaldaNixRequestType();
    }

    /**
     * Makes a transport options list.
     *
     * @return the options
     */
    public TransportOptions createTransportOptions() {
        return new TransportOptions();
    }
}
