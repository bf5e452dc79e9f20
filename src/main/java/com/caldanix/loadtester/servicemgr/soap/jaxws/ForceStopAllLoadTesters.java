package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the empty forceStopAllLoadTesters element in the service namespace. The class has no
 * fields, so every instance marshals to the same childless element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "forceStopAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "forceStopAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class ForceStopAllLoadTesters {


}
