package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.ActivityStates;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S EmployeeActivityLogEntry data: its attributes, as carried in G2S XML.
 */
public class EmployeeActivityLogEntry extends G2sLogEntry {
    private ActivityStates activityState;
    private String activityCode;
    private String activityComment;
    private Calendar activityDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private String pinValidationId;

    public String getActivityCode() {
        return this.activityCode;
    }

    public String getActivityComment() {
        return this.activityComment;
    }

    public Calendar getActivityDateTime() {
        return this.activityDateTime;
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

    public void setActivityState(final ActivityStates value) {
        this.activityState = value;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static EmployeeActivityLogEntry fromElement(final Element element) {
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
        G2sXml.write(element, "activityCode", this.activityCode);
        G2sXml.write(element, "activityComment", this.activityComment);
        G2sXml.write(element, "activityDateTime", this.activityDateTime);
        G2sXml.write(element, "activityState", this.activityState);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "pinValidationId", this.pinValidationId);
    }
}
