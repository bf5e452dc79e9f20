package com.caldanix.loadtester.soap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The state of one load tester (server side): its id and run state.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loadTesterStatus", propOrder = { "loadTesterId", "status" })
public class LoadTesterStatus {

    // With field access, JAXB reads and writes these fields directly, and propOrder puts
    // loadTesterId before status in the XML.
    private long loadTesterId;

    private Status status;

    public long getLoadTesterId() {
        return loadTesterId;
    }

    public void setLoadTesterId(final long loadTesterId) {
        this.loadTesterId = loadTesterId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }
}
