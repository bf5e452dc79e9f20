/*
 * Wraps the list of EGMs in a list response so it can travel as a single XML or JAX-RS body. The
 * list field is created once in the constructor and never reassigned. setEgmList refills it in
 * place, and getEgmList hands out that same list, so callers see the live contents and can change
 * them.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.jaxb.JaxbCollectionRestriction;

/**
 * List of EGMs connected to DR.
 */
@XmlRootElement(name = "RgeEgmListResponse", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
        name = "RgeEgmListResponse",
        namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1",
        propOrder = { "egmList" })
public final class RgeEgmListResponse implements RgeApiRootElement, JaxRsEndpointDataType {

    // minOccurs 0 makes an empty list valid, which is the state right after construction.
    @JaxbCollectionRestriction(documentation = "List of connected EGMs.",
                               minOccurs = 0,
                               maxOccurs = Integer.MAX_VALUE,
                               type = RgeEgm.class)
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
    private final List<RgeEgm> egmList;

    /**
     * Constructor for JAXB.
     */
    public RgeEgmListResponse() {
        super();

        this.egmList = CollectionUtil.newConcurrentArrayList("egmList");
    }

    /**
     * @return the egmList
     */
    @ClassUtil.InvokedByReflection
    public List<RgeEgm> getEgmList() {
        return this.egmList;
    }

    /**
     * @param egmList the egmList to set
     */
    public void setEgmList(final Collection<RgeEgm> egmList) {
        // Because the list is cleared first, passing in the list returned by getEgmList leaves it
        // empty: the source is emptied before it is copied.
        this.egmList.clear();
        this.egmList.addAll(egmList);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // super.toString() is the Object default, since the class extends nothing, so the output
        // is that text followed by the number of EGMs.
        return TextUtil.format("%s %d", super.toString(), this.getEgmList().size());
    }
}
