package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * employee.employeeActivity: the EGM reports an activity an employee recorded at the EGM.
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeActivity.COMMAND_NAME, summary = EmployeeEmployeeActivity.SUMMARY,
        commandTag = EmployeeEmployeeActivity.COMMAND_NAME)
public class EmployeeEmployeeActivity extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "employeeActivity";
    public static final String SUMMARY = "employee.employeeActivity";
    /**
     * The host answers with employeeActivityAck, which carries back the transactionId of this
     * command.
     */
    public static final String EXPECTED_RESPONSE = "employee.employeeActivityAck";
    public static final Class<EmployeeEmployeeActivityAck> EXPECTED_RESPONSE_CLASS = EmployeeEmployeeActivityAck.class;

    /**
     * The value EmployeeEmployeeActivityAck returns, pairing the acknowledgement with this
     * activity.
     */
    private long transactionId;
    private IdReaderType idReaderType;
    private String idNumber;
    private String employeeId;
    private Calendar activityDateTime;
    private String activityCode;
    private String activityComment;
    private String pinValidationId;

    public EmployeeEmployeeActivity(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        // The idReaderType text is mapped through IdReaderType.getInstance.
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.employeeId = G2sXml.readString(node, "employeeId");
        this.activityDateTime = G2sXml.readDateTime(node, "activityDateTime");
        this.activityCode = G2sXml.readString(node, "activityCode");
        this.activityComment = G2sXml.readString(node, "activityComment");
        this.pinValidationId = G2sXml.readString(node, "pinValidationId");
    }

    /** The EGM reports an activity the employee recorded. */
    public EmployeeEmployeeActivity(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final IdReaderType idReaderType, final String idNumber, final String employeeId,
            final Calendar activityDateTime, final String activityCode, final String activityComment,
            final String pinValidationId) {
        // All values are stored as passed. The Calendar is not copied, so changes to it after
        // construction show in writeCommand.
        super(schemaVersion, source, destination, device);
        this.transactionId = transactionId;
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.employeeId = employeeId;
        this.activityDateTime = activityDateTime;
        this.activityCode = activityCode;
        this.activityComment = activityComment;
        this.pinValidationId = pinValidationId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public Calendar getActivityDateTime() {
        return this.activityDateTime;
    }

    public String getActivityCode() {
        return this.activityCode;
    }

    public String getActivityComment() {
        return this.activityComment;
    }

    public String getPinValidationId() {
        return this.pinValidationId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Each attribute name matches the one the parse constructor reads. Renaming one needs both
        // sides changed.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "employeeId", this.employeeId);
        G2sXml.write(commandElement, "activityDateTime", this.activityDateTime);
        G2sXml.write(commandElement, "activityCode", this.activityCode);
        G2sXml.write(commandElement, "activityComment", this.activityComment);
        G2sXml.write(commandElement, "pinValidationId", this.pinValidationId);
    }
}
