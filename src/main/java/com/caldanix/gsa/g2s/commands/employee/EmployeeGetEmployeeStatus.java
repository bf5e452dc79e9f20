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
 * employee.getEmployeeStatus: the host asks for the status of an employee device. It has no fields.
 */
@AnnotationGSACommand(frameKey = EmployeeGetEmployeeStatus.COMMAND_NAME, summary = EmployeeGetEmployeeStatus.SUMMARY,
        commandTag = EmployeeGetEmployeeStatus.COMMAND_NAME)
public class EmployeeGetEmployeeStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation takes its frame key and command tag from this name.
     */
    public static final String COMMAND_NAME = "getEmployeeStatus";
    public static final String SUMMARY = "employee.getEmployeeStatus";
    /**
     * The reply named here and the class below must describe the same command.
     */
    public static final String EXPECTED_RESPONSE = "employee.employeeStatus";
    public static final Class<EmployeeEmployeeStatus> EXPECTED_RESPONSE_CLASS = EmployeeEmployeeStatus.class;

    /**
     * Nothing is read from the command node, because the command has no fields.
     */
    public EmployeeGetEmployeeStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public EmployeeGetEmployeeStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public EmployeeGetEmployeeStatus(final G2sCommandDevice device, final CommandParams params) {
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
