package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeKeyPairCommand;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * employee.employeeKeyPair: the host answers getEmployeeKeyPair with the key pair (id, hash type, expiry and key
 * value).
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeKeyPair.COMMAND_NAME, summary = EmployeeEmployeeKeyPair.SUMMARY,
        commandTag = EmployeeEmployeeKeyPair.COMMAND_NAME)
public class EmployeeEmployeeKeyPair extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "employeeKeyPair";
    public static final String SUMMARY = "employee.employeeKeyPair";

    /**
     * Holds the key pair's five values, read from the command element itself or passed in by the
     * host.
     */
    private EmployeeKeyPairCommand info;

    /**
     * A key pair as an employeeKeyPair element carries it.
     */
    public static class KeyPairImpl implements EmployeeKeyPairCommand {

        private final G2sKeyPairId keyPairId;
        private final IdReaderType idReaderType;
        private final G2sHashAlgorithm hashType;
        private final Calendar keyPairExpiry;
        private final byte[] keyValue;

        /** Reads the attributes of the element. */
        public KeyPairImpl(final Element node) {
            // The id is read as a long and wrapped through G2sKeyPairId.getInstance.
            this.keyPairId = G2sKeyPairId.getInstance(G2sXml.readLong(node, "keyPairId"));
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            // The hashType text is mapped through G2sHashAlgorithm.getInstance.
            this.hashType = G2sXml.readEnum(node, "hashType", G2sHashAlgorithm::getInstance);
            this.keyPairExpiry = G2sXml.readDateTime(node, "keyPairExpiry");
            // The key bytes are read through PayloadXml.readBytes, the counterpart of the write in
            // writeCommand.
            this.keyValue = PayloadXml.readBytes(node, "keyValue");
        }

        public G2sKeyPairId getKeyPairId() {
            return this.keyPairId;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public G2sHashAlgorithm getHashType() {
            return this.hashType;
        }

        public Calendar getKeyPairExpiry() {
            return this.keyPairExpiry;
        }

        /**
         * Returns the array read at construction, not a copy.
         */
        public byte[] getKeyValue() {
            return this.keyValue;
        }

    }

    public EmployeeEmployeeKeyPair(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The attributes sit on the command element itself, not on a child element.
        this.info = new KeyPairImpl(node);
    }

    /** The host's key pair for the EGM's request. */
    public EmployeeEmployeeKeyPair(final G2sDeviceIdentifier device, final EmployeeKeyPairCommand info) {
        // Always uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.info = info;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public EmployeeKeyPairCommand getInfo() {
        return this.info;
    }

    /** The key value of the key pair. */
    public byte[] getKeyValue() {
        // Delegates to info, so an info of null from the second constructor makes this throw
        // NullPointerException.
        return this.info.getKeyValue();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // These are the five names KeyPairImpl reads, so a round trip keeps all five. A new
        // property needs adding on both sides.
        PayloadXml.write(commandElement, this.info, "keyPairId", "idReaderType", "hashType", "keyPairExpiry",
                "keyValue");
    }
}
