package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S PlayerDeviceLogEntry data: its attributes, as carried in G2S XML.
 */
public class PlayerDeviceLogEntry extends G2sLogEntry {
    /**
     * After the session-start constructor, every meter holds ZERO, the two hot levels and
     * overrideId are 0, and deviceId, gameCombo and stopDateTime are null. After the no-argument
     * constructor, each field holds only what fromElement or a setter puts there.
     */
    private G2sMeterValue basePointAward;
    private int currentHotLevel;
    private DeviceId deviceId;
    private G2sMeterValue egmPaidBonusWonAmount;
    private G2sMeterValue egmPaidGameWonAmount;
    private G2sMeterValue egmPaidProgressiveWonAmount;
    private G2sGameCombo gameCombo;
    private G2sMeterValue handPaidBonusWonAmount;
    private G2sMeterValue handPaidGameWonAmount;
    private G2sMeterValue handPaidProgressiveWonAmount;
    private int highestHotLevel;
    private G2sMeterValue hostCarryOver;
    private G2sMeterValue hostPointAward;
    private String idNumber;
    private IdReaderType idReaderType;
    private G2sMeterValue lostCount;
    private long overrideId;
    private G2sMeterValue overridePointAward;
    private String playerId;
    private G2sMeterValue playerPointAward;
    private G2sMeterValue sessionCarryOver;
    private SessionState sessionState;
    private Calendar startDateTime;
    private Calendar stopDateTime;
    private G2sMeterValue theoreticalHoldAmount;
    private G2sMeterValue theoreticalPaybackAmount;
    private G2sMeterValue tiedCount;
    private G2sMeterValue wageredCashableAmount;
    private G2sMeterValue wageredNonCashableAmount;
    private G2sMeterValue wageredPromoAmount;
    private G2sMeterValue wonCount;

    /**
     * Leaves every reference field null; fromElement uses it and then assigns all thirty
     * attributes itself.
     */
    public PlayerDeviceLogEntry() {
    }

    /**
     * The log entry of a player session that just began: its meters at zero, its state {@code G2S_sessionOpen}.
     *
     * @param deviceId the player device
     * @param start the session start
     */
    public PlayerDeviceLogEntry(final DeviceId deviceId, final PlayerDevicePlayerSessionStart start) {
        // The entry takes the transaction id of the session start. The reader's device id that the
        // start carries is not used; deviceId comes from the parameter instead.
        super(start.getTransactionId());
        this.deviceId = deviceId;
        // Every meter starts at ZERO, so a meter that no delta ever touches still holds ZERO
        // rather than null. A total of ZERO goes through addTo in add, not through the null branch
        // that adopts the delta.
        this.basePointAward = G2sMeterValue.ZERO;
        this.egmPaidBonusWonAmount = G2sMeterValue.ZERO;
        this.egmPaidGameWonAmount = G2sMeterValue.ZERO;
        this.egmPaidProgressiveWonAmount = G2sMeterValue.ZERO;
        this.handPaidBonusWonAmount = G2sMeterValue.ZERO;
        this.handPaidGameWonAmount = G2sMeterValue.ZERO;
        this.handPaidProgressiveWonAmount = G2sMeterValue.ZERO;
        this.hostCarryOver = G2sMeterValue.ZERO;
        this.hostPointAward = G2sMeterValue.ZERO;
        this.lostCount = G2sMeterValue.ZERO;
        this.overridePointAward = G2sMeterValue.ZERO;
        this.playerPointAward = G2sMeterValue.ZERO;
        this.sessionCarryOver = G2sMeterValue.ZERO;
        this.theoreticalHoldAmount = G2sMeterValue.ZERO;
        this.theoreticalPaybackAmount = G2sMeterValue.ZERO;
        this.tiedCount = G2sMeterValue.ZERO;
        this.wageredCashableAmount = G2sMeterValue.ZERO;
        this.wageredNonCashableAmount = G2sMeterValue.ZERO;
        this.wageredPromoAmount = G2sMeterValue.ZERO;
        this.wonCount = G2sMeterValue.ZERO;
        // A new entry is always open. stopDateTime stays null until setStopDateTime is called.
        this.sessionState = SessionState.SESSION_OPEN;
        // Runs after the meters are preset because it touches none of them. It only fills
        // idNumber, idReaderType, playerId and startDateTime.
        update(start);
    }

