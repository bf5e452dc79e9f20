/*
 * Empty JAXB wrapper that binds the getStatus request element, which takes no parameters.
 */
package com.caldanix.loadtester.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element is qualified by the namespace, and it marshals with no children because the class
 * has no fields.
 */
@XmlRootElement(name = "getStatus", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getStatus", namespace = "http://soap.loadtester.caldanix.com/")
public class GetStatus {
}
