package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.ActivityStates;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;

/**
 * The G2S EmployeeActivityLogEntry data: its attributes, as carried in G2S XML.
 */
public class EmployeeActivityLogEntry extends G2sLogEntry {
    /**
     * The public constructor leaves this null; it is set only by setActivityState or when read
     * from XML.
     */
    private ActivityStates activityState;
    private String activityCode;
    private String activityComment;
    private Calendar activityDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private String pinValidationId;
    private DeviceId deviceId;

    /**
     * Used only by fromElement. The device id stays null here because the XML attributes do not
     * carry it.
     */
    protected EmployeeActivityLogEntry() {
    }

    /**
     * An activity an employee has just reported at the EGM, with the card in the ID reader and the PIN
     * validation that authorized it.
     *
     * @param deviceId the employee device
     * @param transactionId the transaction id the EGM gave the activity
     * @param idReaderType the kind of ID reader
     * @param idNumber the id read
     * @param activityCode the activity
     * @param activityComment the employee's comment
     * @param pinValidationId the PIN validation, written as hex
     */
    public EmployeeActivityLogEntry(final DeviceId deviceId, final long transactionId,
            final IdReaderType idReaderType, final String idNumber, final String activityCode,
            final String activityComment, final byte[] pinValidationId) {
        // The transaction id is kept by G2sLogEntry; this class holds only the activity
        // attributes.
        super(transactionId);
        this.deviceId = deviceId;
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.activityCode = activityCode;
        this.activityComment = activityComment;
        // Stamped by DateUtil.newInstance when the entry is built, never taken from the caller.
        this.activityDateTime = DateUtil.newInstance();
        // Kept as hex text because writeTo and fromElement carry it as a string attribute, so an
        // entry read back matches one built here.
        this.pinValidationId = TextUtil.toHexString(pinValidationId, Integer.MAX_VALUE);
    }

    public String getActivityCode() {
        return this.activityCode;
    }

    public String getActivityComment() {
        return this.activityComment;
    }

    public Calendar getActivityDateTime() {
        return this.activityDateTime;
    }

    /** The employee device; null for an entry read from XML. */
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public ActivityStates getActivityState() {
        return this.activityState;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getPinValidationId() {
        return this.pinValidationId;
    }

    /**
     * The only setter: the activity state is not a constructor argument, so it is filled in
     * afterwards.
     */
    public void setActivityState(final ActivityStates value) {
        this.activityState = value;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static EmployeeActivityLogEntry fromElement(final Element element) {
        // Only the seven attributes are read. The transaction id and any other G2sLogEntry fields
        // keep what the no-arg constructor gives them.
        final EmployeeActivityLogEntry result = new EmployeeActivityLogEntry();
        result.activityCode = G2sXml.readString(element, "activityCode");
        result.activityComment = G2sXml.readString(element, "activityComment");
        result.activityDateTime = G2sXml.readDateTime(element, "activityDateTime");
        result.activityState = G2sXml.readEnum(element, "activityState", ActivityStates::getInstance);
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.pinValidationId = G2sXml.readString(element, "pinValidationId");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the same seven attributes fromElement reads. When one is added, keep both lists
        // in step, or a written entry will not read back whole.
        G2sXml.write(element, "activityCode", this.activityCode);
        G2sXml.write(element, "activityComment", this.activityComment);
        G2sXml.write(element, "activityDateTime", this.activityDateTime);
        G2sXml.write(element, "activityState", this.activityState);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "pinValidationId", this.pinValidationId);
    }
}
