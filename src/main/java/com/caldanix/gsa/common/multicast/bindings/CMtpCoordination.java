package com.caldanix.gsa.common.multicast.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for c_mtpCoordination complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="c_mtpCoordination">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.gamingstandards.com/mtp/schemas/v1.0.5}currentKey"/>
 *         <element ref="{http://www.gamingstandards.com/mtp/schemas/v1.0.5}currentMsgId"/>
 *         <element ref="{http://www.gamingstandards.com/mtp/schemas/v1.0.5}currentKeyLastMsgId"/>
 *         <element ref="{http://www.gamingstandards.com/mtp/schemas/v1.0.5}newKey"/>
 *         <element ref="{http://www.gamingstandards.com/mtp/schemas/v1.0.5}newKeyMsgId"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "c_mtpCoordination", propOrder = {
    "currentKey",
    "currentMsgId",
    "currentKeyLastMsgId",
    "newKey",
    "newKeyMsgId"
})
public class CMtpCoordination {

    // Marked required, so the schema expects a currentKey element in every coordination record.
    // Nothing here rejects null, though, so a record built in code can still carry a null key.
    @XmlElement(required = true)
    protected String currentKey;
    // A primitive long never holds null and starts at 0. A record that has not been set therefore
    // gives 0, not an absent value.
    protected long currentMsgId;
    // This is a primitive like currentMsgId, so it also defaults to 0. No ordering against
    // currentMsgId or newKeyMsgId is checked in this class.
    protected long currentKeyLastMsgId;
    // The schema requires newKey just as it requires currentKey. The setter still accepts null
    // without any check.
    @XmlElement(required = true)
    protected String newKey;
    // This defaults to 0 when never set. Field access means JAXB reads and writes this field
    // directly, not through the accessor methods.
    protected long newKeyMsgId;

    /**
     * Gets the value of the currentKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * Sets the value of the currentKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCurrentKey(String value) {
        this.currentKey = value;
    }

    /**
     * Gets the value of the currentMsgId property.
     * 
     */
    public long getCurrentMsgId() {
        return currentMsgId;
    }

    /**
     * Sets the value of the currentMsgId property.
     * 
     */
    public void setCurrentMsgId(long value) {
        this.currentMsgId = value;
    }

    /**
     * Gets the value of the currentKeyLastMsgId property.
     * 
     */
    public long getCurrentKeyLastMsgId() {
        return currentKeyLastMsgId;
    }

    /**
     * Sets the value of the currentKeyLastMsgId property.
     * 
     */
    public void setCurrentKeyLastMsgId(long value) {
        this.currentKeyLastMsgId = value;
    }

    /**
     * Gets the value of the newKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNewKey() {
        return newKey;
    }

    /**
     * Sets the value of the newKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNewKey(String value) {
        this.newKey = value;
    }

    /**
     * Gets the value of the newKeyMsgId property.
     * 
     */
    public long getNewKeyMsgId() {
        return newKeyMsgId;
    }

    /**
     * Sets the value of the newKeyMsgId property.
     * 
     */
    public void setNewKeyMsgId(long value) {
        this.newKeyMsgId = value;
    }

}
