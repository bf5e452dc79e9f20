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
 * Java class for DescriptorList complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <complexType name="DescriptorList">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="descriptor" type="Descriptor" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescriptorList", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1", propOrder = { "descriptor" })
@XmlRootElement(name = "DescriptorList", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
public class DescriptorList implements JaxRsEndpointDataType {

    // Final, with no setter, so JAXB and callers fill this same list in place. Replacing it would
    // break the live-list contract of the getter.
    @XmlElement(name = "descriptor", namespace = "http://www.schemas.example/g2s/rgs/api/schemas/v1.0.1")
    @JaxbCollectionRestriction(type = Descriptor.class, minOccurs = 0, maxOccurs = Integer.MAX_VALUE)
    private final List<Descriptor> descriptor = new ArrayList<>();

    /**
     * Default constructor
     */
    public DescriptorList() {

        super();
    }

    /**
     * Gets the value of the descriptor property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
     * the JAXB object. This is why there is not a <CODE>set</CODE> method for the descriptor property.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDescriptor().add(newItem);
     * </pre>
     *
     * Objects of the following type(s) are allowed in the list {@link Descriptor }
     *
     *
     */
    public List<Descriptor> getDescriptor() {
        // Returns the internal list itself, so changes made through it change this object.
        return this.descriptor;
    }

}
