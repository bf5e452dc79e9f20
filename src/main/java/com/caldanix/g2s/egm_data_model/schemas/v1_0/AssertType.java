/*
 * Verb that holds an ordered, mixed list of assertion elements. Each entry is a JAXBElement, so
 * the element name (device-enabled, egm-size-of and the others) stays attached to its
 * AbstractAssertionType value. The list is created lazily and handed out live, with no setter, so
 * callers fill it through the getter.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssertType", propOrder = {
    "deviceEnabledOrDeviceExistsOrMoneyInEnabled"
})
public class AssertType
    extends AbstractVerbType
{    
    // Each reference must match an element declaration known to the JAXB context. All six names go
    // into the one list in document order, so a sequence such as device-exists, device-enabled,
    // device-exists keeps its order on unmarshalling and marshalling.
    @XmlElementRefs({
        @XmlElementRef(name = "device-enabled", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "device-exists", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "egm-size-of", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "money-in-enabled", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "game-play-enabled", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "money-out-enabled", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<? extends AbstractAssertionType>> deviceEnabledOrDeviceExistsOrMoneyInEnabled;

    // Never returns null: the first call creates an empty ArrayList. Items added to the returned
    // list are what the marshaller writes.
    public List<JAXBElement<? extends AbstractAssertionType>> getDeviceEnabledOrDeviceExistsOrMoneyInEnabled() {
        // The field is still null if no assertion element was unmarshalled and the getter has not
        // yet been called.
        if (deviceEnabledOrDeviceExistsOrMoneyInEnabled == null) {
            deviceEnabledOrDeviceExistsOrMoneyInEnabled = new ArrayList<JAXBElement<? extends AbstractAssertionType>>();
        }
        return this.deviceEnabledOrDeviceExistsOrMoneyInEnabled;
    }

}
