/*
 * Client-side entry point that locates the service description and hands out LoadTesterAPI
 * proxies. A static block resolves a fixed WSDL file location once, when the class loads. The
 * no-argument constructor uses that location, while the two-argument constructor accepts another
 * location and service name. getLoadTesterAPIPort then asks the JAX-WS runtime for a proxy bound
 * to the LoadTesterAPIPort endpoint of whichever service was constructed.
 */
package com.caldanix.loadtester.soap.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "LoadTesterAPIService", targetNamespace = "http://soap.loadtester.caldanix.com/", wsdlLocation = "file:/home/devuser/workspace/RLT/wsdls/LoadTesterAPIService.wsdl")
public class LoadTesterAPIService
    extends Service
{

    private final static URL LOADTESTERAPISERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.caldanix.loadtester.soap.client.LoadTesterAPIService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = com.caldanix.loadtester.soap.client.LoadTesterAPIService.class.getResource(".");
            // The second argument is an absolute file URL, so baseUrl plays no part in resolution;
            // only a malformed spec would throw here.
            url = new URL(baseUrl, "file:/home/devuser/workspace/RLT/wsdls/LoadTesterAPIService.wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'file:/home/devuser/workspace/RLT/wsdls/LoadTesterAPIService.wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // If URL creation failed, this stays null, and the no-argument constructor passes null on
        // to Service.
        LOADTESTERAPISERVICE_WSDL_LOCATION = url;
    }

    /**
     * Use this constructor to point at a WSDL elsewhere, bypassing the fixed location.
     */
    public LoadTesterAPIService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public LoadTesterAPIService() {
        super(LOADTESTERAPISERVICE_WSDL_LOCATION, new QName("http://soap.loadtester.caldanix.com/", "LoadTesterAPIService"));
    }

    /**
     * 
     * @return
     *     returns LoadTesterAPI
     */
    @WebEndpoint(name = "LoadTesterAPIPort")
    public LoadTesterAPI getLoadTesterAPIPort() {
        // The port name and interface must match an endpoint in the loaded service description.
        return super.getPort(new QName("http://soap.loadtester.caldanix.com/", "LoadTesterAPIPort"), LoadTesterAPI.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LoadTesterAPI
     */
    @WebEndpoint(name = "LoadTesterAPIPort")
    public LoadTesterAPI getLoadTesterAPIPort(WebServiceFeature... features) {
        // This reaches the same port as the no-argument overload, with the given features
        // configured on the returned proxy.
        return super.getPort(new QName("http://soap.loadtester.caldanix.com/", "LoadTesterAPIPort"), LoadTesterAPI.class, features);
    }

}
