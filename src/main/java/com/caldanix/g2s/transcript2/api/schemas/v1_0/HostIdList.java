package com.caldanix.g2s.transcript2.api.schemas.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HostIdList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HostIdList", propOrder = {"hostId"})
public class HostIdList {

    // Declaring Long explicitly tells JAXB the element type of the list, so each hostId element is
    // bound to a boxed Long value.
    @XmlElement(type = Long.class)
    protected List<Long> hostId;

    /**
     * Gets the value of the hostId property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the hostId property.
     *
     *     <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getHostId().add(newItem);
     * </pre>
     *
     *     <p>Objects of the following type(s) are allowed in the list {@link Long }
     */
    public List<Long> getHostId() {
        // A list absent from the XML and an empty list look the same here: both yield an empty,
        // modifiable list.
        if (hostId == null) {
            hostId = new ArrayList<>();
        }
        // Callers mutate this reference directly; there is no setter to replace it.
        return this.hostId;
    }
}
