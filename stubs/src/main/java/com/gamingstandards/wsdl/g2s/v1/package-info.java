/*
 * Stand-in for the wsimport (JAX-WS) output of the G2S SOAP transport WSDL
 * (http://www.gamingstandards.com/wsdl/g2s/v1.0, G2SMessage.wsdl): the message types.
 */
@XmlSchema(namespace = "http://www.gamingstandards.com/wsdl/g2s/v1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.gamingstandards.wsdl.g2s.v1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
