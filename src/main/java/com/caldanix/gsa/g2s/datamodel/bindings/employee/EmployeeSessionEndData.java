package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Base for EmployeeSessionEndData data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class EmployeeSessionEndData {
    private String employeeId;
    /**
     * Starts as an empty list, never null, and the getter returns it live.
     */
    private Collection<EmployeeMeter> employeeMeters = new ArrayList<>();
    private String idNumber;
    private IdReaderType idReaderType;
    private Calendar startDateTime;
    private Calendar stopDateTime;
    /**
     * Primitive, so it gives 0 when never set, while the object fields give null.
     */
    private long transactionId;

    protected EmployeeSessionEndData() {
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public Collection<EmployeeMeter> getEmployeeMeters() {
        return this.employeeMeters;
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

    public long getTransactionId() {
        return this.transactionId;
    }
}
