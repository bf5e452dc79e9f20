package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Send command to all load testers to restart.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "restartAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "restartAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class RestartAllLoadTesters {


}
