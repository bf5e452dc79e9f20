package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.AccessDoorType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;

import java.util.List;
import java.util.Objects;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S ID reader device.
 */
public class IdReaderDevice extends AbstractDevice {

    private volatile boolean softId;

    private volatile boolean idValidExpired;

    /**
     * Profile and status are never null: they start as fresh objects and every update rejects
     * null.
     */
    private volatile IdReaderDeviceProfile profile = new IdReaderDeviceProfile();

    private volatile IdReaderDeviceStatus status = new IdReaderDeviceStatus();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.ID_READER, defaultDeviceId(DeviceClass.ID_READER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.ID_READER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.ID_READER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.ID_READER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.ID_READER, host, dataElement);
        // the element carries the idReaderProfile attributes too
        this.profile = IdReaderDeviceProfile.fromElement(dataElement);
    }

    /**
     * Gets the ID reader status the device last took.
     *
     * @return the status
     */
    public IdReaderDeviceStatus getStatus() {
        return this.status;
    }

    /**
     * Takes a ID reader status.
     *
     * @param status the status
     */
    public void update(final IdReaderDeviceStatus status) {
        this.status = Objects.requireNonNull(status, "status");
    }

    /**
     * Gets the ID reader profile the device last took.
     *
     * @return the profile
     */
    public IdReaderDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a ID reader profile.
     *
     * @param profile the profile
     */
    public void update(final IdReaderDeviceProfile profile) {
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    public boolean isSoftId() {
        return this.softId;
    }

    public void setSoftId(final boolean softId) {
        this.softId = softId;
    }

    public boolean isIdValidExpired() {
        return this.idValidExpired;
    }

    public void setIdValidExpired(final boolean idValidExpired) {
        this.idValidExpired = idValidExpired;
    }

    /**
     * Takes the ID off the reader: a fresh, empty status.
     */
    public void removeID() {
        // Only the status and the expiry flag are reset; softId keeps its value.
        update(new IdReaderDeviceStatus());
        this.idValidExpired = false;
    }

    /**
     * Tells whether the ID in the reader may open a door (the access attributes of its validation).
     *
     * @param door the door
     * @return true when an ID is in the reader and it may open the door
     */
    public boolean isLegalDoorOpen(final AccessDoorType door) {
        // Reads the field once, so the checks and the switch all see the same status even if
        // update replaces it meanwhile.
        final IdReaderDeviceStatus current = this.status;
        // With no ID number, null or empty, no door is legal, whatever the access flags say.
        if ((current == null) || (current.getIdNumber() == null) || current.getIdNumber().isEmpty()) {
            return false;
        }
        // A null door throws here, since the switch dereferences it.
        switch (door) {
        case CABINET:
            return current.isAccessCabinetDoor();
        case LOGIC:
            return current.isAccessLogicDoor();
        case AUXILIARY:
            return current.isAccessAuxDoor();
        case NOTE_ACCEPTOR:
            return current.isAccessNoteAcceptorDoor();
        case COIN_ACCEPTOR:
            return current.isAccessCoinAcceptorDoor();
        // Doors not listed here answer false.
        default:
            return false;
        }
    }

    /**
     * Takes the validation of the ID in the reader ({@code setIdValidation}): the ID's attributes become the
     * reader's status, its enable flags stay.
     *
     * @param info the validation
     */
    public void update(final IdReaderSetIdValidationInfo info) {
        // The element exists only as scratch space to merge the old status with the validation,
        // then is parsed back into a new status.
        final Element element;
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                    .createElementNS(G2sXml.G2S_NAMESPACE, "G:idReaderStatus");
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException("No XML document builder", e);
        }
        // The current status is written first so that attributes the validation does not carry,
        // such as the enable flags, survive. The validation attributes written next take the place
        // of any written under the same name.
        this.status.writeTo(element);
        G2sXml.write(element, "idNumber", info.getIdNumber());
        G2sXml.write(element, "idType", info.getIdType());
        G2sXml.write(element, "idState", info.getIdState());
        G2sXml.write(element, "playerId", info.getPlayerId());
        G2sXml.write(element, "idFullName", info.getIdFullName());
        G2sXml.write(element, "idPreferName", info.getIdPreferName());
        G2sXml.write(element, "idClass", info.getIdClass());
        G2sXml.write(element, "idAge", info.getIdAge());
        G2sXml.write(element, "idGender", info.getIdGender());
        G2sXml.write(element, "idRank", info.getIdRank());
        G2sXml.write(element, "localeId", info.getLocaleId());
        G2sXml.write(element, "idVIP", info.isIdVIP());
        G2sXml.write(element, "idBirthday", info.isIdBirthday());
        G2sXml.write(element, "idBanned", info.isIdBanned());
        G2sXml.write(element, "idPrivacy", info.isIdPrivacy());
        G2sXml.write(element, "idValidExpired", info.isIdValidExpired());
        G2sXml.write(element, "accessAuxDoor", info.isAccessAuxDoor());
        G2sXml.write(element, "accessCabinetDoor", info.isAccessCabinetDoor());
        G2sXml.write(element, "accessCoinAcceptorDoor", info.isAccessCoinAcceptorDoor());
        G2sXml.write(element, "accessHopperDoor", info.isAccessHopperDoor());
        G2sXml.write(element, "accessLogicDoor", info.isAccessLogicDoor());
        G2sXml.write(element, "accessNoteAcceptorDoor", info.isAccessNoteAcceptorDoor());
        G2sXml.write(element, "accessNoteDispenserDoor", info.isAccessNoteDispenserDoor());
        // The status object is replaced rather than changed, so anyone still holding the old one
        // keeps the old values.
        this.status = IdReaderDeviceStatus.fromElement(element);
        // Kept in step with the validation's expiry so isIdValidExpired agrees with the new
        // status.
        this.idValidExpired = info.isIdValidExpired();
    }

    /**
     * Replaces the locales the device supports with those it reported.
     *
     * @param reported the locale ids
     */
    public void update(final List<String> reported) {
        // The reported ids take the place of every locale kept before, not just add to them.
        updateLocales(reported);
    }
}
