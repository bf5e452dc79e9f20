package com.caldanix.dolphin.apis.types;

import com.caldanix.dolphin.apis.DrSchemaContext;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.endpoints.common.response.Egm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.TextUtil;

/**
 * One EGM as the DR engine reports it to its admin GUI: the EGM and its communications state, plus
 * the state DR reports for it to the casino system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DrEgm", namespace = DrSchemaContext.NAMESPACE)
@XmlType(name = "DrEgm", namespace = DrSchemaContext.NAMESPACE)
public class DrEgm extends Egm {

    @XmlElement(namespace = DrSchemaContext.NAMESPACE)
    private EgmState rgeEgmState;

    /**
     * For JAXB: an offline EGM with no identifier.
     */
    public DrEgm() {
        super();
        // Offline by default, so an EGM unmarshalled without this element still reports a state.
        this.rgeEgmState = EgmState.OFFLINE;
    }

    public DrEgm(final EgmId egmId, final CommunicationsState communicationsState, final EgmState rgeEgmState) {
        super(egmId, communicationsState);
        // Stored as given and may be null; getRgeEgmStateAsString then returns an empty string.
        this.rgeEgmState = rgeEgmState;
    }

    public EgmState getRgeEgmState() {
        return this.rgeEgmState;
    }

    /**
     * The DR state by its wire name, or an empty string when there is none.
     */
    public String getRgeEgmStateAsString() {
        // Uses the wire name from value(), not the enum constant name.
        return this.rgeEgmState == null ? "" : this.rgeEgmState.value();
    }

    public void setRgeEgmState(final EgmState rgeEgmState) {
        // Null is accepted, as in the constructor.
        this.rgeEgmState = rgeEgmState;
    }

    @Override
    public String toString() {
        return TextUtil.format("%s [%s]", super.toString(), this.rgeEgmState);
    }
}
