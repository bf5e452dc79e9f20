/*
 * Declares the remote operations of a service that starts, stops, pauses, restarts and force-stops
 * load testers, either one at a time by a long id or all at once. It also reads tester status,
 * debug logs and the debug log level, reloads a security manager file and sends keystores. A
 * caller gets an implementation as a proxy from ServiceMgrAPIService.getServiceMgrAPIPort and
 * calls these methods on it. Each call is document/literal wrapped SOAP: the arguments become
 * fields of the class named in @RequestWrapper, and the value returned is the "return" element of
 * the class named in @ResponseWrapper. No method declares a checked exception, so transport errors
 * and server faults reach the caller as unchecked JAX-WS exceptions.
 */
package com.caldanix.loadtester.servicemgr.soap.client;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "ServiceMgrAPI")
@XmlSeeAlso({ObjectFactory.class})
public interface ServiceMgrAPI {

    // The id and both XMLGregorianCalendar bounds go out as unqualified child elements of
    // getDebugLog, because each targetNamespace is empty. A calendar is written in XML Schema
    // lexical form, so any timezone set on it travels with it.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getDebugLog", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetDebugLog")
    @WebMethod
    @ResponseWrapper(localName = "getDebugLogResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetDebugLogResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.FileTransferData getDebugLog(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId,
        @WebParam(targetNamespace = "", name = "startDate")
        javax.xml.datatype.XMLGregorianCalendar startDate,
        @WebParam(targetNamespace = "", name = "endDate")
        javax.xml.datatype.XMLGregorianCalendar endDate
    );

    // This is a separate operation from stopLoadTester, with its own wrapper classes. Because the
    // id is a primitive long it is always sent and can never be null.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "forceStopLoadTester", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.ForceStopLoadTester")
    @WebMethod
    @ResponseWrapper(localName = "forceStopLoadTesterResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.ForceStopLoadTesterResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult forceStopLoadTester(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId
    );

