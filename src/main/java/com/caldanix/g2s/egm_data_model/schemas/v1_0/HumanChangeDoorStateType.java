package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both attributes are optional; an empty element therefore means closing the cabinet door.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.ChangeDoorStateType")
public class HumanChangeDoorStateType
        extends AbstractCommandVerb
{

    @XmlAttribute(name = "doorName", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected DoorName doorName;
    @XmlAttribute(name = "action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected DoorAction action;

    /**
     * Gets the value of the doorName property.
     * 
     * @return
     *     possible object is
     *     {@link DoorName }
     *     
     */
    public DoorName getDoorName() {
        // Absent doorName reads as CABINET.
        if (doorName == null) {
            return DoorName.CABINET;
        } else {
            return doorName;
        }
    }

    /**
     * Sets the value of the doorName property.
     * 
     * @param value
     *     allowed object is
     *     {@link DoorName }
     *     
     */
    public void setDoorName(DoorName value) {
        this.doorName = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link DoorAction }
     *     
     */
    public DoorAction getAction() {
        // Absent action reads as CLOSE, so opening a door must be requested explicitly.
        if (action == null) {
            return DoorAction.CLOSE;
        } else {
            return action;
        }
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link DoorAction }
     *     
     */
    public void setAction(DoorAction value) {
        this.action = value;
    }

}
