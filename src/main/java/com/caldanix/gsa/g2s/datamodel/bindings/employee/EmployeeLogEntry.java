package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.EmployeeState;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import org.w3c.dom.Element;
import uber.prime.utils.DateUtil;

/**
 * The G2S EmployeeLogEntry data: its attributes, as carried in G2S XML.
 */
public class EmployeeLogEntry extends G2sLogEntry {
    private String employeeId;
    /**
     * Starts as an empty list, never null. update replaces it whole rather than changing it in
     * place.
     */
    private Collection<EmployeeMeter> employeeMeters = new ArrayList<>();
    private EmployeeState employeeState;
    private String idNumber;
    private IdReaderType idReaderType;
    private Calendar startDateTime;
    private Calendar stopDateTime;
    private DeviceId deviceId;

    protected EmployeeLogEntry() {
    }

    /**
     * An employee session that has just begun: open, with no meters yet.
     *
     * @param deviceId the employee device
     * @param transactionId the transaction id the EGM gave the session
     * @param idReaderType the kind of ID reader
     * @param idNumber the id read
     * @param employeeId the employee, as the ID reader knows it
     */
    public EmployeeLogEntry(final DeviceId deviceId, final long transactionId, final IdReaderType idReaderType,
            final String idNumber, final String employeeId) {
        super(transactionId);
        this.deviceId = deviceId;
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.employeeId = employeeId;
        // A new entry always starts open. stopDateTime stays null until endSession.
        this.employeeState = EmployeeState.SESSION_OPEN;
        this.startDateTime = DateUtil.newInstance();
    }

    /** The employee device; null for an entry read from XML. */
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public Collection<EmployeeMeter> getEmployeeMeters() {
        return this.employeeMeters;
    }

    public EmployeeState getEmployeeState() {
        return this.employeeState;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public Calendar getStopDateTime() {
        return this.stopDateTime;
    }

    /** The meters of the session have changed: the entry now holds these. */
    public synchronized void update(final Collection<? extends EmployeeMeter> changedMeters) {
        // Copies the given meters, so later changes to the caller's collection do not reach this
        // entry. A null argument throws NullPointerException.
        this.employeeMeters = new ArrayList<>(changedMeters);
    }

    /** Closes the session now. */
    public void endSession() {
        // Calling this again moves the stop time to the new moment and leaves the state closed.
        this.stopDateTime = DateUtil.newInstance();
        this.employeeState = EmployeeState.SESSION_CLOSED;
    }

    /** The host has acknowledged the end of the session. */
    public void endSessionAcked() {
        // Separate from endSession and never reset here: once true, it stays true.
        this.sessionEndAcked = true;
    }

    public boolean isSessionEndAcked() {
        return this.sessionEndAcked;
    }

    /**
     * Volatile so that the acknowledgement set by one thread is seen by another reading
     * isSessionEndAcked.
     */
    private volatile boolean sessionEndAcked;

    /** Reads the G2S attributes of this binding from its element. */
    public static EmployeeLogEntry fromElement(final Element element) {
        // The meters and device id are not in the attributes, so they stay an empty list and null.
        // sessionEndAcked stays false.
        final EmployeeLogEntry result = new EmployeeLogEntry();
        result.employeeId = G2sXml.readString(element, "employeeId");
        result.employeeState = G2sXml.readEnum(element, "employeeState", EmployeeState::getInstance);
        result.idNumber = G2sXml.readString(element, "idNumber");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.startDateTime = G2sXml.readDateTime(element, "startDateTime");
        result.stopDateTime = G2sXml.readDateTime(element, "stopDateTime");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // The meters are not written as attributes; only these six values are.
        G2sXml.write(element, "employeeId", this.employeeId);
        G2sXml.write(element, "employeeState", this.employeeState);
        G2sXml.write(element, "idNumber", this.idNumber);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "startDateTime", this.startDateTime);
        G2sXml.write(element, "stopDateTime", this.stopDateTime);
    }
}
