/*
 * Wraps a list of Long host ids so JAXB writes each one as a repeated hostId element. The list is
 * final and created with the object, and getHostId hands out that same list, which is the only way
 * to add or remove ids.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbCollectionRestriction;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (
    name = "HostIdList",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        propOrder =
                {
                        "hostId"
                }
)
@XmlRootElement (
        name = "HostIdList",
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
)
public class HostIdList implements JaxRsEndpointDataType {
    // type = Long.class marks each item as a Long; zero entries are allowed, and duplicates or
    // nulls go in as they would into any ArrayList.
    @XmlElement (
        type         = Long.class,
        namespace    = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1" )
    @JaxbCollectionRestriction (
        type         = Long.class,
        minOccurs    = 0,
        maxOccurs    = Integer.MAX_VALUE
    )
    private final List<Long> hostId    = new ArrayList<>();

    public List<Long> getHostId() { return( hostId    ); }
}
