/*
 * Empty JAXB wrapper that binds the close request element, which carries no arguments.
 */
package com.caldanix.loadtester.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element and the type both use the name close in one namespace, so the element is
 * namespace-qualified.
 */
@XmlRootElement(name = "close", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "close", namespace = "http://soap.loadtester.caldanix.com/")
public class Close {
}
