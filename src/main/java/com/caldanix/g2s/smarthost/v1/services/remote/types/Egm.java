package com.caldanix.g2s.smarthost.v1.services.remote.types;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * <pre>
 * Java class for Egm complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <complexType name="Egm">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="egmId">
 *           <simpleType>
 *             <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               <minLength value="4"/>
 *               <maxLength value="129"/>
 *               <pattern value="[A-Z0-9]{3}_[ -~]{1,28}"/>
 *             </restriction>
 *           </simpleType>
 *         </element>
 *         <element name="propertyId" default="">
 *           <simpleType>
 *             <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               <minLength value="0"/>
 *               <maxLength value="64"/>
 *             </restriction>
 *           </simpleType>
 *         </element>
 *         <element name="machineId" default="">
 *           <simpleType>
 *             <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               <minLength value="0"/>
 *               <maxLength value="64"/>
 *             </restriction>
 *           </simpleType>
 *         </element>
 *         <element name="commsState" default="G2S_onLine">
 *           <simpleType>
 *             <restriction base="CommsState">
 *             </restriction>
 *           </simpleType>
 *         </element>
 *         <element name="deviceReset" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         <element name="deviceChanged" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         <element name="subscriptionLost" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         <element name="metersReset" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         <element name="connectionDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         <element name="schemaVersion">
 *           <simpleType>
 *             <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               <minLength value="1"/>
 *               <maxLength value="12"/>
 *             </restriction>
 *           </simpleType>
 *         </element>
 *         <element name="descriptors" type="DescriptorList"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Egm", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", propOrder = { "egmId", "propertyId", "machineId", "commsState",
    "deviceReset", "deviceChanged", "subscriptionLost", "metersReset", "connectionDate", "schemaVersion", "descriptors" })
