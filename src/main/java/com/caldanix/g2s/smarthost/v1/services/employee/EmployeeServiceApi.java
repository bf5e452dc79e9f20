/*
 * Defines what employee-service clients can do: add, update, delete and look up employees, and
 * register for change notices. Lookups return CaldaNixEmployee objects. Change notices come
 * through two listener kinds, PlatformServiceListener and XmlDatabaseListener.
 */
package com.caldanix.g2s.smarthost.v1.services.employee;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;

import java.util.Collection;

import uber.core.database.xml.XmlDatabase;

public interface EmployeeServiceApi extends PlatformServiceApi {

    void add(EmployeeDatabase.EmployeeDatabaseRecord employee);

    void add(CaldaNixEmployee employee);

    void addListener(final PlatformServiceListener listener);

    /**
     * In EmployeeService, XmlDatabaseListeners are registered directly on the database, while
     * PlatformServiceListeners are called from the service's executor.
     */
    void addListener(XmlDatabase.XmlDatabaseListener listener);

    boolean delete(CaldaNixEmployee employee);

    Collection<? extends CaldaNixEmployee> getAllEmployees();

    CaldaNixEmployee getEmployee(String employeeId, IdReaderType idReaderType);

    CaldaNixEmployee getEmployeeByIdNumber(String idNumber);

    void removeListener(final PlatformServiceListener listener);

    void removeListener(XmlDatabase.XmlDatabaseListener listener);

    void update(CaldaNixEmployee employee);

}
