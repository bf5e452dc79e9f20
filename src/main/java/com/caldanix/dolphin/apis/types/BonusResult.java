package com.caldanix.dolphin.apis.types;

import com.caldanix.dolphin.apis.DrSchemaContext;
import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.jaxb.JaxbCalendarRestriction;
import uber.prime.utils.jaxb.JaxbIntegerRestriction;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbPojoRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * Notification that a bonus result has been generated on the EGM.
 * This notification may occur automatically or as a response to a bonus credit award.
 */
@XmlRootElement(name = "BonusResult", namespace = DrSchemaContext.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BonusResult",
        namespace = DrSchemaContext.NAMESPACE,
        propOrder = {"bonusId", "bonusState", "egmId", "exceptionCode", "exceptionText", "timeStamp"}
)
public class BonusResult implements RgeApiRootElement, JaxRsEndpointDataType {

    // Upper bound on the length of exceptionText.
    private static final int MAX_STRING_LENGTH = 256;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbLongRestriction(minInclusive = 0, documentation = "Bonus identifier assigned by system host.")
    private long bonusId;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbPojoRestriction(documentation = "State of the bonus.")
    private BonusState bonusState;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}", documentation = "EGM identifier associated with this bonus result.")
    private String egmId;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbIntegerRestriction(minInclusive = 0, documentation = "Exception code")
    private int exceptionCode;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbStringRestriction(maxLength = MAX_STRING_LENGTH, documentation = "Textual representation of the exception code.")
    private String exceptionText;

    @XmlElement(namespace = DrSchemaContext.NAMESPACE, required = true)
    @JaxbCalendarRestriction(documentation = "Time stamp of when the bonus result was created.")
    private Calendar timeStamp;

    /**
     * Creates a new instance of the {@link BonusResult}.
     */
    public BonusResult() {
        // Defaults meet the declared restrictions: a pattern-valid egmId, non-negative ids and
        // codes, and a non-null timestamp.
        this.egmId = "RBG_UNDEFINED";
        this.bonusId = 1;
        this.bonusState = BonusState.PENDING;
        this.exceptionCode = 0;
        this.exceptionText = "";
        // Uses a shared constant calendar; a caller that changes this instance in place also
        // changes the shared value.
        this.timeStamp = DateUtil.ZERO_CALENDAR;
    }

    /**
     * Creates a new instance of the {@link BonusResult}.
     *
     * @param egmId         Egm id.
     * @param bonusId       Bonus id.
     * @param bonusState    State of the bonus.
     * @param exceptionCode Exception code.
     * @param exceptionText Exception text.
     * @param timeStamp     Time stamp.
     */
    public BonusResult(final String egmId, final long bonusId, final BonusState bonusState, final int exceptionCode, final String exceptionText, final Calendar timeStamp) {
        this.egmId = egmId;
        this.bonusId = bonusId;
        this.bonusState = bonusState;
        this.exceptionCode = exceptionCode;
        this.exceptionText = exceptionText;
        this.timeStamp = timeStamp;
    }

    @SuppressWarnings("checkstyle:cyclomaticcomplexity")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        if (obj == null) return false;

        if (!(obj instanceof BonusResult)) return false;

        final BonusResult other = (BonusResult) obj;

        if (this.bonusId != other.bonusId) return false;

        // A null bonusState on this side throws NullPointerException.
        if (!this.bonusState.equals(other.bonusState)) return false;

        if (!this.egmId.equals(other.egmId)) return false;

        if (this.exceptionCode != other.exceptionCode) return false;

        if (!this.exceptionText.equals(other.exceptionText)) return false;

        // Timestamps are compared by their formatted string instead of Calendar.equals, which also
        // compares time zone and lenience settings.
        if (!DateUtil.toCalString(this.timeStamp).equals(DateUtil.toCalString(other.timeStamp))) return false;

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
     * Gets the state of the bonus.
     *
     * @return Bonus state.
     */
    @InvokedByReflection
    public BonusState getBonusState() {
        return bonusState;
    }

    /**
     * Egm id.
     */
    @InvokedByReflection
    public String getEgmId() {
        return this.egmId;
    }

    /**
     * Exception code.
     */
    @InvokedByReflection
    public int getExceptionCode() {
        return this.exceptionCode;
    }

    /**
     * Exception text.
     */
    @InvokedByReflection
    public String getExceptionText() {
        return this.exceptionText;
    }

    /**
     * Time stamp.
     */
    @InvokedByReflection
    public Calendar getTimeStamp() {
        return this.timeStamp;
    }

    @SuppressWarnings("checkstyle:magicnumber")
    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + HashUtil.calculate(this.bonusId);
        result = result * 37 + HashUtil.calculate(this.bonusState);
        result = result * 37 + HashUtil.calculate(this.egmId);
        result = result * 37 + HashUtil.calculate(this.exceptionCode);
        result = result * 37 + HashUtil.calculate(this.exceptionText);
        // Hashes the same string form that equals compares, keeping the hash consistent with
        // equals.
        result = result * 37 + HashUtil.calculate(DateUtil.toCalString(this.timeStamp));

        return result;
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
     * Sets the state of the bonus.
     *
     * @param bonusState Bonus state.
     */
    public void setBonusState(final BonusState bonusState) {
        this.bonusState = bonusState;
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
     * Exception code.
     *
     * @param code Exception code.
     */
    public void setExceptionCode(final int code) {
        this.exceptionCode = code;
    }

    /**
     * Exception text.
     *
     * @param text Exception text.
     */
    public void setExceptionText(final String text) {
        this.exceptionText = text;
    }

    /**
     * Time stamp.
     *
     * @param timeStamp Time stamp.
     */
    public void setTimeStamp(final Calendar timeStamp) {
        this.timeStamp = timeStamp;
    }
}
