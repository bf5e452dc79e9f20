/*
 * Abstract base for assertion elements that adds nothing to AbstractVerbType. Its @XmlSeeAlso list
 * makes the four concrete assertion classes known to any JAXB context built from this type, so
 * they can be bound wherever an assertion is expected.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractAssertionType")
@XmlSeeAlso({
    AssertionCabinetStateType.class,
    AssertionDeviceExistsType.class,
    AssertionDeviceEnabledType.class,
    AssertionEgmSizeOfType.class
})
public abstract class AbstractAssertionType extends AbstractVerbType {

}
