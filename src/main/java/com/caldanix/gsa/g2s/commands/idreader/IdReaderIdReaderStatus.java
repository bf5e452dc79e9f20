package com.caldanix.gsa.g2s.commands.idreader;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * idReader.idReaderStatus: the EGM reports the status of an ID reader (the card it holds and what the card allows).
 */
@AnnotationGSACommand(frameKey = IdReaderIdReaderStatus.COMMAND_NAME, summary = IdReaderIdReaderStatus.SUMMARY,
        commandTag = IdReaderIdReaderStatus.COMMAND_NAME)
public class IdReaderIdReaderStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    /**
     * The annotation uses this one value as both frame key and command tag.
     */
    public static final String COMMAND_NAME = "idReaderStatus";
    public static final String SUMMARY = "idReader.idReaderStatus";

    /**
     * This is an IdReaderDeviceStatusImpl when read from a message, and otherwise the caller's
     * status object; writeCommand writes whichever is held.
     */
    private IdReaderDeviceStatus status;

    /** The attributes every device status has (configuration id, enabled and locked flags). */
    private final AbstractDevice.DeviceStatus deviceStatus;

    /**
     * The status of an ID reader as an idReaderStatus element carries it.
     */
    public static class IdReaderDeviceStatusImpl extends IdReaderDeviceStatus {

        /**
         * Every getter below delegates to this parsed status, not to the superclass state that
         * super() leaves.
         */
        private final IdReaderDeviceStatus values;

        /** Reads the attributes of the element. */
        public IdReaderDeviceStatusImpl(final Element node) {
            super();
            // The element is parsed once, here; later changes to the message are not seen.
            this.values = IdReaderDeviceStatus.fromElement(node);
        }

        @Override
        public String getIdAge() {
            return this.values.getIdAge();
        }

        @Override
        public String getIdClass() {
            return this.values.getIdClass();
        }

        @Override
        public String getIdFullName() {
            return this.values.getIdFullName();
        }

        @Override
        public String getIdGender() {
            return this.values.getIdGender();
        }

        @Override
        public String getIdNumber() {
            return this.values.getIdNumber();
        }

        @Override
        public String getIdPreferName() {
            return this.values.getIdPreferName();
        }

        @Override
        public String getIdRank() {
            return this.values.getIdRank();
        }

        @Override
        public String getIdState() {
            return this.values.getIdState();
        }

        @Override
        public IdType getIdType() {
            return this.values.getIdType();
        }

        @Override
        public String getLocaleId() {
            return this.values.getLocaleId();
        }

        @Override
        public String getPlayerId() {
            return this.values.getPlayerId();
        }

        @Override
        public boolean isAccessAuxDoor() {
            return this.values.isAccessAuxDoor();
        }

        @Override
        public boolean isAccessCabinetDoor() {
            return this.values.isAccessCabinetDoor();
        }

        @Override
        public boolean isAccessCoinAcceptorDoor() {
            return this.values.isAccessCoinAcceptorDoor();
        }

        @Override
        public boolean isAccessHopperDoor() {
            return this.values.isAccessHopperDoor();
        }

        @Override
        public boolean isAccessLogicDoor() {
            return this.values.isAccessLogicDoor();
        }

        @Override
        public boolean isAccessNoteAcceptorDoor() {
            return this.values.isAccessNoteAcceptorDoor();
        }

        @Override
        public boolean isAccessNoteDispenserDoor() {
            return this.values.isAccessNoteDispenserDoor();
        }

        @Override
        public boolean isEgmEnabled() {
            return this.values.isEgmEnabled();
        }

        @Override
        public boolean isHostEnabled() {
            return this.values.isHostEnabled();
        }

        @Override
        public boolean isIdBanned() {
            return this.values.isIdBanned();
        }

        @Override
        public boolean isIdBirthday() {
            return this.values.isIdBirthday();
        }

        @Override
        public boolean isIdPrivacy() {
            return this.values.isIdPrivacy();
        }

        @Override
        public boolean isIdVIP() {
            return this.values.isIdVIP();
        }

        @Override
        public boolean isIdValidExpired() {
            return this.values.isIdValidExpired();
        }

        @Override
        public boolean isSoftId() {
            return this.values.isSoftId();
        }

    }

    public IdReaderIdReaderStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new IdReaderDeviceStatusImpl(node);
        // The common device attributes are read from the same command element as the ID reader
        // values, so both views describe one element.
        this.deviceStatus = G2sBeanXml.read(node, new AbstractDevice.DeviceStatus());
    }

    /** The EGM's status of the device. */
    public IdReaderIdReaderStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final IdReaderDeviceStatus status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
        // Filled from the caller's status by G2sBeanXml.copy into a new DeviceStatus, at the time
        // this command is built.
        this.deviceStatus = G2sBeanXml.copy(status, new AbstractDevice.DeviceStatus());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Returns the held object itself.
     */
    public IdReaderDeviceStatus getStatus() {
        return this.status;
    }

    @Override
    public AbstractDevice.DeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Only the status object writes to the element, and deviceStatus is not written apart from
        // it; a reader rebuilds deviceStatus from these same values.
        this.status.writeTo(commandElement);
    }
}
