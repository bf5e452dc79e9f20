package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * JAXB binds fields directly rather than through getters, so the defaults applied in getLineNumber
 * and getFileName never reach the marshalled XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TextElementType", propOrder = {
        "value"
})
@XmlSeeAlso({
        // Listing subclasses here lets JAXB bind them when only this type is referenced.
        LogType.class,
        TextElementRequiredType.class
})
public class TextElementType {

    // The element's text content maps to this field, so this type holds no child elements.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "line-number", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
    protected Integer lineNumber;
    @XmlAttribute(name = "file-name", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
    protected String fileName;

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is
     *              {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the lineNumber property.
     * 
     * @return the line number, or 0 if not set
     * 
     */
    public int getLineNumber() {
        // An unset line number reads as 0 and cannot be told apart from an explicit 0.
        if (lineNumber == null) {
            return  0;
        } else {
            return lineNumber;
        }
    }

    /**
     * Sets the value of the lineNumber property.
     * 
     * @param value allowed object is
     *              {@link java.lang.Integer }
     * 
     */
    public void setLineNumber(Integer value) {
        this.lineNumber = value;
    }

    /**
     * Gets the value of the fileName property.
     * 
     * @return the file name, or "Unknown" if not set
     * 
     */
    public String getFileName() {
        // An unset file name reads as "Unknown", so callers never receive null from this getter.
        if (fileName == null) {
            return  "Unknown";
        } else {
            return fileName;
        }
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value allowed object is
     *              {@link String }
     * 
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

}
