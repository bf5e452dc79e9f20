package com.caldanix.gsa.g2s.datamodel.bindings.idreader;

import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S IdReaderSetIdValidationInfo data, as its attributes are read and written.
 */
public interface IdReaderSetIdValidationInfo {
    /**
     * Age and rank are int here, gender is IDGender and state is IdStatus, whereas
     * IdReaderDeviceStatus keeps all four as strings. That class also has no loss limit, trip end,
     * valid date-time or valid source.
     */
    int getIdAge();
    String getIdClass();
    String getIdFullName();
    IDGender getIdGender();
    G2sMeterValue getIdLossLimit();
    String getIdNumber();
    String getIdPreferName();
    int getIdRank();
    IdStatus getIdState();
    Calendar getIdTripEnd();
    IdType getIdType();
    Calendar getIdValidDateTime();
    IdSource getIdValidSource();
    String getLocaleId();
    String getPlayerId();
    boolean isAccessAuxDoor();
    boolean isAccessCabinetDoor();
    boolean isAccessCoinAcceptorDoor();
    boolean isAccessHopperDoor();
    boolean isAccessLogicDoor();
    boolean isAccessNoteAcceptorDoor();
    boolean isAccessNoteDispenserDoor();
    boolean isIdAnniversary();
    boolean isIdBanned();
    boolean isIdBirthday();
    boolean isIdDisplayMessages();
    boolean isIdPrivacy();
    boolean isIdVIP();
    boolean isIdValidExpired();
}
