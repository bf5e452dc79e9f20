package com.caldanix.gsa.s2s.transport.soap;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;
import com.caldanix.gsa.common.cxf.SoapService;

/**
 *
 * Web service endpoint of S2S message posting.
 *
 * 
 */
public interface S2sService extends S2SMessagePostPortType, SoapService
{
  // no extra methods
}
