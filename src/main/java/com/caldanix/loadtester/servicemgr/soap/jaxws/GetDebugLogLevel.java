package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the empty getDebugLogLevel element in the service namespace. Having no fields, it always
 * marshals to the same childless element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDebugLogLevel", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "getDebugLogLevel", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetDebugLogLevel {


}
