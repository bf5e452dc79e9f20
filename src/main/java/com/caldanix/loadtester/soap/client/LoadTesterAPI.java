/*
 * Declares the SOAP operations a client can invoke on a load tester: reload, restart, pause,
 * close, forceClose and getStatus. A JAX-WS runtime builds a proxy from this interface. Each call
 * is wrapped in the named request element and sent, and the matching response wrapper class is
 * unwrapped into the return value. reload, restart and pause yield an ApiResult, getStatus yields
 * a LoadTesterStatus, and close and forceClose return nothing. Obtain an instance through
 * LoadTesterAPIService.getLoadTesterAPIPort rather than implementing it.
 */
package com.caldanix.loadtester.soap.client;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This namespace must match the one in the service description, or the request and response
 * elements will not be recognised.
 */
@WebService(name = "LoadTesterAPI", targetNamespace = "http://soap.loadtester.caldanix.com/")
@XmlSeeAlso({
    // Listing ObjectFactory lets the JAXB context find every wrapper and data class it registers,
    // including ones that no method signature names.
    ObjectFactory.class
})
public interface LoadTesterAPI {


    /**
     * 
     * @return
     *     returns com.caldanix.loadtester.soap.client.ApiResult
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "reload", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.Reload")
    @ResponseWrapper(localName = "reloadResponse", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.ReloadResponse")
    public ApiResult reload();

    /**
     * 
     * @return
     *     returns com.caldanix.loadtester.soap.client.ApiResult
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "restart", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.Restart")
    @ResponseWrapper(localName = "restartResponse", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.RestartResponse")
    public ApiResult restart();

    // There is no WebResult here because the operation is void, so ForceCloseResponse carries no
    // return element and the reply wrapper stays empty.
    @WebMethod
    @RequestWrapper(localName = "forceClose", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.ForceClose")
    @ResponseWrapper(localName = "forceCloseResponse", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.ForceCloseResponse")
    public void forceClose();

    /**
     * 
     * @return
     *     returns com.caldanix.loadtester.soap.client.LoadTesterStatus
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getStatus", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.GetStatus")
    @ResponseWrapper(localName = "getStatusResponse", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.GetStatusResponse")
    public LoadTesterStatus getStatus();

    // This has the same shape as forceClose: an empty request and an empty reply, so a SOAP fault
    // is the only way failure reaches the caller.
    @WebMethod
    @RequestWrapper(localName = "close", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.Close")
    @ResponseWrapper(localName = "closeResponse", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.CloseResponse")
    public void close();

    /**
     * 
     * @return
     *     returns com.caldanix.loadtester.soap.client.ApiResult
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "pause", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.Pause")
    @ResponseWrapper(localName = "pauseResponse", targetNamespace = "http://soap.loadtester.caldanix.com/", className = "com.caldanix.loadtester.soap.client.PauseResponse")
    public ApiResult pause();

}
