package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.CreateVoucherType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.CreateVoucherType")
public class HumanCreateVoucherType extends AbstractCommandVerb {

    /**
     * Left null when the attribute is absent, so the getter can tell "not sent" from any sent
     * value.
     */
    @XmlAttribute(name = "id-reader-device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer idReaderDeviceId;
    @XmlAttribute(name = "credit-type", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected CreditType creditType;

    /**
     * Gets the value of the idReaderDeviceId property.
     */
    public int getIdReaderDeviceId() {
        // An absent attribute reads as -2, so callers never see null but also cannot tell it from
        // an explicit -2.
        if (idReaderDeviceId == null) {
            return -2;
        } else {
            return idReaderDeviceId;
        }
    }

    /**
     * Sets the value of the idReaderDeviceId property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setIdReaderDeviceId(Integer value) {
        this.idReaderDeviceId = value;
    }

    /**
     * Gets the value of the creditType property.
     *
     * @return possible object is
     * {@link CreditType }
     */
    public CreditType getCreditType() {
        // An absent credit-type reads as CASHABLE, and setting null restores that default.
        if (creditType == null) {
            return CreditType.CASHABLE;
        } else {
            return creditType;
        }
    }

    /**
     * Sets the value of the creditType property.
     *
     * @param value allowed object is
     *              {@link CreditType }
     */
    public void setCreditType(CreditType value) {
        this.creditType = value;
    }

}
