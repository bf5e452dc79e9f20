package com.caldanix.gsa.g2s.datamodel.bindings.employee;

/**
 * Base for an activity code: no code, description or group, order 0, valid.
 */
public abstract class EmployeeActivityCodeSkeleton implements EmployeeDeviceProfile.EmployeeActivityCode {

    protected EmployeeActivityCodeSkeleton() {
    }

    @Override
    public String getActivityCode() {
        return "";
    }

    @Override
    public String getActivityDescription() {
        return "";
    }

    @Override
    public String getActivityGroup() {
        // Empty rather than null: EmployeeDeviceProfile.getActivityCodes(String) calls equals on
        // each code's group, which would throw on a null group.
        return "";
    }

    @Override
    public int getActivityOrder() {
        return 0;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
