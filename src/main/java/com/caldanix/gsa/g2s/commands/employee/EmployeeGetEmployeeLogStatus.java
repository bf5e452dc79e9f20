package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * employee.getEmployeeLogStatus: the host asks for the state of the employee session log. It has no fields.
 */
@AnnotationGSACommand(frameKey = EmployeeGetEmployeeLogStatus.COMMAND_NAME,
        summary = EmployeeGetEmployeeLogStatus.SUMMARY, commandTag = EmployeeGetEmployeeLogStatus.COMMAND_NAME)
public class EmployeeGetEmployeeLogStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation takes its frame key and command tag from this name.
     */
    public static final String COMMAND_NAME = "getEmployeeLogStatus";
    public static final String SUMMARY = "employee.getEmployeeLogStatus";
    /**
     * The reply named here and the class below must describe the same command.
     */
    public static final String EXPECTED_RESPONSE = "employee.employeeLogStatus";
    public static final Class<EmployeeEmployeeLogStatus> EXPECTED_RESPONSE_CLASS = EmployeeEmployeeLogStatus.class;

    /**
     * Nothing is read from the command node, because the command has no fields.
     */
    public EmployeeGetEmployeeLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public EmployeeGetEmployeeLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public EmployeeGetEmployeeLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // params is not read.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes nothing, so the command element stays empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
