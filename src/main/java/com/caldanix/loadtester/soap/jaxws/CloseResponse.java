/*
 * Empty JAXB wrapper for the closeResponse element; with no fields, the reply holds no return
 * value.
 */
package com.caldanix.loadtester.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element and the type share the name closeResponse and one namespace URI.
 */
@XmlRootElement(name = "closeResponse", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "closeResponse", namespace = "http://soap.loadtester.caldanix.com/")
public class CloseResponse {
}
