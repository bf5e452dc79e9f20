/*
 * Maps the transferKeystore XML element to an object carrying two byte arrays, which JAXB encodes
 * as base64 text; propOrder fixes clientStore before trustedStore in the output.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transferKeystore", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "clientStore",
    "trustedStore"
})
@XmlRootElement(name = "transferKeystore", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class TransferKeystore {

	// Because it is nillable, a null array is written as an element marked xsi:nil rather than
	// being left out.
	@XmlElement(name = "clientStore", namespace = "", nillable = true)
    private byte[] clientStore;
	
	// Also nillable, so a null trusted store still appears in the XML, marked as nil.
	@XmlElement(name = "trustedStore", namespace = "", nillable = true)
    private byte[] trustedStore;

    public byte[] getClientStore() {
        return this.clientStore;
    }
    public void setClientStore(byte[] clientStore) {
        this.clientStore = clientStore;
    }

    public byte[] getTrustedStore() {
        return this.trustedStore;
    }
    public void setTrustedStore(byte[] trustedStore) {
        this.trustedStore = trustedStore;
    }

}
