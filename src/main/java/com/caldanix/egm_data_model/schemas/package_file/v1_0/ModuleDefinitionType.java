package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Additional information identifying a module.
 * 	
 * 
 * <p>Java class for ModuleDefinitionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ModuleDefinitionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="storage" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="algorithm" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="module-id" use="required"/>
 *       &lt;attribute ref="release-number"/>
 *       &lt;attribute ref="status"/>
 *       &lt;attribute ref="module-exception"/>
 *       &lt;attribute ref="module-type"/>
 *       &lt;attribute ref="description"/>
 *       &lt;attribute ref="filename" use="required"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModuleDefinitionType", propOrder = {
    "storage",
    "algorithm"
})
public class ModuleDefinitionType {

    // Storage entries are optional, so this list may stay null until getStorage creates it. In the
    // XML they come before the algorithm entries, as propOrder fixes.
    protected List<StorageType> storage;
    // The schema requires at least one algorithm. Nothing here enforces that, so an empty list can
    // still be marshalled.
    @XmlElement(required = true)
    protected List<AlgorithmType> algorithm;
    // This is required by the schema, but it has no default and the getter can return null when an
    // object is built in code.
    @XmlAttribute(name = "module-id", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/", required = true)
    protected String moduleId;
    @XmlAttribute(name = "release-number", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected String releaseNumber;
    @XmlAttribute(name = "status", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected ModuleStatusType status;
    @XmlAttribute(name = "module-exception", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected Integer moduleException;
    @XmlAttribute(name = "module-type", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected ModuleType moduleType;
    @XmlAttribute(name = "description", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected String description;
    @XmlAttribute(name = "filename", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/", required = true)
    protected String filename;

    /**
     * Definition of the storage use for G2S service functionality.
     * 			   
     * 
     * Gets the value of the storage property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the storage property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getStorage().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link StorageType }
     * 
     * 
     * @return
     *     The value of the storage property.
     */
    public List<StorageType> getStorage() {
        // The list is created lazily and kept, so every call returns the same mutable list.
        // Calling the getter also turns a null field into an empty list.
        if (storage == null) {
            storage = new ArrayList<StorageType>();
        }
        return this.storage;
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
     * Gets the value of the moduleId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModuleId() {
        return moduleId;
    }

    /**
     * Sets the value of the moduleId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModuleId(String value) {
        this.moduleId = value;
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
        // An absent release number reads as an empty string, so this getter never returns null.
        if (releaseNumber == null) {
            return "";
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
     * The status of the module when it is loaded as new.
     * 
     * @return
     *     possible object is
     *     {@link ModuleStatusType }
     *     
     */
    public ModuleStatusType getStatus() {
        // A module with no status is treated as enabled.
        if (status == null) {
            return ModuleStatusType.G_2_S_ENABLED;
        } else {
            return status;
        }
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModuleStatusType }
     *     
     */
    public void setStatus(ModuleStatusType value) {
        this.status = value;
    }

    /**
     * Module-specific error code that exists while the module is in the error state (default=0).
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getModuleException() {
        // A null field reads as 0, the documented default error code, so the getter can return a
        // primitive int.
        if (moduleException == null) {
            return  0;
        } else {
            return moduleException;
        }
    }

    /**
     * Sets the value of the moduleException property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setModuleException(Integer value) {
        this.moduleException = value;
    }

    /**
     * The module type enumeration.
     * 
     * @return
     *     possible object is
     *     {@link ModuleType }
     *     
     */
    public ModuleType getModuleType() {
        // Modules with no type are reported as firmware, not as G2S_other.
        if (moduleType == null) {
            return ModuleType.G_2_S_FIRMWARE;
        } else {
            return moduleType;
        }
    }

    /**
     * Sets the value of the moduleType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModuleType }
     *     
     */
    public void setModuleType(ModuleType value) {
        this.moduleType = value;
    }

    /**
     * A text description of the module.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        // An absent description reads as "", so callers can use it without a null check.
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
     * The filename of the module as it is found in the package.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilename() {
        // No default is supplied, so this is null if the required attribute was never set.
        return filename;
    }

    /**
     * Sets the value of the filename property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilename(String value) {
        this.filename = value;
    }

}
