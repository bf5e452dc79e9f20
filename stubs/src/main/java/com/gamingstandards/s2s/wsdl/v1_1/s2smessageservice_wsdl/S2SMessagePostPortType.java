/*
 * Stand-in for the wsimport (JAX-WS) output of the S2S message-post WSDL
 * (http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl, the maker's s2s.1.2.wsdl).
 */
package com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.CaldaNixRequestType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.ObjectFactory;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.RequestType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.ResponseType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.TransportOptions;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The S2S message-post port (document/literal, bare): posts one S2S message and answers its s2sAck.
 */
@WebService(name = "S2SMessagePostPortType",
        targetNamespace = "http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({ ObjectFactory.class })
public interface S2SMessagePostPortType {

    /** The namespace of the message elements. */
    String TYPES = "http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService";

    /**
     * Posts an S2S message.
     *
     * @param request the message
     * @return the s2sAck
     */
    @WebMethod(operationName = "s2sMessagePostOperation", action = "s2sMessagePostOperation")
    @WebResult(name = "s2sResponse", targetNamespace = TYPES, partName = "response")
    ResponseType s2SMessagePostOperation(
            @WebParam(name = "s2sRequest", targetNamespace = TYPES, partName = "request") RequestType request);

    /**
     * Posts a gzipped, base64 encoded S2S message.
     *
     * @param request the compressed message
     * @return the s2sAck
     */
    @WebMethod(operationName = "sendS2SGZipPayloadMessage", action = "sendS2SGZipPayloadMessage")
    @WebResult(name = "s2sGZipResponse", targetNamespace = TYPES, partName = "response")
    ResponseType sendS2SGZipPayloadMessage(
            @WebParam(name = "s2sGZipRequest", targetNamespace = TYPES, partName = "request") byte[] request);

    /**
     * Posts an S2S message with the maker's key.
     *
     * @param request the keyed message
     * @return the s2sAck
     */
    @WebMethod(operationName = "caldaNixS2SMessagePostOperation", action = "caldaNixS2SMessagePostOperation")
    @WebResult(name = "caldaNixResponse", targetNamespace = TYPES, partName = "response")
    ResponseType caldaNixS2SMessagePostOperation(
            @WebParam(name = "caldaNixRequest", targetNamespace = TYPES, partName = "request") CaldaNixRequestType request);

    /**
     * Asks for the transport options of the peer.
     *
     * @param version the transport version asked for
     * @return the options
     */
    @WebMethod(operationName = "getTransportOptions", action = "getTransportOptions")
    @WebResult(name = "transportOptions", targetNamespace = TYPES, partName = "options")
    TransportOptions getTransportOptions(
            @WebParam(name = "transportOptionsRequest", targetNamespace = TYPES, partName = "version") String version);
}
