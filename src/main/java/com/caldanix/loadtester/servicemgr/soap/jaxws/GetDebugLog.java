/*
 * Binds the getDebugLog element, which holds a long id followed by start and end calendars in the
 * order fixed by propOrder. JAXB works on the three fields directly, and each getter and setter
 * only stores or returns the field as is.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDebugLog", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "loadTesterId",
    "startDate",
    "endDate"
})
@XmlRootElement(name = "getDebugLog", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetDebugLog {

    // Unqualified child. An absent element leaves the primitive at 0.
    @XmlElement(name = "loadTesterId", namespace = "")
    private long loadTesterId;
    // By default, JAXB maps java.util.Calendar to xs:dateTime, so the zone offset travels with the
    // value. A null field means the element is left out when marshalling.
    @XmlElement(name = "startDate", namespace = "")
    private Calendar startDate;
    // Nothing here checks that endDate is not before startDate, and either date may be null on its
    // own.
    @XmlElement(name = "endDate", namespace = "")
    private Calendar endDate;

    /**
     * 
     * @return
     *     returns long
     */
    public long getLoadTesterId() {
        return this.loadTesterId;
    }

    /**
     * 
     * @param loadTesterId
     *     the value for the loadTesterId property
     */
    public void setLoadTesterId(long loadTesterId) {
        this.loadTesterId = loadTesterId;
    }

    /**
     * 
     * @return
     *     returns Calendar
     */
    public Calendar getStartDate() {
        // Hands back the same mutable Calendar object, so altering it changes this request.
        return this.startDate;
    }

    /**
     * 
     * @param startDate
     *     the value for the startDate property
     */
    public void setStartDate(Calendar startDate) {
        // Stores the caller's reference, not a copy, so later changes to that Calendar show
        // through here.
        this.startDate = startDate;
    }

    /**
     * 
     * @return
     *     returns Calendar
     */
    public Calendar getEndDate() {
        return this.endDate;
    }

    /**
     * 
     * @param endDate
     *     the value for the endDate property
     */
    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

}
