package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S PlayerPlayerSessionEndInfo data: its attributes, as carried in G2S XML.
 */
public class PlayerPlayerSessionEndInfo {
    /**
     * This carries a subset of the log entry's attributes, plus its own transactionId. It has no
     * hot levels, game combo, session state, start time, theoretical amounts, tied count, or
     * EGM-paid and hand-paid won amounts. Only fromElement assigns the fields; an instance made
     * with new keeps null for every reference field and 0 for transactionId.
     */
    private G2sMeterValue basePointAward;
    private G2sMeterValue hostCarryOver;
    private G2sMeterValue hostPointAward;
    private String idNumber;
    private IdReaderType idReaderType;
    private G2sMeterValue lostCount;
    private G2sMeterValue overridePointAward;
    private String playerId;
    private G2sMeterValue playerPointAward;
    private G2sMeterValue sessionCarryOver;
    private Calendar stopDateTime;
    private long transactionId;
    private G2sMeterValue wageredCashableAmount;
    private G2sMeterValue wageredNonCashableAmount;
    private G2sMeterValue wageredPromoAmount;
    private G2sMeterValue wonCount;

    public G2sMeterValue getBasePointAward() {
        return this.basePointAward;
    }

    public G2sMeterValue getHostCarryOver() {
        return this.hostCarryOver;
    }

    public G2sMeterValue getHostPointAward() {
        return this.hostPointAward;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public G2sMeterValue getLostCount() {
        return this.lostCount;
    }

    public G2sMeterValue getOverridePointAward() {
        return this.overridePointAward;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public G2sMeterValue getPlayerPointAward() {
        return this.playerPointAward;
    }

    public G2sMeterValue getSessionCarryOver() {
        return this.sessionCarryOver;
    }

    public Calendar getStopDateTime() {
        return this.stopDateTime;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public G2sMeterValue getWageredCashableAmount() {
        return this.wageredCashableAmount;
    }

    public G2sMeterValue getWageredNonCashableAmount() {
        return this.wageredNonCashableAmount;
    }

    public G2sMeterValue getWageredPromoAmount() {
        return this.wageredPromoAmount;
    }

    public G2sMeterValue getWonCount() {
        return this.wonCount;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static PlayerPlayerSessionEndInfo fromElement(final Element element) {
        // Reads all sixteen attributes into a fresh instance. Each field holds exactly what G2sXml
        // returns for its attribute, with no default put in its place.
        final PlayerPlayerSessionEndInfo result = new PlayerPlayerSessionEndInfo();
        // The attribute names must stay the same as in writeTo, so that an instance written there
        // reads back field for field.
        result.basePointAward = G2sXml.readMeterValue(element, "basePointAward");
        result.hostCarryOver = G2sXml.readMeterValue(element, "hostCarryOver");
        result.hostPointAward = G2sXml.readMeterValue(element, "hostPointAward");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.lostCount = G2sXml.readMeterValue(element, "lostCount");
        result.overridePointAward = G2sXml.readMeterValue(element, "overridePointAward");
        result.playerId = G2sXml.readString(element, "playerId");
        result.playerPointAward = G2sXml.readMeterValue(element, "playerPointAward");
        result.sessionCarryOver = G2sXml.readMeterValue(element, "sessionCarryOver");
        result.stopDateTime = G2sXml.readDateTime(element, "stopDateTime");
        // Read as a long, matching the long written by writeTo.
        result.transactionId = G2sXml.readLong(element, "transactionId");
        result.wageredCashableAmount = G2sXml.readMeterValue(element, "wageredCashableAmount");
        result.wageredNonCashableAmount = G2sXml.readMeterValue(element, "wageredNonCashableAmount");
        result.wageredPromoAmount = G2sXml.readMeterValue(element, "wageredPromoAmount");
        result.wonCount = G2sXml.readMeterValue(element, "wonCount");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the same sixteen attributes that fromElement reads, in the same order and under
        // the same names. An attribute added or renamed in one method must be changed in the other
        // as well.
        G2sXml.write(element, "basePointAward", this.basePointAward);
        G2sXml.write(element, "hostCarryOver", this.hostCarryOver);
        G2sXml.write(element, "hostPointAward", this.hostPointAward);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "lostCount", this.lostCount);
        G2sXml.write(element, "overridePointAward", this.overridePointAward);
        G2sXml.write(element, "playerId", this.playerId);
        G2sXml.write(element, "playerPointAward", this.playerPointAward);
        G2sXml.write(element, "sessionCarryOver", this.sessionCarryOver);
        G2sXml.write(element, "stopDateTime", this.stopDateTime);
        G2sXml.write(element, "transactionId", this.transactionId);
        G2sXml.write(element, "wageredCashableAmount", this.wageredCashableAmount);
        G2sXml.write(element, "wageredNonCashableAmount", this.wageredNonCashableAmount);
        G2sXml.write(element, "wageredPromoAmount", this.wageredPromoAmount);
        G2sXml.write(element, "wonCount", this.wonCount);
    }
}
