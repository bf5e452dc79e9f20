/*
 * Exposes the employee service to other platform services by forwarding each API call unchanged to
 * one EmployeeService instance and returning its result. It keeps no state beyond that reference,
 * so adding, updating, deleting, lookups and both kinds of listener registration behave exactly as
 * the service does.
 */
package com.caldanix.g2s.smarthost.v1.services.employee;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;

import java.util.Collection;

import uber.core.database.xml.XmlDatabase;

public class EmployeeServiceApiImpl extends PlatformServiceApiSkeleton implements EmployeeServiceApi {

    private final EmployeeService employeeService;

    /**
     * Protected, so instances come from within this package or from subclasses; the service passed
     * in is the target of every call.
     */
    protected EmployeeServiceApiImpl(final EmployeeService employeeService) {
        this.employeeService = employeeService;
    }

    @Override
    public void add(final EmployeeDatabase.EmployeeDatabaseRecord employee) {
        employeeService.add(employee);
    }

    @Override
    public void add(final CaldaNixEmployee employee) {
        employeeService.add(employee);
    }

    @Override
    public void addListener(final PlatformServiceListener listener) {
        employeeService.addListener(listener);
    }

    @Override
    public void addListener(final XmlDatabase.XmlDatabaseListener listener) {
        employeeService.addListener(listener);
    }

    @Override
    public boolean delete(final CaldaNixEmployee employee) {
        return employeeService.delete(employee);
    }

    /**
     * Passes through whatever collection the service returns, without copying it.
     */
    @Override
    public Collection<? extends CaldaNixEmployee> getAllEmployees() {
        return employeeService.getAllEmployees();
    }

    @Override
    public CaldaNixEmployee getEmployee(final String employeeId, final IdReaderType idReaderType) {
        return employeeService.getEmployee(employeeId, idReaderType);
    }

    /**
     * Looks up by ID number alone, while getEmployee needs both employee ID and reader type.
     */
    @Override
    public CaldaNixEmployee getEmployeeByIdNumber(final String idNumber) {
        return employeeService.getEmployeeByIdNumber(idNumber);
    }

    @Override
    public void removeListener(final PlatformServiceListener listener) {
        employeeService.removeListener(listener);
    }

    @Override
    public void removeListener(final XmlDatabase.XmlDatabaseListener listener) {
        employeeService.removeListener(listener);
    }

    @Override
    public String toString() {
        return "EmployeeServiceApiImpl( employeeService=" + employeeService + " )";
    }

    @Override
    public void update(final CaldaNixEmployee employee) {
        employeeService.update(employee);
    }
}
