package com.caldanix.dolphin.apis.types;

import com.caldanix.dolphin.apis.DrSchemaContext;
import com.caldanix.rge.core.types.RgeApiRootElement;
import com.caldanix.rge.endpoints.common.response.AbstractServiceResponse;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Connected DR Egms response.
 */
@XmlRootElement(name = "ConnectedDrEgmsResponse", namespace = "http://rge.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectedDrEgmsResponse", namespace = "http://rge.caldanix.com/")
public class ConnectedDrEgmsResponse extends AbstractServiceResponse implements RgeApiRootElement {

    /**
     * The element uses the DR namespace, although the root element and type use a different
     * namespace.
     */
    @XmlElement(namespace = DrSchemaContext.NAMESPACE)
    private final List<DrEgm> egmList;

    /**
     * Creates a new instance of the {@link ConnectedDrEgmsResponse}.
     */
    public ConnectedDrEgmsResponse() {
        // Final and created once; setEgmList replaces the contents, never the list itself.
        this.egmList = CollectionUtil.newConcurrentArrayList("egmList");
    }

    /**
     * Gets the collection of connected DR Gre Egm's.
     *
     * @return Egm list.
     */
    public List<DrEgm> getEgmList() {
        return egmList;
    }

    /**
     * Sets the collection of connected DR Gre Egms.
     *
     * @param egmList Egm list.
     */
    public void setEgmList(final Collection<DrEgm> egmList) {
        // Clearing and adding are two separate steps, so a concurrent reader can see the list
        // empty or partly filled.
        this.egmList.clear();
        this.egmList.addAll(egmList);
    }

    @Override
    public String toString() {
        // Adds only the count of EGMs, not their details, to the text of the base response.
        return TextUtil.format("%s %d", super.toString(), getEgmList().size());
    }
}
