package com.caldanix.dolphin.apis.types;

import com.caldanix.dolphin.apis.DrSchemaContext;
import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.HashUtil;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * Parameters for a command to award bonus credits to an EGM.
 */
@XmlRootElement(name = "AwardBonus", namespace = DrSchemaContext.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AwardBonus",
        namespace = DrSchemaContext.NAMESPACE,
        propOrder = {"amount", "bonusId", "creditType", "egmId", "idNumber", "idReaderType", "idRestrict"}
)
public class AwardBonus implements RgeApiRootElement, JaxRsEndpointDataType {

    // Fifteen nines, so an amount has at most fifteen decimal digits.
    private static final long AMOUNT_MAX_VALUE = 999999999999999L;
    private static final int ID_NUMBER_MAX_LENGTH = 32;

    // Millicents, so 100000 means one whole currency unit.
    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbLongRestriction(minInclusive = 0, maxInclusive = AMOUNT_MAX_VALUE, documentation = "Amount of bonus in millicents.")
    private long amount;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbLongRestriction(minInclusive = 1, documentation = "Bonus award identifier; must be unique.")
    private long bonusId;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbPojoRestriction(documentation = "Type of credits to award.")
    private CreditType creditType;

    // Three upper-case letters or digits, an underscore, then 1 to 28 printable ASCII characters,
    // for example "RBG_UNDEFINED".
    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}", documentation = "EGM identifier that generated this EGM event.")
    private String egmId;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = false)
    @JaxbStringRestriction(maxLength = ID_NUMBER_MAX_LENGTH, documentation = "Identification number for the player.")
    private String idNumber;

    // Same prefix form as egmId but allows up to 60 characters after the underscore.
    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = false)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,60}", documentation = "Type of ID reader that read the player ID number.")
    private String idReaderType;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = false)
    @JaxbPojoRestriction(documentation = "Indicates whether a player ID is required to award the bonus.")
    private IdRestrictType idRestrict;

    /**
     * Creates a new instance of the {@link AwardBonus}.
     */
    public AwardBonus() {
        // Defaults are chosen to satisfy the restrictions: bonusId starts at 1 because its minimum
        // is 1, and egmId matches the required pattern.
        this.amount = 0;
        this.creditType = CreditType.NON_CASH;
        this.bonusId = 1;
        this.egmId = "RBG_UNDEFINED";
        // An empty string rather than null, so equals and hashCode never meet a null id number
        // from this constructor.
        this.idNumber = "";
        this.idReaderType = "G2S_none";
        this.idRestrict = IdRestrictType.NONE;
    }

    /**
     * Creates a new instance of the {@link AwardBonus}.
     *
     * @param amount  Amount.
     * @param amountType  Amount type.
     * @param bonusId Bonus id.
     * @param egmId   Egm id.
     */
    public AwardBonus(final long amount, final CreditType amountType, final long bonusId, final String egmId, final String idNumber, final String idReaderType, IdRestrictType idRestrictType) {
        // No validation is done here; values outside the declared restrictions are stored as
        // given.
        this.amount = amount;
        this.creditType = amountType;
        this.bonusId = bonusId;
        this.egmId = egmId;
        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.idRestrict = idRestrictType;
    }

    @SuppressWarnings("checkstyle:cyclomaticcomplexity")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        if (obj == null) return false;

        if (!(obj instanceof AwardBonus)) return false;

        final AwardBonus other = (AwardBonus) obj;

        if (this.amount != other.amount) return false;

        if (this.creditType != other.creditType) return false;

        if (this.bonusId != other.bonusId) return false;

        // The string fields are compared with Objects.equals, so a null egmId, idNumber or
        // idReaderType on either side compares without throwing.
        if (!Objects.equals(this.egmId, other.egmId)) return false;

        if (!Objects.equals(this.idNumber, other.idNumber)) return false;

        if (!Objects.equals(this.idReaderType, other.idReaderType)) return false;

        if (this.idRestrict != other.idRestrict) return false;

        return true;
    }

    /**
     * Amount.
     */
    @InvokedByReflection
    public long getAmount() {
        return this.amount;
    }

    /**
     * Bonus id.
     */
    @InvokedByReflection
    public long getBonusId() {
        return this.bonusId;
    }

    /**
     * Credit type.
     */
    @InvokedByReflection
    public CreditType getCreditType() {
        return this.creditType;
    }

    /**
     * Egm id.
     */
    @InvokedByReflection
    public String getEgmId() {
        return this.egmId;
    }

    /**
     * Identification number for the player.
     */
    @InvokedByReflection
    public String getIdNumber() {
        return this.idNumber;
    }

    /**
     * Returns the type of ID reader.
     * @return Type of ID reader.
     */
    @InvokedByReflection
    public String getIdReaderType() {
        return idReaderType;
    }

    /**
     * Gets the player ID restriction type.
     * @return ID restrict type.
     */
    @InvokedByReflection
    public IdRestrictType getIdRestrict() {
        return idRestrict;
    }
    @SuppressWarnings("checkstyle:magicnumber")
    @Override
    public int hashCode() {
        int result = 17;

        // Uses the same fields as equals, so equal objects always hash alike.
        result = 37 * result + HashUtil.calculate(this.amount);
        result = 37 * result + HashUtil.calculate(this.creditType);
        result = 37 * result + HashUtil.calculate(this.bonusId);
        result = 37 * result + HashUtil.calculate(this.egmId);
        result = 37 * result + HashUtil.calculate(this.idNumber);
        result = 37 * result + HashUtil.calculate(this.idReaderType);
        result = 37 * result + HashUtil.calculate(this.idRestrict);

        return result;
    }

    /**
     * Amount.
     *
     * @param amount Amount.
     */
    public void setAmount(final long amount) {
        this.amount = amount;
    }

    /**
     * Bonus id.
     *
     * @param bonusId Bonus id.
     */
    public void setBonusId(final long bonusId) {
        this.bonusId = bonusId;
    }

    /**
     * Credit type.
     *
     * @param amountType Credit type.
     */
    public void setCreditType(final CreditType amountType) {
        this.creditType = amountType;
    }

    /**
     * Egm id.
     *
     * @param egmId Egm id.
     */
    public void setEgmId(final String egmId) {
        this.egmId = egmId;
    }

    /**
     * Sets the player identification number.
     * @param idNumber Player identification number.
     */
    public void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * Sets the type of ID reader.
     * @param idReaderType Type of ID reader.
     */
    public void setIdReaderType(final String idReaderType) {
        this.idReaderType = idReaderType;
    }

    /**
     * Sets the player ID restriction type.
     * @param idRestrictType ID restrict type.
     */
    public void setIdRestrict(final IdRestrictType idRestrictType) {
        this.idRestrict = idRestrictType;
    }
}
