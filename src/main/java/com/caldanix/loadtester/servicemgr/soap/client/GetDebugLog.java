package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The request wrapper of the service manager's {@code getDebugLog}: a load tester and a date range.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDebugLog", propOrder = { "loadTesterId", "startDate", "endDate" })
public class GetDebugLog {

    // This is a primitive, so an unset id goes out as 0 rather than being left out.
    protected long loadTesterId;

    // Written as xsd:dateTime. A null date is left out of the request.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startDate;

    // Nothing here checks that endDate comes after startDate.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endDate;

    public long getLoadTesterId() {
        return loadTesterId;
    }

    public void setLoadTesterId(final long value) {
        this.loadTesterId = value;
    }

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public void setStartDate(final XMLGregorianCalendar value) {
        this.startDate = value;
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    public void setEndDate(final XMLGregorianCalendar value) {
        this.endDate = value;
    }
}
