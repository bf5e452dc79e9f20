/*
 * Response to a ping carrying the server's version string and a date, on top of the inherited
 * error fields.
 */
package com.caldanix.rge.endpoints.common.response;

import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

/**
 * PingResponse is the class for ping responses, carrying the server version and date.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PingResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "PingResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class PingResponse extends AbstractServiceResponse {

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private Calendar serverDate = DateUtil.newInstance();

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private String serverVersion;

    public PingResponse() {
        // An empty string rather than null, so a default-built ping has a non-null version.
        this.serverVersion = "";
    }

    public PingResponse(final String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public Calendar getServerDate() {
        return serverDate;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerDate(final Calendar serverDate) {
        // Stores the caller's Calendar object itself, so later changes to it appear in this
        // response.
        this.serverDate = serverDate;
    }

    public void setServerVersion(final String serverVersion) {
        this.serverVersion = serverVersion;
    }

    @Override
    public String toString() {
        // Appends the version and then the date; the date part is whatever Calendar's toString
        // gives.
        return TextUtil.format("%s %s %s", super.toString(), this.getServerVersion(), this.getServerDate());
    }
}
