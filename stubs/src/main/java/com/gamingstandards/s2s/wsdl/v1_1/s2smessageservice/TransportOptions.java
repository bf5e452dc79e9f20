/*
 * Stand-in for the wsimport (JAX-WS) output of the S2S message-post WSDL
 * (http://www.gamingstandards.com/s2s/wsdl/v1.1/S2SMessageService.wsdl, the maker's s2s.1.2.wsdl).
 */
package com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The transport options a peer supports, with the transport version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransportOptions", propOrder = { "option" })
public class TransportOptions {

    protected List<TransportOptionType> option;

    @XmlAttribute(name = "version")
    protected String version;

    /**
     * Gets the live list of options.
     *
     * @return the options
     */
    public List<TransportOptionType> getOption() {
        if (this.option == null) {
            this.option = new ArrayList<>();
        }
        return this.option;
    }

    /**
     * Gets the transport version.
     *
     * @return the version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Sets the transport version.
     *
     * @param value the version
     */
    public void setVersion(final String value) {
        this.version = value;
    }
}
