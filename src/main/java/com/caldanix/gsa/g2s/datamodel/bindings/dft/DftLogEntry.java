package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftEgmException;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.DftState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S DftLogEntry data: its attributes, as carried in G2S XML.
 */
public class DftLogEntry extends G2sLogEntry {
    private G2sAmount authAmt;
    private DeviceId deviceId;
    private DftState dftState;
    private DftDirection direction;
    private DftEgmException egmException;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private DftHostException hostException;
    private DftPaymentMethod payMethod;
    private G2sAmount reqAmt;
    private long requestId;
    private Calendar transDateTime;

    public G2sAmount getAuthAmt() {
        return this.authAmt;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public DftState getDftState() {
        return this.dftState;
    }

    public DftDirection getDirection() {
        return this.direction;
    }

    public DftEgmException getEgmException() {
        return this.egmException;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public DftHostException getHostException() {
        return this.hostException;
    }

    public DftPaymentMethod getPayMethod() {
        return this.payMethod;
    }

    public G2sAmount getReqAmt() {
        return this.reqAmt;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public Calendar getTransDateTime() {
        return this.transDateTime;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    /** Records the new values on this entry. */
    public void update(final DftEgmException egmException) {
        this.egmException = egmException;
    }

    /** Records the new values on this entry. */
    public void update(final DftState dftState, final DftHostException hostException, final DftEgmException egmException) {
        this.dftState = dftState;
        this.hostException = hostException;
        this.egmException = egmException;
    }

    /** Records the new values on this entry. */
    public void update(final DftState dftState) {
        this.dftState = dftState;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static DftLogEntry fromElement(final Element element) {
        final DftLogEntry result = new DftLogEntry();
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.dftState = G2sXml.readEnum(element, "dftState", DftState::getInstance);
        result.direction = G2sXml.readEnum(element, "direction", DftDirection::getInstance);
        result.egmException = G2sXml.readEnum(element, "egmException", DftEgmException::getInstance);
        result.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        result.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
        result.hostException = G2sXml.readEnum(element, "hostException", DftHostException::getInstance);
        result.payMethod = G2sXml.readEnum(element, "payMethod", DftPaymentMethod::getInstance);
        result.requestId = G2sXml.readLong(element, "requestId");
        result.transDateTime = G2sXml.readDateTime(element, "transDateTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "deviceId", this.deviceId);
        G2sXml.write(element, "dftState", this.dftState);
        G2sXml.write(element, "direction", this.direction);
        G2sXml.write(element, "egmException", this.egmException);
        G2sXml.write(element, "expireCredits", this.expireCredits);
        G2sXml.write(element, "expireDateTime", this.expireDateTime);
        G2sXml.write(element, "hostException", this.hostException);
        G2sXml.write(element, "payMethod", this.payMethod);
        G2sXml.write(element, "requestId", this.requestId);
        G2sXml.write(element, "transDateTime", this.transDateTime);
    }
}
