package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;

import org.w3c.dom.Element;

/**
 * employee.employeeStatus: the EGM reports the status of an employee device: each status value is an attribute of
 * the command element.
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeStatus.COMMAND_NAME, summary = EmployeeEmployeeStatus.SUMMARY,
        commandTag = EmployeeEmployeeStatus.COMMAND_NAME)
public class EmployeeEmployeeStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "employeeStatus";
    public static final String SUMMARY = "employee.employeeStatus";

    /**
     * The field is typed as the EmployeeDevice base class, so it holds either a status parsed from
     * a message or one passed in by the sender.
     */
    private EmployeeDevice.EmployeeDeviceStatusImpl status;

    /**
     * The status of an employee device as a employeeStatus element carries it.
     */
    public static class EmployeeDeviceStatusImpl extends EmployeeDevice.EmployeeDeviceStatusImpl {

        /**
         * In this file, the plain name means this nested class. The base class is always written
         * in full as EmployeeDevice.EmployeeDeviceStatusImpl.
         */
        public EmployeeDeviceStatusImpl() {
            super();
        }

        /** Reads the attributes of a employeeStatus element. */
        public EmployeeDeviceStatusImpl(final Element statusElement) {
            // super() runs first, and then read fills this bean's properties from the element's
            // attributes.
            super();
            G2sBeanXml.read(statusElement, this);
        }
    }

    public EmployeeEmployeeStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The status attributes sit on the command element itself, so the command node serves as
        // the status element.
        this.status = new EmployeeDeviceStatusImpl(node);
    }

    /** The EGM's status of the device. */
    public EmployeeEmployeeStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final EmployeeDevice.EmployeeDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public EmployeeDevice.EmployeeDeviceStatusImpl getStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // This writes the bean's properties as attributes of the command element, the reverse of
        // the read in the nested class.
        G2sBeanXml.write(commandElement, this.status);
    }
}
