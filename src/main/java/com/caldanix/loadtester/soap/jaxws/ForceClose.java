/*
 * Empty JAXB wrapper that binds the forceClose request element, which has no child elements.
 */
package com.caldanix.loadtester.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root and type names match exactly, so marshalling emits a bare qualified forceClose element.
 */
@XmlRootElement(name = "forceClose", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "forceClose", namespace = "http://soap.loadtester.caldanix.com/")
public class ForceClose {
}
