/*
 * Carries one player session record for XML or JAX-RS transfer: the EGM, the ID reader and player
 * ID, the amount wagered, the points awarded, whether the session started, and a time stamp. Field
 * access means JAXB reads and writes the fields directly, so the getters and setters serve Java
 * callers, and propOrder fixes the element order in the output. The restriction annotations on the
 * fields are not applied anywhere inside this class; constructors and setters store whatever they
 * are given. equals and hashCode cover the same seven fields and both turn the time stamp into
 * DateUtil.toCalString text, so the two stay consistent.
 */
package com.caldanix.dolphin.apis.types;

import com.caldanix.rge.core.types.RgeApiRootElement;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.jaxb.JaxbBooleanRestriction;
import uber.prime.utils.jaxb.JaxbCalendarRestriction;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * <p>
 * Java class for PlayerSession complex type.
 */
@XmlRootElement(name = "PlayerSession", namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
        name = "PlayerSession",
        namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1",
        propOrder = {
                "amountWagered",
                "egmId",
                "idNumber",
                "idReaderType",
                "pointsAwarded",
                "started",
                "timeStamp" })
public final class PlayerSession implements RgeApiRootElement, JaxRsEndpointDataType {

    // Upper bound on idNumber length, passed into its JaxbStringRestriction; the empty default set
    // by the no-arg constructor is within it.
    private static final int ID_NUMBER_MAX_LENGTH = 32;

    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbLongRestriction(minInclusive = 0L, documentation = "Amount wagered at EGM.")
    private long amountWagered;

