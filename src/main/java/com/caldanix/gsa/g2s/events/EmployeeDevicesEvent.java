package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeRequiredIdReader;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The host answered the employee device list: the ID readers an employee must use.
 */
public class EmployeeDevicesEvent extends AbstractMBEvent {

    private final List<EmployeeRequiredIdReader> requiredIdReaders;

    /**
     * Creates the event.
     *
     * @param egmId the EGM
     * @param requiredIdReaders the readers
     */
    public EmployeeDevicesEvent(final EgmId egmId, final Collection<? extends EmployeeRequiredIdReader> requiredIdReaders) {
        super(egmId, "employee.employeeDeviceList");
        // Copies into a new list, so later changes to the argument do not show. A null argument
        // throws NullPointerException.
        this.requiredIdReaders = new ArrayList<>(requiredIdReaders);
    }

    public List<EmployeeRequiredIdReader> getRequiredIdReaders() {
        // Returns the internal copy itself, which callers can change.
        return this.requiredIdReaders;
    }
}
