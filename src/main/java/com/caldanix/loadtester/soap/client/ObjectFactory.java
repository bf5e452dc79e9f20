package com.caldanix.loadtester.soap.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.caldanix.loadtester.soap.client package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These QNames must match the operation element names in the WSDL exactly, including case.
     */
    private final static QName _ForceClose_QNAME = new QName("http://soap.loadtester.caldanix.com/", "forceClose");
    private final static QName _RestartResponse_QNAME = new QName("http://soap.loadtester.caldanix.com/", "restartResponse");
    private final static QName _ForceCloseResponse_QNAME = new QName("http://soap.loadtester.caldanix.com/", "forceCloseResponse");
    private final static QName _PauseResponse_QNAME = new QName("http://soap.loadtester.caldanix.com/", "pauseResponse");
    private final static QName _Reload_QNAME = new QName("http://soap.loadtester.caldanix.com/", "reload");
    private final static QName _Close_QNAME = new QName("http://soap.loadtester.caldanix.com/", "close");
    private final static QName _GetStatus_QNAME = new QName("http://soap.loadtester.caldanix.com/", "getStatus");
    private final static QName _Pause_QNAME = new QName("http://soap.loadtester.caldanix.com/", "pause");
    private final static QName _GetStatusResponse_QNAME = new QName("http://soap.loadtester.caldanix.com/", "getStatusResponse");
    private final static QName _Restart_QNAME = new QName("http://soap.loadtester.caldanix.com/", "restart");
    private final static QName _CloseResponse_QNAME = new QName("http://soap.loadtester.caldanix.com/", "closeResponse");
    private final static QName _ReloadResponse_QNAME = new QName("http://soap.loadtester.caldanix.com/", "reloadResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.caldanix.loadtester.soap.client
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Restart }
     * 
     */
    public Restart createRestart() {
        return new Restart();
    }

    /**
     * Create an instance of {@link ForceCloseResponse }
     * 
     */
    public ForceCloseResponse createForceCloseResponse() {
        return new ForceCloseResponse();
    }

    /**
     * Create an instance of {@link LoadTesterStatus }
     * 
     */
    public LoadTesterStatus createLoadTesterStatus() {
        return new LoadTesterStatus();
    }

    /**
     * Create an instance of {@link ReloadResponse }
     * 
     */
    public ReloadResponse createReloadResponse() {
        return new ReloadResponse();
    }

    /**
     * Create an instance of {@link Pause }
     * 
     */
    public Pause createPause() {
        return new Pause();
    }

    /**
     * Create an instance of {@link Close }
     * 
     */
    public Close createClose() {
        return new Close();
    }

    /**
     * Create an instance of {@link PauseResponse }
     * 
     */
    public PauseResponse createPauseResponse() {
        return new PauseResponse();
    }

    /**
     * Create an instance of {@link RestartResponse }
     * 
     */
    public RestartResponse createRestartResponse() {
        return new RestartResponse();
    }

    /**
     * Create an instance of {@link GetStatus }
     * 
     */
    public GetStatus createGetStatus() {
        return new GetStatus();
    }

    /**
     * Create an instance of {@link ApiResult }
     * 
     */
    public ApiResult createApiResult() {
        return new ApiResult();
    }

    /**
     * Create an instance of {@link CloseResponse }
     * 
     */
    public CloseResponse createCloseResponse() {
        return new CloseResponse();
    }

    /**
     * Create an instance of {@link Reload }
     * 
     */
    public Reload createReload() {
        return new Reload();
    }

    /**
     * Create an instance of {@link ForceClose }
     * 
     */
    public ForceClose createForceClose() {
        return new ForceClose();
    }

    /**
     * Create an instance of {@link GetStatusResponse }
     * 
     */
    public GetStatusResponse createGetStatusResponse() {
        return new GetStatusResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ForceClose }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "forceClose")
    public JAXBElement<ForceClose> createForceClose(ForceClose value) {
        // A null scope makes this a global element declaration rather than one local to a type.
        return new JAXBElement<ForceClose>(_ForceClose_QNAME, ForceClose.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RestartResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "restartResponse")
    public JAXBElement<RestartResponse> createRestartResponse(RestartResponse value) {
        return new JAXBElement<RestartResponse>(_RestartResponse_QNAME, RestartResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ForceCloseResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "forceCloseResponse")
    public JAXBElement<ForceCloseResponse> createForceCloseResponse(ForceCloseResponse value) {
        return new JAXBElement<ForceCloseResponse>(_ForceCloseResponse_QNAME, ForceCloseResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PauseResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "pauseResponse")
    public JAXBElement<PauseResponse> createPauseResponse(PauseResponse value) {
        return new JAXBElement<PauseResponse>(_PauseResponse_QNAME, PauseResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Reload }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "reload")
    public JAXBElement<Reload> createReload(Reload value) {
        return new JAXBElement<Reload>(_Reload_QNAME, Reload.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Close }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "close")
    public JAXBElement<Close> createClose(Close value) {
        return new JAXBElement<Close>(_Close_QNAME, Close.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetStatus }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "getStatus")
    public JAXBElement<GetStatus> createGetStatus(GetStatus value) {
        return new JAXBElement<GetStatus>(_GetStatus_QNAME, GetStatus.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Pause }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "pause")
    public JAXBElement<Pause> createPause(Pause value) {
        return new JAXBElement<Pause>(_Pause_QNAME, Pause.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetStatusResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "getStatusResponse")
    public JAXBElement<GetStatusResponse> createGetStatusResponse(GetStatusResponse value) {
        return new JAXBElement<GetStatusResponse>(_GetStatusResponse_QNAME, GetStatusResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Restart }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "restart")
    public JAXBElement<Restart> createRestart(Restart value) {
        return new JAXBElement<Restart>(_Restart_QNAME, Restart.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CloseResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "closeResponse")
    public JAXBElement<CloseResponse> createCloseResponse(CloseResponse value) {
        return new JAXBElement<CloseResponse>(_CloseResponse_QNAME, CloseResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ReloadResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.loadtester.caldanix.com/", name = "reloadResponse")
    public JAXBElement<ReloadResponse> createReloadResponse(ReloadResponse value) {
        return new JAXBElement<ReloadResponse>(_ReloadResponse_QNAME, ReloadResponse.class, null, value);
    }

}
