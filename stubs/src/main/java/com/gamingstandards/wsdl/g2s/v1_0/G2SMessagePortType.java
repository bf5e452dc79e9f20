/*
 * Stand-in for the wsimport (JAX-WS) output of the G2S SOAP transport WSDL
 * (http://www.gamingstandards.com/wsdl/g2s/v1.0/G2SMessage.wsdl): the port type.
 */
package com.gamingstandards.wsdl.g2s.v1_0;

import com.gamingstandards.wsdl.g2s.v1.G2SRequestParameters;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The G2S message port (document/literal, bare): posts one g2sMessage and answers the receiver's g2sAck as text.
 * Hosts and EGMs both serve it; each side posts to the other's URL.
 */
@WebService(name = "G2SMessagePortType", targetNamespace = "http://www.gamingstandards.com/wsdl/g2s/v1.0/G2SMessage.wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface G2SMessagePortType {

    /** The namespace of the message elements. */
    String TYPES = "http://www.gamingstandards.com/wsdl/g2s/v1.0";

    /**
     * Posts a g2sMessage.
     *
     * @param request the ids and the message
     * @return the g2sAck (a g2sMessage holding a g2sAck element)
     */
    @WebMethod(operationName = "G2SRequest", action = "G2SRequest")
    @WebResult(name = "g2sResponse", targetNamespace = TYPES, partName = "response")
    String sendG2SMessage(
            @WebParam(name = "g2sRequestParameters", targetNamespace = TYPES, partName = "request") G2SRequestParameters request);
}
