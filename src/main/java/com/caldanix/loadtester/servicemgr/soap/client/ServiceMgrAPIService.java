/*
 * Builds JAX-WS client proxies for ServiceMgrAPI. A static block resolves a default WSDL URL once,
 * when the class loads. The no-argument constructor uses that URL with the fixed service QName,
 * while the other constructor takes both from the caller. getServiceMgrAPIPort then returns a
 * proxy bound to the ServiceMgrAPIPort port.
 */
package com.caldanix.loadtester.servicemgr.soap.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ServiceMgrAPIService", 
                  wsdlLocation = "file:/home/devuser/workspace/RLT/wsdls/ServiceMgrAPIService.wsdl",
                  targetNamespace = "http://soap.servicemgr.loadtester.caldanix.com/") 
public class ServiceMgrAPIService extends Service {

    private final static URL SERVICEMGRAPISERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(ServiceMgrAPIService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // getResource(".") may return null, but the spec given to new URL is an absolute file:
            // URL, so the base is never used to resolve it.
            baseUrl = com.caldanix.loadtester.servicemgr.soap.client.ServiceMgrAPIService.class.getResource(".");
            url = new URL(baseUrl, "file:/home/devuser/workspace/RLT/wsdls/ServiceMgrAPIService.wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'file:/home/devuser/workspace/RLT/wsdls/ServiceMgrAPIService.wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // If a MalformedURLException occurred, url is still null and becomes the default location
        // that the no-argument constructor passes to Service.
        SERVICEMGRAPISERVICE_WSDL_LOCATION = url;
    }

    /**
     * This lets a caller name a different WSDL and service QName in place of the defaults.
     */
    public ServiceMgrAPIService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ServiceMgrAPIService() {
        super(SERVICEMGRAPISERVICE_WSDL_LOCATION, new QName("http://soap.servicemgr.loadtester.caldanix.com/", "ServiceMgrAPIService"));
    }

    /**
     *
     * @return
     *     returns ServiceMgrAPI
     */
    @WebEndpoint(name = "ServiceMgrAPIPort")
    public ServiceMgrAPI getServiceMgrAPIPort() {
        return super.getPort(new QName("http://soap.servicemgr.loadtester.caldanix.com/", "ServiceMgrAPIPort"), ServiceMgrAPI.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ServiceMgrAPI
     */
    @WebEndpoint(name = "ServiceMgrAPIPort")
    public ServiceMgrAPI getServiceMgrAPIPort(WebServiceFeature... features) {
        // Each call asks Service.getPort for a new proxy on the same port QName, so features such
        // as MTOM or addressing apply only to the proxy returned.
        return super.getPort(new QName("http://soap.servicemgr.loadtester.caldanix.com/", "ServiceMgrAPIPort"), ServiceMgrAPI.class, features);
    }

}
