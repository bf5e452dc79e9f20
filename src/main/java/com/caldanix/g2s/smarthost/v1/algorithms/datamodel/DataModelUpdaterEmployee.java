package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.employee.EmployeeActivityLogList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeActivityLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeActivity;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeLogList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeLogStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeProfile;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionEnd;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeSessionStart;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeValidateEmployeePIN;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

/**
 * Adds the employee device class on top of the DFT layer: keeps the employee profile and status
 * and records the newest employee log entry. The employee requests (session start and end,
 * activity, PIN validation) are answered by the employee algorithm, so they change nothing here.
 */
public abstract class DataModelUpdaterEmployee extends DataModelUpdaterDft {

    /**
     * The device source is passed straight through to the DFT layer.
     */
    protected DataModelUpdaterEmployee(final CoreSmartHostEgm egm,
            final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * This overload stays empty so reflective dispatch finds a match for this command while the
     * data model is left untouched.
     */
    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeActivityLogList command) {
        /* no handler */
    }

    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeActivityLogStatus command) {
        /* no handler */
    }

    /**
     * EmployeeAlgorithmCommandHandler sends the ack for this request, so nothing is recorded on
     * the device here.
     */
    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeEmployeeActivity command) {
        /* answered by the employee algorithm */
    }

    /**
     * Only the newest entry is recorded as the device class's last log entry.
     */
    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeEmployeeLogList command) {
        // Whatever entry getLatestLogEntry picks from the sorted list replaces the device class's
        // previous last log entry; the other entries are not kept.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeEmployeeLogStatus command) {
        /* no handler */
    }

    /**
     * The employee profile carries no configuration ID, so it is stored without that check.
     */
    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeEmployeeProfile command) {
        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeEmployeeSessionEnd command) {
        /* answered by the employee algorithm */
    }

    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeEmployeeSessionStart command) {
        /* answered by the employee algorithm */
    }

    /**
     * The configuration ID is checked before the status is stored.
     */
    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeEmployeeStatus command) {
        // The check runs first so it sees the incoming status's configuration ID; the status is
        // still stored afterwards unless the check throws.
        checkConfigurationId(device, command.getStatus().getConfigurationId(), command);
        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final EmployeeValidateEmployeePIN command) {
        /* answered by the employee algorithm */
    }

    @ClassUtil.InvokedByReflection
    public void update(final EmployeeDevice device, final G2sErrorCommand command) {
        /* no handler */
    }

    public void update(final EmployeeDevice device, final ThirdPartyCommand command) {
        /* no handler */
    }
}
