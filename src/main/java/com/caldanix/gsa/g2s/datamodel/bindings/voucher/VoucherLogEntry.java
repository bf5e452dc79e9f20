package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.VoucherAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.enums.VoucherState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S VoucherLogEntry data: its attributes, as carried in G2S XML.
 */
public class VoucherLogEntry extends G2sLogEntry {
    private CreditType creditType;
    private EGMAction eGMAction;
    private G2SVoucherEgmException eGMException;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private int expireDays;
    private String idNumber;
    private IdReaderType idReaderType;
    private boolean largeWin;
    private Calendar lastUpdate;
    private String playerId;
    private boolean retryState;
    private G2sMeterValue transferAmount;
    private Calendar transferDateTime;
    private String validationId;
    private VoucherAction voucherAction;
    private G2sMeterValue voucherAmount;
    private long voucherSequence;
    private VoucherSource voucherSource;
    private List<G2sSourceReference> voucherSourceReferences = new ArrayList<>();
    private VoucherState voucherState;

    public CreditType getCreditType() {
        return this.creditType;
    }

    public EGMAction getEGMAction() {
        return this.eGMAction;
    }

    public G2SVoucherEgmException getEGMException() {
        return this.eGMException;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public int getExpireDays() {
        return this.expireDays;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public Calendar getLastUpdate() {
        return this.lastUpdate;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public G2sMeterValue getTransferAmount() {
        return this.transferAmount;
    }

    public Calendar getTransferDateTime() {
        return this.transferDateTime;
    }

    public String getValidationId() {
        return this.validationId;
    }

    public VoucherAction getVoucherAction() {
        return this.voucherAction;
    }

    public G2sMeterValue getVoucherAmount() {
        return this.voucherAmount;
    }

    public long getVoucherSequence() {
        return this.voucherSequence;
    }

    public VoucherSource getVoucherSource() {
        return this.voucherSource;
    }

    public List<G2sSourceReference> getVoucherSourceReferences() {
        return this.voucherSourceReferences;
    }

    public VoucherState getVoucherState() {
        return this.voucherState;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    public boolean isLargeWin() {
        return this.largeWin;
    }

    public boolean isRetryState() {
        return this.retryState;
    }

    public void setVoucherState(final VoucherState value) {
        this.voucherState = value;
    }

    /** The EGM's action on the voucher, its exception and the amount transferred. */
    public void update(final EGMAction egmAction, final G2SVoucherEgmException egmException,
        final G2sMeterValue transferAmount) {
        this.eGMAction = egmAction;
        this.eGMException = egmException;
        this.transferAmount = transferAmount;
        this.lastUpdate = Calendar.getInstance();
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static VoucherLogEntry fromElement(final Element element) {
        final VoucherLogEntry result = new VoucherLogEntry();
        result.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
        result.eGMAction = G2sXml.readEnum(element, "eGMAction", EGMAction::getInstance);
        result.eGMException = G2sXml.readEnum(element, "eGMException", G2SVoucherEgmException::getInstance);
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.expireDays = G2sXml.readInt(element, "expireDays");
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.largeWin = G2sXml.readBoolean(element, "largeWin");
        result.lastUpdate = G2sXml.readDateTime(element, "lastUpdate");
        result.playerId = G2sXml.readString(element, "playerId");
        result.retryState = G2sXml.readBoolean(element, "retryState");
        result.transferAmount = G2sXml.readMeterValue(element, "transferAmount");
        result.transferDateTime = G2sXml.readDateTime(element, "transferDateTime");
        result.validationId = G2sXml.readString(element, "validationId");
        result.voucherAction = G2sXml.readEnum(element, "voucherAction", VoucherAction::getInstance);
        result.voucherAmount = G2sXml.readMeterValue(element, "voucherAmount");
        result.voucherSequence = G2sXml.readLong(element, "voucherSequence");
        result.voucherSource = G2sXml.readEnum(element, "voucherSource", VoucherSource::getInstance);
        result.voucherState = G2sXml.readEnum(element, "voucherState", VoucherState::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "creditType", this.creditType);
        G2sXml.write(element, "eGMAction", this.eGMAction);
        G2sXml.write(element, "eGMException", this.eGMException);
        G2sXml.write(element, "expireCredits", this.expireCredits);
        G2sXml.write(element, "expireDateTime", this.expireDateTime);
        G2sXml.write(element, "expireDays", this.expireDays);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "largeWin", this.largeWin);
        G2sXml.write(element, "lastUpdate", this.lastUpdate);
        G2sXml.write(element, "playerId", this.playerId);
        G2sXml.write(element, "retryState", this.retryState);
        G2sXml.write(element, "transferAmount", this.transferAmount);
        G2sXml.write(element, "transferDateTime", this.transferDateTime);
        G2sXml.write(element, "validationId", this.validationId);
        G2sXml.write(element, "voucherAction", this.voucherAction);
        G2sXml.write(element, "voucherAmount", this.voucherAmount);
        G2sXml.write(element, "voucherSequence", this.voucherSequence);
        G2sXml.write(element, "voucherSource", this.voucherSource);
        G2sXml.write(element, "voucherState", this.voucherState);
    }
}
