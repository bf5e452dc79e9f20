/*
 * Stand-in for the wsimport (JAX-WS) output of the G2S SOAP transport WSDL
 * (http://www.gamingstandards.com/wsdl/g2s/v1.0, G2SMessage.wsdl): the request of the G2S message operation.
 */
package com.gamingstandards.wsdl.g2s.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The request of the G2S message operation: the sending host's id, the EGM's id and one g2sMessage as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "G2SRequestParameters", propOrder = { "g2SEgmId", "g2SHostId", "g2SRequest" })
public class G2SRequestParameters {

    @XmlElement(name = "g2sEgmId", required = true)
    protected String g2SEgmId;

    @XmlElement(name = "g2sHostId")
    protected int g2SHostId;

    @XmlElement(name = "g2sRequest", required = true)
    protected String g2SRequest;

    /**
     * Gets the EGM id.
     *
     * @return the id
     */
    public String getG2SEgmId() {
        return this.g2SEgmId;
    }

    /**
     * Sets the EGM id.
     *
     * @param value the id
     */
    public void setG2SEgmId(final String value) {
        this.g2SEgmId = value;
    }

    /**
     * Gets the host id.
     *
     * @return the id
     */
    public int getG2SHostId() {
        return this.g2SHostId;
    }

    /**
     * Sets the host id.
     *
     * @param value the id
     */
    public void setG2SHostId(final int value) {
        this.g2SHostId = value;
    }

    /**
     * Gets the g2sMessage text.
     *
     * @return the text
     */
    public String getG2SRequest() {
        return this.g2SRequest;
    }

    /**
     * Sets the g2sMessage text.
     *
     * @param value the text
     */
    public void setG2SRequest(final String value) {
        this.g2SRequest = value;
    }
}
