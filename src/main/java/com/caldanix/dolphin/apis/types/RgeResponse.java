package com.caldanix.dolphin.apis.types;

import com.caldanix.rge.core.types.RgeApiRootElement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;

/**
 * Standard response.
 */
@XmlRootElement(name = "RgeResponse", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "RgeResponse", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
public class RgeResponse implements RgeApiRootElement, JaxRsEndpointDataType {

}
