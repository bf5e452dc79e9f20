package com.caldanix.gsa.g2s.datamodel.bindings.smartcard;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.enums.ScState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S SmartCardLogEntry data: its attributes, as carried in G2S XML.
 */
public class SmartCardLogEntry extends G2sLogEntry {
    private String accountId;
    private String cardSerialNumber;
    private DeviceId deviceId;
    private ScDirection direction;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private String playerId;
    private G2sAmount reqAmt;
    private long requestId;
    private ScState scState;
    private ScException smartCardException;
    private G2sAmount tranAmt;
    private Calendar transferDateTime;

    public String getAccountId() {
        return this.accountId;
    }

    public String getCardSerialNumber() {
        return this.cardSerialNumber;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public ScDirection getDirection() {
        return this.direction;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public G2sAmount getReqAmt() {
        return this.reqAmt;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public ScState getScState() {
        return this.scState;
    }

    public ScException getSmartCardException() {
        return this.smartCardException;
    }

    public G2sAmount getTranAmt() {
        return this.tranAmt;
    }

    public Calendar getTransferDateTime() {
        return this.transferDateTime;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    /** Records the new values on this entry. */
    public void update(final ScState scState) {
        this.scState = scState;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static SmartCardLogEntry fromElement(final Element element) {
        final SmartCardLogEntry result = new SmartCardLogEntry();
        result.accountId = G2sXml.readString(element, "accountId");
        result.cardSerialNumber = G2sXml.readString(element, "cardSerialNumber");
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.direction = G2sXml.readEnum(element, "direction", ScDirection::getInstance);
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.playerId = G2sXml.readString(element, "playerId");
        result.requestId = G2sXml.readLong(element, "requestId");
        result.scState = G2sXml.readEnum(element, "scState", ScState::getInstance);
        result.smartCardException = G2sXml.readEnum(element, "smartCardException", ScException::getInstance);
        result.transferDateTime = G2sXml.readDateTime(element, "transferDateTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "accountId", this.accountId);
        G2sXml.write(element, "cardSerialNumber", this.cardSerialNumber);
        G2sXml.write(element, "deviceId", this.deviceId);
        G2sXml.write(element, "direction", this.direction);
        G2sXml.write(element, "expireCredits", this.expireCredits);
        G2sXml.write(element, "expireDateTime", this.expireDateTime);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "playerId", this.playerId);
        G2sXml.write(element, "requestId", this.requestId);
        G2sXml.write(element, "scState", this.scState);
        G2sXml.write(element, "smartCardException", this.smartCardException);
        G2sXml.write(element, "transferDateTime", this.transferDateTime);
    }
}
