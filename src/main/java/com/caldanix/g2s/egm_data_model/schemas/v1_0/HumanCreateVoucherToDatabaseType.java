package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Only databaseName has no getter default and can come back null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.CreateVoucherToDatabaseType")
public class HumanCreateVoucherToDatabaseType
        extends AbstractCommandVerb
{

    @XmlAttribute(name = "id-reader-device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer idReaderDeviceId;
    @XmlAttribute(name = "credit-type", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected CreditType creditType;
    @XmlAttribute(name = "database-name", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String databaseName;

    /**
     * Gets the value of the idReaderDeviceId property.
     * 
     */
    public int getIdReaderDeviceId() {
        // Absent id-reader-device-id reads as -2, the same value getDeviceId in the wait verb
        // returns for an absent id.
        if (idReaderDeviceId == null) {
            return -2;
        } else {
            return idReaderDeviceId;
        }
    }

    /**
     * Sets the value of the idReaderDeviceId property.
     * 
     */
    public void setIdReaderDeviceId(Integer value) {
        this.idReaderDeviceId = value;
    }

    /**
     * Gets the value of the creditType property.
     * 
     * @return
     *     possible object is
     *     {@link CreditType }
     *     
     */
    public CreditType getCreditType() {
        // Absent credit-type reads as CASHABLE.
        if (creditType == null) {
            return CreditType.CASHABLE;
        } else {
            return creditType;
        }
    }

    /**
     * Sets the value of the creditType property.
     * 
     * @param value
     *     allowed object is
     *     {@link CreditType }
     *     
     */
    public void setCreditType(CreditType value) {
        this.creditType = value;
    }

    /**
     * Gets the value of the databaseName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDatabaseName() {
        // No default is applied, so this returns null when the attribute is absent.
        return databaseName;
    }

    /**
     * Sets the value of the databaseName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDatabaseName(String value) {
        this.databaseName = value;
    }

}
