/*
 * Runs a fixed start-up exchange with each device returned by getAllOwnedDevices for
 * EmployeeDevice: for each device it reads the status, reads the profile, sets the state, then
 * fetches the log, in that order. Each step sends one request through sendRequest under the shared
 * initializer label, hands the result to logIt, and returns false on an error result. execute
 * stops at the first false, so later steps and later devices are skipped. The status, profile and
 * set-state replies are written back into the device with update before being logged.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.employee;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeLogList;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeProfile;
import com.caldanix.gsa.g2s.commands.employee.EmployeeEmployeeStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeLog;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeProfile;
import com.caldanix.gsa.g2s.commands.employee.EmployeeGetEmployeeStatus;
import com.caldanix.gsa.g2s.commands.employee.EmployeeSetEmployeeState;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class EmployeeAlgorithmInitializer extends AlgorithmInitializerSkeleton {
    /**
     * Label passed to every sendRequest call in this initializer, so all four requests share one
     * caller name.
     */
    private static final String EMPLOYEE_INITIALIZER = "Employee Initializer";

    EmployeeAlgorithmInitializer(final EmployeeAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
	public boolean execute() {
        // Steps run in a fixed order per device. A failing step returns at once, so the steps
        // after it, and every device after this one, get no requests.
        for ( EmployeeDevice device : getAllOwnedDevices( EmployeeDevice.class ) ) {
            if ( !sendGetEmployeeStatus( device ) ) {
                return false;
            }
            if ( !sendGetEmployeeProfile( device ) ) {
                return false;
            }
            if ( !sendSetEmployeeState( device ) ) {
                return false;
            }
            if ( !sendGetEmployeeLog( device ) ) {
                return false;
            }
        }
        return true;
    }

    private void logProfile( final EmployeeDevice device ) {
        infof( "Employee Profile: %s", device );
    }

    /**
     * Reads the flags from the device after update has run, so the log shows the values just taken
     * from the reply.
     */
    private void logStatus( final EmployeeDevice device ) {
        infof( "Employee Device Status: %s", device );
        infof( "* EGM Enabled  : %s", device.getStatus().isEgmEnabled() );
        infof( "* Host Enabled : %s", device.getStatus().isHostEnabled() );
    }

    private boolean sendGetEmployeeLog( final EmployeeDevice device ) {
        // The two zeros are passed as given. The log reply is only checked for an error and is not
        // written back into the device, unlike the other three steps.
        EmployeeGetEmployeeLog request = new EmployeeGetEmployeeLog( device, 0, 0 );
        ResponseAPICallResult2<EmployeeEmployeeLogList> result = sendRequest( request, EmployeeEmployeeLogList.class,
                                                                              EMPLOYEE_INITIALIZER );
        logIt( result, "Failed to deliver the %s command", "employee.getEmployeeLog" );
        if ( result.isError() ) {
            return false;
        }
        return true;
    }

    private boolean sendGetEmployeeProfile( final EmployeeDevice device ) {
        EmployeeGetEmployeeProfile request = new EmployeeGetEmployeeProfile( device );
        ResponseAPICallResult2<EmployeeEmployeeProfile> result = sendRequest( request, EmployeeEmployeeProfile.class,
                                                                              EMPLOYEE_INITIALIZER );
        logIt( result, "Failed to deliver the %s command", "employee.employeeProfile" );
        if ( result.isError() ) {
            return false;
        }
        // getResponse is read only after the error check, so it is reached only for a successful
        // result.
        device.update( result.getResponse().getProfile() );
        logProfile( device );
        return true;
    }

    private boolean sendGetEmployeeStatus( final EmployeeDevice device ) {
        EmployeeGetEmployeeStatus request = new EmployeeGetEmployeeStatus( device );
        ResponseAPICallResult2<EmployeeEmployeeStatus> result = sendRequest( request, EmployeeEmployeeStatus.class,
                                                                             EMPLOYEE_INITIALIZER );
        logIt( result, "Failed to deliver the %s command", "employee.getEmployeeStatus" );
        if ( result.isError() ) {
            return false;
        }
        device.update( result.getResponse().getStatus() );
        logStatus( device );
        return true;
    }

    private boolean sendSetEmployeeState( final EmployeeDevice device ) {
        // The set-state reply comes back as an employee status, so it is applied to the device and
        // logged the same way as in sendGetEmployeeStatus.
        EmployeeSetEmployeeState request = new EmployeeSetEmployeeState( device, true, "" );
        ResponseAPICallResult2<EmployeeEmployeeStatus> result = sendRequest( request, EmployeeEmployeeStatus.class,
                                                                             EMPLOYEE_INITIALIZER );
        logIt( result, "Failed to deliver the %s command", "employee.setEmployeeState" );
        if ( result.isError() ) {
            return false;
        }
        device.update( result.getResponse().getStatus() );
        logStatus( device );
        return true;
    }
}