    // The pattern is three uppercase letters or digits, an underscore, then 1 to 28 characters
    // from space to tilde. The default RBG_UNDEFINED matches: RBG, the underscore, then nine more
    // characters.
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}",
                           documentation = "EGM identifier of the EGM where the player is/was playing.")
    private String egmId;

    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbStringRestriction(maxLength = ID_NUMBER_MAX_LENGTH,
                           documentation = "Identification number for the player.")
    private String idNumber;

    // Same shape as the egmId pattern but allows up to 60 characters after the underscore; the
    // default RBG_UNKNOWN fits.
    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,60}",
                           documentation = "Type of ID reader that read the player ID number.")
    private String idReaderType;

    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbLongRestriction(minInclusive = 0L, documentation = "Number of points awarded during the player session.")
    private long pointsAwarded;

    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbBooleanRestriction(documentation = "Player Session started?")
    private boolean started;

    @XmlElement(namespace = "http://www.vendor.example/g2s/dr/api/schemas/v1.0.1", required = true)
    @JaxbCalendarRestriction(documentation = "Time stamp of when the player session ended.")
    private Calendar timeStamp;

    /**
     * Constructor for JAXB.
     */
    public PlayerSession() {
        super();

        // Every reference field gets a non-null value here, which equals relies on because it
        // calls equals on this object's strings directly. The egmId and idReaderType defaults also
        // match their declared patterns.
        this.egmId = "RBG_UNDEFINED";
        this.idNumber = "";
        this.idReaderType = "RBG_UNKNOWN";
        this.timeStamp = DateUtil.newInstance();
        this.amountWagered = 0L;
        this.pointsAwarded = 0L;
        // A freshly built instance counts as started unless the XML or a setter changes it.
        this.started = true;
    }

    /**
     * Constructor.
     *
     * @param egmId
     * @param idReaderType
     * @param idNumber
     * @param timeStamp
     * @param amountWagered
     * @param pointsAwarded
     * @param started
     */
    public PlayerSession(final String egmId,
                         final String idReaderType,
                         final String idNumber,
                         final Calendar timeStamp,
                         final long amountWagered,
                         final long pointsAwarded,
                         final boolean started) {
        super();

        // Arguments arrive as egmId, idReaderType, idNumber, which is not the propOrder sequence,
        // and the last two are adjacent Strings, so swapped arguments still compile. Values are
        // stored unchecked, negatives and nulls included, and the Calendar is kept by reference,
        // so later changes to it show up here.
        this.egmId = egmId;
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.timeStamp = timeStamp;
        this.amountWagered = amountWagered;
        this.pointsAwarded = pointsAwarded;
        this.started = started;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class match rather than instanceof; because the class is final, the two give the
        // same answer.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        PlayerSession other = (PlayerSession) obj;

        // A null egmId, idNumber or idReaderType on this object throws NullPointerException in
        // these checks, while a null on the other object only yields false.
        if (!this.egmId.equals(other.egmId)) {
            return false;
        }

        if (!this.idNumber.equals(other.idNumber)) {
            return false;
        }

        if (!this.idReaderType.equals(other.idReaderType)) {
            return false;
        }

        // Time stamps compare by their DateUtil.toCalString text rather than Calendar.equals, so
        // equality depends only on what that text holds; hashCode hashes the same text.
        if (!DateUtil.toCalString(this.timeStamp).equals(DateUtil.toCalString(other.timeStamp))) {
            return false;
        }

        if (this.amountWagered != other.amountWagered) {
            return false;
        }

        if (this.pointsAwarded != other.pointsAwarded) {
            return false;
        }

        if (this.started != other.started) {
            return false;
        }

        return true;
    }

    /**
     * @return the amountWagered
     */
    @ClassUtil.InvokedByReflection
    public long getAmountWagered() {
        return this.amountWagered;
    }

    /**
     * @return the egmId
     */
    @ClassUtil.InvokedByReflection
    public String getEgmId() {
        return this.egmId;
    }

    /**
     * @return the idNumber
     */
    @ClassUtil.InvokedByReflection
    public String getIdNumber() {
        return this.idNumber;
    }

    /**
     * @return the idReaderType
     */
    @ClassUtil.InvokedByReflection
    public String getIdReaderType() {
        return this.idReaderType;
    }

    /**
     * @return the pointsAwarded
     */
    @ClassUtil.InvokedByReflection
    public long getPointsAwarded() {
        return this.pointsAwarded;
    }

    /**
     * @return the timeStamp
     */
    @ClassUtil.InvokedByReflection
    public Calendar getTimeStamp() {
        // Returns the internal Calendar itself, not a copy.
        return this.timeStamp;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // A 17/37 fold over the same fields equals checks. After egmId the value is 37*17 + h =
        // 629 + h, and each later field multiplies the running total by 37 before adding its own
        // hash. Int overflow simply wraps.
        int result = 17;

        result = 37 * result + HashUtil.calculate(this.egmId);
        result = 37 * result + HashUtil.calculate(this.idNumber);
        result = 37 * result + HashUtil.calculate(this.idReaderType);
        result = 37 * result + HashUtil.calculate(DateUtil.toCalString(this.timeStamp));
        result = 37 * result + HashUtil.calculate(this.amountWagered);
        result = 37 * result + HashUtil.calculate(this.pointsAwarded);
        result = 37 * result + HashUtil.calculate(this.started);

        return result;
    }

    /**
     * @return the started
     */
    @ClassUtil.InvokedByReflection
    public boolean isStarted() {
        return this.started;
    }

    /**
     * @param amountWagered the amountWagered to set
     */
    public void setAmountWagered(final long amountWagered) {
        // Negative amounts are accepted here even though the field declares minInclusive 0.
        this.amountWagered = amountWagered;
    }

    /**
     * @param egmId the egmId to set
     */
    public void setEgmId(final String egmId) {
        this.egmId = egmId;
    }

    /**
     * @param idNumber the idNumber to set
     */
    public void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * @param idReaderType the idReaderType to set
     */
    public void setIdReaderType(final String idReaderType) {
        this.idReaderType = idReaderType;
    }

    /**
     * @param pointsAwarded the pointsAwarded to set
     */
    public void setPointsAwarded(final long pointsAwarded) {
        this.pointsAwarded = pointsAwarded;
    }

    /**
     * @param started the started to set
     */
    public void setStarted(final boolean started) {
        this.started = started;
    }

    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(final Calendar timeStamp) {
        // Stored by reference, so mutating the Calendar afterwards changes equals and hashCode
        // results, which matters while this object sits in a hash-based collection.
        this.timeStamp = timeStamp;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints only the identifying fields and the raw Calendar text; the amounts and the
        // started flag are not included.
        return "PlayerSessionStarted [egmId=" + this.egmId + ", idReaderId=" + this.idNumber + ", idReaderType=" + this.idReaderType + ", timeStamp="
                + this.timeStamp + "]";
    }
}
