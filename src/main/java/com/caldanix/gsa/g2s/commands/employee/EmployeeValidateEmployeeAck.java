package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Base64;

import org.w3c.dom.Element;

/**
 * employee.validateEmployeeAck: the host accepts the PINs an employee entered and names the validation.
 */
@AnnotationGSACommand(frameKey = EmployeeValidateEmployeeAck.COMMAND_NAME,
        summary = EmployeeValidateEmployeeAck.SUMMARY, commandTag = EmployeeValidateEmployeeAck.COMMAND_NAME)
public class EmployeeValidateEmployeeAck extends AbstractG2SCommand implements HostResponse {

    /**
     * This is a HostResponse, so it names no expected reply.
     */
    public static final String COMMAND_NAME = "validateEmployeeAck";
    public static final String SUMMARY = "employee.validateEmployeeAck";

    private IdReaderType idReaderType;
    private String idNumber;
    private String employeeId;
    /**
     * Held as raw bytes; on the wire it is Base64 text.
     */
    private byte[] pinValidationId;

    public EmployeeValidateEmployeeAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.employeeId = G2sXml.readString(node, "employeeId");
        // Read with PayloadXml.readBytes but written with Base64 in writeCommand, so both must
        // agree for a message to read back the same.
        this.pinValidationId = PayloadXml.readBytes(node, "pinValidationId");
    }

    /** The host accepts the PINs of this employee, naming the validation. */
    public EmployeeValidateEmployeeAck(final G2sDeviceIdentifier device, final IdReaderType idReaderType,
            final String idNumber, final String employeeId, final byte[] pinValidationId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.employeeId = employeeId;
        // The array is stored as given, not copied, so later changes by the caller show up here
        // and in getPinValidationId.
        this.pinValidationId = pinValidationId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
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

    public byte[] getPinValidationId() {
        return this.pinValidationId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "employeeId", this.employeeId);
        // A null id is passed on as null instead of being encoded. Otherwise the bytes go out as
        // standard Base64, for example {1, 2, 3} becomes "AQID".
        G2sXml.write(commandElement, "pinValidationId", (this.pinValidationId == null) ? null
                : Base64.getEncoder().encodeToString(this.pinValidationId));
    }
}
