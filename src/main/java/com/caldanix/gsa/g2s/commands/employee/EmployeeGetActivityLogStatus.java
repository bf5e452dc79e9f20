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
 * employee.getActivityLogStatus: the host asks for the state of the employee activity log. It has no fields.
 */
@AnnotationGSACommand(frameKey = EmployeeGetActivityLogStatus.COMMAND_NAME,
        summary = EmployeeGetActivityLogStatus.SUMMARY, commandTag = EmployeeGetActivityLogStatus.COMMAND_NAME)
public class EmployeeGetActivityLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getActivityLogStatus";
    public static final String SUMMARY = "employee.getActivityLogStatus";
    /**
     * The EGM answers this request with activityLogStatus.
     */
    public static final String EXPECTED_RESPONSE = "employee.activityLogStatus";
    public static final Class<EmployeeActivityLogStatus> EXPECTED_RESPONSE_CLASS = EmployeeActivityLogStatus.class;

    /**
     * The command has no fields of its own to read, so only the base class handles the message.
     */
    public EmployeeGetActivityLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public EmployeeGetActivityLogStatus(final G2sDeviceIdentifier device) {
        // This constructor always uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public EmployeeGetActivityLogStatus(final G2sCommandDevice device, final CommandParams params) {
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * This class adds no attributes or children to the command element.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