    // There are no arguments, so the request wrapper is an empty element. The outcome comes back
    // only as an ApiResult.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "reloadSecurityManagerFile", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.ReloadSecurityManagerFile")
    @WebMethod
    @ResponseWrapper(localName = "reloadSecurityManagerFileResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.ReloadSecurityManagerFileResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult reloadSecurityManagerFile();

    // Unlike getDebugLog, the answer here is a plain String rather than a FileTransferData.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "createDebugZip", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.CreateDebugZip")
    @WebMethod
    @ResponseWrapper(localName = "createDebugZipResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.CreateDebugZipResponse")
    public java.lang.String createDebugZip(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId
    );

    // This acts on every tester the server manages and takes no id; pauseLoadTester does the same
    // for one.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "pauseAllLoadTesters", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.PauseAllLoadTesters")
    @WebMethod
    @ResponseWrapper(localName = "pauseAllLoadTestersResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.PauseAllLoadTestersResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult pauseAllLoadTesters();

    // This returns one LoadTesterStatus for the given id. getAllLoadTestersStatus returns a list
    // of the same type, so one type serves both answers.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getLoadTesterStatus", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetLoadTesterStatus")
    @WebMethod
    @ResponseWrapper(localName = "getLoadTesterStatusResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetLoadTesterStatusResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.LoadTesterStatus getLoadTesterStatus(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId
    );

    // This is the all-testers form of forceStopLoadTester and sends an empty request wrapper.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "forceStopAllLoadTesters", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.ForceStopAllLoadTesters")
    @WebMethod
    @ResponseWrapper(localName = "forceStopAllLoadTestersResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.ForceStopAllLoadTestersResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult forceStopAllLoadTesters();

    // The id goes out as the loadTesterId element, and the answer is an ApiResult like that of the
    // other single-tester commands.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "stopLoadTester", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StopLoadTester")
    @WebMethod
    @ResponseWrapper(localName = "stopLoadTesterResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StopLoadTesterResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult stopLoadTester(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId
    );

    // This reads the level as a String. No operation in this interface sets it.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getDebugLogLevel", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetDebugLogLevel")
    @WebMethod
    @ResponseWrapper(localName = "getDebugLogLevelResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetDebugLogLevelResponse")
    public java.lang.String getDebugLogLevel();

    // StartLoadTester has a single long loadTesterId field that its schema makes required.
    // StartLoadTesterResponse declares "return" with minOccurs 0, so the ApiResult handed back may
    // be null and should be checked before it is read.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "startLoadTester", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StartLoadTester")
    @WebMethod
    @ResponseWrapper(localName = "startLoadTesterResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StartLoadTesterResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult startLoadTester(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId
    );

    // StartAllLoadTesters has no fields, so the request body is just its element.
    // StartAllLoadTestersResponse also lets "return" be absent, so a null ApiResult is possible.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "startAllLoadTesters", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StartAllLoadTesters")
    @WebMethod
    @ResponseWrapper(localName = "startAllLoadTestersResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StartAllLoadTestersResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult startAllLoadTesters();

    // StopAllLoadTesters is empty like StartAllLoadTesters. StopAllLoadTestersResponse declares
    // "return" with minOccurs 0, so a null ApiResult is possible here too.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "stopAllLoadTesters", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StopAllLoadTesters")
    @WebMethod
    @ResponseWrapper(localName = "stopAllLoadTestersResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.StopAllLoadTestersResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult stopAllLoadTesters();

    // This returns the status of all testers in one call, each entry of the type
    // getLoadTesterStatus returns for a single id.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAllLoadTestersStatus", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetAllLoadTestersStatus")
    @WebMethod
    @ResponseWrapper(localName = "getAllLoadTestersStatusResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetAllLoadTestersStatusResponse")
    public java.util.List<com.caldanix.loadtester.servicemgr.soap.client.LoadTesterStatus> getAllLoadTestersStatus();

    // Both byte arrays are sent as base64Binary elements with minOccurs 0. TransferKeystore holds
    // them as JAXBElement<byte[]>, a form that can record an element as absent apart from one
    // whose value is nil. TransferKeystoreResponse may omit "return", so the ApiResult can be
    // null.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "transferKeystore", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.TransferKeystore")
    @WebMethod
    @ResponseWrapper(localName = "transferKeystoreResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.TransferKeystoreResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult transferKeystore(
        @WebParam(targetNamespace = "", name = "clientStore")
        byte[] clientStore,
        @WebParam(targetNamespace = "", name = "trustedStore")
        byte[] trustedStore
    );

    // This takes and returns a FileTransferData, the same type getDebugLog returns, so a value
    // from getDebugLog fits as the argument.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getDebugLogPayload", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetDebugLogPayload")
    @WebMethod
    @ResponseWrapper(localName = "getDebugLogPayloadResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.GetDebugLogPayloadResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.FileTransferData getDebugLogPayload(
        @WebParam(targetNamespace = "", name = "data")
        com.caldanix.loadtester.servicemgr.soap.client.FileTransferData data
    );

    // This is the all-testers form of restartLoadTester and sends an empty request wrapper.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "restartAllLoadTesters", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.RestartAllLoadTesters")
    @WebMethod
    @ResponseWrapper(localName = "restartAllLoadTestersResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.RestartAllLoadTestersResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult restartAllLoadTesters();

    // The id is sent as the loadTesterId element, as in the start, stop and pause operations for
    // one tester.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "restartLoadTester", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.RestartLoadTester")
    @WebMethod
    @ResponseWrapper(localName = "restartLoadTesterResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.RestartLoadTesterResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult restartLoadTester(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId
    );

    // Status in this package defines PAUSING and PAUSED, described in its comments as a tester
    // that was running and is pausing, and one that is paused.
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "pauseLoadTester", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.PauseLoadTester")
    @WebMethod
    @ResponseWrapper(localName = "pauseLoadTesterResponse", targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/", className = "com.caldanix.loadtester.servicemgr.soap.client.PauseLoadTesterResponse")
    public com.caldanix.loadtester.servicemgr.soap.client.ApiResult pauseLoadTester(
        @WebParam(targetNamespace = "", name = "loadTesterId")
        long loadTesterId
    );
}
