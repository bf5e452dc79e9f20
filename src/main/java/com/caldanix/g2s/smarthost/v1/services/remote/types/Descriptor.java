package com.caldanix.g2s.smarthost.v1.services.remote.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.HostId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbIntegerRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * <pre>
 * Java class for Descriptor complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <complexType name="Descriptor">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <all>
 *         <element name="deviceClass">
 *           <simpleType>
 *             <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               <minLength value="1"/>
 *               <maxLength value="64"/>
 *             </restriction>
 *           </simpleType>
 *         </element>
 *         <element name="deviceId">
 *           <simpleType>
 *             <restriction base="{http://www.w3.org/2001/XMLSchema}unsignedInt">
 *               <minInclusive value="0"/>
 *             </restriction>
 *           </simpleType>
 *         </element>
 *         <element name="deviceActive" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="configurationId" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="egmEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="hostEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="egmLocked" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="hostLocked" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="ownerId" type="{http://www.w3.org/2001/XMLSchema}unsignedLong"/>
 *         <element name="configId" type="{http://www.w3.org/2001/XMLSchema}unsignedLong" minOccurs="0"/>
 *         <element name="deviceOwner" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="deviceConfig" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="deviceGuest" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="vendorId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="productId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="releaseNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="vendorName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="productName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="serialNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </all>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Descriptor", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", propOrder = { "deviceClass", "deviceId", "deviceActive",
    "configurationId", "egmEnabled", "hostEnabled", "egmLocked", "hostLocked", "ownerId", "configId", "deviceOwner", "deviceConfig",
    "deviceGuest", "vendorId", "productId", "releaseNumber", "vendorName", "productName", "serialNumber" })
