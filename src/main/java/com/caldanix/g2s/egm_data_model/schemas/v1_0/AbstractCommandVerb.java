/*
 * Abstract base for command verbs that adds two optional namespace-qualified integer attributes,
 * device-id and timeToLive, to AbstractCommandVerbType. JAXB reads and writes the fields directly,
 * so the getters' defaults apply only when values are read and are never stored. An absent
 * attribute stays null and is not written back on marshalling. @XmlSeeAlso lists the concrete
 * command subclasses so that a context built from this type can bind all of them.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractCommandVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractCommandVerb")
@XmlSeeAlso({
    CabinetGetCashableCreditMeterType.class,
    CentralGetGameStateType.class,
    EgmResetEgmType.class,
    EventsCoinAcceptorEventsType.class,
    EventsHopperEventsType.class,
    EventsNoteAcceptorEventsType.class,
    EventsPrinterEventsType.class,
    EventsSmartCardEventsType.class,
    HumanCancelCancelCreditHandpayType.class,
    HumanChangeDoorStateType.class,
    HumanCreateVoucherType.class,
    HumanCreateVoucherToDatabaseType.class,
    HumanDispenseCoinsType.class,
    HumanDispenseNotesType.class,
    HumanDoCoinDropType.class,
    HumanDoNoteDropType.class,
    HumanGetWATAccountsType.class,
    HumanGetWATBalanceType.class,
    HumanInsertCoinsType.class,
    HumanInsertIDType.class,
    HumanInsertIDFromDatabaseType.class,
    HumanInsertNotesType.class,
    HumanInsertNoteType.class,
    HumanInsertVoucherType.class,
    HumanInsertVoucherFromDatabaseType.class,
    HumanPlaySimpleGameType.class,
    HumanPlaySimpleCentralGameType.class,
    HumanPlayPaytableGameType.class,
    HumanPlaySimpleGameWithProgressiveHitType.class,
    HumanRemoveIDType.class,
    HumanRemoveIDToDatabaseType.class,
    HumanWATToEGMType.class,
    HumanWATToHostType.class,
    HumanSmartCardTransferType.class,
    HumanEnterPINType.class,
    HumanCashOutType.class,
    HumanKeyOffType.class,
    ProgressiveGetHostInfo.class,
    WATGetKeyPairType.class,
    EventsCabinetEventsType.class,
    HumanInsertSmartCardType.class,
    HumanRemoveSmartCardType.class,
    SnippetParametersType.class
})
public abstract class AbstractCommandVerb
    extends AbstractCommandVerbType {

    // Boxed Integer, so an attribute missing from the XML stays null and can be told apart from
    // any real number, negative values included.
    @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer deviceId;
    @XmlAttribute(name = "timeToLive", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer timeToLive;

    // Unboxes through the null check. device-id="3" gives 3, and an element without device-id
    // gives -2.
    public int getDeviceId() {
        if (deviceId == null) {
            return -2;
        } else {
            return deviceId;
        }
    }

    // Passing null clears the value, so getDeviceId returns -2 again and the attribute is left out
    // when the object is written.
    public void setDeviceId(Integer value) {
        this.deviceId = value;
    }

    // Returns 30000 when timeToLive is absent or was set to null, so callers always get a number.
    // A given value such as timeToLive="500" is returned as 500.
    public int getTimeToLive() {
        if (timeToLive == null) {
            return  30000;
        } else {
            return timeToLive;
        }
    }

    public void setTimeToLive(Integer value) {
        this.timeToLive = value;
    }

}
