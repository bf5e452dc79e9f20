/*
 * Assertion with one optional max-size integer attribute, which falls back to a fixed default when
 * it is read while absent.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Assertion-EgmSizeOfType")
public class AssertionEgmSizeOfType
    extends AbstractAssertionType
{

    @XmlAttribute(name = "max-size", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer maxSize;

    /**
     * Returns 3000000 when max-size is absent or set to null. max-size="500" gives 500.
     */
    public int getMaxSize() {
        if (maxSize == null) {
            return 3000000;
        } else {
            return maxSize;
        }
    }

    public void setMaxSize(Integer value) {
        this.maxSize = value;
    }

}
