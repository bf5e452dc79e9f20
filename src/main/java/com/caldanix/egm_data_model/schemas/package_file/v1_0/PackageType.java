package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the type for a package of files.
 * 	
 * 
 * <p>Java class for PackageType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackageType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="module" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="algorithm" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="release-number"/>
 *       &lt;attribute ref="description"/>
 *       &lt;attribute ref="created-by-egm"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageType", propOrder = {
    "module",
    "algorithm"
})
@XmlSeeAlso({
    // Listing the subclass here lets a context built from PackageType also know the root element
    // class.
    Package.class
})
public class PackageType {

    // Modules are optional. In the XML they precede the package-level algorithms, as propOrder
    // sets.
    protected List<ModuleDefinitionType> module;
    @XmlElement(required = true)
    protected List<AlgorithmType> algorithm;
    @XmlAttribute(name = "release-number", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected String releaseNumber;
    @XmlAttribute(name = "description", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected String description;
    @XmlAttribute(name = "created-by-egm", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected Boolean createdByEgm;

    /**
     * Gets the value of the module property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the module property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getModule().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ModuleDefinitionType }
     * 
     * 
     * @return
     *     The value of the module property.
     */
    public List<ModuleDefinitionType> getModule() {
        // The list is created on first access and the same live list is returned afterwards, so
        // additions made through the returned list persist.
        if (module == null) {
            module = new ArrayList<ModuleDefinitionType>();
        }
        return this.module;
    }

    /**
     * Gets the value of the algorithm property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the algorithm property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAlgorithm().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link AlgorithmType }
     * 
     * 
     * @return
     *     The value of the algorithm property.
     */
    public List<AlgorithmType> getAlgorithm() {
        if (algorithm == null) {
            algorithm = new ArrayList<AlgorithmType>();
        }
        return this.algorithm;
    }

    /**
     * Gets the value of the releaseNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReleaseNumber() {
        // Unlike the module release number, which defaults to "", a package without one reads as
        // "1.0.0".
        if (releaseNumber == null) {
            return "1.0.0";
        } else {
            return releaseNumber;
        }
    }

    /**
     * Sets the value of the releaseNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReleaseNumber(String value) {
        this.releaseNumber = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        if (description == null) {
            return "";
        } else {
            return description;
        }
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * This attribute is set to true by the EGM to indicate that the file was created by the EGM.
     * 			          If the attribute is not present, it is assumed to be false (default).
     * 		       
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isCreatedByEgm() {
        // An absent attribute means the package was not created by the EGM. Setting null restores
        // that default.
        if (createdByEgm == null) {
            return false;
        } else {
            return createdByEgm;
        }
    }

    /**
     * Sets the value of the createdByEgm property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCreatedByEgm(Boolean value) {
        this.createdByEgm = value;
    }

}
