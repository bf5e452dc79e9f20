package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Tell the load testers to reload their security
 * manager file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reloadSecurityManagerFile", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "reloadSecurityManagerFile", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class ReloadSecurityManagerFile {


}
