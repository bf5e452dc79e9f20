/*
 * Holds one employee's identity (employee ID, ID reader type and ID number) together with the
 * required devices and activity groups tied to it, and converts to and from
 * EmployeeDatabase.EmployeeDatabaseRecord. Reading a record copies each device and activity group
 * into small nested holders, and toEmployeeDatabaseRecord rebuilds a record from the current
 * fields and lists. Equality and hashing use the three identity fields, while ordering uses the
 * employee ID alone.
 */
package com.caldanix.g2s.smarthost.v1.services.employee;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

import java.util.ArrayList;
import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;

public final class CaldaNixEmployee implements Displayable, Comparable<CaldaNixEmployee> {
    private final List<EmployeeActivityThing> employeeActivities;
    private String employeeId;

    private String idNumber;

    private IdReaderType idReaderType;

    private final List<RequiredDevice> requiredDevices;

    /**
     * Copies the identity fields, then wraps each required device and each activity group of the
     * record in its own holder, keeping the record's iteration order.
     */
    public CaldaNixEmployee(final EmployeeDatabase.EmployeeDatabaseRecord record) {
        this.employeeId = record.getEmployeeId();
        this.idReaderType = record.getIdReaderType();
        this.idNumber = record.getIdNumber();

        this.requiredDevices = new ArrayList<RequiredDevice>();
        for (EmployeeDatabase.EmployeeDatabaseRecord.RequiredEmployeeDeviceImpl device : record.getRequiredEmployeeDevices()) {
            this.requiredDevices.add(new RequiredDevice(device));
        }

        this.employeeActivities = new ArrayList<EmployeeActivityThing>();
        for (EmployeeDatabase.EmployeeDatabaseRecord.EmployeeActivityGroupImpl employeeActivity : record.getEmployeeActivityGroups()) {
            this.employeeActivities.add(new EmployeeActivityThing(employeeActivity));
        }
    }

    /**
     * Starts with empty device and activity lists, so toEmployeeDatabaseRecord adds none unless
     * entries go into the lists returned by the getters, which hand out these same list instances.
     */
    public CaldaNixEmployee(final String employeeId, final IdReaderType idReaderType, final String idNumber) {
        this.employeeId = employeeId;
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;

        this.requiredDevices = new ArrayList<RequiredDevice>();
        this.employeeActivities = new ArrayList<EmployeeActivityThing>();
    }

    /**
     * Orders by employee ID alone, so two employees sharing an ID but differing in reader type or
     * ID number compare as 0.
     */
    @Override
    public int compareTo(final CaldaNixEmployee obj) {
        return this.employeeId.compareTo(obj.employeeId);
    }

    /**
     * Compares the three identity fields only and ignores devices and activities; a null field on
     * this instance makes the call throw NullPointerException.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CaldaNixEmployee)) {
            return false;
        }
        final CaldaNixEmployee employee = (CaldaNixEmployee)obj;
        if (!this.employeeId.equals(employee.employeeId)) {
            return false;
        }
        if (!this.idReaderType.equals(employee.idReaderType)) {
            return false;
        }
        if (!this.idNumber.equals(employee.idNumber)) {
            return false;
        }
        return true;
    }

    public List<EmployeeActivityThing> getEmployeeActivities() {
        return this.employeeActivities;
    }

    /**
     * columnIndex sets the table column order (employee ID 1, reader type 2, ID number 3),
     * whatever the order of the getters here.
     */
    @AnnotationPresentation(name = "Employee ID", columnIndex = 1)
    public String getEmployeeId() {
        return this.employeeId;
    }

    @AnnotationPresentation(name = "ID Number", columnIndex = 3)
    public String getIdNumber() {
        return idNumber;
    }

    @AnnotationPresentation(name = "ID Reader Type", columnIndex = 2)
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public List<RequiredDevice> getRequiredDevices() {
        return this.requiredDevices;
    }

    /**
     * Mixes the same three fields as equals; with field hashes 1, 2 and 3 the result is
     * ((17*37+1)*37+2)*37+3 = 862547, and larger values wrap silently on overflow.
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + this.employeeId.hashCode();
        retval = retval * 37 + this.idReaderType.hashCode();
        retval = retval * 37 + this.idNumber.hashCode();
        return retval;
    }

    /**
     * Changing any identity field alters equals and hashCode, so an employee must not be changed
     * this way while stored as a key in a hash-based collection.
     */
    public void setEmployeeId(final String employeeId) {
        this.employeeId = employeeId;
    }

    public void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdReaderType(final IdReaderType idReaderType) {
        this.idReaderType = idReaderType;
    }

    @Override
    public String toDisplayable() {
        return this.employeeId;
    }

    /**
     * Builds a fresh record from the current identity fields, then adds each device's reader type
     * and password and each activity group name in list order.
     */
    public EmployeeDatabase.EmployeeDatabaseRecord toEmployeeDatabaseRecord() {
        EmployeeDatabase.EmployeeDatabaseRecord result = new EmployeeDatabase.EmployeeDatabaseRecord(this.employeeId, this.idReaderType, this.idNumber);

        for (RequiredDevice device : this.requiredDevices) {
            result.addRequiredDevice(device.getIdReaderType(), device.getPassword());
        }

        for (EmployeeActivityThing employeeActivity : this.employeeActivities) {
            result.addEmployeeActivityGroup(employeeActivity.getActivityGroup());
        }

        return result;
    }

    @Override
    public String toString() {
        return "CaldaNixEmployee( employeeId=" + this.employeeId + ", idReaderType=" + this.idReaderType + ", idNumber=" + this.idNumber + " )";
    }

    public static class EmployeeActivityThing {
        private final String activityGroup;

        public EmployeeActivityThing(final EmployeeDatabase.EmployeeDatabaseRecord.EmployeeActivityGroupImpl employeeActivity) {
            this.activityGroup = employeeActivity.getActivityGroup();
        }

        public String getActivityGroup() {
            return this.activityGroup;
        }
    }

    public static class RequiredDevice {
        private final IdReaderType idReaderType;
        private final String password;

        public RequiredDevice(final EmployeeDatabase.EmployeeDatabaseRecord.RequiredEmployeeDeviceImpl device) {
            this.idReaderType = device.getIdReaderType();
            this.password = device.getPassword();
        }

        public IdReaderType getIdReaderType() {
            return idReaderType;
        }

        public String getPassword() {
            return password;
        }
    }
}
