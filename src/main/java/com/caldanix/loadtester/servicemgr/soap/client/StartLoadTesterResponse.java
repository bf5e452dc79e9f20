package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for startLoadTesterResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="startLoadTesterResponse">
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
@XmlType(name = "startLoadTesterResponse", propOrder = {
    "_return"
})
public class StartLoadTesterResponse {

    // The annotation maps the _return field to the XML element "return", since return is a Java
    // keyword.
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
        // This may be null, because the schema marks the return element as optional.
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
