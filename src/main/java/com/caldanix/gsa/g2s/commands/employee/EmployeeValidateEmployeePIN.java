package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * employee.validateEmployeePIN: the EGM asks the host to validate the PINs an employee entered ({@code employeePIN}
 * children).
 */
@AnnotationGSACommand(frameKey = EmployeeValidateEmployeePIN.COMMAND_NAME,
        summary = EmployeeValidateEmployeePIN.SUMMARY, commandTag = EmployeeValidateEmployeePIN.COMMAND_NAME)
public class EmployeeValidateEmployeePIN extends AbstractG2SCommand implements EgmRequest {

    /**
     * An EgmRequest: the EGM sends it, and the host answers with validateEmployeeAck.
     */
    public static final String COMMAND_NAME = "validateEmployeePIN";
    public static final String SUMMARY = "employee.validateEmployeePIN";
    public static final String EXPECTED_RESPONSE = "employee.validateEmployeeAck";
    public static final Class<EmployeeValidateEmployeeAck> EXPECTED_RESPONSE_CLASS = EmployeeValidateEmployeeAck.class;

    private IdReaderType idReaderType;
    private String idNumber;
    private String employeeId;
    /**
     * Never null: one constructor builds the list from the XML and the other copies the given
     * collection.
     */
    private List<EmployeePIN> employeePINs;

    /**
     * An employee PIN as an employeePIN element carries it.
     */
    public static class EmployeePinImpl implements EmployeePIN {

        /**
         * Only built from an employeePIN element, and its fields never change after that.
         */
        private final G2sKeyPairId keyPairId;
        private final IdReaderType idReaderType;
        private final String authCode;
        private final byte[] securityInfo;

        /** Reads the attributes of an employeePIN element. */
        public EmployeePinImpl(final Element node) {
            // keyPairId is read as a long and wrapped by G2sKeyPairId.getInstance.
            this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.authCode = G2sXml.readString(node, "authCode");
            // Read with the same PayloadXml.readBytes as the ack's pinValidationId.
            this.securityInfo = PayloadXml.readBytes(node, "securityInfo");
        }

        @Override
        public String getAuthCode() {
            return this.authCode;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public G2sKeyPairId getKeyPairId() {
            return this.keyPairId;
        }

        @Override
        public byte[] getSecurityInfo() {
            // Returns the stored array itself, not a copy.
            return this.securityInfo;
        }
    }

    public EmployeeValidateEmployeePIN(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.employeeId = G2sXml.readString(node, "employeeId");
        // The PINs keep the document order of their employeePIN children.
        this.employeePINs = readPins(node);
    }

    /** The EGM asks the host to validate the PINs the employee of this card entered. */
    public EmployeeValidateEmployeePIN(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final IdReaderType idReaderType,
            final String idNumber, final String employeeId, final Collection<? extends EmployeePIN> employeePINs) {
        // Unlike the host requests, the caller supplies the schema version, source and
        // destination.
        super(schemaVersion, source, destination, device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.employeeId = employeeId;
        // Copies the collection, so later changes to it do not reach this command; a null
        // collection throws NullPointerException. The PIN objects themselves are shared.
        this.employeePINs = new ArrayList<>(employeePINs);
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

    /** The PINs the employee entered, one per ID reader. */
    public List<EmployeePIN> getEmployeePINs() {
        // Read-only view of the list; the PIN objects in it are not copied.
        return Collections.unmodifiableList(this.employeePINs);
    }

    /**
     * With no employeePIN children this returns an empty list, not null.
     */
    private static List<EmployeePIN> readPins(final Element node) {
        final List<EmployeePIN> result = new ArrayList<>();
        for (final Element child : G2sXml.children(node, "employeePIN")) {
            result.add(new EmployeePinImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "employeeId", this.employeeId);
        // Writes one employeePIN child per PIN, in list order. The attribute names are the four
        // that EmployeePinImpl reads back.
        for (final EmployeePIN pin : this.employeePINs) {
            PayloadXml.write(G2sXml.addChild(commandElement, "employeePIN"), pin, "keyPairId", "idReaderType",
                    "authCode", "securityInfo");
        }
    }
}
