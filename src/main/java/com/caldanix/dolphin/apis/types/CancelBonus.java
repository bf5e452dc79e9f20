/*
 * Carries a cancel-bonus request of two fields, bonusId and egmId, which JAXB reads and writes
 * straight through the fields, in that order, under the schema namespace. The no-argument
 * constructor fills default values that fit the field restrictions, and equals and hashCode both
 * work over the same two fields.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.dolphin.apis.DrSchemaContext;
import com.caldanix.rge.core.types.RgeApiRootElement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.HashUtil;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * Parameters for a command to cancel a bonus on an EGM.
 */
@XmlRootElement(name = "CancelBonus", namespace = DrSchemaContext.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelBonus",
        namespace = DrSchemaContext.NAMESPACE,
        propOrder = {"bonusId", "egmId"}
)
public class CancelBonus implements RgeApiRootElement, JaxRsEndpointDataType {

    // The restriction asks for a value of at least 1.
    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbLongRestriction(minInclusive = 1, documentation = "Bonus award identifier; must be unique.")
    private long bonusId;

    // The pattern asks for three uppercase letters or digits, an underscore, then 1 to 28
    // printable ASCII characters; RBG_UNDEFINED fits as RBG, underscore, then nine characters.
    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}", documentation = "EGM identifier that generated this EGM event.")
    private String egmId;

    /**
     * Creates a new instance of the {@link CancelBonus}.
     */
    public CancelBonus() {
        // 1 is the lowest id the bonusId restriction allows, so a default object still meets its
        // restriction.
        this.bonusId = 1;
        this.egmId = "RBG_UNDEFINED";
    }

    /**
     * Creates a new instance of the {@link CancelBonus}.
     *
     * @param bonusId Bonus id.
     * @param egmId   Egm id.
     */
    public CancelBonus(final long bonusId, final String egmId) {
        this.bonusId = bonusId;
        this.egmId = egmId;
    }

    @SuppressWarnings("checkstyle:cyclomaticcomplexity")
    @Override
    public boolean equals(final Object obj) {
        // Checks identity first, then null and type, then bonusId before egmId.
        if (this == obj) return true;

        if (obj == null) return false;

        if (!(obj instanceof CancelBonus)) return false;

        final CancelBonus other = (CancelBonus) obj;

        if (this.bonusId != other.bonusId) return false;

        if (!this.egmId.equals(other.egmId)) return false;

        return true;
    }

    /**
     * Bonus id.
     */
    @InvokedByReflection
    public long getBonusId() {
        return this.bonusId;
    }

    /**
     * Egm id.
     */
    @InvokedByReflection
    public String getEgmId() {
        return this.egmId;
    }

    @SuppressWarnings("checkstyle:magicnumber")
    @Override
    public int hashCode() {
        // Starts at 17 and folds in each field by multiplying by 37, over the same fields that
        // equals compares.
        int result = 17;

        result = 37 * result + HashUtil.calculate(this.bonusId);
        result = 37 * result + HashUtil.calculate(this.egmId);

        return result;
    }

    /**
     * Bonus id.
     *
     * @param bonusId Bonus id.
     */
    public void setBonusId(final long bonusId) {
        // Stored as given, with no range check; a value below 1 is kept.
        this.bonusId = bonusId;
    }

    /**
     * Egm id.
     *
     * @param egmId Egm id.
     */
    public void setEgmId(final String egmId) {
        // Stored as given; the pattern is not checked here.
        this.egmId = egmId;
    }
}
