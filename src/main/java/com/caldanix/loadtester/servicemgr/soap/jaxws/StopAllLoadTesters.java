/*
 * Maps the stopAllLoadTesters XML element to a class with no fields, so it marshals to an empty
 * element in the service namespace.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stopAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "stopAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class StopAllLoadTesters {


}
