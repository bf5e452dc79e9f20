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

import org.w3c.dom.Element;

/**
 * employee.getEmployeeActivities: the EGM asks which activities the employee of this card may record.
 */
@AnnotationGSACommand(frameKey = EmployeeGetEmployeeActivities.COMMAND_NAME,
        summary = EmployeeGetEmployeeActivities.SUMMARY, commandTag = EmployeeGetEmployeeActivities.COMMAND_NAME)
public class EmployeeGetEmployeeActivities extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getEmployeeActivities";
    public static final String SUMMARY = "employee.getEmployeeActivities";
    /**
     * The EGM sends this command, not the host. The host answers with employeeActivityList.
     */
    public static final String EXPECTED_RESPONSE = "employee.employeeActivityList";
    public static final Class<EmployeeEmployeeActivityList> EXPECTED_RESPONSE_CLASS =
            EmployeeEmployeeActivityList.class;

    /**
     * These three values identify the card and its employee. getEmployeeDevices sends the same
     * three.
     */
    private IdReaderType idReaderType;
    private String idNumber;
    private String employeeId;

    public EmployeeGetEmployeeActivities(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The idReaderType text is turned into the enum through IdReaderType.getInstance.
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.employeeId = G2sXml.readString(node, "employeeId");
    }

    /** A request for the employee of this card. */
    public EmployeeGetEmployeeActivities(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final IdReaderType idReaderType, final String idNumber, final String employeeId) {
        // The values are stored as given, without checks.
        super(schemaVersion, source, destination, device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.employeeId = employeeId;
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

    @Override
    protected void writeCommand(final Element commandElement) {
        // These are the attribute names the message constructor reads.
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "employeeId", this.employeeId);
    }
}
