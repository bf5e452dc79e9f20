package com.caldanix.dolphin.apis.types;

import com.caldanix.rge.core.types.RgeApiRootElement;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;

/**
 * System response.
 */
@XmlRootElement(name = "SystemResponse", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlType(name = "SystemResponse", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
public class SystemResponse implements RgeApiRootElement, JaxRsEndpointDataType {

}
