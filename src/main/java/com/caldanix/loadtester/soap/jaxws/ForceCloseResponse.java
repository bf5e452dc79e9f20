/*
 * Empty JAXB wrapper for the forceCloseResponse element, whose reply carries nothing back.
 */
package com.caldanix.loadtester.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * No fields exist under FIELD access, so the marshalled element is always empty.
 */
@XmlRootElement(name = "forceCloseResponse", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "forceCloseResponse", namespace = "http://soap.loadtester.caldanix.com/")
public class ForceCloseResponse {
}
