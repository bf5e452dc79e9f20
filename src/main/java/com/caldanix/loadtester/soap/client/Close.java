/*
 * Empty XML type for the close request, which carries no parameters.
 */
package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "close")
public class Close {


}
