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
 * employee.getEmployeeProfile: the host asks for the profile of an employee device. It has no fields.
 */
@AnnotationGSACommand(frameKey = EmployeeGetEmployeeProfile.COMMAND_NAME,
        summary = EmployeeGetEmployeeProfile.SUMMARY, commandTag = EmployeeGetEmployeeProfile.COMMAND_NAME)
public class EmployeeGetEmployeeProfile extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation takes its frame key and command tag from this name.
     */
    public static final String COMMAND_NAME = "getEmployeeProfile";
    public static final String SUMMARY = "employee.getEmployeeProfile";
    /**
     * The reply named here and the class below must describe the same command.
     */
    public static final String EXPECTED_RESPONSE = "employee.employeeProfile";
    public static final Class<EmployeeEmployeeProfile> EXPECTED_RESPONSE_CLASS = EmployeeEmployeeProfile.class;

    /**
     * Nothing is read from the command node, because the command has no fields.
     */
    public EmployeeGetEmployeeProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public EmployeeGetEmployeeProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public EmployeeGetEmployeeProfile(final G2sCommandDevice device, final CommandParams params) {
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
