package com.caldanix.gsa.s2s.transport.soap;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;
import com.caldanix.gsa.common.cxf.PortManagerSkeleton;
import com.caldanix.gsa.common.wsdl.WSDLUtil;

import java.net.URL;

/**
 *
 * Manages the creation of S2SMessagePostPortType ports to a specific URL.
 *
 *
 */
public class S2sPortManager<T extends S2SMessagePostPortType> extends PortManagerSkeleton<T>
{

  private final URL wsdlUrl;

  public S2sPortManager()
  {
    // Both default timeouts are 5000, in whatever unit PortManagerSkeleton uses.
    this(5000, 5000);
  }

  /**
   *
   *
   * @param connectionTimeout timeout value for the creation of a port
   * @param receiveTimeout timeout value of the port to respond.
   */
  public S2sPortManager(final long connectionTimeout, final long receiveTimeout)
  {
    super(connectionTimeout, receiveTimeout);
    URL url = null;
    try
    {
      url = WSDLUtil.findWsdlFile("s2s.1.2.wsdl");
    }
    catch (WSDLUtil.WSDLUtilException e)
    {
      // do nothing
    }
    this.wsdlUrl = url;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected T createPort(final URL url)
  {
    // Every port comes from a new service over the WSDL URL resolved once in the constructor. The
    // cast to T is unchecked.
    return (T) new S2sMessageService(this.wsdlUrl, S2sMessageService.SERVICE)
        .getS2SMessageServicePort();
  }

}
