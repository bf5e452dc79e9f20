package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * <pre>
 * Java class for EgmIdRequest complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <complexType name="EgmIdRequest">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="egmId">
 *           <simpleType>
 *             <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               <pattern value="[A-Z0-9]{3}_[ -~]{1,28}"/>
 *             </restriction>
 *           </simpleType>
 *         </element>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EgmIdRequest", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", propOrder = { "egmId" })
@XmlRootElement(name = "EgmIdRequest", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
public class EgmIdRequest implements JaxRsEndpointDataType {

    // Same pattern as Egm.egmId, so the ID is 5 to 32 characters.
    @XmlElement(required = true, namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}")
    private String egmId;

    /**
     * Default constructor
     */
    public EgmIdRequest() {
        // The default is the empty string, which fails the pattern. A request built this way is
        // invalid until setEgmId is called.
        this("");
    }

    /**
     * Constructor
     */
    public EgmIdRequest(final String egmId) {

        super();

        this.egmId = egmId;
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
     * Sets the value of the egmId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEgmId(final String value) {
        this.egmId = value;
    }
}
