/*
 * Records one service lamp change on an EGM: which EGM, the EGM's event id, whether the lamp is
 * now on, and when the event was generated. The short constructor takes an EgmId object, stamps
 * the event with DateUtil.newInstance(), and delegates to the full constructor, which stores each
 * value as given. JAXB binds the fields directly and writes them in propOrder. equals and hashCode
 * both use all four fields and turn the timestamp into DateUtil.toCalString text, so the two
 * agree.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.jaxb.JaxbBooleanRestriction;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * <p>
 * Java class for ServiceLampEvent complex type.
 */
@XmlRootElement(name = "ServiceLampEvent", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
        name = "ServiceLampEvent",
        namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1",
        propOrder = { "egmId", "eventId", "eventTimeStamp", "lampOn" })
public final class ServiceLampEvent implements RgeApiRootElement, JaxRsEndpointDataType {

    // Three uppercase letters or digits, an underscore, then 1 to 28 characters from space to
    // tilde; the default RBG_UNDEFINED fits.
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}",
                           documentation = "EGM identifier for the EGM where the service lamp event occurred.")
    private String egmId;

    // The minimum is 1, not 0, and the no-arg constructor's default of 1 satisfies it.
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbLongRestriction(minInclusive = 1L, documentation = "EGM specified event identifier.")
    private long eventId;

    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbPojoRestriction(documentation = "Time stamp when the event was generated.")
    private Calendar eventTimeStamp;

    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbBooleanRestriction(documentation = "Is the lamp on or off?")
    private boolean lampOn;

    /**
     * Constructor for JAXB.
     */
    public ServiceLampEvent() {
        super();

        // Every reference field is non-null after this, which equals needs because it calls
        // egmId.equals on this object directly.
        this.lampOn = false;
        this.egmId = "RBG_UNDEFINED";
        this.eventId = 1;
        this.eventTimeStamp = DateUtil.newInstance();
    }

    /**
     * Constructor.
     * 
     * @param egmId
     * @param eventId
     * @param lampOn
     */
    public ServiceLampEvent(final EgmId egmId, final long eventId, final boolean lampOn) {
        // Reads the string form out of the EgmId, so a null EgmId throws NullPointerException
        // before the full constructor runs.
        this(egmId.getEgmId(), eventId, lampOn, DateUtil.newInstance());
    }

    /**
     * Constructor.
     * 
     * @param egmId
     * @param eventId
     * @param lampOn
     * @param eventTimeStamp
     */
    public ServiceLampEvent(final String egmId,
                            final long eventId,
                            final boolean lampOn,
                            final Calendar eventTimeStamp) {
        super();

        // Nothing is checked: an eventId below 1 or a null egmId is stored as given. The argument
        // order puts lampOn before the timestamp, unlike propOrder.
        this.egmId = egmId;
        this.eventId = eventId;
        this.lampOn = lampOn;
        this.eventTimeStamp = eventTimeStamp;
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

        // Exact class match; because the class is final, no subclass instance can reach this
        // point.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        ServiceLampEvent other = (ServiceLampEvent) obj;

        if (!this.egmId.equals(other.egmId)) {
            return false;
        }

        if (this.eventId != other.eventId) {
            return false;
        }

        if (this.lampOn != other.lampOn) {
            return false;
        }

        // Timestamps are compared last and only through their DateUtil.toCalString text, so
        // equality depends only on what that text holds; hashCode hashes the same text.
        return DateUtil.toCalString(this.eventTimeStamp)
                       .equals(DateUtil.toCalString(other.eventTimeStamp));
    }

    /**
     * @return the egmId
     */
    @ClassUtil.InvokedByReflection
    public String getEgmId() {
        return this.egmId;
    }

    /**
     * @return the eventId
     */
    @ClassUtil.InvokedByReflection
    public long getEventId() {
        return this.eventId;
    }

    /**
     * @return the eventTimeStamp
     */
    @ClassUtil.InvokedByReflection
    public Calendar getEventTimeStamp() {
        // Returns the internal Calendar itself, not a copy.
        return this.eventTimeStamp;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same four values equals compares, though in a different order, so equal
        // objects still get equal hashes. Starting at 17, the first step gives 37*17 + h(lampOn) =
        // 629 + h(lampOn), and int overflow wraps.
        int retval = 17;

        retval = (retval * 37) + HashUtil.calculate(this.lampOn);
        retval = (retval * 37) + HashUtil.calculate(this.eventId);
        retval = (retval * 37) + HashUtil.calculate(this.egmId);
        retval = (retval * 37) + HashUtil.calculate(DateUtil.toCalString(this.eventTimeStamp));

        return retval;
    }

    /**
     * @return the lampOn
     */
    @ClassUtil.InvokedByReflection
    public boolean isLampOn() {
        return this.lampOn;
    }

    /**
     * @param egmId the egmId to set
     */
    public void setEgmId(final String egmId) {
        this.egmId = egmId;
    }

    /**
     * @param eventId the eventId to set
     */
    public void setEventId(final long eventId) {
        this.eventId = eventId;
    }

    /**
     * @param eventTimeStamp the eventTimeStamp to set
     */
    public void setEventTimeStamp(final Calendar eventTimeStamp) {
        // Kept by reference, so changing the Calendar later changes equals and hashCode, which
        // matters for objects held in hash-based collections.
        this.eventTimeStamp = eventTimeStamp;
    }

    /**
     * @param lampOn the lampOn to set
     */
    public void setState(final boolean lampOn) {
        // Setter for lampOn under a different name than its getter isLampOn, so JavaBeans
        // introspection sees a read-only lampOn and a write-only state. JAXB is unaffected because
        // it binds the field.
        this.lampOn = lampOn;
    }

}
