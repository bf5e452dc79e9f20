package com.caldanix.g2s.smarthost.v1.services.remote.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbCollectionRestriction;

/**
 * <pre>
 * Java class for EgmList complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <complexType name="EgmList">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="egm" type="Egm" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EgmList", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", propOrder = { "egm" })
@XmlRootElement(name = "EgmList", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
public class EgmList implements JaxRsEndpointDataType {

    // Final, with no setter, so JAXB and callers fill this same list in place. An empty list means
    // no EGMs.
    @XmlElement(namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @JaxbCollectionRestriction(type = Egm.class, minOccurs = 0, maxOccurs = Integer.MAX_VALUE)
    private final List<Egm> egm = new ArrayList<>();

    /**
     * Default constructor
     */
    public EgmList() {

        super();
    }

    /**
     * Gets the value of the egm property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
     * the JAXB object. This is why there is not a <CODE>set</CODE> method for the egm property.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getEgm().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Egm }
     *
     *
     */
    public List<Egm> getEgm() {
        // Returns the internal list itself, so changes made through it change this object.
        return this.egm;
    }

}
