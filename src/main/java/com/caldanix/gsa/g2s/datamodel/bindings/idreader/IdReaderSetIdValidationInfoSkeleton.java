package com.caldanix.gsa.g2s.datamodel.bindings.idreader;

import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for IdReaderSetIdValidationInfo data: every getter gives a default answer (empty, zero, false; idState
 * G2S_active, as in G2S) and may be overridden.
 */
public abstract class IdReaderSetIdValidationInfoSkeleton implements IdReaderSetIdValidationInfo {
    /**
     * Every field is private and has no setter, so a subclass gives a different answer only by
     * overriding the getter. Each field holds the Java default for its type: false, 0 or null.
     */
    private boolean accessAuxDoor;
    private boolean accessCabinetDoor;
    private boolean accessCoinAcceptorDoor;
    private boolean accessHopperDoor;
    private boolean accessLogicDoor;
    private boolean accessNoteAcceptorDoor;
    private boolean accessNoteDispenserDoor;
    private int idAge;
    private boolean idAnniversary;
    private boolean idBanned;
    private boolean idBirthday;
    /**
     * Reference fields start as null, not as an empty value. This covers the strings, enums,
     * calendars and the meter value, so callers of the default getters must allow for null.
     */
    private String idClass;
    private boolean idDisplayMessages;
    private String idFullName;
    private IDGender idGender;
    private G2sMeterValue idLossLimit;
    private String idNumber;
    private String idPreferName;
    private boolean idPrivacy;
    private int idRank;
    /**
     * This is the only field that does not start at its Java default. getIdState answers ACTIVE
     * unless a subclass overrides it.
     */
    private IdStatus idState = IdStatus.ACTIVE;
    private Calendar idTripEnd;
    private IdType idType;
    private boolean idVIP;
    private Calendar idValidDateTime;
    private boolean idValidExpired;
    private IdSource idValidSource;
    private String localeId;
    private String playerId;

    /**
     * Protected because the class is abstract, so only subclasses construct it.
     */
    protected IdReaderSetIdValidationInfoSkeleton() {
    }

    @Override
    public int getIdAge() {
        // Answers 0 by default, the same as getIdRank.
        return this.idAge;
    }

    @Override
    public String getIdClass() {
        return this.idClass;
    }

    @Override
    public String getIdFullName() {
        return this.idFullName;
    }

    @Override
    public IDGender getIdGender() {
        return this.idGender;
    }

    @Override
    public G2sMeterValue getIdLossLimit() {
        return this.idLossLimit;
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public String getIdPreferName() {
        return this.idPreferName;
    }

    @Override
    public int getIdRank() {
        return this.idRank;
    }

    @Override
    public IdStatus getIdState() {
        return this.idState;
    }

    @Override
    public Calendar getIdTripEnd() {
        return this.idTripEnd;
    }

    @Override
    public IdType getIdType() {
        return this.idType;
    }

    @Override
    public Calendar getIdValidDateTime() {
        return this.idValidDateTime;
    }

    @Override
    public IdSource getIdValidSource() {
        return this.idValidSource;
    }

    @Override
    public String getLocaleId() {
        return this.localeId;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public boolean isAccessAuxDoor() {
        return this.accessAuxDoor;
    }

    @Override
    public boolean isAccessCabinetDoor() {
        return this.accessCabinetDoor;
    }

    @Override
    public boolean isAccessCoinAcceptorDoor() {
        return this.accessCoinAcceptorDoor;
    }

    @Override
    public boolean isAccessHopperDoor() {
        return this.accessHopperDoor;
    }

    @Override
    public boolean isAccessLogicDoor() {
        return this.accessLogicDoor;
    }

    @Override
    public boolean isAccessNoteAcceptorDoor() {
        return this.accessNoteAcceptorDoor;
    }

    @Override
    public boolean isAccessNoteDispenserDoor() {
        return this.accessNoteDispenserDoor;
    }

    @Override
    public boolean isIdAnniversary() {
        return this.idAnniversary;
    }

    @Override
    public boolean isIdBanned() {
        return this.idBanned;
    }

    @Override
    public boolean isIdBirthday() {
        return this.idBirthday;
    }

    @Override
    public boolean isIdDisplayMessages() {
        return this.idDisplayMessages;
    }

    @Override
    public boolean isIdPrivacy() {
        return this.idPrivacy;
    }

    @Override
    public boolean isIdVIP() {
        return this.idVIP;
    }

    @Override
    public boolean isIdValidExpired() {
        return this.idValidExpired;
    }
}
