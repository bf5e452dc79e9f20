package com.caldanix.gsa.g2s.datamodel.bindings.idreader;

import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S IdReaderDeviceStatus data: its attributes, as carried in G2S XML.
 */
public class IdReaderDeviceStatus implements G2sDeviceStatus {
    /**
     * Every field is assigned only in fromElement. None has a setter, so a status made with new
     * keeps the defaults below.
     */
    private boolean accessAuxDoor;
    private boolean accessCabinetDoor;
    private boolean accessCoinAcceptorDoor;
    private boolean accessHopperDoor;
    private boolean accessLogicDoor;
    private boolean accessNoteAcceptorDoor;
    private boolean accessNoteDispenserDoor;
    private boolean egmEnabled;
    private boolean hostEnabled;
    /**
     * Age, gender, rank and state are plain strings here. IdReaderSetIdValidationInfo gives age
     * and rank as int, gender as IDGender and state as IdStatus, so moving values between them
     * needs a conversion.
     */
    private String idAge;
    private boolean idBanned;
    private boolean idBirthday;
    private String idClass;
    private String idFullName;
    private String idGender;
    /**
     * The empty-string default holds only for an instance made with new. fromElement overwrites it
     * with whatever readString returns.
     */
    private String idNumber = "";
    private String idPreferName;
    private boolean idPrivacy;
    private String idRank;
    private String idState;
    private IdType idType;
    /**
     * The getter is isIdVIP, and the XML attribute is idVIP in both directions.
     */
    private boolean idVIP;
    private boolean idValidExpired;
    private String localeId;
    private String playerId;
    private boolean softId;

    public String getIdAge() {
        return this.idAge;
    }

    public String getIdClass() {
        return this.idClass;
    }

    public String getIdFullName() {
        return this.idFullName;
    }

    public String getIdGender() {
        return this.idGender;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getIdPreferName() {
        return this.idPreferName;
    }

    public String getIdRank() {
        return this.idRank;
    }

    public String getIdState() {
        return this.idState;
    }

    public IdType getIdType() {
        return this.idType;
    }

    public String getLocaleId() {
        return this.localeId;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public boolean isAccessAuxDoor() {
        return this.accessAuxDoor;
    }

    public boolean isAccessCabinetDoor() {
        return this.accessCabinetDoor;
    }

    public boolean isAccessCoinAcceptorDoor() {
        return this.accessCoinAcceptorDoor;
    }

    public boolean isAccessHopperDoor() {
        return this.accessHopperDoor;
    }

    public boolean isAccessLogicDoor() {
        return this.accessLogicDoor;
    }

    public boolean isAccessNoteAcceptorDoor() {
        return this.accessNoteAcceptorDoor;
    }

    public boolean isAccessNoteDispenserDoor() {
        return this.accessNoteDispenserDoor;
    }

    /**
     * Of all the getters, only this one is marked as implementing G2sDeviceStatus.
     */
    @Override
    public boolean isEgmEnabled() {
        return this.egmEnabled;
    }

    public boolean isHostEnabled() {
        return this.hostEnabled;
    }

    public boolean isIdBanned() {
        return this.idBanned;
    }

    public boolean isIdBirthday() {
        return this.idBirthday;
    }

    public boolean isIdPrivacy() {
        return this.idPrivacy;
    }

    public boolean isIdVIP() {
        return this.idVIP;
    }

    public boolean isIdValidExpired() {
        return this.idValidExpired;
    }

    public boolean isSoftId() {
        return this.softId;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static IdReaderDeviceStatus fromElement(final Element element) {
        // All twenty-six attributes are read under the same names writeTo uses. A new field needs
        // a line in both methods to survive a round trip.
        final IdReaderDeviceStatus result = new IdReaderDeviceStatus();
        result.accessAuxDoor = G2sXml.readBoolean(element, "accessAuxDoor");
        result.accessCabinetDoor = G2sXml.readBoolean(element, "accessCabinetDoor");
        result.accessCoinAcceptorDoor = G2sXml.readBoolean(element, "accessCoinAcceptorDoor");
        result.accessHopperDoor = G2sXml.readBoolean(element, "accessHopperDoor");
        result.accessLogicDoor = G2sXml.readBoolean(element, "accessLogicDoor");
        result.accessNoteAcceptorDoor = G2sXml.readBoolean(element, "accessNoteAcceptorDoor");
        result.accessNoteDispenserDoor = G2sXml.readBoolean(element, "accessNoteDispenserDoor");
        result.egmEnabled = G2sXml.readBoolean(element, "egmEnabled");
        result.hostEnabled = G2sXml.readBoolean(element, "hostEnabled");
        result.idAge = G2sXml.readString(element, "idAge");
        result.idBanned = G2sXml.readBoolean(element, "idBanned");
        result.idBirthday = G2sXml.readBoolean(element, "idBirthday");
        result.idClass = G2sXml.readString(element, "idClass");
        result.idFullName = G2sXml.readString(element, "idFullName");
        result.idGender = G2sXml.readString(element, "idGender");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idPreferName = G2sXml.readString(element, "idPreferName");
        result.idPrivacy = G2sXml.readBoolean(element, "idPrivacy");
        result.idRank = G2sXml.readString(element, "idRank");
        result.idState = G2sXml.readString(element, "idState");
        result.idType = G2sXml.readEnum(element, "idType", IdType::getInstance);
        result.idVIP = G2sXml.readBoolean(element, "idVIP");
        result.idValidExpired = G2sXml.readBoolean(element, "idValidExpired");
        result.localeId = G2sXml.readString(element, "localeId");
        result.playerId = G2sXml.readString(element, "playerId");
        result.softId = G2sXml.readBoolean(element, "softId");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the fields directly, in the order fromElement reads them, so a subclass
        // overriding a getter does not change the output.
        G2sXml.write(element, "accessAuxDoor", this.accessAuxDoor);
        G2sXml.write(element, "accessCabinetDoor", this.accessCabinetDoor);
        G2sXml.write(element, "accessCoinAcceptorDoor", this.accessCoinAcceptorDoor);
        G2sXml.write(element, "accessHopperDoor", this.accessHopperDoor);
        G2sXml.write(element, "accessLogicDoor", this.accessLogicDoor);
        G2sXml.write(element, "accessNoteAcceptorDoor", this.accessNoteAcceptorDoor);
        G2sXml.write(element, "accessNoteDispenserDoor", this.accessNoteDispenserDoor);
        G2sXml.write(element, "egmEnabled", this.egmEnabled);
        G2sXml.write(element, "hostEnabled", this.hostEnabled);
        G2sXml.write(element, "idAge", this.idAge);
        G2sXml.write(element, "idBanned", this.idBanned);
        G2sXml.write(element, "idBirthday", this.idBirthday);
        G2sXml.write(element, "idClass", this.idClass);
        G2sXml.write(element, "idFullName", this.idFullName);
        G2sXml.write(element, "idGender", this.idGender);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idPreferName", this.idPreferName);
        G2sXml.write(element, "idPrivacy", this.idPrivacy);
        G2sXml.write(element, "idRank", this.idRank);
        G2sXml.write(element, "idState", this.idState);
        G2sXml.write(element, "idType", this.idType);
        G2sXml.write(element, "idVIP", this.idVIP);
        G2sXml.write(element, "idValidExpired", this.idValidExpired);
        G2sXml.write(element, "localeId", this.localeId);
        G2sXml.write(element, "playerId", this.playerId);
        G2sXml.write(element, "softId", this.softId);
    }
}
