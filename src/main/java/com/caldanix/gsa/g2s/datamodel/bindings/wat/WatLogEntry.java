package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.G2SWatEgmException;
import com.caldanix.gsa.g2s.core.enums.G2SWatHostException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.WATState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S WatLogEntry data: its attributes, as carried in G2S XML.
 */
public class WatLogEntry extends G2sLogEntry {
    private String accountId;
    private G2sMeterValue authorizedCashableAmount;
    private G2sMeterValue authorizedNonCashableAmount;
    private G2sMeterValue authorizedPromoAmount;
    private DeviceId deviceId;
    private G2SWatEgmException eGMException;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private WATPaymentMethod payMethod;
    private String playerId;
    private long requestId;
    private List<G2sSourceReference> wATSourceReferences = new ArrayList<>();
    private WATState wATState;
    private WATDirection watDirection;

    public String getAccountId() {
        return this.accountId;
    }

    public G2sMeterValue getAuthorizedCashableAmount() {
        return this.authorizedCashableAmount;
    }

    public G2sMeterValue getAuthorizedNonCashableAmount() {
        return this.authorizedNonCashableAmount;
    }

    public G2sMeterValue getAuthorizedPromoAmount() {
        return this.authorizedPromoAmount;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public G2SWatEgmException getEGMException() {
        return this.eGMException;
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

    public WATPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public List<G2sSourceReference> getWATSourceReferences() {
        return this.wATSourceReferences;
    }

    public WATState getWATState() {
        return this.wATState;
    }

    public WATDirection getWatDirection() {
        return this.watDirection;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    /** Records the new values on this entry. */
    public void update(final WATState wATState) {
        this.wATState = wATState;
    }

    /** Takes the values that the WatTransferRequest carries. */
    public void update(final WatTransferRequest source) {
        this.accountId = source.getAccountId();
        this.expireCredits = source.isExpireCredits();
        this.expireDateTime = source.getExpireDateTime();
        this.idNumber = source.getIdNumber();
        this.idReaderType = source.getIdReaderType();
        this.payMethod = source.getPayMethod();
        this.playerId = source.getPlayerId();
        this.requestId = source.getRequestId();
        this.watDirection = source.getWatDirection();
    }

    /** The host's answer to the commit: the request's source references and the host's exception. */
    public void update(final WatCommitRequest commit, final G2SWatHostException hostException) {
        this.hostException = hostException;
    }

    public G2SWatHostException getHostException() {
        return this.hostException;
    }

    private volatile G2SWatHostException hostException;

    /** Reads the G2S attributes of this binding from its element. */
    public static WatLogEntry fromElement(final Element element) {
        final WatLogEntry result = new WatLogEntry();
        result.accountId = G2sXml.readString(element, "accountId");
        result.authorizedCashableAmount = G2sXml.readMeterValue(element, "authorizedCashableAmount");
        result.authorizedNonCashableAmount = G2sXml.readMeterValue(element, "authorizedNonCashableAmount");
        result.authorizedPromoAmount = G2sXml.readMeterValue(element, "authorizedPromoAmount");
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.eGMException = G2sXml.readEnum(element, "eGMException", G2SWatEgmException::getInstance);
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.payMethod = G2sXml.readEnum(element, "payMethod", WATPaymentMethod::getInstance);
        result.playerId = G2sXml.readString(element, "playerId");
        result.requestId = G2sXml.readLong(element, "requestId");
        result.wATState = G2sXml.readEnum(element, "wATState", WATState::getInstance);
        result.watDirection = G2sXml.readEnum(element, "watDirection", WATDirection::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "accountId", this.accountId);
        G2sXml.write(element, "authorizedCashableAmount", this.authorizedCashableAmount);
        G2sXml.write(element, "authorizedNonCashableAmount", this.authorizedNonCashableAmount);
        G2sXml.write(element, "authorizedPromoAmount", this.authorizedPromoAmount);
        G2sXml.write(element, "deviceId", this.deviceId);
        G2sXml.write(element, "eGMException", this.eGMException);
        G2sXml.write(element, "expireCredits", this.expireCredits);
        G2sXml.write(element, "expireDateTime", this.expireDateTime);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "payMethod", this.payMethod);
        G2sXml.write(element, "playerId", this.playerId);
        G2sXml.write(element, "requestId", this.requestId);
        G2sXml.write(element, "wATState", this.wATState);
        G2sXml.write(element, "watDirection", this.watDirection);
    }
}
