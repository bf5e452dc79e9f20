package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProgressiveHitData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProgressiveHitData"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractBaseElementType"&gt;
 *       &lt;attribute name="win-level-index" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute ref="progressive-hit-delay"/&gt;
 *       &lt;attribute ref="progressive-device-id"/&gt;
 *       &lt;attribute ref="progressive-device-class"/&gt;
 *       &lt;attribute ref="progressive-level-id"/&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProgressiveHitData")
public class ProgressiveHitData
    extends AbstractBaseElementType
{

    /**
     * Required in the schema, but as an int it defaults to 0 when missing. Level index 0 and an
     * absent attribute look the same.
     */
    @XmlAttribute(name = "win-level-index", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected int winLevelIndex;
    @XmlAttribute(name = "progressive-hit-delay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer progressiveHitDelay;
    @XmlAttribute(name = "progressive-device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer progressiveDeviceId;
    @XmlAttribute(name = "progressive-device-class", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected DeviceClassBaseType progressiveDeviceClass;
    @XmlAttribute(name = "progressive-level-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer progressiveLevelId;

    /**
     * Gets the value of the winLevelIndex property.
     * 
     */
    public int getWinLevelIndex() {
        return winLevelIndex;
    }

    /**
     * Sets the value of the winLevelIndex property.
     * 
     */
    public void setWinLevelIndex(int value) {
        this.winLevelIndex = value;
    }

    /**
     * Gets the value of the progressiveHitDelay property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getProgressiveHitDelay() {
        // An absent delay is reported as 0.
        if (progressiveHitDelay == null) {
            return  0;
        } else {
            return progressiveHitDelay;
        }
    }

    /**
     * Sets the value of the progressiveHitDelay property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setProgressiveHitDelay(Integer value) {
        this.progressiveHitDelay = value;
    }

    /**
     * Gets the value of the progressiveDeviceId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getProgressiveDeviceId() {
        // An absent device id is reported as 0, the same as an explicit 0.
        if (progressiveDeviceId == null) {
            return  0;
        } else {
            return progressiveDeviceId;
        }
    }

    /**
     * Sets the value of the progressiveDeviceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setProgressiveDeviceId(Integer value) {
        this.progressiveDeviceId = value;
    }

    /**
     * Gets the value of the progressiveDeviceClass property.
     * 
     * @return
     *     possible object is
     *     {@link DeviceClassBaseType }
     *     
     */
    public DeviceClassBaseType getProgressiveDeviceClass() {
        // Without an explicit class, G_2_S_PROGRESSIVE is assumed. This default exists only in the
        // getter and is never written out when marshalling.
        if (progressiveDeviceClass == null) {
            return DeviceClassBaseType.G_2_S_PROGRESSIVE;
        } else {
            return progressiveDeviceClass;
        }
    }

    /**
     * Sets the value of the progressiveDeviceClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeviceClassBaseType }
     *     
     */
    public void setProgressiveDeviceClass(DeviceClassBaseType value) {
        this.progressiveDeviceClass = value;
    }

    /**
     * Gets the value of the progressiveLevelId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getProgressiveLevelId() {
        // -1 marks an absent level id. It lies outside the non-negative ids a caller would
        // normally pass, though an explicit -1 cannot be told apart from a missing one.
        if (progressiveLevelId == null) {
            return -1;
        } else {
            return progressiveLevelId;
        }
    }

    /**
     * Sets the value of the progressiveLevelId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setProgressiveLevelId(Integer value) {
        this.progressiveLevelId = value;
    }

}
