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
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeSessionEndData;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * employee.employeeSessionEnd: the EGM reports that an employee session ended.
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeSessionEnd.COMMAND_NAME,
        summary = EmployeeEmployeeSessionEnd.SUMMARY, commandTag = EmployeeEmployeeSessionEnd.COMMAND_NAME)
public class EmployeeEmployeeSessionEnd extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "employeeSessionEnd";
    public static final String SUMMARY = "employee.employeeSessionEnd";
    /**
     * The EGM sends this command, and the host answers with employeeSessionEndAck, which carries a
     * transactionId of its own.
     */
    public static final String EXPECTED_RESPONSE = "employee.employeeSessionEndAck";
    public static final Class<EmployeeEmployeeSessionEndAck> EXPECTED_RESPONSE_CLASS =
            EmployeeEmployeeSessionEndAck.class;

    /**
     * transactionId ties this command to its acknowledgement. idReaderType, idNumber and
     * employeeId identify the card and employee, and the two times bound the session.
     */
    private long transactionId;
    private IdReaderType idReaderType;
    private String idNumber;
    private String employeeId;
    private Calendar startDateTime;
    private Calendar stopDateTime;

    public EmployeeEmployeeSessionEnd(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        // The idReaderType text is turned into the enum through IdReaderType.getInstance.
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.employeeId = G2sXml.readString(node, "employeeId");
        this.startDateTime = G2sXml.readDateTime(node, "startDateTime");
        this.stopDateTime = G2sXml.readDateTime(node, "stopDateTime");
    }

    /** The EGM reports the end of the session this data describes. */
    public EmployeeEmployeeSessionEnd(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final EmployeeSessionEndData data) {
        super(schemaVersion, source, destination, device);
        // All six values are read from data once, here. data itself is not kept.
        this.transactionId = data.getTransactionId();
        this.idReaderType = data.getIdReaderType();
        this.idNumber = data.getIdNumber();
        this.employeeId = data.getEmployeeId();
        this.startDateTime = data.getStartDateTime();
        this.stopDateTime = data.getStopDateTime();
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

    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public Calendar getStopDateTime() {
        return this.stopDateTime;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // These are the same six attribute names the message constructor reads, so a written
        // command parses back to the same values.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "employeeId", this.employeeId);
        G2sXml.write(commandElement, "startDateTime", this.startDateTime);
        G2sXml.write(commandElement, "stopDateTime", this.stopDateTime);
    }
}
