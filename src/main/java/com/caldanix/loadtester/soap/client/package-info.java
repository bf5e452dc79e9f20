/**
 * Client beans of the load tester's SOAP interface, in its namespace (child elements unqualified).
 */
@XmlSchema(namespace = "http://soap.loadtester.caldanix.com/")
package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlSchema;
