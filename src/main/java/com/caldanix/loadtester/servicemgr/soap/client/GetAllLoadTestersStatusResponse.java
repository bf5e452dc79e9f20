package com.caldanix.loadtester.servicemgr.soap.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAllLoadTestersStatusResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getAllLoadTestersStatusResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="loadTesterStatus" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllLoadTestersStatusResponse", propOrder = {
    "_return"
})
public class GetAllLoadTestersStatusResponse {

    // nillable allows xsi:nil entries, so the list may hold null elements as well as being empty.
    @XmlElement(name = "return", nillable = true)
    protected List<LoadTesterStatus> _return;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the return property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReturn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LoadTesterStatus }
     * 
     * 
     */
    public List<LoadTesterStatus> getReturn() {
        // Lazily creates the list so callers never get null; an absent element and an empty one
        // both read as empty.
        if (_return == null) {
            _return = new ArrayList<LoadTesterStatus>();
        }
        // Returns the live list, so additions and removals change this object directly; there is
        // no setter.
        return this._return;
    }

}
