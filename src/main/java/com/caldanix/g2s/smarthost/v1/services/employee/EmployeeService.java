/*
 * Gives access to the shared employee database, wrapping each stored record in a CaldaNixEmployee
 * for callers and unwrapping employees back into records on add. It registers itself as a listener
 * on the database. Each change is passed on a single-thread executor to its own
 * PlatformServiceListeners. XmlDatabaseListeners skip that step and register straight on the
 * database. init creates the executor, and shutdown unregisters, shuts the database down and stops
 * the executor.
 */
package com.caldanix.g2s.smarthost.v1.services.employee;

import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.core.database.xml.XmlDatabase;
import uber.core.database.xml.XmlDatabaseRecord;
import uber.prime.concurrent.ExecutorUtil;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

public final class EmployeeService extends G2sPlatformService<EmployeeServiceConfig, EmployeeServiceApi>
        implements XmlDatabase.XmlDatabaseListener {

    private final EmployeeServiceApiImpl api;

    private final EmployeeDatabase employeeDatabase;
    private volatile ExecutorUtil.UberExecutorService executor;

    /**
     * Only these listeners are called from notifyChange; they are separate from the
     * XmlDatabaseListeners held by the database.
     */
    private final List<PlatformServiceListener> listeners = CollectionUtil.newConcurrentArrayList("listeners");


    @ClassUtil.NewInstanceConstructor
    public EmployeeService(final EmployeeServiceConfig config) {
        super(config);

        api = new EmployeeServiceApiImpl(this);
        // The database is the shared instance, so if it already exists, the name and virtual flag
        // from this config are not used.
        employeeDatabase = EmployeeDatabase.getInstance(config.getDatabaseName(), config.isVirtual());
        // Registering here is what routes database changes into notifyChange.
        employeeDatabase.addListener(this);
    }

    public void addListener(final XmlDatabase.XmlDatabaseListener listener) {
        employeeDatabase.addListener(listener);
    }

    @Override
    public EmployeeServiceApi getApi() {
        return api;
    }

    @Override
    public void init() {
        super.init();
        // notifyChange needs this executor, so it works only between init and shutdown.
        executor = ExecutorUtil.newSingleThreadExecutor("employee-service");
    }

    public void notifyChange(final XmlDatabase<? extends XmlDatabaseRecord> database) {
        // Listeners run on the executor's single thread in the order changes are submitted, not on
        // the thread that changed the database.
        executor.submit(new ShortRunningThread() {
            public void execute() throws Exception {
                for (final PlatformServiceListener listener : getListeners()) {
                    listener.notifyChange();
                }
            }
        });

    }

    public void removeListener(final XmlDatabase.XmlDatabaseListener listener) {
        employeeDatabase.removeListener(listener);
    }

    @Override
    public void shutdown() {
        // The service unregisters before shutting the database down, so it gets no change events
        // during shutdown.
        employeeDatabase.removeListener(this);
        employeeDatabase.shutdown();

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        super.shutdown();
    }

    protected final Collection<PlatformServiceListener> getListeners() {
        return listeners;
    }

    void add(final EmployeeDatabase.EmployeeDatabaseRecord employee) {
        // A null record is ignored rather than passed to the database.
        if (employee != null) {
            employeeDatabase.add(employee);
        }
    }

    void add(final CaldaNixEmployee employee) {
        // If the conversion returns null, nothing is stored.
        final EmployeeDatabase.EmployeeDatabaseRecord record = employee.toEmployeeDatabaseRecord();

        if (record != null) {
            add(record);
        }
    }

    void addListener(final PlatformServiceListener listener) {
        listeners.add(listener);
    }

    boolean delete(final CaldaNixEmployee employee) {
        // Deletes every record with this employee's id, not only the one matching its reader type.
        return employeeDatabase.delete(employee.getEmployeeId());
    }

    Collection<? extends CaldaNixEmployee> getAllEmployees() {
        // Each stored record is wrapped in a new CaldaNixEmployee on every call.
        final List<CaldaNixEmployee> result = new ArrayList<CaldaNixEmployee>();

        for (final EmployeeDatabase.EmployeeDatabaseRecord record : employeeDatabase.getAllEmployees()) {
            result.add(new CaldaNixEmployee(record));
        }

        return result;
    }

    CaldaNixEmployee getEmployee(final String employeeId, final IdReaderType idReaderType) {
        final EmployeeDatabase.EmployeeDatabaseRecord record = employeeDatabase.getEmployee(employeeId, idReaderType);

        if (record == null) {
            return null;
        }

        return new CaldaNixEmployee(record);
    }

    CaldaNixEmployee getEmployeeByIdNumber(final String idNumber) {
        CaldaNixEmployee retval = null;

        // Returns the first record in database order whose id number matches, or null when none
        // does.
        for (final EmployeeDatabase.EmployeeDatabaseRecord record : employeeDatabase.getAllEmployees()) {
            if (record.getIdNumber().equals(idNumber)) {
                retval = new CaldaNixEmployee(record);
                break;
            }
        }

        return retval;
    }

    void removeListener(final PlatformServiceListener listener) {
        listeners.remove(listener);
    }

    void update(final CaldaNixEmployee employee) {
        employeeDatabase.update(employee);
    }
}
