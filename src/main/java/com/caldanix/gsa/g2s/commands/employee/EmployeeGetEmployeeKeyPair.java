package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * employee.getEmployeeKeyPair: the EGM asks the host for the key pair it uses to hash employee PINs.
 */
@AnnotationGSACommand(frameKey = EmployeeGetEmployeeKeyPair.COMMAND_NAME,
        summary = EmployeeGetEmployeeKeyPair.SUMMARY, commandTag = EmployeeGetEmployeeKeyPair.COMMAND_NAME)
public class EmployeeGetEmployeeKeyPair extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getEmployeeKeyPair";
    public static final String SUMMARY = "employee.getEmployeeKeyPair";
    public static final String EXPECTED_RESPONSE = "employee.employeeKeyPair";
    public static final Class<EmployeeEmployeeKeyPair> EXPECTED_RESPONSE_CLASS = EmployeeEmployeeKeyPair.class;

    /**
     * The field is held as the EmployeeGetKeyPairRequest interface. A received command holds a
     * KeyPairRequestImpl, while a built one holds whatever request the caller passes.
     */
    private EmployeeGetKeyPairRequest keyPairRequest;

    /**
     * A key pair request as a getEmployeeKeyPair element carries it; it names the employee device of the command.
     */
    public static class KeyPairRequestImpl extends EmployeeGetKeyPairRequestSkeleton {

        /**
         * The device id is not an attribute of the element. The message constructor supplies it
         * from the message's device.
         */
        private final DeviceId deviceId;
        private final G2sKeyPairId keyPairId;
        private final IdReaderType idReaderType;
        private final G2sHashAlgorithm hashType;

        /** Reads the attributes of the element, for the device of this id. */
        public KeyPairRequestImpl(final Element node, final DeviceId deviceId) {
            this.deviceId = deviceId;
            // keyPairId is carried as a number and wrapped in G2sKeyPairId here. writeCommand
            // unwraps it again with getValue.
            this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.hashType = G2sXml.readEnum(node, "hashType", G2sHashAlgorithm::getInstance);
        }

        @Override
        public DeviceClass getDeviceClass() {
            // The class is always EMPLOYEE, because this request is only built from an employee
            // command.
            return DeviceClass.EMPLOYEE;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        @Override
        public G2sHashAlgorithm getHashType() {
            return this.hashType;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public G2sKeyPairId getKeyPairId() {
            return this.keyPairId;
        }
    }

    public EmployeeGetEmployeeKeyPair(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The device id is taken from the message's device, so the request names the same employee
        // device as the command.
        this.keyPairRequest = new KeyPairRequestImpl(node, message.getDevice().getDeviceId());
    }

    /** The EGM asks for the key pair this request names. */
    public EmployeeGetEmployeeKeyPair(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final EmployeeGetKeyPairRequest keyPairRequest) {
        super(schemaVersion, source, destination, device);
        // The request is stored as given. A null request makes the getters below and writeCommand
        // throw NullPointerException.
        this.keyPairRequest = keyPairRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public EmployeeGetKeyPairRequest getKeyPairRequest() {
        return this.keyPairRequest;
    }

    /**
     * These getters delegate to the request, so they return whatever it returns at the time of the
     * call.
     */
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairRequest.getKeyPairId();
    }

    public IdReaderType getIdReaderType() {
        return this.keyPairRequest.getIdReaderType();
    }

    public G2sHashAlgorithm getHashType() {
        return this.keyPairRequest.getHashType();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Only the key pair id, the reader type and the hash type are sent. The request's device
        // class and device id are never written.
        G2sXml.write(commandElement, "keyPairId", this.keyPairRequest.getKeyPairId().getValue());
        G2sXml.write(commandElement, "idReaderType", this.keyPairRequest.getIdReaderType());
        G2sXml.write(commandElement, "hashType", this.keyPairRequest.getHashType());
    }
}
