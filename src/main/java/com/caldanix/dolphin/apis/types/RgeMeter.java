/*
 * Holds one named meter reading with its unit type and value, used as an element inside meter
 * lists rather than as a top-level response. Field access means JAXB fills the three fields
 * directly. equals and hashCode both cover all three fields, so meters with the same name, type
 * and value are interchangeable in sets and maps. Nothing checks the value against its declared
 * minimum of zero.
 */
package com.caldanix.dolphin.apis.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * A single meter.
 */
@XmlRootElement(name = "RgeMeter", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
        name = "RgeMeter",
        namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1",
        propOrder = {
                "meterName",
                "meterType",
                "meterValue" })
public final class RgeMeter {

    @JaxbStringRestriction(documentation = "Meter name.")
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
    private String meterName;

    @JaxbPojoRestriction(documentation = "Meter type.")
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
    private RgeMeterType meterType;

    /**
     * Units are determined by {@link RgeMeterType}.
     */
    @JaxbLongRestriction(documentation = "Meter value", minInclusive = 0L)
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
    private long meterValue;

    /**
     * Default Constructor, for JAXB.
     */
    public RgeMeter() {
        super();

        // These defaults give a non-null name, which equals needs, together with the AMOUNT unit
        // and a value of zero.
        this.meterName = "";
        this.meterType = RgeMeterType.AMOUNT;
        this.meterValue = 0;
    }

    /**
     * Constructor.
     * 
     * @param name
     * @param type
     * @param value
     */
    public RgeMeter(final String name, final RgeMeterType type, final long value) {
        super();

        // Values are stored as given. A null name makes equals on this object throw
        // NullPointerException, and a null type is compared like any other reference.
        this.meterName = name;
        this.meterType = type;
        this.meterValue = value;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Because the class is final, instanceof gives the same result as an exact class check. It
        // also rejects null, so the earlier null test only returns early.
        if (!(obj instanceof RgeMeter)) {
            return false;
        }

        RgeMeter other = (RgeMeter) obj;

        if (!this.meterName.equals(other.meterName)) {
            return false;
        }

        // RgeMeterType is an enum, so comparing references is the right equality test.
        if (this.meterType != other.meterType) {
            return false;
        }

        if (this.meterValue != other.meterValue) {
            return false;
        }

        return true;
    }

    /**
     * @return the meterName
     */
    @ClassUtil.InvokedByReflection
    public String getMeterName() {
        return this.meterName;
    }

    /**
     * @return the meterType
     */
    @ClassUtil.InvokedByReflection
    public RgeMeterType getMeterType() {
        return this.meterType;
    }

    /**
     * @return the meterValue
     */
    @ClassUtil.InvokedByReflection
    public long getMeterValue() {
        return this.meterValue;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The same 17/37 fold over the fields equals uses. For name hash a, type hash b and value
        // hash c, the result is ((17*37 + a)*37 + b)*37 + c, with int overflow wrapping.
        int result = 17;

        result = 37 * result + HashUtil.calculate(this.meterName);
        result = 37 * result + HashUtil.calculate(this.meterType);
        result = 37 * result + HashUtil.calculate(this.meterValue);

        return result;
    }

    /**
     * @param meterName the meterName to set
     */
    public void setMeterName(final String meterName) {
        this.meterName = meterName;
    }

    /**
     * @param meterType the meterType to set
     */
    public void setMeterType(final RgeMeterType meterType) {
        this.meterType = meterType;
    }

    /**
     * @param meterValue the meterValue to set
     */
    public void setMeterValue(final long meterValue) {
        // Negative values are accepted here despite the minInclusive 0 restriction on the field.
        this.meterValue = meterValue;
    }

}
