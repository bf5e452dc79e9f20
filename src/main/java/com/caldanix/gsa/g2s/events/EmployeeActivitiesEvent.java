package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeActivityCode;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.List;

/**
 * The host answered the employee activity list: the activity codes the EGM may offer.
 */
public class EmployeeActivitiesEvent extends AbstractMBEvent {

    private final List<EmployeeActivityCode> activityCodes;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param activityCodes the activityCodes
     */
    public EmployeeActivitiesEvent(final EgmId egmId, final List<EmployeeActivityCode> activityCodes) {
        // The event id is a command-style name, not the class name.
        super(egmId, "employee.activityList");
        // Stores the caller's list itself, so later changes to that list show through the getter.
        this.activityCodes = activityCodes;
    }

    public List<EmployeeActivityCode> getActivityCodes() {
        return this.activityCodes;
    }
}
