/*
 * Holds the employee service's settings: the name of its database and whether that database is
 * virtual. One constructor parses them from the service's XML element and fails when the
 * 'employee-session-database' child is missing. The others take the values directly and chain down
 * to the protected seven-argument form, with virtual defaulting to false. addXmlChildren writes
 * the same child element and attribute names that the XML constructor reads.
 */
package com.caldanix.g2s.smarthost.v1.services.employee;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class EmployeeServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig {
    private final String databaseName;
    private final boolean virtual;

    @ClassUtil.NewInstanceConstructor
    public EmployeeServiceConfig(final G2sPlatformServiceConfig config) throws EmployeeServiceConfigException {
        super(config);

        Element idDatabaseElement = (Element)W3CUtils.getChild(config.getPlatformServiceElement(), Node.ELEMENT_NODE, "employee-session-database");
        if (idDatabaseElement == null) {
            throw new EmployeeServiceConfigException("Employee configuration must contain a 'employee-session-database' child element");
        }
        // The required database name goes through TextUtil.substitute before being stored, so the
        // stored and later written name is the substituted value, not the raw attribute text.
        this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(idDatabaseElement, "database-name"));
        // A missing 'virtual' attribute yields false, the same default the non-XML constructors
        // use.
        this.virtual = W3CUtils.getAttribute(idDatabaseElement, "virtual", false);
    }

    public EmployeeServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName) {
        // Fills in EmployeeService as the service class, with "Employee" as title and "employee"
        // as logger title.
        this(schemaVersion, EmployeeService.class, "Employee", "employee", hostId, databaseName);
    }

    protected EmployeeServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends EmployeeService> platformServiceClass, final String title, final String loggerTitle,
            final HostId hostId, final String databaseName) {
        this(schemaVersion, platformServiceClass, title, loggerTitle, hostId, databaseName, false);
    }

    protected EmployeeServiceConfig(final G2SSchemaVersion schemaVersion, final Class<? extends EmployeeService> platformServiceClass, final String title, final String loggerTitle,
            final HostId hostId, final String databaseName, final boolean virtual) {
        super(schemaVersion, platformServiceClass, title, loggerTitle, hostId);
        this.databaseName = databaseName;
        this.virtual = virtual;
    }

    /**
     * Adds exactly one 'employee-session-database' child under root; the virtual flag is always
     * written, even when false.
     */
    public void addXmlChildren(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement idDatabaseElement = root.addElement("employee-session-database");
        idDatabaseElement.addAttribute("database-name", this.databaseName);
        idDatabaseElement.addAttribute("virtual", this.virtual);

    }

    @Override
    public String getDatabaseName() {
        return this.databaseName;
    }

    @Override
    public boolean isVirtual() {
        return this.virtual;
    }

    @Override
    public String toString() {
        return "EmployeeServiceConfig( databaseName=" + this.databaseName + ", virtual=" + this.virtual + " )";
    }

    public static final class EmployeeServiceConfigException extends UberException {
        private static final long serialVersionUID = 1L;

        public EmployeeServiceConfigException(final String msg) {
            super(msg);
        }
    }
}