@XmlRootElement(name = "Descriptor", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
public class Descriptor implements JaxRsEndpointDataType {

    // Mirrors the schema facets for deviceClass, which must be 1 to 64 characters long.
    private static final int DEVICE_CLASS_MIN_LENGTH = 1;
    private static final int DEVICE_CLASS_MAX_LENGTH = 64;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean configurationId;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean deviceActive;

    // Starts as the cabinet device class facet, so a new descriptor already satisfies the
    // required, non-empty deviceClass.
    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @JaxbStringRestriction(minLength = DEVICE_CLASS_MIN_LENGTH, maxLength = DEVICE_CLASS_MAX_LENGTH)
    private String deviceClass = DeviceClass.CABINET.getFacet();

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean deviceConfig;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean deviceGuest;

    // The schema type is unsignedInt but the field is a Java int, so only the range 0 to
    // Integer.MAX_VALUE can be held; minInclusive = 0 rejects negatives.
    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @JaxbIntegerRestriction(minInclusive = 0)
    private int deviceId;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean deviceOwner;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean egmEnabled;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean egmLocked;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean hostEnabled;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Boolean hostLocked;

    // Required element, so it starts from HostId.ZERO widened to long rather than null. The setter
    // can still store null.
    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Long ownerId = (long) HostId.ZERO.getValue();

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private String productId;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private String productName;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private String releaseNumber;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private String serialNumber;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private String vendorId;

    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private String vendorName;

    // Optional in the schema, yet the constructor sets it to the same zero host ID as ownerId, so
    // it is written unless set to null.
    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private Long configId;

    /**
     * Default constructor
     */
    public Descriptor() {

        super();

        this.configId = (long) HostId.ZERO.getValue();
    }

    /**
     * Gets the value of the configId property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getConfigId() {
        return this.configId;
    }

    /**
     * Gets the value of the deviceClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDeviceClass() {
        return this.deviceClass;
    }

    /**
     * Gets the value of the deviceId property.
     *
     */
    public int getDeviceId() {
        return this.deviceId;
    }

    /**
     * Gets the value of the ownerId property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getOwnerId() {
        return this.ownerId;
    }

    /**
     * Gets the value of the productId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * Gets the value of the productName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProductName() {
        return this.productName;
    }

    /**
     * Gets the value of the releaseNumber property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getReleaseNumber() {
        return this.releaseNumber;
    }

    /**
     * Gets the value of the serialNumber property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Gets the value of the vendorId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVendorId() {
        return this.vendorId;
    }

    /**
     * Gets the value of the vendorName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVendorName() {
        return this.vendorName;
    }

    /**
     * Gets the value of the configurationId property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isConfigurationId() {
        // The schema types configurationId as a boolean, unlike the numeric configId, so the two
        // must not be confused.
        return this.configurationId;
    }

    /**
     * Gets the value of the deviceActive property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isDeviceActive() {
        return this.deviceActive;
    }

    /**
     * Gets the value of the deviceConfig property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isDeviceConfig() {
        return this.deviceConfig;
    }

    /**
     * Gets the value of the deviceGuest property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isDeviceGuest() {
        return this.deviceGuest;
    }

    /**
     * Gets the value of the deviceOwner property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isDeviceOwner() {
        return this.deviceOwner;
    }

    /**
     * Gets the value of the egmEnabled property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isEgmEnabled() {
        return this.egmEnabled;
    }

    /**
     * Gets the value of the egmLocked property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isEgmLocked() {
        return this.egmLocked;
    }

    /**
     * Gets the value of the hostEnabled property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isHostEnabled() {
        return this.hostEnabled;
    }

    /**
     * Gets the value of the hostLocked property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isHostLocked() {
        return this.hostLocked;
    }

    /**
     * Sets the value of the configId property.
     *
     * @param value
     *            allowed object is {@link Long }
     *
     */
    public void setConfigId(final Long value) {
        this.configId = value;
    }

    /**
     * Sets the value of the configurationId property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setConfigurationId(final Boolean value) {
        this.configurationId = value;
    }

    /**
     * Sets the value of the deviceActive property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setDeviceActive(final Boolean value) {
        this.deviceActive = value;
    }

    /**
     * Sets the value of the deviceClass property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDeviceClass(final String value) {
        // No length check here; the 1 to 64 limit applies only where the restriction annotation is
        // enforced.
        this.deviceClass = value;
    }

    /**
     * Sets the value of the deviceConfig property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setDeviceConfig(final Boolean value) {
        this.deviceConfig = value;
    }

    /**
     * Sets the value of the deviceGuest property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setDeviceGuest(final Boolean value) {
        this.deviceGuest = value;
    }

    /**
     * Sets the value of the deviceId property.
     *
     */
    public void setDeviceId(final int value) {
        // Accepts negative values; minInclusive only takes effect where the restriction is
        // enforced.
        this.deviceId = value;
    }

    /**
     * Sets the value of the deviceOwner property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setDeviceOwner(final Boolean value) {
        this.deviceOwner = value;
    }

    /**
     * Sets the value of the egmEnabled property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setEgmEnabled(final Boolean value) {
        this.egmEnabled = value;
    }

    /**
     * Sets the value of the egmLocked property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setEgmLocked(final Boolean value) {
        this.egmLocked = value;
    }

    /**
     * Sets the value of the hostEnabled property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setHostEnabled(final Boolean value) {
        this.hostEnabled = value;
    }

    /**
     * Sets the value of the hostLocked property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setHostLocked(final Boolean value) {
        this.hostLocked = value;
    }

    /**
     * Sets the value of the ownerId property.
     *
     * @param value
     *            allowed object is {@link Long }
     *
     */
    public void setOwnerId(final Long value) {
        this.ownerId = value;
    }

    /**
     * Sets the value of the productId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setProductId(final String value) {
        this.productId = value;
    }

    /**
     * Sets the value of the productName property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setProductName(final String value) {
        this.productName = value;
    }

    /**
     * Sets the value of the releaseNumber property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setReleaseNumber(final String value) {
        this.releaseNumber = value;
    }

    /**
     * Sets the value of the serialNumber property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setSerialNumber(final String value) {
        this.serialNumber = value;
    }

    /**
     * Sets the value of the vendorId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setVendorId(final String value) {
        this.vendorId = value;
    }

    /**
     * Sets the value of the vendorName property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setVendorName(final String value) {
        this.vendorName = value;
    }
}
