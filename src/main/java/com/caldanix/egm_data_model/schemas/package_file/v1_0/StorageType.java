package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This type mimic a storage node from a G2S service.
 *       
 * 
 * <p>Java class for StorageType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="StorageType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute ref="device-class" use="required"/>
 *       &lt;attribute ref="device-id" use="required"/>
 *       &lt;attribute ref="storage-id" use="required"/>
 *       &lt;attribute ref="storage-used"/>
 *       &lt;attribute ref="storage-application"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StorageType")
public class StorageType {

    @XmlAttribute(name = "device-class", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/", required = true)
    protected DeviceClassType deviceClass;
    /**
     * As a primitive int, this reads as 0 when the required attribute is absent, so a missing ID
     * cannot be told apart from ID 0.
     */
    @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/", required = true)
    protected int deviceId;
    /**
     * This has the same primitive behaviour as deviceId, so an absent storage ID becomes 0 rather
     * than null.
     */
    @XmlAttribute(name = "storage-id", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/", required = true)
    protected int storageId;
    @XmlAttribute(name = "storage-used", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected Integer storageUsed;
    @XmlAttribute(name = "storage-application", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected StorageApplicationType storageApplication;

    /**
     * The device class of the storage node the storage definition came from.
     * 
     * @return
     *     possible object is
     *     {@link DeviceClassType }
     *     
     */
    public DeviceClassType getDeviceClass() {
        // No default is supplied, so this is null when the required attribute was not given.
        return deviceClass;
    }

    /**
     * Sets the value of the deviceClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeviceClassType }
     *     
     */
    public void setDeviceClass(DeviceClassType value) {
        this.deviceClass = value;
    }

    /**
     * The device id of the storage node the storage definition came from.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the value of the deviceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDeviceId(int value) {
        this.deviceId = value;
    }

    /**
     * The storage id of the storage definition.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getStorageId() {
        return storageId;
    }

    /**
     * Sets the value of the storageId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setStorageId(int value) {
        this.storageId = value;
    }

    /**
     * The amount of storage required by this module
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getStorageUsed() {
        // A missing amount of storage reads as 0.
        if (storageUsed == null) {
            return  0;
        } else {
            return storageUsed;
        }
    }

    /**
     * Sets the value of the storageUsed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setStorageUsed(Integer value) {
        this.storageUsed = value;
    }

    /**
     * Identifies what application the module loaded to the storage is (default=G2S_other)
     * 
     * @return
     *     possible object is
     *     {@link StorageApplicationType }
     *     
     */
    public StorageApplicationType getStorageApplication() {
        // The documented default G2S_other is applied only on read. The field stays null, so the
        // attribute is still omitted when the object is written out.
        if (storageApplication == null) {
            return StorageApplicationType.G_2_S_OTHER;
        } else {
            return storageApplication;
        }
    }

    /**
     * Sets the value of the storageApplication property.
     * 
     * @param value
     *     allowed object is
     *     {@link StorageApplicationType }
     *     
     */
    public void setStorageApplication(StorageApplicationType value) {
        this.storageApplication = value;
    }

}
