package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;

/**
 * Outcome of a remote control call: an error code and its text. A new Status reports success.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Status", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        propOrder = { "errorCode", "errorText" })
@XmlRootElement(name = "Status", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public class Status implements JaxRsEndpointDataType {

    // Has no initializer; every constructor sets it.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    private StatusErrorCode errorCode;

    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private String errorText;

    // Needed by JAXB and ClassUtil to create instances. It fills in RC_SUCCESS and "Success", so
    // an unset Status reads as success.
    @ClassUtil.NewInstanceConstructor
    public Status() {
        this(StatusErrorCode.RC_SUCCESS, "Success");
    }

    // Both values are stored as given, with no null check, even though errorCode is a required
    // element.
    public Status(final StatusErrorCode errorCode, final String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public StatusErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorCode(final StatusErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorText(final String errorText) {
        this.errorText = errorText;
    }

    @Override
    public String toString() {
        // This prints the enum constant name, such as RC_GA_100, not the wire value RC_GA100.
        return "Status (errorCode=" + errorCode + ", errorText=" + errorText + ")";
    }
}
