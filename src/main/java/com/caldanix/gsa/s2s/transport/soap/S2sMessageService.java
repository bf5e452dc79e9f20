package com.caldanix.gsa.s2s.transport.soap;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;
import com.caldanix.gsa.common.wsdl.WSDLUtil;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 *
 * S2SMessageService, wrapper of WSDL generated Service class.
 *
 *
 */
@WebServiceClient(name = "S2SMessageService", wsdlLocation = "file:wsdls/s2s/s2s.1.2.wsdl", targetNamespace = "http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl")
public final class S2sMessageService extends Service
{

  /* constants */
  public final static QName SERVICE = new QName(
      "http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl", "S2SMessageService");

  private final static QName S2S_MESSAGE_SERVICE_PORT =
      new QName("http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl",
          "S2SMessageServicePort");

  /**
   *
   *
   * @throws WSDLUtil.WSDLUtilException exception when unable to find the wsdl file
   */
  public S2sMessageService() throws WSDLUtil.WSDLUtilException
  {
    // This resolves the WSDL by file name through WSDLUtil and throws if it is not found; the
    // file: location in the annotation is not used here.
    super(WSDLUtil.findWsdlFile("s2s.1.2.wsdl"), SERVICE);
  }

  /**
   *
   *
   * @param wsdlLocation wsdl file location
   */
  public S2sMessageService(final URL wsdlLocation)
  {
    super(wsdlLocation, SERVICE);
  }

  /**
   *
   *
   * @param wsdlLocation wsdl file location
   * @param serviceName service qualified name
   */
  public S2sMessageService(final URL wsdlLocation, final QName serviceName)
  {
    super(wsdlLocation, serviceName);
  }

  /**
   *
   *
   * @return return S2SMessagePostPortType
   */
  @WebEndpoint(name = "S2SMessageServicePort")
  public S2SMessagePostPortType getS2SMessageServicePort()
  {
    // Returns a proxy typed to the generated port interface for the port named above.
    return super.getPort(S2S_MESSAGE_SERVICE_PORT, S2SMessagePostPortType.class);
  }

  /**
   *
   *
   * @param features the features to be enabled or disabled on the returned port object.
   *
   * @return return S2SMessagePostPortType
   */
  @WebEndpoint(name = "S2SMessageServicePort")
  public S2SMessagePostPortType getS2SMessageServicePort(final WebServiceFeature... features)
  {
    // The given features apply only to the returned port, not to the service.
    return super.getPort(S2S_MESSAGE_SERVICE_PORT, S2SMessagePostPortType.class, features);
  }

}
