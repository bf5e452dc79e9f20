package com.caldanix.dolphin.apis.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * One EGM in the list DR hands the casino system: its identifier and its DR state.
 */
@XmlRootElement(name = "RgeEgm", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
        name = "RgeEgm",
        namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1",
        propOrder = { "egmId", "egmState" })
public final class RgeEgm implements JaxRsEndpointDataType {

    // The identifier is three uppercase letters or digits, an underscore, then 1 to 28 printable
    // ASCII characters from space to tilde, so 5 to 32 characters in all; "AB1_x" is the shortest
    // form.
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}", documentation = "EGM identifier.")
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    private String egmId;

    @JaxbPojoRestriction(documentation = "State of the EGM.")
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    private EgmState egmState;

    /**
     * For JAXB: an offline EGM with no identifier.
     */
    public RgeEgm() {
        // This placeholder does not match the egmId pattern, so an identifier must be set before
        // the object holds a valid value.
        this.egmId = "";
        this.egmState = EgmState.OFFLINE;
    }

    public RgeEgm(final String egmId, final EgmState egmState) {
        // Values are stored as given; neither the pattern nor null is checked here.
        this.egmId = egmId;
        this.egmState = egmState;
    }

    // Both getters are marked as invoked by reflection, so renaming them can break callers that
    // find them by name.
    @ClassUtil.InvokedByReflection
    public String getEgmId() {
        return this.egmId;
    }

    @ClassUtil.InvokedByReflection
    public EgmState getEgmState() {
        return this.egmState;
    }

    public void setEgmId(final String egmId) {
        this.egmId = egmId;
    }

    public void setEgmState(final EgmState egmState) {
        this.egmState = egmState;
    }

    @Override
    public String toString() {
        return "RgeEgm [egmId=" + this.egmId + ", egmState=" + this.egmState + "]";
    }
}
