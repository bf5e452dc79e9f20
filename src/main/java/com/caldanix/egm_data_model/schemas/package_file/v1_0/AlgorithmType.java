package com.caldanix.egm_data_model.schemas.package_file.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used to define the cryptographic algorithm and optional offsets
 * used to process the module. Restrictions on the offsets used can be
 * identified and an optional storage must exist to return the calculated value.
 * 
 * <p>Java class for AlgorithmType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AlgorithmType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute ref="algorithm-type"/>
 *       &lt;attribute ref="supports-seed"/>
 *       &lt;attribute ref="supports-salt"/>
 *       &lt;attribute ref="supports-offsets"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmType")
public class AlgorithmType {

    /**
     * Attribute names are qualified with this namespace, so a document that writes them
     * unqualified does not bind to these fields and they stay null.
     */
    @XmlAttribute(name = "algorithm-type", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected GATAlgorithmTypes algorithmType;
    @XmlAttribute(name = "supports-seed", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected Boolean supportsSeed;
    @XmlAttribute(name = "supports-salt", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected Boolean supportsSalt;
    @XmlAttribute(name = "supports-offsets", namespace = "http://www.caldanix.com/egm-data-model/schemas/package-file/v1.0.0/")
    protected Boolean supportsOffsets;

    /**
     * The type of algorithm that can be used
     * 
     * @return
     *     possible object is
     *     {@link GATAlgorithmTypes }
     *     
     */
    public GATAlgorithmTypes getAlgorithmType() {
        // A missing attribute is reported as G2S_CRC16 rather than null, so callers cannot tell an
        // absent value from an explicit one through this getter.
        if (algorithmType == null) {
            return GATAlgorithmTypes.G_2_S_CRC_16;
        } else {
            return algorithmType;
        }
    }

    /**
     * Sets the value of the algorithmType property.
     * 
     * @param value
     *     allowed object is
     *     {@link GATAlgorithmTypes }
     *     
     */
    public void setAlgorithmType(GATAlgorithmTypes value) {
        this.algorithmType = value;
    }

    /**
     * True if this algorithm supports a seed
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSupportsSeed() {
        // An absent attribute reads as true. The setter keeps null, so passing null restores this
        // default instead of meaning false.
        if (supportsSeed == null) {
            return true;
        } else {
            return supportsSeed;
        }
    }

    /**
     * Sets the value of the supportsSeed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSupportsSeed(Boolean value) {
        this.supportsSeed = value;
    }

    /**
     * True if this algorithm supports a salt.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSupportsSalt() {
        // As with the seed flag, a null field means supported; only an explicit false turns salt
        // support off.
        if (supportsSalt == null) {
            return true;
        } else {
            return supportsSalt;
        }
    }

    /**
     * Sets the value of the supportsSalt property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSupportsSalt(Boolean value) {
        this.supportsSalt = value;
    }

    /**
     * True if this algorithm supports offsets to the module storages.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSupportsOffsets() {
        // Offsets count as supported unless the document says false, and setting null brings back
        // that default.
        if (supportsOffsets == null) {
            return true;
        } else {
            return supportsOffsets;
        }
    }

    /**
     * Sets the value of the supportsOffsets property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSupportsOffsets(Boolean value) {
        this.supportsOffsets = value;
    }

}
