/*
 * Empty JAXB wrapper that binds the reload request element, which has no child elements.
 */
package com.caldanix.loadtester.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element and type names are both reload, qualified by the namespace, and the element marshals
 * as empty.
 */
@XmlRootElement(name = "reload", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reload", namespace = "http://soap.loadtester.caldanix.com/")
public class Reload {
}
