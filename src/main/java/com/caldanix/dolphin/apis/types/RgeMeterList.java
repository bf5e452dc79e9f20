/*
 * Groups the meters read from one EGM at one moment. The EGM id is fixed when the object is built.
 * The meters live in a ListOfMeters holder that the getter and setter delegate to, so this class
 * keeps no list of its own. The timestamp is the only required element and can be replaced after
 * construction.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * List of meters from an EGM.
 */
@XmlRootElement(name = "RgeMeterList", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
        name = "RgeMeterList",
        namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1",
        propOrder = {
                "egmId",
                "timestamp",
                "meterList" })
public final class RgeMeterList implements RgeApiRootElement, JaxRsEndpointDataType {

    @JaxbStringRestriction(documentation = "Identifier for the EGM.")
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
    private final String egmId;

    // Assigned once in the constructor; only its contents change, through setMeterList.
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
    private final ListOfMeters meterList;

    /**
     * Time stamp when the meters were generated.
     */
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbPojoRestriction(documentation = "Time stamp when the meters were generated.")
    private Calendar timestamp;

    /**
     * Default Constructor, for JAXB.
     */
    public RgeMeterList() {
        // Stores the very Calendar object held in DateUtil.ZERO_CALENDAR, not a copy, so a default
        // instance's timestamp should be replaced with setTimestamp rather than changed through
        // getTimestamp.
        this("RBG_UNDEFINED", DateUtil.ZERO_CALENDAR);
    }

    /**
     * Constructor.
     * 
     * @param egmId
     * @param timestamp
     */
    public RgeMeterList(final String egmId, final Calendar timestamp) {
        super();

        this.egmId = egmId;
        // Each instance gets its own ListOfMeters holder; the timestamp argument below is kept by
        // reference.
        this.meterList = new ListOfMeters();
        this.timestamp = timestamp;
    }

    /**
     * @return the egmId
     */
    @ClassUtil.InvokedByReflection
    public String getEgmId() {
        return this.egmId;
    }

    /**
     * @return the meterList
     */
    @ClassUtil.InvokedByReflection
    public List<RgeMeter> getMeterList() {
        // Returns whatever list the holder exposes; whether changes to that list reach this object
        // depends on ListOfMeters.
        return this.meterList.getMeters();
    }

    /**
     * @return the timestamp
     */
    @ClassUtil.InvokedByReflection
    public Calendar getTimestamp() {
        return this.timestamp;
    }

    /**
     * @param meterList the meterList to set
     */
    public void setMeterList(final Collection<RgeMeter> meterList) {
        this.meterList.setMeters(meterList);
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(final Calendar timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the default Object text, then the EGM id and the number of meters as read through
        // getMeterList.
        return TextUtil.format("%s %s, %d",
                               super.toString(),
                               this.egmId,
                               this.getMeterList().size());
    }
}
