package com.caldanix.rge.endpoints.common.response;

import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.TextUtil;

/**
 * One EGM as the engine reports it to the admin GUI: its identifier and its G2S communications state.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Egm", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "Egm", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class Egm {

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private String egmId;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private CommunicationsState communicationsState;

    /**
     * For JAXB: no identifier and an unknown communications state.
     */
    public Egm() {
        // Empty rather than null, so getEgmId and toString have a value on an instance JAXB has
        // just built.
        this.egmId = "";
        this.communicationsState = CommunicationsState.UNKNOWN;
    }

    /**
     * egmId must not be null, because getValue is called on it. A null communications state is
     * stored as given.
     */
    public Egm(final EgmId egmId, final CommunicationsState communicationsState) {
        this.egmId = egmId.getValue();
        this.communicationsState = communicationsState;
    }

    public CommunicationsState getCommunicationsState() {
        return this.communicationsState;
    }

    /**
     * The communications state as shown to the user, or an empty string when there is none.
     */
    public String getCommunicationsStateAsString() {
        // The null check is needed because the constructor and setter both accept a null state.
        return this.communicationsState == null ? "" : this.communicationsState.toDisplayable();
    }

    public String getEgmId() {
        return this.egmId;
    }

    public void setCommunicationsState(final CommunicationsState communicationsState) {
        this.communicationsState = communicationsState;
    }

    public void setEgmId(final String egmId) {
        this.egmId = egmId;
    }

    @Override
    public String toString() {
        return TextUtil.format("%s [%s]", this.egmId, this.communicationsState);
    }
}
