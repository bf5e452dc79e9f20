/*
 * Request payload carrying a list of EGM id strings; the list object is created once and only its
 * contents change afterwards.
 */
package com.caldanix.rge.endpoints.common.request;

import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FilterEgmList", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "FilterEgmList", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class FilterEgmListRequest extends AbstractServiceRequest
{
    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private final List<String> egmIds;

    public FilterEgmListRequest()
    {
        super();
        egmIds = CollectionUtil.newConcurrentArrayList("egmIds");
    }

    public List<String> getEgmIds()
    {
        return egmIds;
    }

    /**
     * Replaces the contents rather than the list, so references from getEgmIds stay valid; a null
     * argument makes addAll throw after clear has already emptied the list.
     */
    public void setEgmsIds(final Collection<String> ids)
    {
        egmIds.clear();
        egmIds.addAll(ids);
    }

    @Override
    public String toString()
    {
        // No superclass overrides toString, so this prints Object's class name and hash, then the
        // id count; for example, three ids end in ' 3'.
        return TextUtil.format("%s %d", super.toString(), egmIds.size());
    }
}
