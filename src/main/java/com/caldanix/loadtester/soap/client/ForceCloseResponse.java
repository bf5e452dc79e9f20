/*
 * Empty XML type for the forceClose reply, matching the operation's void return.
 */
package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "forceCloseResponse")
public class ForceCloseResponse {


}
