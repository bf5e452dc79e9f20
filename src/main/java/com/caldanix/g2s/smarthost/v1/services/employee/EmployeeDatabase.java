/*
 * Stores employee records in an XML-backed keyed database held in one shared static instance. Each
 * record has an employee id, an id reader type and an id number, plus lists of required devices
 * and activity groups. toXML writes a record and its children as nested elements, and
 * processRecord rebuilds it through the Element constructors, which read the same element and
 * attribute names. Lookups, deletes and updates scan every record. getInstance must be called
 * before use, and reset shuts the instance down and clears it so that the next getInstance builds
 * a new one.
 */
package com.caldanix.g2s.smarthost.v1.services.employee;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityGroup;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityGroupSkeleton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class EmployeeDatabase extends XmlKeyedDatabase<EmployeeDatabase.EmployeeDatabaseRecord> {

    /**
     * equals, hashCode and compareTo use only employeeId, but getKey also includes reader type and
     * id number. Two records with the same employee id but different reader types are therefore
     * equal and still stored under different keys.
     */
    public static class EmployeeDatabaseRecord extends XmlKeyedDatabaseRecord implements Comparable<EmployeeDatabaseRecord> {
        /**
         * The same attribute name is used on the employee element and on each required-device
         * element.
         */
        private static final String ID_READER_TYPE = "id-reader-type";

        private static final String PROMPT_ID_NUMBER = "ID Number";

        private static final String PROMPT_ID_READER_TYPE = "ID Reader Type";
        private static final String PROMPT_EMPLOYEE_ID_NUMBER = "Employee Number";
        /**
         * The list is final and changed in place by the add, set and merge methods; the getter
         * returns this live list, not a copy.
         */
        private final List<EmployeeActivityGroupImpl> employeeActivityGroups;

        private String employeeId;

        private String idNumber;

        private IdReaderType idReaderType;
        private final List<RequiredEmployeeDeviceImpl> requiredEmployeeDevices;

        /**
         * Holds a single activity-group name, built from form params, an XML element, another
         * EmployeeActivityGroup or a plain string.
         */
        public static class EmployeeActivityGroupImpl extends EmployeeActivityGroupSkeleton {

            static final String ELEMENT_NAME = "employee-activity-group";
            private static final String ATTR_NAME_ACTIVITY_GROUP = "group";
            private final String activityGroup;

            public EmployeeActivityGroupImpl(final CommandParams params) throws CommandParams.CommandParamsException {
                // A CommandParamsException from this lookup goes to the caller; the record's
                // params constructor catches its own lookup errors instead.
                activityGroup = params.getStringParam("Activity Group");
            }

            EmployeeActivityGroupImpl(final Element root) {
                // The "group" attribute is read with no default value.
                activityGroup = W3CUtils.getAttribute(root, ATTR_NAME_ACTIVITY_GROUP);
            }

            // @formatter:off

            EmployeeActivityGroupImpl(final EmployeeActivityGroup employeeActivityGroup) {
                this(employeeActivityGroup.getActivityGroup());
            }

            // @formatter:on

            // @formatter:off

            EmployeeActivityGroupImpl(final String activityGroup) {
                this.activityGroup = activityGroup;
            }

            // @formatter:on

            @AnnotationPresentation(name = "Activity Group", isEditable = true, columnIndex = 0, displayIndex = 0)
            @Override
            public String getActivityGroup() {
                return activityGroup;
            }

            @Override
            public String toString() {

                return "EmployeeActivityGroupImpl( activityGroup=" + activityGroup + " )";
            }

            /**
             * Writes a child element named ELEMENT_NAME, which is the name the record's Element
             * constructor looks for when it reads the child back.
             */
            protected void toXML(final XmlContentBuilder.XElement root) {
                final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
                element.addAttribute(ATTR_NAME_ACTIVITY_GROUP, activityGroup);
            }
        }

        /**
         * An immutable pair of reader type and password that a record keeps once for each required
         * device.
         */
        public static class RequiredEmployeeDeviceImpl {
            private final String password;

            private final IdReaderType idReaderType;

            public RequiredEmployeeDeviceImpl(final CommandParams params) throws CommandParams.CommandParamsException {
                idReaderType = IdReaderType.getInstance(params.getStringParam("ID Reader Type"));
                password = params.getStringParam("Password");
            }

            RequiredEmployeeDeviceImpl(final Element root) {
                // A missing id-reader-type attribute falls back to the NONE facet, and a missing
                // password attribute becomes an empty password.
                idReaderType =
                        IdReaderType.getInstance(W3CUtils.getAttribute(root, ID_READER_TYPE, IdReaderType.NONE.getFacet()));
                password = W3CUtils.getAttribute(root, "password", "");
            }

            // @formatter:off

            RequiredEmployeeDeviceImpl(final IdReaderType idReaderType, final String password) {
                this.idReaderType = idReaderType;
                this.password = password;
            }

            // @formatter:on

            // @formatter:off

            RequiredEmployeeDeviceImpl(final RequiredEmployeeDeviceImpl device) {
                // The record's params constructor uses this copy constructor, so a new record gets
                // its own device objects rather than sharing the template's.
                idReaderType = device.idReaderType;
                password = device.password;
            }

            // @formatter:on

            @AnnotationPresentation(name = PROMPT_ID_READER_TYPE, boundEnumList = IdReaderType.class, isEditable = true, columnIndex = 0, displayIndex = 0)
            public IdReaderType getIdReaderType() {
                return idReaderType;
            }

            @AnnotationPresentation(name = "Password", isEditable = true, columnIndex = 1, displayIndex = 1)
            public String getPassword() {
                return password;
            }

            @Override
            public String toString() {

                return "RequiredIdDevice( idReaderType=" + idReaderType + ", password=" + password + " )";
            }

            protected void toXML(final XmlContentBuilder.XElement root) {
                final XmlContentBuilder.XElement element = root.addElement("required-device");
                // The reader type is written as its facet, the form the Element constructor passes
                // to IdReaderType.getInstance when reading.
                element.addAttribute(ID_READER_TYPE, idReaderType.getFacet());
                element.addAttribute("password", password);
            }
        }

        /**
         * Builds a record from edit-form values and takes the devices and groups from an optional
         * template record. Lookup errors are printed and not thrown. If the employee number is
         * read but the reader type lookup fails, the record keeps that number with MAGNETIC_CARD.
         * If the first lookup fails, both fall back to "" and MAGNETIC_CARD.
         */
        public EmployeeDatabaseRecord(final CommandParams params, final EmployeeDatabaseRecord record) {
            String employeeIdValue = "";
            IdReaderType idReaderTypeValue = IdReaderType.MAGNETIC_CARD;

            try {
                employeeIdValue = params.getStringParam(PROMPT_EMPLOYEE_ID_NUMBER);
                idReaderTypeValue = IdReaderType.getInstance(params.getStringParam(PROMPT_ID_READER_TYPE));
            } catch (final Exception e) {
                SystemUtil.printStackTrace(e);
            }
            employeeId = employeeIdValue;
            // The id number never comes from the form; it is kept from the template, or set to
            // "Undefined" when there is none.
            idNumber = record == null ? "Undefined" : record.getIdNumber();
            idReaderType = idReaderTypeValue;

            requiredEmployeeDevices = new ArrayList<RequiredEmployeeDeviceImpl>();
            // Copies each device and group one by one, so later changes to the new record's lists
            // or elements leave the template untouched.
            if (record != null) {
                for (final RequiredEmployeeDeviceImpl device : record.requiredEmployeeDevices) {
                    requiredEmployeeDevices.add(new RequiredEmployeeDeviceImpl(device));
                }
            }

            employeeActivityGroups = new ArrayList<EmployeeActivityGroupImpl>();
            if (record != null) {
                for (final EmployeeActivityGroupImpl group : record.employeeActivityGroups) {
                    employeeActivityGroups.add(new EmployeeActivityGroupImpl(group));
                }
            }
        }

        // @formatter:off

        public EmployeeDatabaseRecord(final String employeeId, final IdReaderType idReaderType, final String idNumber) {
            // Unlike the params constructor, this one rejects empty ids and a null reader type
            // through ValidateUtils.
            this.employeeId = ValidateUtils.notEmpty(employeeId);
            this.idReaderType = ValidateUtils.notNull(idReaderType);
            this.idNumber = ValidateUtils.notEmpty(idNumber);

            requiredEmployeeDevices = new ArrayList<RequiredEmployeeDeviceImpl>();
            employeeActivityGroups = new ArrayList<EmployeeActivityGroupImpl>();
        }

        // @formatter:on

        EmployeeDatabaseRecord() {
            this("Undefined", IdReaderType.MAGNETIC_CARD, "Undefined");
        }

        /**
         * Reads the three attributes with no defaults, then one device per required-device child
         * and one group per employee-activity-group child.
         */
        EmployeeDatabaseRecord(final Element root) {
            employeeId = W3CUtils.getAttribute(root, "employee-id");
            idReaderType = IdReaderType.getInstance(W3CUtils.getAttribute(root, ID_READER_TYPE));
            idNumber = W3CUtils.getAttribute(root, "id-number");

            requiredEmployeeDevices = new ArrayList<RequiredEmployeeDeviceImpl>();

            for (final Element element : W3CUtils.toElementIterator(root, "required-device")) {
                requiredEmployeeDevices.add(new RequiredEmployeeDeviceImpl(element));
            }

            employeeActivityGroups = new ArrayList<EmployeeActivityGroupImpl>();

            for (final Element element : W3CUtils.toElementIterator(root, EmployeeActivityGroupImpl.ELEMENT_NAME)) {
                employeeActivityGroups.add(new EmployeeActivityGroupImpl(element));
            }
        }

        /**
         * Appends without checking for an existing group with the same name, so duplicates are
         * kept.
         */
        public void addEmployeeActivityGroup(final String activityGroup) {
            employeeActivityGroups.add(new EmployeeActivityGroupImpl(activityGroup));
        }

        // @formatter:off

        public void addRequiredDevice(final IdReaderType readerType, final String authCode) {
            // Appends even when a device of the same reader type already exists;
            // getRequiredEmployeeDevice then returns the first one added.
            requiredEmployeeDevices.add(new RequiredEmployeeDeviceImpl(readerType, authCode));
        }

        // @formatter:on

        @Override
        public int compareTo(final EmployeeDatabaseRecord record) {
            if (record == null) {
            return 0;
            }
            // Orders records by the natural String order of employeeId alone.
            return employeeId.compareTo(record.employeeId);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof EmployeeDatabaseRecord)) {
                return false;
            }

            return employeeId.equals(((EmployeeDatabaseRecord) obj).employeeId);
        }

        @AnnotationPresentation(name = "Employee Activity Groups", isEditable = true, customClass = EmployeeActivityGroupImpl.class, columnIndex = 2)
        public List<EmployeeActivityGroupImpl> getEmployeeActivityGroups() {
            return employeeActivityGroups;
        }

        @AnnotationPresentation(name = PROMPT_EMPLOYEE_ID_NUMBER, isEditable = true, displayIndex = 0)
        public String getEmployeeId() {
            return employeeId;
        }

        @AnnotationPresentation(name = PROMPT_ID_NUMBER, isEditable = false, displayIndex = 1)
        public String getIdNumber() {
            return idNumber;
        }

        @AnnotationPresentation(name = PROMPT_ID_READER_TYPE, boundEnumList = IdReaderType.class, isEditable = true, displayIndex = 2)
        public IdReaderType getIdReaderType() {
            return idReaderType;
        }

        public String getKey() {
            // Joins the three fields with "::"; employee "E100" with id number "42" gives "E100::"
            // plus the reader type's display text plus "::42".
            return employeeId + "::" + idReaderType.toDisplayable() + "::" + idNumber;
        }

        // @formatter:off

        public RequiredEmployeeDeviceImpl getRequiredEmployeeDevice(final IdReaderType readerType) {
            // A null reader type is rejected. The list is scanned in order and the first device
            // whose type is the same constant is returned, or null if no device matches.
            ValidateUtils.notNull(readerType);

            for (final RequiredEmployeeDeviceImpl device : requiredEmployeeDevices) {
                if (device.getIdReaderType() == readerType) {
                    return device;
                }
            }

            return null;
        }

        @AnnotationPresentation(name = "Required Device List", isEditable = true, customClass = RequiredEmployeeDeviceImpl.class, columnIndex = 1)
        public List<RequiredEmployeeDeviceImpl> getRequiredEmployeeDevices() {
            return requiredEmployeeDevices;
        }

        @Override
        public int hashCode() {
            // Gives 17 * 37 = 629 plus employeeId's hash, and depends only on employeeId, matching
            // equals.
            int retval = 17;
            retval = (retval * 37) + employeeId.hashCode();
            return retval;
        }

        public void setEmployeeActivityGroups(final Collection<EmployeeActivityGroup> employeeActivityGroups) {
            // Empties the list first, then wraps each incoming group in a new
            // EmployeeActivityGroupImpl, so the record keeps no reference to the caller's objects.
            this.employeeActivityGroups.clear();
            for (final EmployeeActivityGroup employeeActivityGroup : employeeActivityGroups) {
                this.employeeActivityGroups.add(new EmployeeActivityGroupImpl(employeeActivityGroup));
            }
        }

        //@formatter:on

        //@formatter:off

        public void setRequiredIpDevices(final List<EmployeeDatabaseRecord.RequiredEmployeeDeviceImpl> requiredEmployeeDevices) {
            // Replaces the contents but stores the caller's device objects themselves; the list
            // instance stays the same.
            this.requiredEmployeeDevices.clear();
            this.requiredEmployeeDevices.addAll(requiredEmployeeDevices);
        }

        //@formatter:on

        //@formatter:off

        @Override
        public String toString() {
            return "EmployeeDatabaseRecord( employeeId=" + employeeId + ", idReaderType=" + idReaderType + ", idNumber=" + idNumber
                    + ", activityGroups=" + employeeActivityGroups.size() + " groups )";
        }

        //@formatter:on

        protected void toXML(final XmlContentBuilder.XElement root) {
            // Devices are written before activity groups, each as a child of the employee element.
            final XmlContentBuilder.XElement element = root.addElement("employee");
            element.addAttribute("employee-id", employeeId);
            element.addAttribute(ID_READER_TYPE, idReaderType);
            element.addAttribute("id-number", idNumber);

            for (final RequiredEmployeeDeviceImpl device : requiredEmployeeDevices) {
                device.toXML(element);
            }

            for (final EmployeeActivityGroupImpl employeeActivity : employeeActivityGroups) {
                employeeActivity.toXML(element);
            }
        }

        /**
         * Overwrites all three fields and both lists from the other record; the list elements
         * become shared with that record rather than copied.
         */
        void merge(final EmployeeDatabaseRecord employeeDatabaseRecord) {
            employeeId = employeeDatabaseRecord.employeeId;
            idReaderType = employeeDatabaseRecord.idReaderType;
            idNumber = employeeDatabaseRecord.idNumber;

            requiredEmployeeDevices.clear();
            requiredEmployeeDevices.addAll(employeeDatabaseRecord.requiredEmployeeDevices);

            employeeActivityGroups.clear();
            employeeActivityGroups.addAll(employeeDatabaseRecord.employeeActivityGroups);
        }
    }

    public static synchronized EmployeeDatabase getInstance(final File file) {
        // Resolves the file to its absolute path before using the name-based lookup.
        return getInstance(file.getAbsolutePath());
    }

    public static synchronized EmployeeDatabase getInstance(final String fileName) {
        return getInstance(fileName, false);
    }

    /**
     * Only the first call uses fileName and virtual; later calls return the existing instance
     * whatever they pass. The methods are synchronized, so two first calls at the same time cannot
     * both create one.
     */
    public static synchronized EmployeeDatabase getInstance(final String fileName, final boolean virtual) {
        if (theDatabase == null) {
            theDatabase = new EmployeeDatabase(fileName, virtual);
        }

        return theDatabase;
    }


    /**
     * Shuts the shared instance down and forgets it, so the next getInstance builds a fresh one
     * from its own arguments.
     */
    public static synchronized void reset() {
    if (theDatabase != null) {
        theDatabase.shutdown();
        theDatabase = null;
    }
}
    private static volatile EmployeeDatabase theDatabase;


    private EmployeeDatabase(final String fileName, final boolean virtual) {
        // Passes the record class and "employee-database" as the root element name to the XML
        // database base class.
        super(EmployeeDatabaseRecord.class, fileName, "employee-database", virtual);
    }

    public void add(final EmployeeDatabaseRecord record) {
        super.addRecord(record);
    }

    /**
     * Removes every record with this employee id, whatever its reader type or id number. removed
     * is true if any single removal reported success; for example, records for "E1" with two
     * reader types are both removed.
     */
    public boolean delete(final String employeeId) {
        boolean removed = false;
        for (final EmployeeDatabaseRecord edr : getAllEmployees()) {
            if (edr.getEmployeeId().equals(employeeId)) {
                removed |= super.removeRecord(edr.getKey());
            }
        }
        return removed;
    }

    public Collection<EmployeeDatabaseRecord> getAllEmployees() {
        // Callers get a new list, so adding or removing list entries does not change the stored
        // records.
        final List<EmployeeDatabaseRecord> result = new ArrayList<EmployeeDatabase.EmployeeDatabaseRecord>();

        result.addAll(super.getAll());

        return result;
    }

    /**
     * Finds the first record whose employee id and reader type both match, or returns null when
     * none does.
     */
    public EmployeeDatabaseRecord getEmployee(final String employeeId, final IdReaderType idReaderType) {
        for (final EmployeeDatabaseRecord edr : getAll()) {
            if (edr.getEmployeeId().equals(employeeId) && edr.getIdReaderType().equals(idReaderType)) {
                return edr;
            }
        }

        return null;
    }

    /**
     * Finds the stored record by employee id and reader type, copies the employee's converted
     * values into it with merge, and adds it back. Nothing happens when no record matches.
     */
    public void update(final CaldaNixEmployee employee) {
        final EmployeeDatabaseRecord existingEmployee = getEmployee(employee.getEmployeeId(), employee.getIdReaderType());

        if (existingEmployee != null) {
            existingEmployee.merge(employee.toEmployeeDatabaseRecord());
            add(existingEmployee);
        }
    }

    @Override
    protected EmployeeDatabaseRecord processRecord(final Element root) {
        return new EmployeeDatabaseRecord(root);
    }

}
