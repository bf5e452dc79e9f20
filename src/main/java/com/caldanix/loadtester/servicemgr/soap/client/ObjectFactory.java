package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.caldanix.loadtester.servicemgr.soap.client package. 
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

    private final static QName _ReloadSecurityManagerFileResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "reloadSecurityManagerFileResponse");
    private final static QName _StartAllLoadTestersResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "startAllLoadTestersResponse");
    private final static QName _GetDebugLogLevel_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getDebugLogLevel");
    private final static QName _ForceStopLoadTesterResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "forceStopLoadTesterResponse");
    private final static QName _GetLoadTesterStatusResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getLoadTesterStatusResponse");
    private final static QName _PauseLoadTesterResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "pauseLoadTesterResponse");
    private final static QName _RestartLoadTesterResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "restartLoadTesterResponse");
    /**
     * Request elements use the operation name, and each reply appends Response to it, as in
     * startLoadTester and startLoadTesterResponse. Renaming one side without the other breaks the
     * pairing between request and reply.
     */
    private final static QName _StartLoadTester_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "startLoadTester");
    private final static QName _RestartAllLoadTesters_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "restartAllLoadTesters");
    private final static QName _RestartAllLoadTestersResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "restartAllLoadTestersResponse");
    private final static QName _StopLoadTester_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "stopLoadTester");
    private final static QName _GetDebugLogLevelResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getDebugLogLevelResponse");
    private final static QName _ForceStopAllLoadTesters_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "forceStopAllLoadTesters");
    private final static QName _PauseLoadTester_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "pauseLoadTester");
    private final static QName _GetDebugLog_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getDebugLog");
    private final static QName _StartLoadTesterResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "startLoadTesterResponse");
    private final static QName _TransferKeystoreResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "transferKeystoreResponse");
    private final static QName _GetAllLoadTestersStatus_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getAllLoadTestersStatus");
    private final static QName _StopLoadTesterResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "stopLoadTesterResponse");
    private final static QName _StopAllLoadTestersResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "stopAllLoadTestersResponse");
    private final static QName _PauseAllLoadTestersResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "pauseAllLoadTestersResponse");
    private final static QName _CreateDebugZipResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "createDebugZipResponse");
    private final static QName _StopAllLoadTesters_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "stopAllLoadTesters");
    private final static QName _TransferKeystore_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "transferKeystore");
    private final static QName _GetDebugLogResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getDebugLogResponse");
    private final static QName _ForceStopAllLoadTestersResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "forceStopAllLoadTestersResponse");
    private final static QName _PauseAllLoadTesters_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "pauseAllLoadTesters");
    private final static QName _CreateDebugZip_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "createDebugZip");
    private final static QName _ForceStopLoadTester_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "forceStopLoadTester");
    private final static QName _GetDebugLogPayloadResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getDebugLogPayloadResponse");
    private final static QName _GetDebugLogPayload_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getDebugLogPayload");
    private final static QName _GetLoadTesterStatus_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getLoadTesterStatus");
    private final static QName _GetAllLoadTestersStatusResponse_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "getAllLoadTestersStatusResponse");
    private final static QName _StartAllLoadTesters_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "startAllLoadTesters");
    private final static QName _RestartLoadTester_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "restartLoadTester");
    private final static QName _ReloadSecurityManagerFile_QNAME = new QName("http://soap.servicemgr.loadtester.caldanix.com/", "reloadSecurityManagerFile");
    /**
     * The empty namespace makes this element unqualified: it must appear in the XML with no
     * namespace prefix, unlike the top-level operation elements above. Putting the service
     * namespace here would stop the server from matching the element inside a transferKeystore
     * request.
     */
    private final static QName _TransferKeystoreTrustedStore_QNAME = new QName("", "trustedStore");
    /**
     * This also uses the empty namespace, for the same reason as trustedStore. Both names are only
     * valid inside TransferKeystore, because their declarations below pass that class as the
     * scope.
     */
    private final static QName _TransferKeystoreClientStore_QNAME = new QName("", "clientStore");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.caldanix.loadtester.servicemgr.soap.client
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetDebugLog }
     * 
     */
    public GetDebugLog createGetDebugLog() {
        // JAXB finds this class through the @XmlRegistry annotation when a JAXBContext is created
        // for the package. Each no-argument factory must return a fresh instance, because callers
        // fill in and send each one separately.
        return new GetDebugLog();
    }

    /**
     * Create an instance of {@link GetDebugLogPayloadResponse }
     * 
     */
    public GetDebugLogPayloadResponse createGetDebugLogPayloadResponse() {
        return new GetDebugLogPayloadResponse();
    }

    /**
     * Create an instance of {@link PauseAllLoadTesters }
     * 
     */
    public PauseAllLoadTesters createPauseAllLoadTesters() {
        return new PauseAllLoadTesters();
    }

    /**
     * Create an instance of {@link TransferKeystoreResponse }
     * 
     */
    public TransferKeystoreResponse createTransferKeystoreResponse() {
        return new TransferKeystoreResponse();
    }

    /**
     * Create an instance of {@link RestartLoadTester }
     * 
     */
    public RestartLoadTester createRestartLoadTester() {
        return new RestartLoadTester();
    }

    /**
     * Create an instance of {@link GetAllLoadTestersStatusResponse }
     * 
     */
    public GetAllLoadTestersStatusResponse createGetAllLoadTestersStatusResponse() {
        return new GetAllLoadTestersStatusResponse();
    }

    /**
     * Create an instance of {@link GetDebugLogLevel }
     * 
     */
    public GetDebugLogLevel createGetDebugLogLevel() {
        return new GetDebugLogLevel();
    }

    /**
     * Create an instance of {@link StopAllLoadTesters }
     * 
     */
    public StopAllLoadTesters createStopAllLoadTesters() {
        return new StopAllLoadTesters();
    }

    /**
     * Create an instance of {@link ForceStopAllLoadTestersResponse }
     * 
     */
    public ForceStopAllLoadTestersResponse createForceStopAllLoadTestersResponse() {
        return new ForceStopAllLoadTestersResponse();
    }

    /**
     * Create an instance of {@link StopLoadTesterResponse }
     * 
     */
    public StopLoadTesterResponse createStopLoadTesterResponse() {
        return new StopLoadTesterResponse();
    }

    /**
     * Create an instance of {@link RestartAllLoadTesters }
     * 
     */
    public RestartAllLoadTesters createRestartAllLoadTesters() {
        return new RestartAllLoadTesters();
    }

    /**
     * Create an instance of {@link StartLoadTesterResponse }
     * 
     */
    public StartLoadTesterResponse createStartLoadTesterResponse() {
        return new StartLoadTesterResponse();
    }

    /**
     * Create an instance of {@link RestartLoadTesterResponse }
     * 
     */
    public RestartLoadTesterResponse createRestartLoadTesterResponse() {
        return new RestartLoadTesterResponse();
    }

    /**
     * Create an instance of {@link StartAllLoadTesters }
     * 
     */
    public StartAllLoadTesters createStartAllLoadTesters() {
        return new StartAllLoadTesters();
    }

    /**
     * Create an instance of {@link ForceStopAllLoadTesters }
     * 
     */
    public ForceStopAllLoadTesters createForceStopAllLoadTesters() {
        return new ForceStopAllLoadTesters();
    }

    /**
     * Create an instance of {@link GetDebugLogResponse }
     * 
     */
    public GetDebugLogResponse createGetDebugLogResponse() {
        return new GetDebugLogResponse();
    }

    /**
     * Create an instance of {@link GetDebugLogPayload }
     * 
     */
    public GetDebugLogPayload createGetDebugLogPayload() {
        return new GetDebugLogPayload();
    }

    /**
     * Create an instance of {@link GetAllLoadTestersStatus }
     * 
     */
    public GetAllLoadTestersStatus createGetAllLoadTestersStatus() {
        return new GetAllLoadTestersStatus();
    }

    /**
     * Create an instance of {@link GetLoadTesterStatusResponse }
     * 
     */
    public GetLoadTesterStatusResponse createGetLoadTesterStatusResponse() {
        return new GetLoadTesterStatusResponse();
    }

    /**
     * Create an instance of {@link LoadTesterStatus }
     * 
     */
    public LoadTesterStatus createLoadTesterStatus() {
        // LoadTesterStatus has no matching QName or JAXBElement factory in this class. It is only
        // used nested inside other messages, never as a root element on its own.
        return new LoadTesterStatus();
    }

    /**
     * Create an instance of {@link PauseLoadTester }
     * 
     */
    public PauseLoadTester createPauseLoadTester() {
        return new PauseLoadTester();
    }

    /**
     * Create an instance of {@link FileTransferData }
     * 
     */
    public FileTransferData createFileTransferData() {
        // FileTransferData also has no element declaration here. It travels only as content of
        // another message type, never as its own element.
        return new FileTransferData();
    }

    /**
     * Create an instance of {@link StartAllLoadTestersResponse }
     * 
     */
    public StartAllLoadTestersResponse createStartAllLoadTestersResponse() {
        return new StartAllLoadTestersResponse();
    }

    /**
     * Create an instance of {@link GetDebugLogLevelResponse }
     * 
     */
    public GetDebugLogLevelResponse createGetDebugLogLevelResponse() {
        return new GetDebugLogLevelResponse();
    }

    /**
     * Create an instance of {@link GetLoadTesterStatus }
     * 
     */
    public GetLoadTesterStatus createGetLoadTesterStatus() {
        return new GetLoadTesterStatus();
    }

    /**
     * Create an instance of {@link StopAllLoadTestersResponse }
     * 
     */
    public StopAllLoadTestersResponse createStopAllLoadTestersResponse() {
        return new StopAllLoadTestersResponse();
    }

    /**
     * Create an instance of {@link RestartAllLoadTestersResponse }
     * 
     */
    public RestartAllLoadTestersResponse createRestartAllLoadTestersResponse() {
        return new RestartAllLoadTestersResponse();
    }

    /**
     * Create an instance of {@link PauseAllLoadTestersResponse }
     * 
     */
    public PauseAllLoadTestersResponse createPauseAllLoadTestersResponse() {
        return new PauseAllLoadTestersResponse();
    }

    /**
     * Create an instance of {@link ReloadSecurityManagerFileResponse }
     * 
     */
    public ReloadSecurityManagerFileResponse createReloadSecurityManagerFileResponse() {
        return new ReloadSecurityManagerFileResponse();
    }

    /**
     * Create an instance of {@link ApiResult }
     * 
     */
    public ApiResult createApiResult() {
        // ApiResult likewise has no element declaration here. It is only the content of other
        // messages, so callers never wrap it in a JAXBElement through this factory.
        return new ApiResult();
    }

    /**
     * Create an instance of {@link CreateDebugZip }
     * 
     */
    public CreateDebugZip createCreateDebugZip() {
        return new CreateDebugZip();
    }

    /**
     * Create an instance of {@link CreateDebugZipResponse }
     * 
     */
    public CreateDebugZipResponse createCreateDebugZipResponse() {
        return new CreateDebugZipResponse();
    }

    /**
     * Create an instance of {@link StartLoadTester }
     * 
     */
    public StartLoadTester createStartLoadTester() {
        return new StartLoadTester();
    }

    /**
     * Create an instance of {@link ReloadSecurityManagerFile }
     * 
     */
    public ReloadSecurityManagerFile createReloadSecurityManagerFile() {
        return new ReloadSecurityManagerFile();
    }

    /**
     * Create an instance of {@link ForceStopLoadTesterResponse }
     * 
     */
    public ForceStopLoadTesterResponse createForceStopLoadTesterResponse() {
        return new ForceStopLoadTesterResponse();
    }

    /**
     * Create an instance of {@link PauseLoadTesterResponse }
     * 
     */
    public PauseLoadTesterResponse createPauseLoadTesterResponse() {
        return new PauseLoadTesterResponse();
    }

    /**
     * Create an instance of {@link StopLoadTester }
     * 
     */
    public StopLoadTester createStopLoadTester() {
        return new StopLoadTester();
    }

    /**
     * Create an instance of {@link ForceStopLoadTester }
     * 
     */
    public ForceStopLoadTester createForceStopLoadTester() {
        return new ForceStopLoadTester();
    }

    /**
     * Create an instance of {@link TransferKeystore }
     * 
     */
    public TransferKeystore createTransferKeystore() {
        return new TransferKeystore();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ReloadSecurityManagerFileResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "reloadSecurityManagerFileResponse")
    public JAXBElement<ReloadSecurityManagerFileResponse> createReloadSecurityManagerFileResponse(ReloadSecurityManagerFileResponse value) {
        // A null scope marks this as a global element, one that can be the root of a SOAP body.
        // The scoped keystore factories at the end of the class are the only ones here with a
        // non-null scope.
        return new JAXBElement<ReloadSecurityManagerFileResponse>(_ReloadSecurityManagerFileResponse_QNAME, ReloadSecurityManagerFileResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StartAllLoadTestersResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "startAllLoadTestersResponse")
    public JAXBElement<StartAllLoadTestersResponse> createStartAllLoadTestersResponse(StartAllLoadTestersResponse value) {
        // Each method taking a value shares its name with a no-argument factory above. The two are
        // told apart only by the parameter: the no-argument form builds the bare object, and this
        // form wraps an existing object with its element name for marshalling.
        return new JAXBElement<StartAllLoadTestersResponse>(_StartAllLoadTestersResponse_QNAME, StartAllLoadTestersResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDebugLogLevel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getDebugLogLevel")
    public JAXBElement<GetDebugLogLevel> createGetDebugLogLevel(GetDebugLogLevel value) {
        // The value is stored as given in the JAXBElement, and nothing here checks it for null. A
        // null value marshals as an element with no content, or with a nil marker, depending on
        // how the JAXB runtime treats it.
        return new JAXBElement<GetDebugLogLevel>(_GetDebugLogLevel_QNAME, GetDebugLogLevel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ForceStopLoadTesterResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "forceStopLoadTesterResponse")
    public JAXBElement<ForceStopLoadTesterResponse> createForceStopLoadTesterResponse(ForceStopLoadTesterResponse value) {
        return new JAXBElement<ForceStopLoadTesterResponse>(_ForceStopLoadTesterResponse_QNAME, ForceStopLoadTesterResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetLoadTesterStatusResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getLoadTesterStatusResponse")
    public JAXBElement<GetLoadTesterStatusResponse> createGetLoadTesterStatusResponse(GetLoadTesterStatusResponse value) {
        return new JAXBElement<GetLoadTesterStatusResponse>(_GetLoadTesterStatusResponse_QNAME, GetLoadTesterStatusResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PauseLoadTesterResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "pauseLoadTesterResponse")
    public JAXBElement<PauseLoadTesterResponse> createPauseLoadTesterResponse(PauseLoadTesterResponse value) {
        return new JAXBElement<PauseLoadTesterResponse>(_PauseLoadTesterResponse_QNAME, PauseLoadTesterResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RestartLoadTesterResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "restartLoadTesterResponse")
    public JAXBElement<RestartLoadTesterResponse> createRestartLoadTesterResponse(RestartLoadTesterResponse value) {
        return new JAXBElement<RestartLoadTesterResponse>(_RestartLoadTesterResponse_QNAME, RestartLoadTesterResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StartLoadTester }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "startLoadTester")
    public JAXBElement<StartLoadTester> createStartLoadTester(StartLoadTester value) {
        // The wrapped class must match the QName's operation name. If startLoadTester were paired
        // with another class, JAXB would marshal the wrong type under this element.
        return new JAXBElement<StartLoadTester>(_StartLoadTester_QNAME, StartLoadTester.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RestartAllLoadTesters }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "restartAllLoadTesters")
    public JAXBElement<RestartAllLoadTesters> createRestartAllLoadTesters(RestartAllLoadTesters value) {
        return new JAXBElement<RestartAllLoadTesters>(_RestartAllLoadTesters_QNAME, RestartAllLoadTesters.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RestartAllLoadTestersResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "restartAllLoadTestersResponse")
    public JAXBElement<RestartAllLoadTestersResponse> createRestartAllLoadTestersResponse(RestartAllLoadTestersResponse value) {
        return new JAXBElement<RestartAllLoadTestersResponse>(_RestartAllLoadTestersResponse_QNAME, RestartAllLoadTestersResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StopLoadTester }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "stopLoadTester")
    public JAXBElement<StopLoadTester> createStopLoadTester(StopLoadTester value) {
        return new JAXBElement<StopLoadTester>(_StopLoadTester_QNAME, StopLoadTester.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDebugLogLevelResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getDebugLogLevelResponse")
    public JAXBElement<GetDebugLogLevelResponse> createGetDebugLogLevelResponse(GetDebugLogLevelResponse value) {
        return new JAXBElement<GetDebugLogLevelResponse>(_GetDebugLogLevelResponse_QNAME, GetDebugLogLevelResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ForceStopAllLoadTesters }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "forceStopAllLoadTesters")
    public JAXBElement<ForceStopAllLoadTesters> createForceStopAllLoadTesters(ForceStopAllLoadTesters value) {
        return new JAXBElement<ForceStopAllLoadTesters>(_ForceStopAllLoadTesters_QNAME, ForceStopAllLoadTesters.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PauseLoadTester }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "pauseLoadTester")
    public JAXBElement<PauseLoadTester> createPauseLoadTester(PauseLoadTester value) {
        return new JAXBElement<PauseLoadTester>(_PauseLoadTester_QNAME, PauseLoadTester.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDebugLog }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getDebugLog")
    public JAXBElement<GetDebugLog> createGetDebugLog(GetDebugLog value) {
        // The message object is passed straight into the wrapper. Changes made to it after this
        // call still show up when the element is marshalled.
        return new JAXBElement<GetDebugLog>(_GetDebugLog_QNAME, GetDebugLog.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StartLoadTesterResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "startLoadTesterResponse")
    public JAXBElement<StartLoadTesterResponse> createStartLoadTesterResponse(StartLoadTesterResponse value) {
        return new JAXBElement<StartLoadTesterResponse>(_StartLoadTesterResponse_QNAME, StartLoadTesterResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TransferKeystoreResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "transferKeystoreResponse")
    public JAXBElement<TransferKeystoreResponse> createTransferKeystoreResponse(TransferKeystoreResponse value) {
        return new JAXBElement<TransferKeystoreResponse>(_TransferKeystoreResponse_QNAME, TransferKeystoreResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAllLoadTestersStatus }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getAllLoadTestersStatus")
    public JAXBElement<GetAllLoadTestersStatus> createGetAllLoadTestersStatus(GetAllLoadTestersStatus value) {
        return new JAXBElement<GetAllLoadTestersStatus>(_GetAllLoadTestersStatus_QNAME, GetAllLoadTestersStatus.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StopLoadTesterResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "stopLoadTesterResponse")
    public JAXBElement<StopLoadTesterResponse> createStopLoadTesterResponse(StopLoadTesterResponse value) {
        return new JAXBElement<StopLoadTesterResponse>(_StopLoadTesterResponse_QNAME, StopLoadTesterResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StopAllLoadTestersResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "stopAllLoadTestersResponse")
    public JAXBElement<StopAllLoadTestersResponse> createStopAllLoadTestersResponse(StopAllLoadTestersResponse value) {
        return new JAXBElement<StopAllLoadTestersResponse>(_StopAllLoadTestersResponse_QNAME, StopAllLoadTestersResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PauseAllLoadTestersResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "pauseAllLoadTestersResponse")
    public JAXBElement<PauseAllLoadTestersResponse> createPauseAllLoadTestersResponse(PauseAllLoadTestersResponse value) {
        return new JAXBElement<PauseAllLoadTestersResponse>(_PauseAllLoadTestersResponse_QNAME, PauseAllLoadTestersResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateDebugZipResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "createDebugZipResponse")
    public JAXBElement<CreateDebugZipResponse> createCreateDebugZipResponse(CreateDebugZipResponse value) {
        return new JAXBElement<CreateDebugZipResponse>(_CreateDebugZipResponse_QNAME, CreateDebugZipResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StopAllLoadTesters }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "stopAllLoadTesters")
    public JAXBElement<StopAllLoadTesters> createStopAllLoadTesters(StopAllLoadTesters value) {
        return new JAXBElement<StopAllLoadTesters>(_StopAllLoadTesters_QNAME, StopAllLoadTesters.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TransferKeystore }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "transferKeystore")
    public JAXBElement<TransferKeystore> createTransferKeystore(TransferKeystore value) {
        // This wraps the whole transferKeystore request. Its trustedStore and clientStore children
        // are built separately with the scoped factories at the end of the class.
        return new JAXBElement<TransferKeystore>(_TransferKeystore_QNAME, TransferKeystore.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDebugLogResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getDebugLogResponse")
    public JAXBElement<GetDebugLogResponse> createGetDebugLogResponse(GetDebugLogResponse value) {
        return new JAXBElement<GetDebugLogResponse>(_GetDebugLogResponse_QNAME, GetDebugLogResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ForceStopAllLoadTestersResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "forceStopAllLoadTestersResponse")
    public JAXBElement<ForceStopAllLoadTestersResponse> createForceStopAllLoadTestersResponse(ForceStopAllLoadTestersResponse value) {
        return new JAXBElement<ForceStopAllLoadTestersResponse>(_ForceStopAllLoadTestersResponse_QNAME, ForceStopAllLoadTestersResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PauseAllLoadTesters }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "pauseAllLoadTesters")
    public JAXBElement<PauseAllLoadTesters> createPauseAllLoadTesters(PauseAllLoadTesters value) {
        return new JAXBElement<PauseAllLoadTesters>(_PauseAllLoadTesters_QNAME, PauseAllLoadTesters.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateDebugZip }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "createDebugZip")
    public JAXBElement<CreateDebugZip> createCreateDebugZip(CreateDebugZip value) {
        return new JAXBElement<CreateDebugZip>(_CreateDebugZip_QNAME, CreateDebugZip.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ForceStopLoadTester }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "forceStopLoadTester")
    public JAXBElement<ForceStopLoadTester> createForceStopLoadTester(ForceStopLoadTester value) {
        return new JAXBElement<ForceStopLoadTester>(_ForceStopLoadTester_QNAME, ForceStopLoadTester.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDebugLogPayloadResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getDebugLogPayloadResponse")
    public JAXBElement<GetDebugLogPayloadResponse> createGetDebugLogPayloadResponse(GetDebugLogPayloadResponse value) {
        return new JAXBElement<GetDebugLogPayloadResponse>(_GetDebugLogPayloadResponse_QNAME, GetDebugLogPayloadResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDebugLogPayload }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getDebugLogPayload")
    public JAXBElement<GetDebugLogPayload> createGetDebugLogPayload(GetDebugLogPayload value) {
        return new JAXBElement<GetDebugLogPayload>(_GetDebugLogPayload_QNAME, GetDebugLogPayload.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetLoadTesterStatus }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getLoadTesterStatus")
    public JAXBElement<GetLoadTesterStatus> createGetLoadTesterStatus(GetLoadTesterStatus value) {
        return new JAXBElement<GetLoadTesterStatus>(_GetLoadTesterStatus_QNAME, GetLoadTesterStatus.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAllLoadTestersStatusResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "getAllLoadTestersStatusResponse")
    public JAXBElement<GetAllLoadTestersStatusResponse> createGetAllLoadTestersStatusResponse(GetAllLoadTestersStatusResponse value) {
        return new JAXBElement<GetAllLoadTestersStatusResponse>(_GetAllLoadTestersStatusResponse_QNAME, GetAllLoadTestersStatusResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StartAllLoadTesters }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "startAllLoadTesters")
    public JAXBElement<StartAllLoadTesters> createStartAllLoadTesters(StartAllLoadTesters value) {
        return new JAXBElement<StartAllLoadTesters>(_StartAllLoadTesters_QNAME, StartAllLoadTesters.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RestartLoadTester }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "restartLoadTester")
    public JAXBElement<RestartLoadTester> createRestartLoadTester(RestartLoadTester value) {
        return new JAXBElement<RestartLoadTester>(_RestartLoadTester_QNAME, RestartLoadTester.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ReloadSecurityManagerFile }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://soap.servicemgr.loadtester.caldanix.com/", name = "reloadSecurityManagerFile")
    public JAXBElement<ReloadSecurityManagerFile> createReloadSecurityManagerFile(ReloadSecurityManagerFile value) {
        return new JAXBElement<ReloadSecurityManagerFile>(_ReloadSecurityManagerFile_QNAME, ReloadSecurityManagerFile.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "trustedStore", scope = TransferKeystore.class)
    public JAXBElement<byte[]> createTransferKeystoreTrustedStore(byte[] value) {
        // The third argument, TransferKeystore.class, is the scope. It ties this unqualified
        // trustedStore element to the TransferKeystore type, so JAXB resolves the name only in
        // that context and not as a global element. The value is the raw store content as bytes,
        // carried as base64 binary in the XML. The element name travels with the value inside the
        // JAXBElement, so the caller must keep this QName in step with the scope and local name in
        // the @XmlElementDecl above.
        return new JAXBElement<byte[]>(_TransferKeystoreTrustedStore_QNAME, byte[].class, TransferKeystore.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "clientStore", scope = TransferKeystore.class)
    public JAXBElement<byte[]> createTransferKeystoreClientStore(byte[] value) {
        // This is the same scoping as trustedStore, but for clientStore. If the scope argument and
        // the annotation's scope disagree, marshalling may write the element in the wrong context.
        // Both must name TransferKeystore, and the QName must keep the empty namespace that the
        // annotation declares.
        return new JAXBElement<byte[]>(_TransferKeystoreClientStore_QNAME, byte[].class, TransferKeystore.class, value);
    }

}