    public G2sMeterValue getBasePointAward() {
        return this.basePointAward;
    }

    public int getCurrentHotLevel() {
        return this.currentHotLevel;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public G2sMeterValue getEgmPaidBonusWonAmount() {
        return this.egmPaidBonusWonAmount;
    }

    public G2sMeterValue getEgmPaidGameWonAmount() {
        return this.egmPaidGameWonAmount;
    }

    public G2sMeterValue getEgmPaidProgressiveWonAmount() {
        return this.egmPaidProgressiveWonAmount;
    }

    public G2sGameCombo getGameCombo() {
        // Null until update(G2sGameCombo) is called. The session-start constructor does not set
        // it.
        return this.gameCombo;
    }

    public G2sMeterValue getHandPaidBonusWonAmount() {
        return this.handPaidBonusWonAmount;
    }

    public G2sMeterValue getHandPaidGameWonAmount() {
        return this.handPaidGameWonAmount;
    }

    public G2sMeterValue getHandPaidProgressiveWonAmount() {
        return this.handPaidProgressiveWonAmount;
    }

    public int getHighestHotLevel() {
        return this.highestHotLevel;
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

    public long getOverrideId() {
        return this.overrideId;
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

    public SessionState getSessionState() {
        return this.sessionState;
    }

    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public Calendar getStopDateTime() {
        // Null for an open session until setStopDateTime is called.
        return this.stopDateTime;
    }

    public G2sMeterValue getTheoreticalHoldAmount() {
        return this.theoreticalHoldAmount;
    }

    public G2sMeterValue getTheoreticalPaybackAmount() {
        return this.theoreticalPaybackAmount;
    }

    public G2sMeterValue getTiedCount() {
        return this.tiedCount;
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

    public void setBasePointAward(final G2sMeterValue value) {
        this.basePointAward = value;
    }

    public void setCurrentHotLevel(final int value) {
        this.currentHotLevel = value;
    }

    public void setHighestHotLevel(final int value) {
        this.highestHotLevel = value;
    }

    public void setHostCarryOver(final G2sMeterValue value) {
        this.hostCarryOver = value;
    }

    public void setHostPointAward(final G2sMeterValue value) {
        this.hostPointAward = value;
    }

    public void setOverrideId(final long value) {
        this.overrideId = value;
    }

    public void setOverridePointAward(final G2sMeterValue value) {
        this.overridePointAward = value;
    }

    public void setPlayerPointAward(final G2sMeterValue value) {
        this.playerPointAward = value;
    }

    public void setSessionCarryOver(final G2sMeterValue value) {
        this.sessionCarryOver = value;
    }

    public void setSessionState(final SessionState value) {
        this.sessionState = value;
    }

    public void setStopDateTime(final Calendar value) {
        this.stopDateTime = value;
    }

    /** Takes the values that the PlayerDevicePlayerSessionStart carries. */
    public void update(final PlayerDevicePlayerSessionStart source) {
        // Overwrites all four values as given, with no merging: a later start with an empty id or
        // a null start time replaces what was there. deviceId and the transaction id are left as
        // they are.
        this.idNumber = source.getIdNumber();
        this.idReaderType = source.getIdReaderType();
        this.playerId = source.getPlayerId();
        this.startDateTime = source.getStartDateTime();
    }

    /** Adds the growth of the session's performance meters. */
    public synchronized void update(final PlayerPerformanceMeterDelta delta) {
        // Each total is read and replaced under this entry's monitor, so two deltas applied from
        // different threads through this method both count. The delta getters use short names
        // (NonCash, Prog, Theo); each is paired with the field of the matching full name, so a new
        // meter must be added with both names lined up.
        this.wageredCashableAmount = add(this.wageredCashableAmount, delta.getWageredCashableAmountDelta());
        this.wageredNonCashableAmount = add(this.wageredNonCashableAmount, delta.getWageredNonCashAmountDelta());
        this.wageredPromoAmount = add(this.wageredPromoAmount, delta.getWageredPromoAmountDelta());
        this.egmPaidGameWonAmount = add(this.egmPaidGameWonAmount, delta.getEgmPaidGameWonAmountDelta());
        this.egmPaidBonusWonAmount = add(this.egmPaidBonusWonAmount, delta.getEgmPaidBonusWonAmountDelta());
        this.egmPaidProgressiveWonAmount = add(this.egmPaidProgressiveWonAmount, delta.getEgmPaidProgWonAmountDelta());
        this.handPaidGameWonAmount = add(this.handPaidGameWonAmount, delta.getHandPaidGameWonAmountDelta());
        this.handPaidBonusWonAmount = add(this.handPaidBonusWonAmount, delta.getHandPaidBonusWonAmountDelta());
        this.handPaidProgressiveWonAmount = add(this.handPaidProgressiveWonAmount, delta.getHandPaidProgWonAmountDelta());
        this.theoreticalHoldAmount = add(this.theoreticalHoldAmount, delta.getTheoHoldAmountDelta());
        this.theoreticalPaybackAmount = add(this.theoreticalPaybackAmount, delta.getTheoPaybackAmountDelta());
        this.wonCount = add(this.wonCount, delta.getWonCountDelta());
        this.lostCount = add(this.lostCount, delta.getLostCountDelta());
        this.tiedCount = add(this.tiedCount, delta.getTiedCountDelta());
    }

    /**
     * A null delta leaves the total as it is, even when the total is null. A null total takes the
     * delta object itself, not a copy. For example, a null total and a delta of 250 give that same
     * 250 instance. Only when both are present is total.addTo(delta) used.
     */
    private static G2sMeterValue add(final G2sMeterValue total, final G2sMeterValue delta) {
        if (delta == null) {
            return total;
        }
        return (total == null) ? delta : total.addTo(delta);
    }

    /** The game the session is playing now. */
    public void update(final G2sGameCombo gameCombo) {
        // Replaces the game outright; passing null clears it.
        this.gameCombo = gameCombo;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static PlayerDeviceLogEntry fromElement(final Element element) {
        // Unlike the session-start constructor, nothing is preset to ZERO here. Each field holds
        // exactly what G2sXml returns for its attribute.
        final PlayerDeviceLogEntry result = new PlayerDeviceLogEntry();
        // The attribute names must stay the same as in writeTo, or an entry written there no
        // longer reads back field for field.
        result.basePointAward = G2sXml.readMeterValue(element, "basePointAward");
        result.currentHotLevel = G2sXml.readInt(element, "currentHotLevel");
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.egmPaidBonusWonAmount = G2sXml.readMeterValue(element, "egmPaidBonusWonAmount");
        result.egmPaidGameWonAmount = G2sXml.readMeterValue(element, "egmPaidGameWonAmount");
        result.egmPaidProgressiveWonAmount = G2sXml.readMeterValue(element, "egmPaidProgressiveWonAmount");
        result.handPaidBonusWonAmount = G2sXml.readMeterValue(element, "handPaidBonusWonAmount");
        result.handPaidGameWonAmount = G2sXml.readMeterValue(element, "handPaidGameWonAmount");
        result.handPaidProgressiveWonAmount = G2sXml.readMeterValue(element, "handPaidProgressiveWonAmount");
        result.highestHotLevel = G2sXml.readInt(element, "highestHotLevel");
        result.hostCarryOver = G2sXml.readMeterValue(element, "hostCarryOver");
        result.hostPointAward = G2sXml.readMeterValue(element, "hostPointAward");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.lostCount = G2sXml.readMeterValue(element, "lostCount");
        result.overrideId = G2sXml.readLong(element, "overrideId");
        result.overridePointAward = G2sXml.readMeterValue(element, "overridePointAward");
        result.playerId = G2sXml.readString(element, "playerId");
        result.playerPointAward = G2sXml.readMeterValue(element, "playerPointAward");
        result.sessionCarryOver = G2sXml.readMeterValue(element, "sessionCarryOver");
        result.sessionState = G2sXml.readEnum(element, "sessionState", SessionState::getInstance);
        result.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        result.stopDateTime = G2sXml.readDateTime(element, "stopDateTime");
        result.theoreticalHoldAmount = G2sXml.readMeterValue(element, "theoreticalHoldAmount");
        result.theoreticalPaybackAmount = G2sXml.readMeterValue(element, "theoreticalPaybackAmount");
        result.tiedCount = G2sXml.readMeterValue(element, "tiedCount");
        result.wageredCashableAmount = G2sXml.readMeterValue(element, "wageredCashableAmount");
        result.wageredNonCashableAmount = G2sXml.readMeterValue(element, "wageredNonCashableAmount");
        result.wageredPromoAmount = G2sXml.readMeterValue(element, "wageredPromoAmount");
        result.wonCount = G2sXml.readMeterValue(element, "wonCount");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the same thirty attributes that fromElement reads, in the same alphabetical order
        // and under the same names. A name changed in only one of the two breaks the round trip
        // for that field.
        G2sXml.write(element, "basePointAward", this.basePointAward);
        G2sXml.write(element, "currentHotLevel", this.currentHotLevel);
        G2sXml.write(element, "deviceId", this.deviceId);
        G2sXml.write(element, "egmPaidBonusWonAmount", this.egmPaidBonusWonAmount);
        G2sXml.write(element, "egmPaidGameWonAmount", this.egmPaidGameWonAmount);
        G2sXml.write(element, "egmPaidProgressiveWonAmount", this.egmPaidProgressiveWonAmount);
        G2sXml.write(element, "handPaidBonusWonAmount", this.handPaidBonusWonAmount);
        G2sXml.write(element, "handPaidGameWonAmount", this.handPaidGameWonAmount);
        G2sXml.write(element, "handPaidProgressiveWonAmount", this.handPaidProgressiveWonAmount);
        G2sXml.write(element, "highestHotLevel", this.highestHotLevel);
        G2sXml.write(element, "hostCarryOver", this.hostCarryOver);
        G2sXml.write(element, "hostPointAward", this.hostPointAward);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "lostCount", this.lostCount);
        G2sXml.write(element, "overrideId", this.overrideId);
        G2sXml.write(element, "overridePointAward", this.overridePointAward);
        G2sXml.write(element, "playerId", this.playerId);
        G2sXml.write(element, "playerPointAward", this.playerPointAward);
        G2sXml.write(element, "sessionCarryOver", this.sessionCarryOver);
        G2sXml.write(element, "sessionState", this.sessionState);
        G2sXml.write(element, "startDateTime", this.startDateTime);
        G2sXml.write(element, "stopDateTime", this.stopDateTime);
        G2sXml.write(element, "theoreticalHoldAmount", this.theoreticalHoldAmount);
        G2sXml.write(element, "theoreticalPaybackAmount", this.theoreticalPaybackAmount);
        G2sXml.write(element, "tiedCount", this.tiedCount);
        G2sXml.write(element, "wageredCashableAmount", this.wageredCashableAmount);
        G2sXml.write(element, "wageredNonCashableAmount", this.wageredNonCashableAmount);
        G2sXml.write(element, "wageredPromoAmount", this.wageredPromoAmount);
        G2sXml.write(element, "wonCount", this.wonCount);
    }
}
