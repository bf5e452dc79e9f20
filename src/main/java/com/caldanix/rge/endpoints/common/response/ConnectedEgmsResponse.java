/*
 * Response listing Egm entries on top of the inherited error code and text; the list field is
 * final, so callers change it only through its contents.
 */
package com.caldanix.rge.endpoints.common.response;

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
@XmlRootElement(name = "ConnectedEgmsResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "ConnectedEgmsResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class ConnectedEgmsResponse extends AbstractServiceResponse
{

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private final List<Egm> egmList;

    public ConnectedEgmsResponse()
    {
        super();
        // Created by CollectionUtil.newConcurrentArrayList with the label 'egmList'; the field
        // never points to another list after this.
        this.egmList = CollectionUtil.newConcurrentArrayList("egmList");
    }

    public List<Egm> getEgmList()
    {
        return egmList;
    }

    public void setEgmList(final Collection<Egm> egmList)
    {
        this.egmList.clear();
        // Clear then addAll keeps the same list object; a null argument throws from addAll after
        // the old entries are already removed.
        this.egmList.addAll(egmList);
    }

    @Override
    public String toString()
    {
        // Appends the entry count; for example, two entries with default error fields give '[0 -
        // Everything is OK] 2'.
        return TextUtil.format("%s %d", super.toString(), this.getEgmList().size());
    }
}
