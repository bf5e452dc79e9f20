/**
 * Client beans of the load-tester service manager's SOAP interface, in its namespace (child elements unqualified).
 */
@XmlSchema(namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlSchema;
