package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the childless getAllLoadTestersStatus element in the service namespace. With no fields,
 * every instance produces the same empty element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllLoadTestersStatus", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "getAllLoadTestersStatus", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetAllLoadTestersStatus {


}
