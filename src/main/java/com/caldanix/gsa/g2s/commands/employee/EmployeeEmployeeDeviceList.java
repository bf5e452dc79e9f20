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
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeRequiredIdReader;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeRequiredIdReaderSkeleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * employee.employeeDeviceList: the host answers getEmployeeDevices with the ID readers on which the employee must
 * enter a PIN ({@code requiredIdReader} children).
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeDeviceList.COMMAND_NAME,
        summary = EmployeeEmployeeDeviceList.SUMMARY, commandTag = EmployeeEmployeeDeviceList.COMMAND_NAME)
public class EmployeeEmployeeDeviceList extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "employeeDeviceList";
    public static final String SUMMARY = "employee.employeeDeviceList";

    private IdReaderType idReaderType;
    private String idNumber;
    private String employeeId;
    /**
     * Kept and written as given. Nothing here ties it to the size of requiredIdReaders, so the two
     * can differ.
     */
    private int requiredDevices;
    /**
     * One entry per requiredIdReader child, in document order.
     */
    private List<EmployeeRequiredIdReader> requiredIdReaders;

    /**
     * A required ID reader as a requiredIdReader element carries it.
     */
    public static class RequiredIdReaderImpl extends EmployeeRequiredIdReaderSkeleton {

        /**
         * Carries only the reader type. That is the single property written for each
         * requiredIdReader child.
         */
        private final IdReaderType idReaderType;

        public RequiredIdReaderImpl(final IdReaderType idReaderType) {
            this.idReaderType = idReaderType;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }
    }

    public EmployeeEmployeeDeviceList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.employeeId = G2sXml.readString(node, "employeeId");
        this.requiredDevices = G2sXml.readInt(node, "requiredDevices");
        // No requiredIdReader children give an empty list.
        this.requiredIdReaders = readReaders(node);
    }

    /** The host's answer: the ID readers on which the employee must enter a PIN. */
    public EmployeeEmployeeDeviceList(final G2sDeviceIdentifier device, final IdReaderType idReaderType,
            final String idNumber,
            final String employeeId, final int requiredDevices,
            final Collection<? extends EmployeeRequiredIdReader> requiredIdReaders) {
        // Always uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.employeeId = employeeId;
        this.requiredDevices = requiredDevices;
        // Copies the collection so later changes to the caller's collection do not alter what is
        // written.
        this.requiredIdReaders = new ArrayList<>(requiredIdReaders);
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

    public int getRequiredDevices() {
        return this.requiredDevices;
    }

    /** The ID readers on which the employee must enter a PIN. */
    public List<EmployeeRequiredIdReader> getRequiredIdReaders() {
        return Collections.unmodifiableList(this.requiredIdReaders);
    }

    private static List<EmployeeRequiredIdReader> readReaders(final Element node) {
        final List<EmployeeRequiredIdReader> result = new ArrayList<>();
        for (final Element child : G2sXml.children(node, "requiredIdReader")) {
            // Each child's own idReaderType is read, separate from the command-level idReaderType.
            result.add(new RequiredIdReaderImpl(G2sXml.readEnum(child, "idReaderType", IdReaderType::getInstance)));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The command-level idReaderType, idNumber and employeeId. Each requiredIdReader child
        // below carries its own idReaderType.
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "employeeId", this.employeeId);
        G2sXml.write(commandElement, "requiredDevices", this.requiredDevices);
        for (final EmployeeRequiredIdReader reader : this.requiredIdReaders) {
            // Only idReaderType is named for each reader, matching the one property readReaders
            // reads back.
            PayloadXml.write(G2sXml.addChild(commandElement, "requiredIdReader"), reader, "idReaderType");
        }
    }
}