@XmlRootElement(name = "Egm", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
public class Egm implements JaxRsEndpointDataType {

    // The schema and these constants allow up to 129 characters, but the pattern caps egmId at 3 +
    // 1 + 28 = 32 characters, for example "ABC_" plus 28 printable ASCII characters.
    private static final int EGM_ID_MIN_LENGTH = 4;
    private static final int EGM_ID_MAX_LENGTH = 129;

    private static final int PROPERTY_ID_MIN_LENGTH = 0;
    private static final int PROPERTY_ID_MAX_LENGTH = 64;

    private static final int MACHINE_ID_MIN_LENGTH = 0;
    private static final int MACHINE_ID_MAX_LENGTH = 64;

    private static final int SCHEMA_VERSION_MIN_LENGTH = 1;
    private static final int SCHEMA_VERSION_MAX_LENGTH = 12;

    // The XML default is G2S_onLine, but the constructor starts every instance at G2S_closed.
    // Omitting the element on unmarshal does not override the constructor's value.
    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = CommsState.G2S_ONLINE_STR)
    private CommsState commsState;

    @XmlElement(name = "connectionDate", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar connectionDate;

    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    private DescriptorList descriptors;

    @XmlElement(required = false, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "false")
    private boolean deviceChanged;

    @XmlElement(required = false, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "false")
    private boolean deviceReset;

    // The pattern takes three uppercase letters or digits, an underscore, then 1 to 28 printable
    // ASCII characters from space to tilde.
    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @JaxbStringRestriction(minLength = EGM_ID_MIN_LENGTH, maxLength = EGM_ID_MAX_LENGTH, pattern = "[A-Z0-9]{3}_[ -~]{1,28}")
    private String egmId;

    // Required but may be empty; the constructors use "" and never null.
    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "")
    @JaxbStringRestriction(minLength = MACHINE_ID_MIN_LENGTH, maxLength = MACHINE_ID_MAX_LENGTH)
    private String machineId;

    @XmlElement(required = false, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "false")
    private boolean metersReset;

    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "")
    @JaxbStringRestriction(minLength = PROPERTY_ID_MIN_LENGTH, maxLength = PROPERTY_ID_MAX_LENGTH)
    private String propertyId;

    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @JaxbStringRestriction(minLength = SCHEMA_VERSION_MIN_LENGTH, maxLength = SCHEMA_VERSION_MAX_LENGTH)
    private String schemaVersion;

    @XmlElement(required = false, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "false")
    private boolean subscriptionLost;

    /**
     * Default constructor
     */
    public Egm() {
        // Starts from the undefined EGM ID and empty machine and property IDs, so required string
        // fields are never null on a fresh instance.
        this(EgmId.UNDEFINED.getEgmId(), "", "");
    }

    /**
     * Constructor
     */
    public Egm(final String egmId, final String machineId, final String propertyId) {

        super();

        this.egmId = egmId;
        this.machineId = machineId;
        this.propertyId = propertyId;
        // Filled from the default G2S schema version so the required 1 to 12 character element is
        // present unless a caller overrides it.
        this.schemaVersion = G2SSchemaVersion.getDefault().getSchemaVersionAsString();

        this.commsState = CommsState.G_2_S_CLOSED;
        // A fresh empty list keeps the required descriptors element present. setDescriptors can
        // still replace it with null.
        this.descriptors = new DescriptorList();

    }

    /**
     * Gets the value of the commsState property.
     *
     * @return possible object is {@link CommsState }
     *
     */
    public CommsState getCommsState() {
        return this.commsState;
    }

    /**
     * Gets the value of the connectionDate property.
     *
     * @return possible object is {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getConnectionDate() {
        return this.connectionDate;
    }

    /**
     * Gets the value of the descriptors property.
     *
     * @return possible object is {@link DescriptorList }
     *
     */
    public DescriptorList getDescriptors() {
        return this.descriptors;
    }

    /**
     * Gets the value of the egmId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEgmId() {
        return this.egmId;
    }

    /**
     * Gets the value of the machineId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMachineId() {
        return this.machineId;
    }

    /**
     * Gets the value of the propertyId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPropertyId() {
        return this.propertyId;
    }

    /**
     * Gets the value of the schemaVersion property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSchemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Gets the value of the deviceChanged property.
     *
     */
    public boolean isDeviceChanged() {
        return this.deviceChanged;
    }

    /**
     * Gets the value of the deviceReset property.
     *
     */
    public boolean isDeviceReset() {
        return this.deviceReset;
    }

    /**
     * Gets the value of the metersReset property.
     *
     */
    public boolean isMetersReset() {
        return this.metersReset;
    }

    /**
     * Gets the value of the subscriptionLost property.
     *
     */
    public boolean isSubscriptionLost() {
        return this.subscriptionLost;
    }

    /**
     * Sets the value of the commsState property.
     *
     * @param value
     *            allowed object is {@link CommsState }
     *
     */
    public void setCommsState(final CommsState value) {
        // Any CommsState, including RBG_lost, is accepted here; no transition rules are enforced.
        this.commsState = value;
    }

    /**
     * Sets the value of the connectionDate property.
     *
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     *
     */
    public void setConnectionDate(final XMLGregorianCalendar value) {
        this.connectionDate = value;
    }

    /**
     * Sets the value of the descriptors property.
     *
     * @param value
     *            allowed object is {@link DescriptorList }
     *
     */
    public void setDescriptors(final DescriptorList value) {
        this.descriptors = value;
    }

    /**
     * Sets the value of the deviceChanged property.
     *
     */
    public void setDeviceChanged(final boolean value) {
        this.deviceChanged = value;
    }

    /**
     * Sets the value of the deviceReset property.
     *
     */
    public void setDeviceReset(final boolean value) {
        this.deviceReset = value;
    }

    /**
     * Sets the value of the egmId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEgmId(final String value) {
        this.egmId = value;
    }

    /**
     * Sets the value of the machineId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setMachineId(final String value) {
        this.machineId = value;
    }

    /**
     * Sets the value of the metersReset property.
     *
     */
    public void setMetersReset(final boolean value) {
        this.metersReset = value;
    }

    /**
     * Sets the value of the propertyId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setPropertyId(final String value) {
        this.propertyId = value;
    }

    /**
     * Sets the value of the schemaVersion property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setSchemaVersion(final String value) {
        this.schemaVersion = value;
    }

    /**
     * Sets the value of the subscriptionLost property.
     *
     */
    public void setSubscriptionLost(final boolean value) {
        this.subscriptionLost = value;
    }
}
