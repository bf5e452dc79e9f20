package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Tell all load testers to pause.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "pauseAllLoadTesters", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class PauseAllLoadTesters {


}
