package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.InsertIDFromDatabaseType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.InsertIDFromDatabaseType")
public class HumanInsertIDFromDatabaseType extends AbstractCommandVerb {

    /**
     * Required, but the getter has no default and returns null if it was never set.
     */
    @XmlAttribute(name = "database-name", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String databaseName;
    @XmlAttribute(name = "lock-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean lockId;

    /**
     * Gets the value of the databaseName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Sets the value of the databaseName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDatabaseName(String value) {
        this.databaseName = value;
    }

    /**
     * Gets the value of the lockId property.
     */
    public boolean isLockId() {
        // An absent lock-id reads as true, so only an explicit false turns it off.
        if (lockId == null) {
            return true;
        } else {
            return lockId;
        }
    }

    /**
     * Sets the value of the lockId property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setLockId(Boolean value) {
        this.lockId = value;
    }

}
