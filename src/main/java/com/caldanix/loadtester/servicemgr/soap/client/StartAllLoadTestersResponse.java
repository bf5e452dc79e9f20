package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for startAllLoadTestersResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="startAllLoadTestersResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://soap.servicemgr.loadtester.caldanix.com/}apiResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "startAllLoadTestersResponse", propOrder = {
    "_return"
})
public class StartAllLoadTestersResponse {

    // The Java field is named _return because return is a keyword; the annotation maps it back to
    // the element name "return".
    @XmlElement(name = "return")
    protected ApiResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ApiResult }
     *     
     */
    public ApiResult getReturn() {
        // This returns null when the response omitted the element, which the schema permits with
        // minOccurs 0.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ApiResult }
     *     
     */
    public void setReturn(ApiResult value) {
        this._return = value;
    }

}
