package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Getter defaults apply only when the attribute is absent; the fields stay null, so marshalling
 * omits them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataModel.WaitForEventQueueToDrainType")
public class DataModelWaitForEventQueueToDrainType
        extends AbstractVerbType
{

    @XmlAttribute(name = "timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer timeout;
    @XmlAttribute(name = "pre-delay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer preDelay;
    @XmlAttribute(name = "post-delay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer postDelay;
    @XmlAttribute(name = "sleep-interval", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer sleepInterval;

    /**
     * Gets the value of the timeout property.
     * 
     */
    public int getTimeout() {
        // Absent timeout reads as 60000, the same default as the other wait verbs.
        if (timeout == null) {
            return  60000;
        } else {
            return timeout;
        }
    }

    /**
     * Sets the value of the timeout property.
     * 
     */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }

    /**
     * Gets the value of the preDelay property.
     * 
     */
    public int getPreDelay() {
        // Absent pre-delay and post-delay both read as 0.
        if (preDelay == null) {
            return  0;
        } else {
            return preDelay;
        }
    }

    /**
     * Sets the value of the preDelay property.
     * 
     */
    public void setPreDelay(Integer value) {
        this.preDelay = value;
    }

    /**
     * Gets the value of the postDelay property.
     * 
     */
    public int getPostDelay() {
        if (postDelay == null) {
            return  0;
        } else {
            return postDelay;
        }
    }

    /**
     * Sets the value of the postDelay property.
     * 
     */
    public void setPostDelay(Integer value) {
        this.postDelay = value;
    }

    /**
     * Gets the value of the sleepInterval property.
     * 
     */
    public int getSleepInterval() {
        // Absent sleep-interval reads as 1000; with the default timeout that gives at most 60
        // polls (60000 / 1000).
        if (sleepInterval == null) {
            return  1000;
        } else {
            return sleepInterval;
        }
    }

    /**
     * Sets the value of the sleepInterval property.
     * 
     */
    public void setSleepInterval(Integer value) {
        this.sleepInterval = value;
    }

}
