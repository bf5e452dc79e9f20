package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;

import org.w3c.dom.Element;

/**
 * employee.employeeProfile: the EGM reports the profile of an employee device.
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeProfile.COMMAND_NAME, summary = EmployeeEmployeeProfile.SUMMARY,
        commandTag = EmployeeEmployeeProfile.COMMAND_NAME)
public class EmployeeEmployeeProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "employeeProfile";
    public static final String SUMMARY = "employee.employeeProfile";

    private EmployeeDeviceProfile profile;

    public EmployeeEmployeeProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The profile is read from the command element itself; writeCommand is its counterpart
        // when sending.
        this.profile = EmployeeDeviceProfile.fromElement(node);
    }

    /** The EGM's profile of the device. */
    public EmployeeEmployeeProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final EmployeeDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        // The profile is stored as given, not copied. A null profile makes writeCommand throw
        // NullPointerException.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public EmployeeDeviceProfile getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The profile writes its own values onto the command element.
        this.profile.writeTo(commandElement);
    }
}
